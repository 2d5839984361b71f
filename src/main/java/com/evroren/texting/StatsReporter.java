/*
 * Polls a stats endpoint every 15 seconds from a Timer thread. Each report sends whether the app
 * is in the background, whether the last screen broadcast was screen-off, and the retry counter
 * held in AppState. A successful reply resets that counter, records the offset between the device
 * and server clocks, posts a conversation refresh when the server's day changes, forwards a like
 * count when one is present, and may trigger an FCM token upload. A lazily created singleton owns
 * the timer and a screen-state receiver. start sets up both; stop tears them down and clears the
 * singleton, so the next getInstance builds and starts a fresh reporter.
 */
package com.evroren.texting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.alibaba.fastjson.JSONObject;
import app.http.HttpFacade;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.HttpCallback;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.DateUtils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import prefs.PrefsHelper;

import io.rong.imkit.notification.RongNotificationManager;

import java.util.Timer;
import java.util.TimerTask;

import eventbus_events.RefreshConversationEvent;
import eventbus_events.UploadStatsEvent;

import events.LikeCountEvent;

public class StatsReporter {
    /**
     * Volatile so the double-checked locking in getInstance does not publish a reference before
     * the constructor's writes are visible; stop sets it back to null.
     */
    public static volatile StatsReporter instance;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Period between reports; startTimer schedules with a delay of 0, so the first report fires as
     * soon as the timer starts.
     */
    private long intervalMillis = 15000;
    private ScreenStateReceiver screenReceiver;
    /**
     * Set by the Firebase token callback and read by reportFcmToken, which sends an empty value as
     * "failed".
     */
    private String fcmToken = "";

    /**
     * Counts reports down to the next UploadStatsEvent; reportStats resets it to 20 once it
     * reaches 1.
     */
    private int uploadCountdown = 20;

    /**
     * Handle of the latest stats request, kept so the next tick or stopTimers can dispose of it
     * while it is still active.
     */
    private HttpCallback statsRequest;

    /**
     * Last action delivered to the screen receiver; it starts empty, so screen_off is reported as
     * false until the first screen broadcast arrives.
     */
    private String lastScreenAction = "";

