/*
 * Builds a compound button from XML attributes: the constructor reads every setting once, creates
 * an ImageView only when an icon is given and a TextView only when text is non-empty, and orders
 * them by iconPosition inside this LinearLayout. Because either child may be missing, the public
 * setters act on whichever child exists, and most of them return quietly when theirs is absent.
 * setEnabled passes the state down to both children, and the constructor calls it last so the
 * children already exist when it runs.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.evroren.common.libs.R;

/**
 * 可设置前景图标的按钮视图。
 */
public class IconButton extends LinearLayout {

    /**
     * Stays null when no icon attribute was supplied; setIcon and setIconVisibility check for
     * that, but the tint setters do not.
     */
    private ImageView iconView;
    /**
     * Stays null when android:text is missing or empty, and in that case every text setter does
     * nothing.
     */
    private TextView textView;

    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean enabled = true;
        CharSequence text = null;
        // A negative size means unset: -1 keeps the TextView's default text size and, for the
        // icon, falls back to the drawable's own size.
        int textSize = -1;
        ColorStateList textColor = null;
        int textStyle = 0;
        int iconPosition = 0;
        int iconPadding = 0;

        Drawable icon = null;
        ColorStateList iconTint = null;
        int iconWidth = -1;
        int iconHeight = -1;
        int iconMarginLeft = 0;
        int iconMarginTop = 0;
        int iconMarginRight = 0;
        int iconMarginBottom = 0;

        if (attrs != null) {
            TypedArray a = null;
            try {
                // The two-argument overload is used, so defStyleAttr reaches only the superclass
                // and plays no part in reading these attributes.
                a = context.obtainStyledAttributes(attrs, R.styleable.IconButton);

                // Gravity defaults to CENTER only when attributes exist; a view created in code
                // keeps LinearLayout's default gravity.
                setGravity(a.getInt(R.styleable.IconButton_android_gravity, Gravity.CENTER));

                icon = a.getDrawable(R.styleable.IconButton_icon);
                iconTint = a.getColorStateList(R.styleable.IconButton_iconTint);
                iconWidth = a.getDimensionPixelOffset(R.styleable.IconButton_iconWidth, -1);
                iconHeight = a.getDimensionPixelOffset(R.styleable.IconButton_iconHeight, -1);
                iconMarginLeft = a.getDimensionPixelOffset(R.styleable.IconButton_iconMarginLeft, 0);
                iconMarginTop = a.getDimensionPixelOffset(R.styleable.IconButton_iconMarginTop, 0);
                iconMarginRight = a.getDimensionPixelOffset(R.styleable.IconButton_iconMarginRight, 0);
                iconMarginBottom = a.getDimensionPixelOffset(R.styleable.IconButton_iconMarginBottom, 0);

                text = a.getText(R.styleable.IconButton_android_text);
                // The size is read as whole pixels and later applied with COMPLEX_UNIT_PX, so the
                // dimension is not scaled a second time.
                textSize = a.getDimensionPixelSize(R.styleable.IconButton_android_textSize, -1);
                textColor = a.getColorStateList(R.styleable.IconButton_android_textColor);
                textStyle = a.getInt(R.styleable.IconButton_android_textStyle, 0);
                iconPosition = a.getInt(R.styleable.IconButton_iconPosition, 0);

                iconPadding = a.getDimensionPixelOffset(R.styleable.IconButton_iconPadding, 0);

                enabled = a.getBoolean(R.styleable.IconButton_android_enabled, true);
                // Clickable defaults to true, so the whole layout rather than its children takes
                // the press.
                setClickable(a.getBoolean(R.styleable.IconButton_android_clickable, true));
            } catch (Exception e) {
                // 保留已读取的属性，其余使用默认值
            } finally {
                if (a != null) {
                    // Recycled in finally so the array is returned even when a read throws.
                    a.recycle();
                }
            }
        }

