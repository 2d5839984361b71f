/*
 * Walks the sign-up path end to end against the shared server: the register form with channel,
 * email and password, the mailed code, the reading and quiz screen, the work-shift choice, and the
 * splash's routing by registration status. fillForm and page find the register activity's
 * fragments by type. newRegistration sets up server and preference state as the register screens
 * leave it, so later tests can start mid-flow from the splash. pause spaces taps past the click
 * throttle, and forget clears token and preferences after each test so the register_id and
 * register_email keys do not carry over.
 */
package com.evroren.texting.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.webcontainer.NewWebActivity;
import com.evroren.texting.main.MyWebActivity;
import com.evroren.texting.AppDriver;
import com.evroren.texting.R;
import com.evroren.texting.SplashActivity;
import com.evroren.texting.register.RegisterActivity;
import com.evroren.texting.register.RegisterInputFragment;
import com.evroren.texting.register.PhoneCodeFragment;
import com.evroren.texting.register.ChannelFragment;
import com.evroren.texting.register.RegisterReadActivity;
import com.evroren.texting.register.RegisterWorkShiftActivity;
import com.evroren.texting.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import prefs.PrefsHelper;

import static com.evroren.texting.AppDriver.get;
import static com.evroren.texting.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @After
    public void forget() {
        AppState.token = "";
        PrefsHelper.clear();
    }

    /** Join on the splash: channel, email and password, the mailed code; the read screen opens and the server keeps the registration. */
    @Test
    public void joinFromTheSplashReachesTheTrainingMaterial() {
        String email = "join" + System.nanoTime() + "@kita.test";
        SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // tv_join is the splash's Join entry; the activity it starts is expected to be
        // RegisterActivity.
        splash.findViewById(R.id.tv_join).performClick();
        FragmentActivity register = (FragmentActivity) AppDriver.follow();
        assertTrue(String.valueOf(register), register instanceof RegisterActivity);
        View form = fillForm(register, email);
        // fillForm's input, a channel, an email and two matching passwords, is expected to be
        // enough to enable submit.
        assertTrue(form.findViewById(R.id.tv_login).isEnabled());
        form.findViewById(R.id.tv_login).performClick();
        // A code showing up at the server for this email is the sign that submit went through; the
        // code page is looked up only after that.
        assertTrue(AppDriver.until(() -> AppDriver.server().lastEmailCode(email) != null, 5000));
        // page waits half a second and then finds the code fragment the activity shows after
        // submit.
        View code = page(register, PhoneCodeFragment.class);
        ((EditText) code.findViewById(R.id.et_input)).setText(AppDriver.server().lastEmailCode(email));
        pause();
        code.findViewById(R.id.tv_login_phone_next).performClick();
        AppDriver.idle(2000);
        Activity read = AppDriver.follow();
        assertTrue(String.valueOf(read), read instanceof RegisterReadActivity);
        // 0/2 finished is the read screen's progress before any material is opened.
        assertTrue(AppDriver.text(read), AppDriver.text(read).contains("0/2 finished"));
        // The registration id and email are left in preferences, the same keys newRegistration
        // sets for tests that resume the flow from the splash.
        assertFalse(PrefsHelper.getString("register_id").isEmpty());
        assertEquals(email, PrefsHelper.getString("register_email"));
    }

    /** An unknown invite code shows the server's message under the field; a real one asks to confirm its inviter, then the code is mailed. */
    @Test
    public void inviteCodeIsCheckedAtTheServer() {
        AppDriver.login("demo@kita.test", "demo1234");
        // The invite code and the inviter's account are read while signed in as demo; the session
        // is then cleared so registration runs signed out.
        String invite = get("ct/invitation").getJSONObject("invitation").getString("code");
        String inviter = get("ct/me").getString("kita_account");
        AppState.token = "";
        PrefsHelper.clear();
        String email = "invited" + System.nanoTime() + "@kita.test";
        // A device id of its own keeps this registration from sharing a phone with other accounts.
        PrefsHelper.putString("te_device_id", email);
        FragmentActivity register = AppDriver.launch(RegisterActivity.class, new Intent());
        View form = fillForm(register, email);
        ((EditText) form.findViewById(R.id.et_invite)).setText("ZZZZZ");
        form.findViewById(R.id.tv_login).performClick();
        // The server's refusal is searched for anywhere in the activity's text, since it shows
        // under the field rather than as a toast.
        assertTrue(AppDriver.until(() -> AppDriver.text(register).contains("This invite code does not exist."), 5000));
        ((EditText) form.findViewById(R.id.et_invite)).setText(invite);
        pause();
        form.findViewById(R.id.tv_login).performClick();
        // Checking for tv_k_name tells the inviter confirmation apart from any other dialog that
        // happens to be the latest.
        assertTrue(AppDriver.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_k_name) != null, 5000));
        Dialog confirm = ShadowDialog.getLatestDialog();
        String shown = ((TextView) confirm.findViewById(R.id.tv_k_name)).getText().toString();
        // The dialog must show the demo account's kita_account read at the start of the test.
        assertTrue(shown, shown.contains(inviter));
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppDriver.until(() -> AppDriver.server().lastEmailCode(email) != null, 5000));
    }

    /** An email already registered, put in place of a checked one, turns submit off and is refused with the server's message. */
    @Test
    public void registeredEmailIsRefusedOnTheForm() {
        FragmentActivity register = AppDriver.launch(RegisterActivity.class, new Intent());
        // A fresh unused email first brings the form to an enabled submit, so the later disable
        // can only come from swapping the email.
        View form = fillForm(register, "checked" + System.nanoTime() + "@kita.test");
        assertTrue(form.findViewById(R.id.tv_login).isEnabled());
        ((EditText) form.findViewById(R.id.et_phone)).setText("demo@kita.test");
        // Submit turns off as soon as the email changes, before any answer from the server.
        assertFalse(form.findViewById(R.id.tv_login).isEnabled());
        // Focus moves from the email field to the password field; the test then waits for the
        // email check's message under the field.
        form.findViewById(R.id.et_phone).requestFocus();
        form.findViewById(R.id.et_psd).requestFocus();
        TextView tip = form.findViewById(R.id.tv_email_tip);
        assertTrue(AppDriver.until(() -> "This email is already registered.".contentEquals(tip.getText()), 5000));
        assertFalse(form.findViewById(R.id.tv_login).isEnabled());
    }

    /** Materials read, the quiz answered on its page: the page's back returns 166 and the register screen shows the passing score. */
    @Test
    public void readingTheMaterialAndPassingTheQuizShowsTheScore() {
        // newRegistration leaves a checked-code registration with register_id stored, so the
        // splash goes straight to the read screen.
        String id = newRegistration("quiz" + System.nanoTime() + "@kita.test");
        AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.idle(1000);
        Activity read = AppDriver.follow();
        assertTrue(String.valueOf(read), read instanceof RegisterReadActivity);
        // tv_step_next moves the read screen on to its list of materials.
        read.findViewById(R.id.tv_step_next).performClick();
        RecyclerView materials = read.findViewById(R.id.recycler_view);
        // The count comes from the adapter, so the loop follows however many materials the server
        // lists; getChildAt uses laid-out rows, so every row must be on screen.
        for (int i = 0; i < materials.getAdapter().getItemCount(); i++) {
            pause();
            materials.getChildAt(i).findViewById(R.id.ll_contain).performClick();
            AppDriver.idle(300);
            // Each material row opens MyWebActivity.
            assertTrue(AppDriver.follow() instanceof MyWebActivity);
        }
        // Opening every material enables the quiz button; the screen's text is the failure
        // message.
        assertTrue(AppDriver.text(read), read.findViewById(R.id.tv_login_phone_next).isEnabled());
        pause();
        read.findViewById(R.id.tv_login_phone_next).performClick();
        // Peeked and kept so the quiz page's result can be handed back to the read screen by
        // receiveResult.
        Intent quiz = shadowOf(read).peekNextStartedActivity();
        Activity web = AppDriver.follow();
        assertTrue(String.valueOf(web), web instanceof NewWebActivity);
        // The quiz page posts its form to its own URL.
        post("quiz/registration/" + id, "q0", "0", "q1", "1", "q2", "1", "q3", "1", "q4", "0");
        web.findViewById(R.id.iv_back).performClick();
        assertEquals(166, shadowOf(web).getResultCode());
        // Robolectric does not deliver the result by itself, so the test passes the web page's
        // code, 166, to the read screen with no data.
        shadowOf(read).receiveResult(quiz, shadowOf(web).getResultCode(), null);
        AppDriver.idle(1500);
        String shown = AppDriver.text(read);
        // The five answers posted give a score of 100, and the screen then offers the work-shift
        // step.
        assertTrue(shown, shown.contains("100") && shown.contains("Pick My Work shift"));
    }

    /** After a passed quiz: pick a work shift, the account is made, Start Work Now signs in and opens the main screen. */
    @Test
    public void choosingAWorkShiftMakesTheAccountAndStartsWork() {
        String email = "shift" + System.nanoTime() + "@kita.test";
        String id = newRegistration(email);
        // Posting the passing answers before the splash means the read screen opens with the quiz
        // already done.
        post("quiz/registration/" + id, "q0", "0", "q1", "1", "q2", "1", "q3", "1", "q4", "0");
        AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.idle(1000);
        Activity read = AppDriver.follow();
        // tv_ok on the read screen leads on to the work-shift screen.
        read.findViewById(R.id.tv_ok).performClick();
        Activity work = AppDriver.follow();
        assertTrue(String.valueOf(work), work instanceof RegisterWorkShiftActivity);
        RecyclerView shifts = work.findViewById(R.id.recycler_view);
        // Shift rows come from the server, so the test waits, up to 5000, for at least one before
        // tapping the first.
        assertTrue(AppDriver.until(() -> shifts.getChildCount() > 0, 5000));
        shifts.getChildAt(0).findViewById(R.id.ll_contain).performClick();
        pause();
        work.findViewById(R.id.tv_login).performClick();
        assertTrue(AppDriver.until(() -> AppDriver.text(work).contains("Your account is ready!"), 5000));
        work.findViewById(R.id.tv_ok).performClick();
        // Start Work Now sits in the dialog shown after tv_ok; its tv_start signs the new account
        // in.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start).performClick();
        AppDriver.idle(2000);
        Activity main = AppDriver.follow();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        JSONObject me = get("ct/me");
        // ct/me, asked with the session the app now holds, shows the account was made with this
        // email and the first listed shift, 08:00-16:00.
        assertEquals(email, me.getString("email"));
        assertEquals("08:00-16:00", me.getString("schedule"));
    }

    /** The splash routes by the status the server keeps: an account made but not at work lands on its result; one at work on the main screen. */
    @Test
    public void splashRoutesByTheRegistrationStatus() {
        String id = newRegistration("route" + System.nanoTime() + "@kita.test");
        post("quiz/registration/" + id, "q0", "0", "q1", "1", "q2", "1", "q3", "1", "q4", "0");
        // Setting the schedule directly makes the account, leaving the registration made but not
        // yet at work.
        String account = post("ct/v2/registrations/" + id, "schedule", "08:00-16:00").getString("kita_account");
        AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.idle(1000);
        Activity work = AppDriver.follow();
        assertTrue(String.valueOf(work), work instanceof RegisterWorkShiftActivity);
        // The result screen shows the kita_account the server issued.
        assertTrue(AppDriver.text(work), AppDriver.text(work).contains(account));
        // Starting work through the API returns the tokens; storing them under token and
        // fresh_token and dropping register_id leaves the preferences of a signed-in account, so
        // the second splash routes to main.
        JSONObject tokens = post("ct/registrations/" + id + "/work", "start_now", "1");
        PrefsHelper.remove("register_id");
        PrefsHelper.putString("token", tokens.getString("access_token"));
        PrefsHelper.putString("fresh_token", tokens.getString("refresh_token"));
        AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.idle(2000);
        Activity main = AppDriver.follow();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
    }

    private static void pause() {
        // ClickThrottle drops a second tap within a second.
        AppDriver.idle(1100);
    }

    /** A registration as RegisterActivity leaves it (code checked, quiz not taken), made from a phone of its own. */
    private static String newRegistration(String email) {
        // The device id makes this registration look as if it came from its own phone.
        PrefsHelper.putString("te_device_id", email);
        post("ct/email_codes", "email", email, "purpose", "regist");
        String id = post("ct/v2/registrations", "email", email, "password", "secret12",
                "verify_code", AppDriver.server().lastEmailCode(email)).getString("id");
        // register_id and register_email are the keys the splash reads to resume registration;
        // splashRoutesByTheRegistrationStatus removes register_id to route as a signed-in account
        // instead.
        PrefsHelper.putString("register_id", id);
        PrefsHelper.putString("register_email", email);
        return id;
    }

    /** Picks the first channel, then types the email and the password twice into the register form; returns the form. */
    private static View fillForm(FragmentActivity register, String email) {
        // The channel list loads from the server, so the test waits, up to 5000, for a row before
        // tapping the first one.
        RecyclerView channels = page(register, ChannelFragment.class).findViewById(R.id.recycler);
        assertTrue(AppDriver.until(() -> channels.getChildCount() > 0, 5000));
        channels.getChildAt(0).findViewById(R.id.ll_contain).performClick();
        // Picking a channel brings up the input fragment, which page then finds.
        View form = page(register, RegisterInputFragment.class);
        ((EditText) form.findViewById(R.id.et_phone)).setText(email);
        // Focus leaves the email field, and a second passes before the passwords are typed, so the
        // email check can answer first.
        form.findViewById(R.id.et_psd).requestFocus();
        AppDriver.idle(1000);
        ((EditText) form.findViewById(R.id.et_psd)).setText("secret12");
        ((EditText) form.findViewById(R.id.et_password)).setText("secret12");
        return form;
    }

    /**
     * Returns the view of the first fragment of the given type the fragment manager holds, after
     * half a second of idle so a pending swap can land. A missing page throws an AssertionError
     * naming the type, for example "no PhoneCodeFragment".
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        AppDriver.idle(500);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
