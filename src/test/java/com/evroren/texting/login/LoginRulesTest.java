/*
 * Drives LoginActivity against the server to check three login rules: a rejected password, a
 * banned account, and the input format that enables the button. The tests that send a request wait
 * on the round trip with AppDriver.until instead of a fixed idle. @After clears both
 * AppState.token and the prefs, so no token carries over between tests.
 */
package com.evroren.texting.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.evroren.common.libs.custom.AppState;
import com.evroren.texting.AppDriver;
import com.evroren.texting.LoginActivity;
import com.evroren.texting.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dialog.IPAttentionDialogFragment;
import prefs.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @After
    public void signOut() {
        AppState.token = "";
        PrefsHelper.clear();
    }

    /** A wrong password shows the server's message in the login error dialog and stores no token. */
    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText("demo@kita.test");
        ((EditText) login.findViewById(R.id.et_psd)).setText("wrong-password");
        AppDriver.idle(1000); // the app drops a tap within its click throttle of the last one
        login.findViewById(R.id.tv_login).performClick();
        // The wait needs both a latest dialog and its tv_txt view, so another dialog shown first
        // does not end it early.
        assertTrue(AppDriver.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt) != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Incorrect account or password.",
                ((android.widget.TextView) dialog.findViewById(R.id.tv_txt)).getText().toString());
        // The token key still reads empty, so the failed login saved nothing.
        assertEquals("", PrefsHelper.getString("token"));
    }

    /** A banned account's login answers 20110: the ban event reaches the login screen, which shows the notice dialog. */
    @Test
    public void bannedAccountGetsTheNoticeDialog() {
        // The ban is set on the server before the launch and lifted in finally, so other tests
        // logging in with the same account are not refused.
        AppDriver.server().ban("demo@kita.test", true);
        try {
            LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
            ((EditText) login.findViewById(R.id.et_phone)).setText("demo@kita.test");
            ((EditText) login.findViewById(R.id.et_psd)).setText("demo1234");
            login.findViewById(R.id.tv_login).performClick();
            // The dialog is found by its tag in the activity's fragment manager, and must be an
            // IPAttentionDialogFragment to end the wait.
            assertTrue(AppDriver.until(() -> login.getSupportFragmentManager()
                    .findFragmentByTag("IPAttentionDialogFragment") instanceof IPAttentionDialogFragment, 5000));
            assertEquals("", PrefsHelper.getString("token"));
        } finally {
            AppDriver.server().ban("demo@kita.test", false);
        }
    }

    /** The login button stays off while the email is empty or malformed; a kita account passes the format rule. */
    @Test
    public void emptyOrMalformedEmailIsRefusedBeforeAnyCall() {
        LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
        EditText email = login.findViewById(R.id.et_phone);
        ((EditText) login.findViewById(R.id.et_psd)).setText("demo1234");
        // With the password filled and the email still empty, the button is off; these checks read
        // isEnabled directly, with no click and no request.
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        email.setText("not-an-email");
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        // This value has no @ yet enables the button, while not-an-email does not, so the rule is
        // wider than an email check.
        email.setText("kita3001");
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        // Clearing the field turns the button off again, so the state follows each edit of the
        // text.
        email.setText("");
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
    }
}
