package com.evroren.common.libs.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * String utils.
 */
public class StringUtils {
    /**
     * Get the text of the last clipboard item.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns "" when there is no clip, or when the last item has no text.
        if (clipboard.hasPrimaryClip()) {
            // Gets the clipboard data from the clipboard
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null) {

                // Gets the last item from the clipboard data
                ClipData.Item item = clip.getItemAt(clip.getItemCount() - 1);

                // Tries to get the item's contents as a CharSequence
                CharSequence charSequence = item.getText();
                if(charSequence == null) {
                    return "";
                }
                // If the CharSequence is not null, converts it to String
                return charSequence.toString();
            }
        }

        return "";
    }

    /**
     * Formatting ratio.
     */
    public static String formatRatio(int len1, int len2) {
        // Integer halving of both sides: formatRatio(7, 20) gives "3/10".
        return len1 / 2 + "/" + len2 / 2;
    }

    /**
     * String length where every character outside 0x00-0xff
     * (such as Chinese characters) counts as two.
     */
    public static int getDisplayLength(String value) {
        if (value == null) {
            return 0;
        }
        // Each character outside 0x00-0xff becomes two: "ab中" turns into "ab**", length 4.
        value = value.replaceAll("[^\\x00-\\xff]", "**");
        return value.length();
    }
}
