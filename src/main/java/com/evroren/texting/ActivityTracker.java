/*
 * Tracks the app's activities through lifecycle callbacks that are registered when it is
 * constructed. It keeps the live activities in creation order, the currently resumed one, and a
 * running started count. Activities are added when created and removed when destroyed, so the
 * finish helpers only call finish() and let the list shrink later through onActivityDestroyed.
 * Each new activity is locked to landscape or portrait by the debug flag, and every resume and
 * pause is forwarded to Adjust.
 */
package com.evroren.texting;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.evroren.common.libs.utils.OrientationUtils;
import com.evroren.common.libs.utils.StatusBarUtils;
import com.yalantis.ucrop.UCropActivity;

import java.util.LinkedList;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final String tag = "ActivityCollector";

    /**
     * Oldest first, newest last; holds only activities created after the constructor registered
     * the callbacks.
     */
    private LinkedList<Activity> activities = new LinkedList<>();

    /**
     * Non-null only between an activity's resume and its following pause.
     */
    private Activity currentActivity;

    private int startedCount = 0;

    private boolean debugMode = false;

    public ActivityTracker(Application application) {
        // Activities created before this registration are never added to the list or given an
        // orientation.
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 向Activity集合中添加一个Activity
     *
     * @param activity 将要添加的Activity对象
     */
    private void addActivity(Activity activity) {
        if (!activities.contains(activity))// 判断当前集合中不存在该Activity
            activities.add(activity);// 把当前Activity添加到集合中
    }

    /**
     * 从Activity集合中移除一个Activity
     *
     * @param activity 将要移除的Activity对象
     */
    private void removeActivity(Activity activity) {
        activities.remove(activity);// 将当前Activity从集合中移除
    }

    public void finishOtherActivities(Class<? extends AppCompatActivity> targetActClass) {
        if (activities == null) {
            return;
        }

        // Walks newest to oldest; finish() does not remove anything from the list
        // (onActivityDestroyed does), so indices stay valid. Matching is by exact class, so
        // subclasses of the target are finished too.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity == null) {
                continue;
            }
            if (!activity.getClass().equals(targetActClass)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes, newest first, each activity above the newest instance of the target class, and
     * that instance too when includedSelf is true; returns whether any finish() was called.
     * Example: list [Main, A, B], target A, includedSelf false: B is finished, the loop stops at
     * A, result true.
     */
    public boolean finishActivity(Class<? extends AppCompatActivity> targetActClass, boolean includedSelf) {
        boolean isFinished = false;
        if (activities == null) {
            return isFinished;
        }
        boolean exist = hasActivity(targetActClass);
        if (exist) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (activity == null) {
                    continue;
                }
                if (activity.getClass().equals(targetActClass)) {
                    if (includedSelf && !activity.isFinishing()) {
                        Log.e(tag, "finishActivity: " + activity.getLocalClassName());
                        activity.finish();
                        isFinished = true;
                    }
                    // Stops at the newest match, so older instances of the target and everything
                    // beneath them stay open.
                    break;
                } else {
                    if (!activity.isFinishing()) {
                        Log.e(tag, "finishActivity2: " + activity.getLocalClassName());
                        activity.finish();
                        isFinished = true;
                    }
                }
            }
        }
        return isFinished;
    }


    public Activity getTopActivity() {
        // Between a pause and the next resume this is null, so the most recently created activity
        // still alive is returned instead.
        if (currentActivity != null) {
            return currentActivity;
        }
        if (activities != null && activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * @return activities集合中是否有某个activity
     */
    public boolean hasActivity(Class<? extends AppCompatActivity> targetActClass) {
        // Matches by exact class, so a subclass of the target does not count.
        for (Activity activity : activities) {
            if (activity == null) {
                continue;
            }
            if (activity.getClass().equals(targetActClass)) {
                return true;
            }
        }
        return false;
    }

    public void setDebugMode(boolean debugMode) {
        // Affects only activities created after this call, since orientation is applied in
        // onActivityCreated.
        this.debugMode = debugMode;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        if (debugMode) {
            OrientationUtils.setLandscape(activity);
        } else {
            OrientationUtils.setPortrait(activity);
        }
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Adjust.onResume();
        currentActivity = activity;
        // Only the crop screen gets the shared status bar setup.
        if (currentActivity instanceof UCropActivity) {
            StatusBarUtils.setupStatusBar(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Adjust.onPause();
        currentActivity = null;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        removeActivity(activity);
        if (activities.size() <= 0) {
            onAllActivitiesGone(false);
        }
    }

    private void onAllActivitiesGone(boolean hasBackPress) {

    }
}
