/*
 * Builds a bottom-sheet dialog in code: a white padded column with a Cancel/Confirm bar above a
 * date wheel. The wheel is limited to a span of years and then set to the given date. show() moves
 * the window to the bottom at full width. Confirm reads the wheel's current values only at the
 * moment of the tap.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evroren.common.libs.widget.wheel.custom.WheelDatePicker

/**
 * Bottom dialog with year, month and day wheels, opened on the given date (month 1-based).
 * Confirm closes it and hands back the picked date as "yyyy-M-d", unpadded, the same form the
 * info centre builds for today.
 */
class DatePickerDialog(
    activity: Activity,
    private val onDateSelected: (String) -> Unit,
    private val year: Int,
    private val month: Int,
    private val day: Int,
) : Dialog(activity) {

    /**
     * Created as a field, before the init block runs, so the Confirm listener and the setup calls
     * can use it.
     */
    private val picker = WheelDatePicker(activity)

    init {
        val density = activity.resources.displayMetrics.density
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // The 16 dp padding is converted to pixels; at density 2.0 this is 32 px on every
            // side.
            val pad = (16 * density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        val bar = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        val cancel = TextView(activity).apply {
            text = "Cancel"
            setTextColor(Color.parseColor("#FF999999"))
            textSize = 15f
            setOnClickListener { dismiss() }
        }
        val confirm = TextView(activity).apply {
            text = "Confirm"
            setTextColor(Color.parseColor("#FFFB9B43"))
            textSize = 15f
            gravity = Gravity.END
            setOnClickListener {
                // The dialog closes first and the callback runs afterwards. Values are not padded,
                // so month 3 and day 5 end in "-3-5".
                dismiss()
                onDateSelected("${picker.currentYear}-${picker.currentMonth}-${picker.currentDay}")
            }
        }
        // A width of 0 with weight 1 for both labels splits the bar into equal halves, and END
        // gravity pushes Confirm to the right edge.
        bar.addView(cancel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(confirm, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        content.addView(bar)
        content.addView(picker, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(content)
        // The wheel covers the given year and the ten years before it, eleven in all, so no later
        // year can be picked.
        picker.setYearFrame(year - 10, year)
        // The month is passed on as it came in, 1-based.
        picker.setYearAndMonth(year, month)
        picker.setSelectedDay(day)
    }

    override fun show() {
        super.show()
        window?.apply {
            // Runs after super.show() so it works on the showing window. The transparent
            // background removes the default dialog frame and insets, so the white content spans
            // the full width.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
