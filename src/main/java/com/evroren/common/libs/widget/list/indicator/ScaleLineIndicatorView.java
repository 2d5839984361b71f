/*
 * Page indicator drawn as a row of rounded bars in which the selected bar is wider, and the extra
 * width slides to the next bar while the pager scrolls. A ViewPager listener writes the position
 * and offset into currentPosition and positionOffset, and onDraw reads them to place each bar.
 * Positions are reduced modulo pageCount, and scrolling past the last page shrinks its bar while
 * the first bar grows. The view measures itself exactly from the bar sizes and page count, and
 * draws nothing when there are fewer than two pages.
 */
package com.evroren.common.libs.widget.list.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evroren.common.libs.R;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.widget.NoSwipeViewPager;

public class ScaleLineIndicatorView extends View {

    private Paint fillPaint, strokePaint;
    private RectF indicatorRect;
    private int checkedColor;
    private int normalColor;
    private int gap, indicatorHeight, checkedWidth, normalWidth;
    /**
     * Must stay above zero, because it is the divisor in updateScrolled and updateSelected.
     */
    private int pageCount = 1;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page.
     */
    private float positionOffset = 0;
    private int currentPosition = 0;

    public ScaleLineIndicatorView(Context context) {
        this(context, null);
    }

    public ScaleLineIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = null;
            try {
                // Each attribute falls back to the same default as the branch without attributes,
                // and these defaults are raw pixel counts.
                a = context.obtainStyledAttributes(attrs, R.styleable.ScaleLineIndicatorView);
                checkedColor = a.getColor(R.styleable.ScaleLineIndicatorView_iCheckedColor, Color.WHITE);
                normalColor = a.getColor(R.styleable.ScaleLineIndicatorView_iNormalColor, Integer.MAX_VALUE);
                gap = a.getDimensionPixelOffset(R.styleable.ScaleLineIndicatorView_iGap, 16);
                indicatorHeight = a.getDimensionPixelOffset(R.styleable.ScaleLineIndicatorView_iHeight, 8);
                checkedWidth = a.getDimensionPixelOffset(R.styleable.ScaleLineIndicatorView_iCheckedWidth, 50);
                normalWidth = a.getDimensionPixelOffset(R.styleable.ScaleLineIndicatorView_iNormalWidth, 8);
            } catch (Exception e) {
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        } else {
            checkedColor = Color.WHITE;
            normalColor = Integer.MAX_VALUE;
            gap = 16;
            indicatorHeight = 8;
            checkedWidth = 50;
            normalWidth = 8;
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        indicatorRect = new RectF();

        strokePaint = new Paint();
        strokePaint = new Paint();
        // The outline is drawn over every filled bar.
        strokePaint.setStrokeWidth(AppUtils.getDimensionOffset(R.dimen.qb_px_1));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(context.getResources().getColor(R.color.color_1f000000));
        strokePaint.setAntiAlias(true);

    }

    private void drawIndicator(Canvas canvas) {
        // A corner radius of half the height gives fully rounded ends.
        float halfRadius = indicatorRect.height() / 2;
        canvas.drawRoundRect(indicatorRect, halfRadius, halfRadius, fillPaint);
        canvas.drawRoundRect(indicatorRect, halfRadius, halfRadius, strokePaint);
    }

