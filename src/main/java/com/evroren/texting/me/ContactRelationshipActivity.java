/*
 * Shows a paged list of relationship entries fetched from "ct/relationships", with pull-to-refresh
 * and load-more. Paging uses a cursor: an empty maxTimestamp means the first page, and any other
 * value is the created_at_timestamp of the last loaded item, sent as the "max" argument. A
 * first-page response replaces the list, later pages append, and load-more is turned off when a
 * later page is empty or the page block reports current_page equal to total_pages. Tapping a row
 * posts it on the event bus and marks it read; tapping the avatar opens the user detail route. The
 * latest request is kept so onDestroy can cancel it.
 */
package com.evroren.texting.me;

import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.BaseActivity;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.RelationshipAdapter;
import com.evroren.texting.me.bean.ContactItemBean;

import router.ARouterManager;
import utils.ScreenUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader;

import java.util.ArrayList;
import java.util.List;

public class ContactRelationshipActivity extends BaseActivity {
    ImageView closeButton;

    SmartRefreshLayout refreshLayout;

    View contentView;

    RecyclerView recyclerView;

    TextView titleText;

    /**
     * Paging cursor that decides both the "max" argument and whether a response replaces or
     * appends to the list.
     */
    private String maxTimestamp = "";

    RelationshipAdapter contactAdapter;

    private void findView() {
        closeButton = findViewById(R.id.iv_close);
        refreshLayout = findViewById(R.id.rc_refresh);
        recyclerView = findViewById(R.id.rv_model);
        contentView = findViewById(R.id.view);
        titleText = findViewById(R.id.tv_title);
    }

    /**
     * Holds only the latest request, because each loadRelationships call overwrites it.
     */
    private Disposable requestDisposable;

    /**
     * The spacer view gets the status bar height in both dimensions, so content clears the
     * transparent status bar set in onCreate.
     */
    private void initView() {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight();
        params.width = ScreenUtils.getStatusBarHeight();
        contentView.setLayoutParams(params);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(getString(R.string.new_relationships));
        contactAdapter = new RelationshipAdapter(recyclerView, new RelationshipAdapter.OnRelationClickListener() {
            @Override
            public void onAvatarClick(ContactItemBean itemBean) {
                // The detail screen receives both the entry's user id and model id.
                ARouterManager.getInstance().build("/match/userdetail_activity")
                        .withString("uid", itemBean.getUser().getId())
                        .withString("modelid", itemBean.getModel().getId())
                        .navigation();
            }

            @Override
            public void onItemClick(ContactItemBean itemBean, int position) {
                // Rapid repeat taps are dropped. The tapped bean is posted on the event bus, then
                // that row is marked read and only that row redraws.
                if (ClickThrottle.isClickThrottled()) return;
                EventBusHelper.getInstance().post(itemBean);
                // The read flag is set on the adapter's own entry at that position before the row
                // redraws.
                ContactItemBean adapterBean = contactAdapter.getData().get(position);
                adapterBean.setRead(true);
                contactAdapter.notifyItemChanged(position);
            }
        });
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setRefreshHeader(new RongRefreshHeader(this));
        refreshLayout.setRefreshFooter(new RongRefreshHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Load-more is switched back on because the end of an earlier list may have turned
                // it off. The cursor is cleared so the response replaces the list.
                ContactRelationshipActivity.this.refreshLayout.setEnableLoadMore(true);
                maxTimestamp = "";
                loadRelationships();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The cursor moves to the last loaded item's timestamp. With an empty list it
                // stays unchanged, so an empty cursor requests the first page again.
                List<ContactItemBean> items = contactAdapter.getData();
                if (items != null && items.size() > 0) {
                    maxTimestamp = items.get(items.size() - 1).getCreated_at_timestamp();
                }
                loadRelationships();
            }
        });

        loadRelationships();
    }

    private void cancelRequest() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    private void loadRelationships() {
        // The "max" argument is sent as null when the cursor is empty and as the timestamp
        // otherwise.
        requestDisposable = HttpFacade.getWithArgs("ct/relationships", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Both spinners are stopped because the request may have come from either gesture.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // A failed first page shows an empty list, while a failed later page keeps the
                // rows already shown.
                if (TextUtils.isEmpty(maxTimestamp)) {
                    contactAdapter.clearData();
                    List<ContactItemBean> items = new ArrayList<>();
                    contactAdapter.setData(items, true);
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Server-reported failures show the server's message before the same cleanup as
                // onError.
                new CustomToast(ContactRelationshipActivity.this.getActivity(), message, 2).show();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                if (TextUtils.isEmpty(maxTimestamp)) {
                    contactAdapter.clearData();
                    List<ContactItemBean> items = new ArrayList<>();
                    contactAdapter.setData(items, true);
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                if (data.containsKey("items")){
                    JSONArray jsonArray = data.getJSONArray("items");
                    List<ContactItemBean> items = JsonParser.parseList(jsonArray, ContactItemBean.class);
                    // A first-page result replaces the list.
                    if (TextUtils.isEmpty(maxTimestamp)) {
                        contactAdapter.clearData();
                        contactAdapter.setData(items, true);
                    } else {
                        if (!TextUtils.isEmpty(maxTimestamp)) {
                            // An empty later page means there is nothing older, so load-more is
                            // turned off before the empty append.
                            if (items.size() <= 0) {
                                refreshLayout.setEnableLoadMore(false);
                            }
                        }
                        contactAdapter.addData(items);
                    }
                }
                if (data.containsKey("page")){
                    JSONObject pageObject = data.getJSONObject("page");
                    if (pageObject.containsKey("total_pages") && pageObject.containsKey("current_page")) {
                        // For example, current_page 3 of total_pages 3 turns load-more off. If
                        // either key is missing it stays on.
                        if (pageObject.getIntValue("current_page") == pageObject.getIntValue("total_pages")) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                }
            }
        }, "max", TextUtils.isEmpty(maxTimestamp) ? null : maxTimestamp);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modal);
        findView();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(getResources().getColor(R.color.picture_color_transparent));
        // Dark status bar icons are requested on a transparent status bar drawn over the content.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending request is disposed so its callback does not run against a destroyed screen.
        cancelRequest();
    }
}
