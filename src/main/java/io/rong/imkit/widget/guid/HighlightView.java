/*
 * Base class for guide-overlay highlight targets that wrap a single view. It gives subclasses the
 * vertical offset to subtract when the app is not full screen.
 */
package io.rong.imkit.widget.guid;

import android.view.View;

import com.evroren.common.libs.custom.AppState;

import utils.ScreenUtils;

public class HighlightView {
    protected View view;

    public HighlightView(View view) {
        this.view = view;
    }

    /**
     * Returns the status bar height when the app is not full screen and a view is present.
     * Otherwise it returns 0.
     */
    public int cutScreenHeight() {
        if (!AppState.isFullScreen && view != null) {
            return ScreenUtils.getStatusBarHeight(view.getContext());
        }
        return 0;
    }
}
