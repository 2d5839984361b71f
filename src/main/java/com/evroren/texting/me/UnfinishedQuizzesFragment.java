/*
 * Lists unfinished quizzes from "ct/quizzes/unfinished" in a pull-to-refresh layout with no
 * paging. Each load fetches the whole list and replaces what the adapter holds, switching between
 * the list and the empty-state view. loadList runs from lazyLoad, from every onResume and from
 * pull-down. It passes the previous request's Disposable to ActivityRegistry.cancel and registers
 * the new one under this class's simple name, which onStop hands to remove.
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
import com.evroren.texting.me.adapter.QuizzesUnFinishAdapter;
import com.evroren.texting.me.bean.QuizzesUnFinishBean;

import io.reactivex.rxjava3.disposables.Disposable;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader;

import java.util.List;

public class UnfinishedQuizzesFragment extends BaseFragment {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    LinearLayout noDataLayout;
    QuizzesUnFinishAdapter adapter;
    private Disposable disposable;


    @Override
    protected int getContentView() {
        return R.layout.quizzes_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_model);
        refreshLayout = view.findViewById(R.id.rc_refresh);
        noDataLayout = view.findViewById(R.id.ll_match_no_data_layout);
        initView();
    }

    @Override
    protected void lazyLoad() {
        loadList();
    }

    private void initView() {

        adapter = new QuizzesUnFinishAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setNestedScrollingEnabled(false);
        //设置 Header
        refreshLayout.setRefreshHeader(new RongRefreshHeader(getContext()));
        //设置 Footer
        refreshLayout.setRefreshFooter(new RongRefreshHeader(getContext()));
        // Load-more stays off because the request takes no page argument and each response is the
        // full list; pull-down is the only gesture.
        refreshLayout.setEnableLoadMore(false);
        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //下拉刷新

                loadList();
            }
        });

    }

    private void loadList() {
        // The field is null on the first call; after that it holds the latest request, whichever
        // caller started it.
        ActivityRegistry.instance.cancel(disposable);
        disposable = HttpFacade.getWithArgs("ct/quizzes/unfinished", new SilentCallback<JSONObject>() {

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
                // Only the refresh indicator needs ending because load-more never starts; the rows
                // and the empty-state view keep their previous state.
                refreshLayout.finishRefresh();
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject responseBean, String msg) {
                super.onSuccess(responseBean, msg);
                refreshLayout.finishRefresh();
                // A response without an "items" key leaves the current rows and views as they
                // were.
                if (responseBean.containsKey("items")) {

                    List<QuizzesUnFinishBean> list = JsonParser.parseList(responseBean.getJSONArray("items"), QuizzesUnFinishBean.class);
                    // Cleared on every response, so each successful load replaces the rows rather
                    // than appending to them.
                    adapter.clearAndNotify();
                    // A null or empty list shows the empty-state view, and the list is still
                    // passed to addAll below.
                    if (list != null && list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.addAll(list);
                }

            }
        });
        ActivityRegistry.instance.add(disposable, this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so the list is fetched again after returning
        // from another screen.
        loadList();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityRegistry.instance.remove(this.getClass().getSimpleName());
    }
}
