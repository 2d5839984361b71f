/*
 * Static helpers that turn possibly missing strings, amounts, timestamps and reason lists into
 * display text, returning a fixed placeholder instead of null or blank. The methods are
 * independent of each other; only formatDateRange uses the private toMillis helper, which lets it
 * accept seconds or milliseconds.
 */
package com.evroren.texting.me;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Data formatting helpers to avoid null display.
 */
public final class TextFormatter {

    // Date: yyyy-MM-dd shown as MMM dd, yyyy
    public static String formatDate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "-";
        }

        String trimmed = value.trim();
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Strict parsing rejects values such as month 13 instead of rolling them into the next
        // year; the ParseException then makes the trimmed input the result. parse(String) still
        // ignores any text after a valid date.
        inputFormat.setLenient(false);
        try {
            java.util.Date parsed = inputFormat.parse(trimmed);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            return outputFormat.format(parsed);
        } catch (ParseException ignored) {
        }
        return trimmed;
    }

    // Default amount: $ prefix
    public static String formatMoney(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "$0";
        }
        String trimmed = value.trim();
        // Values that already carry a dollar sign, with or without a leading sign, are returned
        // unchanged.
        if (trimmed.startsWith("-$") || trimmed.startsWith("+$") || trimmed.startsWith("$")) {
            return trimmed;
        }
        if (trimmed.startsWith("-")) {
            // Moves the sign in front of the dollar sign, so "-12.5" becomes "-$12.5" and "7"
            // becomes "$7".
            return "-$" + trimmed.substring(1);
        }
        if (trimmed.startsWith("+")) {
            return "+$" + trimmed.substring(1);
        }
        return "$" + trimmed;
    }

    //time period: MMM dd, yyyy
    public static String formatDateRange(long start, long end) {
        // A zero or negative value in either bound yields an empty string rather than a partial
        // range.
        if (start <= 0 || end <= 0) {
            return "";
        }
        // Formats in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        String startText = formatter.format(new Date(toMillis(start)));
        String endText = formatter.format(new Date(toMillis(end)));
        return startText + " - " + endText;
    }

    //Reason: join with ;
    public static String formatReasons(List<String> reasons) {
        StringBuilder builder = new StringBuilder();
        builder.append("Reason: ");
        if (reasons != null) {
            for (int i = 0; i < reasons.size(); i++) {
                if (i > 0) {
                    builder.append("; ");
                }
                builder.append(reasons.get(i));
            }
        }
        // The builder still holds only the prefix when the list is null, empty, or holds a single
        // empty string. Null elements print as "null".
        if (builder.length() == "Reason: ".length()) {
            return "Reason: -";
        }
        return builder.toString();
    }

    // Generic text fallback
    public static String trimOrDash(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "-";
        }
        return value.trim();
    }

    // Values below 100000000000 are taken as seconds
    private static long toMillis(long value) {
        // For example, 1_700_000_000 becomes 1_700_000_000_000, while a value at or above the
        // threshold is returned unchanged as milliseconds.
        if (value < 100_000_000_000L) {
            return value * 1000L;
        }
        return value;
    }
}
