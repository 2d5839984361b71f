/*
 * Shows the user's diamond records page by page, with the current balance, pull-to-refresh and
 * load-more. loadRecords is the single fetch path: an empty max loads the first page and replaces
 * the adapter data, while a non-empty max appends. Load-more passes the created_at_timestamp of
 * the last loaded record as max, with 20 records per page. Each response updates the balance when
 * present, toggles the empty view, and ends whichever refresh or load-more animation matches the
 * request. onCreate sets the layout, then runs findView before initView, since initView
 * dereferences the looked-up views with !!.
 */
package com.evroren.texting.me

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.texting.R
import com.evroren.texting.me.adapter.DiamondRecordAdapter
import com.evroren.texting.me.bean.DiamondRecordBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader
import app.http.HttpFacade

@Route(path = "/me/diamond_record")
open class DiamondRecordListActivity : BaseActivity() {

    private var closeButton: ImageView? = null
    private var balanceView: TextView? = null
    var adapter: DiamondRecordAdapter<DiamondRecordBean>? = null
        private set
    private var recyclerView: RecyclerView? = null
    /**
     * Becomes visible only when the adapter holds zero items after a successful response.
     */
    var tv_no_data: View? = null
    var refreshLayout: SmartRefreshLayout? = null
        private set

    private fun findView() {
        closeButton = findViewById(R.id.iv_close)
        refreshLayout =
            findViewById(R.id.rc_refresh)
        recyclerView = findViewById<RecyclerView?>(R.id.recycler_view)
        tv_no_data = findViewById<View?>(R.id.tv_no_data)
        balanceView = findViewById<TextView?>(R.id.tv_balance)
    }

    private fun initView() {
        closeButton!!.setOnClickListener { v: View? -> this.onCloseClick(v) }
        // Looks up the same id as findView; the adapter is built on this reference, while the
        // field receives the layout manager and the adapter below.
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        adapter = DiamondRecordAdapter<DiamondRecordBean>(recyclerView)
        this.recyclerView!!.setLayoutManager(LinearLayoutManager(this))
        this.recyclerView!!.setAdapter(adapter)
        refreshLayout!!.setRefreshHeader(RongRefreshHeader(this))
        refreshLayout!!.setOnRefreshListener { it: RefreshLayout -> this.onRefreshAction(it) }
        refreshLayout!!.setOnLoadMoreListener { it: RefreshLayout -> this.onLoadMoreAction(it) }
        // The initial load uses an empty max, so it is treated as a first-page refresh.
        loadRecords("")
    }

    /**
     * max is the paging cursor: "" means a fresh first page, and any other string means a
     * continuation page appended after existing rows.
     */
    private fun loadRecords(max: String) {
        LoadingUtils.showLoading()
        val result = object : SilentCallback<JSONObject>() {
            override fun onFailure(
                errorCode: Int, errorMessage: String
            ) {
                super.onFailure(errorCode, errorMessage)
                LoadingUtils.dismissDialog()
                // A failure ends only the animation that matches the request kind and leaves the
                // list as it was.
                if (max.isNotEmpty()) {
                    refreshLayout?.finishLoadMore()
                } else {
                    refreshLayout?.finishRefresh()
                }
                CustomToast(getActivity(), errorMessage, 2).show()
            }

            override fun onSuccess(entity: JSONObject?, message: String) {
                super.onSuccess(entity, message)
                LoadingUtils.dismissDialog()
                // If details is absent, the list is left untouched, but the empty view is still
                // recomputed below.
                val details = entity?.getJSONArray("details")
                
                if (entity != null && entity.containsKey("balance")) {
                    balanceViewValue?.text = entity.getString("balance")
                }
                
                details?.let {
                    val fs = JsonParser.parseList(it, DiamondRecordBean::class.java)
                    // A continuation page with 20 rows turns 20 items into 40, while a refresh
                    // with 20 rows replaces everything with those 20.
                    if (max.isNotEmpty()) {
                        adapter!!.addData(fs)
                    } else {
                        adapter!!.data = fs
                    }
                }
                tv_no_data?.visibility = if ((adapter?.itemCount == 0)) View.VISIBLE else View.GONE
                if (max.isNotEmpty()) {
                    refreshLayout?.finishLoadMore()
                } else {
                    refreshLayout?.finishRefresh()
                }
            }
        }
        // Query arguments are passed as alternating name/value pairs: max, and per set to 20.
        HttpFacade.getWithArgs(
            "ct/diamonds",
            result,
            "max",
            max,
            "per",
            "20"
        )
    }

    private fun onCloseClick(v: View?) {
        finish()
    }

    /**
     * Read-only access to the balance view, used by the success callback.
     */
    val balanceViewValue: TextView?
        /**
         * 余额
         */
        get() = this.balanceView

    private fun onRefreshAction(it: RefreshLayout) {
        // Ends the pull animation at once; loadRecords then shows its own loading dialog and calls
        // finishRefresh again when the response arrives.
        refreshLayout!!.finishRefresh()
        loadRecords("")
    }

    private fun onLoadMoreAction(it: RefreshLayout) {
        // An empty list gives max "0", which is non-empty, so the response is appended rather than
        // replacing the data.
        val time = adapter?.data?.lastOrNull()?.created_at_timestamp ?: 0L
        loadRecords(time.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before findView looks up its views.
        setContentView(R.layout.activity_diamond_list)

        val window = window
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        findView()
        initView()
    }
}
