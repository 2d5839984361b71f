/*
 * Adds spacing around each RecyclerView item: left and bottom always get it, right only when
 * includeEdges is false, and top never. E.g. spacing 8 with includeEdges false gives left 8, right
 * 8, bottom 8 and top 0.
 */
package com.evroren.common.libs.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    public boolean includeEdges;
    public SpacingItemDecoration(int space) {
        this.spacing = space;
    }


    public SpacingItemDecoration(int spacing, boolean includeEdges) {
        this.spacing = spacing;
        this.includeEdges = includeEdges;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = spacing;
        if (!includeEdges) {
            outRect.right = spacing;
        }
        outRect.bottom = spacing;
    }

}
