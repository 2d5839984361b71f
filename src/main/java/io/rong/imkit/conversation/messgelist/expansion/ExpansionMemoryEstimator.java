/*
 * Produces rough byte estimates for the data carried by an expansion event. estimateEvent adds a
 * fixed identity overhead, the three identity strings, the value map and two key collections. Each
 * part adds a container overhead, a per-entry overhead and the cost of each string, and null parts
 * still count their overhead.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;

public final class ExpansionMemoryEstimator {
    private static final long MAP_OVERHEAD_BYTES = 96L;
    private static final long ENTRY_OVERHEAD_BYTES = 72L;
    private static final long STRING_OVERHEAD_BYTES = 40L;
    private static final long IDENTITY_OVERHEAD_BYTES = 128L;

    private ExpansionMemoryEstimator() {}

    public static long estimateEvent(@Nullable MessageIdentity identity,
                                     @Nullable Map<String, String> values,
                                     @Nullable Collection<String> invalidatedExtensionKeys,
                                     @Nullable Collection<String> batchFieldKeys) {
        // A null identity still costs this overhead; its three strings are added only when the
        // identity is present.
        long bytes = IDENTITY_OVERHEAD_BYTES;
        if (identity != null) {
            bytes += estimateString(identity.getChannelId())
                    + estimateString(identity.getTargetId())
                    + estimateString(identity.getMessageUid());
        }
        bytes += estimateMap(values);
        bytes += estimateStrings(invalidatedExtensionKeys);
        bytes += estimateStrings(batchFieldKeys);
        return Math.max(256L, bytes);
    }

    public static long estimateMap(@Nullable Map<String, String> values) {
        // Each entry costs its entry overhead plus both strings. For example, one entry "k" -> "v"
        // gives 96 + 72 + 41 + 41 = 250.
        long bytes = MAP_OVERHEAD_BYTES;
        if (values == null) {
            return bytes;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            bytes += ENTRY_OVERHEAD_BYTES
                    + estimateString(entry.getKey())
                    + estimateString(entry.getValue());
        }
        return bytes;
    }

    private static long estimateStrings(@Nullable Collection<String> values) {
        // Reuses the map overhead for any collection, so a null or empty collection still counts
        // 96 bytes.
        long bytes = MAP_OVERHEAD_BYTES;
        if (values == null) {
            return bytes;
        }
        for (String value : values) {
            bytes += ENTRY_OVERHEAD_BYTES + estimateString(value);
        }
        return bytes;
    }

    /**
     * Counts the UTF-8 encoded length one char at a time and adds a fixed per-string overhead; a
     * null string costs only that overhead.
     */
    private static long estimateString(@Nullable String value) {
        if (value == null) {
            return STRING_OVERHEAD_BYTES;
        }
        long utf8Bytes = 0L;
        for (int i = 0; i < value.length(); i++) {
            char character = value.charAt(i);
            if (character <= 0x7F) {
                utf8Bytes += 1L;
            } else if (character <= 0x7FF) {
                utf8Bytes += 2L;
            } else if (Character.isHighSurrogate(character)
                    && i + 1 < value.length()
                    && Character.isLowSurrogate(value.charAt(i + 1))) {
                utf8Bytes += 4L;
                i++;
            } else {
                utf8Bytes += 3L;
            }
        }
        return utf8Bytes + STRING_OVERHEAD_BYTES;
    }
}
