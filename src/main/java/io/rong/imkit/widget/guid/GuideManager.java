/*
 * Builds the overlay step by step on one GuideLayer. Highlight calls add holes to it and
 * invalidate it, the add methods attach guide views to it, and show attaches it to the activity's
 * content view. Because the layer is the only shared state, holes and views can be added before or
 * after show. A tap on the layer dismisses it unless setCancelable(false) was called.
 */
package io.rong.imkit.widget.guid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-chat guide: a dimmed layer over the screen with holes over the views it points at
 * (a circle or a rounded rect, from the highlight providers of this package) and the guide's own
 * views placed next to them. Directions for addViewRelativeTo: LEFT 1, RIGHT 2, TOP 4 (above the
 * view), BOTTOM 8 (below it).
 */
public class GuideManager {
    /**
     * The directions are separate bits tested with &, so they combine, e.g. TOP | LEFT is 5; when
     * opposite bits are both set, LEFT beats RIGHT and TOP beats BOTTOM.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 4;
    public static final int BOTTOM = 8;

    private final Activity activity;
    private final GuideLayer layer;
    private boolean cancelable = true;

    public GuideManager(Activity activity) {
        this.activity = activity;
        this.layer = new GuideLayer(activity);
        layer.setOnClickListener(v -> {
            if (cancelable) {
                dismiss();
            }
        });
    }

    /** Highlights the view in a circle, grown (or shrunk, when negative) by offset px. */
    public void highlightViewInCircle(View view, int offset) {
        if (view == null) {
            return;
        }
        RoundRectHighlightView provider = new RoundRectHighlightView(view);
        RectF rect = provider.getGrabRectF(provider.getRectF(), offset);
        // -1 as round marks a circle drawn with half the rect's larger side as radius, e.g. a 100
        // by 40 rect gives radius 50, so the circle covers the whole rect.
        layer.holes.add(new Hole(rect, -1));
        layer.invalidate();
    }

    /** Highlights the view in a rounded rect, grown by offset px, corners of radius round. */
    public void highlightViewInSpecialRoundRect(View view, int offset, int round) {
        if (view == null) {
            return;
        }
        SpecialRoundRectHighlightView provider = new SpecialRoundRectHighlightView(view, 0, 0, 0, 0, round);
        RectF rect = provider.getGrabRectF(provider.getRectF(), offset);
        layer.holes.add(new Hole(rect, provider.getRound()));
        layer.invalidate();
    }

    /** Highlights the view in a rounded rect with its own paddings on each side. */
    public void highlightViewInSpecialRoundRect(View view, int paddingLeft, int paddingTop, int paddingRight,
                                                int paddingBottom, int round) {
        if (view == null) {
            return;
        }
        SpecialRoundRectHighlightView provider = new SpecialRoundRectHighlightView(view, paddingLeft, paddingTop,
                paddingRight, paddingBottom, round);
        // There is no getGrabRectF step here, so only the paddings change the rect.
        layer.holes.add(new Hole(provider.getRectF(), provider.getRound()));
        layer.invalidate();
    }

    /** Places the guide view next to the anchor (direction: LEFT, RIGHT, TOP or BOTTOM), moved by x/y px. */
    public void addViewRelativeTo(View guide, View anchor, int direction, int xOffset, int yOffset) {
        place(guide, anchor, direction, xOffset, yOffset, false);
    }

    /** As addViewRelativeTo, the guide view as wide as the screen. */
    public void addViewRelativeToMatchParent(View guide, View anchor, int direction, int xOffset, int yOffset) {
        place(guide, anchor, direction, xOffset, yOffset, true);
    }

