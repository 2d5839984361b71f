/*
 * Lists gifts a user received, fetched from ct/received_gifts twenty at a time. onCreate injects
 * uid and modelId, falling back to intent extras, and styles the system bars. findView then caches
 * the views, and initView attaches the adapter, refresh header and listeners and requests the
 * first page. loadRecords is the single fetch path: an empty or null lastTimestamp replaces the
 * adapter data and ends the refresh animation, while any other value appends and ends load-more.
 * Pull-to-refresh restarts with an empty max; load-more passes the last row's
 * completed_at_timestamp. After each successful page, the no-data view follows the adapter's item
 * count.
 */
package com.evroren.texting.me

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.texting.R
import com.evroren.texting.me.adapter.GiftRecordAdapter
import com.evroren.texting.me.bean.GiftRecordBean
import app.http.HttpFacade
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader
import kotlin.jvm.JvmField
import router.ARouterManager

/**
 * 礼物记录页。
 *
 * 功能：
 * - 通过 `ct/received_gifts` 分页拉取指定用户收到的礼物；
 * - 支持下拉刷新（从头重拉）和上拉加载更多（基于列表首条记录的 completed_at_timestamp）；
 * - 列表为空时显示「暂无数据」提示；
 * - 关闭按钮出栈。
 *
 * 依赖：
 * - `/me/gift_record` ARouter 触发（serializationService + 自注入 uid/modelid）。
 * - 布局：`activity_gift_record_list`；适配器：`GiftRecordAdapter<GiftRecordBean>`。
 */
@Route(path = "/me/gift_record")
class GiftRecordListActivity : BaseActivity() {
    /**
     * Created in initView and readable from outside, but only this class assigns it.
     */
    var adapter: GiftRecordAdapter<GiftRecordBean>? = null
        private set
    /**
     * Cached by findView; the !! uses in initView depend on findView having run first.
     */
    private var closeButton: ImageView? = null
    private var recyclerView: RecyclerView? = null

    var refreshLayout: SmartRefreshLayout? = null
        private set

    @Autowired(name = "uid")
    @JvmField var uid: String? = null

    @Autowired(name = "modelid")
    @JvmField var modelId: String? = null

    /**
     * Shown or hidden after each successful page depending on whether the adapter is empty.
     */
    var tv_no_data: View? = null

    // ========================= 初始化 =========================

