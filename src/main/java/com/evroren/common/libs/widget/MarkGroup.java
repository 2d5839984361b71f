/*
 * Shows status marks as a horizontal row of small badge views built in code. Each setter except
 * addTop clears the row first and adds at most one label or icon, so these calls replace one
 * another, while addTop appends to whatever is already shown. After every change the group sets
 * itself GONE when it has no children and VISIBLE otherwise, and it starts out GONE until a mark
 * is added. Labels are built with empty text, so a mark shows only its icon and background.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.evroren.common.libs.R;

/**
 * 标记组内的自定义标记
 */
public class MarkGroup extends LinearLayout {

    public MarkGroup(Context context) {
        this(context, null);
    }

    public MarkGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Hidden from the start so an empty group takes no room.
        setVisibility(GONE);
    }

    /**
     * 创建新的图标
     *
     * @param resId 图标
     * @param bgId  背景
     */
    private ImageView createIconView(@DrawableRes int resId, @DrawableRes int bgId) {
        final ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Padding of qb_px_4 on every side insets the image within its box.
        final int padding = getDimenPixels(R.dimen.qb_px_4);
        icon.setPadding(padding, padding, padding, padding);
        // setSuperVip passes 0 here, and setBackgroundResource(0) leaves the icon with no
        // background.
        icon.setBackgroundResource(bgId);
        icon.setImageResource(resId);
        return icon;
    }

    /**
     * 创建新的标签
     *
     * @param textColorId 颜色
     * @param iconId      左边的图标，可以为0
     * @param bgId        背景
     */
    private TextView createLabel(String str, @ColorRes int textColorId, @DrawableRes int iconId, @DrawableRes int bgId) {
        TextView label = new TextView(getContext());
        label.setBackgroundResource(bgId);
        // Resolved with Resources.getColor without a theme; the same color also tints the icon
        // below.
        int textColor = getResources().getColor(textColorId);
        label.setText(str);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixels(R.dimen.qb_px_20));
        label.setTextColor(textColor);
        label.getPaint().setFakeBoldText(true);
        if (iconId != 0) {
            Drawable drawable = getResources().getDrawable(iconId);
            int w = getDimenPixels(R.dimen.qb_px_20);
            // Bounds are set by hand because setCompoundDrawables draws with the bounds as given,
            // here a qb_px_20 square matching the text size.
            drawable.setBounds(0, 0, w, w);
            drawable.setTint(textColor);
            label.setCompoundDrawables(drawable, null, null, null);
        }
        label.setGravity(Gravity.CENTER);
        // One qb_px_6 value serves as both the icon-to-text gap and the horizontal padding;
        // vertical padding is zero because the height comes from the layout params.
        final int padding = getDimenPixels(R.dimen.qb_px_6);
        label.setCompoundDrawablePadding(padding);
        label.setPadding(padding, 0, padding, 0);
        return label;
    }

    private int getDimenPixels(@DimenRes int dimenId) {
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        return getResources().getDimensionPixelOffset(dimenId);
    }

    private LayoutParams getMarkChildLayoutParams() {
        // The width wraps the label; the height is fixed at qb_px_32 so all marks line up.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, getDimenPixels(R.dimen.qb_px_32));
    }

    private LayoutParams getMarkChildLayoutParams2() {
        final int size = getDimenPixels(R.dimen.qb_px_32);
        return new LayoutParams(size, size);
    }

    /**
     * 添加置顶标记
     *
     * @param isShow 是否显示
     */
    public void addTop(boolean isShow) {
        if (isShow) {
            final LayoutParams lp = getMarkChildLayoutParams();
            // Because addTop does not clear the row, a mark already present gives a qb_px_10 gap
            // before this one; for example, after setSuperLike one child exists, so the margin
            // applies.
            lp.leftMargin = getChildCount() > 0 ? getDimenPixels(R.dimen.qb_px_10) : 0;
            addView(createLabel("", android.R.color.white, R.drawable.sy_icon_mark_top, R.drawable.wbg_mark_super_like), lp);
        }
        // addTop(false) adds nothing but still refreshes visibility, leaving an empty group GONE.
        setVisibility(getChildCount() <= 0 ? GONE : VISIBLE);
    }

    /**
     * 设置互相喜欢标记
     */
    public void setEachLike() {
        // Always ends with exactly one mark: a background-only label with no icon.
        removeAllViews();
        final LayoutParams lp = getMarkChildLayoutParams();
        lp.leftMargin = getChildCount() > 0 ? getDimenPixels(R.dimen.qb_px_10) : 0;
        addView(createLabel("", android.R.color.white, 0, R.drawable.wbg_mark_each_like), lp);
        setVisibility(getChildCount() <= 0 ? GONE : VISIBLE);
    }

    /**
     * 设置实名认证标记
     *
     * @param isShow 显示真名认证
     */
    public void setRealName(boolean isShow) {
        removeAllViews();
        // setRealName(false) leaves the row empty and hidden.
        if (isShow) {
            final LayoutParams lp = getMarkChildLayoutParams();
            lp.leftMargin = getChildCount() > 0 ? getDimenPixels(R.dimen.qb_px_10) : 0;
            addView(createLabel("", android.R.color.white, R.drawable.sy_icon_mark_name, R.drawable.wbg_mark_group_name), lp);
        }
        setVisibility(getChildCount() <= 0 ? GONE : VISIBLE);
    }

    /**
     * 设置超级赞标记
     */
    public void setSuperLike() {
        removeAllViews();
        final LayoutParams lp = getMarkChildLayoutParams();
        lp.leftMargin = getChildCount() > 0 ? getDimenPixels(R.dimen.qb_px_10) : 0;
        addView(createLabel("", android.R.color.white, R.drawable.sy_icon_mark_super_like, R.drawable.wbg_mark_super_like), lp);
        setVisibility(getChildCount() <= 0 ? GONE : VISIBLE);
    }

    /**
     * 设置是否超级会员
     *
     * @param isShow 是否显示
     */
    public void setSuperVip(boolean isShow) {
        removeAllViews();
        if (isShow) {
            // Wider than tall, qb_px_40 by qb_px_32, unlike the label marks, whose width wraps.
            final LayoutParams lp = new LayoutParams(getDimenPixels(R.dimen.qb_px_40), getDimenPixels(R.dimen.qb_px_32));
            lp.leftMargin = getChildCount() > 0 ? getDimenPixels(R.dimen.qb_px_10) : 0;
            addView(createIconView(R.drawable.sy_icon_mark_svip, 0), lp);
        }

        setVisibility(getChildCount() <= 0 ? GONE : VISIBLE);
    }

    /**
     * 设置不显示
     */
    public void setVisibleGone() {
        // Same end state as setRealName(false): no children and GONE.
        removeAllViews();
        setVisibility(GONE);
    }
}
