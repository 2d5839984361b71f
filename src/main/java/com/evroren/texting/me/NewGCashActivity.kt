/*
 * Collects a GCash number and account name, posts them, and routes to the face check when a token
 * comes back. The submitting flag blocks repeat taps while the post is in flight, and the flag is
 * cleared in onSuccess and onFailure. accountName and accountNumber are captured at submit time,
 * and onActivityResult hands back those captured values, so later edits are not returned. Every
 * finish, including the back arrow, suppresses the exit animation.
 */
package com.evroren.texting.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseActivity
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ToastUtils
import app.databinding.GCashLoginBinding
import app.http.HttpFacade
import router.ARouterManager

/**
 * GCash account form `/me/g_cash_login`: the GCash number and account name are sent to
 * `ct/account`, which answers a face_gcash_token; the change is confirmed by a face check
 * (`/me/activity_body_ver`, scene modify_gcash). When the check returns RESULT_OK this page
 * returns RESULT_OK with account_name, account_number and updated_at_timestamp (seconds), as
 * GCashCenterActivity reads them.
 */
@Route(path = "/me/g_cash_login")
class NewGCashActivity : BaseActivity() {

    private lateinit var binding: GCashLoginBinding
    private var accountName = ""
    private var accountNumber = ""
    private var submitting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GCashLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imageView.setOnClickListener { finish() }
        binding.textViewOne.setOnClickListener { submit() }
    }

    private fun submit() {
        if (submitting) return
        // No checks are made here. ct/account judges the values and answers BAD_GCASH_ACCOUNT for
        // those it rejects.
        accountNumber = binding.firstEditText.text.toString().trim()
        accountName = binding.secondEditText.text.toString().trim()
        binding.textViewThree.visibility = View.GONE
        submitting = true
        HttpFacade.postWithArgs("ct/account", object : SilentCallback<JSONObject>() {
            override fun onFailure(code: Int, message: String?) {
                super.onFailure(code, message)
                submitting = false
                // Account errors show inline in textViewThree, which submit hides again on the
                // next attempt. Any other code becomes a toast.
                if (code == BAD_GCASH_ACCOUNT) {
                    binding.textViewThree.text = message
                    binding.textViewThree.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(message)
                }
            }

            override fun onSuccess(data: JSONObject?, msg: String?) {
                super.onSuccess(data, msg)
                submitting = false
                val token = data?.getString("face_gcash_token")
                // A success without a token shows the server message and leaves the form open for
                // another submit.
                if (token.isNullOrEmpty()) {
                    ToastUtils.showToast(msg)
                    return
                }
                // The face check's result returns to onActivityResult under REQ_FACE.
                ARouterManager.getInstance().build("/me/activity_body_ver")
                    .withString("scene", "modify_gcash")
                    .withString("face_gcash_token", token)
                    .withTransition(0, 0)
                    .navigation(this@NewGCashActivity, REQ_FACE)
            }
        }, "account_name", accountName, "account_number", accountNumber)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, including a cancelled face check, leaves this page open with the form
        // as entered.
        if (requestCode == REQ_FACE && resultCode == RESULT_OK) {
            // The timestamp is the device clock in whole seconds at return time, so 12,345 ms
            // becomes 12.
            setResult(RESULT_OK, Intent()
                .putExtra("account_name", accountName)
                .putExtra("account_number", accountNumber)
                .putExtra("updated_at_timestamp", System.currentTimeMillis() / 1000L))
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0, 0 removes the close animation, matching the withTransition(0, 0) used on the
        // way to the face check.
        overridePendingTransition(0, 0)
    }

    companion object {
        /**
         * Request code that ties the face check's result back to this form.
         */
        private const val REQ_FACE = 3879
        /** `ct/account` answers this code for a number or name it does not take. */
        private const val BAD_GCASH_ACCOUNT = 31012
    }
}
