/*
 * Dialog result listener that opens MainActivity's link field and ignores the string the dialog
 * returns. A link with the fixed prefix is first offered to other apps through a VIEW intent. Any
 * other link, or a prefixed link whose intent throws SecurityException, opens in NewWebActivity
 * with the link as its "url" extra.
 */
package com.evroren.texting.main;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evroren.common.libs.webcontainer.NewWebActivity;
import com.evroren.common.libs.widget.AppDialogs;

class LinkResultHandler extends AppDialogs.ResultListener {
    final MainActivity activity;

    LinkResultHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // com.evroren.common.libs.widget.AppDialogs.ResultListener
    public void onResult(String str) {
        Intent intent;
        String str2 = this.activity.link;
        // A null or empty link does nothing, so the dialog closes without any navigation.
        if (!TextUtils.isEmpty(str2)) {
            if (str2.startsWith("https://t.me")) {
                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(str2));
                try {
                    this.activity.startActivity(intent2);
                    // Returning here skips the in-app fallback once another app has taken the
                    // link.
                    return;
                } catch (SecurityException unused) {
                    intent = new Intent(this.activity, NewWebActivity.class);
                }
            } else {
                intent = new Intent(this.activity, NewWebActivity.class);
            }
            intent.putExtra("url", str2);
            this.activity.startActivity(intent);
        }
    }
}
