/*
 * Reports the user's activity state to the server every 15 seconds from a java.util.Timer thread,
 * along with screen state and last known coordinates. Each successful response resynchronises the
 * local clock offset and current day and may trigger an FCM token upload. It also posts EventBus
 * events for a new day and for the like count. Sent reports count down to two side jobs, a fresh
 * last-known location read and an UploadStatsEvent, while a separate 30-minute task hands the
 * stored location to SmAntiFraudInitializer. onCreate starts the timers, optionally goes
 * foreground and registers a screen-state receiver; onDestroy unregisters it and cancels timers
 * and pending requests.
 */
package com.evroren.texting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.GpsLocation;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.HttpCallback;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.texting.main.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.messaging.FirebaseMessaging;

import eventbus_events.UploadStatsEvent;
import eventbus_events.RefreshConversationEvent;

import app.http.HttpFacade;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.notification.RongNotificationManager;

import java.util.Timer;
import java.util.TimerTask;

import events.LikeCountEvent;

import prefs.PrefsHelper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * 负责告知服务器当前用户的活跃状态
 */
public class UserStateManagerService extends Service {

    /**
     * Read only in onCreate, so it must be set before the service is created; foreground mode also
     * needs API 26 or higher.
     */
    public static boolean foregroundEnabled = false;

    //上报活跃状态间隔15秒
    private long statsIntervalMs = 1000 * 15;

    //600秒是10分钟
    private int locationCountdown = 600/15;

    //获取地理位置信息并上报间隔 单位毫秒
    private long timerPeriodMs = 1000 * 60 * 30;

    private String fcmToken = "";

    private TimerTask locationTask;
    private TimerTask statsTask;

    private Timer timer;

