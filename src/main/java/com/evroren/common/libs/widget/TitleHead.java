/*
 * A horizontal row with a title on the left and a square "head" picture on the right; the
 * picture's corners are rounded by a CardView, and a status label can be laid over it. The
 * constructor reads attributes, applies defaults for the title, and builds a title, a card, an
 * image inside the card and a hidden status label on top of it. setHead loads a picture into the
 * image and remembers the string it was given for getHead. Status text and visibility are changed
 * only through their own setters.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import com.evroren.common.libs.R;
import com.evroren.common.libs.utils.ImageLoader;

public class TitleHead extends LinearLayout
{
  /**
   * Last value passed to setHead. It stays null until that call.
   */
  private String head;
  private ImageView image;
  private TextView title;
  private TextView statusText;

  public TitleHead(Context context)
  {
    this(context, null);
  }

  public TitleHead(Context context, @Nullable AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public TitleHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);

    String titleText = null, statusTextValue = null;
    // Zero means "not given". A missing headSize leaves the picture square at 0 by 0 pixels, and a
    // missing radius gives square corners.
    int titleTextSize = 0, titleColor = 0, headSize = 0, headRadius = 0, drawablePadding = 6;
    // Unlike the title color, a status color of 0 is not replaced with a default.
    int statusTextSize = 0, statusTextColor = 0;
    int iconColor = 0;
    Drawable statusBackground = null, headBackground = null, titleIcon = null;

    if (attrs != null)
    {
      TypedArray typedArray = null;
      try
      {
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleHead);
        titleText = typedArray.getString(R.styleable.TitleHead_android_title);
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleHead_android_textSize, 0);
        titleColor = typedArray.getColor(R.styleable.TitleHead_android_textColor, 0);
        headSize = typedArray.getDimensionPixelSize(R.styleable.TitleHead_headSize, 0);
        headRadius = typedArray.getDimensionPixelSize(R.styleable.TitleHead_android_radius, 0);
        statusTextValue = typedArray.getString(R.styleable.TitleHead_statusText);
        statusTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleHead_statusTextSize, 0);
        statusTextColor = typedArray.getColor(R.styleable.TitleHead_statusTextColor, 0);
        statusBackground = typedArray.getDrawable(R.styleable.TitleHead_statusBackground);
        headBackground = typedArray.getDrawable(R.styleable.TitleHead_headBackground);
        iconColor = typedArray.getColor(R.styleable.TitleHead_iconTint, 0);
        titleIcon = typedArray.getDrawable(R.styleable.TitleHead_android_drawableLeft);
        drawablePadding = typedArray.getDimensionPixelOffset(R.styleable.TitleHead_android_drawablePadding, 6);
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
    if (titleTextSize == 0)
      titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.qb_px_32);
    if (statusTextSize == 0)
      statusTextSize = context.getResources().getDimensionPixelSize(R.dimen.qb_px_28);
    if (titleColor == 0)
      titleColor = context.getResources().getColor(R.color.sy_w_text_dark);

    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);

    title = new TextView(context);
    title.setText(titleText);
    title.setTextColor(titleColor);
    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
    if (titleIcon != null)
    {
      title.setCompoundDrawablePadding(drawablePadding);
      titleIcon.setBounds(0, 0, titleIcon.getMinimumWidth(), titleIcon.getMinimumHeight());
      if (iconColor != 0)
        titleIcon.setTint(iconColor);
      title.setCompoundDrawables(titleIcon, null, null, null);
    }
    // A width of 0 with weight 1 gives the title all the space the card does not use, which pushes
    // the card to the right end.
    LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    params.weight = 1;
    addView(title, params);

    // The card is transparent and has no elevation, so it only clips its children to the rounded
    // corners.
    CardView cardView = new CardView(context);
    cardView.setCardBackgroundColor(Color.TRANSPARENT);
    cardView.setRadius(headRadius);
    cardView.setCardElevation(0);
    addView(cardView, new FrameLayout.LayoutParams(headSize, headSize));

    image = new ImageView(context);
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    image.setBackground(headBackground);
    cardView.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    statusText = new TextView(context);
    // Both children fill the card. The status label is added after the image, so it draws over the
    // picture when it is made visible.
    statusText.setText(statusTextValue);
    statusText.setTextColor(statusTextColor);
    statusText.setBackground(statusBackground);
    statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);
    statusText.setGravity(Gravity.CENTER);
    // Starts hidden even when statusText is set in XML; callers must use setStatusVisibility to
    // show it.
    statusText.setVisibility(GONE);
    cardView.addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public String getHead()
  {
    return head;
  }

  /**
   * This int overload sets the background of the picture, not of the row. Passing a Drawable still
   * reaches View.setBackground on the row itself.
   */
  public void setBackground(@DrawableRes int resId)
  {
    image.setBackgroundResource(resId);
  }

  /**
   * The string is stored before loading, so getHead returns it even if the load does not succeed.
   */
  public void setHead(String url)
  {
    this.head = url;
    ImageLoader.loadResourceId(this.image, url);
  }

  @Override
  public void setOnClickListener(@Nullable View.OnClickListener l)
  {
    // Marks the row clickable before registering the listener, so taps anywhere on the row are
    // handled.
    setClickable(true);
    super.setOnClickListener(l);
  }

  public void setStatusText(String text)
  {
    this.statusText.setText(text);
  }

  public void setStatusVisibility(int visibility)
  {
    this.statusText.setVisibility(visibility);
  }

  public void setTitle(@StringRes int titleId)
  {
    title.setText(titleId);
  }

  public void setTitle(CharSequence titleText)
  {
    title.setText(titleText);
  }
}
