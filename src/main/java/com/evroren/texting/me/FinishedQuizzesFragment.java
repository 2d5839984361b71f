/*
 * Lists finished quizzes from the "ct/quizzes/finished" endpoint one page at a time in a
 * pull-to-refresh layout. Pull-down and onResume set page to 1 and reload, while pull-up
 * increments page and appends the next page. loadList is the single loader: it starts a GET with
 * the current page. Its callbacks read the same page field to decide whether to clear the list,
 * toggle the empty-state view, step the page back after a failure, or turn load-more off. Each
 * request is registered with ActivityRegistry under this class's simple name, and onStop passes
 * that name to remove.
 */
package com.evroren.texting.me;

import app.http.ActivityRegistry;
import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.BaseFragment;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.QuizzesAdapter;
import com.evroren.texting.me.bean.QuizzesBean;

import io.reactivex.rxjava3.disposables.Disposable;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader;

import java.util.List;

public class FinishedQuizzesFragment extends BaseFragment {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    LinearLayout noDataLayout;
    QuizzesAdapter adapter;
    private Disposable disposable;
    /**
     * Current 1-based page number. It is set to 1 in initView and before every reload, raised by
     * load-more, and lowered by a failed request.
     */
    int page;

    @Override
    protected int getContentView() {
        return R.layout.quizzes_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = findRecyclerView(R.id.rv_model);
        refreshLayout = view.findViewById(R.id.rc_refresh);
        noDataLayout = view.findViewById(R.id.ll_match_no_data_layout);

        initView();
    }

    @Override
    protected void lazyLoad() {
        loadList();
    }

    private void initView() {
        page = 1;
        adapter = new QuizzesAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);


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
        // The previous request's Disposable is handed to ActivityRegistry.cancel before the field
        // is replaced; on the very first call the field is still null.
        ActivityRegistry.instance.cancel(disposable);
        // page is sent as the "page" argument, but the callbacks read the field again when they
        // run, not the value it had at call time.
        disposable = HttpFacade.getWithArgs("ct/quizzes/finished", new SilentCallback<JSONObject>() {

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                ToastUtils.showToast(throwable.toString());
                // Both indicators are finished because this one loader serves pull-down and
                // pull-up alike; the page number is left as it was.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showToast(msg);
                // Steps back after a failed load-more so the next pull-up asks for the same page
                // again. For example, a failure while loading page 3 leaves page at 2. Page 1 is
                // never lowered.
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
                // A response without an "items" key changes nothing except ending the indicators.
                if (responseBean.containsKey("items")) {

                    List<QuizzesBean> list = JsonParser.parseList(responseBean.getJSONArray("items"), QuizzesBean.class);
                    if (page == 1) {
                        // A page 1 response replaces the whole list, so the adapter is cleared
                        // before this page's rows are appended below.
                        adapter.clearAndNotify();
                        refreshLayout.setEnableLoadMore(true);
                        if (list != null && list.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // An empty page after the first turns load-more off, and a page 1 response
                    // turns it back on.
                    if (page != 1) {
                        if (list.isEmpty()) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }

                    // Reached for every page: page 1 rows land in the cleared adapter, and later
                    // pages are appended after the earlier ones.
                    adapter.addAll(list);
                }

            }
        }, "page", page);
        ActivityRegistry.instance.add(disposable, this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from page 1, so the list is rebuilt and the page 1 response
        // turns load-more back on.
        page = 1;
        loadList();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityRegistry.instance.remove(this.getClass().getSimpleName());
    }
}
