/*
 * Shows a centered, non-cancelable dialog whose single button dismisses it. Unless
 * enabledImmediately is set, the button starts disabled and grey with a five-second label. A
 * countdown on timer id 0 of the shared CountDownManager then rewrites the label each tick, and on
 * finish it enables and recolors the button. The back key is consumed and outside touches do
 * nothing, so the button is the only way to close the dialog. onDestroy cancels timer 0 whenever
 * the fragment is destroyed.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evroren.common.libs.R;
import com.evroren.common.libs.utils.CountDownManager;

import java.text.MessageFormat;

@SuppressLint("ValidFragment")
public class GotItDialogFragment extends DialogFragment {
    private Dialog dialog;

    /**
     * Set only through the one-argument constructor. An instance built by the no-argument
     * constructor, which Android also uses when it recreates a fragment, keeps false and so runs
     * the countdown.
     */
    private boolean enabledImmediately = false;

    public GotItDialogFragment() { }

    @SuppressLint("ValidFragment")
    public GotItDialogFragment(boolean enabledImmediately) {
        this.enabledImmediately = enabledImmediately;
    }

    private TextView confirmButton;

    private void onConfirm(View v) {
        this.dismiss();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View mDialogView;
        // The dialog is kept in a field as well as returned, because the key listener below is
        // attached to it after the content is set up.
        dialog = new Dialog(getActivity(), R.style.Comment_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogView = View.inflate(getActivity(), R.layout.popwindow_trans_conversation, null);
        dialog.setContentView(mDialogView);
        //点击外部是否关闭窗口
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.imageFolderAnimator;
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;    //设置重力
        lp.dimAmount = 0.5f;    //设置阴影透明度
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);  //设置window背景
        // setAttributes pushes the edited gravity, dim amount and width back to the window, and
        // FLAG_DIM_BEHIND makes the 0.5 dimAmount take effect.
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        confirmButton = mDialogView.findViewById(R.id.btn_update);

        if (enabledImmediately) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.btn_bg_ffab5e_24);
            confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
            confirmButton.setText(confirmButton.getContext().getString(R.string.got_it));

        } else {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(Color.parseColor("#C9CDD4"));
            // The initial label uses 5 so it agrees with the 5 passed to the countdown below
            // before the first tick arrives.
            confirmButton.setText(MessageFormat.format("{0} ({1}s)", confirmButton.getContext().getString(R.string.got_it), 5));
            confirmButton.setBackgroundResource(R.drawable.btn_bg_e8ebf0_24);
        }

        if (!enabledImmediately) {
            // Timer id 0 pairs with the cancel(0) in onDestroy, and the 5 matches the count in the
            // initial label.
            CountDownManager.INSTANCE.start(
                    0,
                    5,
                    new CountDownManager.CountDownListener() {
                        @Override
                        public void onCountDownFinish(int timerId) {
                            // On finish, the button takes the same enabled look as the
                            // enabledImmediately branch.
                            confirmButton.setEnabled(true);
                            confirmButton.setBackgroundResource(R.drawable.btn_bg_ffab5e_24);
                            confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
                            confirmButton.setText(confirmButton.getContext().getString(R.string.got_it));
                        }

                        @Override
                        public void onCountDownTick(int timerId, long second) {
                            // Shows one less than the reported second, so a tick reporting 5
                            // displays 4s and a tick reporting 1 displays 0s.
                            confirmButton.setText(MessageFormat.format("{0} ({1}s)", confirmButton.getContext().getString(R.string.got_it), (second - 1)));
                        }
                    }
            );
        }

        confirmButton.setOnClickListener(v -> onConfirm(v));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true for BACK consumes the key, so it cannot cancel the dialog; every
                // other key returns false and gets default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs whether or not onCreateDialog started a countdown.
        CountDownManager.INSTANCE.cancel(0);
    }
}
