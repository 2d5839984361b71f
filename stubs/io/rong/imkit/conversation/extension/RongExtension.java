// Stand-in for the IM cloud SDK's UI kit input bar (io.rong.imkit.conversation.extension.RongExtension),
// which is not served: a text input, a send button, a gift button and, under them, the board
// area where the app's gift board (io.rong.imkit.conversation.extension.gift.GiftBoard) is shown.
// Its plugin row opens the app's album screens for the conversation's other party, by their
// routes: private photos and videos (to send as paid media), public photos, scene albums.
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class RongExtension extends LinearLayout {
    private static final String GIFT_BOARD = "io.rong.imkit.conversation.extension.gift.GiftBoard";

    private final LinearLayout inputBar;
    private final EditText editText;
    private final Button sendButton;
    private final Button giftButton;
    private final FrameLayout boardContainer;
    private Fragment fragment;
    private Object giftBoard;
    private View.OnClickListener giftClickListener;
    private RongExtensionViewModel viewModel;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inputBar = new LinearLayout(context);
        inputBar.setOrientation(HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        giftButton = new Button(context);
        giftButton.setText("Gift");
        giftButton.setVisibility(GONE);
        inputBar.addView(giftButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setHint("Message");
        inputBar.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("Send");
        inputBar.addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inputBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout pluginBar = new LinearLayout(context);
        pluginBar.setOrientation(HORIZONTAL);
        addPlugin(pluginBar, "Private", "/me/private_photo_activity");
        addPlugin(pluginBar, "Public", "/me/public_photo_activity");
        addPlugin(pluginBar, "Scenes", "/me/scenes_album_activity");
        addView(pluginBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        boardContainer = new FrameLayout(context);
        boardContainer.setVisibility(GONE);
        addView(boardContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        giftButton.setOnClickListener(v -> {
            boolean open = boardContainer.getVisibility() != VISIBLE;
            if (open) {
                getGiftBoard();
            }
            boardContainer.setVisibility(open ? VISIBLE : GONE);
            if (open && giftClickListener != null) {
                giftClickListener.onClick(v);
            }
        });
    }

    /** Ties the bar to its screen and its send action. */
    public void bindToConversation(Fragment fragment, RongExtensionViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
        sendButton.setOnClickListener(v -> viewModel.onSendClick());
    }

    public EditText getInputEditText() {
        return editText;
    }

    public View getInputBar() {
        return inputBar;
    }

    /** A plugin button opening an album route with the conversation's target (mTargetId). */
    private void addPlugin(LinearLayout bar, String label, String path) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(v -> {
            String targetId = viewModel == null ? null : viewModel.getTargetId();
            if (targetId == null) {
                return;
            }
            ARouter.getInstance().build(path).withString("mTargetId", targetId)
                    .withBoolean("comeFromMessage", true).navigation(getContext());
        });
        bar.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Shows the gift button when gifts are on; onOpen runs each time the gift board is opened. */
    public void showGiftRecommend(boolean enabled, View.OnClickListener onOpen) {
        giftClickListener = onOpen;
        giftButton.setVisibility(enabled ? VISIBLE : GONE);
        if (!enabled) {
            boardContainer.setVisibility(GONE);
        }
    }

    /**
     * The app's gift board in the board area, made on first use as new GiftBoard(fragment, area).
     * It is looked up by name because the board is the app's class, not the kit's.
     */
    @SuppressWarnings("unchecked")
    public <T> T getGiftBoard() {
        if (giftBoard == null) {
            try {
                Class<?> type = Class.forName(GIFT_BOARD);
                giftBoard = type.getConstructor(Fragment.class, ViewGroup.class).newInstance(fragment, boardContainer);
                View view = (View) type.getMethod("getView").invoke(giftBoard);
                if (view != null && view.getParent() == null) {
                    boardContainer.addView(view);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("gift board unavailable", e);
            }
        }
        return (T) giftBoard;
    }

    /** Closes the board; true when one was open. */
    public boolean collapseBoard() {
        if (boardContainer.getVisibility() == VISIBLE) {
            boardContainer.setVisibility(GONE);
            return true;
        }
        return false;
    }
}
