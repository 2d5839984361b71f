/*
 * Runs the invite center screen. onCreate inflates the layout, makes the system bars transparent
 * and then requests "ct/invitation". The response is bound in two halves: whether an inviter has
 * linked this user, and the user's own invitation code with its copy, share, poster and info
 * actions. Linking goes through a code-input screen started with an activity-result launcher, and
 * an OK result requests the data again so both halves are rebound. The copy-text action shows a
 * dialog, and that dialog's callback puts the plain body on the clipboard.
 */
package com.evroren.texting.me

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.databinding.ActivityInviteBinding
import app.http.HttpFacade
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.LoadingUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.webcontainer.NewWebActivity
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.register.bean.InviteBean

class InviteCenterActivity :BaseActivity()  {
    private lateinit var binding: ActivityInviteBinding
    /**
     * Assigned at the end of onCreate. It stays null until then, so the safe call in
     * openInviteCodeInput does nothing before registration.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null


    /**
     * Only RESULT_OK reloads the screen. A cancelled or null result leaves the current bindings as
     * they are.
     */
    private fun onInviteResult(result: ActivityResult?) {
        if (result != null && result.resultCode == Activity.RESULT_OK) {
            loadInvitation()
        }
    }


    /**
     * A disabled invitation hides every code-related view and shows availableImage instead.
     * copyLayout becomes INVISIBLE rather than GONE, so it keeps its space. The enabled path only
     * makes copyLayout visible and attaches listeners, so the other views keep whatever visibility
     * the layout gives them.
     */
    private fun bindInvitation(invitation: InviteBean.Invitation) {
        if (!invitation.isEnable) {
            binding.copyLayout.visibility = View.INVISIBLE
            binding.dataImage.visibility = View.GONE
            binding.listImage.visibility = View.GONE
            binding.titleCodeText.visibility = View.GONE
            binding.codeView.visibility = View.GONE
            binding.copyTextImage.visibility =View.GONE
            binding.shareImage.visibility =View.GONE
            binding.howImage.visibility =View.GONE
            binding.inviteTipText.visibility =View.GONE
            binding.inviteCodeText.visibility = View.GONE
            binding.availableImage.visibility = View.VISIBLE
            return
        }
        binding.copyLayout.visibility = View.VISIBLE

        binding.inviteCodeText.text = invitation.code
        // Each listener captures this invitation object, and a later reload replaces them with the
        // new one.
        binding.dataImage.setOnClickListener { v: View -> openInviteData(v) }
        binding.listImage.setOnClickListener { v: View -> openInviteList(v) }
        binding.copyImage.setOnClickListener { v: View ->
            copyInviteCode(
                invitation,
                v
            )
        }
        binding.copyTextImage.setOnClickListener { v: View ->
            copyInviteText(
                invitation,
                v
            )
        }
        binding.shareImage.setOnClickListener { v: View ->
            openPosterDownload(
                invitation,
                v
            )
        }
        binding.howImage.setOnClickListener { v: View ->
            showSharePanel(
                v
            )
        }
    }


    private fun openInviteData(v: View) {
        startActivity(Intent(this, InviteDataActivity::class.java))
    }

    private fun openInviteList(v: View) {
        startActivity(Intent(this, InviteListActivity::class.java))
    }