        if (icon != null) {
            iconView = new ImageView(context);
            iconView.setImageTintList(iconTint == null ? null : iconTint);
            iconView.setImageDrawable(icon);
            LayoutParams lp;
            // Both sizes must be positive to take the fixed-size path; for example, width 48 with
            // height unset gives a wrap-content icon drawn at its own size with CENTER.
            if (iconWidth > 0 && iconHeight > 0) {
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                lp = new LayoutParams(iconWidth, iconHeight);
            } else {
                iconView.setScaleType(ImageView.ScaleType.CENTER);
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // Margins apply in either sizing mode and add to iconPadding, which sits on the text's
            // side.
            lp.leftMargin = iconMarginLeft;
            lp.topMargin = iconMarginTop;
            lp.rightMargin = iconMarginRight;
            lp.bottomMargin = iconMarginBottom;
            addView(iconView, lp);
        }
        // With no text, no TextView is made, orientation keeps its default, and iconPosition and
        // iconPadding have no effect.
        if (!TextUtils.isEmpty(text)) {
            textView = new TextView(context);
            textView.setText(text);
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (textColor != null) {
                textView.setTextColor(textColor);
            }
            if (textStyle != 0) {
                textView.setTypeface(null, textStyle);
            }

            final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // The icon, if any, was added first at index 0, so appending the text puts it after
            // the icon and inserting at 0 puts it before. The margin goes on the text edge facing
            // the icon: for value 2 the layout is horizontal, with the text first carrying
            // rightMargin = iconPadding and the icon to its right. Any value other than 1 to 3
            // behaves as the left case.
            switch (iconPosition) {
                case 1: {
                    // 图标在文字上
                    setOrientation(LinearLayout.VERTICAL);
                    lp.topMargin = iconPadding;
                    addView(textView, lp);
                    break;
                }
                case 2: {
                    // 图标在文字右
                    setOrientation(LinearLayout.HORIZONTAL);
                    lp.rightMargin = iconPadding;
                    addView(textView, 0, lp);
                    break;
                }
                case 3: {
                    // 图标在文字下
                    setOrientation(LinearLayout.VERTICAL);
                    lp.bottomMargin = iconPadding;
                    addView(textView, 0, lp);
                    break;
                }
                default: {
                    // 图标在文字左
                    setOrientation(LinearLayout.HORIZONTAL);
                    lp.leftMargin = iconPadding;
                    addView(textView, lp);
                    break;
                }
            }
        }
        // Called after the children exist so the override below reaches them; during the super
        // constructor both fields were still null.
        setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (textView != null) {
            textView.setEnabled(enabled);
        }

        if (iconView != null) {
            iconView.setEnabled(enabled);
        }
    }

    /**
     * Sets fake bold on the TextView's paint, leaving the typeface chosen from textStyle as it
     * was.
     */
    public void setFakeBoldText(boolean isBold) {
        if (textView == null)
            return;
        TextPaint textPaint = this.textView.getPaint();
        textPaint.setFakeBoldText(isBold);
    }

    public void setIcon(@DrawableRes int resid) {
        setIcon(resid, 0, 0);
    }

    /**
     * The sizes apply only when both are positive; otherwise the existing layout params stay. The
     * scale type chosen in the constructor is kept, so an icon first shown with CENTER is not
     * stretched to the new size.
     */
    public void setIcon(@DrawableRes int resid, int width, int height) {
        if (iconView == null) {
            return;
        }

        iconView.setImageResource(resid);

        if (width > 0 && height > 0) {
            // The cast holds because the icon was added with this layout's LayoutParams.
            LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            iconView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Uses ImageView's color filter, SRC_ATOP by default, rather than the tint list set from
     * iconTint.
     */
    public void setIconTintColor(@ColorInt int color) {
        iconView.setColorFilter(color);
    }

    public void setIconTintColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        iconView.setColorFilter(Color.parseColor(color));
    }


    public void setIconTintColorResource(@ColorRes int color) {
        // Resolved without a theme, so theme-dependent color attributes are not applied.
        iconView.setColorFilter(getContext().getResources().getColor(color));
    }

    public void setIconVisibility(int visibility) {
        if (iconView == null) {
            return;
        }
        // With GONE the icon and its margins stop taking space; INVISIBLE keeps the space.
        iconView.setVisibility(visibility);
    }

    public void setText(CharSequence text) {
        if (textView == null) {
            return;
        }
        // Unlike the constructor, passing empty text here keeps the TextView in place.
        textView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(color);
    }

    public void setTextColorRes(@ColorRes int color) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(getResources().getColor(color));
    }
}
