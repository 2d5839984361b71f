package com.evroren.texting.me;

import app.http.ActivityRegistry;
import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.base.BaseFragment;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.ContactAdapter;
import com.evroren.texting.me.bean.ContactItemBean;

import io.reactivex.rxjava3.disposables.Disposable;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader;

import router.ARouterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged contact list with pull-to-refresh, load-more, an unread count passed to the adapter and a
 * filter panel. Filter choices apply only after confirm.
 */
public class ContactListFragment extends BaseFragment {

    /**
     * 1-based page to request. Page 1 replaces the list; any higher page appends to it.
     */
    int pageNum;
    RecyclerView modelRecycler;
    SmartRefreshLayout refreshLayout;
    ContactAdapter adapter;
    LinearLayout filterLayout;

    private View loadingView;
    private ViewStub filterStub;
    private View filterPanel;
    private Disposable unreadRequest;
    private Disposable contactsRequest;
    /**
     * The confirmed sort and online filter sent with each request. They change only in
     * confirmFilter.
     */
    private String sortKey = "active_level";
    private boolean onlineOnly = false;
    /**
     * Pending panel choices. true means sort by active level and show all contacts; false means
     * honey level and online only.
     */
    private boolean activeSelected = true;
    private boolean allSelected = true;

    private void initView() {
        pageNum = 1;
        // 适配沉浸式，设置顶部view高度为状态栏高度
        ViewGroup.LayoutParams layoutParams = findView(R.id.view_top_bar).getLayoutParams();
        layoutParams.width = AppUtils.getScreenWidth();
        layoutParams.height = AppUtils.getStatusBarHeight();
        findView(R.id.view_top_bar).setLayoutParams(layoutParams);

        findTextView(R.id.tv_sort_down).setTypeface(AppUtils.getBoldItalicTypeface(getActivity()));

        adapter = new ContactAdapter(modelRecycler,this::openContactRelationship, new ContactAdapter.OnContactClickListener() {
            @Override
            public void onAvatarClick(ContactItemBean bean) {
                ARouterManager.getInstance()
                        .build("/match/userdetail_activity")
                        .withString("uid", bean.getUser().getId())
                        .withString("modelid", bean.getModel().getId())
                        .navigation();
            }

            @Override
            public void onItemClick(ContactItemBean bean) {
                EventBusHelper.getInstance().post(bean);
                // Tracked only with a user id, so no event is sent with a null uid.
                if (bean.getUser() != null && bean.getUser().getId() != null) {
                    EventTracker.INSTANCE.track(AnalyticsApplication.getInstance().getThinkingSdk(), "click_contact_item",
                            "target_type", "user",
                            "target_uid", bean.getUser().getId(),
                            "profile_entry_info", "contact_user");
                }
            }
        });
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setRefreshHeader(new RongRefreshHeader(getContext()));
        refreshLayout.setRefreshFooter(new RongRefreshHeader(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // A refresh starts again from page 1 and re-enables load-more, which may have been
                // turned off after the last page.
                refreshLayout.setEnableLoadMore(true);
                pageNum = 1;
                loadContacts(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Incremented before the request so the call asks for the next page.
                pageNum++;
                loadContacts(false);
            }
        });
        filterLayout.setOnClickListener(this::onFilterClicked);
    }

    @Override
    protected int getContentView() {
        return R.layout.contact_fragment;
    }

    @Override
    protected void lazyLoad() {
        loadContacts(false);
    }

