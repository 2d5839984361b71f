package com.evroren.texting.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;
import com.evroren.texting.UserStateManagerService;
import com.evroren.texting.main.MainActivity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpFacade;
import io.rong.imkit.CustomFlashChatMessage;
import io.rong.imkit.CustomPublicpicTipMessage;
import io.rong.imkit.CustomTextTipMessage;
import io.rong.imkit.CustomTipMessage;
import io.rong.imkit.CustomTipVideoMessage;
import io.rong.imkit.CustomTipPublicVideoMessage;
import io.rong.imkit.MatchSuccessMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.VideoPlayActivity;
import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imlib.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import prefs.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen, opened from the main screen's conversations tab as a chatter does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ChatTest {
    private static final String DEMO = "demo@kita.test";

    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /** The IM connection is the phone's: it ends with the test, so no later test's messages reach this one's screens. */
    @After
    public void signOutOfIm() {
        RongIM.getInstance().logout();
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
        sendGift(chat, "Popular", "Rose");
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
        Activity photo = sendFromAlbum(chat, "Private");
        assertTrue(photo.isFinishing());
        Message got = ImCloud.get().getHistory("70003", Conversation.ConversationType.PRIVATE, "90001", 0, 1).get(0);
        assertTrue(got.getContent() instanceof CustomTipMessage);
        assertEquals("1", got.getExpansion().get("state"));
        // the sender's own tap shows it to the sender only: the partner's copy stays locked
        tap(find(chat.getWindow().getDecorView(), v -> v.getId() == io.rong.imkit.R.id.rc_shape_image && v.isShown()));
        AppDriver.idle(1000);
        assertTrue(String.valueOf(AppDriver.follow()).contains("BigImageActivity"));
        assertEquals("1", ImCloud.get().getMessageByUid("70003", got.getUId()).getExpansion().get("state"));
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

    /**
     * A public photo sent from the model's public album reaches the partner; tapping its row opens it
     * with the account's token. A photo address that the partner wrote on another host opens without it.
     */
    @Test
    public void publicPhotoFromTheAlbum() {
        Message elsewhere = Message.obtain("90001", Conversation.ConversationType.PRIVATE, CustomPublicpicTipMessage.obtain());
        elsewhere.setCanIncludeExpansion(true);
        elsewhere.setExpansion(new HashMap<>(Collections.singletonMap("realimageurl", "https://elsewhere.example/p.png")));
        ImCloud.get().send("70005", elsewhere);
        Activity chat = openChat("90001", "Lena", "70005", "Sam");
        Activity photo = sendFromAlbum(chat, "Public");
        Message got = ImCloud.get().getHistory("70005", Conversation.ConversationType.PRIVATE, "90001", 0, 1).get(0);
        assertTrue(got.getContent() instanceof CustomPublicpicTipMessage);
        assertTrue(got.getExpansion().get("realimageurl").endsWith("/original.png"));
        AtomicInteger row = new AtomicInteger();
        for (boolean own : new boolean[]{false, true}) {
            tap(find(chat.getWindow().getDecorView(), v -> v.getId() == io.rong.imkit.R.id.rc_shape_image && v.isShown() && row.incrementAndGet() == (own ? 2 : 1)));
            Activity viewer = AppDriver.follow();
            assertTrue(String.valueOf(viewer).contains("BigImageActivity"));
            assertEquals(own, viewer.getIntent().getStringExtra("urls").contains("?token"));
            row.set(0);
        }
    }

    /**
     * The partner's tip, flash-chat request, match card and public video show as their rows; the
     * video's row opens the player.
     */
    @Test
    public void tipFlashMatchAndVideoRows() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        String tip = "Say hi " + System.nanoTime();
        CustomTextTipMessage text = CustomTextTipMessage.obtain();
        text.setContent(tip);
        MatchSuccessMessage match = MatchSuccessMessage.obtain();
        match.setContent("{\"firstId\":\"70001\",\"firstAvatar\":\"a.png\",\"secondId\":\"90002\",\"secondAvatar\":\"b.png\"}");
        CustomTipPublicVideoMessage video = CustomTipPublicVideoMessage.obtain();
        video.setRemoteUri(Uri.parse(AppDriver.server().baseUrl() + "media/v1/cover.png"));
        Message videoMessage = Message.obtain("90002", Conversation.ConversationType.PRIVATE, video);
        videoMessage.setCanIncludeExpansion(true);
        HashMap<String, String> expansion = new HashMap<>();
        expansion.put("video_path", AppDriver.server().baseUrl() + "media/v1/video.mp4");
        expansion.put("videotime", "65000");
        videoMessage.setExpansion(expansion);
        for (MessageContent content : new MessageContent[]{text, CustomFlashChatMessage.obtain(), match}) {
            ImCloud.get().send("70001", Message.obtain("90002", Conversation.ConversationType.PRIVATE, content));
        }
        ImCloud.get().send("70001", videoMessage);
        Activity chat = openChat("90002", "Mia", "70001", "Jack");
        String shown = AppDriver.text(chat);
        assertTrue(shown, shown.contains(tip) && shown.contains("You receive a chat request.") && shown.contains("01:05"));
        assertNotNull(find(chat.getWindow().getDecorView(), v -> v.getId() == io.rong.imkit.R.id.iv_right_avatar && v.isShown()));
        tap(find(chat.getWindow().getDecorView(), v -> v.getId() == io.rong.imkit.R.id.tv_video_time && v.isShown()));
        Activity player = AppDriver.follow();
        assertTrue(String.valueOf(player), player instanceof VideoPlayActivity);
    }

    /**
     * Invisible mode from the more-actions menu: 24 hours set on the server and marked on the
     * page; its mark opens the details, where ending it early clears it on the server.
     */
    @Test
    public void invisibleModeSetAndEndedEarly() {
        Activity chat = openChat("90002", "Mia", "70002", "Tom");
        chat.findViewById(R.id.iv_msg_more).performClick();
        AppDriver.idle(1000);
        clickInDialogs("Invisible mode");
        AppDriver.idle(300);
        clickInDialogs("24h");
        clickInDialogs("OK");
        AppDriver.idle(2000);
        long until = conversation("90002", "70002").getLongValue("invisible_end_at_timestamp");
        assertTrue(Math.abs(until - System.currentTimeMillis() / 1000 - 24 * 3600) < 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(chat.findViewById(R.id.tv_invisible).isShown());
        chat.findViewById(R.id.tv_invisible).performClick();
        AppDriver.idle(300);
        clickInDialogs("End early");
        AppDriver.idle(300);
        clickInDialogs("Confirm");
        AppDriver.idle(1000);
        assertEquals(0, conversation("90002", "70002").getLongValue("invisible_end_at_timestamp"));
        assertFalse(chat.findViewById(R.id.tv_invisible).isShown());
    }

    /** The server's tip popup shows on the chat, and the chat recreated with it open still starts. */
    @Test
    public void tipPopupAndRecreatedChat() {
        Activity chat = openChat("90001", "Lena", "70001", "Jack");
        // the main screen's stats service keeps the server clock that popups are timed by
        PrefsHelper.putLong("current_time", System.currentTimeMillis() / 1000);
        AppState.initialized = false;
        chat = AppDriver.recreate(chat);
        AppDriver.idle(1000);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tutorial_content)).getText().toString().contains("Ask questions"));
        Activity again = AppDriver.recreate(chat);
        AppDriver.idle(500);
        assertFalse(again.isFinishing());
    }

    /** The first chat walks through the four guide steps once; the chat opened again has no guide. */
    @Test
    public void firstChatGuideRunsOnce() {
        Activity chat = openChat("90002", "Mia", "70003", "Ryan");
        for (int step : new int[]{R.string.chat_guide_avatar, R.string.chat_guide_ppv, R.string.chat_guide_model, R.string.chat_guide_send}) {
            assertTrue(AppDriver.text(chat).contains(chat.getString(step)));
            click(chat, "Got it");
            AppDriver.idle(300);
        }
        assertFalse(AppDriver.text(chat).contains("Got it"));
        Activity again = AppDriver.launch(RongConversationActivity.class, chat.getIntent());
        AppDriver.idle(1000);
        assertFalse(AppDriver.text(again).contains("Got it"));
    }

    /**
     * A received text shows the service's translation under it (folded by a tap); a failed
     * translation says so.
     */
    @Test
    public void receivedTranslationShowsAndFolds() {
        Message translated = Message.obtain("90002", Conversation.ConversationType.PRIVATE, TextMessage.obtain("Hola, que tal?"));
        HashMap<String, String> expansion = new HashMap<>();
        expansion.put("translate_status", "1");
        expansion.put("translated", "Hi, how are you?");
        expansion.put("translated_language", "en");
        translated.setExpansion(expansion);
        ImCloud.get().send("70004", translated);
        Message failed = Message.obtain("90002", Conversation.ConversationType.PRIVATE, TextMessage.obtain("Ciao bella"));
        failed.setExpansion(new HashMap<>(Collections.singletonMap("translate_status", "2")));
        ImCloud.get().send("70004", failed);
        Activity chat = openChat("90002", "Mia", "70004", "Marco");
        String shown = AppDriver.text(chat);
        assertTrue(shown, shown.contains("Translated (en)\nHi, how are you?") && shown.contains("Ciao bella\nTranslation failed"));
        click(chat, "Hola, que tal?");
        AppDriver.idle(300);
        assertFalse(AppDriver.text(chat).contains("Hi, how are you?"));
    }

    /**
     * The paid-content dialog's add tile opens the photo picker on the model's private album; the
     * photo picked there comes back into the dialog's grid.
     */
    @Test
    public void photoPickerFillsThePaidContentDialog() {
        FragmentActivity chat = (FragmentActivity) openChat("90001", "Lena", "70001", "Jack");
        DialogFragment dialog = (DialogFragment) ARouter.getInstance().build("/fancyou/pic_content_dialog").navigation();
        dialog.show(chat.getSupportFragmentManager(), "price");
        AppDriver.idle(500);
        RecyclerView grid = dialog.getDialog().findViewById(R.id.recycler_pic);
        assertEquals(1, grid.getAdapter().getItemCount());
        tap(grid.getChildAt(0));
        Activity picker = AppDriver.follow();
        AppDriver.idle(1500);
        tap(((RecyclerView) picker.findViewById(R.id.rv_photo)).getChildAt(0));
        AppDriver.idle(300);
        click(picker, "Done");
        AppDriver.idle(500);
        assertTrue(picker.isFinishing());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /**
     * A gift the diamonds cannot cover is refused with the server's message and costs nothing;
     * the next affordable gift still goes through.
     */
    @Test
    public void giftBeyondTheBalanceIsRefused() {
        Activity chat = openChat("90002", "Mia", "70005", "Sam");
        int before = balance();
        click(chat, "Gift");
        AppDriver.idle(1500);
        sendGift(chat, "Luxury", "Castle");
        assertEquals("Not enough diamonds.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, balance());
        sendGift(chat, "Popular", "Rose");
        assertEquals(before - 10, balance());
    }

    /** A private video played from the private album is sent from the player, locked, with its length. */
    @Test
    public void privateVideoFromThePlayerGoesLocked() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        Activity chat = openChat("90001", "Lena", "70004", "Marco");
        click(chat, "Private");
        Activity album = AppDriver.follow();
        AppDriver.idle(1500);
        click(album, "video");
        Activity preview = AppDriver.follow();
        preview.findViewById(R.id.iv_videoplay).performClick();
        Activity player = AppDriver.follow();
        assertTrue(String.valueOf(player), player instanceof VideoPlayActivity);
        AppDriver.idle(1000);
        player.findViewById(R.id.iv_msg_send_btn).performClick();
        AppDriver.idle(1500);
        Message got = ImCloud.get().getHistory("70004", Conversation.ConversationType.PRIVATE, "90001", 0, 1).get(0);
        assertTrue(got.getContent() instanceof CustomTipVideoMessage);
        assertEquals("1", got.getExpansion().get("state"));
        assertEquals("15000", got.getExpansion().get("videotime"));
        assertNotNull(find(chat.getWindow().getDecorView(), v -> v.getId() == io.rong.imkit.R.id.rc_shape_image && v.isShown()));
    }

    /** A private video the partner sent unlocks on tap: the player opens it and the message is marked unlocked. */
    @Test
    public void receivedPrivateVideoUnlocksIntoThePlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        CustomTipVideoMessage video = CustomTipVideoMessage.obtain();
        video.setRemoteUri(Uri.parse(AppDriver.server().baseUrl() + "media/u2/preview.png"));
        Message message = Message.obtain("90002", Conversation.ConversationType.PRIVATE, video);
        message.setCanIncludeExpansion(true);
        HashMap<String, String> expansion = new HashMap<>();
        expansion.put("state", "1");
        expansion.put("videotime", "20000");
        message.setExpansion(expansion);
        String uid = ImCloud.get().send("70005", message).getUId();
        Activity chat = openChat("90002", "Mia", "70005", "Sam");
        tap(find(chat.getWindow().getDecorView(), v -> v.getId() == io.rong.imkit.R.id.rc_shape_image && v.isShown()));
        AppDriver.idle(1000);
        Activity player = AppDriver.follow();
        assertTrue(String.valueOf(player), player instanceof VideoPlayActivity);
        Map<String, String> unlocked = ImCloud.get().getMessageByUid("70005", uid).getExpansion();
        assertEquals("2", unlocked.get("state"));
        assertEquals(player.getIntent().getStringExtra("video_path"), unlocked.get("video_path"));
    }

    // ---------------------------------------------------------------- helpers

    /** The server's view of the conversation, as the chat screen loads it. */
    private static JSONObject conversation(String modelId, String userId) {
        return AppDriver.get("ct/v7/conversation", "user_id", userId, "model_id", modelId);
    }

    /** Taps the view with this text in the newest shown dialog that has it. */
    private static void clickInDialogs(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                View v = find(dialogs.get(i).getWindow().getDecorView(),
                        x -> x instanceof TextView && x.isShown() && text.contentEquals(((TextView) x).getText()));
                if (v != null) {
                    tap(v);
                    return;
                }
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /**
     * On the open gift board: the tab, then the gift (unless the board kept it selected from an
     * earlier chat, as the app does), then its Send.
     */
    private static void sendGift(Activity chat, String tab, String gift) {
        click(chat, tab);
        AppDriver.idle(300);
        View name = find(chat.getWindow().getDecorView(), v -> v.getId() == io.rong.imkit.R.id.rc_gift_name
                && gift.contentEquals(((TextView) v).getText()) && ((View) v.getParent()).isShown());
        View send = ((View) name.getParent()).findViewById(io.rong.imkit.R.id.tv_send);
        if (!send.isShown()) {
            tap(name);
            AppDriver.idle(300);
        }
        send.performClick();
        AppDriver.idle(1500);
    }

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
    /** Opens the input bar's album (Private or Public), picks its first image and sends it; returns the photo screen. */
    private static Activity sendFromAlbum(Activity chat, String album) {
        click(chat, album);
        Activity albumScreen = AppDriver.follow();
        AppDriver.idle(1500);
        click(albumScreen, "image");
        Activity photo = AppDriver.follow();
        AppDriver.idle(1000);
        photo.findViewById(R.id.iv_msg_send_btn).performClick();
        AppDriver.idle(1500);
        return photo;
    }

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
