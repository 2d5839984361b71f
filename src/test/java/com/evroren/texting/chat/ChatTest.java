package com.evroren.texting.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
import static org.junit.Assert.assertTrue;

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

    // ---------------------------------------------------------------- helpers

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
