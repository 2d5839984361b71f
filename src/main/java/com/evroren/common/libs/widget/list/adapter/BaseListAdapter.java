/*
 * Keeps its own copy of the items and maps adapter positions onto header, empty and item rows.
 * Position 0 is the header when one is set; the remaining rows are either one empty row or one row
 * per item. The empty row appears only after setData or showError has marked a result and an
 * EmptyView is set. Binding the last item calls requestLoadMore, which sets flags that only the
 * loadMore calls and setData clear, so the owner must report every page back.
 */
package com.evroren.common.libs.widget.list.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import emptyview.EmptyView;
import list_item_adapter.BaseViewHolder;

/**
 * A list adapter over one item layout, with an optional header, an empty/error view and
 * load-more: when the last item is bound and more may follow, the load-more listener is called
 * once until the caller reports the page with loadMoreComplete, loadMoreFail or loadMoreEnd.
 *
 * @param <T>  item type
 * @param <VH> holder type
 */
public abstract class BaseListAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Header and empty types are large constants so they cannot collide with TYPE_ITEM, the only
     * type that item rows use.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 0x10000001;
    private static final int TYPE_EMPTY = 0x10000002;

    protected Context mContext;
    protected RecyclerView mRecyclerView;

    @LayoutRes
    private final int layoutResId;
    /**
     * setData copies the caller's list into this one. getData returns this list itself, so editing
     * it directly skips the change notifications.
     */
    private final List<T> data = new ArrayList<>();

    private View headerView;
    private EmptyView emptyView;
    /** True once a result (or an error) has come in, so an empty list may show the empty view. */
    private boolean resultShown;

    /**
     * Load-more stays off until setEnableLoadMore(true) is called.
     */
    private boolean loadMoreEnabled;
    /**
     * Set when the listener call is posted, so rebinding the last item during the same page does
     * not call it again.
     */
    private boolean loadingMore;
    private boolean loadMoreEnded;
    private LoadMoreListener loadMoreListener;

    public BaseListAdapter(RecyclerView recyclerView, @LayoutRes int layoutResId) {
        this.mRecyclerView = recyclerView;
        this.mContext = recyclerView.getContext();
        this.layoutResId = layoutResId;
    }

    /** Binds one item; isLast is true for the last item of the list. */
    protected abstract void convertData(VH holder, T data, int position, boolean isLast);

    /** Binds the header view, when there is one. */
    protected void convertHeader(VH holder) {
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Even a null or empty list counts as a result, so the empty row can show.
        resultShown = true;
        loadingMore = false;
        // A refresh clears loadMoreEnded, so paging opens again after loadMoreEnd.
        loadMoreEnded = false;
        notifyDataSetChanged();
    }

    /** Replaces the list when refresh is true, else appends to it. */
    public void setData(List<T> list, boolean refresh) {
        if (refresh) {
            setData(list);
        } else {
            addData(list);
        }
    }

    public void clearData() {
        // resultShown keeps its value, so once a result has come in, an emptied list shows the
        // empty row when an EmptyView is set.
        data.clear();
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        // Null or empty pages are ignored and trigger no notification.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The insert position counts the header row. Example: with a header and 10 items, new rows
        // start at position 11.
        int start = getHeaderCount() + data.size();
        // Checked before adding: if the empty row is on screen, a range insert would leave it in
        // place, so the whole list is redrawn instead.
        boolean wasShowingEmpty = isShowingEmpty();
        data.addAll(list);
        if (wasShowingEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, list.size());
        }
    }

    /** A failed first page: an empty list then shows the empty view. */
    public void showError() {
        // Unlike setData, this keeps the items and loadMoreEnded as they are.
        resultShown = true;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void loadMoreFail() {
        // Clears only the in-flight flag, so the next bind of the last item asks for the page
        // again.
        loadingMore = false;
    }

    /** No more pages; the listener is not called again until new data is set. */
    public void loadMoreEnd(boolean gone) {
        loadingMore = false;
        loadMoreEnded = true;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
    }

    public void addHeaderView(View view) {
        // Only one header is kept; a second call replaces the first.
        headerView = view;
        notifyDataSetChanged();
    }

    /** The header view, or null when there is none. */
    public View getHeaderLayout() {
        return headerView;
    }

    /** Inflates a layout for use as a header, without attaching it. */
    public View getItemView(@LayoutRes int layout, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    private boolean isShowingEmpty() {
        // All three conditions must hold, so an empty list before any result shows nothing at all.
        return data.isEmpty() && resultShown && emptyView != null;
    }

    @Override
    public int getItemCount() {
        // Example: a header, no items, a result shown and an EmptyView set give 2 rows, the header
        // and the empty row.
        return getHeaderCount() + (isShowingEmpty() ? 1 : data.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        return isShowingEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // The single header view may still be attached to an earlier holder's parent. A view
            // can have only one parent, so it is detached first.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            view = headerView;
        } else if (viewType == TYPE_EMPTY) {
            view = createEmptyView(parent);
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        }
        // Every holder is created as a BaseViewHolder whatever VH is, so the unchecked cast holds
        // only when VH is BaseViewHolder itself.
        return (VH) new BaseViewHolder(view);
    }

    private View createEmptyView(ViewGroup parent) {
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        // 48dp converted to pixels by screen density, e.g. 144px at density 3.
        int padding = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setText(emptyView.getText());
        // 0 means no drawable resource, so only the text shows.
        if (emptyView.getDrawableRes() != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, emptyView.getDrawableRes(), 0, 0);
        }
        return textView;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            convertHeader(holder);
            return;
        }
        if (type == TYPE_EMPTY) {
            // The empty row is fully built in createEmptyView, so binding has nothing to do.
            return;
        }
        int index = position - getHeaderCount();
        // index counts items only, so the header does not shift it.
        boolean isLast = index == data.size() - 1;
        convertData(holder, data.get(index), index, isLast);
        if (isLast) {
            requestLoadMore();
        }
    }

    private void requestLoadMore() {
        // Any one of these stops the call: load-more disabled, a page in flight, paging ended, or
        // no listener.
        if (!loadMoreEnabled || loadingMore || loadMoreEnded || loadMoreListener == null) {
            return;
        }
        // Set before posting, so last-item binds that happen before the post runs do not queue a
        // second call.
        loadingMore = true;
        // Posted, since the listener may change the data while the list is laying out.
        mRecyclerView.post(() -> {
            // Checked again because the listener may have been cleared before the posted call
            // runs.
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        });
    }
}
