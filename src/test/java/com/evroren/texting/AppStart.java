/*
 * The class-level setup brings up the server before anything launches, and the one test then
 * drives AppDriver in a fixed order. The splash gets 4 s of idle time before any route is opened.
 * The screen printed and saved is the last activity the follow loop reached.
 */
package com.evroren.texting;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (build/start.sh [route]): starts the backend stand-in, then the app from
 * MyApplication and SplashActivity as a phone would, opens the route if one is given, prints the
 * text the screen shows and saves a PNG of it. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @Test
    public void start() throws Exception {
        Activity screen = AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.idle(4000);
        // An empty route skips navigation, and an unset property reads as empty. Otherwise the
        // route is opened with the splash activity as its context.
        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            ARouter.getInstance().build(route).navigation(screen);
        }
        // Each activity follow() hands back becomes the screen, with 1.5 s of idle so it can start
        // its own next screen. A null from follow() ends the loop.
        for (Activity next = AppDriver.follow(); next != null; next = AppDriver.follow()) {
            screen = next;
            AppDriver.idle(1500);
        }
        System.out.println("== " + screen.getClass().getName());
        System.out.println(AppDriver.text(screen));
        String png = System.getProperty("png", "target/screen.png");
        AppDriver.screenshot(screen, png);
        System.out.println("== saved " + png);
    }
}
