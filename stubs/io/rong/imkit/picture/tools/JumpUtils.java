// Stand-in for the IM cloud SDK's UI kit (io.rong.imkit.picture.tools.JumpUtils), which is not
// served: opens the video player screen (the app's io.rong.imkit.activity.VideoPlayActivity)
// with the bundle as its extras.
package io.rong.imkit.picture.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class JumpUtils {
    private JumpUtils() {
    }

    public static void startPictureVideoPlayActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(context, "io.rong.imkit.activity.VideoPlayActivity");
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
