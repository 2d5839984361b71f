/*
 * A horizontal form row with a title label on the left and a single-line LimitedEditText on the
 * right that fills the rest of the width. The constructor reads layout attributes, falls back to
 * library resources for anything unset, and then builds both child views. Every later setter
 * forwards to one of those two children, mostly to the input, so the container itself keeps no
 * state beyond them. Callers read the typed value through getValue.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.evroren.common.libs.R;

public class TitleEditText extends LinearLayout
{
  /**
   * Label built in the constructor; its text and color can be changed through setTitle and
   * setTextColor.
   */
  private TextView title;
  /**
   * The editable field that almost all of the public setters forward to.
   */
  private LimitedEditText input;

  public TitleEditText(Context context)
  {
    this(context, null);
  }

  public TitleEditText(Context context, @Nullable AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public TitleEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);

    String titleText = null, hintText = null;
    // A value of -1 means "not given". Padding below zero is replaced further down, and a
    // maxLength of -1 leaves the field without a limit.
    int maxLength = -1, paddingStart = -1, paddingEnd = -1, drawablePadding = 6;
    // A value of 0 means "not given" for these, so an explicit size of 0 or a fully transparent
    // color from XML is also replaced by the resource default.
    int textSize = 0, textColor = 0, hintColor = 0, titleColor = 0;
    Drawable iconDrawable = null;
    if (attrs != null)
    {
      TypedArray typedArray = null;
      try
      {
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleEditText);
        titleText = typedArray.getString(R.styleable.TitleEditText_android_title);
        hintText = typedArray.getString(R.styleable.TitleEditText_android_hint);
        textSize = typedArray.getDimensionPixelSize(R.styleable.TitleEditText_android_textSize, 0);
        textColor = typedArray.getColor(R.styleable.TitleEditText_android_textColor, 0);
        hintColor = typedArray.getColor(R.styleable.TitleEditText_android_textColorHint, 0);
        maxLength = typedArray.getInt(R.styleable.TitleEditText_android_maxLength, -1);
        int paddingHorizontal = typedArray.getDimensionPixelOffset(R.styleable.TitleEditText_android_paddingHorizontal, -1);
        // both sides fall back to the horizontal padding if a later attribute fails
        paddingStart = paddingEnd = paddingHorizontal;
        paddingStart = typedArray.getDimensionPixelOffset(R.styleable.TitleEditText_android_paddingLeft, paddingHorizontal);
        paddingEnd = typedArray.getDimensionPixelOffset(R.styleable.TitleEditText_android_paddingRight, paddingHorizontal);
        titleColor = typedArray.getColor(R.styleable.TitleEditText_iconTint, 0);
        iconDrawable = typedArray.getDrawable(R.styleable.TitleEditText_android_drawableLeft);
        drawablePadding = typedArray.getDimensionPixelOffset(R.styleable.TitleEditText_android_drawablePadding, 6);
      }
      catch (Exception e)
      {
        // attributes that could not be read keep their defaults
      }
      finally
      {
        if (typedArray != null)
          typedArray.recycle();
      }
    }

    if (titleText == null)
      titleText = "";
    if (hintText == null)
      hintText = "";
    if (textSize == 0)
      textSize = context.getResources().getDimensionPixelSize(R.dimen.qb_px_32);
    if (textColor == 0)
      textColor = context.getResources().getColor(R.color.sy_w_text_dark);
    if (hintColor == 0)
      hintColor = context.getResources().getColor(R.color.sy_w_text_hint);

    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);

    if (paddingStart < 0)
      paddingStart = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_32);
    // Padding at the top and bottom is always forced to 0. A missing end padding mirrors the start
    // padding: paddingLeft=10px with no horizontal or right padding gives 10px on both sides.
    setPadding(paddingStart, 0, paddingEnd < 0 ? paddingStart : paddingEnd, 0);

    title = new TextView(context);
    title.setText(titleText);
    title.setTextColor(textColor);
    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    if (iconDrawable != null)
    {
      title.setCompoundDrawablePadding(drawablePadding);
      // setCompoundDrawables draws a drawable only with bounds already set, so the icon is given
      // its minimum size here.
      iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
      // The iconTint attribute tints only the icon, not the title text.
      if (titleColor != 0)
        iconDrawable.setTint(titleColor);
      title.setCompoundDrawables(iconDrawable, null, null, null);
    }
    // The minimum width keeps the input columns of stacked rows lined up when their titles differ
    // in length.
    title.setMinWidth(context.getResources().getDimensionPixelOffset(R.dimen.qb_px_180));
    addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    input = new LimitedEditText(context);
    input.setSingleLine();
    // Clears the default edit-text background so only the text shows inside the row.
    input.setBackgroundResource(0);
    if (maxLength > 0)
      input.setMaxLength(maxLength);
    input.setTextColor(textColor);
    input.setHint(hintText);
    input.setHintTextColor(hintColor);
    input.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    input.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // A weight of 1 lets the input take all the width left after the title and margin. Together
    // with right gravity, the typed text sits at the end of the row.
    params.weight = 1;
    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.qb_px_16);
    addView(input, params);
  }

  public CharSequence getHint()
  {
    return input.getHint();
  }

  /**
   * Returns the current text as a String, for example an empty string when nothing has been typed.
   */
  public String getValue()
  {
    return input.getText().toString();
  }

  /**
   * Replaces the key listener so that only characters found in digits can be typed.
   */
  public void setDigits(String digits)
  {
    input.setKeyListener(DigitsKeyListener.getInstance(digits));
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Child views do not follow the parent's enabled state, so the input is switched explicitly as
    // well.
    super.setEnabled(enabled);
    input.setEnabled(enabled);
  }

  public void setFilters(InputFilter[] filters)
  {
    input.setFilters(filters);
  }

  public void setHint(@StringRes int hintId)
  {
    input.setHint(hintId);
  }

  public void setHint(CharSequence hint)
  {
    input.setHint(hint);
  }

  public final void setHintTextColor(@ColorInt int color)
  {
    input.setHintTextColor(color);
  }

  public void setImeOptions(int imeOptions)
  {
    input.setImeOptions(imeOptions);
  }

  public void setInputType(int type)
  {
    input.setInputType(type);
  }

  public void setMaxLength(int maxLength)
  {
    setMaxLength(maxLength, false);
  }

  /**
   * Lengths of zero or below are ignored, so an earlier limit stays in place. The translation flag
   * is passed to LimitedEditText unchanged.
   */
  public void setMaxLength(int maxLength, boolean translation)
  {
    if (maxLength <= 0)
      return;
    input.setMaxLength(maxLength, translation);
  }

  public void setOnChangedListener(LimitedEditText.TextChangeListener listener)
  {
    input.setOnChangedListener(listener);
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener listener)
  {
    input.setOnEditorActionListener(listener);
  }

  /**
   * The listener is attached to the input rather than the container, so it fires on focus changes
   * of the edit field and receives that view.
   */
  @Override
  public void setOnFocusChangeListener(View.OnFocusChangeListener l)
  {
    input.setOnFocusChangeListener(l);
  }

  /**
   * Changes the title and the value together. setValueColor changes only the value.
   */
  public void setTextColor(@ColorInt int color)
  {
    title.setTextColor(color);
    input.setTextColor(color);
  }

  public void setTitle(@StringRes int titleId)
  {
    title.setText(titleId);
  }

  public void setTitle(CharSequence titleText)
  {
    title.setText(titleText);
  }

  public void setValue(CharSequence value)
  {
    input.setText(value);
  }

  public void setValueColor(@ColorInt int color)
  {
    input.setTextColor(color);
  }
}
