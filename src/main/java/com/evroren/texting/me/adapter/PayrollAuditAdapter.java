/*
 * Shows payroll audit conversation rows: user, model, reasons, amount and business date. Each
 * field is turned into text by TextFormatter, and the user and model names are wrapped in string
 * resources. The divider and the bottom spacing are hidden only on the last row. The holder is a
 * static nested class with final view fields, all looked up once in its constructor.
 */
package com.evroren.texting.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.texting.R;
import com.evroren.texting.me.bean.PayrollAuditItemBean;
import com.evroren.texting.me.TextFormatter;

public class PayrollAuditAdapter extends BaseRecyclerAdapter<PayrollAuditAdapter.PayrollAuditViewHolder, PayrollAuditItemBean> {

    public PayrollAuditAdapter(Context context) {
        super(context);
    }

    @Override
    public PayrollAuditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payroll_audit_convo, parent, false);
        return new PayrollAuditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PayrollAuditViewHolder holder, @SuppressLint("RecyclerView") int position) {
        PayrollAuditItemBean bean = data.get(position);
        // trimOrDash runs before the name is placed into the payroll_audit_user string resource.
        // The model line works the same way with its own resource.
        holder.userView.setText(context.getString(R.string.payroll_audit_user, TextFormatter.trimOrDash(bean.getUserName())));
        holder.modelView.setText(context.getString(R.string.payroll_audit_model, TextFormatter.trimOrDash(bean.getModelName())));
        holder.reasonsView.setText(TextFormatter.formatReasons(bean.getReasons()));
        holder.amountView.setText(TextFormatter.formatMoney(bean.getSalaryAudit()));
        holder.dateView.setText(TextFormatter.formatDate(bean.getBizDate()));
        // Only the row at data.size() - 1 hides both the divider and the spacing. Every other row
        // sets them visible again, so a recycled former last row gets them back.
        boolean isLast = position == data.size() - 1;
        holder.dividerView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        holder.bottomSpaceView.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Static, so each holder keeps no reference to the enclosing adapter. It only needs the item
     * view.
     */
    static class PayrollAuditViewHolder extends RecyclerView.ViewHolder {
        final TextView userView;
        final TextView modelView;
        final TextView reasonsView;
        final TextView amountView;
        final TextView dateView;
        final View dividerView;
        final View bottomSpaceView;

        PayrollAuditViewHolder(View itemView) {
            super(itemView);
            userView = (TextView) itemView.findViewById(R.id.tv_user);
            modelView = (TextView) itemView.findViewById(R.id.tv_model);
            reasonsView = (TextView) itemView.findViewById(R.id.tv_reasons);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            dividerView = itemView.findViewById(R.id.view_divider);
            bottomSpaceView = itemView.findViewById(R.id.view_divider_bottom_space);
        }
    }
}
