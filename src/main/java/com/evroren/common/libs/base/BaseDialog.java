/*
 * Base dialog that builds its content lazily: the first show sets the layout from
 * getContentLayoutId, applies the window size, gravity, dim and animation, then calls
 * onDialogCreated. Each show, first or later, then calls onShown with firstTime telling which it
 * was. Subclasses change the layout by overriding the width, height, dim, tint and animation
 * methods, which are read only during that first show. Any exception thrown during show, including
 * from these hooks, is caught and ignored.
 */
package com.evroren.common.libs.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.evroren.common.libs.R;
import com.evroren.common.libs.base.controller.DialogViewController;

public abstract class BaseDialog extends DialogViewController {

    /**
     * Set on the first show and not reset, so the content and window settings are applied once per
     * instance.
     */
    protected boolean isShown=false;
    private boolean fullScreen;


    public BaseDialog(Context context, boolean fullScreen){
        super(context);
        this.fullScreen=fullScreen;
    }

    private void applyWindowParams(){
        Window window=getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        LayoutParams attributes = window.getAttributes();

        int width;

        // Full screen means bottom gravity and full width; otherwise the dialog is centered, and
        // with the default getDialogWidth a 1080-pixel screen gives int(1080 * 0.85) = 918 pixels.
        if (fullScreen) {
            attributes.gravity = Gravity.BOTTOM;
            width = LayoutParams.MATCH_PARENT;

        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            attributes.gravity = Gravity.CENTER;
            width = getDialogWidth(metrics.widthPixels);
        }

        attributes.width = width;
        attributes.height = getDialogHeight();
        attributes.alpha = 1f;
        attributes.dimAmount = getDimAmount();
        if (isNavigationBarTinted()) {
            // The tinted dialog's window keeps focus and keyboard input.
            attributes.flags = attributes.flags | LayoutParams.FLAG_DIM_BEHIND | LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            window.setNavigationBarColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        window.setAttributes(attributes);
        setWindowAnimation(window);
    }

    protected float getDimAmount(){
        return 0.6f;
    }

    protected int getDialogHeight(){
        return LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogWidth(int screenWidth){
        return (int) (screenWidth * 0.85f);
    }

    @LayoutRes
    protected abstract int getContentLayoutId();

    protected void onDialogCreated() {
    }

    protected void onShown(boolean firstTime) {
    }

    protected boolean isNavigationBarTinted(){
        return false;
    }

    protected void setWindowAnimation(Window window){
        window.setWindowAnimations(R.style.popupWindowAnim);
    }

    @Override
    public void show() {
        try {
            // super.show runs before setContentView, so a dialog whose first show throws here
            // never gets its content or window settings.
            super.show();
            boolean firstTime=false;
            if (!isShown) {
                isShown = true;
                setContentView(getContentLayoutId());
                applyWindowParams();
                onDialogCreated();
                firstTime=true;
            }
            onShown(firstTime);}catch (Exception e){

        }

    }

}
