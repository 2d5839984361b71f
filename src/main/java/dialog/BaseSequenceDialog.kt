/*
 * Builds the shared frame of a confirm/cancel dialog. The layout is inflated in onCreate and the
 * subclass's view goes into its content slot. The two buttons are wired to onConfirm and dismiss,
 * and the window is sized last. The dismiss listener covers every way the dialog can close.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.evroren.texting.R

/**
 * Dialog with a content area made by the subclass ([createContentView]) above Cancel and Confirm.
 * Confirm asks [onConfirm] and closes the dialog when it returns true; Cancel closes it.
 * [onDismissed] runs whenever the dialog goes away. The window is [getPreferredWidth] wide.
 */
abstract class BaseSequenceDialog(
    context: Context,
    private val onDismissed: () -> Unit
) : Dialog(context) {

    protected abstract fun createContentView(): View

    protected open fun getPreferredWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /** Returns true when the dialog may close. */
    protected abstract fun onConfirm(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the layout's root size is ignored; the window size is set at
        // the end instead.
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_base_sequence, null)
        // createContentView is called once each time onCreate runs, so it must return a view that
        // has no parent yet.
        root.findViewById<FrameLayout>(R.id.fl_sequence_content).addView(createContentView())
        root.findViewById<TextView>(R.id.tv_sequence_cancel).setOnClickListener { dismiss() }
        root.findViewById<TextView>(R.id.tv_sequence_confirm).setOnClickListener {
            if (onConfirm()) dismiss()
        }
        setContentView(root)
        // Dismissing for any reason, including the back key or an outside tap, ends here. A cancel
        // also ends in a dismiss, so onDismissed runs once per close.
        setOnDismissListener { onDismissed() }
        // Called after setContentView so the size applies to the window that now holds the
        // content; the height always wraps the content.
        window?.setLayout(getPreferredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
