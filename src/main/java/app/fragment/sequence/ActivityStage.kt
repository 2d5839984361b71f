package app.fragment.sequence

import androidx.fragment.app.FragmentActivity

/**
 * One step of an [ActivityStepper]: it shows itself and calls the stepper's showNext when done.
 */
interface ActivityStage<T> {
    /** The item this step shows. */
    val data: T

    /** Shows this step on [activity]; [stepper] moves on to the next step. */
    fun showWithListener(activity: FragmentActivity, stepper: ActivityStepper<T>)
}
