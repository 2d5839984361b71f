/*
 * Base activity for the app's screens: it clears a fixed orientation for floating themes on
 * Android 8.0, drops saved fragment state, scales resources to a 375-unit-wide design and can
 * report keyboard show and hide. It also runs an idle check with the RetryCountdownTimer from
 * getInstance: every touch and every resume restarts the countdown, and when it finishes with a
 * stored token the activity posts to ct/suspend_popups and opens OnHookDialogActivity with request
 * code 123. An OK result from that dialog restarts the countdown, and setting AppState.debugMode
 * stops resumes and ticks from keeping it running. HookTimeEvent messages on the event bus start
 * or stop the countdown across screens: each onCreate sends a stop and each onDestroy sends a
 * start.
 */
package com.evroren.common.libs.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.evroren.common.libs.base.controller.ActivityViewController;
import com.evroren.common.libs.bean.OnHookBean;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.custom.dialog.OnHookDialogActivity;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.DeviceInfoCache;
import com.evroren.common.libs.utils.JsonParser;
import com.evroren.common.libs.utils.KeyboardUtils;
import com.evroren.common.libs.utils.StatusBarUtils;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import eventbus_events.HookTimeEvent;

import app.http.HttpFacade;
import app.ui.RetryCountdownTimer;

public abstract class BaseActivity extends ActivityViewController {
    /**
     * Assigned in onCreate; until then startCheckHook and stopCheckHook do nothing.
     */
    RetryCountdownTimer countdownTimer;
    /**
     * Read only in onResume, so enableKeyboardStateListener takes effect from the next resume.
     */
    private boolean mEnableListenKeyboardState = false;
    protected boolean isForeground = false;

    /**
     * A field separate from Activity.isDestroyed(): false from onCreate, true from onDestroy.
     */
    protected boolean isDestroyed=false;

    long hookTime = 0L;

