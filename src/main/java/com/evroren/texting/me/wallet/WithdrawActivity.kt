/*
 * Drives the wallet withdrawal screen: it shows a server quote (balance, exchange rate and fee)
 * and checks that GCash is linked and the face is verified. It then validates the typed USD amount
 * and posts the withdrawal. onCreate binds the views in initView, applies the intent prefills and
 * fetches the preview. A successful preview is stored in previewBean and fans out through
 * applyPreviewBean, which ends in updateAmountState, the same method every keystroke runs. The
 * primary button's role comes from WithdrawRules.resolvePrimaryAction, which combines the preview
 * with the primaryAction override that submit failures set. The fields submitting,
 * pendingErrorMessage, primaryAction and manageGcashMode are shared state that decide how the
 * button and the pills look and react.
 */
package com.evroren.texting.me.wallet

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.http.HttpFacade
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.evroren.common.libs.http.api.SilentCallback
import com.evroren.common.libs.utils.CustomToast
import com.evroren.common.libs.utils.JsonParser
import com.evroren.common.libs.utils.KeyboardUtils
import com.evroren.common.libs.utils.ToastUtils
import com.evroren.common.libs.widget.AppDialogs
import com.evroren.texting.R
import com.evroren.texting.me.wallet.bean.WalletWithdrawPreviewBean
import com.evroren.texting.me.wallet.bean.WalletWithdrawalDetailBean
import com.evroren.texting.me.wallet.util.WithdrawRules
import com.evroren.texting.me.wallet.util.WithdrawRules.AmountVerdict
import com.evroren.texting.me.wallet.util.WithdrawRules.PrimaryAction
import com.evroren.texting.me.wallet.util.WithdrawRules.SubmitFailure
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.math.BigDecimal
import money.convertUsdMinusFee
import money.formatNumber
import money.formatPeso
import money.formatPesoFromString
import money.formatRateFromString
import money.formatUsd
import money.formatUsdFromString
import money.parseAmount
import money.parseAmountOrZero
import money.toPlainAmount
import router.ARouterManager

/**
 * Withdraw page `/me/wallet_withdraw`.
 *
 * Loads the withdrawal preview (balance, exchange rate, fee), shows the GCash and face
 * verification checks, validates the typed amount and submits the withdrawal.
 */
@Route(path = "/me/wallet_withdraw")
class WithdrawActivity : BaseWalletActivity() {

    // ====================== view refs ======================
    private lateinit var amountInput: EditText
    /**
     * Shows either the min/max range or the insufficient-balance text; setLimitHintError switches
     * its colour and size with the inline error state.
     */
    private lateinit var limitHintView: TextView
    private lateinit var primaryButton: TextView
    private lateinit var primaryHintView: TextView
    /**
     * The list position is the index passed to WithdrawRules.canWithdraw and resolveAmount, so the
     * order 5, 10, 20, max must stay in step with those rules.
     */
    private lateinit var quickChips: List<TextView>

    // ====================== state ======================
    private var previewBean: WalletWithdrawPreviewBean? = null
    /**
     * Index of the highlighted quick chip. A user edit clears it, but an amount written by
     * fillAmountText keeps it.
     */
    private var selectedQuickIndex: Int? = null
    /**
     * True only while fillAmountText is writing, so afterTextChanged can tell a change made in
     * code from one made by the user.
     */
    private var settingAmountText: Boolean = false
    /**
     * Set by onActivityResult when face verification returns RESULT_OK, and cleared by the next
     * onResume, which then refetches with the loading view.
     */
    private var returnedFromBodyVerify: Boolean = false
    /**
     * Message from a preview failure with code 1. While it is non-null, the button stays SUBMIT,
     * grey but enabled, and a tap only toasts the message. A successful preview clears it.
     */
    private var pendingErrorMessage: String? = null
    /**
     * True between startSubmit and endSubmit. It blocks a second submit and all button and pill
     * taps, and updateAmountState keeps the button locked while it is set.
     */
    private var submitting: Boolean = false
    /**
     * Action forced by a submit failure and passed to WithdrawRules.resolvePrimaryAction; null
     * lets the rules decide from the preview alone. A successful preview resets it.
     */
    private var primaryAction: PrimaryAction? = null
    /**
     * Set by a GCASH_NOT_BOUND failure. The GCash check then counts as unbound, shows the MANAGE
     * pill in error colour, and openGcashPage goes to the login page.
     */
    private var manageGcashMode: Boolean = false
    private var faceVerifiedOnReturn: Boolean = false
    /**
     * Holds the preview and submit requests and is disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts true so the onResume right after onCreate does not fetch the preview a second time.
     */
    private var skipNextResume: Boolean = true

