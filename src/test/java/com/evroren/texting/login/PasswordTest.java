/*
 * Exercises the password flows against the shared server: a forgotten password reset through a
 * mailed code, a wrong code refused, and a support reset that forces a new password at login. Each
 * test first makes a fresh account through newAccount with a nanoTime-based email, so addresses
 * never clash on the server. signOut clears the token and preferences after every test, so no
 * session carries into the next. Mailed codes are read back through lastEmailCode, and server
 * state is checked with direct post calls.
 */
package com.evroren.texting.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.custom.AppState;
import com.evroren.texting.AppDriver;
import com.evroren.texting.LoginActivity;
import com.evroren.texting.R;
import com.evroren.texting.main.MainActivity;
import com.evroren.texting.me.ChangePasswordActivity;
import com.evroren.texting.me.EmailCodeInputActivity;
import com.evroren.texting.me.ReSurePasswordActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import prefs.PrefsHelper;

import static com.evroren.texting.AppDriver.get;
import static com.evroren.texting.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @After
    public void signOut() {
        // Clears both places the tests hold a session: the in-memory AppState token here and the
        // stored preferences next.
        AppState.token = "";
        PrefsHelper.clear();
    }

    /** Forgot password: the mailed code, a new password; the new password then logs in. */
    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        String email = "forgot" + System.nanoTime() + "@kita.test";
        newAccount(email, "secret12");
        LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_forget).performClick();
        // The forgot link opens a dialog rather than an activity, so the email field is found
        // through the latest shown dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_email)).setText(email);
        // Each idle of 1100 spaces consecutive taps more than a second apart, so the app's click
        // throttle does not drop them.
        AppDriver.idle(1100);
        ask.findViewById(R.id.tv_ok).performClick();
        AppDriver.idle(1100);
        Activity code = AppDriver.follow();
        assertTrue(String.valueOf(code), code instanceof EmailCodeInputActivity);
        ((EditText) code.findViewById(R.id.et_input)).setText(AppDriver.server().lastEmailCode(email));
        AppDriver.idle(1100);
        code.findViewById(R.id.tv_login_phone_next).performClick();
        AppDriver.idle(1500);
        Activity change = AppDriver.follow();
        assertTrue(String.valueOf(change), change instanceof ChangePasswordActivity);
        ((EditText) change.findViewById(R.id.et_psd)).setText("fresh345");
        ((EditText) change.findViewById(R.id.et_password)).setText("fresh345");
        AppDriver.idle(1100);
        change.findViewById(R.id.tv_login).performClick();
        // Success is seen as the change screen finishing, given up to 5000 to happen, with
        // RESULT_OK; the test then logs in afresh instead of following a next screen.
        assertTrue(AppDriver.until(change::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // A new LoginActivity given only fresh345 proves the new password is stored at the server.
        LoginActivity again = AppDriver.launch(LoginActivity.class, new Intent());
        ((EditText) again.findViewById(R.id.et_phone)).setText(email);
        ((EditText) again.findViewById(R.id.et_psd)).setText("fresh345");
        again.findViewById(R.id.tv_login).performClick();
        AppDriver.idle(2000);
        Activity main = AppDriver.follow();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
    }

    /** A wrong mailed code is refused with the server's message, and no new-password screen opens. */
    @Test
    public void wrongResetCodeShowsTheServersMessage() {
        String email = "wrongcode" + System.nanoTime() + "@kita.test";
        newAccount(email, "secret12");
        post("ct/email_codes", "email", email, "purpose", "reset_password");
        // Picks a code sure to differ from the mailed one: if the server mailed 000000 the test
        // types 111111, otherwise it types 000000.
        String wrong = "000000".equals(AppDriver.server().lastEmailCode(email)) ? "111111" : "000000";
        // The code screen is launched straight with the email and a state of 3, skipping the
        // forgot dialog.
        Intent intent = new Intent().putExtra("email", email).putExtra("state", 3);
        Activity code = AppDriver.launch(EmailCodeInputActivity.class, intent);
        ((EditText) code.findViewById(R.id.et_input)).setText(wrong);
        AppDriver.idle(1100);
        code.findViewById(R.id.tv_login_phone_next).performClick();
        // Waits, with a limit of 5000, for the server's exact message to be the latest toast.
        assertTrue(AppDriver.until(() -> "The verification code is incorrect or has expired.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(code.isFinishing());
        // A null follow shows that no next activity was started after the refusal.
        assertNull(AppDriver.follow());
    }

    /** A password reset by support: login routes to the forced reset; the chosen password is kept and the main screen opens. */
    @Test
    public void supportResetForcesANewPasswordAtLogin() {
        String email = "forced" + System.nanoTime() + "@kita.test";
        newAccount(email, "secret12");
        // Sets a temporary password at the server, as support would, so the next login with it
        // must route to the forced reset.
        AppDriver.server().resetPassword(email, "temp1234");
        LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText(email);
        ((EditText) login.findViewById(R.id.et_psd)).setText("temp1234");
        login.findViewById(R.id.tv_login).performClick();
        AppDriver.idle(2000);
        // Kept so the reset screen's result can be handed back to the login screen by
        // receiveResult below.
        Intent asked = shadowOf(login).peekNextStartedActivity();
        Activity reset = AppDriver.follow();
        assertTrue(String.valueOf(reset), reset instanceof ReSurePasswordActivity);
        ((EditText) reset.findViewById(R.id.et_phone)).setText("mine5678");
        ((EditText) reset.findViewById(R.id.et_psd)).setText("mine5678");
        reset.findViewById(R.id.tv_login).performClick();
        assertTrue(AppDriver.until(reset::isFinishing, 5000));
        // Robolectric does not route a finished activity's result to its caller by itself, so the
        // test delivers the reset screen's code and intent; login then goes on to the main screen.
        shadowOf(login).receiveResult(asked, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        AppDriver.idle(500);
        assertTrue(AppDriver.follow() instanceof MainActivity);
        // A direct login with the chosen password must answer reset_password false, showing the
        // flag was cleared at the server.
        JSONObject again = post("ct/v2/chatter_login", "account", email, "password", "mine5678");
        assertFalse(again.getBooleanValue("reset_password"));
    }

    /** An account made through registration (code, quiz, work shift), from a phone of its own. */
    private static String newAccount(String email, String password) {
        // A device id per email makes each account look as if it were registered from its own
        // phone.
        PrefsHelper.putString("te_device_id", email);
        post("ct/email_codes", "email", email, "purpose", "regist");
        String id = post("ct/v2/registrations", "email", email, "password", password,
                "verify_code", AppDriver.server().lastEmailCode(email)).getString("id");
        // The same five answers the registration tests post, which pass the quiz so the
        // registration can take a schedule.
        post("quiz/registration/" + id, "q0", "0", "q1", "1", "q2", "1", "q3", "1", "q4", "0");
        // Setting the schedule finishes the account; the server's reply carries the kita_account
        // that is returned.
        String account = post("ct/v2/registrations/" + id, "schedule", "08:00-16:00").getString("kita_account");
        // Drops the device id and anything the posts stored, so the test's screens start from
        // empty preferences.
        PrefsHelper.clear();
        return account;
    }
}