    /** Adds the guide view where its margins say. */
    public void addView(View guide, ViewGroup.MarginLayoutParams params) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(params);
        // Gravity stays unset, so these margins place the view from the layer's top-left corner.
        lp.leftMargin = params.leftMargin;
        lp.topMargin = params.topMargin;
        lp.rightMargin = params.rightMargin;
        lp.bottomMargin = params.bottomMargin;
        // Detaching first lets a view that already has a parent, even this layer, be added again
        // without an exception.
        detach(guide);
        layer.addView(guide, lp);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Puts the layer over the screen. */
    public void show() {
        if (layer.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            ViewGroup host = content != null ? content : (ViewGroup) activity.getWindow().getDecorView();
            host.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Takes away the highlights and the guide views; the layer stays. */
    public void clear() {
        layer.holes.clear();
        layer.removeAllViews();
        layer.invalidate();
    }

    /** Takes the layer off the screen. */
    public void dismiss() {
        clear();
        if (layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }

    public boolean isShowing() {
        return layer.getParent() != null;
    }

    private void place(View guide, View anchor, int direction, int xOffset, int yOffset, boolean matchParent) {
        detach(guide);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layer.addView(guide, lp);
        // position runs twice, now and in a posted run. The first run may see zero sizes; the
        // posted run comes after the layout that addView queued, when guide and anchor have
        // usually been measured and placed.
        layer.post(() -> position(guide, anchor, direction, xOffset, yOffset, matchParent));
        position(guide, anchor, direction, xOffset, yOffset, matchParent);
    }

    /** Moves the guide view beside the anchor, in the layer's coordinates. */
    private void position(View guide, View anchor, int direction, int xOffset, int yOffset, boolean matchParent) {
        // This also guards the posted run: if the guide was removed or moved to another parent in
        // between, it is left alone.
        if (anchor == null || guide.getParent() != layer) {
            return;
        }
        int[] anchorAt = new int[2];
        int[] layerAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        layer.getLocationInWindow(layerAt);
        // Both locations are in window coordinates, so the difference is the anchor's place inside
        // the layer.
        int left = anchorAt[0] - layerAt[0];
        int top = anchorAt[1] - layerAt[1];
        int guideWidth = guide.getMeasuredWidth();
        int guideHeight = guide.getMeasuredHeight();
        if (guideHeight == 0) {
            guide.measure(View.MeasureSpec.makeMeasureSpec(Math.max(layer.getWidth(), 0), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            guideWidth = guide.getMeasuredWidth();
            guideHeight = guide.getMeasuredHeight();
        }
        int x = matchParent ? 0 : left;
        int y = top;
        if ((direction & LEFT) != 0) {
            // The guide's right edge meets the anchor's left, and xOffset is still added later,
            // e.g. anchor left 300, guide width 120 and xOffset 10 give a margin of 190.
            x = left - guideWidth;
        } else if ((direction & RIGHT) != 0) {
            x = left + anchor.getWidth();
        }
        if ((direction & TOP) != 0) {
            // Above the anchor, yOffset moves the guide further up, e.g. top 500, height 80 and
            // yOffset 20 give 400; below or level with it, yOffset moves it down.
            y = top - guideHeight - yOffset;
        } else if ((direction & BOTTOM) != 0) {
            y = top + anchor.getHeight() + yOffset;
        } else {
            y = top + yOffset;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) guide.getLayoutParams();
        // Clamped at zero so the guide never starts off the layer's top or left; nothing stops it
        // running off the right or bottom. With matchParent, xOffset is ignored.
        lp.leftMargin = Math.max(0, x + (matchParent ? 0 : xOffset));
        lp.topMargin = Math.max(0, y);
        guide.setLayoutParams(lp);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static final class Hole {
        final RectF rect;
        /** -1: a circle; else the corner radius. */
        final int round;

        Hole(RectF rect, int round) {
            this.rect = rect;
            this.round = round;
        }
    }

    /** The dimmed layer; it takes every touch so the screen under it stays still. */
    private static final class GuideLayer extends FrameLayout {
        final List<Hole> holes = new ArrayList<>();
        private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayer(Context context) {
            super(context);
            // FrameLayout skips onDraw unless this is turned off.
            setWillNotDraw(false);
            // CLEAR only punches a see-through hole when drawing goes to the view's own buffer;
            // the software layer gives it one.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            dim.setColor(Color.parseColor("#B2000000"));
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dim is painted first, then each hole clears its shape from it.
            canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
            for (Hole hole : holes) {
                if (hole.round < 0) {
                    float radius = Math.max(hole.rect.width(), hole.rect.height()) / 2f;
                    canvas.drawCircle(hole.rect.centerX(), hole.rect.centerY(), radius, clear);
                } else {
                    canvas.drawRoundRect(hole.rect, hole.round, hole.round, clear);
                }
            }
            // Children are drawn after onDraw, so guide views sit on top of the dim and are never
            // cut by holes.
            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // super runs first so the click listener still fires; returning true keeps every touch
            // from reaching the screen beneath.
            super.onTouchEvent(event);
            return true;
        }
    }
}
