/*
 * Horizontal gallery list that scales and fades each child by its distance from the center as it
 * is drawn, and snaps the nearest item to the center. Setting an adapter installs a
 * GalleryLayoutManager and a LinearSnapHelper. getCurrent asks that snap helper which view is
 * centered, so it returns -1 until an adapter has been set.
 */
package com.evroren.common.libs.widget.list.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class GalleryRecyclerView extends RecyclerView{



    private GalleryLayoutManager layoutManager;
    private LinearSnapHelper snapHelper;
    /**
     * Smallest scale, reached when a child's right edge is at 0 or its left edge is at the list's
     * right edge; a centered child is drawn at 1.0.
     */
    private float minScale = 0.86f;
    /**
     * Fraction of alpha lost at a distance of absPositionX from the center, so a child whose left
     * edge is at 0 is drawn at 0.6.
     */
    private float alphaFactor = 0.4f;

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }
    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Content sizes exclude padding, and they drive the centering and scale math.
        int childWidth = child.getWidth() - child.getPaddingLeft() - child.getPaddingRight();
        int childHeight = child.getHeight() - child.getPaddingTop() - child.getPaddingBottom();
        int widthPixels = this.getWidth();
        // 子视图不窄于列表时，不进行缩放动画的效果。
        if(widthPixels <= child.getWidth()){
            return super.drawChild(canvas, child, drawingTime);
        }
        // 居中x坐标。
        int absPositionX = (widthPixels - childWidth) / 2;
        int left = child.getLeft();
        // 移动的距离与整个屏幕中间位置的一个差。
        int differ = Math.abs(left - absPositionX);
        float scale = 0;
        // 通过差计算出透明度的系数。
        float alpha = 1 - (alphaFactor * differ / absPositionX);
        float tempscale;
        if (left <= absPositionX) {
            // Rises linearly from minScale at left = -childWidth to exactly 1 at the centered
            // left; with the numbers above, left = 0 gives 2 * 0.14 * 400 / 1400 + 0.86 = 0.94.
            tempscale = 2 * (1 - minScale) * (childWidth + left) / (widthPixels + childWidth) + minScale;
        } else {
            // Mirror image of the left side, falling back to minScale as left reaches the list's
            // width.
            tempscale = 2 * (1 - minScale) * (widthPixels - left) / (widthPixels + childWidth) + minScale;
        }
        scale = tempscale;
        // The pivot sits at the content center, so the child shrinks in place instead of toward
        // its corner.
        child.setPivotX(childWidth / 2);
        child.setPivotY(childHeight / 2);
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setAlpha(alpha);
        // Scale and alpha are set before the parent draws the child, so they take effect in this
        // same frame.
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * 获得当前所在页。
     */
    public int getCurrent() {
        // Both are only created in setAdapter, so before that, or when no view can be snapped, the
        // result is -1.
        if(snapHelper!=null && layoutManager != null) {
            View currentView = snapHelper.findSnapView(layoutManager);
            if(currentView!=null)return layoutManager.getPosition(currentView);
        }
        return -1;
    }


    @Override
    public void setAdapter(Adapter adapter) {
        // Any layout manager set earlier is replaced here, before the adapter is attached.
        layoutManager = new GalleryLayoutManager(this.getContext());
        setLayoutManager(layoutManager);
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);
        super.setAdapter(adapter);
    }
}
