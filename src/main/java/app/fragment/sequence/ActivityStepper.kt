package app.fragment.sequence

import androidx.fragment.app.FragmentActivity

class ActivityStepper<T>(private val builder: StepperBuilder<T>) {

    //步骤索引
    private var index = 0

    //执行下一步（索引先递增，步骤内可再次调用 showNext）
    fun showNext(activity: FragmentActivity) {
        val stage = builder.items.getOrNull(index)
        // The index advances before showWithListener, so a stage calling showNext starts the next
        // stage; past the end, calls do nothing.
        index++
        stage?.run {
            data
            showWithListener(activity, this@ActivityStepper)
        }
    }

    class StepperBuilder<T> {
        val items = mutableListOf<ActivityStage<T>>()

        // 批量赋值（可链式）
        fun setItems(collection: List<ActivityStage<T>>) = apply {
            items.clear()
            items.addAll(collection)
        }

        fun build() = ActivityStepper(this)
    }
}