    private fun copyInviteCode( invitation: InviteBean.Invitation,v: View) {
        // An empty code copies nothing and shows no toast. A non-empty code goes on the clipboard
        // with the label "code".
        if (!TextUtils.isEmpty(invitation.code)) {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("code", invitation.code))
            ToastUtils.showToast("Copied to clipboard")
        }
    }


    private fun copyInviteText(invitation: InviteBean.Invitation, v: View) {
        val copyBody = invitation.copy_body.toString()
        if (!TextUtils.isEmpty(copyBody)) {
            val redTextList = invitation.copy_red_text
            val content: SpannableString = SpannableString(copyBody)
            if (redTextList != null && redTextList.isNotEmpty()) {
                // Only the first occurrence of each red text is coloured, because indexOf returns
                // the first match. For example, with body "Use code AB12 now" and red text "AB12",
                // the index is 9 and the span covers 9 to 13.
                for (redText in redTextList) {
                    if (copyBody.contains(redText)) {
                        val index: Int = copyBody.indexOf(redText)
                        val span =
                            ForegroundColorSpan(Color.parseColor("#FF4A22"))
                        content.setSpan(span, index, index + redText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            // The dialog shows the title (empty if null) and the coloured text. CopyBodyCallback
            // copies the body when the dialog reports a result.
            this.let { AppDialogs.showInviteCopyTextDialog(it,
                invitation.copy_title.orEmpty(), content,CopyBodyCallback(invitation,this))
            }
        }

    }



    private fun openPosterDownload(invitation: InviteBean.Invitation, v: View) {
        // The poster screen opens only with at least one poster URL and a non-empty QR URL.
        // Otherwise the tap does nothing.
        if (invitation.poster_urls != null && invitation.poster_urls!!.isNotEmpty() && !TextUtils.isEmpty(
                invitation.qrcode_url
            )){
            val intent = Intent(this, InviteAdvDownActivity::class.java)
            // The poster URLs, QR URL and code are passed under the keys "adv", "qr" and "code".
            intent.putStringArrayListExtra("adv",invitation.poster_urls)
            intent.putExtra("qr",invitation.qrcode_url)
            intent.putExtra("code",invitation.code)
            startActivity(intent)
        }
    }


    private fun showSharePanel(v: View) {
        // Opens the how-to dialog with this activity as its context.
        this?.let { AppDialogs.showInviteHowDialog(it) }
    }


    // status: 0 = linked, 1 = not linked yet, 2 = hidden
    private fun bindInvitedStatus(inviteBean: InviteBean.InvitedBean) {
        // Status 0 disables the row, so tapping it cannot open code input. Status 1 enables it and
        // wires the tap to the result launcher. Any value outside 0 to 2 leaves the row untouched.
        when (inviteBean.status) {
            0 -> {
                binding.statusLayout.visibility = View.VISIBLE
                binding.linkText.text = "Linked by " + inviteBean.account.orEmpty()
                binding.nextImage.visibility = View.GONE
                binding.unlinkHint.visibility = View.GONE
                binding.statusLayout.isEnabled = false
            }
            1 -> {
                binding.statusLayout.visibility = View.VISIBLE
                binding.linkText.text = "Not Linked"
                binding.statusLayout.isEnabled = true
                binding.statusLayout.setOnClickListener { v: View -> openInviteCodeInput(v) }
                binding.unlinkHint.visibility = View.VISIBLE
            }
            2 -> {
                binding.statusLayout.visibility = View.INVISIBLE
            }
            else -> {
            }
        }
    }


    private fun openInviteCodeInput(v: View) {
        // Started for a result so that onInviteResult can refresh the screen after a successful
        // link.
        resultLauncher?.launch(Intent(this, InviteCodeInputActivity::class.java))
    }

    private fun initView() {
        binding.edCloseImage.setOnClickListener(View.OnClickListener { v: View ->
            closePage(v)
        })
        // The first request is sent here, before the result launcher is registered.
        loadInvitation()
    }

    private fun loadInvitation() {
        // The loading indicator is dismissed in onSuccess before the response is parsed.
        LoadingUtils.showLoading()
        HttpFacade.getWithArgs("ct/invitation", object : SilentCallback<JSONObject?>() {
            override fun onFailure(code: Int, error: String) {
                super.onFailure(code, error)

            }

            override fun onSuccess(
                jsonObject: JSONObject?,
                requestId: String?
            ) {
                super.onSuccess(jsonObject, requestId)

                LoadingUtils.dismissDialog()
                val respond = JsonParser.parseObject(
                    jsonObject,
                    InviteBean::class.java
                )
                val invitationRuleUrl = respond.invitation_rule_url
                // The rule listener is attached only when the URL is non-empty. Otherwise the rule
                // image keeps any listener it already has.
                if (!TextUtils.isEmpty(invitationRuleUrl)) {
                    binding.ruleImage.setOnClickListener(View.OnClickListener { v: View ->
                        openRuleWeb(this@InviteCenterActivity, invitationRuleUrl, v)
                    })
                }
                // The inviter status is bound before the invitation. Both come from the same
                // parsed response.
                bindInvitedStatus(respond.invited)
                bindInvitation(respond.invitation)
            }
        })
    }

    private fun openRuleWeb(context: InviteCenterActivity, url: String?, v: View) {
        // Opens the web container, passing the rule URL under the key "url".
        val intent = Intent(context, NewWebActivity::class.java)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }


    private fun closePage(v: View) {
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityInviteBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        // Lays content out behind the status bar and uses dark icons on light bars. The
        // translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, which lets
        // the transparent statusBarColor take effect.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        initView()
        // Registration happens in onCreate, which meets the rule that registerForActivityResult is
        // called before the activity is started.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? -> onInviteResult(result) }
    }

    /**
     * The dialog's result string is ignored. This callback copies the unstyled copy_body under the
     * label "invite", so the red spans shown in the dialog are not part of the clipboard text. It
     * holds the activity only to reach the clipboard service.
     */
    private class CopyBodyCallback(private val invitation: InviteBean.Invitation, private val activity: InviteCenterActivity) : AppDialogs.ResultListener() {
        override fun onResult(result: String?) {
            if (!TextUtils.isEmpty(invitation.copy_body)) {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(
                    ClipData.newPlainText(
                        "invite",
                        invitation.copy_body
                    )
                )
                ToastUtils.showToast("Copied to clipboard")
            }
        }

    }
}
