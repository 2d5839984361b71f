/*
 * Tab item view that inflates its own layout and shows an icon, an optional title, and either a
 * counter badge or a plain dot, swapping icon and title color on selection. The constructor reads
 * styled attributes into fields, applies them, then calls showDot(0) and setSelected so the
 * initial state is drawn. Clicks reach the OnTabClickListener only while the tab is unselected,
 * and the click handler itself never changes the selection.
 */
package com.evroren.common.libs.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroren.common.libs.R;
import com.evroren.common.libs.utils.ViewHelper;

public class TabView extends FrameLayout {

    private int titleRes;
    private int titleColor;
    private int selectedTitleColor;
    private int iconRes;
    private int selectedIconRes;
    private String selectedSvg;
    private int iconSize;
    private boolean dotOnly = false;

    private ImageView iconView;
    private TextView titleView;
    private TextView dotView;
    private View altDotView;
    private boolean selected = false;
    private boolean selectionSet = false;

    private OnTabClickListener tabClickListener;

    private void onTabClicked(View view) {
        // Clicking the tab that is already selected does nothing.
        if (selected) {
            return;
        }
        if (tabClickListener != null) {
            tabClickListener.onTabClick(this);
        }
    }

    private int animationState = 0;

    /**
     * Only moves animationState from 0 to 1; states 1 and 2 are left untouched.
     */
    private void markAnimating() {
        if (animationState == 1) {
            return;
        }
        if (animationState == 2) {
            return;
        }
        animationState = 1;
    }

    public interface OnTabClickListener {
        void onTabClick(TabView tabView);
    }

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.sy_layout_tab, this);
        iconView = findViewById(R.id.tabIcon);
        titleView = findViewById(R.id.tabTitle);
        dotView = findViewById(R.id.tabDot);
        altDotView = findViewById(R.id.tabDot2);

        int titleSize = -1;
        if (attrs != null) {
            TypedArray ta = null;
            try {
                // With defStyleAttr 0 the style-aware overload is skipped; otherwise defStyleAttr
                // is passed with no default style resource.
                ta = defStyleAttr == 0 ? context.obtainStyledAttributes(attrs, R.styleable.TabView) : context.obtainStyledAttributes(attrs, R.styleable.TabView, defStyleAttr, 0);
                iconRes = ta.getResourceId(R.styleable.TabView_TabIcon, 0);
                selectedIconRes = ta.getResourceId(R.styleable.TabView_TabIconSelected, 0);
                selectedSvg = ta.getString(R.styleable.TabView_TabSvgSelected);
                iconSize = ta.getDimensionPixelSize(R.styleable.TabView_TabIconSize, 0);
                titleRes = ta.getResourceId(R.styleable.TabView_TabTitle, 0);
                titleColor = ta.getColor(R.styleable.TabView_TabTitleColor, 0);
                selectedTitleColor = ta.getColor(R.styleable.TabView_TabTitleSelectedColor, 0);
                dotOnly = ta.getBoolean(R.styleable.TabView_TabShowDot, dotOnly);
                selected = ta.getBoolean(R.styleable.TabView_TabSelected, selected);
                titleSize = ta.getDimensionPixelSize(R.styleable.TabView_TabTitleSize, titleSize);
            } catch (Exception ignored) {

            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }
        }
        ViewHelper.prepare(this);
        setClickable(true);
        setOnClickListener(this::onTabClicked);

        // Only the icon's height is forced; its width stays as the layout defines it.
        if (iconSize > 0) {
            iconView.getLayoutParams().height = iconSize;
        }

        // Without a TabTitle resource the title stays hidden; setTitle later changes only its
        // text, not its visibility.
        titleView.setVisibility(titleRes == 0 ? GONE : VISIBLE);
        if (titleRes != 0) {
            titleView.setText(titleRes);
        }
        if (titleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        showDot(0);
        setSelected(selected);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // selectionSet makes the first call always apply, even though the constructor passes the
        // value already held in selected; later calls with an unchanged value return early.
        if (selectionSet && selected == isSelected) {
            return;
        }
        selectionSet = true;
        selected = isSelected;
        if (selected) {
            // A non-empty selectedSvg hides the static icon and marks the tab as animating instead
            // of showing selectedIconRes.
            if (!TextUtils.isEmpty(selectedSvg)) {
                iconView.setVisibility(INVISIBLE);
                markAnimating();
            } else {
                iconView.setImageResource(selectedIconRes);
                iconView.setVisibility(VISIBLE);
            }

        } else {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(VISIBLE);
        }

        titleView.setTextColor(selected ? selectedTitleColor : titleColor);
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showDot(int count) {
        // In dot-only mode any positive count shows the plain dot and hides the counter.
        if (count > 0) {
            if (this.dotOnly) {
                dotView.setText("");
                dotView.setVisibility(GONE);
                altDotView.setVisibility(VISIBLE);
                return;
            }
            // Counts above 99 are capped, so 150 shows "99+" and 7 shows "7".
            dotView.setText(count > 0 ? (count > 99 ? "99+" : ("" + count)) : "");
            dotView.setVisibility(VISIBLE);
        } else {
            // A zero or negative count hides both badges, since altDotView is also hidden below.
            dotView.setVisibility(GONE);
        }
        altDotView.setVisibility(GONE);
    }

}