    /**
     * Recomputes payout and total from the typed amount, validates it against the preview and
     * refreshes the amount card, limit hint, quick chips and primary button:
     *   - submitting            → SUBMIT, disabled
     *   - pending preview error → SUBMIT, grey but tappable
     *   - MANAGE_GCASH / FACE_VERIFY → always enabled
     *   - SUBMIT                → enabled only when verdict == VALID
     */
    private fun updateAmountState() {
        // Local copy so the nullable field can be smart-cast in the checks below.
        val bean = previewBean
        val amount = parseAmount(amountInput.text?.toString())
        val rate = parseAmount(bean?.exchange_rate)
        // A missing fee counts as zero, so a payout is still computed.
        val fee = parseAmountOrZero(bean?.withdrawal_fee)
        val payoutPhp = findViewById<TextView>(R.id.tv_payout_php)
        // The payout is computed only when both the amount and the rate parse; otherwise
        // formatNumber gets null and the secondary colour marks the value as empty.
        val payout = if (amount != null && rate != null) convertUsdMinusFee(amount, rate, fee) else null
        payoutPhp.text = formatNumber(payout)
        payoutPhp.setTextColor(
            getColor(if (payout == null) R.color.text_wallet_secondary else R.color.text_wallet_primary)
        )
        val totalValue = findViewById<TextView>(R.id.tv_total_value)
        // The gross total has no fee taken off. For example, amount 10 at rate 56.5 gives 565.0,
        // formatted as pesos; it falls back to zero if either value is missing.
        totalValue.text = formatPeso(if (amount == null || rate == null) BigDecimal.ZERO else amount.multiply(rate))

        // Inline amount validation: red card and hint for any verdict other than VALID / EMPTY;
        // no verdict while the preview or the amount is missing.
        val verdict = if (bean != null && amount != null)
            WithdrawRules.checkAmount(amount, bean) else null
        // EMPTY is left out of the error case below, so a field with no amount is never painted
        // red.
        val isValid = verdict == AmountVerdict.VALID
        val isError = verdict != null
            && verdict != AmountVerdict.VALID
            && verdict != AmountVerdict.EMPTY

        // Card, hint colour and hint text are refreshed on every call, so an error clears as soon
        // as the verdict returns to VALID or null.
        setAmountCardError(isError)
        setLimitHintError(isError)
        updateLimitHint(bean, verdict)

        // Quick chips reflect eligibility — refreshed on each keystroke
        updateQuickChips(bean)

        // Checked first so edits made during a request cannot re-enable the button.
        if (submitting) {
            updatePrimaryButton(PrimaryAction.SUBMIT, background = false, enabled = false)
            return
        }
        // A pending preview error outranks the resolved action, so the button stays on SUBMIT
        // whatever the checks say.
        if (pendingErrorMessage != null) {
            updatePrimaryButton(PrimaryAction.SUBMIT, background = false, enabled = true)
            return
        }
        // Combines the preview with any override set by a submit failure.
        val action = resolvePrimaryAction(bean)
        val enabled = when (action) {
            PrimaryAction.MANAGE_GCASH -> true
            PrimaryAction.FACE_VERIFY -> true
            PrimaryAction.SUBMIT -> isValid
        }
        // Background and enabled take the same value here, so the grey-but-tappable look only
        // appears in the pending-error branch.
        updatePrimaryButton(action, background = enabled, enabled = enabled)
    }

    /** Programmatically fill amount EditText without triggering quick-chip highlight reset. */
    private fun fillAmountText(text: String?) {
        // setText fires afterTextChanged during the call. The flag keeps that callback from
        // clearing selectedQuickIndex right after a chip is picked.
        settingAmountText = true
        amountInput.setText(text)
        // Moves the caret to the end so further typing appends to the filled amount.
        amountInput.setSelection(amountInput.text?.length ?: 0)
        settingAmountText = false
    }

    /**
     * Background, text colour and label of a check pill. LINK and MANAGE share one look. VERIFY
     * and VERIFY_PENDING share a label but differ in background and colour.
     */
    private enum class CheckPill(
        @DrawableRes val bgRes: Int,
        @ColorRes val textColorRes: Int,
        @StringRes val labelRes: Int
    ) {
        LINKED(R.drawable.bg_wallet_check_pill, R.color.state_success, R.string.wallet_withdraw_check_linked),
        VERIFIED(R.drawable.bg_wallet_check_pill, R.color.state_success, R.string.wallet_withdraw_check_verified),
        LINK(R.drawable.bg_wallet_check_pill_link, R.color.text_wallet_pill_link, R.string.wallet_gcash_action_link),
        MANAGE(R.drawable.bg_wallet_check_pill_link, R.color.text_wallet_pill_link, R.string.wallet_gcash_action_manage),
        VERIFY(R.drawable.bg_wallet_check_pill_verify, R.color.text_wallet_pill_verify, R.string.wallet_withdraw_check_verify),
        VERIFY_PENDING(R.drawable.bg_wallet_check_pill_pending, R.color.text_wallet_pill_pending, R.string.wallet_withdraw_check_verify)
    }

