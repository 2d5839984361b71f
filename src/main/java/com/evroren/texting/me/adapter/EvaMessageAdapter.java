/*
 * Shows a list of HTML strings, each parsed into styled text in a TextView whose links are
 * restyled. Binding converts the HTML with Html.fromHtml and copies it into a
 * SpannableStringBuilder. It then overlays every URLSpan with a ClickableSpan drawn in a fixed
 * blue without underline. Taps on the text go to the base class's onItemClickListener with the row
 * position.
 */
package com.evroren.texting.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.texting.R;

public class EvaMessageAdapter extends BaseRecyclerAdapter<EvaMessageAdapter.EvaMessageViewHolder, String> {

    Context context4;
    public EvaMessageAdapter(Context context) {
        super(context);
        this.context4 = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
    public void onBindViewHolder(EvaMessageViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String item = data.get(position);

        // An empty or null string ends binding before any click listener or text is set.
        if(TextUtils.isEmpty(item)){
            return;
        }else {
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    if (onItemClickListener != null) {
                        // The position reported is the one captured when this row was bound.
                        onItemClickListener.onItemClick( v, position);
                    }
                }
            });
        }

        CharSequence htmlSpannable = Html.fromHtml(item);
        SpannableStringBuilder htmlSpannableStringBuilder = new SpannableStringBuilder(htmlSpannable);
        // The span search runs over the whole text, from 0 to its length.
        URLSpan[] urlSpans = htmlSpannableStringBuilder.getSpans(0, htmlSpannable.length(), URLSpan.class);

        for (URLSpan urlSpan : urlSpans) {
            applyUrlSpan(htmlSpannableStringBuilder, urlSpan);
        }
        holder.textView.setText(htmlSpannableStringBuilder);
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }



    @Override
    public EvaMessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflation uses the base class's context field; context4 is the same object stored by
        // this subclass.
        View view = LayoutInflater.from(context).inflate(R.layout.item_eva_message, viewGroup,false);
        return new EvaMessageViewHolder(view);
    }

    class EvaMessageViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView timeView;

        public EvaMessageViewHolder(View itemView) {
            super(itemView);
             textView = (TextView) itemView.findViewById(R.id.tv_eva_text);
             timeView = (TextView) itemView.findViewById(R.id.tv_eva_time);
        }
    }

    /**
     * The new span copies the URLSpan's start, end and flags, so it covers exactly the link text
     * and follows the same span rules; the URLSpan itself is left in place.
     */
    private void applyUrlSpan(SpannableStringBuilder htmlSpannableStringBuilder, URLSpan url) {
        int start = htmlSpannableStringBuilder.getSpanStart(url);
        int end = htmlSpannableStringBuilder.getSpanEnd(url);
        int flags = htmlSpannableStringBuilder.getSpanFlags(url);
        ClickableSpan spn = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Log.d( "common dialog ", "on url click...");
                url.getURL();

            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Turns the underline off and sets the link color whenever this span is drawn.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#32A4DF"));//设置文本颜色

            }
        };
        htmlSpannableStringBuilder.setSpan(spn, start, end, flags);
    }
}
