/*
 * Base RecyclerView adapter that keeps its items in an ArrayList and pairs each change with a
 * RecyclerView notification. The move methods take an item out at a given position and put an item
 * back at the front, second place or a target index, then refresh the whole list. The click
 * listener is only stored here; subclasses decide when to call it.
 */
package com.evroren.common.libs.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<K extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<K> {

    protected ArrayList<T> data;
    protected OnItemClickListener onItemClickListener;
    protected Context context;
    /**
     * Always 0 in this class, so moveTo inserts at positionTo itself.
     */
    private int defaultPosition=0;

    public BaseRecyclerAdapter(Context context) {
        this.context=context;
        data = new ArrayList<T>();
    }

    public void add(T t) {
        insert(t, data.size());
    }

    /**
     * pos must be between 0 and the current size; other values throw IndexOutOfBoundsException
     * before any notification.
     */
    public void insert(T t, int pos) {
        data.add(pos, t);
        notifyItemInserted(pos);
    }

    public void insertAll(Collection<T> collection, int pos) {
        // A null or empty collection changes nothing.
        if (collection != null && collection.size() != 0) {
            int start = data.size();
            data.addAll(pos, collection);
            notifyItemRangeChanged(start, collection.size());
        }
    }

    public void addAll(List<T> tList) {
        insertAll(tList, data.size());
    }


    /**
     * Sends no notification; the caller must notify the adapter, or use clearAndNotify.
     */
    public void clear() {
        data.clear();
    }


    /**
     * Returns the live list, so changes made through it bypass the notifications.
     */
    public ArrayList<T> getData() {
        return data;
    }

    public void clearAndNotify() {
        data.clear();
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }


    /**
     * 将被点击在列表中的项移动到首位
     */

    public void moveToFirst(T t, int position) {
        // A negative position skips the removal. For [A, B, C] and moveToFirst(C, 2) the result is
        // [C, A, B]; if t is null only the removal happens, with no notification.
        if (position>=0){
            data.remove(position);
        }
        if (t==null){
            return;
        }
        data.add(0, t);
        notifyItemChanged(Math.max(position,0));
        notifyDataSetChanged();
    }

    public void moveToSecond(T t, int position) {
        if (position>=0){
            data.remove(position);
        }
        if (t==null){
            return;
        }
        // Index 1 needs at least one item left after the removal; for [A, B, C] and
        // moveToSecond(C, 2) the result is [A, C, B].
        data.add(1, t);
        notifyItemChanged(Math.max(position,1));
        notifyDataSetChanged();

    }
    /**
     * 将被点击在列表中的项移动到第 n 位
     */

    public void moveTo(T t, int position,int positionTo) {
        if (position>=0){
            data.remove(position);
        }
        if (t==null){
            return;
        }
        // For [A, B, C, D] and moveTo(D, 3, 1), D is removed to give [A, B, C] and reinserted at 1
        // to give [A, D, B, C].
        data.add(positionTo+defaultPosition, t);
        notifyItemChanged(Math.max(position,defaultPosition)+positionTo);
        notifyDataSetChanged();
    }

    public static interface OnItemClickListener {
        public void onItemClick(View itemView, int position);
    }


}
