/*
 * Lists unfinished quizzes, each with a title, a description and a button that opens the quiz URL
 * in NewWebActivity. onBindViewHolder fills the two texts from the inherited data list and sets
 * the button's click handler for that bean. The button is always shown, and the URL is checked
 * only when it is tapped.
 */
package com.evroren.texting.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.webcontainer.NewWebActivity;
import com.evroren.texting.R;
import com.evroren.texting.me.bean.QuizzesUnFinishBean;

public class QuizzesUnFinishAdapter extends BaseRecyclerAdapter<QuizzesUnFinishAdapter.QuizzesUnFinishViewHolder, QuizzesUnFinishBean> {
    Context mContext;

    class QuizzesUnFinishViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, descriptionView;
        LinearLayout goView;

        public QuizzesUnFinishViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_describe);
            goView = (LinearLayout) itemView.findViewById(R.id.ll_go);
        }
    }

    @Override
    public QuizzesUnFinishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_quizzes_un, parent, false);
        return new QuizzesUnFinishViewHolder(view);
    }

    public QuizzesUnFinishAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(QuizzesUnFinishViewHolder holder, @SuppressLint("RecyclerView") int position) {
        QuizzesUnFinishBean bean = data.get(position);
        holder.titleView.setText(bean.getTitle());
        holder.descriptionView.setText(bean.getDescription());
        // Set on every bind, so a recycled row's button opens the entry it currently shows.
        holder.goView.setOnClickListener(v -> openUnfinishedQuiz(bean, v));

    }

    /**
     * A null or empty URL makes the tap do nothing. Otherwise the URL goes to NewWebActivity as
     * the "url" extra, started from the context given to the constructor.
     */
    private void openUnfinishedQuiz(QuizzesUnFinishBean bean, View v) {
        if (!TextUtils.isEmpty(bean.getUrl())) {
            Intent intent = new Intent(mContext, NewWebActivity.class);
            intent.putExtra("url", bean.getUrl());
            mContext.startActivity(intent);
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
