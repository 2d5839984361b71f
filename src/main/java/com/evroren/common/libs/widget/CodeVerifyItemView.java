/*
 * One cell of a verification-code input: it inflates a layout with a number text and a cursor
 * view, shows a value through setText, and while focused blinks the cursor by looping an alpha
 * animation that is cancelled when focus is lost or set again.
 */
package com.evroren.common.libs.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evroren.common.libs.R;

/**
 * 手机验证的验证码item view
 */
public class CodeVerifyItemView extends RelativeLayout {
    private TextView numberText;
    private View cursorView;
    private ObjectAnimator animator;
    private PropertyValuesHolder alphaHolder;

    public CodeVerifyItemView(Context context) {
        this(context, null);
    }

    public CodeVerifyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeVerifyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_view_mobile_verify, this);
        numberText = findViewById(R.id.tv_number);
        cursorView = findViewById(R.id.view_cursor);
        // Each cycle keeps the cursor opaque for 40%, fades it over the next 5% and hides it for
        // the rest; at 1500ms that is 600ms, 75ms and 825ms.
        alphaHolder = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0, 1),
                Keyframe.ofFloat(0.4f, 1),
                Keyframe.ofFloat(0.45f, 0),
                Keyframe.ofFloat(1, 0));
    }

    public void setFocus(boolean focused) {
        if (focused) {
            cursorView.setVisibility(VISIBLE);
            if (animator != null) {
                // Cancelling first keeps only one animator on the cursor when focus is set twice.
                animator.cancel();
            }
            animator = ObjectAnimator.ofPropertyValuesHolder(cursorView, alphaHolder);
            animator.setDuration(1500);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.start();
        } else {
            cursorView.setVisibility(INVISIBLE);
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }

    public void setText(String text) {
        numberText.setText(text);
    }

}
