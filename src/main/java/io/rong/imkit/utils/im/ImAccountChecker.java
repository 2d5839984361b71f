/*
 * Stateless rules that decide whether the connected IM account fits a requested model and
 * conversation target, and which IM id a model should expect. check applies its tests in a fixed
 * order, so the earliest test that matches decides the result.
 */
package io.rong.imkit.utils.im;

public final class ImAccountChecker {
    public static final String ENTRY_CONVERSATION_INIT = "conversation_init";

    private ImAccountChecker() {}

    public static ImAccountCheckResult check(
            String modelId,
            String actualImId,
            String targetId,
            String conversationType,
            ImAccountSwitchState state) {
        if (isEmpty(modelId)) {
            return ImAccountCheckResult.MISSING_MODEL_ID;
        }
        if (isSpecialModel(modelId)) {
            return isSpecialConversationTarget(targetId)
                    ? ImAccountCheckResult.PASS
                    : ImAccountCheckResult.SPECIAL_CONVERSATION_UNSUPPORTED;
        }
        // A switch in progress to this same model takes priority over the id comparison. With
        // modelId "7", a failed switch to "7" yields SWITCH_FAILED even when actualImId is already
        // "7".
        if (state != null
                && state.isSwitching()
                && modelId.equals(state.getTargetModelId())) {
            return state.isFailed()
                    ? ImAccountCheckResult.SWITCH_FAILED
                    : ImAccountCheckResult.SWITCHING;
        }
        if (modelId.equals(actualImId)) {
            return ImAccountCheckResult.PASS;
        }
        return ImAccountCheckResult.IM_ID_MISMATCH;
    }

    public static boolean isSpecialConversationTarget(String targetId) {
        return !isEmpty(targetId)
                && ("00000000-0000-0000-0000-000000000001".equals(targetId)
                        || "00000000-0000-0000-0000-000000000001".equals(targetId));
    }

    private static boolean isSpecialModel(String modelId) {
        return "0".equals(modelId) || "101".equals(modelId);
    }

    public static String resolveExpectedImId(String modelId, String targetId) {
        if (isEmpty(modelId)) {
            return "";
        }
        if (isSpecialModel(modelId)) {
            // The two special models expect id "0" only for a special target; any other target
            // gets an empty string, as does an empty modelId.
            return isSpecialConversationTarget(targetId) ? "0" : "";
        }
        return modelId;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
