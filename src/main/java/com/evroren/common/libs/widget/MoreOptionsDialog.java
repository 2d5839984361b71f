/*
 * Builds a bottom-anchored action sheet for one chat partner, with rows for profile, gift record,
 * note, name editing, invisible mode, unmatch, report, block or unblock, and archive. The
 * constructor and the two chained setters fill the fields that onCreateDialog then reads to choose
 * which rows show and what they say, so the setters must run before the dialog is created. Each
 * tap goes through onClick, which either routes to another screen, passes a string to the
 * MessageListener, or sends an HTTP request. Request callbacks report success to the listener and
 * post event bus events so other screens can refresh. After a tap the sheet dismisses itself,
 * unless a throttled invisible-mode tap returns early.
 */
package com.evroren.common.libs.widget;

import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.R;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.ToastUtils;

import event.BlockEvent;
import events.ConversationDeleteEvent;
import eventbus_events.ConversationEvent;

import prefs.PrefsHelper;

import router.ARouterManager;

import java.util.HashMap;

public class MoreOptionsDialog extends DialogFragment implements View.OnClickListener {

    private View giftView;

    private TextView nameView;
    private TextView noteView;
    private TextView extraView;
    private TextView blockView;
    private TextView reportView;
    private TextView unmatchView;
    private TextView archiveView;
    private View archiveContainer;
    private View unmatchContainer;
    private View profileContainer;
    private TextView editorNameView;
    private View editorNameContainer;
    /**
     * Gets the action result strings. Some onClick branches check it for null; the request
     * callbacks call it directly.
     */
    public MessageListener listener;
    private Dialog dialog;
    String modelId;
    String unmatchLabel;
    String userName;
    String reportLabel;
    String blockLabel;
    String userId;
    Context context;
    /**
     * Defaults to true, so the note and archive rows show unless setShowOptions(false) is called.
     */
    boolean showOptions = true;
    /**
     * Picks both the archive row label and which request a tap on that row sends.
     */
    private boolean archived;
    int conversationId;

    /**
     * Controls both the gift row and its container view.
     */
    boolean showGift;

    /**
     * The fragment gets all its state through these arguments and the setters, not through a
     * Bundle, which is why the lint check for non-default fragment constructors is suppressed.
     */
    @SuppressLint("ValidFragment")
    public MoreOptionsDialog(Context context, MessageListener messageListener, String userId,
            String modelId, String userName, String unmatchLabel, String reportLabel,
            String blockLabel, boolean showGift) {
        listener = messageListener;
        this.userName = userName;
        this.unmatchLabel = unmatchLabel;
        this.reportLabel = reportLabel;
        this.blockLabel = blockLabel;
        this.userId = userId;
        this.modelId = modelId;
        this.context = context;
        this.showGift = showGift;
    }