    private void reportStats() {
        // If the request from the previous tick is still active, it is disposed before a new one
        // replaces it in this field.
        if (statsRequest != null && !statsRequest.isDisposed()) {
            statsRequest.dispose();
        }
        // Only a screen-off action counts as off; screen-on and user-present both leave this
        // false.
        boolean isScreenOff = Intent.ACTION_SCREEN_OFF.equals(lastScreenAction);
        boolean isForeground = RongNotificationManager.mIsInForeground;
        // The trailing arguments are alternating name/value pairs; touch_cnt is sent before
        // onSuccess sets AppState.retryCount back to 0.
        statsRequest = HttpFacade.getWithArgs("v1/notifications/stats", new SilentCallback<JSONObject>() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject, String msg) {
                super.onSuccess(jsonObject, msg);
                AppState.retryCount = 0;
                // Server time in seconds; it drives both the day check and the clock offset below.
                long nowTime = jsonObject.getLongValue("timestamp");
                long currentTime = System.currentTimeMillis() / 1000;
                // The FCM upload runs only when the reply explicitly carries upload_fcm_token set
                // to true.
                if (jsonObject.containsKey("upload_fcm_token") && jsonObject.getBooleanValue("upload_fcm_token")) {
                    uploadFcmToken();
                }
                // On the very first reply nowDay is empty, so the day is saved without posting
                // RefreshConversationEvent; any later change of server day posts it.
                if (!DateUtils.formatDateSeconds(nowTime).equals(PrefsHelper.getString("nowDay", ""))) {
                    if (!PrefsHelper.getString("nowDay", "").isEmpty()) {
                        EventBusHelper.getInstance().post(new RefreshConversationEvent());
                    }
                    PrefsHelper.putString("nowDay", DateUtils.formatDateSeconds(nowTime));
                }
                // The offset is device seconds minus server seconds; for example, a device clock
                // at 1000 and a server timestamp of 990 store 10, and a device clock behind the
                // server stores a negative value.
                long diffTime = currentTime - nowTime;
                PrefsHelper.putLong("nowTime", diffTime);
                AppState.lastSyncTime = diffTime;
                // The raw server timestamp is kept separately from the offset.
                PrefsHelper.putLong("current_time", nowTime);
                if (jsonObject.containsKey("wlmcnt")) {
                    int wlmCount = jsonObject.getIntValue("wlmcnt");
                    EventBusHelper.getInstance().post(new LikeCountEvent(wlmCount));
                }
            }
        }, "background", !isForeground, "screen_off", isScreenOff, "touch_cnt", AppState.retryCount, "instance", "1");
        // The counter moves on every tick, whether or not the request succeeds. Starting from 20,
        // the 19th report brings it to 1, posts UploadStatsEvent and resets it, so the event goes
        // out once every 19 reports, about every 285 seconds at the 15-second interval.
        uploadCountdown--;
        if (uploadCountdown <= 1) {
            uploadCountdown = 20;
            EventBusHelper.getInstance().post(new UploadStatsEvent());
        }

    }

    /**
     * Only the first caller inside the lock creates the instance and calls start, so each
     * instance's timer and receiver are set up once through this path.
     */
    public static StatsReporter getInstance() {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter();
                    instance.start();
                }
            }
        }
        return instance;
    }

    private void startTimer() {
        // Cancelling any earlier timer and task first keeps a restart from leaving two timers
        // polling at once.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                reportStats();
            }
        };
        // reportStats runs on the Timer's own background thread, not the main thread.
        timer.schedule(timerTask, 0, intervalMillis);
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread; its write to
     * lastScreenAction is read later from the Timer thread in reportStats.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            lastScreenAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastScreenAction) || Intent.ACTION_SCREEN_OFF.equals(lastScreenAction) || Intent.ACTION_USER_PRESENT.equals(lastScreenAction)) {
            }
        }
    }

    private void registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the application object, so the receiver stays registered until stop,
        // independent of any activity.
        MyApplication.getInstance().registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        // Clearing the field after unregistering makes a second stop skip unregisterReceiver;
        // Android rejects unregistering the same receiver twice with IllegalArgumentException.
        if (screenReceiver != null) {
            MyApplication.getInstance().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    public void start() {
        startTimer();
        registerScreenReceiver();
    }

    public void stop() {
        unregisterScreenReceiver();
        stopTimers();
        // Clearing the singleton means the next getInstance builds and starts a new reporter; this
        // object is not reused.
        instance = null;
    }

    private void stopTimers() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        // A stats request still in flight is disposed along with the timers.
        if (statsRequest != null && !statsRequest.isDisposed()) {
            statsRequest.dispose();
        }
    }

    /**
     * Called from a stats reply, it reports one of three outcomes to ct/fcm_token: "unsupported"
     * when the Play services check returns nonzero, "failed" when the Firebase token fetch fails,
     * or otherwise the fetched token through reportFcmToken.
     */
    private void uploadFcmToken() {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MyApplication.getInstance());
        // 0 means Google Play services are available
        if (result != 0) {
            HttpFacade.postWithArgs("ct/fcm_token", new SilentCallback<JSONObject>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                }

                @SuppressLint("SetTextI18n")
                @Override
                protected void onSuccess(JSONObject jsonObject, String msg) {
                    super.onSuccess(jsonObject, msg);
                }
            }, "token", "unsupported");
        } else {
            // The token arrives asynchronously on this completion listener, so fcmToken only
            // changes once the callback runs.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        HttpFacade.postWithArgs("ct/fcm_token", new SilentCallback<JSONObject>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            protected void onFailure(int code, String msg) {
                                super.onFailure(code, msg);
                            }

                            @Override
                            protected void onSuccess(JSONObject jsonObject, String msg) {
                                super.onSuccess(jsonObject, msg);
                            }
                        }, "token", "failed");
                        return; // Exit if task was not successful
                    }

                    // Get new FCM registration token
                    if (task.getResult() != null) { // Ensure the result is not null
                        fcmToken = task.getResult();
                    } else {
                        // Fall back to the stored token when the result is null
                        fcmToken = PrefsHelper.getString("fcm_token", "");
                    }
                    // Both the fetched token and the stored fallback go through reportFcmToken,
                    // which sends "failed" if the value is still empty.
                    reportFcmToken();
                }
            });
        }


    }

    /**
     * Sends fcmToken with from set to fetch; an empty token, such as a missing stored fallback, is
     * sent as the literal "failed".
     */
    private void reportFcmToken() {
        HttpFacade.postWithArgs("ct/fcm_token", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject jsonObject, String msg) {
                super.onSuccess(jsonObject, msg);
            }
        }, "token", TextUtils.isEmpty(fcmToken) ? "failed" : fcmToken, "from", "fetch");
    }
}
