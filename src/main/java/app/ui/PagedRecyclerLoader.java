/*
 * Builds a RecyclerView, optionally wrapped in a SmartRefreshLayout, and fills its adapter page by
 * page from a GET endpoint. Callers construct it, call setup or init to set the url, base
 * key/value params, item class and adapter, optionally place it with createContentView, then call
 * refresh. loadFirstPage resets pageIndex and hands the adapter fresh data. Each load-more bumps
 * pageIndex and sends the base params plus pageArgs, which updatePageArgs rebuilds from each
 * successful response. Two Disposable fields hold the in-flight first-page and next-page requests,
 * so cancelRequest and a new first-page load can dispose them.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.R;
import com.evroren.common.libs.http.api.HttpCallback;
import com.evroren.common.libs.http.api.IJson;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.http.ApiRequest;
import app.http.HttpFacade;
import decoration.ListSpacing;
import decoration.SpacingHelper;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 列表分页加载
 *
 * @param <T> 返回的Bean
 * @param <A> 列表Adapter
 */
public class PagedRecyclerLoader<T extends IJson, A extends BaseListAdapter> {

    private RecyclerView recyclerView;
    /**
     * Null when pull-to-refresh is disabled; every use first checks smartRefreshEnabled.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Created by reflection in init, so it is null until init succeeds.
     */
    private A adapter;

    private String url;
    /**
     * Base query args as alternating keys and values; init checks that their count is even.
     */
    private Object[] params;
    private Class<T> itemClass;
    private Disposable disposable;
    /**
     * Kept apart from disposable so a load-more request can be disposed separately from the
     * first-page one.
     */
    private Disposable nextPageDisposable;

    /**
     * When true, both page loads go through ApiRequest instead of HttpFacade.
     */
    private boolean useLongConnection = false;

    private PageParamsCallback pageParamsCallback;
    private FirstPageListener firstPageListener;
    private RefreshStartCallback refreshStartCallback;
    private LoadMoreCallback loadMoreCallback;

    /**
     * Alternating keys and values appended after params for the next page. updatePageArgs refills
     * it starting with "page" and pageIndex, and the PageParamsCallback may then add more.
     */
    private List pageArgs = new ArrayList<>();

    /**
     * Page number written into pageArgs on each successful response. It is reset to 2 on every
     * first-page load and incremented just before every next-page request.
     */
    private int pageIndex = 2;

    /**
     * 列表结果 key
     */
    private String listKey = "items";

    private boolean smartRefreshEnabled;
    private boolean loadMoreEnabled;

    public interface PageParamsCallback {
        /**
         * 页面参数回调, 用于更新参与计算分页的下一页参数
         */
        void onPageChanged(boolean firstPage, JSONObject lastItem, List pageArgs);
    }

    /**
     * Receives the first-page response object with its list key removed, and is not called when
     * the response is a bare array.
     */
    public interface FirstPageListener {
        void onGetFirstPageResult(JSONObject result);
    }

    public interface RefreshStartCallback {
        void onRefreshStart();
    }

    /**
     * Called after each next-page response that parses to at least one item.
     */
    public interface LoadMoreCallback {
        void onPageLoaded();
    }

    /**
     * 构造RecyclerView
     *
     * @param smartRefreshEnabled 是否开启下拉刷新功能
     * @param loadMoreEnabled     是否开启上拉加载更多功能
     */
    public PagedRecyclerLoader(Context context, boolean smartRefreshEnabled, boolean loadMoreEnabled) {
        // recyclerView is always created; refreshLayout exists only with pull-to-refresh, and then
        // holds the RecyclerView as its child.
        this.smartRefreshEnabled = smartRefreshEnabled;
        this.loadMoreEnabled = loadMoreEnabled;

        recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.mRecyclerView);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (smartRefreshEnabled) {
            refreshLayout = new SmartRefreshLayout(context);
            refreshLayout.setId(R.id.mSwipeRefreshLayout);
            refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            refreshLayout.addView(recyclerView);
        }
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        // With this reset, the first successful response records page 2, which the first load-more
        // then sends.
        pageIndex = 2;
        if (refreshStartCallback != null) {
            refreshStartCallback.onRefreshStart();
        }
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            protected void onFailure(int errCode, String errMsg) {
                // Ends whichever progress indicator refresh started: the pull header or the
                // LoadingUtils dialog.
                if (smartRefreshEnabled) {
                    refreshLayout.finishRefresh(false);
                } else {
                    LoadingUtils.dismissDialog();
                }
                adapter.showError();
                ToastUtils.showToast(errMsg);
            }

