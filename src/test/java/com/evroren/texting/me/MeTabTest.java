/*
 * Robolectric tests of the me tab and the screens it opens, plus helpers that MeRecordsTest and
 * MeRulesTest import. meTab logs in and lands on the me tab. open clicks a view and returns the
 * activity that click started, laid out at a fixed size. view resolves ids inside the me tab's
 * fragment when given the main screen, and find and clickText walk a view tree. Each test compares
 * a screen with the server's answer through AppDriver.get, or checks the server's state after a
 * screen action.
 */
package com.evroren.texting.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.http.api.SilentCallback;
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

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpFacade;

import static com.evroren.texting.AppDriver.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * The server has to exist before the first login.
     */
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /**
     * Each test logs in on its own, so the token and preferences are reset between tests.
     */
    @After
    public void forget() {
        AppState.token = "";
        PrefsHelper.clear();
    }

    /** Logs in, opens the main screen and clicks its me tab; returns the main screen. */
    static MainActivity meTab(String account, String password) {
        AppDriver.login(account, password);
        // The main screen is launched after the login, with an empty intent.
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
        AppDriver.idle(1500);
        main.findViewById(R.id.tabMe).performClick();
        AppDriver.idle(2000);
        // Laying out after the tab switch gives the me tab's views real sizes before tests read or
        // click them.
        layout(main);
        return main;
    }

    static void layout(Activity a) {
        View v = a.getWindow().getDecorView();
        // Exact measure specs force the decor view to 1080 by 1920 whatever its children ask for;
        // the layout then places it at the origin.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Clicks a view (past the app's click throttle) and builds the activity it starts. */
    static Activity open(Activity from, View view) {
        AppDriver.idle(900);
        view.performClick();
        AppDriver.idle(500);
        // follow returns null when the click started nothing; then no layout is done and null goes
        // back to the caller.
        Activity a = AppDriver.follow();
        if (a != null) {
            AppDriver.idle(1500);
            layout(a);
        }
        return a;
    }

    /** Opens what a view of the screen starts; on the main screen, a view of its me tab. */
    static Activity open(Activity from, int id) {
        // The id is resolved through view, so on the main screen a me tab id is found even where
        // another tab reuses it.
        return open(from, view(from, id));
    }

    /** A view of the screen; on the main screen, of its me tab (other tabs reuse some ids). */
    static View view(Activity a, int id) {
        if (a instanceof MainActivity) {
            // Only a MeFragment is searched; if the main screen has none attached, the lookup
            // falls back to the activity's whole view tree.
            for (androidx.fragment.app.Fragment f : ((MainActivity) a).getSupportFragmentManager().getFragments()) {
                if (f instanceof MeFragment) return f.requireView().findViewById(id);
            }
        }
        return a.findViewById(id);
    }

    /** What the server answers to a GET whose data is a list. */
    static JSONArray getArray(String path) {
        AtomicReference<JSONArray> data = new AtomicReference<>();
        // The request is asynchronous: the callback stores the list and the caller waits for it.
        HttpFacade.getWithArgs(path, new SilentCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result, String message) {
                data.set(result);
            }
        });
        // Waits up to 10000 ms; if onSuccess never runs or receives null, the assertion fails with
        // the path as its message.
        assertTrue(path, AppDriver.until(() -> data.get() != null, 10000));
        return data.get();
    }

    static String text(Activity a, int id) {
        // Throws if the view is not a TextView; on the main screen it reads from the me tab
        // through view.
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The me tab shows the account, the tier, level and PPV count and the unread-campaign count the server holds. */
    @Test
    public void meTabShowsProfileTierAndCounters() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        // Both server answers are read after the tab has loaded, so they hold the values the tab
        // should show.
        JSONObject me = get("ct/me"), charm = get("ct/charm");
        assertEquals(me.getString("email"), text(main, R.id.tv_name));
        assertEquals(charm.getString("final_traffic_tier"), text(main, R.id.tv_tier));
        assertEquals(charm.getString("level"), text(main, R.id.tv_tier_level));
        assertEquals(charm.getString("ppv_qc_cnt"), text(main, R.id.tv_tier_ppv));
        // The unread count shown is the size of the unread_campaigns array, as a string.
        assertEquals(String.valueOf(me.getJSONArray("unread_campaigns").size()), text(main, R.id.tv_unread_count));
    }

    /** The settings entry opens the settings with the account's email and id. */
    @Test
    public void settingsShowTheAccount() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        Activity settings = open(main, R.id.img_setting);
        assertTrue(String.valueOf(settings), settings instanceof SettingsActivity);
        JSONObject me = get("ct/me");
        assertEquals(me.getString("email"), text(settings, R.id.tv_account));
        // The id row carries an ID: prefix before the server's id.
        assertEquals("ID: " + me.getString("id"), text(settings, R.id.tv_id));
    }

    /** Settings' password row: the emailed code, then a new password, which then logs in. */
    @Test
    public void changedPasswordLogsIn() {
        // A new chatter with its own password leaves the demo account's password unchanged for the
        // other tests.
        String email = "pw" + System.nanoTime() + "@kita.test";
        AppDriver.server().addChatter(email, "old12345", null, false);
        Activity settings = open(meTab(email, "old12345"), R.id.img_setting);
        // Waits past the click throttle, because the password row is clicked directly rather than
        // through open.
        AppDriver.idle(900);
        settings.findViewById(R.id.ll_password).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip dialog's OK starts the code screen, which follow then picks up.
        tip.findViewById(R.id.tv_ok).performClick();
        AppDriver.idle(1500);
        Activity code = AppDriver.follow();
        assertTrue(String.valueOf(code), code instanceof EmailCodeInputActivity);
        ((EditText) code.findViewById(R.id.et_input)).setText(AppDriver.server().lastEmailCode(email));
        code.findViewById(R.id.tv_login_phone_next).performClick();
        AppDriver.idle(2000);
        // The system hands the code screen's result back to the settings, which opens the next step.
        shadowOf(settings).receiveResult(code.getIntent(), shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        AppDriver.idle(500);
        Activity change = AppDriver.follow();
        assertTrue(String.valueOf(change), change instanceof ChangePasswordActivity);
        ((EditText) change.findViewById(R.id.et_password)).setText("new12345");
        ((EditText) change.findViewById(R.id.et_psd)).setText("new12345");
        // Both password fields hold the same value before submit.
        change.findViewById(R.id.tv_login).performClick();
        AppDriver.idle(1500);
        // The test's only check of the change is this login with the new password.
        AppDriver.login(email, "new12345");
    }

    /** The tier card opens the tier page with the tier and level of the server's charm detail. */
    @Test
    public void tierPageShowsTheCharmDetail() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        Activity tier = open(main, R.id.view_card);
        assertTrue(String.valueOf(tier), tier instanceof TierGradeActivity);
        JSONObject charm = get("ct/charm_detail");
        String shown = AppDriver.text(tier);
        // Tier and level must appear on consecutive lines, with the level prefixed by Lv.
        assertTrue(shown, shown.contains(charm.getString("traffic_tier") + "\nLv" + charm.getString("level")));
        // Only the first special note is checked.
        assertTrue(shown, shown.contains(charm.getJSONArray("special_notes").getString(0)));
    }

    /** The info centre shows a picked day's figures: the day of a quality audit shows its deduction. */
    @Test
    public void infoCenterShowsAPickedDaysDeduction() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        Activity info = open(main, R.id.ll_info_center);
        assertTrue(String.valueOf(info), info instanceof InfoCenterActivity);
        // Twelve days back in UTC is taken as a day with a quality audit; the deduction check
        // below confirms it has one.
        LocalDate day = LocalDate.now(ZoneOffset.UTC).minusDays(12);
        info.findViewById(R.id.ll_select_date).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        WheelDatePicker picker = find(d.getWindow().getDecorView(), WheelDatePicker.class);
        picker.setYearAndMonth(day.getYear(), day.getMonthValue());
        picker.setSelectedDay(day.getDayOfMonth());
        clickText(d.getWindow().getDecorView(), "Confirm");
        AppDriver.idle(1500);
        String shown = AppDriver.text(info);
        // The date parameter is built without zero padding, in the same form the screen text is
        // checked for below.
        String deduct = get("ct/daily_stat", "date", day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth()).getString("deduct_amount");
        // A non-zero deduction makes sure the picked day has one to show.
        assertFalse(deduct, "0.00".equals(deduct));
        assertTrue(shown, shown.contains(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth() + "\n"));
        // The deduction must be the last line of the screen's text.
        assertTrue(shown, shown.endsWith(deduct + "\n"));
    }

    /** The activity centre lists the server's campaigns; a row opens its detail, and the server marks it read. */
    @Test
    public void activityCenterOpensACampaign() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        Activity center = open(main, R.id.activity_center);
        assertTrue(String.valueOf(center), center instanceof ActiveCenterActivity);
        JSONObject first = get("ct/campaigns", "page", "1").getJSONArray("items").getJSONObject(0);
        RecyclerView rv = center.findViewById(R.id.recycler_view);
        // getChildAt(0) exists because open laid the screen out; the click goes to the first row's
        // background view.
        Activity detail = open(center, rv.getChildAt(0).findViewById(R.id.view_bg));
        assertTrue(String.valueOf(detail), detail instanceof ActiveDetailActivity);
        assertTrue(AppDriver.text(detail), AppDriver.text(detail).contains(first.getString("title")));
        // Opening the detail must remove the campaign's id from the server's unread list.
        assertFalse(get("ct/me").getJSONArray("unread_campaigns").contains(first.getString("id")));
    }

    /** The models entry lists the chatter's models from the server. */
    @Test
    public void modelListShowsTheServersModels() {
        MainActivity main = meTab("demo@kita.test", "demo1234");
        Activity list = open(main, R.id.ll_modal);
        assertTrue(String.valueOf(list), list instanceof ModelListActivity);
        JSONArray models = get("ct/models").getJSONArray("models");
        String shown = AppDriver.text(list);
        for (int i = 0; i < models.size(); i++) {
            assertTrue(shown, shown.contains(models.getJSONObject(i).getString("nick_name")));
        }
        // The adapter count must equal the number of models, so the list has no extra or missing
        // rows.
        assertEquals(models.size(), ((RecyclerView) list.findViewById(R.id.rv_model)).getAdapter().getItemCount());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Every matching TextView is clicked and the walk goes on past matches; contentEquals compares
     * the whole text exactly, including case.
     */
    static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }
}
