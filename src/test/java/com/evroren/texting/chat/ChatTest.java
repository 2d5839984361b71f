package com.evroren.texting.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;
import com.evroren.texting.UserStateManagerService;
import com.evroren.texting.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpFacade;
import io.rong.imkit.CustomTipMessage;
import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imlib.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen, opened from the main screen's conversations tab as a chatter does. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String DEMO = "demo@kita.test";

    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /** A text typed and sent reaches the partner in the IM service; the partner's reply shows in the list. */
    @Test
    public void textMessagesGoBothWays() {
        Activity chat = openChat("90001", "Lena", "70001", "Jack");
        String mine = "hello Jack " + System.nanoTime();
        editText(chat).setText(mine);
        click(chat, "Send");
        AppDriver.idle(500);
        List<Message> jacks = ImCloud.get().getHistory("70001", Conversation.ConversationType.PRIVATE, "90001", 0, 1);
        assertEquals(mine, ((TextMessage) jacks.get(0).getContent()).getContent());
        String reply = "hi Lena " + System.nanoTime();
        ImCloud.get().send("70001", Message.obtain("90001", Conversation.ConversationType.PRIVATE, TextMessage.obtain(reply)));
        AppDriver.idle(500);
        assertTrue(AppDriver.text(chat).contains(reply));
    }

    /** A gift picked on the gift board and sent costs its diamonds on the server and shows as a gift row. */
    @Test
    public void giftSentShowsAndCostsDiamonds() {
        Activity chat = openChat("90001", "Lena", "70002", "Tom");
        int before = balance();
        click(chat, "Gift");
        AppDriver.idle(1500);
        click(chat, "Rose");
        AppDriver.idle(300);
        View send = find(chat.getWindow().getDecorView(), v -> v.getId() == io.rong.imkit.R.id.tv_send && v.isShown());
        send.performClick();
        AppDriver.idle(1500);
        assertEquals(before - 10, balance());
        click(chat, "Gift");
        AppDriver.idle(300);
        assertNotNull(find(chat.getWindow().getDecorView(), v -> v.getId() == io.rong.imkit.R.id.rc_gift && v.isShown()));
    }

    /**
     * A private photo picked in the model's private album (the input bar's Private) goes to the
     * partner locked (state 1) and shows in the chat.
     */
    @Test
    public void privatePhotoFromTheAlbumGoesLocked() {
        Activity chat = openChat("90001", "Lena", "70003", "Ryan");
        click(chat, "Private");
        Activity album = AppDriver.follow();
        AppDriver.idle(1500);
        click(album, "image");
        Activity photo = AppDriver.follow();
        AppDriver.idle(1000);
        photo.findViewById(R.id.iv_msg_send_btn).performClick();
        AppDriver.idle(1500);
        assertTrue(photo.isFinishing());
        Message got = ImCloud.get().getHistory("70003", Conversation.ConversationType.PRIVATE, "90001", 0, 1).get(0);
        assertTrue(got.getContent() instanceof CustomTipMessage);
        assertEquals("1", got.getExpansion().get("state"));
        assertNotNull(find(chat.getWindow().getDecorView(), v -> v.getId() == io.rong.imkit.R.id.rc_shape_image && v.isShown()));
    }

    /**
     * A private photo the partner sent shows locked; a tap unlocks it on the server and opens it
     * full screen; when its viewing time (3 s here) has run out the row shows it burnt.
     */
    @Test
    public void receivedPrivatePhotoUnlocksAndBurns() {
        System.setProperty("backend.unlock_valid_seconds", "3");
        ServiceController<UserStateManagerService> service = null;
        try {
            CustomTipMessage photo = CustomTipMessage.obtain();
            photo.setRemoteUri(Uri.parse(AppDriver.server().baseUrl() + "media/u1/preview.png"));
            Message message = Message.obtain("90001", Conversation.ConversationType.PRIVATE, photo);
            message.setCanIncludeExpansion(true);
            message.setExpansion(new HashMap<>(Collections.singletonMap("state", "1")));
            String uid = ImCloud.get().send("70004", message).getUId();
            Activity chat = openChat("90001", "Lena", "70004", "Marco");
            // the main screen's stats service keeps the server clock the countdown runs on
            service = Robolectric.buildService(UserStateManagerService.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            AppDriver.idle(1000);
            View root = chat.getWindow().getDecorView();
            assertNotNull(find(root, v -> v.getId() == io.rong.imkit.R.id.shadowview && v.isShown()));
            tap(find(root, v -> v.getId() == io.rong.imkit.R.id.rc_shape_image && v.isShown()));
            AppDriver.idle(1000);
            assertTrue(String.valueOf(AppDriver.follow()).contains("BigImageActivity"));
            assertEquals("2", ImCloud.get().getMessageByUid("70004", uid).getExpansion().get("state"));
            assertNull(find(root, v -> v.getId() == io.rong.imkit.R.id.shadowview && v.isShown()));
            AppDriver.idle(4500);
            assertEquals("3", ImCloud.get().getMessageByUid("70004", uid).getExpansion().get("state"));
            assertNotNull(find(root, v -> v.getId() == io.rong.imkit.R.id.ll_over && v.isShown()));
        } finally {
            System.clearProperty("backend.unlock_valid_seconds");
            if (service != null) {
                service.destroy();
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Taps a view as a finger would: the nearest parent that takes clicks gets it. */
    private static void tap(View v) {
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull(v);
        v.performClick();
    }

    /**
     * Logs in, opens the main screen's conversations tab, picks the model and taps the partner's
     * conversation (which the partner's match opened on the server); returns the chat screen.
     */
    private static Activity openChat(String modelId, String modelNick, String userId, String userNick) {
        AppDriver.server().match(DEMO, modelId, userId);
        AppDriver.login(DEMO, "demo1234");
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
        AppDriver.idle(1000);
        main.findViewById(R.id.tabMsg).performClick();
        AppDriver.idle(1000);
        click(main, modelNick);
        AppDriver.idle(1500);
        click(main, userNick);
        AppDriver.idle(500);
        Activity chat = AppDriver.follow();
        assertTrue(String.valueOf(chat), chat instanceof RongConversationActivity);
        AppDriver.idle(1000);
        return chat;
    }

    private static int balance() {
        AtomicReference<JSONObject> data = new AtomicReference<>();
        HttpFacade.get("ct/diamond_balance", new SilentCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String message) {
                data.set(result);
            }
        });
        assertTrue(AppDriver.until(() -> data.get() != null, 5000));
        return data.get().getIntValue("balance");
    }

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { id = "#" + v.getId(); }
        System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " " + id + t + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    private interface Match {
        boolean test(View v);
    }

    private static View find(View v, Match match) {
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText editText(Activity a) {
        return (EditText) find(a.getWindow().getDecorView(), v -> v instanceof EditText && v.isShown());
    }

    /** Taps the shown view with this text (or the nearest clickable parent, as a finger would). */
    private static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(),
                x -> x instanceof TextView && x.isShown() && text.contentEquals(((TextView) x).getText()));
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull(text, v);
        v.performClick();
    }
}
