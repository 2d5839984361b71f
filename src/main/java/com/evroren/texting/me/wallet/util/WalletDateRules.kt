package com.evroren.texting.me.wallet.util

import com.evroren.texting.me.wallet.bean.WalletWithdrawalItemBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Date-filter rules for wallet withdrawals, kept pure (java.util.Calendar / SimpleDateFormat only,
 * no Android types).
 *
 * Rules:
 * - A range is valid only when start <= end (inclusive of both days).
 * - A range cannot start earlier than the given minimum date.
 * - The maximum range is 90 days, counted inclusively: the same day counts
 *   as 1 day, and start+89 counts as 90 days.
 */
internal object WalletDateRules {

    /** The kind of range problem found. */
    enum class RangeViolation {
        /** start > end. */
        START_AFTER_END,

        /** start is before the earliest allowed date. */
        BEFORE_MIN_DATE,

        /** The range spans more than 90 days. */
        SPAN_TOO_LONG,
    }

    /** One group of rows sharing a "MMMM yyyy" month. [label] is null when all rows fall in a single month. */
    class MonthGroup(val label: String?, val rows: List<WalletWithdrawalItemBean>)

    /**
     * Sorts [items] newest first by created_at and groups them by month, newest group first.
     * Groups get an upper-case "MMMM yyyy" label only when there is more than one month.
     */
    @JvmStatic
    fun groupByMonth(items: List<WalletWithdrawalItemBean>): List<MonthGroup> {
        /**
         * Both formatters are built on each call and use Locale.US so month keys and English month
         * names don't depend on the device locale. They format in the device's default time zone.
         */
        val monthKey = SimpleDateFormat("yyyy-MM", Locale.US)
        val monthLabel = SimpleDateFormat("MMMM yyyy", Locale.US)
        /**
         * With newest-first order, LinkedHashMap insertion order puts the newest month group first
         * and keeps each group's rows newest first.
         */
        val sorted = items.sortedByDescending { it.created_at_timestamp }
        val buckets = LinkedHashMap<String, MutableList<WalletWithdrawalItemBean>>()
        for (row in sorted) {
            // created_at_timestamp is multiplied by 1000L to get epoch millis, e.g. 1700000000
            // becomes 1700000000000.
            val key = monthKey.format(Date(row.created_at_timestamp * 1000L))
            buckets.getOrPut(key) { mutableListOf() }.add(row)
        }
        /**
         * An empty or single-month list gets null labels.
         */
        val multiMonth = buckets.size > 1
        return buckets.values.map { monthRows ->
            val label = if (multiMonth) {
                // Any row in the group formats to the same month. The first row is simply the
                // newest one.
                monthLabel.format(Date(monthRows.first().created_at_timestamp * 1000L)).uppercase(Locale.US)
            } else {
                null
            }
            MonthGroup(label, monthRows)
        }
    }

    /** Parses a "yyyy-MM-dd" string to a Calendar, or null when malformed. */
    @JvmStatic
    fun parseDate(text: String?): Calendar? {
        if (text == null) return null
        // Only the first three '-' parts are used, and extra parts are ignored. Unpadded values
        // such as "5" are accepted.
        val parts = text.trim().split("-")
        if (parts.size < 3) return null
        val year = parts[0].toIntOrNull() ?: return null
        val month = parts[1].toIntOrNull() ?: return null
        val day = parts[2].toIntOrNull() ?: return null
        // Calendar months are 0-based, hence month - 1. GregorianCalendar is lenient, so month 13
        // rolls into the next year instead of failing.
        return GregorianCalendar(year, month - 1, day)
    }

    /**
     * Validates a chosen range. Returns the first violated rule (START_AFTER_END before
     * BEFORE_MIN_DATE before SPAN_TOO_LONG), or null when the range is valid.
     */
    @JvmStatic
    fun validateRange(start: Calendar, end: Calendar, minDate: Calendar): RangeViolation? {
        val startMs = startOfDayMillis(start)
        val endMs = startOfDayMillis(end)
        // Both ends are normalised to midnight first, so times of day never affect ordering or
        // length.
        if (startMs > endMs) return RangeViolation.START_AFTER_END
        if (startMs < startOfDayMillis(minDate)) return RangeViolation.BEFORE_MIN_DATE
        if (dayCount(startMs, endMs) > 90) return RangeViolation.SPAN_TOO_LONG
        return null
    }

    /** Epoch millis of [calendar]'s day at 00:00:00.000; [calendar] itself is not changed. */
    @JvmStatic
    fun startOfDayMillis(calendar: Calendar): Long {
        val copy = calendar.clone() as Calendar
        copy.set(Calendar.HOUR_OF_DAY, 0)
        copy.set(Calendar.MINUTE, 0)
        copy.set(Calendar.SECOND, 0)
        copy.set(Calendar.MILLISECOND, 0)
        return copy.timeInMillis
    }

    /** Inclusive day count between two start-of-day epochs: same day = 1, start+89 = 90. */
    private fun dayCount(startMillis: Long, endMillis: Long): Long {
        // Round to the nearest whole day so a 23h or 25h span across a DST change
        // still counts as one day.
        val dayMillis = 24.0 * 60.0 * 60.0 * 1000.0
        // 89 whole days gives 89 + 1 = 90. A 23h span gives 0.958, which rounds to 1, so the
        // result is 2.
        return Math.round((endMillis - startMillis) / dayMillis) + 1
    }
}
