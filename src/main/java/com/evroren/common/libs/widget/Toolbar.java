/*
 * A title bar built on FrameLayout from XML attributes. It can hold a back button on the left, an
 * action on the right and a bold centered title. The action is an icon or text, with the icon
 * chosen when both are given. The constructor reads statusBarHeight before adding any child
 * because the addView override pushes every child with margin params down by that height.
 * onMeasure adds the same height to the bar's own height, so the content sits below the status
 * bar. The created children carry the ids mBackButton, mActionButton and mTitleView for lookup
 * from outside.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroren.common.libs.R;
import com.evroren.common.libs.utils.StatusBarUtils;

public class Toolbar extends FrameLayout {
    /**
     * Stays 0 when attrs is null or the statusBar attribute is false. In that case the bar neither
     * grows nor shifts its children.
     */
    private int statusBarHeight = 0;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int backButton = 0;
        String title = null;
        int titleColor = 0;
        int actionTextRes = 0;
        String actionText = null;
        ColorStateList actionTextColor = null;
        if (attrs != null) {
            TypedArray ta = null;
            try {
                ta = context.obtainStyledAttributes(attrs, R.styleable.Toolbar);
                if (ta.getBoolean(R.styleable.Toolbar_statusBar, true)) {
                    statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
                }
                // 0 means no back button, 1 means the light icon and 2 means the dark icon. Any
                // other value adds nothing.
                backButton = ta.getInt(R.styleable.Toolbar_backButton, 0);
                title = ta.getString(R.styleable.Toolbar_title);
                titleColor = ta.getColor(R.styleable.Toolbar_titleTextColor, 0);
                actionTextRes = ta.getResourceId(R.styleable.Toolbar_actionIcon, 0);
                actionText = ta.getString(R.styleable.Toolbar_actionText);
                actionTextColor = ta.getColorStateList(R.styleable.Toolbar_actionTextColor);
            } catch (Exception ignore) {
            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }
        }
        if (backButton == 1) addBackButton(false);
        else if (backButton == 2) addBackButton(true);
        if (actionTextRes != 0) addActionIcon(actionTextRes);
        else if (actionText != null) addActionText(actionText, actionTextColor);
        // The title is added last, so FrameLayout draws it above the side buttons where they
        // overlap.
        if (title != null) addTitle(title, titleColor);
    }

    /**
     * action动作
     */
    private void addActionIcon(int actionIcon) {
        ImageButton actionButton = new ImageButton(getContext());
        actionButton.setId(R.id.mActionButton);
        actionButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Removes the default button background, leaving only the icon and its padding.
        actionButton.setBackgroundResource(0);
        actionButton.setImageResource(actionIcon);
        int padding = getResources().getDimensionPixelOffset(R.dimen.qb_px_30);
        actionButton.setPadding(padding, 0, padding, 0);
        // MATCH_PARENT height fills the bar below the status-bar margin and keeps the icon
        // vertically centered.
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.RIGHT;
        addView(actionButton, flp);
    }

    /**
     * action动作
     */
    private void addActionText(String actionText, ColorStateList colorStateList) {
        TextView actionTextButton = new TextView(getContext());
        // Shares the id of the icon variant; the constructor adds at most one of the two.
        actionTextButton.setId(R.id.mActionButton);
        actionTextButton.setText(actionText);
        actionTextButton.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelOffset(R.dimen.qb_px_30);
        actionTextButton.setPadding(padding, 0, padding, 0);
        actionTextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.qb_px_32));
        // With no actionTextColor attribute, the text is white.
        if (colorStateList == null) {
            actionTextButton.setTextColor(Color.WHITE);
        } else {
            actionTextButton.setTextColor(colorStateList);
        }
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.RIGHT;
        addView(actionTextButton, flp);
    }

    /**
     * 添加后退按钮
     */
    private void addBackButton(boolean dark) {
        ImageButton backButton = new ImageButton(getContext());
        backButton.setId(R.id.mBackButton);
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backButton.setBackgroundResource(0);
        // dark=true comes from backButton=2.
        backButton.setImageResource(dark ? R.drawable.sy_w_icon_back_dark : R.drawable.sy_w_icon_back_light);
        int padding = getResources().getDimensionPixelOffset(R.dimen.qb_px_30);
        backButton.setPadding(padding, 0, padding, 0);
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.LEFT;
        addView(backButton, flp);
    }

    /**
     * title
     */
    private void addTitle(String title, int titleColor) {
        TextView titleView = new TextView(getContext());
        titleView.setId(R.id.mTitleView);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.qb_px_36));
        titleView.getPaint().setFakeBoldText(true);
        // A title color of 0, either unset or transparent, falls back to black.
        titleView.setTextColor(titleColor == 0 ? Color.BLACK : titleColor);
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centered over the full bar width, regardless of which side buttons are present.
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(titleView, flp);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children whose params are null or not MarginLayoutParams get no status-bar offset. The
        // params object itself is modified.
        if (params != null && params instanceof MarginLayoutParams) {
            MarginLayoutParams mp = (MarginLayoutParams) params;
            mp.topMargin += statusBarHeight;
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height, such as a fixed layout_height, is taken as the content height.
        // Otherwise qb_px_98 is used. For example, exact 100px with a 24px status bar measures
        // 124px.
        if (specMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = getResources().getDimensionPixelOffset(R.dimen.qb_px_98);
        }
        height += statusBarHeight;
        // The spec is forced to EXACTLY so MATCH_PARENT children receive the full height including
        // the status bar.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