    /**
     * Only confirmFilter passes true. Refresh, load-more and the first lazy load rely on the
     * refresh layout's own indicators.
     */
    private void loadContacts(boolean isShowProgress) {
        // Drops any request still in flight, so an older page's response cannot land after a newer
        // one.
        ActivityRegistry.INSTANCE.dispose(contactsRequest);
        if (isShowProgress) {
            LoadingUtils.showLoading();
        }
        contactsRequest = HttpFacade.getWithArgs("ct/contacts",
                new SilentCallback<JSONObject>() {

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastUtils.showToast(message);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        if (isShowProgress) {
                            LoadingUtils.dismissDialog();
                        }
                        // A failed first page shows an empty list; pages already loaded stay when
                        // a later page fails.
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                            adapter.clearData();
                            adapter.setData(new ArrayList<>(), true);
                        }
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    protected void onSuccess(JSONObject response, String message) {
                        super.onSuccess(response, message);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        if (isShowProgress) {
                            LoadingUtils.dismissDialog();
                        }
                        if (response.containsKey("items")) {
                            List<ContactItemBean> list = JsonParser.parseList(response.getJSONArray("items"), ContactItemBean.class);
                            if (pageNum == 1) {
                                loadingView.setVisibility(View.GONE);
                                adapter.clearData();
                                adapter.setData(list, true);
                            } else {
                                adapter.addData(list);
                            }

                            // An empty later page means nothing is left to load.
                            if (pageNum != 1 && list.isEmpty()) {
                                refreshLayout.setEnableLoadMore(false);
                            }
                        }
                        if (response.containsKey("page")) {
                            JSONObject page = response.getJSONObject("page");
                            // Also stops when the server reports the last page; for example,
                            // current_page 3 of total_pages 3.
                            if (page.containsKey("total_pages") && page.containsKey("current_page")
                                    && page.getIntValue("current_page") == page.getIntValue("total_pages")) {
                                refreshLayout.setEnableLoadMore(false);
                            }
                        }
                    }
                }, "page", pageNum, "sort_by", sortKey, "q[user_last_visited_status_eq]", onlineOnly ? "0" : null);
        // Tagged with the class name; onStop disposes by this same tag.
        ActivityRegistry.INSTANCE.track(contactsRequest, getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded each time the fragment resumes, so the count reflects changes made on other
        // screens.
        loadUnreadCount();
    }

