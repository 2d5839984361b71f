/*
 * Runs a registration form with an email field, two password fields (etPassword and etPsd) and an
 * optional invitation code, validating each as the user types or leaves a field and enabling
 * tvLogin only when the required checks pass. initView attaches every watcher and listener and
 * runs from lazyLoad, so binding, which is set in onCreateView, must exist first. Email edits
 * check the format locally and clear emailValid. Leaving the email field with a well-formed
 * address starts a server check that can set emailValid again, and updateSubmitButton combines
 * that flag with the password rules. On submit, matching passwords go straight to
 * RegisterActivity.setCredentials, or first through a server invite lookup and a confirmation
 * dialog when a code is entered.
 */
package com.evroren.texting.register

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.base.BaseFragment
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.ClickThrottle
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.R
import app.http.HttpFacade
import app.databinding.RegisterFormBinding
import effects.ViewEffects
import java.util.Locale

/**
 * The back icon reports to clickListener.onFailure with source; no other path in this class calls
 * clickListener.
 */
class RegisterInputFragment(
    private val clickListener: IntCallback = object : IntCallback {
        override fun onSuccess(position: Int) {}
        override fun onFailure(tag: Int) {}
    },
    private val source: Int = 1
) : BaseFragment() {

    // Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException,
    // which is why all setup waits for lazyLoad.
    private lateinit var binding: RegisterFormBinding
    private lateinit var phoneWatcher: TextWatcher
    private lateinit var psdWatcher: TextWatcher
    private lateinit var psdReWatcher: TextWatcher
    // passwordVisible tracks etPassword and psdVisible tracks etPsd; each flips on its eye icon
    // tap and both start hidden.
    private var passwordVisible = false
    private var psdVisible = false
    // This is set true only by the server email check, is reset by any email edit, and it starts
    // false. The submit button stays
    // disabled until a check succeeds.
    private var emailValid = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.view_register_input, container, false)
        return binding.root
    }

    override fun getContentView(): Int = R.layout.view_register_input

    override fun lazyLoad() {
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Focus returns to the email field on every resume, not only the first.
        focusEditText(binding.etPhone)
    }

    private fun initView() {
        binding.imgBack.setOnClickListener { onActionClick(it) }
        phoneWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            @RequiresApi(Build.VERSION_CODES.M)
            override fun afterTextChanged(s: Editable) {
                onEmailChangedStatic(binding.etPhone.text.toString())
            }
        }
        binding.etPhone.setOnFocusChangeListener { v, hasFocus -> onPhoneFocusChanged(v, hasFocus) }
        binding.etPsd.setOnFocusChangeListener { v, hasFocus -> onPsdFocusChanged(v, hasFocus) }
        psdWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            @RequiresApi(Build.VERSION_CODES.M)
            override fun afterTextChanged(s: Editable) {
                // An invalid non-empty etPsd turns the tip red and returns early, so the
                // assignment below only ever applies black66. For example, "abc12" has only 5
                // characters and goes red, while "abc123" passes and refreshes the button.
                val color = if (binding.etPsd.text.toString().isNotEmpty()) {
                    if (!isPasswordValid(binding.etPsd.text.toString())) {
                        binding.tvPasswordTip.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.txt_ff4
                            )
                        )
                        return
                    }
                    updateSubmitButton()
                    ContextCompat.getColor(requireContext(), R.color.black66)
                } else {
                    ContextCompat.getColor(requireContext(), R.color.black66)
                }
                binding.tvPasswordTip.setTextColor(color)
            }
        }
        psdReWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            @RequiresApi(Build.VERSION_CODES.M)
            override fun afterTextChanged(s: Editable) {
                // The button is refreshed before the error label, so it reflects the new
                // etPassword text even when the label is then shown.
                updateSubmitButton()
                val psdText = binding.etPassword.text.toString().trim()
                val rePsdText = binding.etPsd.text.toString().trim()
                val passwordValid =
                    isPasswordValid(binding.etPassword.text.toString())
                if (binding.etPassword.text.toString().isNotEmpty()) {
                    // tvPassErr shows when etPassword is non-empty and either breaks the password
                    // rule or differs from etPsd after trimming. For example, "abc123" against
                    // "abc12" shows it.
                    if (passwordValid && rePsdText == psdText) {
                        binding.tvPassErr.visibility = View.GONE
                    } else {
                        binding.tvPassErr.visibility = View.VISIBLE
                    }
                } else {
                    binding.tvPassErr.visibility = View.GONE
                }
            }
        }
        binding.etPhone.addTextChangedListener(phoneWatcher)
        binding.etPsd.addTextChangedListener(psdWatcher)
        binding.etPassword.addTextChangedListener(psdReWatcher)
        binding.etInvite.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val inviteText = binding.etInvite.text.toString().trim()
                val length = inviteText.length
                if (length != 0) {
                    // Detach while forcing upper case so the replace doesn't re-enter this watcher
                    binding.etInvite.removeTextChangedListener(this)
                    val upperCase = inviteText.uppercase(Locale.ROOT)
                    // The whole editable is compared with the trimmed upper-case form, so " ab1 "
                    // is replaced by "AB1", and text that is already trimmed and upper case is
                    // left alone.
                    if (s.toString() != upperCase) {
                        s.replace(0, s.length, upperCase)
                    }
                    binding.etInvite.addTextChangedListener(this)
                    // Only lengths 1 to 4 show the error; a length of 5 or more hides it, so no
                    // upper limit is checked locally.
                    if (length in 1..<5) {
                        binding.tvInviteErr.text = "Please enter a 5-digit invitation code"
                        binding.tvInviteErr.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.txt_ff4
                            )
                        )
                        binding.tvInviteErr.visibility = View.VISIBLE
                        binding.etInvite.background = ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.login_et_bg
                        )
                    } else {
                        binding.tvInviteErr.visibility = View.GONE
                    }
                } else {
                    // Clearing the field hides any earlier invite message and restores the default
                    // background.
                    binding.tvInviteErr.visibility = View.GONE
                    binding.etInvite.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.login_et_bg
                    )
                }
                // This runs for every invite edit even though the invite code is not part of the
                // button rule.
                updateSubmitButton()
            }
        })
        binding.etPassword.setOnFocusChangeListener { v, hasFocus ->
            onPasswordFocusChanged(
                v,
                hasFocus
            )
        }
        binding.tvLogin.setOnClickListener { onSubmitClick(it) }
        binding.imgPsd.setOnClickListener { onPsdVisibilityClick(it) }
        binding.imgPassword.setOnClickListener { onPasswordVisibilityClick(it) }
        // The listener sits on the window's content view, so it fires on each layout change,
        // including resizes from the soft keyboard; activity!! throws if the fragment is detached
        // at this point.
        val rootView = activity!!.window.decorView.findViewById<View>(android.R.id.content)
        rootView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onLayoutChange(
                rootView
            )
        }
    }

    private fun onActionClick(v: View) {
        if (ClickThrottle.isClickThrottled()) return
        clickListener.onFailure(source)
    }

    private fun onPhoneFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            val email = binding.etPhone.text.toString()
            // The server check runs only on blur and only for a non-empty address matching the
            // platform email pattern; the pattern is tested on the raw text but the trimmed value
            // is sent.
            if (!TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email)
                    .matches()
            ) {
                checkEmailAvailable(email.trim())
            }
        }
    }

    private fun onPsdFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            val color = if (binding.etPsd.text.toString().isNotEmpty()) {
                if (!isPasswordValid(binding.etPsd.text.toString())) {
                    ContextCompat.getColor(requireContext(), R.color.txt_ff4)
                } else {
                    // The button is refreshed only on the valid branch; an invalid or empty etPsd
                    // just changes the tip color.
                    updateSubmitButton()
                    ContextCompat.getColor(requireContext(), R.color.black66)
                }
            } else {
                ContextCompat.getColor(requireContext(), R.color.black66)
            }
            binding.tvPasswordTip.setTextColor(color)
        }
    }

    // At least 6 characters, with at least one letter and one digit
    private fun isPasswordValid(password: String): Boolean {
        // The allowed characters are letters, digits and @$!%*?&, so "abc123" passes, "abcdef"
        // fails for lack of a digit, and "abc 123" or "abc#123" fail because of the space or '#'.
        // The "\$" escapes are Kotlin string escapes for the regex '$'.
        return password.matches(Regex("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d@\$!%*?&]{6,}\$"))
    }

    private fun onPasswordFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            val passwordValid = isPasswordValid(binding.etPassword.text.toString())
            val password = binding.etPassword.text.toString().trim()
            val psd = binding.etPsd.text.toString().trim()
            // This applies the same rule as the etPassword watcher, but when the field loses
            // focus.
            if (binding.etPassword.text.toString().isNotEmpty() && !(passwordValid && psd == password)) {
                binding.tvPassErr.visibility = View.VISIBLE
            } else {
                binding.tvPassErr.visibility = View.GONE
            }
        }
    }

    private fun onSubmitClick(v: View) {
        // A throttled tap is dropped before any field is read.
        if (ClickThrottle.isScrollThrottled()) return
        val password = binding.etPassword.text.toString().trim()
        val rePsd = binding.etPsd.text.toString().trim()
        val invite = binding.etInvite.text.toString().trim()
        // Passwords that do not match after trimming end the submit with no message.
        if (rePsd != password) return
        // The email is read inside the callback, so it reflects the field when the action runs,
        // while the passwords and invite were captured at tap time.
        ViewEffects.debounce(binding.tvLogin, object : ViewEffects.Callback() {
            override fun onAction() {
                val email = binding.etPhone.text.toString().trim()
                // A non-empty code waits for the server lookup and the confirmation dialog. An
                // empty code hands over an empty invite at once, and the safe cast skips the call
                // if the host is not RegisterActivity.
                if (!TextUtils.isEmpty(invite)) {
                    verifyInviteCode(email, password, invite.uppercase(Locale.ROOT))
                } else {
                    (activity as? RegisterActivity)
                        ?.setCredentials(email, password, invite.uppercase(Locale.ROOT))
                }
            }
        })
    }

    private fun onPsdVisibilityClick(v: View) {
        togglePsdVisibility()
    }

    private fun onPasswordVisibilityClick(v: View) {
        togglePasswordVisibility()
    }

    // Shifts the form up while the soft keyboard covers the invite field
    private fun onLayoutChange(rootView: View) {
        // Only focus in the invite or etPassword field can shift the form; any other focus resets
        // the shift to zero.
        val focusedView =
            if (binding.etInvite.isFocused) binding.etInvite else if (binding.etPassword.isFocused) binding.etPassword else null
        if (focusedView != null) {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val location = IntArray(2)
            // The offset is always measured from the invite field, even when etPassword has focus.
            binding.etInvite.getLocationOnScreen(location)
            val inviteBottom = location[1] + binding.etInvite.height
            // A visible frame shorter than the root view is taken to mean the keyboard is covering
            // part of the window.
            if (r.bottom < rootView.height) {
                // Moving only from an unshifted or lower position keeps repeated layout passes
                // from stacking offsets.
                if (binding.rootLayout.translationY >= 0f) {
                    // For example, with inviteBottom 1500, r.bottom 1200 and density 2.0, the
                    // shift is -(300 + 40) = -340. With inviteBottom 1000 the sum is -200 + 40,
                    // which gives +160, and coerceAtMost clamps it to 0.
                    val keyboardHeight = inviteBottom - r.bottom
                    binding.rootLayout.translationY =
                        (-(keyboardHeight.toFloat() + 20 * resources.displayMetrics.density)).coerceAtMost(0f)
                }
            } else {
                binding.rootLayout.translationY = 0f
            }
        } else {
            binding.rootLayout.translationY = 0f
        }
    }

    private fun checkEmailAvailable(email: String) {
        // The trimmed email goes as the "email" argument. Success sets emailValid and failure
        // clears it, and each path refreshes the button, so the result lands wherever emailValid
        // was reset.
        HttpFacade.getWithArgs(
            "ct/registrations/check_email",
            object : SilentCallback<JSONObject>() {
                override fun onSuccess(value: JSONObject, msg: String?) {
                    super.onSuccess(value, msg)
                    emailValid = true
                    updateSubmitButton()
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // The server message is shown when present; otherwise the fixed format text is
                    // used.
                    binding.tvEmailTip.text = msg ?: "Invalid email format."
                    emailValid = false
                    binding.tvEmailTip.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.txt_ff4
                        )
                    )
                    updateSubmitButton()
                }
            },
            "email",
            email
        )
    }

    private fun verifyInviteCode(email: String, password: String, invite: String) {
        // The code is appended to the path as given; the caller has already upper-cased it.
        HttpFacade.getWithArgs(
            "ct/invite_codes/" + invite,
            object : SilentCallback<JSONObject>() {
                override fun onSuccess(value: JSONObject, msg: String?) {
                    super.onSuccess(value, msg)
                    // A success reply without "kita_account" changes nothing on screen and does
                    // not continue the registration.
                    if (value.containsKey("kita_account")) {
                        showInviteResult(null, true)
                        val account = value.getString("kita_account")
                        AppDialogs.showInviteCodeConfirmDialog(
                            activity,
                            account,
                            object : AppDialogs.ResultListener() {
                                // Credentials are handed over whenever the dialog reports a
                                // result; errorMsg is not inspected.
                                override fun onResult(errorMsg: String?) {
                                    (activity as? RegisterActivity)
                                        ?.setCredentials(email, password, invite)
                                }
                            })
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // Only code 30720 is shown inline on the invite field; every other failure
                    // becomes a toast with the server message.
                    if (code == 30720) {
                        showInviteResult(msg, false)
                    } else {
                        ToastUtils.showToast(msg)
                    }
                }
            })
    }

    private fun focusEditText(editText: EditText) {
        editText.isFocusable = true
        // Setting showSoftInputOnFocus before requestFocus lets the keyboard appear when focus
        // arrives.
        editText.showSoftInputOnFocus = true
        editText.requestFocus()
    }

    private fun togglePasswordVisibility() {
        passwordVisible = !passwordVisible
        if (passwordVisible) {
            // VISIBLE_PASSWORD shows the characters, and the PASSWORD variation masks them again.
            binding.etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            binding.imgPassword.setImageResource(R.drawable.ic_register_eye_open)
        } else {
            binding.etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.imgPassword.setImageResource(R.drawable.ic_register_eye)
        }
        // The cursor is moved to the end after the input type changes, so typing continues after
        // the existing text.
        binding.etPassword.setSelection(binding.etPassword.text.length)
    }

    private fun togglePsdVisibility() {
        // This mirrors togglePasswordVisibility for etPsd, using psdVisible and imgPsd.
        psdVisible = !psdVisible
        if (psdVisible) {
            binding.etPsd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            binding.imgPsd.setImageResource(R.drawable.ic_register_eye_open)
        } else {
            binding.etPsd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.imgPsd.setImageResource(R.drawable.ic_register_eye)
        }
        binding.etPsd.setSelection(binding.etPsd.text.length)
    }

    // This only checks the format locally. emailValid is reset, so the button stays disabled
    // until the edited email passes a new server check.
    private fun onEmailChangedStatic(pass: String) {
        // The parameter named pass carries the email text; clearing emailValid here means any edit
        // disables the button until the next server success.
        emailValid = false
        val color: Int
        val textView: TextView
        // Empty and well-formed addresses both get the neutral tip; only a malformed non-empty
        // address turns it red.
        if (pass.isEmpty()) {
            binding.tvEmailTip.text = "Once your email is registered, it cannot be changed."
            textView = binding.tvEmailTip
            color =
                ContextCompat.getColor(requireContext(), R.color.black66)
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(pass)
                .matches()
        ) {
            binding.tvEmailTip.text = "Invalid email format."
            textView = binding.tvEmailTip
            color = ContextCompat.getColor(requireContext(), R.color.txt_ff4)
        } else {
            binding.tvEmailTip.text = "Once your email is registered, it cannot be changed."
            textView = binding.tvEmailTip
            color = ContextCompat.getColor(requireContext(), R.color.black66)
        }
        textView.setTextColor(color)
        updateSubmitButton()
    }

    // verifyInviteCode calls this with msg null and valid true on a found code, and with the
    // server message and valid false for code 30720; a null msg falls back to the fixed text.
    fun showInviteResult(msg: String?, valid: Boolean) {
        if (valid) {
            binding.tvInviteErr.visibility = View.VISIBLE
            binding.tvInviteErr.text = msg ?: "The invitation code is valid."
            binding.tvInviteErr.setTextColor(ContextCompat.getColor(requireContext(), R.color.txt_28a))
            binding.etInvite.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.login_et_pass_bg
            )
        } else {
            binding.tvInviteErr.visibility = View.VISIBLE
            binding.tvInviteErr.text = msg ?: "Invalid Invitation Code, Please try again."
            binding.tvInviteErr.setTextColor(ContextCompat.getColor(requireContext(), R.color.txt_ff4))
            binding.etInvite.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.login_et_err_bg
            )
        }
    }

    // The invite code is optional; the button only depends on email and both passwords
    private fun updateSubmitButton() {
        val account = binding.etPhone.text.toString().trim()
        val rePassword = binding.etPsd.text.toString().trim()
        val password = binding.etPassword.text.toString().trim()
        // The regex checks use the untrimmed text while the equality and length checks use trimmed
        // text, so " abc123" fails the regex because of the space. For example, with "abc123" in
        // both password fields, a non-empty email and emailValid true, the button is enabled.
        val isValid =
            rePassword.isNotEmpty() && account.isNotEmpty() &&
                    password.isNotEmpty() && emailValid &&
                    isPasswordValid(binding.etPassword.text.toString()) &&
                    isPasswordValid(binding.etPsd.text.toString()) && rePassword == password &&
                    rePassword.length >= 6
        // Enabled and disabled states change the background, text color and isEnabled together, so
        // the look matches whether taps are accepted.
        if (isValid) {
            binding.tvLogin.setBackgroundResource(R.drawable.login_selected)
            binding.tvLogin.setTextColor(Color.WHITE)
            binding.tvLogin.isEnabled = true
        } else {
            binding.tvLogin.setTextColor(ContextCompat.getColor(requireContext(), R.color.black47))
            binding.tvLogin.setBackgroundResource(R.drawable.login_unselect)
            binding.tvLogin.isEnabled = false
        }
    }
}
