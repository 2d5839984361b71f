/*
 * Shows one CtPopupsBean as a step in an ActivityStepper sequence. showWithListener stores the
 * stepper and shows the dialog, and onCreateDialog builds the window and prepares the action
 * button. Train and quiz popups get the button enabled at once. Other categories lock it behind a
 * CountDownManager countdown of the popup's duration, after which reportDone records completion on
 * the server and in preferences. A click on a train or quiz popup with a URL opens NewWebActivity
 * for a result, and that result dismisses the dialog and advances the stepper. Any other click
 * advances the stepper and dismisses at once.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.R;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.bean.CtPopupsBean;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.CountDownManager;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.common.libs.webcontainer.NewWebActivity;

import app.fragment.sequence.ActivityStage;
import app.fragment.sequence.ActivityStepper;
import app.http.HttpFacade;
import prefs.PrefsHelper;

import java.text.MessageFormat;

@SuppressLint("ValidFragment")
public class CtPopupDialog extends DialogFragment implements ActivityStage<CtPopupsBean> {

    /**
     * Built and returned by onCreateDialog.
     */
    private Dialog dialog;
    private TextView titleView, contentView, actionButton;
    public Listener listener;

    private CtPopupsBean popup;

    /**
     * Required by the framework to recreate the fragment. popup is set only by the other
     * constructors, so a recreated popup removes itself.
     */
    public CtPopupDialog() {

    }

    /**
     * Leaves listener null; the stepper used to advance the sequence comes only from
     * showWithListener.
     */
    public CtPopupDialog(CtPopupsBean ctPopupsBean) {
        this.popup = ctPopupsBean;
    }


    @SuppressLint("ValidFragment")
    public CtPopupDialog(CtPopupsBean ctPopupsBean, Listener listener) {
        this.popup = ctPopupsBean;
        this.listener = listener;
    }

    /**
     * Only train or quiz popups with a non-empty URL open a web page. Every other case, including
     * those categories with an empty URL, advances the stepper and closes at once.
     */
    private void onActionClick(View view) {
        // 如果是训练中心的类
        Intent intent = null;
        if (!TextUtils.isEmpty(popup.getUrl()) && popup.getCategory().equals("train")) {
            EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "goto_trainingcenter");
            intent = new Intent(getContext(), NewWebActivity.class);
            intent.putExtra("url", popup.getUrl());
            intent.putExtra("key", popup.getKey());
            // Only train pages receive the duration; quiz pages receive the fromQuizzes flag
            // instead.
            intent.putExtra("duration", popup.getDuration());

        } else if (!TextUtils.isEmpty(popup.getUrl()) && popup.getCategory().equals("quiz")) {
            EventTracker.instance.track(AnalyticsApplication.getInstance().getThinkingSdk(), "goto_quizzes");
            intent = new Intent(getContext(), NewWebActivity.class);
            intent.putExtra("url", popup.getUrl());
            intent.putExtra("key", popup.getKey());
            intent.putExtra("fromQuizzes", true);
        } else {
            if (dismissListener != null && getActivity() != null) {
                dismissListener.showNext(getActivity());
            }
            dismiss();
            return;
        }
        // Request code 166 is the value onActivityResult checks before advancing the sequence.
        startActivityForResult(intent, 166);
    }

    /**
     * Stored by showWithListener. While it is null, no next step is shown after this popup.
     */
    private ActivityStepper<CtPopupsBean> dismissListener;

    @Override
    public void showWithListener(@NonNull FragmentActivity activity, @NonNull ActivityStepper<CtPopupsBean> listener) {
        dismissListener = listener;
        show(activity.getSupportFragmentManager(), "con");
    }

    @Override
    public CtPopupsBean getData() {
        return popup;
    }

    /**
     * Posts completion to ct/popups/<key>/done, ignoring the reply, and also marks the key done
     * locally.
     */
    public void reportDone(String key) {
        HttpFacade.postWithArgs("ct/popups/" + key + "/done", new SilentCallback<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);

            }
        });
        // The preference key is the stored nowDay value, or today's formatted date when none is
        // stored, followed by the popup key. With nowDay D and key K it writes D+K = "done".
        PrefsHelper.putString(PrefsHelper.getString("nowDay", DateUtils.formatDateSeconds(System.currentTimeMillis() / 1000)) + key, "done");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismiss();
        // The launch in onActionClick uses request code 166, so a result from that web page passes
        // this check whatever result code it carries.
        if (requestCode == 166 || resultCode == 166) {
            if (dismissListener != null && getActivity() != null) {
                dismissListener.showNext(getActivity());
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (popup == null) {
            // Recreated without its popup: nothing to show, so the fragment leaves.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            // The framework still needs a non-null Dialog here, so the default one is returned.
            return super.onCreateDialog(savedInstanceState);
        }
        dialog = new Dialog(getActivity(), R.style.Comment_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.dialog_tutorial, null);
        dialog.setContentView(view);
        // Together with the key listener below, this leaves the action button as the user's only
        // way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.imageFolderAnimator;
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        titleView = (TextView) view.findViewById(R.id.tv_tutorial_title);
        contentView = (TextView) view.findViewById(R.id.tv_tutorial_content);
        actionButton = (TextView) view.findViewById(R.id.tv_logout_cancel);
        titleView.setText(popup.getTitle());
        contentView.setText(popup.getBody());

        //设置按钮的文字
        String defaultButtonText;
        // An empty submit_btn falls back to the i_got_it string.
        if (TextUtils.isEmpty(popup.getSubmit_btn())) {
            defaultButtonText = titleView.getContext().getString(R.string.i_got_it);
        } else {
            defaultButtonText = popup.getSubmit_btn();
        }

        // Train and quiz popups can be used at once; every other category locks the button behind
        // a countdown.
        if (popup.getCategory().equals("train") || popup.getCategory().equals("quiz")) {
            actionButton.setEnabled(true);
            actionButton.setBackgroundResource(R.drawable.btn_bg_ffab5e_24);
            actionButton.setTextColor(Color.parseColor("#FFFFFF"));
            actionButton.setText(defaultButtonText);
            if (popup.getCategory().equals("quiz")) {
                // Opening a quiz popup marks it done locally right away, under the same
                // day-prefixed key that reportDone writes, but nothing is sent to the server.
                PrefsHelper.putString(PrefsHelper.getString("nowDay", DateUtils.formatDateSeconds(System.currentTimeMillis() / 1000)) + popup.getKey(), "done");
            }
        } else {
            actionButton.setEnabled(false);
            actionButton.setTextColor(Color.parseColor("#C9CDD4"));
            // For a submit text OK and a duration of 5, the button starts as "OK (5s)".
            actionButton.setText(MessageFormat.format("{0} ({1}s)", defaultButtonText, popup.getDuration()));
            actionButton.setBackgroundResource(R.drawable.btn_bg_e8ebf0_24);
            // When the countdown finishes, the button is unlocked, its plain text is restored and
            // completion is reported through reportDone. A timed popup therefore counts as done
            // after its full duration, before any click.
            CountDownManager.INSTANCE.start(1, popup.getDuration(), new CountDownManager.CountDownListener() {
                @Override
                public void onCountDownFinish(int requestCode) {
                    actionButton.setEnabled(true);
                    actionButton.setBackgroundResource(R.drawable.btn_bg_ffab5e_24);
                    actionButton.setTextColor(Color.parseColor("#FFFFFF"));
                    actionButton.setText(defaultButtonText);
                    reportDone(popup.getKey());
                }

                @Override
                public void onCountDownTick(int requestCode, long residueSeconds) {
                    // Shows one less than the reported value, so a tick reporting 3 displays
                    // "(2s)".
                    actionButton.setText(MessageFormat.format("{0} ({1}s)", defaultButtonText, residueSeconds - 1));
                }
            });
        }

        actionButton.setOnClickListener(this::onActionClick);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so it cannot dismiss the dialog; other keys
                // pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface Listener {

    }
}