    /**
     * The listener keeps the last state in its own field and reports only changes; for layout
     * passes with keyboard heights 0, 0, 300, 300, 0 it calls onKeyboardChanged twice, with true
     * and 300, then with false and 0.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onKeyboardStateChangedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        boolean keyboardShown = false;

        @Override
        public void onGlobalLayout() {
            int keyboardHeight = KeyboardUtils.getKeyboardHeight(getWindow());
            // This local shadows the field; this.keyboardShown below refers to the listener's
            // stored state.
            boolean keyboardShown = keyboardHeight > 0;
            if (this.keyboardShown != keyboardShown) {
                this.keyboardShown = keyboardShown;
                onKeyboardChanged(keyboardShown, keyboardHeight);
            }
        }
    };

    /**
     * Added on every resume when enabled and removed on every pause, so at most one registration
     * exists at a time.
     */
    private void addKeyboardListener(){
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onKeyboardStateChangedListener);
    }

    // Clears the fixed orientation in the cached ActivityInfo of this activity via reflection
    private boolean changeOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            // With UNSPECIFIED in the cached ActivityInfo, the manifest's fixed orientation is no
            // longer applied to this instance; Android 8.0 throws IllegalStateException when a
            // translucent or floating activity requests a fixed orientation.
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            // Returns false when the hidden field is missing or cannot be accessed, and the
            // orientation stays as it was.
            return false;
        }
    }

    /**
     * Posts the idle-popup request. A failure response restarts the countdown so the check runs
     * again, while onError does not. A non-null parsed result opens the dialog with the bean as
     * JSON.
     */
    private void getHookData() {
        HttpFacade.postWithArgs("ct/suspend_popups", new SilentCallback<JSONObject>() {

            @Override
            public void onError(Throwable th) {
                super.onError(th);
            }

            @Override
            protected void onFailure(int code, String error) {
                super.onFailure(code, error);
                startCheckHook();
            }

            @Override
            @SuppressLint("SetTextI18n")
            protected void onSuccess(JSONObject data, String actionResult) {
                super.onSuccess(data, actionResult);

                OnHookBean onhookBean = JsonParser.parseObject(data, OnHookBean.class);
                if (onhookBean != null) {
                    // The response arrives asynchronously, so the dialog is started only if this
                    // activity is not finishing or destroyed by then.
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        Intent intent = new Intent(getActivity(), OnHookDialogActivity.class);
                        intent.putExtra("data", new Gson().toJson(onhookBean));
                        startActivityForResult(intent, 123);
                        // With debugMode true, onResume no longer restarts the countdown and
                        // onTick cancels it, so touches cannot trigger another popup while the
                        // dialog is open.
                        AppState.debugMode=true;
                    }
                }
            }


        });

    }

    // Drops the saved fragment and saved-state registry entries so they are not restored
    private void intercept(Context context, Bundle bundle) {
        // The class loader is set only on API 29. The two keys are removed so super.onCreate,
        // which runs after this, restores neither fragments nor saved-state registry entries.
        if (context != null && bundle != null) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                ClassLoader classLoader = context.getClassLoader();
                bundle.setClassLoader(classLoader);
            }
        }

        if (bundle != null) {
            bundle.remove("android:support:fragments");
            bundle.remove("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompatible17() {
        // Calls the framework method, not the isDestroyed field of this class.
        return super.isDestroyed();
    }

    // Asks the hidden ActivityInfo API whether the window theme is translucent or floating
    private boolean isFloating() {
        // Stays false when any reflective step fails, so onCreate then skips the orientation
        // override.
        boolean isFloating = false;
        try {
            // Reads the Window attribute array from internal resources; if hidden APIs are blocked
            // this throws and the method returns false.
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field field = styleableClass.getField("Window");
            Object o = field.get(null);
            TypedArray obtainStyledAttributes = obtainStyledAttributes((int[]) o);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // isTranslucentOrFloating is a static method, so it is invoked with a null receiver.
            isFloating = (Boolean) m.invoke(null, obtainStyledAttributes);
            m.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFloating;
    }

    private void removeKeyBoardListener(){
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(onKeyboardStateChangedListener);
    }

    /**
     * Removes every attached fragment with commitNow, which runs the transaction at once. Called
     * in onCreate right after super.onCreate, so fragments the framework restored are gone before
     * subclass code adds its own.
     */
    public void clearAllFragment() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList.size() == 0) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragmentList) {
            transaction.remove(fragment);
        }
        transaction.commitNow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch restarts the full countdown, so it measures time since the last touch;
        // retryCount is reset to 1 at the same time.
        startCheckHook();

        AppState.retryCount = 1;

        return super.dispatchTouchEvent(ev);
    }

    protected void enableKeyboardStateListener(boolean enable){
        this.mEnableListenKeyboardState = enable;
    }

    @Override
    public void finish() {
        super.finish();

        // Passing 0 for both animations removes the exit transition for every finish through this
        // method.
        overridePendingTransition(0, 0);
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * getRunningTasks(1) asks for the top task only; an empty list gives an empty string.
     */
    protected String getCurrentActivity() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(1);
            if (!runningTaskInfoList.isEmpty()) {
                return runningTaskInfoList.get(0).topActivity.getClassName();
            }
        }

        return "";

    }

    @Override
    public Resources getResources() {
        // Scales resources so that a 375-unit design spans the real screen width; on a
        // 1080-pixel-wide screen one unit is 1080 / 375 = 2.88 pixels.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 375);
    }


    /**
     * ORs in LAYOUT_HIDE_NAVIGATION and keeps the other flags; this lays content out under the
     * navigation bar, and the bar itself stays visible in the given color.
     */
    protected void hideNavigationBar(@ColorRes int color) {
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        setNavigationBarColor(color);
    }

    /**
     * Delivered on the main thread, where the countdown is started or cancelled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hookTimeEvent(HookTimeEvent hookTimeEvent) {
        if (hookTimeEvent.isEnabled()) {
            startCheckHook();

        } else {
            stopCheckHook();

        }
    }

    public boolean isDestroyedCompatible() {
        return isDestroyedCompatible17();
    }

    public boolean isForeground() {
        return isForeground;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123 is the request code from getHookData; only RESULT_OK restarts the countdown, and any
        // other result leaves it stopped.
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                startCheckHook();
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation is cleared only on Android 8.0 with a translucent or floating theme,
        // and only while AppState.locked is false.
        if (!AppState.locked) {
            if (Build.VERSION_CODES.O == Build.VERSION.SDK_INT && isFloating()) {
                changeOrientation();
            }
        }
        // LOCKED keeps the rotation that is current when the activity is created.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        intercept(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        isDestroyed=false;
        clearAllFragment();
        countdownTimer = RetryCountdownTimer.getInstance();

        EventBusHelper.getInstance().toggleRegister(this);

        // Paired with the HookTimeEvent(true) sent from onDestroy.
        EventBusHelper.getInstance().post(new HookTimeEvent(false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isDestroyed=true;

        // Cancels the countdown so its onFinish cannot post a request for a destroyed activity.
        if (countdownTimer != null) {
            stopCheckHook();
        }
        // Unregistered first, so that a screen still open takes the countdown, not this one.
        EventBusHelper.getInstance().unregister(this);
        EventBusHelper.getInstance().post(new HookTimeEvent(true));
    }

    /**
     * Empty by default; called on the main thread only when the keyboard state changes, with a
     * height of 0 when hidden.
     */
    protected void onKeyboardChanged(boolean shown, int keyboardHeight){

    }

    @Override
    protected void onPause() {
        super.onPause();

        isForeground = false;

        removeKeyBoardListener();

        // A pause that does not finish the activity leaves the countdown running.
        if (isFinishing()) {

            if (countdownTimer != null) {
                stopCheckHook();
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        isForeground = true;

        if (mEnableListenKeyboardState){
            addKeyboardListener();
        }

        // Skipped while debugMode is true, that is after the idle dialog has been opened.
        if (!AppState.debugMode) {

            startCheckHook();

        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * Any exception, such as an unknown color resource, is swallowed and the bar keeps its color.
     */
    protected void setNavigationBarColor(@ColorRes int color) {
        try {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, color));
        } catch (Exception e) {

        }
    }

    protected void setNavigationBarColor(String color) {
        try {
            // Color.parseColor throws IllegalArgumentException for an unknown string such as
            // "#12"; the exception is ignored and the bar is unchanged.
            getWindow().setNavigationBarColor(Color.parseColor(color));
        } catch (Exception e) {
        }
    }

    protected void setStatusMode(boolean dark) {
        // true calls StatusBarUtils.setLightMode and false calls setDarkMode.
        if (dark) {
            StatusBarUtils.setLightMode(this);
        } else {
            StatusBarUtils.setDarkMode(this);
        }
    }

    protected void startCheckHook(){
        if (countdownTimer != null) {
            // Cancelling first means repeated calls restart one countdown instead of stacking
            // several.
            countdownTimer.cancel();
            countdownTimer.start(new RetryCountdownTimer.TickListener() {
                @Override
                public void onFinish() {
                    // The popup request is sent only with a non-empty stored token.
                    if ((!TextUtils.isEmpty(DeviceInfoCache.getToken())) && getActivity() != null) {

                        getHookData();

                    }

                }

                @Override
                public void onTick(long timer) {

                    // The debugMode check runs only for tick values ending in 1, such as 21 or 11,
                    // so the countdown can keep ticking up to ten more ticks after debugMode turns
                    // true.
                    if ((timer % 10) == 1) {
                        if (AppState.debugMode) {
                            stopCheckHook();
                        }
                    }
                }

            });
        }
    }

    protected void stopCheckHook(){
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Bypasses this class's finish and any subclass override, so the zero-animation override is
     * not applied.
     */
    protected void superFinish(){
        super.finish();
    }

}
