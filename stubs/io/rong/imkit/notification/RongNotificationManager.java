// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.notification.RongNotificationManager),
// which is not served: tracks whether the app is in the foreground (some activity started).
package io.rong.imkit.notification;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class RongNotificationManager {

    /** true while at least one of the app's activities is started. */
    public static boolean mIsInForeground;

    private static int startedActivities;
    /** The application followed (a host that makes a new one, like a test run, is followed anew). */
    private static Application tracking;

    private RongNotificationManager() {
    }

    /** Start-up (called by IMCenter.init): follow the app's activities. */
    public static synchronized void track(Application application) {
        if (tracking == application) {
            return;
        }
        tracking = application;
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                mIsInForeground = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities = Math.max(0, startedActivities - 1);
                mIsInForeground = startedActivities > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
