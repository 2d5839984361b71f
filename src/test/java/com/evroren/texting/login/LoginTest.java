/*
 * Drives the login screen under Robolectric against the server that AppDriver.server() provides:
 * once reached from the splash, and once launched directly while a conflicting login record sits
 * in preferences. Both tests end in the shared logIn helper, which types the demo credentials,
 * taps login and expects the main screen to be the next activity followed.
 */
package com.evroren.texting.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evroren.texting.AppDriver;
import com.evroren.texting.LoginActivity;
import com.evroren.texting.R;
import com.evroren.texting.SplashActivity;
import com.evroren.texting.main.MainActivity;

import prefs.PrefsHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before any test, so every screen and request below has the
        // server in place.
        AppDriver.server();
    }

    /** From the splash, Login opens the login page; the demo account's email and password reach the main screen. */
    @Test
    public void loginFromTheSplashReachesTheMainScreen() {
        SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Lets the splash settle for a second before its Login button is tapped.
        AppDriver.idle(1000);
        splash.findViewById(R.id.tv_login).performClick();
        Activity login = AppDriver.follow();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        logIn(login);
    }

    /** A stored login record of another account, whose id starts with this one's, does not stop the login. */
    @Test
    public void anotherAccountsLoginRecordDoesNotStopTheLogin() {
        AppDriver.login("demo@kita.test", "demo1234");
        // The stored value is this account's public_id with more characters appended, so it starts
        // with this account's id without being its record; the login below must still go through.
        PrefsHelper.putString("login_time_Str", PrefsHelper.getString("public_id") + "0_1700000000");
        logIn(AppDriver.launch(LoginActivity.class, new Intent()));
    }

    /**
     * Works on any shown login screen, whether it was followed from the splash or launched
     * directly, and fails the test unless MainActivity is the next activity followed.
     */
    private static void logIn(Activity login) {
        ((EditText) login.findViewById(R.id.et_phone)).setText("demo@kita.test");
        ((EditText) login.findViewById(R.id.et_psd)).setText("demo1234");
        AppDriver.idle(1000); // the app drops a second tap within its click throttle
        login.findViewById(R.id.tv_login).performClick();
        // Three seconds let the login request answer and the main screen start before follow is
        // asked for it.
        AppDriver.idle(3000);
        Activity main = AppDriver.follow();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
    }
}
