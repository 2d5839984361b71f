/*
 * Shows a scrolling list of message strings inside a pull-to-refresh layout, built from text
 * generated in this class rather than fetched. initView sizes a square view, wires the adapter,
 * and fills the list with ten default rows scrolled to the end. Pulling down places the next
 * page's ten rows above the current ones and keeps the view on the row that was on top. Pulling up
 * resets to page 1 and rebuilds the default rows. The items list is a shared buffer that each load
 * method clears and refills before its rows are copied into the adapter.
 */
package com.evroren.texting.me;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.base.BaseFragment;
import com.evroren.texting.R;
import com.evroren.texting.me.adapter.EvaMessageAdapter;

import screen.ScreenUtils2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader;

import java.util.ArrayList;
import java.util.List;

public class EvaluationFragment extends BaseFragment {
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    EvaMessageAdapter adapter;
    /**
     * Starts at 1 and is incremented before each pull-down load, so the first pull builds page 2;
     * pulling up sets it back to 1.
     */
    int page = 1;
    List<String> items = new ArrayList<>();
    private View squareView;

    /**
     * Adapter row count after the last load, used by pull-down to find the row that was on top
     * before new rows were inserted.
     */
    int lastItemCount = 0;

    @Override
    protected int getContentView() {
        return R.layout.eva_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.rc_eva_refresh);
        recyclerView = view.findViewById(R.id.rc_eva_list);
        squareView= view.findViewById(R.id.view);
        initView();
    }

    @Override
    protected void lazyLoad() {

    }

    private void initView() {


        // The cast requires the square view's parent to be a RelativeLayout; width and height both
        // take the same square size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) squareView.getLayoutParams();
        layoutParams.height = ScreenUtils2.getSquareSize();
        layoutParams.width = ScreenUtils2.getSquareSize();
        squareView.setLayoutParams(layoutParams);

        adapter = new EvaMessageAdapter(getContext());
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
            public void onRefresh(@NonNull RefreshLayout layout) {
                //下拉刷新

                //加载数据，示例为模拟
                loadPagedData(++page);
                //更新数据，UI交互
                for (int i = 0; i < items.size(); i++) {
                    // Each row is inserted at position 0 one after another, so the row inserted
                    // last ends up first.
                    adapter.insert(items.get(i), 0);
                }
                refreshLayout.finishRefresh();
                // Worked example: with 10 rows shown and 10 inserted, the count is 20 and 20 - 10
                // = 10, which is the index of the row that was previously first, provided each
                // insert adds one row.
                recyclerView.scrollToPosition(adapter.getItemCount() - lastItemCount);
                lastItemCount = adapter.getItemCount();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                //上拉加载更多

                //加载数据，示例为模拟
                page = 1;
                // Clearing first makes pull-up a full reset instead of an append, so the adapter
                // ends with only the ten default rows.
                adapter.clearAndNotify();
                loadDefaultData();

                //更新数据，UI交互

                adapter.addAll(items);



                refreshLayout.finishLoadMore();
                lastItemCount = items.size();
            }
        });

        loadDefaultData();


        adapter.addAll(items);
        lastItemCount = items.size();
        // Scrolls to the last row so the list opens at its bottom.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);

    }

    private void loadPagedData(int page) {
        items.clear();
        for (int i = 0; i < 10; i++) {
            // Each row's text begins with the page number and ends with the row index 0 to 9.
            items.add(page + "点击这个 跳转到浏览器" + i);
        }
    }

    private void loadDefaultData() {
        items.clear();
        for (int i = 0; i < 10; i++) {

            // Each default row carries an HTML anchor inside the string, followed by the row
            // index.
            items.add("点击这个<a href=\"http://www.baidu.com\">用户隐私声明</a> 跳转到浏览器" + i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
