/*
 * Shows a centred, dimmed dialog describing an available upgrade and forwards taps on its update
 * button to an UpdateListener. The host drives the download from outside: startDownload() disables
 * the button and reveals the progress bar, and updateProgress() moves the bar and rewrites the
 * button label. Both depend on views bound in onCreateDialog. When the release's resultStatus is
 * 203 or 206, the dialog cannot be closed by tapping outside or by the back key.
 */
package com.evroren.texting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.widget.CrushMatchProgressBar;

/**
 * 升级对话框
 */
@SuppressLint("ValidFragment")
public class UpgradeDialogFragment extends DialogFragment {
    /**
     * Set only by the two-argument constructor; after recreation through the no-arg constructor it
     * is null, and the fragment removes itself without a dialog.
     */
    private ClientUpgradeRes versionInfo;
    private TextView versionCodeView;
    private TextView versionDescView;
    private TextView updateButton;
    private CrushMatchProgressBar progressBar;
    private Dialog dialog;
    /**
     * Public and also set through the constructor; after recreation through the no-arg constructor
     * it is null and taps do nothing.
     */
    public UpdateListener listener;

    public UpgradeDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public UpgradeDialogFragment(ClientUpgradeRes output, UpdateListener listener) {
        this.versionInfo = output;
        this.listener = listener;
    }

    private void onUpdateClicked(View v) {
        if (ClickThrottle.isClickThrottled()) {
            return;
        }
        if (listener != null) {
            listener.onUpdate();
        }
    }

    /**
     * Consumes the back key on both its down and up events so the dialog stays open; any other key
     * returns false and keeps its default handling.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    public void updateProgress(int progress) {
        // Before onCreateDialog the bar is null and the call is ignored; updateButton is bound in
        // the same pass, so it is set whenever the bar is. Example: 42 gives the label
        // "downloading... 42%".
        if (progressBar != null) {
            progressBar.setProgress(progress);
            updateButton.setText("downloading... " + progress + "%");
        }
    }

    public void startDownload() {
        // Requires the views from onCreateDialog; before then these fields are null.
        updateButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (versionInfo == null) {
            // Recreated without its release: nothing to show, so the fragment leaves.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        dialog = new Dialog(getActivity(), R.style.Comment_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.popwindow_version_update, null);
        dialog.setContentView(view);
        // Tap-outside dismissal is off for statuses 203 and 206, matching the back-key block set
        // further down.
        dialog.setCanceledOnTouchOutside(versionInfo.resultStatus != 203 && versionInfo.resultStatus != 206);

        //设置对话框位置
        dialog.getWindow().getAttributes().windowAnimations = R.style.imageFolderAnimator;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.dimAmount = 0.5f;//背景变暗 0表示不变暗 1表示全暗
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // A transparent window background lets the layout's own background and shape show through.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(wl);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        versionCodeView = (TextView) view.findViewById(R.id.tv_version_code);
        versionDescView = (TextView) view.findViewById(R.id.tv_version_describe);
        updateButton = (TextView) view.findViewById(R.id.btn_update);

        progressBar = (CrushMatchProgressBar) view.findViewById(R.id.progress);
        // A maximum of 100 makes the values passed to updateProgress percentages, matching its
        // label.
        progressBar.setMaxProgress(100);
        progressBar.setBackgroundColor(ContextCompat.getColor(progressBar.getContext(),R.color.color_d5d3e0));
        progressBar.setProgressColors(ContextCompat.getColor(progressBar.getContext(), R.color.drawable_bg_FB4385),
                ContextCompat.getColor(progressBar.getContext(), R.color.drawable_bg_FFAB5E));


        versionCodeView.setText("Version: " + versionInfo.newestVersion);
        versionDescView.setText(versionDescView.getContext().getString(R.string.what_new) + versionInfo.guideMemo);

        updateButton.setOnClickListener(this::onUpdateClicked);

        if (versionInfo.resultStatus == 203 || versionInfo.resultStatus == 206) {
            // For any other status no key listener is set, so back dismisses the dialog normally.
            dialog.setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adding with commitAllowingStateLoss lets the dialog appear even after the host has saved
        // its state; if the transaction still throws IllegalStateException, nothing is shown and
        // only an analytics event records it.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            EventTracker.INSTANCE.track(AnalyticsApplication.getInstance().getThinkingSdk(), "updatedialog_show_catch");
        }
    }

    /**
     * 在视图中，通过该接口回调，响应更新逻辑
     */
    public interface UpdateListener {
        /**
         * 用户点击更新后回调
         */
        void onUpdate();
    }
}