    /**
     * GCash rebind dialog shown for GCash-related submit failures; blank messages fall back to
     * the default text. The confirm button opens the GCash login page.
     */
    private fun showGcashRebindDialog(msg: String?) {
        // The dialog can be requested from a network callback after the activity has started
        // closing; showing it then is skipped.
        if (isFinishing || isDestroyed) return
        val content = if (msg.isNullOrBlank()) {
            getString(R.string.wallet_gcash_rebind_message)
        } else msg
        AppDialogs.showEditExitDialog(
            this,
            getString(R.string.wallet_gcash_rebind_title),
            content,
            true,
            object : AppDialogs.DialogActionListener() {
                // The confirm side sends the user to the GCash login page to bind again.
                override fun onRightBack() {
                    ARouterManager.getInstance()
                        .build("/me/g_cash_login")
                        .withTransition(0, 0)
                        .navigation(this@WithdrawActivity)
                }
                // The cancel side only closes the dialog.
                override fun onLeftBack() {}
            }
        )
    }

    /**
     * An empty string is turned into null before it is handed to showNetworkError.
     */
    private fun showErrorMessage(message: String?) {
        showNetworkError(message.takeUnless { it.isNullOrEmpty() })
    }

    /** Shows the backend message as a toast; nothing happens for an empty message. */
    private fun showBusinessError(message: String?) {
        // Both null and "" are dropped, so a failure with no message shows no toast.
        if (message.isNullOrEmpty()) return
        ToastUtils.showToast(message)
    }

    private fun applyPrefillAmount() {
        // The optional prefill_amount extra is used only if it parses; otherwise the field stays
        // as it is.
        val amount = parseAmount(intent?.getStringExtra("prefill_amount")) ?: return
        fillAmountText(toPlainAmount(amount))
    }

    /**
     * The result comes back through onActivityResult with REQ_BODY; the scene value tells the
     * verification page which flow opened it.
     */
    private fun openBodyVerify() {
        ARouterManager.getInstance()
            .build("/me/activity_body_ver")
            .withString("scene", "withdraw")
            .withTransition(0, 0)
            .navigation(this, REQ_BODY)
    }

    /**
     * Swaps only the card background; the verdict comes from updateAmountState.
     */
    private fun setAmountCardError(error: Boolean) {
        val card = findViewById<View>(R.id.rl_amount_card)
        card.setBackgroundResource(
            if (error) R.drawable.bg_wallet_input_card_error
            else R.drawable.bg_wallet_input_card
        )
    }

