/*
 * Pull-to-refresh header that holds one centered ProgressView and drives it from refresh state
 * changes. The view resets when idle, plays while pulling down or refreshing, and cancels when the
 * pull is canceled or the refresh finishes.
 */
package com.evroren.common.libs.widget.list.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.evroren.common.libs.R;
import com.evroren.common.libs.custom.dialog.ProgressView;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class YNHeader extends EmptyHeader {

    private ProgressView progressView;

    public YNHeader(Context context) {
        this(context, null);
    }

    public YNHeader(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public YNHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clipping is turned off so the progress view can draw past the header's bounds and
        // padding.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        progressView = new ProgressView(context);
        // The progress view is a square whose side comes from a dimension resource, with equal
        // margins above and below it.
        int size = getResources().getDimensionPixelOffset(R.dimen.qb_px_54);
        LayoutParams lp= new LayoutParams( size, size);
        lp.topMargin = lp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_40);
        lp.gravity = Gravity.CENTER;
        progressView.setLayoutParams(lp);
        addView(progressView);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here, such as ReleaseToRefresh, leave the progress view as the
        // previous state left it.
        switch (newState) {
            case None:
                progressView.reset();
                break;
            case PullDownToRefresh:
            case Refreshing:
                progressView.play();
                break;
            case PullDownCanceled:
            case RefreshFinish:
                progressView.cancel();

                break;
        }
    }
}
