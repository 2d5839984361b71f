/*
 * Decides whether state captured earlier for a message still matches the current page. It compares
 * the captured and current session scope and conversation, then either the legacy list values or
 * the page session tokens, depending on the scope's mode. isCurrent also requires the captured and
 * current message identities to be equal, then defers to isContextCurrent. A null captured scope
 * or identity yields false.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import androidx.annotation.Nullable;

import io.rong.imkit.utils.im.ImPageSessionToken;

import java.util.Objects;

public final class ExpansionReconcileGuard {
    private ExpansionReconcileGuard() {}

    /**
     * Returns false at the first mismatch among the scope, the captured generation, the
     * conversation type and target, and the identity's own conversation type and target measured
     * against the current ones. Only when all of these pass does the scope's mode choose the final
     * check.
     */
    public static boolean isContextCurrent(
            @Nullable ExpansionSessionScope capturedScope,
            @Nullable ExpansionSessionScope currentScope,
            @Nullable ImPageSessionToken capturedToken,
            @Nullable ImPageSessionToken currentToken,
            boolean currentNewerPointProven,
            @Nullable MessageIdentity identity,
            int capturedConversationType,
            @Nullable String capturedTargetId,
            int currentConversationType,
            @Nullable String currentTargetId,
            @Nullable String legacyCapturedListUid,
            long legacyCapturedTimeMs,
            long legacyCurrentTimeMs,
            long capturedLegacyGeneration) {
        if (capturedScope == null
                || !capturedScope.equals(currentScope)
                || capturedLegacyGeneration != legacyCurrentTimeMs
                || identity == null
                || capturedConversationType != currentConversationType
                || !Objects.equals(capturedTargetId, currentTargetId)
                || identity.getConversationType() != currentConversationType
                || !Objects.equals(identity.getTargetId(), nonNull(currentTargetId))) {
            return false;
        }
        // Legacy scopes are settled by the scope's own matchesLegacy on the captured list uid and
        // time; tokens are not consulted in this branch.
        if (capturedScope.getMode() == ExpansionSessionScope.Mode.LEGACY) {
            return capturedScope.matchesLegacy(legacyCapturedListUid, legacyCapturedTimeMs);
        }
        // Outside legacy mode, the captured and current tokens must be equal (two nulls count as
        // equal), and the scope must accept the current token along with the newer-point flag.
        return Objects.equals(capturedToken, currentToken)
                && capturedScope.matchesV2Token(currentToken, currentNewerPointProven);
    }

    public static boolean isCurrent(
            @Nullable ExpansionSessionScope capturedScope,
            @Nullable ExpansionSessionScope currentScope,
            @Nullable ImPageSessionToken capturedToken,
            @Nullable ImPageSessionToken currentToken,
            boolean currentNewerPointProven,
            @Nullable MessageIdentity capturedIdentity,
            @Nullable MessageIdentity currentIdentity,
            int capturedConversationType,
            @Nullable String capturedTargetId,
            int currentConversationType,
            @Nullable String currentTargetId,
            @Nullable String legacyCapturedListUid,
            long legacyCapturedTimeMs,
            long legacyCurrentTimeMs,
            long capturedLegacyGeneration) {
        // Identity equality is checked here. The captured identity is then passed on as the one
        // whose conversation type and target are compared.
        return capturedIdentity != null
                && capturedIdentity.equals(currentIdentity)
                && isContextCurrent(
                        capturedScope,
                        currentScope,
                        capturedToken,
                        currentToken,
                        currentNewerPointProven,
                        capturedIdentity,
                        capturedConversationType,
                        capturedTargetId,
                        currentConversationType,
                        currentTargetId,
                        legacyCapturedListUid,
                        legacyCapturedTimeMs,
                        legacyCurrentTimeMs,
                        capturedLegacyGeneration);
    }

    /**
     * Maps null to an empty string so Objects.equals compares the identity's target with a
     * non-null value.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
