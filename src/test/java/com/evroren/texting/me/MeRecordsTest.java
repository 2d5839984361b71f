/*
 * Robolectric tests that drive the me section's record and report screens against the test server.
 * Each test compares what a screen shows or saves with what the server returns to a direct GET.
 * Each test logs in through MeTabTest.meTab, opens a screen by an ARouter path or a click, and
 * waits. It then reads the screen's views or queries the server again. MeRulesTest imports the
 * static helpers route, firstConversation and count. The server is started once for the class, and
 * the session is cleared after every test so each one logs in afresh.
 */
package com.evroren.texting.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter;
import com.evroren.common.libs.custom.AppState;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PrefsHelper;
import org.robolectric.shadows.ShadowToast;

import router.ARouterManager;

import static com.evroren.texting.AppDriver.get;
import static com.evroren.texting.me.MeTabTest.layout;
import static com.evroren.texting.me.MeTabTest.meTab;
import static com.evroren.texting.me.MeTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeRecordsTest {
    /**
     * AppDriver.server() is called here before any test, so the server the screens talk to exists
     * before the first login.
     */
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /**
     * Clears the token and stored preferences after each test, so the next test's meTab login does
     * not begin from this test's session.
     */
    @After
    public void forget() {
        AppState.token = "";
        PrefsHelper.clear();
    }

    /** Opens a route from the main screen as the app's other screens do, and builds the activity it starts. */
    static Activity route(Activity from, com.alibaba.android.arouter.facade.Postcard card) {
        // The postcard carries the route and its extras and is navigated from the given activity;
        // AppDriver.follow then picks up the activity that navigation started.
        card.navigation(from);
        AppDriver.idle(300);
        Activity a = AppDriver.follow();
        AppDriver.idle(1500);
        // Laying the window out at the fixed screen size gives the RecyclerViews their child rows,
        // which later clicks and text reads need.
        layout(a);
        return a;
    }

    static JSONObject firstConversation() {
        // Takes the first item of page 1; with an empty page, getJSONObject(0) throws and the
        // calling test fails.
        return get("ct/v6/conversations", "page", "1").getJSONArray("items").getJSONObject(0);
    }

    static int count(Activity a, int id) {
        // Counts what the adapter reports, not the rows laid out, so the result does not depend on
        // how many rows fit the screen.
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** A reason, a text, submit: the server keeps the report, so the same report again gets the server's refusal. */
    @Test
    public void reportReachesTheServer() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        String uid = firstConversation().getJSONObject("user").getString("id");
        // Two passes with the same uid, reason and text: the first report must finish the screen,
        // the second must leave it open.
        for (int i = 0; i < 2; i++) {
            Activity choose = route(main, ARouterManager.getInstance().build("/me/reportchoose_activity").withString("uid", uid));
            Activity report = open(choose, R.id.item_underage);
            assertTrue(String.valueOf(report), report instanceof ReportActivity);
            ((EditText) report.findViewById(R.id.et_report)).setText("Says he is fifteen");
            report.findViewById(R.id.btn_submit).performClick();
            AppDriver.idle(1500);
            // isFinishing must be true only on the first pass; on the second the server refuses
            // and the screen stays.
            assertEquals(i == 0, report.isFinishing());
        }
        // The toast read here is the latest one, so it comes from the second, refused submit.
        assertEquals("You have already reported this user for this reason today.", ShadowToast.getTextOfLatestToast());
    }

    /** The chat's note editor saves the typed note on the conversation. */
    @Test
    public void chatNoteIsSaved() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        JSONObject row = firstConversation();
        // ids[0] is the model id and ids[1] the user id; both are needed to fetch the
        // conversation, whose own id is what the note editor gets.
        String ids[] = {row.getJSONObject("model").getString("id"), row.getJSONObject("user").getString("id")};
        JSONObject conv = get("ct/v7/conversation", "model_id", ids[0], "user_id", ids[1]).getJSONObject("conversation");
        // The whole conversation JSON goes in as the note extra, beside its id.
        Activity note = route(main, ARouterManager.getInstance().build("/me/chat_not_activity").withString("modelid", conv.getString("id"))
                .withString("note", conv.toJSONString()).withInt("length", 300).withInt("type", 0));
        ((EditText) note.findViewById(R.id.et_report)).setText("Likes hiking " + System.nanoTime());
        // The text is read back from the field. The nanoTime suffix above makes it differ from any
        // earlier note, so a leftover value on the server cannot satisfy the check.
        String typed = ((EditText) note.findViewById(R.id.et_report)).getText().toString();
        note.findViewById(R.id.tv_report_submit).performClick();
        AppDriver.idle(1500);
        // The check fetches the conversation from the server again rather than trusting the
        // screen.
        assertEquals(typed, get("ct/v7/conversation", "model_id", ids[0], "user_id", ids[1]).getJSONObject("conversation").getString("note_content"));
    }

    /** Gift records of a chat partner show the server's rows; loading more adds none twice. */
    @Test
    public void giftRecordsShowTheServersRows() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        JSONArray convs = get("ct/v6/conversations", "page", "1").getJSONArray("items");
        String uid = null, mid = null;
        int rows = 0;
        // Scans page 1 of conversations for the pair with the most gift rows; the strict > keeps
        // the first pair on ties, and rows stays 0 if no pair has gifts.
        for (int i = 0; i < convs.size(); i++) {
            String u = convs.getJSONObject(i).getJSONObject("user").getString("id"), m = convs.getJSONObject(i).getJSONObject("model").getString("id");
            int n = get("ct/received_gifts", "user_id", u, "model_id", m).getJSONArray("items").size();
            if (n > rows) {
                rows = n;
                uid = u;
                mid = m;
            }
        }
        // Without at least one row, the count checks below could pass on an empty list.
        assertTrue(rows > 0);
        Activity list = route(main, ARouterManager.getInstance().build("/me/gift_record").withString("modelid", mid).withString("uid", uid));
        assertEquals(rows, count(list, R.id.recycler_view));
        ((RefreshLayout) list.findViewById(R.id.rc_refresh)).autoLoadMore();
        // After a load-more the count must still equal the server's rows, so a second page that
        // repeated the first would fail here.
        AppDriver.idle(1500);
        assertEquals(rows, count(list, R.id.recycler_view));
    }

    /** Diamond records show the server's balance and rows; loading more adds none twice. */
    @Test
    public void diamondRecordsShowTheServersRows() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        Activity list = route(main, ARouterManager.getInstance().build("/me/diamond_record"));
        // The test's own query uses an empty max and 20 per page, and its details count is taken
        // as the rows the screen should show.
        JSONObject d = get("ct/diamonds", "max", "", "per", "20");
        // The balance only has to appear somewhere in the screen's text; that text is the failure
        // message.
        assertTrue(AppDriver.text(list), AppDriver.text(list).contains(d.getString("balance")));
        assertEquals(d.getJSONArray("details").size(), count(list, R.id.recycler_view));
        ((RefreshLayout) list.findViewById(R.id.rc_refresh)).autoLoadMore();
        AppDriver.idle(1500);
        assertEquals(d.getJSONArray("details").size(), count(list, R.id.recycler_view));
    }

    /** The contacts tab's "new relationships" header opens the list of the server's matches. */
    @Test
    public void relationshipsListTheMatches() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        main.findViewById(R.id.tab_contact).performClick();
        AppDriver.idle(1500);
        BaseListAdapter<?, ?> contacts = null;
        // Finds the contact list fragment among the main screen's fragments; if none is attached,
        // contacts stays null and the open call below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactListFragment) contacts = (BaseListAdapter<?, ?>) ((RecyclerView) f.requireView().findViewById(R.id.rv_model)).getAdapter();
        }
        Activity rel = open(main, contacts.getHeaderLayout());
        assertTrue(String.valueOf(rel), rel instanceof ContactRelationshipActivity);
        // Opening the relationships list must leave the server's unread count at 0.
        assertEquals(0, get("ct/relationships/unread_cnt").getIntValue("unread_cnt"));
        // getData is compared rather than the item count, which for this adapter type can include
        // a header layout.
        assertEquals(get("ct/relationships").getJSONArray("items").size(), ((BaseListAdapter<?, ?>) ((RecyclerView) rel.findViewById(R.id.rv_model)).getAdapter()).getData().size());
    }
}
