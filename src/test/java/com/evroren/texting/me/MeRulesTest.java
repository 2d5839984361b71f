/*
 * Robolectric tests of the me section's input rules and conditional displays: invite codes, the
 * tier bar's title, the quiz dot and start tab, a future day in the info centre, the payroll
 * status filter and clearing a chat note. Tests that need a fresh account create one on the server
 * with a nanoTime email and then log in through MeTabTest.meTab; the others use the shared demo
 * account. Screens are opened with helpers from MeTabTest, MeRecordsTest and InviteTest. Each
 * check compares the screen with what the server returns to a direct query.
 */
package com.evroren.texting.me;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evroren.common.libs.http.api.SilentCallback;

import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpFacade;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.widget.wheel.WheelPicker;
import com.evroren.common.libs.widget.wheel.custom.WheelDatePicker;
import com.evroren.common.libs.custom.AppState;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PrefsHelper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;

import router.ARouterManager;

import static com.evroren.texting.me.InviteTest.bound;
import static com.evroren.texting.me.MeRecordsTest.firstConversation;
import static com.evroren.texting.me.MeRecordsTest.route;
import static com.evroren.texting.me.MeTabTest.clickText;
import static com.evroren.texting.me.MeTabTest.find;
import static com.evroren.texting.AppDriver.get;
import static com.evroren.texting.me.MeTabTest.meTab;
import static com.evroren.texting.me.MeTabTest.open;
import static com.evroren.texting.me.MeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeRulesTest {
    /**
     * Makes sure the server exists before the first test logs in.
     */
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /**
     * Resets the token and preferences so one test's login state never carries into the next.
     */
    @After
    public void forget() {
        AppState.token = "";
        PrefsHelper.clear();
    }

    /** Invite codes: under 5 characters the tip asks for 5 and submit is off; an unknown code shows the server's message; one's own code is refused. */
    @Test
    public void inviteCodeRules() {
        // A nanoTime email gives a new chatter, so no earlier invite state on the server can
        // affect the submits.
        String email = "code" + System.nanoTime() + "@kita.test";
        AppDriver.server().addChatter(email, "pass1234", null, false);
        Activity center = open(meTab(email, "pass1234"), R.id.ll_invite);
        Activity input = open(center, bound(center, "statusLayout"));
        EditText code = input.findViewById(R.id.et_code);
        // With three characters the tip asks for five and submit stays disabled.
        code.setText("ab1");
        assertEquals("Please enter a 5-digit invitation code", text(input, R.id.tv_tip));
        assertFalse(input.findViewById(R.id.tv_submit).isEnabled());
        code.setText("zzzzz");
        // The field holds the code upper-cased, so the lowercase input reads back as capitals.
        assertEquals("ZZZZZ", code.getText().toString());
        input.findViewById(R.id.tv_submit).performClick();
        AppDriver.idle(1500);
        // An unknown code reports the server's message in the tip rather than in a toast.
        assertEquals("This invite code does not exist.", text(input, R.id.tv_tip));
        // The chatter's own code, taken from the invitation endpoint.
        code.setText(get("ct/invitation").getJSONObject("invitation").getString("code"));
        // The wait clears the click throttle after the previous submit, so the next click is not
        // swallowed.
        AppDriver.idle(900);
        input.findViewById(R.id.tv_submit).performClick();
        AppDriver.idle(1500);
        // Submitting this code shows a confirm dialog, and the refusal toast appears after its
        // confirm is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppDriver.idle(1500);
        assertEquals("You cannot use your own invite code.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, get("ct/invitation").getJSONObject("invited").getIntValue("status"));
    }

    /** The tier bar's title: a new chatter (intern) sees the extra traffic bonus, an established one the open tier. */
    @Test
    public void tierBarTitleFollowsNewOrEstablished() {
        String email = "intern" + System.nanoTime() + "@kita.test";
        // A newly added chatter reports is_new, which picks the extra traffic bonus as the title.
        AppDriver.server().addChatter(email, "pass1234", null, false);
        MainActivity main = meTab(email, "pass1234");
        JSONObject charm = get("ct/charm");
        assertTrue(charm.getBooleanValue("is_new"));
        assertEquals(charm.getString("extra_traffic_bonus"), text(main, R.id.tv_progress_title));
        // Logging in again as the demo account reloads the me tab for an established chatter
        // without any teardown between.
        main = meTab("demo@kita.test", "demo1234");
        charm = get("ct/charm");
        assertFalse(charm.getBooleanValue("is_new"));
        assertEquals(charm.getString("traffic_tier"), text(main, R.id.tv_progress_title));
    }

    /** The quiz dot shows while a quiz is unfinished and the quizzes open on the unfinished tab; with all done, no dot and the finished tab. */
    @Test
    public void quizDotAndStartTabFollowUnfinishedQuizzes() {
        String email = "quizzes" + System.nanoTime() + "@kita.test";
        AppDriver.server().addChatter(email, "pass1234", null, false);
        MainActivity main = meTab(email, "pass1234");
        // A fresh chatter starts with unfinished quizzes, so the dot shows and the pager opens on
        // tab 0.
        assertEquals(View.VISIBLE, MeTabTest.view(main, R.id.tv_quiz_dot).getVisibility());
        Activity quizzes = open(main, R.id.ll_quizzes);
        assertEquals(0, ((ViewPager2) quizzes.findViewById(R.id.tabPager)).getCurrentItem());
        // Every unfinished quiz is answered straight through the HTTP facade rather than its page,
        // with the same answers for each.
        JSONArray left = get("ct/quizzes/unfinished").getJSONArray("items");
        for (int i = 0; i < left.size(); i++) {
            // Each quiz page posts its form back to its own URL.
            AtomicReference<JSONObject> sent = new AtomicReference<>();
            // quiz_url is absolute, so the base URL's length is cut off to get the path the facade
            // takes; this relies on the URL starting with that base.
            HttpFacade.postWithArgs(left.getJSONObject(i).getString("quiz_url").substring(AppDriver.server().baseUrl().length()), new SilentCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result, String message) {
                    sent.set(result);
                }
            }, "q0", "0", "q1", "1", "q2", "1");
            // Waits up to 10000 ms for the success callback; if it never sets sent, the assertion
            // fails on the timeout.
            assertTrue(AppDriver.until(() -> sent.get() != null, 10000));
        }
        // A fresh meTab login reloads the tab, so the dot and start tab reflect the answered
        // quizzes.
        main = meTab(email, "pass1234");
        assertEquals(View.GONE, MeTabTest.view(main, R.id.tv_quiz_dot).getVisibility());
        quizzes = open(main, R.id.ll_quizzes);
        assertEquals(1, ((ViewPager2) quizzes.findViewById(R.id.tabPager)).getCurrentItem());
    }

    /** A day the server has no figures for yet (tomorrow) shows the service-unavailable tip instead of figures. */
    @Test
    public void infoCenterFutureDayIsUnavailable() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        Activity info = open(main, R.id.ll_info_center);
        // Tomorrow is taken in UTC, as the other date tests do.
        LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(1);
        info.findViewById(R.id.ll_select_date).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        WheelDatePicker picker = find(d.getWindow().getDecorView(), WheelDatePicker.class);
        // The year and month are set before the day, so the day is picked within that month.
        picker.setYearAndMonth(day.getYear(), day.getMonthValue());
        picker.setSelectedDay(day.getDayOfMonth());
        // clickText clicks every text view in the dialog that reads Confirm.
        clickText(d.getWindow().getDecorView(), "Confirm");
        AppDriver.idle(1500);
        // Both the tip's text and the no-data layout's visibility are checked, each read through a
        // view bound by name.
        assertEquals(info.getString(R.string.service_unavailable), ((TextView) bound(info, "tipText")).getText().toString());
        assertEquals(View.VISIBLE, bound(info, "noDataLayout").getVisibility());
    }

    /** The payroll status filter "Paid" lists only the paid payrolls the server has. */
    @Test
    public void payrollStatusFilterShowsOnlyThatStatus() {
        Activity list = open(meTab("demo@kita.test", "demo1234"), R.id.ll_payroll);
        list.findViewById(R.id.ll_select_status).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelPicker) d.findViewById(R.id.wheel_date_status)).setSelectedItemPosition(1);
        d.findViewById(R.id.tv_ok).performClick();
        AppDriver.idle(1500);
        assertEquals("Paid", text(list, R.id.tv_select_status));
        // The server is queried for the 30 days up to today in UTC with pay_status 1; the counts
        // match only if the screen asks for the same range.
        LocalDate today = LocalDate.now(ZoneOffset.UTC), from = today.minusDays(30);
        JSONArray paid = get("ct/v3/payrolls", "start_date", from.toString(), "end_date", today.toString(), "pay_status", "1").getJSONArray("items");
        // A non-empty result keeps the filter check from passing on an empty list.
        assertTrue(paid.size() > 0);
        assertEquals(paid.size(), ((RecyclerView) list.findViewById(R.id.rv_model)).getAdapter().getItemCount());
        // No row may read Pending; the screen's text is the failure message.
        assertFalse(AppDriver.text(list), AppDriver.text(list).contains("Pending"));
    }

    /** Saving an empty note clears the conversation's note on the server. */
    @Test
    public void emptyChatNoteClearsIt() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        JSONObject row = firstConversation();
        String mid = row.getJSONObject("model").getString("id"), uid = row.getJSONObject("user").getString("id");
        // A note is saved first, so the empty save has something to clear.
        for (String note : new String[]{"to be cleared", ""}) {
            // The conversation is fetched again on each pass, so the editor gets the current note.
            JSONObject conv = get("ct/v7/conversation", "model_id", mid, "user_id", uid).getJSONObject("conversation");
            Activity editor = route(main, ARouterManager.getInstance().build("/me/chat_not_activity").withString("modelid", conv.getString("id"))
                    .withString("note", conv.toJSONString()).withInt("length", 300).withInt("type", 0));
            ((EditText) editor.findViewById(R.id.et_report)).setText(note);
            editor.findViewById(R.id.tv_report_submit).performClick();
            AppDriver.idle(1500);
            // For the empty pass the server must return an empty string; a missing or null
            // note_content makes getString return null and fails.
            assertEquals(note, get("ct/v7/conversation", "model_id", mid, "user_id", uid).getJSONObject("conversation").getString("note_content"));
        }
    }
}
