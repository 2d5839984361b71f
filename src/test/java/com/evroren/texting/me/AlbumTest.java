/*
 * Checks the album screens a chatter reaches from a chat: the private album with its type filter
 * and send action, the public album's viewer, and the scene albums with their detail. It also
 * checks deleting from the viewer when the private album is routed to directly. Most tests build
 * their screen through openChat, which matches the model with a user on the server, logs in and
 * taps through the conversation list using click and shown. The item counts on screen are then
 * compared with the server's albums answer for the same model, user, scope and media type. The
 * tall screen qualifier lets more list rows be laid out at once, and the @After hook clears the
 * token and preferences so each test logs in afresh.
 */
package com.evroren.texting.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.custom.AppState;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;

import io.rong.imkit.CustomTipMessage;
import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imlib.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import prefs.PrefsHelper;
import router.ARouterManager;

import static com.evroren.texting.me.MeRecordsTest.count;
import static com.evroren.texting.me.MeRecordsTest.route;
import static com.evroren.texting.AppDriver.get;
import static com.evroren.texting.me.MeTabTest.meTab;
import static com.evroren.texting.me.MeTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AlbumTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @After
    public void forget() {
        // Clearing the token and stored preferences after each test keeps one test's login from
        // carrying into the next.
        AppState.token = "";
        PrefsHelper.clear();
    }

    /**
     * Model and partner ids shared by the album queries and the chat setup, so screen and server
     * answers are about the same pair.
     */
    static String model = "90001", user = "70001";

    /** The chat of the demo account's model Lena with Jack, opened from the main screen's conversations. */
    static Activity openChat() {
        return openChat(user, "Jack");
    }

    static Activity openChat(String user, String nick) {
        // The match is made on the server before login, so the conversation already exists when
        // the list loads.
        AppDriver.server().match("demo@kita.test", model, user);
        AppDriver.login("demo@kita.test", "demo1234");
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
        AppDriver.idle(1000);
        main.findViewById(R.id.tabMsg).performClick();
        AppDriver.idle(1000);
        // The first tap is on the model's entry and its returned value is unused. The partner's
        // entry is then searched for in the same main activity.
        click(main, "Lena");
        AppDriver.idle(1500);
        Activity chat = click(main, nick);
        assertTrue(String.valueOf(chat), chat instanceof RongConversationActivity);
        AppDriver.idle(1000);
        return chat;
    }

    /** Taps the shown view with this text (or its nearest clickable parent) and builds the activity it starts. */
    static Activity click(Activity a, String text) {
        View v = shown(a.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertTrue(text, v != null);
        return open(a, v);
    }

    static View shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        // Unlike row, a view group that is not VISIBLE is skipped with its whole subtree, and the
        // matching text view itself is returned.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * First page of the model's albums as this partner sees them, filtered by scope and media
     * type. Since counts on screen are compared against its size, only a first page is ever
     * checked.
     */
    static JSONArray albums(String scope, String type) {
        return get("ct/models/" + model + "/albums", "page", "1", "user_id", user, "scope", scope, "media_type", type).getJSONArray("items");
    }

    /** The chat's Private entry lists the model's private items; its videos tab only the videos. */
    @Test
    public void privateAlbumListsItsItemsByType() {
        Activity album = click(openChat(), "Private");
        assertTrue(String.valueOf(album), album instanceof PrivatePhotoActivity);
        assertEquals(albums("private", "").size(), count(album, R.id.rv_photo));
        // Switching to the videos tab reloads the list, hence the idle before recounting.
        album.findViewById(R.id.tv_videos).performClick();
        AppDriver.idle(1500);
        assertEquals(albums("private", "video").size(), count(album, R.id.rv_photo));
    }

    /** A private item picked in the chat's private album and sent goes to the chat partner as a locked paid photo; the album closes. */
    @Test
    public void privateItemPickedAndSentReachesThePartner() {
        // Uses a partner other than the shared default, so the message read back below comes from
        // a conversation no other album test sends into.
        Activity album = click(openChat("70002", "Tom"), "Private");
        RecyclerView rv = album.findViewById(R.id.rv_photo);
        // Ticks the first item's selector so the send action has something to send.
        rv.getChildAt(0).findViewById(R.id.iv_select).performClick();
        AppDriver.idle(900);
        album.findViewById(R.id.tv_send).performClick();
        AppDriver.idle(1500);
        assertTrue(album.isFinishing());
        // Reads one message from the private conversation history kept for this partner and model.
        Message got = ImCloud.get().getHistory("70002", Conversation.ConversationType.PRIVATE, model, 0, 1).get(0);
        assertTrue(String.valueOf(got.getContent()), got.getContent() instanceof CustomTipMessage);
        assertEquals("1", got.getExpansion().get("state"));
    }

    /**
     * A private photo deleted in the big image viewer leaves the private album, on screen and on
     * the server. The viewer deletes only when the album was not opened from a chat, which no
     * entry of the app does: the album's route is opened as registered.
     */
    @Test
    public void photoDeletedInTheViewerLeavesThePrivateAlbum() {
        String email = "album" + System.nanoTime() + "@kita.test";
        AppDriver.server().addChatter(email, "pass1234", null, false);
        MainActivity main = meTab(email, "pass1234");
        // The routed album has no chat to take the model from, so the model id is stored in
        // preferences before the route is opened.
        PrefsHelper.putString("lastModelId", model);
        Activity album = route(main, ARouterManager.getInstance().build("/me/private_photo_activity").withString("mTargetId", user));
        int before = count(album, R.id.rv_photo);
        // The server's first private item is taken to be the one in the first row, and its signed
        // id is what must disappear.
        String signed = albums("private", "").getJSONObject(0).getString("signed_id");
        RecyclerView rv = album.findViewById(R.id.rv_photo);
        Activity viewer = open(album, rv.getChildAt(0).findViewById(R.id.ll_photoselect));
        assertTrue(String.valueOf(viewer), viewer instanceof BigImageActivity);
        viewer.findViewById(R.id.iv_delete).performClick();
        // Deleting asks for confirmation in a dialog, which is found as the latest dialog
        // Robolectric recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        AppDriver.idle(1500);
        // The on-screen list must shrink by exactly one, and the server's first page must no
        // longer mention the signed id.
        assertEquals(before - 1, count(album, R.id.rv_photo));
        assertFalse(albums("private", "").toJSONString().contains(signed));
    }

    /** The chat's Public entry lists the model's public photos; a photo opens the viewer ready to send it. */
    @Test
    public void publicAlbumOpensAPhotoToSend() {
        Activity album = click(openChat(), "Public");
        assertTrue(String.valueOf(album), album instanceof PublicPhotoActivity);
        assertEquals(albums("public", "").size(), count(album, R.id.rv_photo));
        RecyclerView rv = album.findViewById(R.id.rv_photo);
        Activity viewer = open(album, rv.getChildAt(0).findViewById(R.id.ll_photoselect));
        assertTrue(String.valueOf(viewer), viewer instanceof BigImageActivity);
        // A visible send button shows the viewer was opened from a chat and is ready to send the
        // photo.
        assertEquals(android.view.View.VISIBLE, viewer.findViewById(R.id.iv_msg_send_btn).getVisibility());
    }

    /** The chat's Scenes entry lists the model's scene albums; a scene opens its detail with that scene's items. */
    @Test
    public void sceneAlbumOpensItsDetail() {
        Activity scenes = click(openChat(), "Scenes");
        assertTrue(String.valueOf(scenes), scenes instanceof ScenesAlbumActivity);
        // Scene albums are queried with an id parameter for the partner, where the other album
        // queries use user_id.
        JSONArray server = get("ct/models/" + model + "/scene_albums", "page", "1", "id", user).getJSONArray("items");
        assertEquals(server.size(), count(scenes, R.id.rv_photo));
        RecyclerView rv = scenes.findViewById(R.id.rv_photo);
        Activity detail = open(scenes, rv.getChildAt(0).findViewById(R.id.ll_photoselect));
        assertTrue(String.valueOf(detail), detail instanceof AlbumDetailActivity);
        JSONObject scene = server.getJSONObject(0);
        // Idles the main looper directly for a short time so the detail's title is bound before
        // the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(AppDriver.text(detail), AppDriver.text(detail).contains(scene.getString("tag_name")));
        // The detail lists every item of the scene, so its count is the sum of the image and video
        // counts, for example 3 images and 2 videos give 5 rows.
        assertEquals(scene.getIntValue("image_cnt") + scene.getIntValue("video_cnt"), count(detail, R.id.rv_photo));
    }
}
