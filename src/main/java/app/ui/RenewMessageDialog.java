/*
 * Asks the user to confirm a renewed send, with a send-now button and a cancel button. A send tap
 * that is not throttled calls SendListener.onSend with a null message and mode 1, records a
 * click_renew_send event tagged with the stored email, and dismisses the fragment. Cancel
 * dismisses the dialog itself. Outside touches and the back key are ignored.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evroren.common.libs.R;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.bean.MsgRightOldBean;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.EventTracker;

import prefs.PrefsHelper;

@SuppressLint("ValidFragment")
public class RenewMessageDialog extends DialogFragment {

    /**
     * Kept so the cancel handler can dismiss the dialog directly.
     */
    private Dialog dialog;
    private TextView sendNowButton, cancelButton;

    /**
     * Set only by the one-argument constructor.
     */
    public SendListener listener;

    public RenewMessageDialog() {

    }

    @SuppressLint("ValidFragment")
    public RenewMessageDialog(SendListener listener) {
        this.listener = listener;
    }

    private void onSendClick(View view) {
        // A throttled tap returns before anything else, so it neither sends nor records the event.
        if (ClickThrottle.isClickThrottled()) {
            return;
        }
        // The message argument is always null here, and mode is always 1.
        listener.onSend(null, 1);
        EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "click_renew_send", "chatter_email", PrefsHelper.getString("email", ""));
        dismiss();
    }

    private void onCancelClick(View view) {
        dialog.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.Comment_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflates dialog_msg_old, whose buttons share the tv_old_dialog ids with
        // OldMessageDialog's layout.
        View view = View.inflate(getActivity(), R.layout.dialog_msg_old, null);
        dialog.setContentView(view);
        // With the key listener below, only the two buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.imageFolderAnimator;
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Dims the screen behind the dialog to 0.7.
        layoutParams.dimAmount = 0.7f;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        sendNowButton = (TextView) view.findViewById(R.id.tv_old_dialog_sendnow);
        cancelButton = (TextView) view.findViewById(R.id.tv_old_dialog_cancel);

        sendNowButton.setOnClickListener(this::onSendClick);
        cancelButton.setOnClickListener(this::onCancelClick);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key; other keys pass on to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        return dialog;
    }

    /**
     * Callback for the send button; onSendClick fixes its arguments.
     */
    public interface SendListener {

        void onSend(MsgRightOldBean data, int mode);
    }
}
