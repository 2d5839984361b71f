/*
 * Shows a dialog that edits a start date and an end date with one shared wheel picker. Two chips
 * decide which date the wheel writes to, and every wheel change is copied straight into that date.
 * On confirm, WalletDateRules checks the pair against minDate. A failure message goes to
 * onInvalid, and a valid pair goes to onPicked.
 */
package com.evroren.texting.me.wallet.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import dialog.BaseSequenceDialog
import com.evroren.common.libs.widget.wheel.custom.WheelDatePicker
import com.evroren.texting.R
import com.evroren.texting.me.wallet.util.WalletDateRules
import me.BinaryBlock
import me.UnaryBlock
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 起止日期选择弹窗：上方两个胶囊（开始/结束）用于切换正在编辑的是哪个日期，
 * 下方 {@link WheelDatePicker} 编辑当前选中的那个日期；点[确认]后由范围校验结果决定走 onPicked 还是 onInvalid。
 */
class WalletDateRangeDialog(
    context: Context,
    private val minDate: Calendar,
    initialStart: Calendar,
    initialEnd: Calendar,
    private val onInvalid: UnaryBlock<String, Unit>,
    private val onPicked: BinaryBlock<Calendar, Calendar, Unit>
) : BaseSequenceDialog(context, { }) {

    private lateinit var picker: WheelDatePicker
    private lateinit var chipStart: LinearLayout
    private lateinit var chipEnd: LinearLayout

    // Both dates are clones, so editing them never changes the Calendars the caller passed in.
    // onPicked receives these clones.
    private val startDate = initialStart.clone() as Calendar
    private val endDate = initialEnd.clone() as Calendar
    // True while the start chip is active. It chooses the Calendar that applyPickerSelection
    // writes into and the chip that styleChip highlights.
    private var selectingStart = true
    // The format is fixed to US English and is shared by the chip labels and the minimum-date
    // error text.
    private val dateFormat = SimpleDateFormat("MMM d, yyyy", Locale.US)

    override fun createContentView(): View {
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_date_range, null)
        content.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        picker = content.findViewById(R.id.wheel_date_picker)
        chipStart = content.findViewById(R.id.ll_pick_start)
        chipEnd = content.findViewById(R.id.ll_pick_end)

        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // The wheel's top year is one past the later of the current year and the end date's year.
        // For example, if the end date is a year before the current year Y, the frame runs from
        // minDate's year to Y+1.
        val endYear = Math.max(currentYear, endDate.get(Calendar.YEAR))
        picker.setYearFrame(minDate.get(Calendar.YEAR), endYear + 1)
        // Each wheel change is written into the active date at once, so the chip text follows the
        // wheel.
        picker.setOnDateSelectedListener { _, _ -> applyPickerSelection() }
        chipStart.setOnClickListener { setSelectingStart(true) }
        chipEnd.setOnClickListener { setSelectingStart(false) }

        updatePicker(startDate)
        refreshChips()
        return content
    }

    /**
     * 以固定尺寸 qb_px_370 作为弹窗宽度。
     */
    override fun getPreferredWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qb_px_370)
    }

    override fun onConfirm(): Boolean {
        // The wheel's last position is applied again before validating, so the check sees exactly
        // what is on screen.
        applyPickerSelection()
        val invalid = validateRange()
        if (invalid != null) {
            onInvalid.invoke(invalid)
            return true
        }
        onPicked.invoke(startDate, endDate)
        return true
    }

    private fun applyPickerSelection() {
        val target = if (selectingStart) startDate else endDate
        // The picker's months start at 1 and Calendar.MONTH starts at 0. For example, picker month
        // 3 is stored as index 2. This mirrors the +1 in updatePicker.
        target.set(picker.currentYear, picker.currentMonth - 1, picker.currentDay)
        refreshChips()
    }

    private fun refreshChips() {
        styleChip(chipStart, R.id.tv_start_caption, R.id.tv_start_value, startDate, selectingStart)
        styleChip(chipEnd, R.id.tv_end_caption, R.id.tv_end_value, endDate, !selectingStart)
    }

    private fun setSelectingStart(selectingStart: Boolean) {
        // Tapping the chip that is already active does nothing, so the wheel is not reset to the
        // same date.
        if (this.selectingStart == selectingStart) {
            return
        }
        this.selectingStart = selectingStart
        updatePicker(if (selectingStart) startDate else endDate)
        refreshChips()
    }

    // A null result means the range is valid. Each violation maps to its own message, and only the
    // minimum-date message includes minDate.
    private fun validateRange(): String? {
        return when (WalletDateRules.validateRange(startDate, endDate, minDate)) {
            null -> null
            WalletDateRules.RangeViolation.START_AFTER_END -> context.getString(R.string.wallet_date_range_order_error)
            WalletDateRules.RangeViolation.BEFORE_MIN_DATE -> context.getString(
                R.string.wallet_date_range_min_error,
                dateFormat.format(minDate.time)
            )
            WalletDateRules.RangeViolation.SPAN_TOO_LONG -> context.getString(R.string.wallet_date_range_span_error)
        }
    }

    private fun styleChip(
        container: LinearLayout,
        captionId: Int,
        valueId: Int,
        date: Calendar,
        selected: Boolean
    ) {
        container.setBackgroundResource(
            if (selected) R.drawable.bg_wallet_filter_selected else R.drawable.bg_wallet_filter_normal
        )
        container.findViewById<TextView>(captionId).setTextColor(
            ContextCompat.getColor(
                context,
                if (selected) R.color.txt_white80 else R.color.text_wallet_muted
            )
        )
        container.findViewById<TextView>(valueId).apply {
            setTextColor(
                ContextCompat.getColor(
                    this@WalletDateRangeDialog.context,
                    if (selected) R.color.white else R.color.text_wallet_primary
                )
            )
            text = dateFormat.format(date.time)
        }
    }

    private fun updatePicker(date: Calendar) {
        picker.setYearAndMonth(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1)
        picker.setSelectedDay(date.get(Calendar.DAY_OF_MONTH))
    }
}
