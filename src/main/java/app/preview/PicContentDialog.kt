/*
 * A bottom-anchored dialog collects a price, a message of up to 200 characters and a grid of
 * selected photos. onCreateDialog builds the window and binding, then calls initView to wire the
 * text watchers and initRecycler to fill the grid, in that order, because both need mBinding. The
 * draft is kept as JSON under the "PriceContentResponseBean" key in PrefsHelper: onItemClick saves
 * it before opening the photo picker, and initRecycler or the main-thread event handler reads it
 * back. The key is cleared on confirmed exit and in onDestroy.
 */
package app.preview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.evroren.common.libs.bean.AlbumMediaBean
import com.evroren.common.libs.custom.EventBusHelper
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.fancyou.bean.PriceContentResponseBean
import com.google.gson.Gson
import com.moon.kita.R
import app.databinding.PriceContentBinding
import app.selectphoto.SelectPhotoAdapter
import prefs.PrefsHelper
import events.PriceContentUpdateEvent
import router.ARouterManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 底部弹框：填写价格、留言并选择私密照片
 */
@Route(path = "/fancyou/pic_content_dialog")
class PicContentDialog(
    /**
     * 要显示在哪个Context上
     */
    private var context: Context? = null,

    private var bean: PriceContentResponseBean? = null

) : DialogFragment() {

    private var dialog: Dialog? = null

    /**
     * Assigned in onCreateDialog before initView runs, so any access before that throws.
     */
    private lateinit var mBinding: PriceContentBinding

    /**
     * The grid's last entry may be an empty AlbumMediaBean that acts as the add button.
     */
    private var adapter: SelectPhotoAdapter? = null

    private lateinit var phoneWatcher: TextWatcher
    private lateinit var psdWatcher: TextWatcher

    /**
     * secondLabel starts disabled, and updateSubmitState re-enables it only when both fields hold
     * non-blank text.
     */
    private fun initView() {
        mBinding.secondLabel.isEnabled = false
        mBinding.imageView.setOnClickListener {
            onNextClick(it)
        }

        phoneWatcher = object : TextWatcher {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun afterTextChanged(s: Editable) {
                updateSubmitState()

                // The price label turns black while a price is entered and grey while the field is
                // empty.
                val color = if (mBinding.editFirst.text.isNotEmpty()) R.color.black else R.color.txt_86909c
                mBinding.thirdLabel.setTextColor(resources.getColor(color))
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Truncation example: "12.345" has its dot at index 2, and 6 - 1 - 2 = 3 > 2, so the
            // text becomes "12.34". setText calls this watcher again with the shorter text, which
            // then passes unchanged.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    val str = s.toString()
                    // 最多保留两位小数
                    if (str.contains(".")) {
                        val startIndex = str.indexOf(".")
                        if (s.length - 1 - startIndex > 2) {
                            val sequence = str.subSequence(0, startIndex + 3)
                            mBinding.editFirst.setText(sequence)
                            mBinding.editFirst.setSelection(sequence.length)
                        }
                    }

                    // 价格限制在 0.05 ~ 500.00 之间
                    val price = s.toString().toDoubleOrNull() ?: return
                    // The lower bound is applied only once two decimals are typed, so "0" or "0.0"
                    // can still grow into a valid price. The selection index equals the length of
                    // the replacement text, which puts the cursor at its end.
                    if (price < 0.05 && str.contains(".") && str.length - 1 - str.indexOf(".") >= 2) {
                        // The nested call triggered by setText sees 0.05, which is not below 0.05,
                        // so the clamping stops there.
                        mBinding.editFirst.setText("0.05")
                        mBinding.editFirst.setSelection(4)
                    } else if (price > 500) {
                        // For example, "5000" parses to 5000.0 and is replaced by "500.00". The
                        // nested call parses 500.0, which is not above 500, so it ends.
                        mBinding.editFirst.setText("500.00")
                        mBinding.editFirst.setSelection(6)
                    }
                }
            }

        }

        psdWatcher = object : TextWatcher {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun afterTextChanged(s: Editable) {
                updateSubmitState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter is refreshed on every edit, not only after the text settles.
                updateCounter()
            }

        }

        mBinding.editFirst.addTextChangedListener(phoneWatcher)
        mBinding.editSecond.addTextChangedListener(psdWatcher)
        // The 200-character filter keeps the counter from ever showing more than 200/200.
        mBinding.editSecond.filters = arrayOf(InputFilter.LengthFilter(200))

        mBinding.secondLabel.setOnClickListener {
            onTipClick(it)
        }
    }

    private fun updateCounter() {
        // Example: 37 typed characters show "37/200".
        mBinding.firstLabel.text = "${mBinding.editSecond.text.length}/200"
    }

    private fun initRecycler() {
        // A dialog created without a bean restores the draft that onItemClick saved before it
        // opened the picker.
        if (bean == null && PrefsHelper.contains("PriceContentResponseBean")) {
            val json = PrefsHelper.getString("PriceContentResponseBean")
            bean = Gson().fromJson<PriceContentResponseBean>(json, PriceContentResponseBean::class.java)
        }

        mBinding.recyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        adapter = SelectPhotoAdapter(context)
        mBinding.recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { v, pos ->
            onItemClick(v, pos)
        }

        // Called after the adapter is attached, so the placeholder entry reaches the grid.
        fillContent(bean)
    }

    /**
     * A tap on the error icon removes that photo. Any other tap opens the picker only when the
     * tapped entry has no preview URL, as the add placeholder has none.
     */
    private fun onItemClick(v: View, pos: Int) {
        if (v.id == R.id.iv_upload_err) {
            adapter?.getData()?.removeAt(pos)
            adapter?.notifyDataSetChanged()
            return
        }
        val entity = adapter?.getData()?.get(pos)
        val price = mBinding.editFirst.text.toString()
        val message = mBinding.editSecond.text.toString()
        if (entity?.getPreview_url().isNullOrEmpty()) {
            val bean = PriceContentResponseBean()
            bean.price = price
            bean.message = message

            // 最后一项是添加按钮，不计入已选照片
            val items = mutableListOf<AlbumMediaBean>()
            // Example: two photos plus the add button give itemCount 3, so items keeps the two
            // photos and the picker is opened with type 3.
            if (adapter!!.itemCount > 1) {
                val data = adapter!!.getData()
                items.addAll(data)
                items.removeAt(items.size - 1)
                bean.items = items
            }

            // The current price and message are saved together with the photos, so fillContent can
            // restore all three when control comes back.
            PrefsHelper.putString("PriceContentResponseBean", Gson().toJson(bean))
            // The already selected photos go to the picker as JSON in "urls", and 188 is the
            // request code passed to navigation.
            ARouterManager.getInstance().build("/fancyou/select_photo_activity")
                .withString("mTargetId", "29c93d75-3d8a-4aba-8d72-092e1dda2869")
                .withInt("type", if (items.size > 0) 3 else 1)
                .withInt("max_pic", 2)
                .withString("urls", Gson().toJson(items))
                .navigation(activity, 188)
        }
    }

    private fun onNextClick(v: View) {
        // The dialog closes at once only when both fields are empty and the grid holds at most the
        // placeholder. Otherwise the exit dialog asks first.
        if (mBinding.editFirst.text.isNullOrEmpty() && mBinding.editSecond.text.isNullOrEmpty() && adapter!!.itemCount <= 1) {
            dismiss()
            return
        }
        AppDialogs.showEditExitDialog(activity, "", "", false, DismissListener(this))
    }

    private fun onTipClick(v: View) {
        ClickThrottle.isClickThrottled()
    }

    /**
     * Example: price "3" with message "  " trims to an empty message, so the label stays disabled.
     */
    private fun updateSubmitState() {
        mBinding.editSecond.setTextColor(resources.getColor(R.color.blackd9))

        val content = mBinding.editSecond.text
        val phone = mBinding.editFirst.text
        if (content.trim().isNotEmpty() && phone.trim().isNotEmpty()) {
            mBinding.secondLabel.setBackgroundResource(R.drawable.login_selected)
            mBinding.secondLabel.setTextColor(Color.WHITE)
            mBinding.secondLabel.isEnabled = true
        } else {
            mBinding.secondLabel.setTextColor(resources.getColor(R.color.black47))
            mBinding.secondLabel.setBackgroundResource(R.drawable.login_unselect)
            mBinding.secondLabel.isEnabled = false
        }
    }

    private fun fillContent(bean: PriceContentResponseBean?) {
        // setText fires the watchers, so a restored price is clamped again and the submit state is
        // recomputed.
        mBinding.editFirst.setText(bean?.price)
        mBinding.editSecond.setText(bean?.message)

        val items = bean?.items
        adapter?.clear()
        if (items.isNullOrEmpty()) {
            adapter?.add(AlbumMediaBean())
        } else {
            val result = mutableListOf<AlbumMediaBean>()
            result.addAll(items)
            // Fewer than 9 items get a trailing add placeholder. An empty or null list yields only
            // the placeholder.
            if (items.size < 9) {
                result.add(AlbumMediaBean())
            }

            adapter?.addAll(result)
        }
    }

    /**
     * Runs on the main thread because it touches views. It reloads the whole draft from
     * PrefsHelper and refills both fields and the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(Exception::class)
    fun clearLikeCountEvent(event: PriceContentUpdateEvent?) {
        val json = PrefsHelper.getString("PriceContentResponseBean")
        bean = Gson().fromJson<PriceContentResponseBean>(json, PriceContentResponseBean::class.java)
        fillContent(bean)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (null == context) {
            // 如果没有显式指定Context，则使用Activity作为默认Context
            context = getContext()
        }
        // Uses the constructor context when one was given, else the fragment's own.
        val dialog = Dialog(context!!, R.style.Comment_Dialog)
        this.dialog = dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        mBinding = PriceContentBinding.inflate(layoutInflater)
        dialog.setContentView(mBinding.root)

        // 触摸对话框以外的地方不取消对话框
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        // 设置弹出动画
        window!!.attributes.windowAnimations = R.style.imageFolderAnimator

        // 设置对话框显示在底部
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.alpha = 1.0f
        // The area behind the dialog is dimmed to 60 percent.
        lp.dimAmount = 0.6f
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        window.setBackgroundDrawableResource(android.R.color.transparent)

        ARouterManager.getInstance().inject(this)
        EventBusHelper.getInstance().toggleRegister(this)

        initView()
        initRecycler()

        return dialog
    }

    /**
     * The left button leaves the dialog open. The right button discards the saved draft and then
     * dismisses.
     */
    class DismissListener(val fragment: PicContentDialog) : AppDialogs.DialogActionListener() {

        override fun onLeftBack() {
        }

        override fun onRightBack() {
            PrefsHelper.remove("PriceContentResponseBean")
            fragment.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the draft here means a later dialog with no bean starts empty. Unregistering
        // matches the registration made in onCreateDialog.
        PrefsHelper.remove("PriceContentResponseBean")
        EventBusHelper.getInstance().unregister(this)
    }
}
