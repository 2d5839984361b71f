// Stand-in for the IM cloud SDK's UI kit title bar (io.rong.imkit.widget.TitleBar), which is not
// served: back, title (or "typing…" in its place) and a right-hand action.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private final ImageView leftView;
    private final TextView middleView;
    private final TextView typingView;
    private final ImageView rightView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(48);
        leftView = new ImageView(context);
        leftView.setImageResource(android.R.drawable.ic_media_previous);
        addView(leftView, new LayoutParams(size, size));
        middleView = new TextView(context);
        middleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        middleView.setGravity(Gravity.CENTER);
        addView(middleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        typingView = new TextView(context);
        typingView.setGravity(Gravity.CENTER);
        typingView.setVisibility(GONE);
        addView(typingView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = new ImageView(context);
        rightView.setImageResource(android.R.drawable.ic_menu_more);
        addView(rightView, new LayoutParams(size, size));
        leftView.setOnClickListener(v -> {
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).onBackPressed();
            }
        });
    }

    public View getMiddleView() {
        return middleView;
    }

    public View getTypingView() {
        return typingView;
    }

    public View getRightView() {
        return rightView;
    }

    public void setTitle(String title) {
        middleView.setText(title);
    }

    public void setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the typing text (a string resource) in place of the title. */
    public void setTyping(int textRes) {
        typingView.setText(textRes);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
