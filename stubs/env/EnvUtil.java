// Stand-in for the mobile PaaS environment helper (not served here): the application context,
// as app.security.SecurityManager asks for it.
package env;

import android.content.Context;

public class EnvUtil {

    /** The running application, found through the framework; null outside an app process. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
