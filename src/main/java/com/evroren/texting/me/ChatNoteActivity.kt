/*
 * Lets the user write, change or clear the note on one conversation and hands the saved text back
 * to the screen that opened it. The router injection in onCreate fills the route fields before
 * initView reads them: it caps the editor at length characters and pre-fills it from the JSON in
 * note. onTextChanged compares the live text with the loaded content to decide when the submit
 * button is enabled, and it keeps the remaining-character counter up to date. Submitting sends the
 * trimmed text to the conversation's note endpoint, or sends a delete when the trimmed text is
 * empty. On success, either path returns the result in a "note" extra with RESULT_OK and finishes.
 */
package com.evroren.texting.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.bean.NoteBean
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.texting.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.databinding.ChatNoteBinding
import app.http.HttpFacade
import screen.ScreenUtils2
import kotlin.jvm.JvmField
import router.ARouterManager
import java.util.HashMap

@Route(path = "/me/chat_not_activity")
class ChatNoteActivity : BaseActivity(), TextWatcher {
    /**
     * Becomes part of the URL path for both the save request and the delete request.
     */
    @Autowired(name = "modelid")
    @JvmField
    var modelId: String? = null

    @Autowired(name = "type")
    @JvmField
    var type: Int = 0

    @Autowired(name = "note")
    @JvmField
    var note: String? = null

    /**
     * Sets both the input filter limit and the base of the remaining-count display; it stays 300
     * when the route supplies no value.
     */
    @Autowired(name = "length")
    @JvmField
    var length: Int = 300

    /**
     * The note text as it was loaded, used as the baseline in onTextChanged; it stays "" when no
     * note was passed in.
     */
    private var content = ""
    private lateinit var binding: ChatNoteBinding

    @SuppressLint("SuspiciousIndentation")
    private fun initView() {
        // Makes the view square, with both sides set to the screen width.
        binding.view.apply {
            layoutParams = layoutParams.apply {
                height = ScreenUtils2.getScreenWidth()
                width = ScreenUtils2.getScreenWidth()
            }
        }
        // The listener is registered before the editor is pre-filled, so the setText below also
        // triggers onTextChanged and fills in the counter.
        binding.etReport.addTextChangedListener(this)
        binding.etReport.filters = arrayOf(InputFilter.LengthFilter(length))
        binding.etReport.isFocusable = true
        binding.etReport.showSoftInputOnFocus = true
        binding.etReport.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE) // 调用软键盘
        binding.tvReportSubmit.setOnClickListener { v: View -> onSaveClicked(v) }
        binding.ivEditClose.setOnClickListener { v: View -> onCloseClicked(v) }
        if (!note.isNullOrEmpty()) {
            // note arrives as a JSON string; its content seeds both the baseline and the editor.
            val mNoteBean: NoteBean? =
                Gson().fromJson<NoteBean>(
                    note,
                    object : TypeToken<NoteBean>() {}.type
                )
            mNoteBean?.let {
                // content must be assigned before setText so that onTextChanged sees identical
                // text and leaves the button disabled; in the reverse order the pre-filled text
                // would differ from "" and enable it.
                content = mNoteBean.content
                binding.etReport.setText(content)
                if (content.isNotEmpty()) {
                    // Puts the cursor at the end so that typing appends to the existing note.
                    binding.etReport.setSelection(content.length)
                }
            }
        }
    }

    /**
     * Removes the note on the server; each callback dismisses the loading dialog opened in
     * onSaveClicked, and on success the caller receives an empty "note" extra.
     */
    private fun clearNote() {
        HttpFacade.delete("ct/v2/conversations/$modelId/note",
            object : SilentCallback<JSONObject>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    LoadingUtils.dismissDialog()
                    ToastUtils.showToast(e?.localizedMessage)
                }

                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    super.onFailure(errorCode, errorMessage)
                    LoadingUtils.dismissDialog()
                    ToastUtils.showToast(errorMessage)
                }

                override fun onSuccess(entity: JSONObject?, message: String?) {
                    super.onSuccess(entity, message)
                    LoadingUtils.dismissDialog()
                    ToastUtils.showToast(getString(R.string.success_save))
                    val intent = Intent()
                    intent.putExtra("note", "")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            })
    }

    private fun onSaveClicked(v: View) {
        // This local shadows the field; the success callback below assigns to this local, and it
        // is the value put into the result.
        var content = ""
        // Input made only of whitespace counts as empty, so "   " takes the clear path.
        if (binding.etReport.text.toString().trim()
                .isNotEmpty()) {
            content = binding.etReport.text.trim().toString()
        }
        // The dialog shown here is dismissed by every callback of whichever request follows.
        LoadingUtils.showLoading()
        if (content.isEmpty()) {
            clearNote()
            return
        }
        val map: MutableMap<String, Any?> = HashMap()
        map["content"] = content
        HttpFacade.postForm("ct/v2/conversations/$modelId/note",
            object : SilentCallback<JSONObject>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    ToastUtils.showToast(e?.localizedMessage)
                    LoadingUtils.dismissDialog()
                }

                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    super.onFailure(errorCode, errorMessage)
                    LoadingUtils.dismissDialog()
                    ToastUtils.showToast(errorMessage)
                }

                override fun onSuccess(entity: JSONObject?, message: String?) {
                    super.onSuccess(entity, message)
                    LoadingUtils.dismissDialog()
                    ToastUtils.showToast(getString(R.string.success_save))
                    // If the server echoes a content key, that value goes back to the caller;
                    // otherwise the trimmed input is returned.
                    if (entity != null && entity.isNotEmpty()) {
                        if (entity.containsKey("content")) {
                            content = entity.getString("content")
                        }
                    }
                    val intent = Intent()
                    intent.putExtra("note", content)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }, map)
    }

    private fun onCloseClicked(v: View) {
        // No result is set, so the caller receives the default RESULT_CANCELED.
        finish()
    }

    @SuppressLint("ResourceAsColor", "SetTextI18n")
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatNoteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before initView, which reads length and note.
        ARouterManager.getInstance()
            .inject(this)
        /**
         * 透明状态栏
         */
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Gives a transparent status bar; LAYOUT_FULLSCREEN draws the content behind it and
        // LIGHT_STATUS_BAR uses dark icons.
        window.statusBarColor = resources.getColor(R.color.picture_color_transparent)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        initView()
    }

    /**
     * If content is "hi": typing "hi!" enables the button, deleting everything enables it through
     * the second branch so the note can be cleared, and retyping "hi" disables it; the comparison
     * is untrimmed, so "hi " also enables it. A limit of 300 with 12 characters typed shows 288.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.let {
            if (it.isNotEmpty() && it.toString() != content) {
                binding.tvReportSubmit.setBackgroundResource(R.drawable.login_selected)
                binding.tvReportSubmit.setTextColor(Color.WHITE)
                binding.tvReportSubmit.isEnabled = true
            } else if (content.isNotEmpty() && it.isEmpty()) {
                binding.tvReportSubmit.setBackgroundResource(R.drawable.login_selected)
                binding.tvReportSubmit.setTextColor(Color.WHITE)
                binding.tvReportSubmit.isEnabled = true
            } else {
                binding.tvReportSubmit.setTextColor(resources.getColor(R.color.black47))
                binding.tvReportSubmit.setBackgroundResource(R.drawable.login_unselect)
                binding.tvReportSubmit.isEnabled = false
            }
            binding.tvEditNum.text = (length - it.length).toString()
        }
    }
}
