/*
 * Checks how the session ends and carries over: logout from settings, a session ended by another
 * login, a refresh token the splash finds rejected, and the stored token riding on the next
 * request. Each test signs in through AppDriver.login or plants tokens in preferences, and signOut
 * wipes both afterwards. serverCode asks the server directly over HttpURLConnection, outside the
 * app's HTTP stack. failureCode goes through HttpFacade and waits on an AtomicInteger that starts
 * at -1 until a callback sets it.
 */
package com.evroren.texting.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evroren.texting.AppDriver;
import com.evroren.texting.LoginActivity;
import com.evroren.texting.R;
import com.evroren.texting.SplashActivity;
import com.evroren.texting.main.MainActivity;
import com.evroren.texting.me.SettingsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import app.http.HttpFacade;
import events.LoginOutEvent;
import prefs.PrefsHelper;
import session.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @After
    public void signOut() {
        AppState.token = "";
        PrefsHelper.clear();
    }

    /** Settings' Log out ends the session at the server, opens the login screen and leaves no one signed in. */
    @Test
    public void logoutFromSettingsReturnsToLogin() {
        AppDriver.login("demo@kita.test", "demo1234");
        // The token is kept so the server can be asked afterwards whether it still accepts it.
        String token = AppState.token;
        Activity main = AppDriver.launch(MainActivity.class, new Intent());
        // Settings is opened by its ARouter path from the main activity.
        ARouter.getInstance().build("/me/settings_activity").navigation(main);
        Activity settings = AppDriver.follow();
        assertTrue(String.valueOf(settings), settings instanceof SettingsActivity);
        settings.findViewById(R.id.tv_logout).performClick();
        // The first tap opens a confirm dialog, whose own tv_logout confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout).performClick();
        AppDriver.idle(1000);
        assertTrue(AppDriver.follow() instanceof LoginActivity);
        assertFalse(UserSession.isLoggedIn());
        // The old token now draws 10499 from the server, showing the logout reached the server and
        // not just the app.
        assertEquals(10499, serverCode("ct/me", token));
    }

    /** A reply of 10499 (the session ended by a login elsewhere) takes the main screen back to login. */
    @Test
    public void endedSessionReturnsTheAppToLogin() {
        AppDriver.login("demo@kita.test", "demo1234");
        String stale = AppState.token;
        AppDriver.launch(MainActivity.class, new Intent());
        AppDriver.follow();
        // A second login for the same account ends, at the server, the session whose token is held
        // in stale.
        AppDriver.login("demo@kita.test", "demo1234");
        // The app is put back on the ended token, both in memory and in preferences, so its next
        // request carries it.
        AppState.token = stale;
        PrefsHelper.putString("token", stale);
        // The empty callback leaves the reaction to the 10499 reply entirely to the app.
        HttpFacade.getWithArgs("ct/me", new SilentCallback<JSONObject>() {
        });
        AppDriver.idle(1500);
        Activity next = AppDriver.follow();
        assertTrue(String.valueOf(next), next instanceof LoginActivity);
        // The login screen is started with kitOut set to true.
        assertTrue(next.getIntent().getBooleanExtra("kitOut", false));
    }

    /** A refresh token the server no longer knows: the splash clears the stored session and starts over at the login buttons. */
    @Test
    public void rejectedRefreshStartsOverAtTheLoginButtons() {
        // Tokens the server never issued, so the splash's refresh attempt is rejected.
        PrefsHelper.putString("token", "gone-access");
        PrefsHelper.putString("fresh_token", "gone-refresh");
        AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.idle(1500);
        Activity again = AppDriver.follow();
        assertTrue(String.valueOf(again), again instanceof SplashActivity);
        assertFalse(UserSession.isLoggedIn());
        // A further half second passes before the login buttons' container is checked to be
        // visible.
        AppDriver.idle(500);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_login).getVisibility());
    }

    /** The token the login screen stores under "token" is the one the next request carries. */
    @Test
    public void storedTokenIsSentWithTheNextRequest() {
        AppDriver.login("demo@kita.test", "demo1234");
        String stored = PrefsHelper.getString("token");
        // With the in-memory token blank, a success can only come from the app reading the stored
        // token back.
        AppState.token = "";
        // failureCode gives 0 when the call succeeds.
        assertEquals(0, failureCode("ct/me", null));
        assertEquals(stored, AppState.token);
    }

    /** The code the server answers to a GET with this token, asked directly. */
    private static int serverCode(String path, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().baseUrl() + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            try (InputStream in = c.getInputStream()) {
                // The reply body is read in full as UTF-8 JSON and its code field returned; an
                // error status makes getInputStream throw IOException, which becomes an
                // AssertionError.
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getIntValue("code");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The code of a failed call made with the given token (null: the app's own); 0 when it succeeds. */
    private static int failureCode(String path, String token) {
        // The app's token is saved so a passed token applies to this one call only.
        String own = AppState.token;
        if (token != null) {
            AppState.token = token;
        }
        // -1 marks no answer yet; success sets 0 and failures their error code, and any value of 0
        // or more ends the wait.
        AtomicInteger code = new AtomicInteger(-1);
        HttpFacade.getWithArgs(path, new SilentCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String message) {
                code.set(0);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                code.set(errorCode);
            }
        });
        // The wait's result is not checked: if no callback comes within 5000, -1 is returned.
        AppDriver.until(() -> code.get() >= 0, 5000);
        // The saved token is put back only when it was replaced above.
        if (token != null) {
            AppState.token = own;
        }
        return code.get();
    }
}
