/*
 * Builds a centred, long-duration toast from the toast_common layout, with a success or error icon
 * and the trimmed message; show() displays it. The constructor returns early on a null message or
 * context, a missing or finishing top activity, or a null inflater. That leaves toast null, and
 * show() then only logs.
 */
package com.evroren.common.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evroren.common.libs.R;

public class CustomToast {
    private boolean visible = true;
    private String message;
    private Toast toast;
    private TextView messageView;
    private ImageView iconView;

    // 1 正常 其他 异常
    public CustomToast(Context context, String message, int toastStatus) {
        if (message == null) {
            return;
        }
        if (context == null) {
            return;
        }

        Activity activity = WindowLayoutHelper.getProvider().getTopActivity();
        if(activity == null || activity.isFinishing()) {
            return;
        }

        // Inflating and creating the Toast with the application context keeps it from holding the
        // caller's context.
        Context applicationContext = context.getApplicationContext();
        this.message = message;
        LayoutInflater inflater = (LayoutInflater) applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        View toastLayout = inflater.inflate(R.layout.toast_common, null);
        messageView = (TextView) toastLayout.findViewById(R.id.toast_msg);
        iconView = (ImageView) toastLayout.findViewById(R.id.iv_image);
        // Status 1 picks the success icon; any other value, such as 0 or -1, picks the error icon.
        iconView.setImageResource(toastStatus == 1 ? R.drawable.ic_toast_success : R.drawable.ic_toast_err);
        messageView.setText(message.trim());

        Log.i("ToastUtil", "Toast start...");
        // On a new instance this field is still null here, so a Toast is created every time
        // construction gets this far.
        if (toast == null) {
            toast = new Toast(applicationContext);
            Log.i("ToastUtil", "Toast create...");
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }

        Log.i("ToastUtil", "Toast show...");
    }
}