            @Override
            protected void onSuccess(Object json, String message) {
                JSONArray listArray;
                // Accepts either a bare array or an object that holds the array under listKey.
                if (json instanceof JSONArray) {
                    listArray = (JSONArray) json;
                } else {
                    JSONObject jsonObject = (JSONObject) json;
                    listArray = jsonObject.getJSONArray(listKey);
                    if (firstPageListener != null) {
                        // The list is removed from the response object itself before the callback,
                        // so the listener sees only the remaining fields.
                        jsonObject.remove(listKey);
                        firstPageListener.onGetFirstPageResult(jsonObject);
                    }
                }

                // Runs before parsing while pageIndex is still 2, so pageArgs becomes ["page",
                // "2"] for the first load-more.
                updatePageArgs(true, listArray);
                List<T> list = JsonParser.parseList(listArray, itemClass);
                if (smartRefreshEnabled) {
                    refreshLayout.finishRefresh(true);
                } else {
                    LoadingUtils.dismissDialog();
                }
                adapter.setData(list);
            }
        };

        // Previous first-page and next-page requests are disposed so their late responses
        // cannot overwrite this result.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (nextPageDisposable != null && !nextPageDisposable.isDisposed()) {
            nextPageDisposable.dispose();
        }

        if (useLongConnection) {
            disposable = ApiRequest.getWithArgs(url, httpCallback, params);
        } else {
            disposable = HttpFacade.getWithArgs(url, httpCallback, params);
        }
    }

    /**
     * A pull-down, or autoRefresh, lands here and reloads the first page.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // Concatenates base params and pageArgs. For example, params ["type","1"] and pageArgs
        // ["page","3"] give ["type","1","page","3"]. After an empty page, pageArgs has been
        // cleared and only params are sent.
        Object[] newParams = new Object[params.length + pageArgs.size()];
        for (int i = 0; i < params.length; i++) {
            newParams[i] = params[i];
        }
        for (int i = 0; i < pageArgs.size(); i++) {
            newParams[params.length + i] = pageArgs.get(i);
        }

        HttpCallback httpCallback = new HttpCallback() {

            @Override
            protected void onFailure(int errCode, String errMsg) {
                adapter.loadMoreFail();
                ToastUtils.showToast(errMsg);
            }

            @Override
            protected void onSuccess(Object json, String message) {
                JSONArray listArray;
                if (json instanceof JSONArray) {
                    listArray = (JSONArray) json;
                } else {
                    JSONObject jsonObject = (JSONObject) json;
                    listArray = jsonObject.getJSONArray(listKey);
                }

                // onLoadMore has already incremented pageIndex, so this records the page number
                // that the following load-more will send.
                updatePageArgs(false, listArray);
                List<T> list = JsonParser.parseList(listArray, itemClass);
                // An empty or null parse result ends load-more; only a page with items notifies
                // loadMoreCallback.
                if (list == null || list.size() == 0) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                    if (loadMoreCallback != null) {
                        loadMoreCallback.onPageLoaded();
                    }
                }
                adapter.addData(list);
            }
        };

        // Next-page requests are stored in nextPageDisposable, so cancelRequest and a new refresh
        // stop them.
        if (useLongConnection) {
            nextPageDisposable = ApiRequest.getWithArgs(url, httpCallback, newParams);
        } else {
            nextPageDisposable = HttpFacade.getWithArgs(url, httpCallback, newParams);
        }
    }

    /**
     * Null listeners are ignored; createContentView attaches the divider listener through here.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener s) {
        if (s == null) {
            return;
        }
        recyclerView.addOnScrollListener(s);
    }

    /**
     * With pull-to-refresh, both branches call autoRefresh, which fires the listener set in init,
     * so withDialog only matters without it. There, true shows the LoadingUtils dialog that
     * loadFirstPage's callbacks dismiss. Call this after init, which sets url, params and adapter.
     */
    public void refresh(boolean withDialog) {
        if (withDialog) {
            if (smartRefreshEnabled) {
                refreshLayout.autoRefresh();
            } else {
                LoadingUtils.showLoading();
                loadFirstPage();
            }
        } else {
            if (smartRefreshEnabled) {
                refreshLayout.autoRefresh();
            } else {
                loadFirstPage();
            }
        }
    }

    public A getAdapter() {
        return adapter;
    }

    /**
     * 获取构造好的内容View
     *
     * @param isShowRecyclerTopLine 列表顶部是否显示“分割线”
     * @param colorResId            背景色
     */
    public View createContentView(boolean isShowRecyclerTopLine, @ColorRes int colorResId) {
        // Uses the outermost view built in the constructor, so the refresh layout, when present,
        // is the one placed.
        View view = smartRefreshEnabled ? refreshLayout : recyclerView;
        Context context = view.getContext();
        if (!isShowRecyclerTopLine) {
            // A colorResId of 0 leaves the background untouched.
            if (colorResId != 0) {
                view.setBackgroundColor(context.getResources().getColor(colorResId));
            }
            return view;
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        linearLayout.setLayoutParams(lp);

        // 滚动时显示分割线
        View lineTop = new View(context);
        lineTop.setBackgroundColor(context.getResources().getColor(R.color.sy_w_line));
        lineTop.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelOffset(R.dimen.qb_px_1)
        );
        linearLayout.addView(lineTop, params);
        // The listener shows the divider while the user drags, and afterwards only while the list
        // is scrolled away from its top.
        addOnScrollListener(new ScrollVisibilityListener(lineTop));

        // Added after lineTop so the divider sits above the list.
        linearLayout.addView(view);
        if (colorResId != 0) {
            linearLayout.setBackgroundColor(context.getResources().getColor(colorResId));
        }
        return linearLayout;
    }

    /**
     * 初始化设置
     *
     * @param itemClass   Adapter中Item的类型
     * @param adapter     列表Adapter
     * @param url         请求的地址
     * @param values      加入的参数
     */
    public void setup(Class<T> itemClass, Class<A> adapter, String url, Object... values) {
        init(true, itemClass, adapter, url, values);
    }

    /**
     * 初始化设置
     *
     * @param getFirstPageData 为 true 时以 null 调用 setSpacing
     * @param itemClass        Adapter中Item的类型
     * @param adapter          列表Adapter
     * @param url              请求的地址
     * @param values           加入的参数
     */
    public void init(boolean getFirstPageData, Class<T> itemClass, Class<A> adapter, String url, Object... values) {
        // Values are sent as key,value pairs, so ("type","1") passes and ("type") throws. A null
        // values array bypasses this check.
        if (values != null && values.length % 2 != 0) {
            throw new IllegalArgumentException("params must be a valid list of key,value pairs");
        }

        this.url = url;
        this.params = values;
        this.itemClass = itemClass;

        if (smartRefreshEnabled) {
            refreshLayout.setOnRefreshListener(refreshView -> onRefresh(refreshView));
        }

        try {
            // A must have a public constructor that takes a RecyclerView. Any exception is printed
            // and swallowed, which leaves adapter unchanged and skips the load-more wiring below.
            this.adapter = adapter.getConstructor(RecyclerView.class).newInstance(recyclerView);
            this.adapter.setEnableLoadMore(loadMoreEnabled);

            if (getFirstPageData) {
                // setup always passes true, so it always applies spacing with null.
                setSpacing(null);
            }
            if (loadMoreEnabled) {
                this.adapter.setOnLoadMoreListener(new BaseListAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The increment comes before the request, so that request's response
                        // records the bumped number for the next one.
                        pageIndex++;
                        loadNextPage();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disposes whichever of the two stored requests is still active, and skips null or already
     * disposed ones.
     */
    public void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (nextPageDisposable != null && !nextPageDisposable.isDisposed()) {
            nextPageDisposable.dispose();
        }
    }

    /**
     * Only a non-empty page produces page args; a null or empty array clears them.
     */
    protected void updatePageArgs(boolean firstPage, JSONArray listArray) {
        if (listArray != null && listArray.size() > 0) {
            pageArgs.clear();
            // The last item of the page is the one handed to the callback.
            JSONObject jsonObject = listArray.getJSONObject(listArray.size() - 1);
            // 添加分页参数
            pageArgs.add("page");
            pageArgs.add(pageIndex + "");

            if (pageParamsCallback != null) {
                pageParamsCallback.onPageChanged(firstPage, jsonObject, pageArgs);
            }
        } else {
            pageArgs.clear();
        }
    }

    public void setFirstPageListener(FirstPageListener firstPageListener) {
        this.firstPageListener = firstPageListener;
    }

    /**
     * init passes null here when getFirstPageData is true, and SpacingHelper decides what null
     * means.
     */
    public void setSpacing(ListSpacing spacing) {
        SpacingHelper.apply(recyclerView, spacing);
    }
}
