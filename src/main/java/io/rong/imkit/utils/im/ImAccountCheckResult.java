/*
 * Possible verdicts returned by ImAccountChecker.check for a model and IM account.
 */
package io.rong.imkit.utils.im;

public enum ImAccountCheckResult {
    PASS,
    MISSING_MODEL_ID,
    SWITCHING,
    SWITCH_FAILED,
    IM_ID_MISMATCH,
    SPECIAL_CONVERSATION_UNSUPPORTED
}
