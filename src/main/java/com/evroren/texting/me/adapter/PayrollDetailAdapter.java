/*
 * Shows payroll detail sections: a title, a total amount and a nested list of child lines, each
 * child inflated into a LinearLayout for every bind. Amounts get a dollar sign placed after any
 * minus sign. The optional click listener from the two-argument constructor drives a "see more"
 * icon, which appears only for sections whose bean reports audit conversations.
 */
package com.evroren.texting.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.texting.R;
import com.evroren.texting.me.bean.PayrollDetailChildBean;
import com.evroren.texting.me.bean.PayrollDetailListChildBean;

import java.util.List;

public class PayrollDetailAdapter extends BaseRecyclerAdapter<PayrollDetailAdapter.PayrollDetailViewHolder, PayrollDetailChildBean> {
    private final Context mContext;
    /**
     * Stays null with the one-argument constructor. In that case the see-more icon is never shown.
     */
    private View.OnClickListener clickListener;

    public PayrollDetailAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public PayrollDetailAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.mContext = context;
        this.clickListener = clickListener;
    }

    class PayrollDetailViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, contentView;
        LinearLayout contentLayout;
        ImageView seeMoreView;

        public PayrollDetailViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.rv_content);
            seeMoreView = (ImageView) itemView.findViewById(R.id.img_see_more);
        }
    }

    @Override
    public PayrollDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payroll_detail, parent, false);
        return new PayrollDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PayrollDetailViewHolder holder, @SuppressLint("RecyclerView") int position) {
        PayrollDetailChildBean bean = data.get(position);
        holder.titleView.setText(bean.getTitle());
        // The float amount is printed with Float's toString: 12.5 gives "$12.5" and 10 gives
        // "$10.0". A negative -3.5 becomes "-3.5" and then "-$3.5".
        float amount = bean.getAmount();
        if (amount >= 0) {
            holder.contentView.setText("$" + amount);
        } else {
            // Negative amounts are shown as "-$x"
            holder.contentView.setText(String.valueOf(amount).replace("-", "-$"));
        }
        List<PayrollDetailListChildBean> list = bean.getChildren();
        // Clears the child rows from the holder's previous bind, so a recycled section does not
        // pile up old lines.
        holder.contentLayout.removeAllViews();
        if (null != list && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                View v = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_payroll_detail_child, null);
                TextView contentTitleView = (TextView) v.findViewById(R.id.tv_title);
                TextView contentView = (TextView) v.findViewById(R.id.tv_content);
                contentTitleView.setText(list.get(i).getTitle());
                String content = list.get(i).getAmount();
                // A null or empty child amount hides its text. The other branch makes it visible
                // again for recycled rows.
                if (TextUtils.isEmpty(content)) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    // Child amounts are strings. "20" becomes "$20". "-5" becomes "-$5" because
                    // every '-' is replaced, not just the first one.
                    if (!content.contains("-")) {
                        content = String.format("$%s", content);
                    } else {
                        content = content.replace("-", "-$");
                    }
                    contentView.setText(content);
                }
                holder.contentLayout.addView(v);
            }
        }
        // The icon is shown and clickable only when the section has audit conversations and a
        // listener was given. Otherwise its click listener is cleared. The one shared listener
        // receives only the clicked view, not a position.
        boolean showSeeMore = bean.isHas_audit_convos() && clickListener != null;
        holder.seeMoreView.setVisibility(showSeeMore ? View.VISIBLE : View.GONE);
        holder.seeMoreView.setOnClickListener(showSeeMore ? clickListener : null);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id, so an id follows the slot, not the entry.
        return position;
    }
}
