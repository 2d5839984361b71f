/*
 * Shows one given view in a dialog whose window is resized to match the screen, with a transparent
 * background and no dimming behind it.
 */
package io.rong.imkit.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that fills the screen with a see-through background, showing the given view (the
 * gift animation player).
 */
public class FullScreenTransparentDialog extends Dialog {
    private final View contentView;

    public FullScreenTransparentDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView; requesting a window feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Without this the window keeps the size the dialog theme gives it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Dialogs dim what is behind them by default; clearing the flag leaves the screen
            // under the view undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
