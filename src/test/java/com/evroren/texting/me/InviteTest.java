/*
 * Checks the invite centre and the screens it opens, comparing each screen's values with the
 * server's invitation, invitee and referral endpoints. Views that live only in a screen's
 * generated binding are reached with bound, which reads the activity's binding field by
 * reflection. center opens the invite centre from the me tab for a given account. The @After hook
 * drops the token and preferences so the next login starts clean. The code-linking test creates
 * two fresh accounts, so the inviter's invitee list holds exactly the one new invitee.
 */
package com.evroren.texting.me;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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

import java.lang.reflect.Field;

import static com.evroren.texting.AppDriver.get;
import static com.evroren.texting.me.MeTabTest.meTab;
import static com.evroren.texting.me.MeTabTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @After
    public void forget() {
        AppState.token = "";
        PrefsHelper.clear();
    }

    /** A view of the screen's view binding, by the field name the screen's code uses. */
    static View bound(Activity a, String name) {
        try {
            // Looks only at fields declared on the activity's own class, so a binding declared in
            // a superclass is not found.
            Field f = a.getClass().getDeclaredField("binding");
            f.setAccessible(true);
            Object binding = f.get(a);
            // getField sees public fields only, which is how generated binding classes expose
            // their views.
            Field v = binding.getClass().getField(name);
            return (View) v.get(binding);
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    static Activity center(String account, String password) {
        Activity c = open(meTab(account, password), R.id.ll_invite);
        assertTrue(String.valueOf(c), c instanceof InviteCenterActivity);
        return c;
    }

    /** A new chatter enters an inviter's code and confirms; the inviter's invitee list then shows the new chatter. */
    @Test
    public void inviteCodeLinksAndTheInviterListsTheInvitee() {
        String inviter = "inviter" + System.nanoTime() + "@kita.test", invitee = "invitee" + System.nanoTime() + "@kita.test";
        AppDriver.server().addChatter(inviter, "pass1234", null, false);
        AppDriver.server().addChatter(invitee, "pass1234", null, false);
        // Logs in as the inviter only to read its code. The invitee's centre below switches the
        // session to the invitee.
        AppDriver.login(inviter, "pass1234");
        String code = get("ct/invitation").getJSONObject("invitation").getString("code");
        Activity center = center(invitee, "pass1234");
        Activity input = open(center, bound(center, "statusLayout"));
        ((EditText) input.findViewById(R.id.et_code)).setText(code);
        input.findViewById(R.id.tv_submit).performClick();
        AppDriver.idle(1500);
        // After submit the input screen is still the one shown; the link is confirmed through the
        // dialog that follows.
        assertTrue(String.valueOf(input), input instanceof InviteCodeInputActivity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppDriver.idle(1500);
        // Reopens the centre as the inviter to see the invitee from the other side.
        center = center(inviter, "pass1234");
        Activity list = open(center, bound(center, "listImage"));
        // Exactly one invitee, since both accounts were just created and only this code was
        // entered.
        assertEquals(1, get("ct/invitees").getJSONArray("items").size());
        String account = get("ct/invitees").getJSONArray("items").getJSONObject(0).getString("child_account");
        assertTrue(AppDriver.text(list), AppDriver.text(list).contains(account));
    }

    /** The data page shows the referral level's salary base; its week opens the weekly detail with the server's L1/L2 totals. */
    @Test
    public void inviteDataAndWeeklyDetail() {
        Activity center = center("demo@kita.test", "demo1234");
        Activity data = open(center, bound(center, "dataImage"));
        assertTrue(String.valueOf(data), data instanceof InviteDataActivity);
        JSONObject level = get("ct/referral_level");
        // The salary label is expected to be the current level's salary base prefixed with a
        // dollar sign.
        assertEquals("$" + level.getJSONObject("current").getString("salary_base"), ((TextView) bound(data, "tvSalary")).getText().toString());
        Activity detail = open(data, bound(data, "rootLayout"));
        assertTrue(String.valueOf(detail), detail instanceof InviteDataDetailActivity);
        // The first week's start date is the query_date for the weekly totals that the detail
        // screen must show.
        String week = level.getJSONObject("referral_data").getJSONArray("weeks").getJSONObject(0).getString("start_on");
        JSONObject weekly = get("ct/weekly_referrals", "query_date", week);
        String shown = AppDriver.text(detail);
        assertTrue(shown, shown.contains(weekly.getString("bonus_l1")) && shown.contains(weekly.getString("bonus_l2")));
    }

    /** The invite centre shows the chatter's invite code; its poster entry opens the poster page with it. */
    @Test
    public void centerAndPosterShowTheInviteCode() {
        Activity center = center("demo@kita.test", "demo1234");
        String code = get("ct/invitation").getJSONObject("invitation").getString("code");
        // The centre must show the code exactly as the server returns it, with no added text.
        assertEquals(code, ((TextView) bound(center, "inviteCodeText")).getText().toString());
        Activity poster = open(center, bound(center, "shareImage"));
        assertTrue(String.valueOf(poster), poster instanceof InviteAdvDownActivity);
        assertTrue(AppDriver.text(poster), AppDriver.text(poster).contains(code));
    }
}