    private void loadUnreadCount() {
        ActivityRegistry.INSTANCE.dispose(unreadRequest);
        unreadRequest = HttpFacade.getWithArgs("ct/relationships/unread_cnt",
                new SilentCallback<JSONObject>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    protected void onSuccess(JSONObject response, String message)  {
                        super.onSuccess(response, message);
                       // A response without the key is shown as zero unread.
                       if (response.containsKey("unread_cnt")) {
                           int unreadCount = response.getIntValue("unread_cnt");
                           adapter.setUnreadCount(unreadCount);
                       } else {
                           adapter.setUnreadCount(0);
                       }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(e.toString());
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastUtils.showToast(message);
                    }
                });
        // The "1" suffix gives the unread request its own tag, separate from the contacts request;
        // onStop must dispose both tags.
        ActivityRegistry.INSTANCE.track(unreadRequest, getClass().getSimpleName() + "1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the filter panel so it is closed when the user comes back.
        if (filterPanel != null && filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityRegistry.INSTANCE.disposeAll(getClass().getSimpleName());
        ActivityRegistry.INSTANCE.disposeAll(getClass().getSimpleName() + "1");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound before initView, which uses modelRecycler, refreshLayout and
        // filterLayout.
        modelRecycler = findRecyclerView(R.id.rv_model);
        refreshLayout = view.findViewById(R.id.rc_refresh);
        filterLayout = view.findViewById(R.id.ll_filter);
        loadingView = view.findViewById(R.id.iv_loading);
        filterStub = view.findViewById(R.id.view_stub);
        initView();
    }

    private void openContactRelationship(View view) {
        // Throttled so a double tap cannot open the screen twice.
        if (ClickThrottle.isClickThrottled()) return;
        Intent intent = new Intent(getContext(), ContactRelationshipActivity.class);
        startActivity(intent);
    }

    private static void openActiveLevelPage(View view) {
        if (ClickThrottle.isClickThrottled()) return;
        ARouterManager.getInstance()
                .build("/main/web_activity")
                .withString("url", "https://levels.example/active-level.html")
                .navigation();
    }

    private static void openHoneyLevelPage(View view) {
        if (ClickThrottle.isClickThrottled()) return;
        ARouterManager.getInstance()
                .build("/main/web_activity")
                .withString("url", "https://levels.example/honey-level.html")
                .navigation();
    }

    private void onFilterClicked(View view) {
        if (ClickThrottle.isClickThrottled()) return;
        toggleFilterPanel();
    }

    /**
     * The first call inflates the stub, which can be done only once and leaves the panel visible.
     * Later calls toggle its visibility.
     */
    private void toggleFilterPanel() {
        if (filterPanel == null) {
            filterPanel = filterStub.inflate();
            initFilterViews();
            return;
        }
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
        } else {
            filterPanel.findViewById(R.id.ll_content_sort).setBackgroundResource(R.color.white);
            filterPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The panel is built once. Choices left unconfirmed stay marked the next time it opens,
     * because hiding it does not reset them.
     */
    private void initFilterViews() {
        ImageView iv_online = filterPanel.findViewById(R.id.iv_online);
        ImageView iv_all = filterPanel.findViewById(R.id.iv_all);

        ImageView iv_honey = filterPanel.findViewById(R.id.iv_honey);
        ImageView iv_active = filterPanel.findViewById(R.id.iv_active);

        View tvLayout = filterPanel.findViewById(R.id.tv_reset);
        View tvConfirm = filterPanel.findViewById(R.id.tv_confirm);

        ImageView ivHelpActive = filterPanel.findViewById(R.id.iv_active_help);
        ImageView ivHelpHoney = filterPanel.findViewById(R.id.iv_honey_help);

        filterPanel.findViewById(R.id.view_empty).setOnClickListener(this::hideFilterPanel);
        filterPanel.findViewById(R.id.ll_content_sort).setBackgroundResource(R.color.white);
        // Registering a listener makes the sort area clickable, so taps on it are consumed there
        // instead of passing to views beneath.
        filterPanel.findViewById(R.id.ll_content_sort).setOnClickListener(ContactListFragment::onSortPanelClicked);

        filterPanel.findViewById(R.id.ll_all).setOnClickListener(v -> selectAll(iv_all, iv_online, v));
        filterPanel.findViewById(R.id.ll_online).setOnClickListener(v -> selectOnline(iv_online, iv_all, v));
        filterPanel.findViewById(R.id.ll_active).setOnClickListener(v -> selectActive(iv_active, iv_honey, v));
        filterPanel.findViewById(R.id.ll_honey).setOnClickListener(v -> selectHoney(iv_honey, iv_active, v));

        tvLayout.setOnClickListener(v -> resetFilter(iv_all, iv_online, iv_active, iv_honey, v));
        tvConfirm.setOnClickListener(this::confirmFilter);

        ivHelpActive.setOnClickListener(ContactListFragment::openActiveLevelPage);
        ivHelpHoney.setOnClickListener(ContactListFragment::openHoneyLevelPage);
    }

    private static void onSortPanelClicked(View v) {
    }

    private void hideFilterPanel(View v) {
        filterPanel.setVisibility(View.GONE);
    }

    /**
     * All and online are mutually exclusive. The early return keeps a repeat tap on the current
     * choice from changing anything.
     */
    private void selectAll(ImageView ivAll, ImageView ivOnline, View v) {
        if (allSelected) return;
        allSelected = true;
        ivAll.setImageResource(R.drawable.ic_filter_select);
        ivOnline.setImageResource(R.drawable.ic_filter_normal);
    }

    /**
     * Selecting online sets allSelected false, which confirmFilter turns into onlineOnly.
     */
    private void selectOnline(ImageView ivOnline, ImageView ivAll, View v) {
        if (!allSelected) return;
        allSelected = false;
        ivOnline.setImageResource(R.drawable.ic_filter_select);
        ivAll.setImageResource(R.drawable.ic_filter_normal);
    }

    private void selectActive(ImageView ivActive, ImageView ivHoney, View v) {
        if (activeSelected) return;
        activeSelected = true;
        ivActive.setImageResource(R.drawable.ic_filter_select);
        ivHoney.setImageResource(R.drawable.ic_filter_normal);
    }

    private void selectHoney(ImageView ivHoney, ImageView ivActive, View v) {
        if (!activeSelected) return;
        activeSelected = false;
        ivHoney.setImageResource(R.drawable.ic_filter_select);
        ivActive.setImageResource(R.drawable.ic_filter_normal);
    }

    /**
     * Restores the defaults in the panel only; nothing is reloaded until confirm.
     */
    private void resetFilter(ImageView ivAll, ImageView ivOnline, ImageView ivActive, ImageView ivHoney, View v) {
        activeSelected = true;
        allSelected = true;

        ivAll.setImageResource(R.drawable.ic_filter_select);
        ivOnline.setImageResource(R.drawable.ic_filter_normal);
        ivActive.setImageResource(R.drawable.ic_filter_select);
        ivHoney.setImageResource(R.drawable.ic_filter_normal);
    }

    /**
     * Copies the pending choices into the request parameters and reloads from page 1 with a
     * progress dialog.
     */
    private void confirmFilter(View v) {
        sortKey = activeSelected ? "active_level" : "honey_level";
        onlineOnly = !allSelected;
        pageNum = 1;
        loadContacts(true);
        filterPanel.setVisibility(View.GONE);
    }

}