    private fun findView() {
        closeButton = findViewById<ImageView>(R.id.iv_close)
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.rc_refresh)
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        tv_no_data = findViewById<View>(R.id.tv_no_data)
    }

    /** 关闭按钮 + 列表适配器 + 刷新监听挂载 */
    private fun initView() {
        // Throws NullPointerException unless findView ran before, as onCreate orders it.
        closeButton!!.setOnClickListener { onCloseClick(this, it) }
        // This local lookup uses the same id as the field and is only handed to the adapter
        // constructor; the field receives the layout manager and adapter.
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        adapter = GiftRecordAdapter<GiftRecordBean>(recyclerView)
        this.recyclerView!!.layoutManager = LinearLayoutManager(this)
        this.recyclerView!!.adapter = adapter
        refreshLayout!!.setRefreshHeader(RongRefreshHeader(this))
        refreshLayout!!.setOnRefreshListener { refreshLayout -> onRefresh(this, refreshLayout) }
        refreshLayout!!.setOnLoadMoreListener { refreshLayout -> onLoadMore(this, refreshLayout) }
        // An empty max takes the replace path and finishes the refresh animation.
        loadRecords("")
    }

    // ========================= 分页拉取 =========================

    /**
     * 拉取一页礼物记录。
     *
     * @param lastTimestamp 分页参数 max（completed_at_timestamp）；空/null → 刷新第一页；
     *                      非空 → append 到现有列表。
     */
    private fun loadRecords(lastTimestamp: String?) {
        val u = uid
        // When uid or modelId is missing, no request is sent; the animation matching the page type
        // is still finished so the spinner does not stay.
        if (u == null || u.length == 0) {
            CustomToast(this.getActivity(), "Missing gift record info", 2).show()
            if (lastTimestamp == null || lastTimestamp.length == 0) {
                refreshLayout?.finishRefresh()
            } else {
                refreshLayout?.finishLoadMore()
            }
            return
        }
        val item2 = modelId
        if (item2 == null || item2.length == 0) {
            CustomToast(this.getActivity(), "Missing gift record info", 2).show()
            if (lastTimestamp == null || lastTimestamp.length == 0) {
                refreshLayout?.finishRefresh()
            } else {
                refreshLayout?.finishLoadMore()
            }
            return
        }
        // Both onFailure and onSuccess dismiss this dialog before touching the list.
        LoadingUtils.showLoading()
        HttpFacade.getWithArgs(
            "ct/received_gifts",
            object : SilentCallback<JSONObject>() {
                override fun onFailure(code: Int, msg: String) {
                    super.onFailure(code, msg)
                    LoadingUtils.dismissDialog()
                    if (lastTimestamp == null || lastTimestamp.length == 0) {
                        refreshLayout?.finishRefresh()
                    } else {
                        refreshLayout?.finishLoadMore()
                    }
                    CustomToast(this@GiftRecordListActivity.getActivity(), msg, 2).show()
                }

                override fun onSuccess(data: JSONObject?, msg: String) {
                    super.onSuccess(data, msg)
                    LoadingUtils.dismissDialog()
                    // A response without "items" neither replaces nor appends.
                    val items = data?.getJSONArray("items")
                    if (items != null) {
                        val list = JsonParser.parseList(items, GiftRecordBean::class.java)
                        if (lastTimestamp == null || lastTimestamp.length == 0) {
                            // A refresh replaces the whole list; later pages are added at the end
                            // in server order.
                            adapter!!.data = list
                        } else {
                            adapter!!.addData(list)
                        }
                    }
                    // The placeholder shows only when the adapter holds no rows after this page. A response without "items" leaves the
                    // list unchanged.
                    tv_no_data?.visibility = if (adapter?.itemCount == 0) View.VISIBLE else View.GONE
                    if (lastTimestamp == null || lastTimestamp.length == 0) {
                        refreshLayout?.finishRefresh()
                    } else {
                        refreshLayout?.finishLoadMore()
                    }
                }
            },
            "user_id", uid,
            "model_id", modelId,
            "max", lastTimestamp,
            "per", "20"
        )
    }

    // ========================= 生命周期 =========================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_record_list)
        ARouterManager.getInstance().inject(this)
        // If injection left these null, the same keys are read straight from the intent.
        if (this.uid == null) {
            this.uid = intent.getStringExtra("uid")
        }
        if (this.modelId == null) {
            this.modelId = intent.getStringExtra("modelid")
        }
        window.decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        )
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(Color.TRANSPARENT)
        findView()
        initView()
    }

    companion object {
        /** 刷新：结束刷新动画后从第一页重新拉取 */
        private fun onRefresh(
            activity: GiftRecordListActivity,
            refreshLayout: RefreshLayout,
        ) {
            // Ends the pull animation at once; loadRecords("") calls finishRefresh again when its
            // response arrives.
            activity.refreshLayout!!.finishRefresh()
            activity.loadRecords("")
        }

        private fun onCloseClick(activity: GiftRecordListActivity, view: View) {
            activity.finish()
        }

        /** 加载更多：以列表末条记录的 completed_at_timestamp 作为下一页参数 */
        private fun onLoadMore(
            activity: GiftRecordListActivity,
            refreshLayout: RefreshLayout,
        ) {
            // If the last row's completed_at_timestamp is 12345, the next request sends max
            // "12345" and appends.
            val data = activity.adapter?.data
            val lastItem = if (data != null) data.lastOrNull() else null
            // The next page's max comes from the last row's completed_at_timestamp. An empty list
            // gives 0, which is sent as "0" and takes the append path.
            val timestamp = lastItem?.completed_at_timestamp ?: 0L
            activity.loadRecords(timestamp.toString())
        }
    }
}
