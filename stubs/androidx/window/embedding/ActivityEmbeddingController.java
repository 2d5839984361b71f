// Stand-in for Jetpack WindowManager's activity-embedding controller (androidx.window 1.1+, not on
// Maven Central). No window extension is present on this host, so no activity is ever shown
// embedded in a split.
package androidx.window.embedding;

import android.app.Activity;
import android.content.Context;

public class ActivityEmbeddingController {
    private static ActivityEmbeddingController instance;

    private ActivityEmbeddingController() {
    }

    public static synchronized ActivityEmbeddingController getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityEmbeddingController();
        }
        return instance;
    }

    public boolean isActivityEmbedded(Activity activity) {
        return false;
    }
}
