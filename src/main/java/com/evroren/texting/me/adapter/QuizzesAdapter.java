/*
 * Lists submitted quizzes with a title, a score, the submission time and an optional button that
 * opens the quiz URL in NewWebActivity. The score color depends on whether the quiz was passed.
 * The button is shown only when the bean has a URL, and its click starts the web activity from the
 * adapter's stored context.
 */
package com.evroren.texting.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.utils.DateFormatter;
import com.evroren.common.libs.webcontainer.NewWebActivity;
import com.evroren.texting.R;
import com.evroren.texting.me.bean.QuizzesBean;

public class QuizzesAdapter extends BaseRecyclerAdapter<QuizzesAdapter.QuizzesViewHolder, QuizzesBean> {
    Context mContext;

    public QuizzesAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    class QuizzesViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, timeView, scoreView;
        LinearLayout goView;

        public QuizzesViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            goView = (LinearLayout) itemView.findViewById(R.id.ll_go);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
        }
    }

    @Override
    public QuizzesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_quizzes, parent, false);
        return new QuizzesViewHolder(view);
    }

    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(QuizzesViewHolder holder, @SuppressLint("RecyclerView") int position) {
        QuizzesBean bean = data.get(position);
        holder.titleView.setText(bean.getTitle());
        holder.scoreView.setText(bean.getScore());
        // The submission timestamp is multiplied by 1000L before formatting. The long literal
        // makes the product a long: if the getter returned an int, 1,700,000,000 × 1000 would
        // overflow int range.
        holder.timeView.setText(DateFormatter.formatDateTime(bean.getSubmitted_at_timestamp() * 1000L));
        // One fixed color marks a passed quiz and another marks all others. Both branches set it,
        // so recycled rows are restyled.
        if (bean.isPassed()) {
            holder.scoreView.setTextColor(Color.parseColor("#52C41A"));
        } else {
            holder.scoreView.setTextColor(Color.parseColor("#FF8159"));
        }
        // A null or empty URL hides the button. With a URL, the click handler is set again on
        // every bind, bound to this bean.
        if (TextUtils.isEmpty(bean.getUrl())) {
            holder.goView.setVisibility(View.GONE);
        } else {
            holder.goView.setVisibility(View.VISIBLE);
            holder.goView.setOnClickListener(v -> openQuizPage(bean, v));
        }
    }

    /**
     * Passes the bean's URL to NewWebActivity as the "url" extra and starts it from the context
     * given to the constructor.
     */
    private void openQuizPage(QuizzesBean bean, View v) {
        Intent intent = new Intent(mContext, NewWebActivity.class);
        intent.putExtra("url", bean.getUrl());
        mContext.startActivity(intent);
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
