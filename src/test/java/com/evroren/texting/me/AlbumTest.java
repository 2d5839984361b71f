package com.evroren.texting.me;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import prefs.PrefsHelper;
import router.ARouterManager;

import static com.evroren.texting.me.MeRecordsTest.count;
import static com.evroren.texting.me.MeRecordsTest.firstConversation;
import static com.evroren.texting.me.MeRecordsTest.route;
import static com.evroren.texting.me.MeTabTest.get;
import static com.evroren.texting.me.MeTabTest.layout;
import static com.evroren.texting.me.MeTabTest.meTab;
import static com.evroren.texting.me.MeTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    static String model, user;

    /** The main screen of an account, with a chat's model kept as the conversation list keeps it when a chat opens. */
    static MainActivity chatOpened(String account, String password) {
        AppDriver.login("demo@kita.test", "demo1234");
        JSONObject conv = firstConversation();
        model = conv.getJSONObject("model").getString("id");
        user = conv.getJSONObject("user").getString("id");
        MainActivity main = meTab(account, password);
        PrefsHelper.putString("lastModelId", model);
        return main;
    }

    static JSONArray albums(String scope, String type) {
        return get("ct/models/" + model + "/albums", "page", "1", "user_id", user, "scope", scope, "media_type", type).getJSONArray("items");
    }

    /** The private album lists the model's private items; its videos tab only the videos. */
    @Test
    public void privateAlbumListsItsItemsByType() {
        MainActivity main = chatOpened("demo@kita.test", "demo1234");
        Activity album = route(main, ARouterManager.getInstance().build("/me/private_photo_activity").withString("mTargetId", user));
        assertTrue(String.valueOf(album), album instanceof ZensaZaActivity);
        assertEquals(albums("private", "").size(), count(album, R.id.rv_photo));
        album.findViewById(R.id.tv_videos).performClick();
        AppDriver.idle(1500);
        assertEquals(albums("private", "video").size(), count(album, R.id.rv_photo));
    }

    /** A private photo deleted in the big image viewer leaves the private album, on screen and on the server. */
    @Test
    public void photoDeletedInTheViewerLeavesThePrivateAlbum() {
        String email = "album" + System.nanoTime() + "@kita.test";
        AppDriver.server().addChatter(email, "pass1234", null);
        MainActivity main = chatOpened(email, "pass1234");
        Activity album = route(main, ARouterManager.getInstance().build("/me/private_photo_activity").withString("mTargetId", user));
        int before = count(album, R.id.rv_photo);
        String signed = albums("private", "").getJSONObject(0).getString("signed_id");
        RecyclerView rv = album.findViewById(R.id.rv_photo);
        Activity viewer = open(album, rv.getChildAt(0).findViewById(R.id.ll_photoselect));
        assertTrue(String.valueOf(viewer), viewer instanceof BigImageActivity);
        viewer.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        AppDriver.idle(1500);
        assertEquals(before - 1, count(album, R.id.rv_photo));
        assertFalse(albums("private", "").toJSONString().contains(signed));
    }

    /** The public album lists the model's public photos; a photo opens the viewer ready to send it. */
    @Test
    public void publicAlbumOpensAPhotoToSend() {
        MainActivity main = chatOpened("demo@kita.test", "demo1234");
        Activity album = route(main, ARouterManager.getInstance().build("/me/public_photo_activity").withString("mTargetId", user));
        assertTrue(String.valueOf(album), album instanceof PublicPhotoActivity);
        assertEquals(albums("public", "").size(), count(album, R.id.rv_photo));
        RecyclerView rv = album.findViewById(R.id.rv_photo);
        Activity viewer = open(album, rv.getChildAt(0).findViewById(R.id.ll_photoselect));
        assertTrue(String.valueOf(viewer), viewer instanceof BigImageActivity);
        assertEquals(android.view.View.VISIBLE, viewer.findViewById(R.id.iv_msg_send_btn).getVisibility());
    }

    /** Scene albums list the model's scenes; a scene opens its detail with that scene's items. */
    @Test
    public void sceneAlbumOpensItsDetail() {
        MainActivity main = chatOpened("demo@kita.test", "demo1234");
        Activity scenes = route(main, ARouterManager.getInstance().build("/me/scenes_album_activity").withString("mTargetId", user));
        assertTrue(String.valueOf(scenes), scenes instanceof ScenesAlbumActivity);
        JSONArray server = get("ct/models/" + model + "/scene_albums", "page", "1", "id", user).getJSONArray("items");
        assertEquals(server.size(), count(scenes, R.id.rv_photo));
        RecyclerView rv = scenes.findViewById(R.id.rv_photo);
        Activity detail = open(scenes, rv.getChildAt(0).findViewById(R.id.ll_photoselect));
        assertTrue(String.valueOf(detail), detail instanceof AlbumDetailActivity);
        JSONObject scene = server.getJSONObject(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(AppDriver.text(detail), AppDriver.text(detail).contains(scene.getString("tag_name")));
        assertEquals(scene.getIntValue("image_cnt") + scene.getIntValue("video_cnt"), count(detail, R.id.rv_photo));
    }
}
