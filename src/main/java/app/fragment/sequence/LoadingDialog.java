/*
 * Shows a ProgressView as a 64 dp square in a title-less window with a transparent background and
 * no dimming. The view is created in onCreate, its animation plays in onStart and is cancelled in
 * onStop, so it runs while the dialog is showing.
 */
package app.fragment.sequence;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.evroren.common.libs.custom.dialog.ProgressView;

/**
 * The shared loading dialog: a frame animation in the middle of a see-through window.
 */
public class LoadingDialog extends Dialog {
    private ProgressView progressView;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressView = new ProgressView(getContext());
        // Scales 64 dp to pixels and truncates any fraction; for example, density 2.75 gives 176
        // px.
        int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
        setContentView(progressView, new ViewGroup.LayoutParams(size, size));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        progressView.play();
    }

    @Override
    protected void onStop() {
        progressView.cancel();
        super.onStop();
    }
}
