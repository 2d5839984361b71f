/*
 * Lists the people the user has invited, loaded from ct/invitees when the screen opens and again
 * on each pull-to-refresh. onCreate styles the window for transparent system bars, then findView
 * binds the views and initView wires the adapter, layout manager and refresh listeners before the
 * first load. Each successful load replaces the adapter data with the parsed "items" array and
 * toggles the empty-state view, while a failure shows the server message in a toast.
 */
package com.evroren.texting.me

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.HttpFacade
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.texting.R
import com.evroren.texting.me.adapter.InviteListAdapter
import com.evroren.texting.me.bean.InvitionBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader

class InviteListActivity : BaseActivity() {
    private var closeButton: ImageView? = null     // 关闭按钮
    private var recyclerView: RecyclerView? = null
    var tv_no_data: View? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Created in initView before loadInvitees runs, so the !! in the success callback holds.
     */
    var invitionAdapter: InviteListAdapter<InvitionBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_list)
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                )
        // The translucent flags are cleared so that the transparent statusBarColor set below takes
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        findView()
        initView()
    }

    private fun findView() {
        closeButton = findViewById(R.id.iv_close)     // 关闭按钮
        refreshLayout = findViewById(R.id.rc_refresh)
        recyclerView = findViewById(R.id.recycler_view)
        tv_no_data = findViewById(R.id.tv_no_data)
    }

    private fun initView() {
        closeButton!!.setOnClickListener { onBackClick(it) }

        invitionAdapter = InviteListAdapter(findViewById(R.id.recycler_view))
        // A default LinearLayoutManager stacks the invitees vertically.
        recyclerView!!.setLayoutManager(LinearLayoutManager(this@InviteListActivity))
        recyclerView!!.adapter = invitionAdapter
        // 设置刷新和加载更多监听
        refreshLayout!!.setRefreshHeader(RongRefreshHeader(this))
        refreshLayout!!.setOnRefreshListener { onRefresh(it) }
        refreshLayout!!.setOnLoadMoreListener { onLoadMore(it) }

        // First load; later loads come only from onRefresh.
        loadInvitees()
    }

    private fun loadInvitees() {
        LoadingUtils.showLoading()
        HttpFacade.get("ct/invitees", object : SilentCallback<JSONObject>() {
            override fun onSuccess(result: JSONObject?, msg: String) {
                super.onSuccess(result, msg)
                LoadingUtils.dismissDialog()
                // A null result or a missing "items" array leaves the previous adapter data in
                // place, but the empty-state view is still set from the current item count.
                val jsonArray = result?.getJSONArray("items")
                jsonArray?.let { data ->
                    invitionAdapter!!.setData(JsonParser.parseList(data, InvitionBean::class.java))
                }
                tv_no_data?.visibility = if (invitionAdapter?.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onFailure(code: Int, msg: String) {
                super.onFailure(code, msg)
                LoadingUtils.dismissDialog()
                CustomToast(getActivity(), msg, 2).show()
            }
        })
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh header is closed at once, and the loading dialog from loadInvitees shows
        // progress instead.
        this.refreshLayout!!.finishRefresh()
        loadInvitees()
    }

    /**
     * No paging: the invitees request takes no page argument, so the load-more gesture is closed
     * immediately.
     */
    private fun onLoadMore(refreshLayout: RefreshLayout) {
        this.refreshLayout!!.finishLoadMore()
    }
}
