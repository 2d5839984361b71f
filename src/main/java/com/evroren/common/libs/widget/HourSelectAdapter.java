/*
 * Shows hour values as selectable chips labelled with an h suffix and keeps one value highlighted.
 * Highlighting is decided by comparing each item with selectedValue. selectedPosition remembers
 * which row was last highlighted, so a tap can redraw just the old row and the new row instead of
 * the whole list.
 */
package com.evroren.common.libs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.R;
import com.evroren.common.libs.base.BaseRecyclerAdapter;

import java.util.Objects;

public class HourSelectAdapter extends BaseRecyclerAdapter<HourSelectAdapter.HourViewHolder, String> {

    /**
     * Value of the highlighted item; it is matched by equality, so duplicate values in the data
     * are all highlighted.
     */
    private String selectedValue;
    /**
     * Row index last marked as selected, or -1 while it is not yet known.
     */
    private int selectedPosition = -1;
    public HourSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public HourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_visible_hours_select, parent, false);
        return new HourViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HourViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final String item = data.get(position);
        if (Objects.equals(item, selectedValue)) {
            holder.container.setBackgroundResource(R.drawable.bg_e2e_round_6);
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.txt_576));
        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.txt_10131B));
            holder.container.setBackgroundResource(R.drawable.bg_f2f_round_6);
        }
        // An item 3 gets the label 3h.
        holder.label.setText(String.format("%sh", item));

        holder.container.setOnClickListener(v -> onItemSelected(item, position, v));
    }

    private void onItemSelected(String item, int position, View view) {
        // On the first tap the old row is found from selectedValue; indexOf gives -1 when the
        // value is not in the data, and then no old row is refreshed. E.g. data 1, 2, 3 with
        // selectedValue 2 set beforehand: tapping row 0 looks up index 1, refreshes rows 0 and 1,
        // then stores 0.
        if (selectedPosition == -1)
            selectedPosition = data.indexOf(selectedValue);
        selectedValue = item;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, position);
        }

        notifyItemChanged(position);
        if (selectedPosition != -1)
            notifyItemChanged(selectedPosition);

        selectedPosition = position;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getSelectedValue() {
        return selectedValue;
    }
    /**
     * Only stores the value and redraws no row, so call it before the adapter is attached or
     * refresh the adapter afterwards.
     */
    public void setSelectedValue(String value) {
        selectedValue = value;
    }

    class HourViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        View container;

        public HourViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.tv_name);
            container = view.findViewById(R.id.ll_contain);
        }
    }
}
