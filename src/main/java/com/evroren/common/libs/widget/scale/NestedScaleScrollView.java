/*
 * Scroll view that lets a chosen header view grow when the user drags down while the content is
 * already at its top, handing the gesture to a ZoomHelper. The helper sees each touch before
 * normal scrolling does. It asks canScrollStart whether the content can still scroll up, and calls
 * reset to scroll back to the top when the zoom view regains its original height.
 */
package com.evroren.common.libs.widget.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import zoom.ZoomHost;

public class NestedScaleScrollView extends NestedScrollView implements ZoomHost {

    private ZoomHelper zoomHelper = new ZoomHelper(this);

    public NestedScaleScrollView(Context context) {
        this(context, null);
    }

    public NestedScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollStart() {
        // A negative direction checks upward scrolling, so this is false once the content is at
        // its top, which is when zooming may start.
        return canScrollVertically(-1);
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
