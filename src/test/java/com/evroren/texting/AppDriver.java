package com.evroren.texting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.http.api.SilentCallback;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.http.HttpFacade;
import prefs.PrefsHelper;
import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a phone would: the backend stand-in, activities started by the app, its text. */
public final class AppDriver {
    private static BackendServer server;
    /** The activities launched in the current test, and the Application they belong to. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();
    private static Application owner;

    private AppDriver() {
    }

    /** Starts the backend stand-in on a free loopback port and points the app's base URL at it. */
    public static BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty(MyApplication.API_BASE_URL, server.baseUrl());
        }
        return server;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // A phone always has an ANDROID_ID; Robolectric's settings start without one.
        if (Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        }
        rebindRouter();
        closePreviousTest();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        idle(300);
        return controller.get();
    }

    /**
     * ARouter initialises once per JVM and keeps the first test's Application; each test has its
     * own, so the router is pointed at the current one.
     */
    private static void rebindRouter() {
        try {
            for (String type : new String[]{"com.alibaba.android.arouter.launcher._ARouter", "com.alibaba.android.arouter.core.LogisticsCenter"}) {
                Field context = Class.forName(type).getDeclaredField("mContext");
                context.setAccessible(true);
                if (context.get(null) != null) {
                    context.set(null, RuntimeEnvironment.getApplication());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A test's activities stay alive after it ends, still subscribed to the bus and the IM stand-in;
     * they are closed as the user would close the app before the next test's first screen.
     */
    private static void closePreviousTest() {
        if (owner == RuntimeEnvironment.getApplication()) {
            return;
        }
        for (ActivityController<?> controller : launched) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // an activity the previous test had already finished or broken
            }
        }
        launched.clear();
        owner = RuntimeEnvironment.getApplication();
        // The user's last tap was long ago: the app's tap throttles start clear.
        try {
            for (String type : new String[]{"com.evroren.common.libs.utils.ClickThrottle", "effects.ViewEffects"}) {
                for (Field field : Class.forName(type).getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == long.class) {
                        field.setAccessible(true);
                        field.setLong(null, 0L);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the demo account in through the app's HTTP layer and keeps its token as the login screen does. */
    public static void login(String account, String password) {
        closePreviousTest();
        AtomicReference<JSONObject> data = new AtomicReference<>();
        HttpFacade.postWithArgs("ct/v2/chatter_login", new SilentCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String message) {
                data.set(result);
            }
        }, "account", account, "password", password, "longitude", "null", "latitude", "null");
        if (!until(() -> data.get() != null, 10000)) {
            throw new AssertionError("login failed for " + account);
        }
        AppState.token = data.get().getString("access_token");
        PrefsHelper.putString("token", AppState.token);
        PrefsHelper.putString("public_id", data.get().getString("uid"));
    }

    /** What the server answers to a GET, read through the app's HTTP layer (for the current token). */
    public static JSONObject get(String path, Object... args) {
        return call(false, path, args);
    }

    /** What the server answers to a POST, read through the app's HTTP layer (for the current token). */
    public static JSONObject post(String path, Object... args) {
        return call(true, path, args);
    }

    private static JSONObject call(boolean post, String path, Object... args) {
        AtomicReference<JSONObject> data = new AtomicReference<>();
        SilentCallback<JSONObject> callback = new SilentCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String message) {
                data.set(result);
            }
        };
        if (post) {
            HttpFacade.postWithArgs(path, callback, args);
        } else {
            HttpFacade.getWithArgs(path, callback, args);
        }
        if (!until(() -> data.get() != null, 10000)) {
            throw new AssertionError("no answer on " + path);
        }
        return data.get();
    }

    /** Recreates a launched activity as the system does after a configuration change. */
    public static Activity recreate(Activity activity) {
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity) {
                return controller.recreate().get();
            }
        }
        throw new AssertionError("not launched: " + activity);
    }

    /** Builds the activity that the app last started, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, letting background HTTP calls answer, for about the given time. */
    public static void idle(long millis) {
        until(() -> false, millis);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            looper.idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The text that the activity's visible views show, one view a line. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
