/*
 * Shows the list returned by "ct/wlm" in a paged pull-to-refresh list, and lets the user tap a row
 * to send a like to "ct/like". Paging runs on a shared page field: pull-down and a
 * RefreshLikeEvent reset it to 1, pull-up increments it, and loadList reads it to decide whether
 * to clear the list first. Tapping a row records it in selectedItem. When the like succeeds, or
 * fails with code 20105, that row is removed from the adapter, and the empty-state view appears
 * once a success leaves no rows. A like that reports a match with a conversation id posts a
 * ConversationEvent on the event bus. Requests are registered with ActivityRegistry under this
 * class's simple name.
 */
package com.evroren.texting.me;

import app.http.ActivityRegistry;
import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.BaseFragment;
import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.http.api.HttpCallback;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;
import com.evroren.texting.me.adapter.NewLikeAdapter;
import com.evroren.texting.me.bean.NewLikeItemBean;
import com.evroren.texting.me.bean.NewlikeResponseBean;

import events.RefreshLikeEvent;

import io.reactivex.rxjava3.disposables.Disposable;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewLikeFragment extends BaseFragment {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    LinearLayout noDataLayout;
    NewLikeAdapter adapter;
    /**
     * Current 1-based page. It is reset to 1 in initView, pull-down and refreshLike, raised by
     * pull-up, and lowered by a failed load when above 1.
     */
    int page;
    private Disposable disposable;

    /**
     * Row whose like request is in flight. The like callbacks remove this exact object from the
     * adapter data, so it must still be the tapped row when they run.
     */
    NewLikeItemBean selectedItem;


    @Override
    protected int getContentView() {
        return R.layout.newlike_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = findRecyclerView(R.id.rv_model);
        refreshLayout = view.findViewById(R.id.rc_refresh);
        noDataLayout = view.findViewById(R.id.ll_match_no_data_layout);
        // Registration goes through toggleRegister here and is undone with unregister in
        // onDestroy; refreshLike is the subscriber method.
        EventBusHelper.getInstance().toggleRegister(this);
        initView();
    }


    @Override
    protected void lazyLoad() {
        loadList();
    }

    private void initView() {
        page = 1;
        // The top bar view is sized to the screen width by the status bar height.
        ViewGroup.LayoutParams layoutParams = findView(R.id.view_top_bar).getLayoutParams();
        layoutParams.width = AppUtils.getScreenWidth();
        layoutParams.height = AppUtils.getStatusBarHeight();
        findView(R.id.view_top_bar).setLayoutParams(layoutParams);

        findTextView(R.id.tv_msg_newlike).setTypeface(AppUtils.getBoldItalicTypeface(getActivity()));

        adapter = new NewLikeAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a click position past the end of the data, such as a stale
                // position after rows were removed.
                if (adapter.getData().size() > position && adapter.getData().size() > 0) {
                    //点赞自动匹配
                    if (adapter.getData().get(position).getModel() != null && adapter.getData().get(position).getUser() != null) {
                        // The model id becomes the "model" argument and the user id becomes the
                        // "following" argument of the like request.
                        likeUser(adapter.getData().get(position).getModel().getId(),
                                adapter.getData().get(position).getUser().getId());
                        // Stored after the request is started. The callbacks find this item by
                        // equality in the adapter data rather than by position, so earlier
                        // removals do not change which row is dropped.
                        selectedItem = adapter.getData().get(position);
                    }
                }
            }
        });


        refreshLayout.setNestedScrollingEnabled(false);
        //设置 Header
        refreshLayout.setRefreshHeader(new RongRefreshHeader(getContext()));
        //设置 Footer
        refreshLayout.setRefreshFooter(new RongRefreshHeader(getContext()));
        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //下拉刷新

                page = 1;
                loadList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //上拉加载更多

                page++;
                loadList();


            }
        });
    }

    private void loadList() {
        // The old Disposable goes to ActivityRegistry.cancel before a new request takes the field;
        // the field is null on the first call.
        ActivityRegistry.instance.cancel(disposable);
        disposable = HttpFacade.getWithArgs("ct/wlm", new SilentCallback<JSONObject>() {

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                ToastUtils.showToast(throwable.toString());
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showToast(msg);
                // A failed load-more steps page back, so a failure on page 4 leaves page at 3 and
                // the next pull-up requests page 4 again.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject responseBean, String msg) {
                super.onSuccess(responseBean, msg);
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // The whole response object is parsed, not just an items array. Its item list is
                // both the empty-state test and the rows that get appended.
                NewlikeResponseBean newlikeResponseBean = JsonParser.parseObject(responseBean, NewlikeResponseBean.class);
                if (page == 1) {
                    // A page 1 response replaces the list; later pages skip this block and are
                    // appended after the existing rows.
                    adapter.clearAndNotify();
                    if (newlikeResponseBean.getItems() != null && newlikeResponseBean.getItems().size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }


                adapter.addAll(newlikeResponseBean.getItems());

                // The like count on MainActivity is hidden after every successful load, on any
                // page; any other host activity is left alone.
                FragmentActivity activity = getActivity();
                if(activity instanceof MainActivity){
                    ((MainActivity)activity).hideLikeCount();

                }

            }
        }, "page", page);
        ActivityRegistry.instance.add(disposable, this.getClass().getSimpleName());
    }

    private void likeUser(String matchModelId, String matchUserId) {
        // The loading dialog is dismissed in each of the three callbacks, so every outcome closes
        // it.
        LoadingUtils.showLoading();
        HttpCallback httpCallback = HttpFacade.postWithArgs("ct/like", new SilentCallback<JSONObject>() {

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                ToastUtils.showToast(throwable.toString());
                LoadingUtils.dismissDialog();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                new CustomToast(NewLikeFragment.this.getContext(), msg, 2).show();
                LoadingUtils.dismissDialog();
                // Only this failure code also removes the selected row; any other code leaves the
                // list unchanged apart from the toast.
                if (code == 20105) {
                    if (selectedItem != null) {
                        // The index is read before removal because indexOf returns -1 once the
                        // item is gone, and notifyItemRemoved needs the old position.
                        int indexOf = adapter.getData().indexOf(selectedItem);
                        adapter.getData().remove(selectedItem);
                        adapter.notifyItemRemoved(indexOf);/*刷新被删除数据，以及其后面的数据*/
                        adapter.notifyItemRangeChanged(indexOf, adapter.getItemCount());
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
            @Override
            protected void onSuccess(JSONObject responseBean, String msg) {
                super.onSuccess(responseBean, msg);
                // getBooleanValue yields false when "matched" is absent, so a missing key counts
                // as no match and no event is posted.
                if (responseBean.getBooleanValue("matched")) {
                    if (responseBean.getString("conversation_id") != null) {
                        EventBusHelper.getInstance().post(new eventbus_events.ConversationEvent(responseBean.getString("conversation_id"), false));
                    }
                }
                LoadingUtils.dismissDialog();
                int indexOf = adapter.getData().indexOf(selectedItem);
                adapter.getData().remove(selectedItem);
                adapter.notifyItemRemoved(indexOf);/*刷新被删除数据，以及其后面的数据*/
                adapter.notifyItemRangeChanged(indexOf, adapter.getItemCount());
                adapter.notifyDataSetChanged();
                // If the removed row was the last one, the list is hidden and the empty-state view
                // shown, the same pair page 1 uses when no rows come back.
                if (adapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }

            }
        }, "model", matchModelId, "following", matchUserId);
        ActivityRegistry.instance.add(httpCallback, this.getClass().getSimpleName());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLike(RefreshLikeEvent e) throws Exception {
        page = 1;
        loadList();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Passes the same key that add used in loadList and likeUser.
        ActivityRegistry.instance.remove(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }
}
