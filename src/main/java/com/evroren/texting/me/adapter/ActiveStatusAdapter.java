/*
 * Binds ItemInfo rows into a RecyclerView list that mixes title rows and per-day status rows,
 * choosing the kind for each item in onBindViewHolder. A row whose index is 1 shows only its
 * description as a title. Every other row shows its label as a day, with a status icon picked from
 * its count and an optional connecting line. Each branch sets the visibility of every view it
 * touches, so a holder recycled from the other kind of row is fully reset.
 */
package com.evroren.texting.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.texting.R;
import com.evroren.texting.me.bean.ItemInfo;

public class ActiveStatusAdapter extends BaseRecyclerAdapter<ActiveStatusAdapter.ActiveStatusViewHolder, ItemInfo> {

    /**
     * Context kept by this subclass for the color lookup in the default status branch; inflation
     * uses the base class's context field.
     */
    Context context2;
    public ActiveStatusAdapter(Context context) {
        super(context);
        this.context2 = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, so an item's id changes whenever rows shift.
        return i;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(ActiveStatusViewHolder holder, @SuppressLint("RecyclerView") int position) {

        ItemInfo itemInfo = data.get(position);
        // Only index 1 marks a title row; any other value, such as 0 or 2, goes to the day-row
        // branch.
        if(itemInfo.getIndex() == 1){
            holder.titleView.setText(itemInfo.getDescription());
            holder.titleView.setVisibility( View.VISIBLE );
            holder.dayView.setVisibility( View.GONE );
            holder.statusView.setVisibility( View.GONE );
            // Title rows hide the line too, since a recycled holder may still show it from a
            // count-2 row.
            holder.lineView.setVisibility( View.GONE );
        }else{
            holder.titleView.setVisibility( View.GONE );
            holder.dayView.setVisibility( View.VISIBLE );
            holder.statusView.setVisibility( View.VISIBLE );

            holder.dayView.setText(itemInfo.getLabel());
            // Counts 0, 1 and 2 share the purple day text and differ only in icon, and only 2
            // shows the line. Any other count, for example 3 or -1, gets the default icon and
            // black text read from resources through context2.
            switch (itemInfo.getCount()){
                case 0://未完成
                    holder.statusView.setImageResource(R.drawable.ic_active_status_unfinish);
                    holder.lineView.setVisibility(View.GONE);
                    holder.dayView.setTextColor(Color.parseColor("#773BF9"));
                    break;
                case 1://已完成
                    holder.statusView.setImageResource(R.drawable.ic_active_status_finish);
                    holder.lineView.setVisibility(View.GONE);
                    holder.dayView.setTextColor(Color.parseColor("#773BF9"));
                    break;
                case 2://当前
                    holder.statusView.setImageResource(R.drawable.ic_active_status_today);
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.dayView.setTextColor(Color.parseColor("#773BF9"));
                    break;
                default:
                    holder.statusView.setImageResource(R.drawable.ic_active_status_defalut);
                    holder.lineView.setVisibility(View.GONE);
                    holder.dayView.setTextColor(ContextCompat.getColor(context2, R.color.black));
                    break;
            }
        }

    }

    @Override
    public ActiveStatusViewHolder onCreateViewHolder(ViewGroup group, int position) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it, because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_active_status,group,false);
        return new ActiveStatusViewHolder(view);
    }

    class ActiveStatusViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dayView;
        ImageView statusView;
        View lineView;

        public ActiveStatusViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dayView = (TextView) itemView.findViewById(R.id.tv_day);
            statusView = (ImageView)itemView.findViewById(R.id.img_status);
            lineView = itemView.findViewById(R.id.view);
        }
    }
}