    /**
     * The argument is the current archived flag: true sends "unarchive" and false sends "archive".
     * For example, conversationId 42 with false posts an empty form to
     * "ct/v6/conversations/42/archive" and then reports "archived".
     */
    private void archiveChat(final boolean hasReadMsg) {
        HttpFacade.postForm(
                "ct/v6/conversations/" + conversationId + "/" + (!hasReadMsg ? "archive" : "unarchive"),
                new SilentCallback<JSONObject>() {
                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                    }

                    @Override
                    protected void onFailure(int status, String message) {
                        super.onFailure(status, message);
                        // Server failures show the server's message. onError only defers to the
                        // base callback.
                        new CustomToast(context, message, 2).show();
                    }

                    @Override
                    protected void onSuccess(JSONObject data, String message) {
                        super.onSuccess(data, message);
                        // Only unarchiving posts a ConversationEvent for this conversation.
                        // Archiving just shows a toast.
                        if (hasReadMsg) {
                            ToastUtils.showToast("Chat Unarchived");
                            EventBusHelper.getInstance().post(new ConversationEvent(conversationId));
                        } else {
                            ToastUtils.showToast("Chat Archived");
                        }
                        listener.showMessage(!hasReadMsg ? "archived" : "unarchived");
                    }
                }, new HashMap<>(0));
    }

    /**
     * A null or empty modelId falls back to the stored "lastModelId", and that falls back to "".
     * Only the profile and gift navigation use it.
     */
    private String resolveModelId() {
        return TextUtils.isEmpty(modelId) ? PrefsHelper.getString("lastModelId", "") : modelId;
    }

    /**
     * Posts the partner as blocking_id and the raw modelId field as blocker_id, without the
     * preference fallback.
     */
    private void blockUser() {
        HttpFacade.postWithArgs("ct/blockings", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
            }

            @Override
            protected void onFailure(int status, String message) {
                super.onFailure(status, message);
                new CustomToast(context, message, 2).show();
            }

            @Override
            protected void onSuccess(JSONObject data, String message) {
                super.onSuccess(data, message);
                // Reads the conversation id from the response, not from the field. fastjson's
                // getIntValue returns 0 if the key is missing.
                int conversationId = data.getIntValue("conversation_id");
                new CustomToast(context, context.getString(R.string.addablacklist), 1).show();
                listener.showMessage(context.getString(R.string.block));
                // Both events are posted after the toast and the listener call: first the generic
                // deletion event, then the block event carrying the server's conversation id.
                EventBusHelper.getInstance().post(new ConversationDeleteEvent());
                EventBusHelper.getInstance().post(new BlockEvent(conversationId));
            }
        }, "blocking_id", userId, "blocker_id", modelId);
    }

    /**
     * Unblocking is a DELETE on the user's blocking path. Only errors are shown, and other failures
     * stay silent.
     */
    private void unblockUser() {
        // The path ends with the partner id; for example, userId "7" gives "ct/blockings/7".
        HttpFacade.delete("ct/blockings/" + userId, new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                ToastUtils.showToast(ex.toString());
            }

            @Override
            protected void onSuccess(JSONObject data, String message) {
                super.onSuccess(data, message);
                ToastUtils.showToast("delete blacklist success");
                listener.showMessage(context.getString(R.string.unblock));
            }
        });
    }

    /**
     * Sends no confirmation of its own. onClick reaches it only after the user confirms in the
     * unmatch dialog.
     */
    private void unmatchUser() {
        HttpFacade.postWithArgs("v1/unmatchings",
                new SilentCallback<JSONObject>() {
                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        ToastUtils.showToast(ex.toString());
                    }

                    @Override
                    protected void onSuccess(JSONObject data, String message) {
                        super.onSuccess(data, message);
                        listener.showMessage(context.getString(R.string.unmatch));
                        // Unmatching posts the same deletion event that blocking does, so
                        // conversation lists treat the two alike.
                        EventBusHelper.getInstance().post(new ConversationDeleteEvent());
                    }
                }, "id", userId);
    }

    /**
     * Returns this so it can be chained after the constructor. Call it before the dialog is shown,
     * because onCreateDialog reads archived once to set the label.
     */
    public MoreOptionsDialog setConversation(int conversationId, boolean archived) {
        this.conversationId = conversationId;
        this.archived = archived;
        return this;
    }

    /**
     * Passing false hides the note and archive rows. Like the other setter, it only takes effect
     * if called before onCreateDialog.
     */
    public MoreOptionsDialog setShowOptions(boolean showOptions) {
        this.showOptions = showOptions;
        return this;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Matches the tapped view by id. A view that has a listener but no branch, such as tv_4,
        // only dismisses the sheet.
        int viewId = v.getId();
        if (viewId == R.id.tv_0) {
            ARouterManager.getInstance().build("/match/userdetail_activity")
                    .withString("modelid", resolveModelId())
                    .withString("uid", userId)
                    .navigation();
        } else if (viewId == R.id.tv_gift) {
            ARouterManager.getInstance().build("/me/gift_record")
                    .withString("modelid", resolveModelId())
                    .withString("uid", userId)
                    .navigation();
        } else if (viewId == R.id.tv_note_chat) {
            if (listener != null) {
                listener.showMessage(context.getString(R.string.add_note));
            }
        } else if (viewId == R.id.tv_editor_name) {
            if (listener != null) {
                listener.showMessage(context.getString(R.string.editor_name));
            }
        } else if (viewId == R.id.ll_visible) {
            // Returning here skips the dismiss at the end, so a throttled tap leaves the sheet
            // open.
            if (ClickThrottle.isScrollThrottled()) {
                return;
            }
            if (listener != null) {
                listener.showMessage(context.getString(R.string.invisible_mode));
            }
        } else if (viewId == R.id.tv_1) {
            // Casts context to Activity, so the context given to the constructor must be an
            // Activity. The left button does nothing; only the right button unmatches.
            AppDialogs.showUnmatchDialog((Activity) context, false,
                    new AppDialogs.DialogActionListener() {
                        @Override
                        public void onLeftBack() {
                        }

                        @Override
                        public void onRightBack() {
                            unmatchUser();
                        }
                    });
        } else if (viewId == R.id.tv_2) {
            ARouterManager.getInstance().build("/me/reportchoose_activity")
                    .withString("uid", userId)
                    .navigation();
        } else if (viewId == R.id.tv_3) {
            // Only the exact text "Block" blocks; any other label, such as "Unblock", unblocks.
            // blockLabel must not be null.
            if (blockLabel.equals("Block")) {
                blockUser();
            } else {
                unblockUser();
            }
        } else if (viewId == R.id.tv_archive) {
            archiveChat(archived);
        }
        // Dismisses even after the host has saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is pinned to the bottom edge at full width and wrap-content height, and the
        // window behind it is dimmed to half.
        dialog = new Dialog(getActivity(), R.style.Comment_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.popwindow_moprofile_right, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.popupWindowAnim;
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        unmatchContainer = view.findViewById(R.id.view_1);
        profileContainer = view.findViewById(R.id.view_0);
        noteView = view.findViewById(R.id.tv_note_chat);
        nameView = view.findViewById(R.id.tv_0);
        archiveView = view.findViewById(R.id.tv_archive);
        archiveContainer = view.findViewById(R.id.view_archive);
        unmatchView = view.findViewById(R.id.tv_1);
        reportView = view.findViewById(R.id.tv_2);
        blockView = view.findViewById(R.id.tv_3);
        extraView = view.findViewById(R.id.tv_4);
        editorNameView = view.findViewById(R.id.tv_editor_name);
        editorNameContainer = view.findViewById(R.id.view_editor_name);
        giftView = view.findViewById(R.id.tv_gift);
        giftView.setOnClickListener(this);
        // The gift row and its container are both hidden when showGift is false, which removes the
        // whole row.
        view.findViewById(R.id.view_gift).setVisibility(showGift ? View.VISIBLE : View.GONE);
        giftView.setVisibility(showGift ? View.VISIBLE : View.GONE);
        View visibleView = view.findViewById(R.id.ll_visible);
        noteView.setOnClickListener(this);
        noteView.setVisibility(showOptions ? View.VISIBLE : View.GONE);
        archiveView.setVisibility(showOptions ? View.VISIBLE : View.GONE);
        archiveContainer.setVisibility(showOptions ? View.VISIBLE : View.GONE);
        // Hardcoded English labels, unlike the other rows whose labels come from the constructor.
        String archive = this.archived ? "Unarchive" : "Archive";
        archiveView.setText(archive);
        nameView.setOnClickListener(this);
        unmatchView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        blockView.setOnClickListener(this);
        extraView.setOnClickListener(this);
        archiveView.setOnClickListener(this);
        editorNameView.setOnClickListener(this);
        // userName must not be null. An empty name hides the profile row and the invisible-mode
        // row.
        if (this.userName.isEmpty()) {
            profileContainer.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            visibleView.setVisibility(View.GONE);
        } else {
            // The invisible-mode row only gets a click listener when "visible_able" is true;
            // otherwise it is hidden.
            if (!PrefsHelper.getBoolean("visible_able", false)) {
                visibleView.setVisibility(View.GONE);
            } else {
                visibleView.setOnClickListener(this);
            }
            // The marker is shown only until the option has been seen once
            boolean profileVisible = PrefsHelper.getBoolean("visible_profile", false);
            if (!profileVisible) {
                PrefsHelper.putBoolean("visible_profile", true);
            }
            view.findViewById(R.id.img_visible).setVisibility(profileVisible ? View.GONE : View.VISIBLE);
        }
        if (this.unmatchLabel.isEmpty()) {
            unmatchContainer.setVisibility(View.GONE);
            unmatchView.setVisibility(View.GONE);
        }
        // Because "is_texting" defaults to true, the name-editing rows appear only when that
        // preference is stored as false.
        editorNameView.setVisibility(PrefsHelper.getBoolean("is_texting", true)
                ? View.GONE : View.VISIBLE);
        editorNameContainer.setVisibility(PrefsHelper.getBoolean("is_texting", true)
                ? View.GONE : View.VISIBLE);
        // Labels are set even on rows hidden above. The archive label was already set from the
        // archived flag.
        nameView.setText(this.userName);
        unmatchView.setText(this.unmatchLabel);
        reportView.setText(this.reportLabel);
        blockView.setText(this.blockLabel);
        return dialog;
    }

    /**
     * The listener receives localized resource strings, or the literals "archived" and
     * "unarchived" from the archive request.
     */
    public interface MessageListener {
        void showMessage(String msg);
    }

}
