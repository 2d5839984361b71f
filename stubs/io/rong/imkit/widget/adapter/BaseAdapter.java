// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.widget.adapter.BaseAdapter), which is not
// served: a RecyclerView adapter over a list, with an empty view (shown while the list is empty),
// foot views after the rows, and row clicks handed to an OnItemClickListener.
package io.rong.imkit.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_FOOT = -2;

    protected List<T> mDataList = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;
    private int emptyLayoutId;
    private final List<View> footViews = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        boolean onItemLongClick(View view, ViewHolder holder, int position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setEmptyView(int layoutId) {
        this.emptyLayoutId = layoutId;
    }

    public void addFootView(View view) {
        footViews.add(view);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataList;
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    public void setDataCollection(List<T> data) {
        mDataList = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return mDataList.isEmpty() && emptyLayoutId != 0;
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : mDataList.size() + footViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) return TYPE_EMPTY;
        return position < mDataList.size() ? TYPE_ITEM : TYPE_FOOT - (position - mDataList.size());
    }

    /** The row view for one item. */
    protected abstract View onCreateItemView(ViewGroup parent);

    /** Fills the row at position with item. */
    protected abstract void onBindItem(ViewHolder holder, T item, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new ViewHolder(parent.getContext(),
                    LayoutInflater.from(parent.getContext()).inflate(emptyLayoutId, parent, false));
        }
        if (viewType <= TYPE_FOOT) {
            View foot = footViews.get(TYPE_FOOT - viewType);
            if (foot.getParent() instanceof ViewGroup) {
                ((ViewGroup) foot.getParent()).removeView(foot);
            }
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(foot);
            return new ViewHolder(parent.getContext(), frame);
        }
        return new ViewHolder(parent.getContext(), onCreateItemView(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_ITEM) return;
        onBindItem(holder, mDataList.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> mOnItemClickListener != null
                && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
    }
}
