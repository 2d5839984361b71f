package com.evroren.texting.me.wallet.util

import com.evroren.texting.me.wallet.bean.WalletWithdrawPreviewBean
import money.parseAmount
import money.parseAmountOrZero
import java.math.BigDecimal

/**
 * Withdraw-flow rules, kept pure (BigDecimal/collection/String only, no Android types).
 */
internal object WithdrawRules {

    /** Outcome of [checkAmount]. */
    enum class AmountVerdict { VALID, EMPTY, OUT_OF_RANGE, INSUFFICIENT_BALANCE }

    /** Action the single primary button should trigger. */
    enum class PrimaryAction { SUBMIT, MANAGE_GCASH, FACE_VERIFY }

    /** What a failed withdraw submission means, so the UI can pick a recovery action. */
    enum class SubmitFailure { RATE_EXPIRED, GCASH_NOT_BOUND, FACE_NOT_VERIFIED, BUSINESS, NETWORK }

    /** Quick-amount chip values, by chip index. */
    @JvmField
    val amountPresets: List<BigDecimal> =
        listOf(BigDecimal("5"), BigDecimal("10"), BigDecimal("20"))

    /** Known GCash account error messages, matched case-insensitively. */
    private val gcashErrorMessages: List<String> = listOf(
        "Invalid GCash account format. Please try again.",
        "Failed to bind GCash account. Please try again later.",
    )

    /** Whether the trimmed [message] is one of the known GCash account errors. Null is not. */
    @JvmStatic
    fun isKnownGcashError(message: String?): Boolean {
        val candidate = message?.trim() ?: return false
        // The whole trimmed message must match. A known message embedded in longer text does not
        // match.
        return gcashErrorMessages.any { known -> known.equals(candidate, ignoreCase = true) }
    }

    /** Maps a withdraw-submit error code to the failure kind the UI recovers from. */
    @JvmStatic
    fun toSubmitFailure(code: Int): SubmitFailure = when (code) {
        // Any code not listed falls through to BUSINESS.
        31009 -> SubmitFailure.RATE_EXPIRED
        31010 -> SubmitFailure.GCASH_NOT_BOUND
        31013 -> SubmitFailure.FACE_NOT_VERIFIED
        // 9994 and 9998 are both treated as NETWORK.
        9994,
        9998 -> SubmitFailure.NETWORK
        else -> SubmitFailure.BUSINESS
    }

    /** True when [text] contains at least one digit. */
    @JvmStatic
    fun containsDigit(text: String?): Boolean = text?.any { it.isDigit() } ?: false

    /** Checks [amount] against the preview's withdrawal min/max and available balance. */
    @JvmStatic
    fun checkAmount(amount: BigDecimal, preview: WalletWithdrawPreviewBean): AmountVerdict {
        // Zero or negative counts as EMPTY rather than OUT_OF_RANGE.
        if (amount.signum() <= 0) return AmountVerdict.EMPTY
        // When parseAmount gives null for a limit, that bound is not enforced.
        val min = parseAmount(preview.withdrawal_min)
        val max = parseAmount(preview.withdrawal_max)
        // Range is checked before balance, so an amount failing both reports OUT_OF_RANGE.
        if (min != null && amount < min) return AmountVerdict.OUT_OF_RANGE
        if (max != null && amount > max) return AmountVerdict.OUT_OF_RANGE
        // A known available_balance caps the amount.
        val balance = parseAmount(preview.available_balance)
        if (balance != null && amount > balance) return AmountVerdict.INSUFFICIENT_BALANCE
        return AmountVerdict.VALID
    }

    /** True when [amount] passes [checkAmount]. */
    @JvmStatic
    fun isAmountValid(amount: BigDecimal, preview: WalletWithdrawPreviewBean): Boolean =
        checkAmount(amount, preview) == AmountVerdict.VALID

    /**
     * Whether the amount chosen by quick-amount chip [selectedQuick] may be withdrawn from
     * [preview]: it must be positive and not above withdrawal_max when one is set.
     */
    @JvmStatic
    fun canWithdraw(preview: WalletWithdrawPreviewBean?, selectedQuick: Int): Boolean {
        // Only positivity and withdrawal_max are checked here. withdrawal_min and balance are
        // checked only in checkAmount.
        preview ?: return false
        val amount = resolveAmount(preview, selectedQuick) ?: return false
        if (amount.signum() <= 0) return false
        val max = parseAmount(preview.withdrawal_max) ?: return true
        return amount <= max
    }

    /** Largest amount selectable via the MAX chip: the available balance, capped at withdrawal_max when set. */
    @JvmStatic
    fun maxWithdrawable(preview: WalletWithdrawPreviewBean): BigDecimal {
        // A missing or unparseable balance becomes zero, so MAX resolves to 0 and canWithdraw
        // rejects it.
        val balance = parseAmountOrZero(preview.available_balance)
        val max = parseAmount(preview.withdrawal_max) ?: return balance
        // For example, balance 30 with max 20 gives 20, and balance 12 with max 20 gives 12.
        return if (balance >= max) max else balance
    }

    /** Decides which action the single primary button triggers: GCash first, face second. */
    @JvmStatic
    fun resolvePrimaryAction(binding: WalletWithdrawPreviewBean?, override: PrimaryAction?): PrimaryAction {
        // A non-null override wins regardless of binding state.
        if (override != null) return override
        if (binding != null) {
            // A GCash number without any digit counts as unbound. A null binding skips both checks
            // and yields SUBMIT.
            if (!containsDigit(binding.gcash_number)) return PrimaryAction.MANAGE_GCASH
            if (!binding.isLiveness_verified) return PrimaryAction.FACE_VERIFY
        }
        return PrimaryAction.SUBMIT
    }

    /**
     * Resolves the amount selected by a quick-amount chip, or null when none applies.
     * Index 3 is the MAX chip and resolves to [maxWithdrawable]; other indexes pick from
     * [amountPresets].
     */
    @JvmStatic
    fun resolveAmount(preview: WalletWithdrawPreviewBean?, selectedQuick: Int): BigDecimal? = when (selectedQuick) {
        // A null preview makes MAX resolve to null. Indexes other than 0..2 and 3 also yield null.
        3 -> preview?.let { maxWithdrawable(it) }
        else -> amountPresets.getOrNull(selectedQuick)
    }
}