    // 每20次上报，发送一次刷新事件
    private int statsCountdown = 20;
    /**
     * Starts empty, is filled from saved coordinates in onCreate, and is replaced whenever a last
     * known location arrives.
     */
    private GpsLocation location = new GpsLocation();
    private ScreenStateReceiver screenReceiver;
    /**
     * Last action seen by the screen receiver; empty until the first broadcast, so screen_off is
     * reported as false until then.
     */
    private String screenAction = "";
    /**
     * The in-flight stats request, disposed before a new one starts and in cancelTasks.
     */
    private HttpCallback statsSubscription;
    private Disposable fcmDisposable;
    private FusedLocationProviderClient locationClient;

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName) {
        // IMPORTANCE_NONE keeps the channel silent; the id is returned so the notification builder
        // can use it.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    /**
     * Reports skipped by the two early returns also skip the countdowns at the end, so the
     * location read and the stats event advance only on reports that were actually sent.
     */
    private void reportStats() {
        //未存在token，无需请求后台
        if (AppState.token.isEmpty()) {
            return;
        }

        //尚未初始化完成，不上报后台
        if (MyApplication.getInstance().getComponent().getTopActivity() == null) {
            return;
        }
        //上次的请求还没有返回结果，取消上次请求
        if (statsSubscription != null && !statsSubscription.isDisposed()) {
            // Disposing the old request means only the newest response updates the clock offset
            // and day.
            statsSubscription.dispose();
        }

        boolean inBackground = !RongNotificationManager.mIsInForeground;

        //每 15 秒上报一次
        statsSubscription = HttpFacade.getWithArgs("v1/notifications/stats", new SilentCallback<JSONObject>() {
                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }

                    @Override
                    protected void onSuccess(JSONObject json, String msg) {
                        super.onSuccess(json, msg);

                        // The count sent as touch_cnt starts again from zero after each successful
                        // report.
                        AppState.retryCount = 0;

                        // timestamp is server time in seconds, the same unit as currentSeconds.
                        long newTimestamp = json.getLongValue("timestamp");
                        long currentSeconds = System.currentTimeMillis() / 1000;

                        if (json.containsKey("upload_fcm_token") && json.getBooleanValue("upload_fcm_token")) {
                            requestFcmToken();
                        }
                        // Compares the server's calendar day with the stored one; the refresh
                        // event is posted only on a real day change, not on the first report when
                        // nothing was stored yet.
                        if (!DateUtils.formatDateSeconds(newTimestamp).equals(PrefsHelper.getString("nowDay", ""))) {

                            if (!PrefsHelper.getString("nowDay", "").isEmpty()) {
                                EventBusHelper.getInstance().post(new RefreshConversationEvent());
                            }
                            PrefsHelper.putString("nowDay", DateUtils.formatDateSeconds(newTimestamp));
                        }

                        // Offset is local seconds minus server seconds; for example, local
                        // 1,000,010 and server 1,000,000 give 10, stored both in prefs and in
                        // AppState.
                        PrefsHelper.putLong("nowTime", currentSeconds - newTimestamp);
                        AppState.lastSyncTime = currentSeconds - newTimestamp;

                        PrefsHelper.putLong("current_time", newTimestamp);

                        if (json.containsKey("wlmcnt")) {
                            int mainMessageCount = json.getIntValue("wlmcnt");
                            EventBusHelper.getInstance().post(new LikeCountEvent(mainMessageCount));
                        }
                    }
                },
                //标识程序当前是否处于后台
                "background", inBackground,
                "screen_off", Intent.ACTION_SCREEN_OFF.equals(screenAction),
                "touch_cnt", AppState.retryCount,
                "longitude", location.getLongitude(),
                "latitude", location.getLatitude());

        // Pre-decrement from 20 fires the event on the 19th sent report, then every 19 reports
        // after the reset, about 285 seconds at 15 seconds each.
        if (--statsCountdown <= 1) {
            statsCountdown = 20;
            EventBusHelper.getInstance().post(new UploadStatsEvent());
        }

        // Same pattern from 40: the first fresh location read comes on the 39th sent report, about
        // every 585 seconds; until then the saved coordinates are sent.
        if (--locationCountdown <= 1) {
            locationCountdown = 600/15;
            requestLocation();
        }
    }

    private PendingIntent createContentIntent() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Request code 101 with FLAG_UPDATE_CURRENT reuses one PendingIntent that opens
        // MainActivity; FLAG_IMMUTABLE is required on Android 12 and later.
        return PendingIntent.getActivity(this, 101, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    private void startTimers() {
        // Previous timer and tasks are cancelled first, because a TimerTask cannot be scheduled
        // twice and a cancelled Timer accepts no new tasks; fresh instances are built below.
        if (timer != null) {
            timer.cancel();
        }

        if (statsTask != null) {
            statsTask.cancel();
        }

        if (locationTask != null) {
            locationTask.cancel();
        }

        //开启定时器，每间隔15秒，去上报心跳
        timer = new Timer();

        //定期上报后台，活跃状态
        statsTask = new TimerTask() {
            @Override
            public void run() {
                // Scheduled with zero delay, so the first report goes out as soon as the timer
                // starts.
                reportStats();
            }
        };

        // First runs after 30 minutes and then every 30 minutes; it shares the Timer's single
        // thread with the stats task, so a slow run delays the other.
        locationTask = new TimerTask() {
            @Override
            public void run() {
                SmAntiFraudInitializer.INSTANCE.initAntiFraudAndUpload(location);
            }
        };

        // 地址长定时器启动
        timer.schedule(locationTask, timerPeriodMs, timerPeriodMs);

        //定期上报后台，活跃状态
        timer.schedule(statsTask, 0, statsIntervalMs);
    }

    private void onLocation(Location loc) {
        // A null last location leaves the previous coordinates in place; new ones are not written
        // back to prefs here.
        if (loc != null) {
            double longitude = loc.getLongitude();
            double latitude = loc.getLatitude();
            location = new GpsLocation(longitude, latitude);
        }
    }

    /**
     * Adapts Firebase's token Task to the emitter; the complete listener passes the Task on
     * whether or not it succeeded, leaving the check to onFcmTokenResult.
     */
    private static void subscribeFcmToken(ObservableEmitter<Task> emitter) throws Throwable {
        FirebaseMessaging.getInstance().getToken()
                .addOnFailureListener(e -> emitter.onError(e))
                .addOnCompleteListener(t -> emitter.onNext(t));
    }

    private void onFcmTokenResult(Task result) throws Throwable {
        if (result.isSuccessful()) {
            // A null token falls back to the one cached under fcm_token.
            fcmToken = result.getResult() != null ? ((String) result.getResult()) : PrefsHelper.getString("fcm_token","");
            uploadFcmToken();
        } else {
            HttpFacade.postWithArgs("ct/fcm_token", new SilentCallback(), "token", "failed");
        }
    }

    private static void onFcmTokenError(Throwable e) throws Throwable {
        // Any error on the stream is reported to the server as a failed token.
        HttpFacade.postWithArgs("ct/fcm_token", new SilentCallback(), "token", "failed");
    }

    private void requestLocation() {
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }

        // Either fine or coarse permission suffices; without either, nothing is read and the old
        // coordinates stay.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient.getLastLocation()
                    .addOnSuccessListener(location -> onLocation(location));
        }
    }


    private void startForegroundNotification() {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only reached on API 26 or higher from onCreate; notification id 1 keeps the service
            // in the foreground.
            channelId =createNotificationChannel("com.youn","ForegroundService");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channelId);
        builder.setContentIntent(createContentIntent());

        startForeground(1, builder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(100)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build());
    }

    private void registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver();

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        //用户解锁屏幕
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered at runtime like this one.
        registerReceiver(screenReceiver, intentFilter);
    }

    private void unregisterScreenReceiver() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the null check.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    private void cancelTasks() {
        if (timer != null) {
            // Cancelling the timer also stops the location task scheduled on it.
            timer.cancel();
        }

        if (statsTask != null) {
            statsTask.cancel();
        }

        if (statsSubscription != null && !statsSubscription.isDisposed()) {
            statsSubscription.dispose();
        }

        if (fcmDisposable != null && !fcmDisposable.isDisposed()) {
            fcmDisposable.dispose();
        }
    }

    @SuppressLint("CheckResult")
    private void requestFcmToken() {
        int playServiceState = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if (playServiceState != ConnectionResult.SUCCESS) {
            // Without Google Play services no token can be fetched, so the server is told
            // "unsupported" instead.
            HttpFacade.postWithArgs("ct/fcm_token", new SilentCallback(), "token", "unsupported");
            return;
        }

        // Only one token fetch is followed at a time; an earlier one is abandoned.
        if (fcmDisposable != null && !fcmDisposable.isDisposed()) {
            fcmDisposable.dispose();
        }

        fcmDisposable = Observable.<Task>create(emitter -> subscribeFcmToken(emitter))
                .subscribe(result -> onFcmTokenResult(result), err -> onFcmTokenError(err));
    }

    private void uploadFcmToken() {
        // An empty token is sent as "failed"; fetched tokens are tagged with from=fetch.
        HttpFacade.postWithArgs("ct/fcm_token", new SilentCallback(), "token", TextUtils.isEmpty(fcmToken) ? "failed" : fcmToken, "from", "fetch");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Saved coordinates are loaded before the timers start because the first stats report runs
        // immediately and sends them.
        location.setLatitude(PrefsHelper.getStore().getDouble("gps_latitude"));
        location.setLongitude(PrefsHelper.getStore().getDouble("gps_longitude"));

        startTimers();

        if (foregroundEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }

        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterScreenReceiver();

        cancelTasks();
    }

    private class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action is stored; the next stats report turns it into the screen_off flag.
            screenAction = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(screenAction)) {
            } else if (Intent.ACTION_SCREEN_OFF.equals(screenAction)) {
            } else if (Intent.ACTION_USER_PRESENT.equals(screenAction)) {
            }
        }
    }
}