    private void drawItem(Canvas canvas, int position) {
        if (position < currentPosition) {
            fillPaint.setColor(normalColor);

            float startWidth;
            // Bars before the current one sit in fixed slots of normalWidth + gap each.
            if (currentPosition == (pageCount - 1)) {
                // 如果是最后一页，被选中的指示器会缩小，间隙会变成弹性
                startWidth = position * normalWidth + position * gap + (checkedWidth - normalWidth) * positionOffset;
            } else {
                // 当前位置前面的指示器
                startWidth = position * normalWidth + position * gap;
            }
            // With the defaults, position 1 on the last page at offset 0.5 starts at 24 + 42 * 0.5
            // = 45.
            indicatorRect.set(startWidth, 0, startWidth + normalWidth, indicatorHeight);
        } else if (position == currentPosition) {
            fillPaint.setColor(checkedColor);
            // On the last page the right end stays put while the left edge moves right; with the
            // defaults and 5 pages, endWidth is 4 * 24 + 50 = 146 and startWidth is 96 + 42 *
            // offset.
            if (position == pageCount - 1) {
                // 如果是最后一页，被选中的指示器会缩小，间隙会变成弹性
                float endWidth = position * (normalWidth + gap) + checkedWidth;
                float startWidth = endWidth - checkedWidth + (checkedWidth - normalWidth) * positionOffset;
                indicatorRect.set(startWidth, 0, endWidth, indicatorHeight);
                drawIndicator(canvas);
            } else if (positionOffset < 1) {
                float startWidth = position * normalWidth + position * gap;
                float endWidth = startWidth + normalWidth + (checkedWidth - normalWidth) * (1 - positionOffset);
                indicatorRect.set(startWidth, 0, endWidth, indicatorHeight);
                drawIndicator(canvas);
            }

            // The same call then reuses indicatorRect for the bar that is growing, which is the
            // next bar or the first bar after the last page.
            if (currentPosition == pageCount - 1) {
                // 最后一页下一页只会回到第一页
                if (positionOffset > 0) {
                    // 第一页指示器
                    float startWidth = 0 + positionOffset * (checkedWidth - normalWidth);
                    // The first bar grows from normalWidth toward checkedWidth anchored at x = 0;
                    // with the defaults, offset 0.5 gives 21 + 8, a rect from 0 to 29.
                    float endWidth = startWidth + normalWidth;
                    indicatorRect.set(0, 0, endWidth, indicatorHeight);
                } else {
                    // With no offset there is no growing bar, so the second draw is skipped.
                    return;
                }
            } else if (positionOffset > 0) {
                // 下一页指示器
                float endWidth = (position + 1) * (normalWidth + gap) + checkedWidth;
                // The right end stays at its slot end while the left edge moves left; with the
                // defaults, position 1 at offset 0.5 gives end 2 * 24 + 50 = 98 and start 98 - 8 -
                // 21 = 69.
                float startWidth = endWidth - normalWidth - (checkedWidth - normalWidth) * positionOffset;
                indicatorRect.set(startWidth, 0, endWidth, indicatorHeight);
            } else {
                return;
            }
        } else {
            // While scrolling, the next bar has already been drawn by the current position's
            // branch, so it is not drawn again.
            if ((currentPosition + 1 == position) && (positionOffset != 0)) {
                return;
            }
            fillPaint.setColor(normalColor);
            // Bars after the current one are shifted right by the extra width of the selected bar.
            float startWidth = position * (normalWidth + gap) + (checkedWidth - normalWidth);
            indicatorRect.set(startWidth, 0, startWidth + normalWidth, indicatorHeight);
        }

        drawIndicator(canvas);
    }

    private void updateScrolled(int position, float offset) {
        // Any pager position maps onto 0..pageCount-1; e.g. 7 with 5 pages gives 2.
        currentPosition = position % pageCount;
        positionOffset = offset;
        invalidate();
    }

    private void updateSelected(int position) {
        currentPosition = position % pageCount;
        // Selection clears the offset, so the chosen bar is drawn at its full checked width.
        positionOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With one page nothing is drawn, though the view still measures one checked bar wide.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                drawItem(canvas, i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored here: the width is one checked bar plus pageCount-1
        // normal bars and gaps, so the defaults with 5 pages give 50 + 4 * 24 = 146.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(checkedWidth + ((normalWidth + gap) * (pageCount - 1)), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only the position and offset are passed on; scroll state changes are ignored.
            updateScrolled(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            updateSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void setPageSize(int pageSize) {
        // The page count changes the measured width, so this requests both a new layout and a
        // redraw.
        this.pageCount = pageSize;
        requestLayout();
        invalidate();
    }

    public void setupWithViewPager(NoSwipeViewPager mViewPager, int pageSize) {
        if (mViewPager == null) {
            return;
        }
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // The page size is only applied when the pager already has an adapter; otherwise pageCount
        // keeps its previous value.
        if (mViewPager.getAdapter() != null) {
            setPageSize(pageSize);
        }
    }
}
