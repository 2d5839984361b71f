/*
 * Checks HttpFacade against the server AppDriver starts once per class. One test sends a login
 * whose parsed data comes back through a SilentCallback. The other stores an unusable token, and
 * the reply to it must come out as a LoginOutEvent on the EventBus. Both tests poll a shared
 * reference or counter with AppDriver.until, because the callbacks may arrive after the call has
 * returned.
 */
package com.evroren.texting;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;

import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpFacade;
import events.LoginOutEvent;
import prefs.PrefsHelper;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpFacadeTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @Test
    public void loginThroughTheFacadeGetsTheParsedTokens() {
        AtomicReference<JSONObject> data = new AtomicReference<>();
        // The arguments after the callback are key-value pairs. Both coordinates are sent as the
        // text null.
        HttpFacade.postWithArgs("ct/v2/chatter_login", new SilentCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String message) {
                data.set(result);
            }
        }, "account", "demo@kita.test", "password", "demo1234", "longitude", "null", "latitude", "null");
        // The wait polls for up to 10 s, and the token is read only after the callback has filled
        // the reference.
        assertTrue(AppDriver.until(() -> data.get() != null, 10000));
        assertTrue(data.get().getString("access_token").length() > 0);
    }

    public static class LogoutCounter {
        int logouts;

        @Subscribe
        public void onLogout(LoginOutEvent event) {
            logouts++;
        }
    }

    /** A reply with 10498 (session ended) reaches the logout subscribers as a LoginOutEvent. */
    @Test
    public void anEndedSessionPostsTheLogoutEvent() {
        LogoutCounter subscriber = new LogoutCounter();
        EventBusHelper.getInstance().toggleRegister(subscriber);
        // An unusable token is stored so that the ct/me request is refused as an ended session.
        PrefsHelper.put("token", "not-a-token");
        HttpFacade.get("ct/me", new SilentCallback<JSONObject>() {
        });
        assertTrue(AppDriver.until(() -> subscriber.logouts == 1, 10000));
        // Unregistering and clearing both the stored token and AppState.token lets later tests in
        // the same run start logged out.
        EventBusHelper.getInstance().unregister(subscriber);
        PrefsHelper.remove("token");
        AppState.token = "";
    }
}