    /**
     * In error state the hint turns red and grows from qb_px_10 to qb_px_11, both read in pixels.
     */
    private fun setLimitHintError(error: Boolean) {
        limitHintView.setTextColor(
            getColor(if (error) R.color.text_wallet_amount_error else R.color.text_wallet_secondary)
        )
        val size = if (error) R.dimen.qb_px_11 else R.dimen.qb_px_10
        limitHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(size))
    }

    /**
     * Insufficient balance replaces the range text even without a bean. Otherwise a null bean
     * leaves the current text untouched. The range uses withdrawal_min as the minimum and
     * WithdrawRules.maxWithdrawable as the maximum.
     */
    private fun updateLimitHint(bean: WalletWithdrawPreviewBean?, verdict: AmountVerdict?) {
        if (verdict == AmountVerdict.INSUFFICIENT_BALANCE) {
            limitHintView.setText(R.string.wallet_withdraw_insufficient_balance)
            return
        }
        if (bean == null) return
        limitHintView.text = getString(
            R.string.wallet_withdraw_limit_hint,
            formatUsd(parseAmountOrZero(bean.withdrawal_min)),
            formatUsd(WithdrawRules.maxWithdrawable(bean))
        )
    }

    /** Sets label, enabled state and the orange/grey look of the primary button. */
    private fun updatePrimaryButton(
        action: PrimaryAction,
        background: Boolean,
        enabled: Boolean
    ) {
        // Each action has its own label, so the button text always names what a tap will do.
        val textRes = when (action) {
            PrimaryAction.MANAGE_GCASH -> R.string.wallet_withdraw_manage_gcash
            PrimaryAction.FACE_VERIFY -> R.string.wallet_withdraw_go_face_verify
            PrimaryAction.SUBMIT -> R.string.wallet_withdraw_submit
        }
        primaryButton.setText(textRes)
        // Enabled and look are set separately, which allows the grey-but-tappable state used for
        // pending errors.
        primaryButton.isEnabled = enabled
        primaryButton.setBackgroundResource(
            if (background) R.drawable.bg_wallet_btn_orange
            else R.drawable.bg_wallet_btn_disabled
        )
        primaryButton.setTextColor(
            getColor(if (background) R.color.white else R.color.text_wallet_btn_disabled)
        )
    }

    /**
     * A null hint hides the view so it takes no space.
     */
    private fun setPrimaryHint(hint: Int?) {
        if (hint == null) {
            primaryHintView.visibility = View.GONE
        } else {
            primaryHintView.setText(hint)
            primaryHintView.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on each amount change and each preview, so chip eligibility follows the latest balance.
     */
    private fun updateQuickChips(bean: WalletWithdrawPreviewBean?) {
        quickChips.forEachIndexed { index, tv ->
            val canWithdraw = WithdrawRules.canWithdraw(bean, index)
            val isSelected = canWithdraw && selectedQuickIndex == index
            tv.isEnabled = canWithdraw
            tv.setBackgroundResource(
                if (isSelected) R.drawable.bg_wallet_quick_amount_selected
                else R.drawable.bg_wallet_quick_amount
            )
            tv.setTextColor(
                getColor(
                    when {
                        // The disabled colour is checked before the selected one. A selected chip
                        // that becomes ineligible turns grey, though selectedQuickIndex still
                        // holds its index.
                        !canWithdraw -> R.color.text_wallet_btn_disabled
                        isSelected -> R.color.brand_wallet
                        else -> R.color.text_wallet_primary
                    }
                )
            )
        }
    }

    /**
     * A null number or name hides that view. Error mode paints both red and shows the warning
     * icon.
     */
    private fun bindGcashCheck(number: CharSequence?, name: CharSequence?, error: Boolean) {
        val numberView = findViewById<TextView>(R.id.tv_check_gcash_number)
        val nameView = findViewById<TextView>(R.id.tv_check_gcash_name)
        val color = getColor(if (error) R.color.state_error else R.color.text_wallet_secondary)
        numberView.text = number
        numberView.setTextColor(color)
        numberView.visibility = if (number == null) View.GONE else View.VISIBLE
        nameView.text = name
        nameView.setTextColor(color)
        nameView.visibility = if (name == null) View.GONE else View.VISIBLE
        findViewById<View>(R.id.iv_check_gcash_warn).visibility =
            if (error) View.VISIBLE else View.GONE
    }

    /**
     * Applies background, text colour and label together so a pill never mixes two states.
     */
    private fun bindCheckPill(id: Int, pill: CheckPill) {
        val pillView = findViewById<TextView>(id)
        pillView.setBackgroundResource(pill.bgRes)
        pillView.setTextColor(getColor(pill.textColorRes))
        pillView.setText(pill.labelRes)
    }

    /**
     * GCash and face checks:
     *   - number = "not linked" text when the GCash number is empty
     *   - name = hidden
     *   - header counts the ready checks, pills and hint follow the first missing step
     */
    private fun updateCheckPills(bean: WalletWithdrawPreviewBean) {
        // The check counts as bound only if WithdrawRules.containsDigit accepts the number and
        // manage mode is off.
        val gcashBound = WithdrawRules.containsDigit(bean.gcash_number) && !manageGcashMode
        // A FACE_VERIFY override from a submit failure marks the face check as not done, even if
        // the preview says it is verified.
        val faceVerified = bean.isLiveness_verified && primaryAction != PrimaryAction.FACE_VERIFY
        // An empty number shows the not-linked text. A non-empty number that containsDigit rejects
        // is shown as it is but still counts as unbound.
        val gcashNumber = bean.gcash_number?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.wallet_gcash_not_linked)
        // Always null, so the name view is always hidden.
        val gcashName: CharSequence? = null
        bindGcashCheck(gcashNumber, gcashName, manageGcashMode)

        // For example, GCash bound but face not verified gives 1 of 2, which selects the action
        // title and the ready-count meta text.
        val verifiedCount = (if (gcashBound) 1 else 0) + (if (faceVerified) 1 else 0)
        updateChecksTitle(verifiedCount, 2)

        // Manage mode wins over bound, so a number that looks linked still shows MANAGE after a
        // GCash failure.
        bindCheckPill(
            R.id.tv_check_gcash_status,
            when {
                manageGcashMode -> CheckPill.MANAGE
                gcashBound -> CheckPill.LINKED
                else -> CheckPill.LINK
            }
        )
        bindCheckPill(
            R.id.tv_check_face_status,
            when {
                faceVerified -> CheckPill.VERIFIED
                !gcashBound -> CheckPill.VERIFY_PENDING // GCash not bound yet → face check waits
                else -> CheckPill.VERIFY
            }
        )

        // Hint under the primary button: link GCash first, then face verify; none when both are ready.
        val hint = when {
            !gcashBound -> R.string.wallet_withdraw_hint_link_gcash
            !faceVerified -> R.string.wallet_withdraw_hint_face_verify
            else -> null
        }
        // Hidden when both checks pass.
        setPrimaryHint(hint)
    }

    /**
     * Anything short of total, e.g. 1 of 2, switches the header to the action-required wording.
     */
    private fun updateChecksTitle(verified: Int, total: Int) {
        val allReady = verified >= total
        findViewById<TextView>(R.id.tv_checks_title).setText(
            if (allReady) R.string.wallet_withdraw_checks_title
            else R.string.wallet_withdraw_checks_title_action
        )
        findViewById<TextView>(R.id.tv_checks_meta).text = if (allReady) {
            getString(R.string.wallet_withdraw_checks_meta)
        } else {
            // The meta string is filled with the count of ready checks and the total.
            getString(R.string.wallet_withdraw_checks_meta_ready, verified, total)
        }
    }

    /**
     * withdrawal_fee is the charged fee and fee_amount is the pre-discount fee.
     */
    private fun updateFeeRow(bean: WalletWithdrawPreviewBean) {
        val fee = parseAmountOrZero(bean.withdrawal_fee)
        val origin = parseAmountOrZero(bean.fee_amount)
        val feeValue = findViewById<TextView>(R.id.tv_fee_value)
        feeValue.text = getString(R.string.wallet_withdraw_fee_value, formatPeso(fee))

        val feeOrigin = findViewById<TextView>(R.id.tv_fee_origin)
        // OR-ing the strike flag keeps any other paint flags already set, and setting it again on
        // a refresh changes nothing.
        feeOrigin.paintFlags = feeOrigin.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        feeOrigin.text = getString(R.string.wallet_withdraw_fee_value, formatPeso(origin))
        // The struck-through original shows only for a real discount; for example, fee 0 with
        // origin 15 shows 15 crossed out beside 0.
        val hasDiscount = fee < origin
        feeOrigin.visibility = if (hasDiscount) View.VISIBLE else View.GONE
    }

    /** Fills balance, limit hint, rate, fee note, fee row and checks from the preview. */
    private fun applyPreviewBean(bean: WalletWithdrawPreviewBean) {
        findViewById<TextView>(R.id.tv_available_balance).text = formatUsdFromString(bean.available_balance)
        // The verdict is null here; updateAmountState at the end of this method recomputes the
        // hint with the real verdict.
        updateLimitHint(bean, null)
        findViewById<TextView>(R.id.tv_rate_value).text = getString(
            R.string.wallet_withdraw_rate_value,
            formatRateFromString(bean.exchange_rate)
        )
        // The note uses the undiscounted fee_amount together with the number of free weekly
        // withdrawals.
        findViewById<TextView>(R.id.tv_fee_note).text = getString(
            R.string.wallet_withdraw_fee_note,
            formatPesoFromString(bean.fee_amount),
            bean.free_withdrawal_weekly.toString()
        )
        updateFeeRow(bean)
        updateCheckPills(bean)
        // Runs last so the verdict, chips and button reflect the newly applied preview.
        updateAmountState()
    }

    /** Locks the page for a submit: disabled primary button plus loading view. */
    private fun startSubmit() {
        // The flag is set before the button update, so any updateAmountState run during the
        // request keeps the button locked.
        submitting = true
        KeyboardUtils.setViewKeyboardVisible(amountInput, false)
        updatePrimaryButton(PrimaryAction.SUBMIT, background = false, enabled = false)
        // Shows the loading view for the request.
        getLoadingView()
    }

    /**
     * Called first in both submit callbacks. It clears the lock and recomputes the button from the
     * current state.
     */
    private fun endSubmit() {
        submitting = false
        hideLoading()
        updateAmountState()
    }

    /**
     * Disables long-press, text selection and the selection/insertion action modes
     * on the amount input.
     */
    private fun disableTextSelection(et: EditText) {
        // Long press is blocked as well as the action-mode menus, so no paste menu can be opened.
        et.isLongClickable = false
        et.setTextIsSelectable(false)
        // Returning false from onCreateActionMode cancels the mode, so no cut, copy or paste bar
        // appears for selection or caret handles.
        val blockSelection = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
        et.customSelectionActionModeCallback = blockSelection
        et.customInsertionActionModeCallback = blockSelection
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        amountInput = findViewById(R.id.et_amount)
        disableTextSelection(amountInput)
        // amount guard: rejects input that would leave more than 2 digits after the first '.'
        amountInput.filters = amountInput.filters + InputFilter { source, start, end, dest, dstart, dend ->
            val sub = source.subSequence(start, end).toString()
            // Builds the text as it would read after the edit. For example, "12.3" plus a typed
            // "4" gives "12.34" and is kept (null). A further "5" gives "12.345", three decimals,
            // so "" rejects it. Pasted text goes through the same check.
            val proposed = StringBuilder(dest)
                .replace(dstart, dend, sub)
                .toString()
            // Only the first dot is located, so everything after it, including a second dot,
            // counts toward the two-decimal limit.
            val dotIdx = proposed.indexOf('.')
            if (dotIdx >= 0) {
                val decimalCount = proposed.length - dotIdx - 1
                if (decimalCount > 2) return@InputFilter ""
            }
            null
        }
        limitHintView = findViewById(R.id.tv_limit_hint)
        primaryButton = findViewById(R.id.btn_primary)
        primaryHintView = findViewById(R.id.tv_primary_hint)
        // The four chips map to indices 0 to 3.
        quickChips = listOf(
            findViewById(R.id.tv_quick_5),
            findViewById(R.id.tv_quick_10),
            findViewById(R.id.tv_quick_20),
            findViewById(R.id.tv_quick_max)
        )

        amountInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A user edit drops the chip highlight; a programmatic fill keeps it.
                if (!settingAmountText) selectedQuickIndex = null
                updateAmountState()
            }
        })

        quickChips.forEachIndexed { index, tv ->
            tv.setOnClickListener { selectQuickAmount(index) }
        }

        // click branches by the current primary action
        primaryButton.setOnClickListener { handlePrimaryAction() }

        // GCash pill: opens the GCash page
        findViewById<TextView>(R.id.tv_check_gcash_status).setOnClickListener {
            // Pill taps are ignored during a submit and need a network before navigating.
            if (submitting) return@setOnClickListener
            if (!isNetworkAvailable()) { showNetworkErrorToast(); return@setOnClickListener }
            openGcashPage()
        }
        // Face pill: opens face verification when that is the current primary action
        findViewById<TextView>(R.id.tv_check_face_status).setOnClickListener {
            if (submitting) return@setOnClickListener
            if (!isNetworkAvailable()) { showNetworkErrorToast(); return@setOnClickListener }
            // Without a preview the face pill does nothing, and it opens verification only when
            // that is the resolved action.
            val bean = previewBean ?: return@setOnClickListener
            if (resolvePrimaryAction(bean) == PrimaryAction.FACE_VERIFY) openBodyVerify()
        }

        // First pass with no bean: no verdict, no payout, and the action comes from
        // resolvePrimaryAction(null).
        updateAmountState()
    }

    /** Loads the withdrawal preview; [showLoading] shows the loading view first. */
    private fun fetchPreview(showLoading: Boolean) {
        // onResume passes false for the quiet refresh after returning from another page.
        if (showLoading) getLoadingView()
        disposables.add(
            HttpFacade.getWithArgs(
                "ct/wallet/withdrawals/preview",
                object : SilentCallback<JSONObject>() {
                    // The base callback runs first, then the page-specific handling.
                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        onPreviewFailed(code, msg)
                    }

                    override fun onSuccess(data: JSONObject?, msg: String?) {
                        super.onSuccess(data, msg)
                        onPreviewSuccess(data)
                    }
                }
            )
        )
    }

    private fun onPreviewSuccess(data: JSONObject?) {
        hideLoading()
        // A body that does not parse is treated as failure code -1. That is not code 1, so it
        // either keeps the old values or shows the quote-unavailable state.
        val bean = JsonParser.parseObject(data, WalletWithdrawPreviewBean::class.java)
        if (bean == null) {
            onPreviewFailed(-1, null)
            return
        }
        // A fresh preview clears the pending error and any action override from an earlier submit
        // failure, so the rules decide again from current data.
        previewBean = bean
        pendingErrorMessage = null
        primaryAction = null
        manageGcashMode = false
        hideNetworkError()
        // Undoes the quote-unavailable colours that an earlier failure may have left.
        showReceiveCardNormal()
        // Makes sure the button is showing once a preview exists.
        primaryButton.visibility = View.VISIBLE
        applyPreviewBean(bean)
    }

    /**
     * Preview failure:
     *   - code 1: the message becomes the pending error (toasted), primary button stays tappable
     *   - an earlier preview exists: toast only, page keeps the last values
     *   - otherwise: quote-unavailable state and the network error view
     */
    private fun onPreviewFailed(code: Int, msg: String?) {
        hideLoading()
        when {
            // Code 1 keeps the page interactive but routes every button tap to the message toast
            // (see handlePrimaryAction).
            code == 1 -> {
                pendingErrorMessage = msg
                if (!msg.isNullOrEmpty()) CustomToast(this, msg, 2).show()
                // Grey but enabled, so a tap can repeat the message.
                updatePrimaryButton(PrimaryAction.SUBMIT, background = false, enabled = true)
            }
            previewBean != null -> {
                // Only null falls back to the generic text; an empty message would be toasted as
                // it is.
                val fallback = msg ?: getString(R.string.wallet_network_error_message)
                CustomToast(this, fallback, 2).show()
            }
            else -> {
                // With no preview at all, the quote card shows the unavailable state and the
                // network error view is shown.
                showQuoteUnavailable()
                primaryButton.visibility = View.VISIBLE
                showErrorMessage(msg)
            }
        }
    }

    /** Restores the receive card background, label and value colours after a successful preview. */
    private fun showReceiveCardNormal() {
        // Resets every element that showQuoteUnavailable changes, apart from the texts that
        // applyPreviewBean rewrites.
        findViewById<View>(R.id.rl_receive_card)
            .setBackgroundResource(R.drawable.bg_wallet_receive_card)
        findViewById<TextView>(R.id.tv_receive_label).apply {
            setText(R.string.wallet_withdraw_receive_label)
            setTextColor(getColor(R.color.text_wallet_secondary))
        }
        findViewById<TextView>(R.id.tv_rate_value)
            .setTextColor(getColor(R.color.text_wallet_primary))
        findViewById<TextView>(R.id.tv_total_value)
            .setTextColor(getColor(R.color.text_wallet_primary))
        findViewById<TextView>(R.id.tv_fee_value)
            .setTextColor(getColor(R.color.text_wallet_primary))
    }

    /**
     * Quote unavailable state when no preview could be loaded:
     *   - receive card: error background and error-coloured label
     *   - payout: unavailable text
     *   - rate / total / fee: placeholder text in the estimate-key colour
     *   - tv_fee_origin hidden
     */
    private fun showQuoteUnavailable() {
        // Marks the receive card as unavailable while no preview has loaded.
        findViewById<View>(R.id.rl_receive_card)
            .setBackgroundResource(R.drawable.bg_wallet_quote_error_card)
        findViewById<TextView>(R.id.tv_receive_label).apply {
            setText(R.string.wallet_withdraw_quote_unavailable_label)
            setTextColor(getColor(R.color.text_wallet_amount_error))
        }
        findViewById<TextView>(R.id.tv_payout_php).apply {
            setText(R.string.wallet_withdraw_quote_unavailable_payout)
            setTextColor(getColor(R.color.text_wallet_amount_symbol))
        }
        val placeholder = getString(R.string.wallet_withdraw_quote_unavailable_value)
        val errorColor = getColor(R.color.text_wallet_estimate_key)
        // Rate, total and fee all show the same placeholder and colour.
        listOf(R.id.tv_rate_value, R.id.tv_total_value, R.id.tv_fee_value).forEach { id ->
            findViewById<TextView>(id).apply {
                text = placeholder
                setTextColor(errorColor)
            }
        }
        // Hidden so a stale struck-through fee cannot remain beside the placeholder.
        findViewById<View>(R.id.tv_fee_origin).visibility = View.GONE
    }

    /**
     * Switches the primary action after a submit failure, shows the message and refreshes
     * the checks and the button.
     */
    private fun handleActionRequired(action: PrimaryAction, msg: String?) {
        // The override persists until the next successful preview resets it.
        primaryAction = action
        // Only MANAGE_GCASH turns manage mode on; FACE_VERIFY turns it off.
        manageGcashMode = action == PrimaryAction.MANAGE_GCASH
        showBusinessError(msg)
        // The pills are redrawn only if a preview exists, since they read from it.
        previewBean?.let { updateCheckPills(it) }
        updateAmountState()
    }

    private fun onSubmitSucceeded(data: JSONObject?) {
        // Clears the lock and the loading view first, though the activity finishes below.
        endSubmit()
        val detail = JsonParser.parseObject(data, WalletWithdrawalDetailBean::class.java)
        val tradeNo = detail?.trade_no
        // A missing trade number only gets a generic toast, and the page still closes.
        if (tradeNo.isNullOrEmpty()) {
            CustomToast(this, getString(R.string.wallet_network_error_message), 2).show()
        } else {
            ARouterManager.getInstance()
                .build("/me/wallet_order_detail")
                .withString("trade_no", tradeNo)
                .withTransition(0, 0)
                .navigation(this)
        }
        // Runs in both branches, so a completed submit always leaves this screen.
        finish()
    }

    /**
     * Submit failure: known GCash messages open the rebind dialog; otherwise the code decides
     * between refetching the preview, an action-required mode, or showing the message.
     */
    private fun onSubmitFailed(code: Int, msg: String?) {
        endSubmit()
        // Checked before the code mapping, so a known GCash message wins over any failure code.
        if (WithdrawRules.isKnownGcashError(msg)) {
            showGcashRebindDialog(msg)
            return
        }
        when (WithdrawRules.toSubmitFailure(code)) {
            SubmitFailure.RATE_EXPIRED -> {
                showBusinessError(msg)
                // The user has to submit again after the new rate loads.
                fetchPreview(true)   // refetch the preview for a fresh rate
            }
            SubmitFailure.GCASH_NOT_BOUND -> handleActionRequired(PrimaryAction.MANAGE_GCASH, msg)
            SubmitFailure.FACE_NOT_VERIFIED -> handleActionRequired(PrimaryAction.FACE_VERIFY, msg)
            SubmitFailure.BUSINESS -> showBusinessError(msg)
            SubmitFailure.NETWORK -> showErrorMessage(msg)
        }
    }

    /**
     * Primary button tap: a pending preview error is toasted; otherwise the current action
     * opens the GCash page, face verification, or submits.
     */
    private fun handlePrimaryAction() {
        // Guards run in order: submitting, network, pending preview error, then a present preview.
        if (submitting) return
        if (!isNetworkAvailable()) { showNetworkErrorToast(); return }
        pendingErrorMessage?.let {
            CustomToast(this, it, 2).show()
            return
        }
        // Without a preview there is no action to resolve, so the tap does nothing.
        val bean = previewBean ?: return
        val action = resolvePrimaryAction(bean)
        when (action) {
            PrimaryAction.MANAGE_GCASH -> openGcashPage()
            PrimaryAction.FACE_VERIFY -> openBodyVerify()
            PrimaryAction.SUBMIT -> submitWithdrawal()
        }
    }

    /**
     * GCash bound and not in manage mode → GCash detail page; otherwise → GCash login page.
     */
    private fun openGcashPage() {
        val bean = previewBean
        // For example, a number with no digits goes to login, and manage mode goes to login even
        // with a number; only a bound number outside manage mode opens the detail page.
        val wantsBind = !WithdrawRules.containsDigit(bean?.gcash_number) || manageGcashMode
        val target = if (wantsBind) "/me/g_cash_login"
                     else "/me/g_cash_detail"
        ARouterManager.getInstance()
            .build(target)
            .withTransition(0, 0)
            .navigation(this)
    }

    /**
     * Passes the failure override along with the preview so both feed one decision.
     */
    private fun resolvePrimaryAction(bean: WalletWithdrawPreviewBean?): PrimaryAction =
        WithdrawRules.resolvePrimaryAction(bean, primaryAction)

    /** Amount for the quick chip at [index], or null when it can't be used. */
    private fun quickAmountFor(bean: WalletWithdrawPreviewBean?, index: Int): BigDecimal? =
        WithdrawRules.resolveAmount(bean, index)

    private fun selectQuickAmount(index: Int) {
        // A chip whose amount cannot be used is ignored and the current selection stays.
        val amount = quickAmountFor(previewBean, index) ?: return
        // The index is set before filling, so the afterTextChanged pass keeps it and
        // updateAmountState draws the chip as selected.
        selectedQuickIndex = index
        fillAmountText(toPlainAmount(amount))
    }

    private fun submitWithdrawal() {
        if (submitting) return
        val bean = previewBean ?: return
        // Text that does not parse ends the submit without any message.
        val amount = parseAmount(amountInput.text?.toString()) ?: return
        // A rejected amount returns without a message.
        if (!isAmountValid(amount, bean)) return
        // no rate in the preview → refetch it instead of submitting
        val rate = bean.exchange_rate
        // A missing or empty rate triggers a refetch with loading instead of a submit.
        if (rate.isNullOrEmpty()) {
            fetchPreview(true)
            return
        }

        // The lock is taken only after all the checks above pass.
        startSubmit()

        // The amount goes as a plain decimal string and the rate exactly as the preview gave it.
        disposables.add(
            HttpFacade.postWithArgs(
                "ct/wallet/withdrawals",
                object : SilentCallback<JSONObject>() {
                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        onSubmitFailed(code, msg)
                    }

                    override fun onSuccess(data: JSONObject?, msg: String?) {
                        super.onSuccess(data, msg)
                        onSubmitSucceeded(data)
                    }
                },
                "withdrawal_amount", toPlainAmount(amount),
                "exchange_rate", rate
            )
        )
    }

    private fun isAmountValid(amount: BigDecimal, bean: WalletWithdrawPreviewBean): Boolean =
        WithdrawRules.isAmountValid(amount, bean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        // edge-to-edge: layout under a transparent status bar with dark system bar icons
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added so the
        // transparent statusBarColor takes effect.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = android.graphics.Color.TRANSPARENT

        // top bar sits below the system bars, root is padded above the keyboard
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.rootView)) { v, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            // The layout params are reassigned only when the margin changes, to avoid needless
            // layout requests on repeated inset passes.
            val params = findViewById<View>(R.id.ll_top).layoutParams as ViewGroup.MarginLayoutParams
            if (params.topMargin != top) {
                params.topMargin = top
                findViewById<View>(R.id.ll_top).layoutParams = params
            }
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            // The bottom padding equals the keyboard height and is zero when it is hidden, so the
            // content stays above the keyboard.
            v.setPadding(0, 0, 0, ime.bottom)
            // The insets are returned, not consumed, so children still receive them.
            insets
        }
        // initView must come first because it binds the lateinit views the prefills use. The
        // prefilled amount runs updateAmountState with no preview yet; the fetch comes last.
        initView()
        applyPrefillAmount()
        applyPrefillBalances()
        fetchPreview(true)
    }

    override fun onResume() {
        super.onResume()
        // Returning from verification refetches with the loading view. skipNextResume is cleared
        // too, so a later resume is not skipped.
        if (returnedFromBodyVerify) {
            returnedFromBodyVerify = false
            skipNextResume = false
            fetchPreview(true)
            return
        }
        // the first resume follows onCreate, which already loads the preview
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        // Other returns, such as from the GCash pages, refresh the preview quietly.
        fetchPreview(false)
    }

    /** Shows the balance text and GCash number passed by the caller until the preview arrives. */
    private fun applyPrefillBalances() {
        // Prefills are shown only when non-empty; the preview overwrites the balance once it
        // arrives.
        intent?.getStringExtra("prefill_balance_text")
            ?.takeIf { it.isNotEmpty() }
            ?.let { findViewById<TextView>(R.id.tv_available_balance).text = it }
        intent?.getStringExtra("prefill_gcash_number")
            ?.takeIf { it.isNotEmpty() }
            ?.let { findViewById<TextView>(R.id.tv_check_gcash_number).text = it }
    }

    override fun onDestroy() {
        // Pending requests are disposed before the base teardown.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from face verification sets the flag; a cancel leads to the quiet
        // refresh on resume.
        if (requestCode == REQ_BODY && resultCode == Activity.RESULT_OK) {
            returnedFromBodyVerify = true
            faceVerifiedOnReturn = true
        }
    }

    companion object {
        /**
         * Request code used by openBodyVerify and matched in onActivityResult.
         */
        private const val REQ_BODY = 3878
    }
}
