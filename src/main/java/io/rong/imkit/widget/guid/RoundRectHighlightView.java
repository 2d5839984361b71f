/*
 * Computes the rounded-rectangle highlight area around a view in window coordinates. getRectF
 * takes the view's window location, widens it by the four paddings and shifts it up by
 * cutScreenHeight. resetRec then clamps any axis that is too large for the screen. getGrabRectF
 * grows a given rect evenly on all sides and applies the same clamp.
 */
package io.rong.imkit.widget.guid;

import android.graphics.RectF;
import android.view.View;

import utils.ScreenUtils;

/**
 * 圆角高亮的view提供者
 */
public class RoundRectHighlightView extends HighlightView {

    public RoundRectHighlightView(View view) {
        super(view);
    }

    /**
     * Padding values are in pixels and are subtracted from or added to the view bounds. The
     * one-argument constructor leaves all of them, and round, at 0.
     */
    public RoundRectHighlightView(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int round) {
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
        // Width uses >= and height uses >, so a rect exactly as wide as the screen is clamped but
        // one exactly as tall is not. For example, with a 1080 screen and width 1100, left becomes
        // 40 and right becomes 1040.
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
        // Changes the passed rect in place and returns the same object. For example, with offset
        // 8, a rect from 100 to 200 becomes 92 to 208 before clamping.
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
        // Location (100,300), size 200x80, all paddings 10 and a status bar of 60 give left 90,
        // top 230, right 310, bottom 330.
        rectF.top = location[1] - paddingTop - cutScreenHeight();
        rectF.right = location[0] + view.getWidth() + paddingRight;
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
        // A negative round reports 5, and 0 is returned as 0.
        return round < 0 ? 5 : round;
    }
}
