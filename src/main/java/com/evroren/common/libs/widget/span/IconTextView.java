/*
 * Text view that shows a drawable inline at the start or end of its text by adding a one-character
 * placeholder that carries an ImageSpan. Icon, tint, size, position and padding come from XML
 * attributes in the constructor. setIcon sizes and tints the drawable and wraps it in IconSpan,
 * after which each setText goes through applySpannedText to rebuild the placeholder text. IconSpan
 * centers the drawable in the font's line height, draws it from the text top and reports its width
 * plus padding as its size.
 */
package com.evroren.common.libs.widget.span;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evroren.common.libs.R;

import java.lang.ref.WeakReference;

public class IconTextView extends AppCompatTextView {

    private IconSpan iconSpan;
    /**
     * Remembered from the latest setText so that rebuilt span text keeps the caller's buffer type.
     */
    private TextView.BufferType bufferType;
    /**
     * 1 places the icon after the text; any other value places it before.
     */
    private int iconPosition;
    private ColorStateList iconTint;
    private int iconPadding;
    private int iconWidth;
    private int iconHeight;

    public IconTextView(@NonNull Context context) {
        this(context, null);
    }

    public IconTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.iconSpan = null;
        this.iconPosition = 0;
        this.iconTint = null;
        this.iconPadding = 0;
        // -1 marks an unset size, which makes setIcon fall back to the drawable's intrinsic size.
        this.iconWidth = -1;
        this.iconHeight = -1;

        TypedArray typedArray = null;
        Drawable icon = null;
        if (attrs != null) {
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
                icon = typedArray.getDrawable(R.styleable.IconTextView_icon);
                this.iconTint = typedArray.getColorStateList(R.styleable.IconTextView_iconTint);
                this.iconWidth = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_iconWidth, iconWidth);
                this.iconHeight = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_iconHeight, iconHeight);
                this.iconPosition = typedArray.getInt(R.styleable.IconTextView_iconPosition2, iconPosition);
                this.iconPadding = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_iconPadding, iconPadding);
            } catch (Exception e){
                // keep the values read so far and the defaults for the rest
            } finally {
                if (typedArray != null){
                    typedArray.recycle();
                }
            }
        }
        // Runs after the attributes are read, so size, tint and padding are already known; a null
        // icon leaves setText passing text through unchanged.
        setIcon(icon);
    }

    private void applySpannedText(CharSequence text){
        if(iconSpan==null){
            return;
        }
        if(text==null){
            text = "";
        }

        // For text "Hi" at position 1 this gives "Hi^" with the span on index 2 to 3; otherwise it
        // gives "^Hi" with the span on 0 to 1.
        CharSequence charSequence = iconPosition==1 ? text+"^" : "^"+text;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        int from = iconPosition==1 ? charSequence.length()-1 : 0;
        spannableStringBuilder.setSpan(iconSpan, from, from + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spannableStringBuilder, bufferType);
    }

    private void setIcon(Drawable drawable) {
        if (drawable == null) {
            iconSpan = null;
            return;
        }

        int drawableWidth;
        int drawableHeight;
        // Both dimensions must be positive to override; setting only one falls back to the
        // intrinsic size for both.
        if (iconWidth > 0 && iconHeight > 0){
            drawableWidth = iconWidth;
            drawableHeight = iconHeight;
        }else{
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        }

        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        drawable.setTintList(this.iconTint);

        iconSpan = new IconSpan(drawable);
        // Shows the icon with empty text; later setText calls place their text beside it.
        applySpannedText(null);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        bufferType = type;
        if(iconSpan==null){
            super.setText(text, type);
            return;
        }
        applySpannedText(text);
    }

    private class IconSpan extends ImageSpan {

        private WeakReference<Drawable> drawableRef;

        public IconSpan(@NonNull Drawable d) {
            super(d);
        }

        private Drawable resolveDrawable(Paint paint){
            // The adjusted drawable is cached weakly; when the reference is empty, the bounds are
            // recomputed from the span's own drawable.
            Drawable drawable= drawableRef != null ? drawableRef.get() : null;
            if(drawable == null){
                drawable = getDrawable();
                int fontLineHeight = paint.getFontMetricsInt(null);
                int drawableWidth = drawable.getBounds().width();
                int drawableHeight = drawable.getBounds().height();
                int transY = 0;
                // center the icon vertically within the font's line height
                transY += (int) ((fontLineHeight - drawableHeight) / 2f);
                // With a 40 px line height and a 24 px icon, the offset is 8, giving vertical
                // bounds from 8 to 32.
                drawable.setBounds(new Rect(0, transY, drawableWidth, transY + drawableHeight));
                drawableRef = new WeakReference<>(drawable);
            }
            return drawable;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable drawable = resolveDrawable(paint);

            canvas.save();

            Paint.FontMetricsInt fontMetricsInt = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(fontMetricsInt);

            int transY = 0;
            // top of the text: baseline plus ascent
            transY += y + fontMetricsInt.ascent;

            // When the icon follows the text, the padding shifts it right to leave a gap after the
            // text; before the text, the padding is trailing space reserved by getSize.
            if (iconPosition == 1 && iconPadding > 0) {
                x += iconPadding;
            }
            // The bounds already hold the centering offset, so translating to the text top places
            // the icon within the line.
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                           @Nullable Paint.FontMetricsInt fm) {
            Drawable drawable = resolveDrawable(paint);
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = new Paint.FontMetricsInt();
                paint.getFontMetricsInt(fmPaint);
                // Copying the paint's metrics keeps the line at the text's own height whatever the
                // icon size.
                fm.ascent = fmPaint.ascent;
                fm.descent = fmPaint.descent;

                fm.top = fmPaint.top;
                fm.bottom = fmPaint.bottom;
            }
            // The width is the icon's right edge plus the padding, e.g. 24 + 8 = 32 px.
            return rect.right + iconPadding;
        }
    }

}
