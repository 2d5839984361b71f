/*
 * Coordinator layout that lets a chosen view grow on a downward drag, feeding every touch to a
 * ZoomHelper in dispatchTouchEvent before normal dispatch. It tracks whether its first
 * AppBarLayout child is fully expanded and reports that through canScrollStart, so a zoom starts
 * only when the app bar offset is zero. reset scrolls the layout back to the origin when the zoom
 * view regains its original height.
 */
package com.evroren.common.libs.widget.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import zoom.ZoomHost;

public class ScaleCoordinatorLayout extends CoordinatorLayout implements ZoomHost {

    private boolean scrollAtTop = true;
    private ZoomHelper zoomHelper = new ZoomHelper(this);

    public ScaleCoordinatorLayout(Context context) {
        this(context, null);
    }

    public ScaleCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first direct AppBarLayout child is watched; without one, scrollAtTop stays true
        // and zooming is allowed at any time.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AppBarLayout) {
                ((AppBarLayout) getChildAt(i)).addOnOffsetChangedListener(
                    (AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset)
                );
                break;
            }
        }
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of zero means the app bar is fully expanded; a negative offset such as -40
        // while it collapses blocks a new zoom.
        scrollAtTop = verticalOffset == 0;
    }

    @Override
    public boolean canScrollStart() {
        return !scrollAtTop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        zoomHelper.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public boolean inZoom() {
        return zoomHelper.isZoomed();
    }

    @Override
    public void reset() {
        scrollTo(0, 0);
    }

    public void setZoomView(View zoomView) {
        zoomHelper.setZoomView(zoomView);
    }

    /**
     * Values not passed here keep whatever an earlier call set, since each overload updates only
     * its own arguments.
     */
    public void setZoomView(View zoomView, int maxHeight) {
        zoomHelper.setZoomView(zoomView);
        zoomHelper.setMaxHeight(maxHeight);
    }

    public void setZoomView(View zoomView, boolean keepAspectRatio) {
        zoomHelper.setZoomView(zoomView);
        zoomHelper.setKeepAspectRatio(keepAspectRatio);
    }

    public void setZoomView(View zoomView, int maxHeight, boolean keepAspectRatio) {
        zoomHelper.setZoomView(zoomView);
        zoomHelper.setMaxHeight(maxHeight);
        zoomHelper.setKeepAspectRatio(keepAspectRatio);
    }
}
