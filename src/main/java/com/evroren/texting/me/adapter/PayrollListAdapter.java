/*
 * Lists pay periods: each card shows the pay date, the period range, a status badge and the
 * salary. The pay status code selects the badge text, badge colors, card background and salary
 * color. Tapping a card sends the bean's id to the payroll detail route through ARouterManager.
 * Dates are formatted by DateFormatter, and negative salaries get the dollar sign after the minus.
 */
package com.evroren.texting.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.utils.DateFormatter;
import com.evroren.texting.R;
import com.evroren.texting.me.bean.PayrollListBean;

import router.ARouterManager;

public class PayrollListAdapter extends BaseRecyclerAdapter<PayrollListAdapter.PayrollListViewHolder, PayrollListBean> {
    /**
     * Context used to resolve the badge and salary colors with ContextCompat.
     */
    Context mContext;

    class PayrollListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, timeView, scoreView, salaryView;
        LinearLayout background;

        public PayrollListViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            background = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            salaryView = (TextView) itemView.findViewById(R.id.tv_salary);
        }
    }

    public PayrollListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public PayrollListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payroll, parent, false);
        return new PayrollListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PayrollListViewHolder holder, @SuppressLint("RecyclerView") int position) {
        PayrollListBean bean = data.get(position);
        // Builds a header such as "Payday: <date>" from the formatted pay date.
        holder.nameView.setText(String.format("Payday: %s", DateFormatter.formatDate(bean.getPay_date())));
        // The period start and end are joined with an em dash and no spaces.
        holder.timeView.setText(String.format("%s\u2014%s", DateFormatter.formatDate(bean.getPay_period_start()), DateFormatter.formatDate(bean.getPay_period_end())));
        // Status codes: 0 is Pending, 1 is Paid and 4 is No payout. Any other value, such as 2 or
        // 3, falls to Failed. Every branch sets all five styles, because recycled cards keep the
        // previous style. Only No payout greys the salary text.
        if (bean.getPay_status() == 0) {
            holder.scoreView.setText("Pending");
            holder.scoreView.setTextColor(ContextCompat.getColor(mContext, R.color.txt_fb9));
            holder.scoreView.setBackgroundResource(R.drawable.shap_payroll_pending);
            holder.background.setBackgroundResource(R.drawable.ic_payroll_list_bg_pending);
            holder.salaryView.setTextColor(ContextCompat.getColor(mContext, R.color.black_ad));
        } else if (bean.getPay_status() == 1) {
            holder.scoreView.setText("Paid");
            holder.scoreView.setTextColor(ContextCompat.getColor(mContext, R.color.txt_5fd));
            holder.scoreView.setBackgroundResource(R.drawable.shap_payroll_paid);
            holder.background.setBackgroundResource(R.drawable.ic_payroll_list_bg_paid);
            holder.salaryView.setTextColor(ContextCompat.getColor(mContext, R.color.black_ad));
        } else if (bean.getPay_status() == 4) {
            holder.scoreView.setText("No payout");
            holder.scoreView.setTextColor(ContextCompat.getColor(mContext, R.color.txt_a9a));
            holder.scoreView.setBackgroundResource(R.drawable.shap_payroll_payout);
            holder.background.setBackgroundResource(R.drawable.shape_payroll_payout_bg);
            holder.salaryView.setTextColor(ContextCompat.getColor(mContext, R.color.txt_a9a));
        } else {
            holder.scoreView.setText("Failed");
            holder.scoreView.setTextColor(ContextCompat.getColor(mContext, R.color.txt_ff5));
            holder.scoreView.setBackgroundResource(R.drawable.shap_payroll_failed);
            holder.background.setBackgroundResource(R.drawable.ic_payroll_list_bg_failed);
            holder.salaryView.setTextColor(ContextCompat.getColor(mContext, R.color.black_ad));
        }
        // Non-negative salaries are printed through "$%s", so 100.5 gives "$100.5". A negative
        // value that prints as -20 becomes "-$20".
        if (bean.getSalary() >= 0) {
            holder.salaryView.setText(String.format("$%s", bean.getSalary()));
        } else {
            // Negative salaries are shown as "-$x"
            String value = String.valueOf(bean.getSalary()).replace("-", "-$");
            holder.salaryView.setText(value);
        }
        // The lambda captures this bind's bean, so a recycled card opens the entry it currently
        // shows.
        holder.background.setOnClickListener(v -> openDetail(bean, v));
    }

    /**
     * Does nothing when the id is null or empty. Otherwise it navigates to the detail route and
     * passes the id under the key "payroll_id".
     */
    private static void openDetail(PayrollListBean bean, View v) {
        if (!TextUtils.isEmpty(bean.getId())) {
            ARouterManager.getInstance().build("/me/payroll_detail_activity").withString("payroll_id", bean.getId()).navigation();
        }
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
