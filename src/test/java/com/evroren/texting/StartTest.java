/*
 * Smoke check that Robolectric builds the manifest's MyApplication, and that the splash, after one
 * second of idle time, offers both entry buttons.
 */
package com.evroren.texting;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    /** The app starts from MyApplication and the launcher; with nobody logged in, Login and Join show. */
    @Test
    public void splashShowsLoginAndJoinWhenNobodyIsLoggedIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.idle(1000);
        String text = AppDriver.text(splash);
        // The screen's text is the assertion message, so a failure shows what was on screen.
        assertTrue(text, text.contains("Login") && text.contains("Join"));
    }
}
