/*
 * A horizontal row with a title label on the left and a value label on the right. Both child
 * TextViews are created and added in the three-argument constructor. Their text, sizes, colors,
 * padding, left icon and right arrow come from XML attributes, with library dimension and color
 * resources used when an attribute is absent or zero. The title keeps its natural width but never
 * less than qb_px_180. The value view takes the remaining width, right-aligns its text and shows
 * an optional arrow. The public setters forward to the two child views, and getValue reads the
 * value view's text back.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.evroren.common.libs.R;

/**
 * 标题和val组合的text
 */
public class TitleValueText extends LinearLayout {
    private TextView titleView;
    private TextView valueView;

    public TitleValueText(Context context) {
        this(context, null);
    }

    public TitleValueText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleValueText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Drawable drawableLeft = null;
        // Raw pixels, used only when no attributes are given, since the attribute read below
        // supplies its own default of 6.
        int drawablePadding = 6;
        String title = null;
        String hint = null;
        int titleSize = 0;
        int valueSize = 0;
        int titleColor = 0;
        int valueColor = 0;
        // With no attributes, showArrow stays true but arrowIcon stays 0, so a view built in code
        // gets no arrow.
        boolean showArrow = true;
        int arrowIcon = 0;
        int arrowTint = 0xff999999;
        int iconTint = 0;
        // -1 marks a padding as unset, because 0 is a valid padding the caller may ask for.
        int paddingHorizontal = -1;
        int paddingLeft = -1;
        int paddingRight = -1;

        if (attrs != null) {
            TypedArray ta = null;
            try {
                ta = context.obtainStyledAttributes(attrs, R.styleable.TitleValueText);
                drawableLeft = ta.getDrawable(R.styleable.TitleValueText_android_drawableLeft);
                drawablePadding = ta.getDimensionPixelOffset(R.styleable.TitleValueText_android_drawablePadding, 6);
                title = ta.getString(R.styleable.TitleValueText_android_title);
                hint = ta.getString(R.styleable.TitleValueText_android_hint);
                titleSize = ta.getDimensionPixelSize(R.styleable.TitleValueText_android_textSize, 0);
                valueSize = ta.getDimensionPixelSize(R.styleable.TitleValueText_textSizeValue, 0);
                titleColor = ta.getColor(R.styleable.TitleValueText_android_textColor, 0);
                valueColor = ta.getColor(R.styleable.TitleValueText_android_textColorHint, 0);
                showArrow = ta.getBoolean(R.styleable.TitleValueText_arrow, true);
                if (showArrow) {
                    // arrowIcon is read only when the arrow is enabled; leaving it 0 is what later
                    // skips building the arrow drawable.
                    arrowIcon = ta.getResourceId(R.styleable.TitleValueText_arrowIcon, R.drawable.sy_w_icon_arrow_right);
                }
                arrowTint = ta.getColor(R.styleable.TitleValueText_android_tint, 0xff999999);
                iconTint = ta.getColor(R.styleable.TitleValueText_iconTint, 0);
                paddingHorizontal = ta.getDimensionPixelOffset(R.styleable.TitleValueText_android_paddingHorizontal, -1);
                // horizontal padding stays in effect if reading left/right padding fails
                paddingLeft = paddingRight = paddingHorizontal;
                // Left and right each fall back to paddingHorizontal. For example,
                // paddingHorizontal=10 with paddingRight=4 gives left 10 and right 4.
                paddingLeft = ta.getDimensionPixelOffset(R.styleable.TitleValueText_android_paddingLeft, paddingHorizontal);
                paddingRight = ta.getDimensionPixelOffset(R.styleable.TitleValueText_android_paddingRight, paddingHorizontal);
            } catch (Exception ignore) {
            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }
        }
        title = title == null ? "" : title;
        hint = hint == null ? "" : hint;
        // A size of 0 counts as unset. The value size then copies the final title size, so by
        // default both use qb_px_32.
        titleSize = titleSize == 0 ? context.getResources().getDimensionPixelSize(R.dimen.qb_px_32) : titleSize;
        valueSize = valueSize == 0 ? titleSize : valueSize;
        // A color of 0 counts as unset, so a fully transparent color given in XML is replaced by
        // the default.
        titleColor = titleColor == 0 ? context.getResources().getColor(R.color.sy_w_text_dark) : titleColor;
        // textColorHint is applied to the value's hint only. The value text itself is drawn in
        // titleColor.
        valueColor = valueColor == 0 ? context.getResources().getColor(R.color.sy_w_text_hint) : valueColor;


        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With no padding attributes both sides end up at qb_px_32. If only left is set, right
        // copies it.
        paddingLeft = paddingLeft < 0 ? context.getResources().getDimensionPixelOffset(R.dimen.qb_px_32) : paddingLeft;
        paddingRight = paddingRight < 0 ? paddingLeft : paddingRight;
        // Top and bottom keep whatever padding the superclass already applied from the attributes.
        setPadding(paddingLeft, getPaddingTop(), paddingRight, getPaddingBottom());

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        if (drawableLeft != null) {
            titleView.setCompoundDrawablePadding(drawablePadding);
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // used.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            // A tint of 0 means no tint, and the drawable keeps its own colors.
            if (iconTint != 0){
                drawableLeft.setTint(iconTint);
            }
            titleView.setCompoundDrawables(drawableLeft, null, null, null);
        }
        // Titles narrower than qb_px_180 still reserve that width before the value starts.
        titleView.setMinWidth(context.getResources().getDimensionPixelOffset(R.dimen.qb_px_180));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextColor(titleColor);
        valueView.setHint(hint);
        valueView.setHintTextColor(valueColor);
        valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);

        // arrowIcon is non-zero only when the arrow is enabled, either the arrowIcon attribute or
        // sy_w_icon_arrow_right.
        if (arrowIcon != 0) {
            valueView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.qb_px_16));
            Drawable arrow = getResources().getDrawable(arrowIcon);
            // The default tint is grey 0xff999999. An explicit android:tint of 0 leaves the arrow
            // untinted.
            if (arrowTint != 0) {
                arrow.setTint(arrowTint);
            }
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            valueView.setCompoundDrawables(null, null, arrow, null);
        }

        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the value view all leftover width, and its right gravity pushes the text
        // and arrow to the row's right edge.
        llp.weight = 1;
        llp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.qb_px_16);
        addView(valueView, llp);

    }

    /**
     * 获取右侧的值
     */
    public String getValue() {
        // Reads the text, not the hint, so a row showing only its hint returns an empty string.
        return valueView.getText().toString();
    }

    /**
     * 提示
     */
    public void setHint(@StringRes int resId) {
        valueView.setHint(resId);
    }

    /**
     * 提示
     */
    public void setHint(CharSequence hint) {
        valueView.setHint(hint);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        setClickable(true);
        super.setOnClickListener(l);
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 设置右侧的值
     */
    public void setValue(CharSequence value) {
        valueView.setText(value);
    }
}
