/*
 * Displays a fixed number of code digits as equal-width boxes and lets the user paste a numeric
 * code from the clipboard with a long press. The constructor reads the box count and the styling
 * from XML and builds one TextView per digit. A long press checks the clipboard and, if the text
 * fits, shows CopyPopup near the last touch point. Choosing the popup's menu, or calling setValue
 * directly, spreads the string across the boxes and reports it to the ResultCallback.
 */
package com.evroren.common.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evroren.common.libs.R;
import com.evroren.common.libs.utils.StringUtils;
import com.evroren.common.libs.utils.ViewHelper;

import java.util.regex.Pattern;

public class VerifyCodeView extends FrameLayout {

    private int maxLength;
    private TextView[] itemViews;
    /**
     * Last ACTION_DOWN event, kept so the popup can be centred on the point where the user
     * pressed.
     */
    private MotionEvent touchEvent;
    private CopyPopup copyPopup;

    private ResultCallback callback;

    public interface ResultCallback {
        void onResult(String input);
    }

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int textSize = 0, textColor = 0, itemBackground = 0, itemSpace = 0;
        if (attrs != null) {
            TypedArray ta = null;
            try {
                ta = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeView);
                // Gives -1 when the attribute is missing, which the check below turns into an
                // exception.
                maxLength = ta.getInt(R.styleable.VerifyCodeView_android_maxLength, -1);
                textSize = ta.getDimensionPixelSize(R.styleable.VerifyCodeView_android_textSize, -1);
                textColor = ta.getColor(R.styleable.VerifyCodeView_android_textColor, 0);
                itemBackground = ta.getResourceId(R.styleable.VerifyCodeView_android_itemBackground, 0);
                itemSpace = ta.getDimensionPixelSize(R.styleable.VerifyCodeView_itemSpace, 0);
            } catch (Exception e) {
                // attributes that failed to load keep their defaults
            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }
        }

        // A box count is required; without one the view cannot be built.
        if (maxLength <= 0) {
            throw new RuntimeException("Please set item count in VerifyCodeView.");
        }
        if (textSize <= 0) {
            textSize = getResources().getDimensionPixelSize(R.dimen.qb_px_32);
        }
        // A color of 0 counts as unset, so fully transparent black cannot be chosen and falls back
        // to the default.
        if (textColor == 0) {
            textColor = Color.parseColor("#1A1A1A");
        }

        LinearLayout inputWrapper = new LinearLayout(getContext());

        itemViews = new TextView[maxLength];
        for (int i = 0; i < maxLength; i++) {
            itemViews[i] = new TextView(getContext());
            itemViews[i].setGravity(Gravity.CENTER);
            itemViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            itemViews[i].setTextColor(textColor);
            itemViews[i].getPaint().setFakeBoldText(true);
            if (itemBackground != 0) {
                itemViews[i].setBackgroundResource(itemBackground);
            }

            // Zero width with weight 1 makes all boxes share the width equally; only boxes after
            // the first get the left gap, so e.g. four boxes with itemSpace 10 have three gaps of
            // 10 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1f;
            if (itemSpace > 0 && i > 0) {
                lp.leftMargin = itemSpace;
            } else {
                lp.leftMargin = 0;
            }
            inputWrapper.addView(itemViews[i], lp);
        }
        addView(inputWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupListeners();
    }

    private void showCopyPopup() {
        String clipboard = StringUtils.getClipboardText(getContext());
        // The clipboard is offered only when it has exactly maxLength characters and all of them
        // are digits; e.g. with maxLength 4, 1234 qualifies, while 12345 and 12a4 do not.
        if (clipboard != null && clipboard.length() == maxLength && Pattern.compile("[0-9]*").matcher(clipboard).matches()) {
            if (copyPopup == null) {
                copyPopup = new CopyPopup(getContext());
            }

            copyPopup.show(clipboard);
        }
    }

    private boolean onLongClick(View v) {
        showCopyPopup();
        // Returning true consumes the long press.
        return true;
    }

    private boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchEvent = ev;
        }

        // Returning false leaves the touch to normal handling, so the long press is still
        // detected.
        return false;
    }

    private void setupListeners() {
        setOnLongClickListener(this::onLongClick);
        setOnTouchListener(this::onTouch);
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void release() {
        if (copyPopup != null && copyPopup.isShowing()) {
            copyPopup.hide();
        }
    }

    public void setCallback(ResultCallback cb) {
        callback = cb;
    }

    public void setValue(String value) {
        for (int i = 0; i < itemViews.length; i++) {
            // Each box gets one character; missing positions become empty and extra characters are
            // dropped. E.g. maxLength 4 and the value 12 show 1, 2 and two blanks.
            itemViews[i].setText(value == null || i >= value.length() ? "" : String.valueOf(value.charAt(i)));
        }
        // The callback receives the value as given, including null or a string longer than the
        // number of boxes.
        if (callback != null) callback.onResult(value);
    }

    private class CopyPopup {

        private int width, height;
        private int[] location = new int[2];
        private PopupWindow popup;
        private String text;

        public CopyPopup(Context context) {
            TextView menu = (TextView) LayoutInflater.from(context).inflate(R.layout.sy_layout_menu, null);
            // Measuring with unspecified specs gives the menu's natural size before it is shown,
            // and show needs that size for positioning.
            menu.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = menu.getMeasuredWidth();
            height = menu.getMeasuredHeight();

            popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popup.setClippingEnabled(false);
            ViewHelper.prepareView(menu);
            menu.setOnClickListener(this::onMenuClicked);
        }

        private void onMenuClicked(View v) {
            hide();
            // A null text becomes an empty string, which clears every box.
            String input = text == null ? "" : text;
            setValue(input);
        }

        public void hide() {
            popup.dismiss();
        }

        public boolean isShowing() {
            return popup.isShowing();
        }

        public void show(String context) {
            text = context;

            getLocationInWindow(location);
            // x centres the menu on the touch's screen x, or on half the view's width when no
            // touch was recorded; y puts the menu's bottom 16 px below the view's top edge. E.g. a
            // touch at 300 with a 120 px menu gives x 240.
            int x = (touchEvent != null ? (int) touchEvent.getRawX() : getMeasuredWidth() / 2) - width / 2;
            int y = (location[1] - height + 16);

            // Keeps the popup on screen: an x of 0 or less and a negative y are moved to 16, and a
            // right edge past the display width is pulled back to leave 16 px.
            if (x <= 0) x = 16;
            if (y < 0) y = 16;

            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            if (x + width > dm.widthPixels) {
                x = dm.widthPixels - width - 16;
            }

            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.showAtLocation(VerifyCodeView.this, Gravity.NO_GRAVITY, x, y);
        }
    }
}
