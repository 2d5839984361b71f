/*
 * Works like the plain rounded-rectangle highlight but adds round to the right edge, so the
 * highlight reaches further right by the corner radius. getRectF builds the rect from the view's
 * window location, the paddings and the status bar offset, then clamps it to the screen with
 * resetRec. getGrabRectF grows any given rect in place and clamps it the same way.
 */
package io.rong.imkit.widget.guid;

import android.graphics.RectF;
import android.view.View;

import utils.ScreenUtils;

/**
 * 圆角高亮的view提供者，右侧额外扩展round的宽度
 */
public class SpecialRoundRectHighlightView extends HighlightView {
    public SpecialRoundRectHighlightView(View view) {
        super(view);
    }

    /**
     * Takes pixel paddings for each side and a corner radius. The one-argument form leaves them
     * all at 0, so the right edge gets no extension.
     */
    public SpecialRoundRectHighlightView(View view, int paddingLeft, int paddingTop
        , int paddingRight, int paddingBottom, int round) {
        super(view);
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.round = round;
    }

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int round;


    private void resetRec(RectF rectF) {
        int screenWidth = ScreenUtils.getScreenWidth(view.getContext());
        int screenHeight = ScreenUtils.getScreenHeight(view.getContext());
        // Widths at or above the screen width are reset to a 40 px inset on each side. Heights are
        // reset only when strictly greater than the screen height.
        if (rectF.width() >= screenWidth) {
            int padding = 40;
            rectF.left = padding;
            rectF.right = screenWidth - padding;
        }
        if (rectF.height() > screenHeight) {
            int padding = 40;
            rectF.top = padding;
            rectF.bottom = screenHeight - padding;
        }
    }

    /**
     * 获取抓取le of rectF
     *
     * @param rectF  the rect f
     * @param offset the offset
     * @return the grab rect f
     */
    public RectF getGrabRectF(RectF rectF, int offset) {
        // Mutates the caller's rect. Each side moves outward by offset before the screen clamp
        // runs.
        rectF.left -= offset;
        rectF.top -= offset;
        rectF.right += offset;
        rectF.bottom += offset;
        resetRec(rectF);
        return rectF;
    }

    /**
     * 获取某一个的rectF
     *
     * @return the rect f
     */
    public RectF getRectF() {
        RectF rectF = new RectF();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        rectF.left = location[0] - paddingLeft;
        rectF.top = location[1] - paddingTop - cutScreenHeight();
        // Uses the raw round field, so a negative value pulls the right edge in even though
        // getRound reports 5. For example, location x 100, width 200, paddingRight 10 and round 20
        // give right 330.
        rectF.right = location[0] + view.getWidth() + paddingRight + round;
        rectF.bottom = location[1] + view.getHeight() + paddingBottom - cutScreenHeight();
        resetRec(rectF);
        return rectF;
    }

    /**
     * 获取round
     *
     * @return the round
     */
    public int getRound() {
        // Negative radii are reported as 5, and any other value is returned unchanged.
        return round < 0 ? 5 : round;
    }
}
