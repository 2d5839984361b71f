/*
 * Robolectric tests that drive the main screen against the test server that AppDriver.server()
 * sets up once for the class. Each test logs an account in and opens MainActivity by its route
 * through openMain. It then clicks tabs, entries or dialogs, or delivers new intents, and lets the
 * main looper run with AppDriver.idle or until. It then compares what the screen shows, or the
 * intent it starts, with what the server or ImCloud returns for the same account at that moment.
 * The tests that archive a conversation or publish a release undo that change in finally blocks,
 * so a failed assertion does not leave it behind.
 */
package com.evroren.texting.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;

import com.evroren.texting.main.model.MainTab;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.texting.AppDriver;
import com.evroren.texting.MyApplication;
import com.evroren.texting.R;
import com.evroren.texting.UserStateManagerService;
import com.evroren.texting.me.ContactListFragment;
import com.evroren.texting.message.ArchivedListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpFacade;
import io.rong.imlib.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import prefs.PrefsHelper;
import router.ARouterManager;

import static com.evroren.texting.AppDriver.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * LENA and MIA are used both as model ids in server queries and as the IM owners of
     * conversations, JACK is the sender of the IM messages, and SYSTEM is the sender whose chat
     * the Evaluations tab must open.
     */
    private static final String LENA = "90001", MIA = "90002", JACK = "70001", SYSTEM = "00000000-0000-0000-0000-000000000001";

    /**
     * Runs once before any test of the class; the return value is ignored, so the call is made
     * only for its effect of setting up the server that later AppDriver.server() and get calls
     * reach.
     */
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /**
     * The Me tab test checks that the screen shows this login, so this account is the one every
     * default openMain call signs in with.
     */
    static MainActivity openMain() {
        return openMain("demo@kita.test", "demo1234");
    }

    /** Logs the account in and opens the main screen by its route, as the login page does. */
    static MainActivity openMain(String account, String password) {
        AppDriver.login(account, password);
        // The static flag is reset before every launch so that a value left by an earlier test or
        // launch in the same JVM does not carry into this one.
        MyApplication.initialized = false;
        ARouterManager.getInstance().build("/main/main_activity").navigation(RuntimeEnvironment.getApplication());
        // follow returns the activity the route started; the assertion message prints it, so a
        // wrong screen shows its class in the failure.
        Activity main = AppDriver.follow();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // Gives the screen's start-up requests and fragments 2500 ms to settle, so callers can
        // read views and badges right away.
        AppDriver.idle(2500);
        return (MainActivity) main;
    }

    /**
     * Posts an empty form and blocks until onSuccess sets the flag, failing with the path as
     * message after 5000 ms; only a success sets it, so any other callback outcome also ends in
     * that failure.
     */
    private static void post(String path) {
        AtomicReference<Boolean> done = new AtomicReference<>();
        HttpFacade.postForm(path, new SilentCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String message) {
                done.set(true);
            }
        }, new java.util.HashMap<>());
        assertTrue(path, AppDriver.until(() -> done.get() != null, 5000));
    }

    /**
     * getChildAt counts only the rows currently laid out, so row must be on screen; every caller
     * passes 0, the first visible model row, then waits 2500 ms for that model's conversations to
     * load.
     */
    private static void selectModel(MainActivity main, int row) {
        RecyclerView models = main.findViewById(R.id.rv_models);
        models.getChildAt(row).performClick();
        AppDriver.idle(2500);
    }

    /**
     * Yields the badge text only while it is VISIBLE and "" otherwise, so comparing with a count
     * such as "3" also fails when the badge is hidden.
     */
    private static String badge(Activity a, int id) {
        TextView t = a.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /**
     * Returns the text of the toast_msg view of the latest toast, or null when no toast was shown
     * or it has no custom view; tests also pass the result as the assertion message.
     */
    private static String toast() {
        View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return v == null ? null : ((TextView) v.findViewById(R.id.toast_msg)).getText().toString();
    }

    /**
     * Waits 900 ms for the confirm dialog, clicks send-now in the first showing support
     * DialogFragment, then waits 1500 ms for the request; dialogs from the framework fragment
     * manager are not searched, and no showing dialog fails the test.
     */
    private static void sendInDialog(MainActivity main) {
        AppDriver.idle(900);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                ((DialogFragment) f).getDialog().findViewById(R.id.tv_old_dialog_sendnow).performClick();
                AppDriver.idle(1500);
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Each tab shows its screen: likes and contacts hold the server's rows, Me the account, Evaluations the system chat. */
    @Test
    public void eachTabShowsItsScreen() {
        MainActivity main = openMain();
        ViewPager2 pager = main.findViewById(R.id.tabPager);
        // The screen must start on the Msg page; the pager index is compared with the MainTab
        // value, not with a literal.
        assertEquals(MainTab.Msg.getValue(), pager.getCurrentItem());
        // The first nickname on page 1 of the server's likes must appear in the screen's text once
        // the likes tab is open; the contacts step below works the same way.
        String like = get("ct/wlm", "page", 1).getJSONArray("items").getJSONObject(0).getJSONObject("user").getString("nick_name");
        main.findViewById(R.id.tabnewlike).performClick();
        AppDriver.idle(1500);
        assertEquals(MainTab.match.getValue(), pager.getCurrentItem());
        assertTrue(AppDriver.text(main).contains(like));
        String contact = get("ct/contacts", "page", 1).getJSONArray("items").getJSONObject(0).getJSONObject("user").getString("nick_name");
        main.findViewById(R.id.tab_contact).performClick();
        AppDriver.idle(1500);
        assertEquals(MainTab.Contact.getValue(), pager.getCurrentItem());
        assertTrue(AppDriver.text(main).contains(contact));
        main.findViewById(R.id.tabMe).performClick();
        AppDriver.idle(1000);
        assertEquals(MainTab.Me.getValue(), pager.getCurrentItem());
        assertTrue(AppDriver.text(main).contains("demo@kita.test"));
        main.findViewById(R.id.tabeva).performClick();
        AppDriver.idle(1500);
        // The Evaluations tab leaves the pager where it is and starts a chat activity instead, so
        // the check reads the started intent and its targetId extra.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SYSTEM, chat.getStringExtra("targetId"));
    }

    /** A row of the Contacts tab opens the chat with that user, under that contact's model. */
    @Test
    public void aContactRowOpensItsChat() {
        MainActivity main = openMain();
        main.findViewById(R.id.tab_contact).performClick();
        AppDriver.idle(1500);
        // Stays null when no ContactListFragment is attached, which makes the next line throw.
        View contacts = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactListFragment) contacts = f.getView();
        }
        // Takes the second laid-out row (index 1), so the contact list must show at least two
        // rows.
        View row = ((RecyclerView) contacts.findViewById(R.id.rv_model)).getChildAt(1);
        String user = ((TextView) row.findViewById(R.id.tv_name)).getText().toString(), model = ((TextView) row.findViewById(R.id.tv_model)).getText().toString();
        JSONObject contact = null;
        // A row is matched to a server item by both the user nickname and the "Model: " text, so
        // one user listed under two models maps to the right item; if several match the last wins,
        // and none leaves contact null so the assertions throw.
        for (Object item : get("ct/contacts", "page", 1).getJSONArray("items")) {
            JSONObject c = (JSONObject) item;
            if (c.getJSONObject("user").getString("nick_name").equals(user) && model.equals("Model: " + c.getJSONObject("model").getString("nick_name"))) contact = c;
        }
        row.performClick();
        AppDriver.idle(1500);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chat);
        // The chat intent must carry the contact's user id as targetId and the contact's model id
        // as mUid.
        assertEquals(contact.getJSONObject("user").getString("id"), chat.getStringExtra("targetId"));
        assertEquals(contact.getJSONObject("model").getString("id"), chat.getStringExtra("mUid"));
    }

    /** A model's conversations are those the IM stand-in holds for it; the Msg badge counts their unread messages. */
    @Test
    public void conversationsTabListsTheImConversationsWithTheUnreadBadge() {
        // The message is sent before the screen opens, so the JACK conversation already exists
        // when the first model's list loads.
        ImCloud.get().send(JACK, Message.obtain(LENA, Conversation.ConversationType.PRIVATE, TextMessage.obtain("Hi Lena")));
        MainActivity main = openMain();
        selectModel(main, 0);
        String list = AppDriver.text(main);
        assertTrue(list, list.contains("Jack") && list.contains("Hi Lena"));
        // The expected badge text is ImCloud's own total unread count for LENA's private
        // conversations, read after the screen has loaded.
        int unread = ImCloud.get().getTotalUnreadCount(LENA, Conversation.ConversationType.PRIVATE);
        assertTrue(unread > 0);
        assertEquals(String.valueOf(unread), badge(main, R.id.rc_conversation_unread_count));
    }

    /** An unread message from the system account lights the Evaluations badge; the tab opens that chat and clears it. */
    @Test
    public void evaluationsBadgeShowsUnreadSystemMessages() {
        // Sent before the screen opens; the badge may appear only after start-up work finishes, so
        // until polls up to 3000 ms instead of a fixed wait.
        ImCloud.get().send(SYSTEM, Message.obtain("0", Conversation.ConversationType.PRIVATE, TextMessage.obtain("Your weekly evaluation")));
        MainActivity main = openMain();
        assertTrue(AppDriver.until(() -> main.findViewById(R.id.rc_eva_unread_count).getVisibility() == View.VISIBLE, 3000));
        main.findViewById(R.id.tabeva).performClick();
        AppDriver.idle(1500);
        assertEquals(SYSTEM, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("targetId"));
        // After the chat opens the badge must be GONE, not just INVISIBLE.
        assertEquals(View.GONE, main.findViewById(R.id.rc_eva_unread_count).getVisibility());
    }

    /** Grab asks the server for new conversations and starts its cooldown; a second grab within it is refused. */
    @Test
    public void grabStartsItsCooldownAndASecondGrabIsRefused() {
        MainActivity main = openMain();
        // Counts page 1 of the server's contacts before the grab; after the confirm it must hold
        // more items.
        int before = get("ct/contacts", "page", 1).getJSONArray("items").size();
        main.findViewById(R.id.ll_right_new).performClick();
        sendInDialog(main);
        assertTrue(toast(), toast().contains("on the way"));
        assertTrue(get("ct/contacts", "page", 1).getJSONArray("items").size() > before);
        // The server's grab state must report a positive cool_down after one grab.
        assertTrue(get("ct/grab").getJSONObject("flashchat").getLongValue("cool_down") > 0);
        // Waits just over one second before requiring the cooldown label to have text.
        AppDriver.idle(1100);
        assertTrue(((TextView) main.findViewById(R.id.tv_new_time)).getText().length() > 0);
        // A second click during the cooldown must show the refusal toast at once; no dialog is
        // confirmed here.
        main.findViewById(R.id.ll_right_new).performClick();
        assertEquals("The new convos are on the way, please try again later.", toast());
    }

    /** Renew brings old conversations back and starts its own cooldown. */
    @Test
    public void renewOldChatsStartsItsCooldown() {
        MainActivity main = openMain();
        // left_count before the renew; a successful renew must lower it by exactly one and set a
        // positive left_cool_down.
        int left = get("ct/activation").getJSONObject("old").getIntValue("left_count");
        main.findViewById(R.id.ll_right_old).performClick();
        sendInDialog(main);
        assertTrue(toast(), toast().contains("renewed"));
        JSONObject old = get("ct/activation").getJSONObject("old");
        assertEquals(left - 1, old.getIntValue("left_count"));
        assertTrue(old.getLongValue("left_cool_down") > 0);
        AppDriver.idle(900);
        // Clicked again while the cooldown runs, the entry must refuse with the fixed toast.
        main.findViewById(R.id.ll_right_old).performClick();
        assertEquals("Unavailable for now, please try again later.", toast());
    }

    /** A notification's extras pick the likes tab, or open the conversation they name. */
    @Test
    public void launchExtrasRouteToATabOrAChat() {
        MainActivity main = openMain();
        // A model is selected first, so the push that follows is handled with a model already
        // chosen.
        selectModel(main, 0);
        // Delivered through onNewIntent to the running screen rather than as a fresh launch; type
        // "wlm" must switch the pager to the match page.
        Intent wlm = new Intent(main, MainActivity.class).putExtra("type", "wlm");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, wlm);
        AppDriver.idle(500);
        assertEquals(MainTab.match.getValue(), ((ViewPager2) main.findViewById(R.id.tabPager)).getCurrentItem());
        // The first of LENA's conversations on the server; a user_msg push that names its id must
        // open the chat with that conversation's user.
        JSONObject conv = get("ct/v6/conversations", "model_id", LENA).getJSONArray("items").getJSONObject(0);
        Intent push = new Intent(main, MainActivity.class).putExtra("type", "user_msg").putExtra("conversation_id", conv.getString("id"));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, push);
        AppDriver.idle(1500);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(conv.getJSONObject("user").getString("id"), chat.getStringExtra("targetId"));
    }

    /** An IM push (conversation type and message id) opens the conversation whose latest message it is. */
    @Test
    public void anImPushOpensTheConversationOfItsMessage() {
        ImCloud.get().send(JACK, Message.obtain(LENA, Conversation.ConversationType.PRIVATE, TextMessage.obtain("Are you there?")));
        // Fetching one message of history gives the newest message of the JACK conversation in
        // LENA's private list, and its id is what the push carries.
        int messageId = ImCloud.get().getHistory(LENA, Conversation.ConversationType.PRIVATE, JACK, 0, 1).get(0).getMessageId();
        MainActivity main = openMain();
        selectModel(main, 0);
        // The push names only a conversation type and a message id, so the screen must resolve the
        // conversation from the message and open it with JACK as targetId and LENA as mUid.
        Intent push = new Intent(main, MainActivity.class).putExtra("ConversationType", "private").putExtra("messageId", messageId);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, push);
        AppDriver.idle(1500);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(JACK, chat.getStringExtra("targetId"));
        assertEquals(LENA, chat.getStringExtra("mUid"));
    }

    /** At start the push token and the location reach the server; the heartbeat reaches it and brings its count of new likes to the likes badge. */
    @Test
    public void pushTokenLocationAndHeartbeatReachTheServer() {
        // Grants both location permissions and sets a GPS last-known fix, so the start-up location
        // upload has something to send; the server must then hold "14.5995,120.9842", latitude
        // then longitude joined by a comma.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(14.5995);
        here.setLongitude(120.9842);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppDriver.login("demo@kita.test", "demo1234");
        // Posting an empty token and waiting until the server holds it empty means the token value
        // seen after openMain was sent by the screen at start; the result of until is not
        // asserted.
        HttpFacade.postWithArgs("ct/fcm_token", new SilentCallback<JSONObject>(), "token", "");
        AppDriver.until(() -> AppDriver.server().device("demo@kita.test")[0].isEmpty(), 5000);
        // Runs before the screen opens; later the test requires the server's wlmcnt to be above
        // zero.
        AppDriver.server().userLikes("demo@kita.test");
        MainActivity main = openMain();
        String[] device = AppDriver.server().device("demo@kita.test");
        assertEquals("unsupported", device[0]);
        assertEquals("14.5995,120.9842", device[1]);
        // Keeps the heartbeat value from before the service runs, so a change to it proves the
        // service reached the server.
        String heartbeat = device[2];
        // The screen's start is expected to start UserStateManagerService; Robolectric only
        // records started services, so the test builds and starts the service itself from the
        // recorded intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UserStateManagerService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        org.robolectric.android.controller.ServiceController<UserStateManagerService> heart = Robolectric.buildService(UserStateManagerService.class, service).create().startCommand(0, 1);
        try {
            assertTrue(AppDriver.until(() -> !heartbeat.equals(AppDriver.server().device("demo@kita.test")[2]), 5000));
            int likes = get("v1/notifications/stats").getIntValue("wlmcnt");
            assertTrue(likes > 0);
            assertEquals(String.valueOf(likes), badge(main, R.id.rc_conversation_like_count));
        } finally {
            heart.destroy();
        }
    }

    /** Archived chats, opened from the conversation list, lists the conversations the server archived. */
    @Test
    public void archivedChatsListTheServersArchivedConversations() {
        MainActivity main = openMain();
        // The first of MIA's conversations is archived on the server before the archived list is
        // opened, and is unarchived in finally whatever the outcome.
        JSONObject conv = get("ct/v6/conversations", "model_id", MIA).getJSONArray("items").getJSONObject(0);
        post("ct/v6/conversations/" + conv.getString("id") + "/archive");
        try {
            main.findViewById(R.id.ll_archived).performClick();
            // follow returns the activity the archived entry started, which must be
            // ArchivedListActivity.
            Activity archived = AppDriver.follow();
            assertTrue(String.valueOf(archived), archived instanceof ArchivedListActivity);
            AppDriver.idle(2000);
            assertTrue(AppDriver.text(archived).contains(conv.getJSONObject("user").getString("nick_name")));
        } finally {
            post("ct/v6/conversations/" + conv.getString("id") + "/unarchive");
        }
    }

    /** The Me tab's Models entry opens the model list with the server's models. */
    @Test
    public void modelsEntryListsTheServersModels() {
        MainActivity main = openMain();
        main.findViewById(R.id.tabMe).performClick();
        AppDriver.idle(1500);
        main.findViewById(R.id.ll_modal).performClick();
        Activity models = AppDriver.follow();
        assertTrue(String.valueOf(models), models instanceof com.evroren.texting.me.ModelListActivity);
        AppDriver.idle(1500);
        // Every model nickname from the server's ct/models list must appear in the model list
        // screen's text.
        JSONArray expected = get("ct/models").getJSONArray("models");
        for (int i = 0; i < expected.size(); i++) {
            assertTrue(AppDriver.text(models).contains(expected.getJSONObject(i).getString("nick_name")));
        }
    }

    /** Change shift (the web route) and Training center (the web container) open the pages the server names. */
    @Test
    public void webPagesOpenTheUrlTheyAreGiven() {
        MainActivity main = openMain();
        main.findViewById(R.id.tabMe).performClick();
        AppDriver.idle(1500);
        // ct/me names both page URLs; each page must load exactly its URL into its WebView, read
        // through the shadow's last loaded URL.
        JSONObject me = get("ct/me");
        main.findViewById(R.id.ll_tutorial).performClick();
        Activity training = AppDriver.follow();
        assertTrue(String.valueOf(training), training instanceof com.evroren.common.libs.webcontainer.NewWebActivity);
        assertEquals(me.getString("train_page_url"), shadowOf((android.webkit.WebView) training.findViewById(R.id.webView)).getLastLoadedUrl());
        // Lets the first page settle before returning to the main screen's change-shift entry.
        AppDriver.idle(900);
        main.findViewById(R.id.change_shift).performClick();
        Activity shift = AppDriver.follow();
        assertTrue(String.valueOf(shift), shift instanceof MyWebActivity);
        assertEquals(me.getString("change_shift_url"), shadowOf((android.webkit.WebView) shift.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * At start the upgrade check offers the release the upgrade service holds when it is newer than
     * the app; the screen recreated with the offer open still starts.
     */
    @Test
    public void upgradeCheckOffersANewerRelease() {
        // A release newer than the app must make the upgrade dialog appear at start; the finally
        // block publishes "1.0" with empty notes whatever the outcome.
        AppDriver.server().publishRelease("9.1", "Faster chat lists");
        try {
            MainActivity main = openMain();
            // The upgrade dialog is a framework DialogFragment, so it is looked up by tag in
            // getFragmentManager, not in the support fragment manager.
            android.app.DialogFragment upgrade = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("VersionUpdateDialogFragment");
            assertNotNull(upgrade);
            assertTrue(((TextView) upgrade.getDialog().findViewById(R.id.tv_version_describe)).getText().toString().contains("Faster chat lists"));
            // Recreating the screen while the dialog is showing must produce an activity that is
            // not finishing.
            Activity again = AppDriver.recreate(main);
            AppDriver.idle(1000);
            assertFalse(again.isFinishing());
        } finally {
            AppDriver.server().publishRelease("1.0", "");
        }
    }
}
