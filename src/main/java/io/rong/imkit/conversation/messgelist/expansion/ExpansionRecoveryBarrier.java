/*
 * Tracks a list generation counter and an incremental scan cursor over the message list while
 * recovery is active. Every list change bumps the generation. A caller asks nextScanIndex for the
 * next index, then calls markScanIndexScheduled with it, and the cursor advances only if no change
 * happened in between. Nothing here is synchronized.
 */
package io.rong.imkit.conversation.messgelist.expansion;

import androidx.annotation.Nullable;

public final class ExpansionRecoveryBarrier {
    private boolean active;
    private long listGeneration;
    private long scanGeneration = -1L;
    private int scanCursor;

    public void activate() {
        active = true;
        restartScan();
    }

    /**
     * Bumps the generation even when deactivating, so anything holding the old generation sees it
     * as outdated.
     */
    public void clear() {
        active = false;
        listGeneration++;
        scanGeneration = -1L;
        scanCursor = 0;
    }

    public boolean isActive() {
        return active;
    }

    public long getListGeneration() {
        return listGeneration;
    }

    int getScanCursor() {
        return scanCursor;
    }

    public boolean shouldValidate(@Nullable MessageIdentity identity) {
        return active && identity != null;
    }

    public int nextScanIndex(int messageCount) {
        if (!active) {
            return -1;
        }
        // A generation change since the last scan restarts the scan from index 0.
        if (scanGeneration != listGeneration) {
            scanGeneration = listGeneration;
            scanCursor = 0;
        }
        int safeCount = Math.max(0, messageCount);
        // A negative count is treated as empty, so it returns -1.
        if (scanCursor >= safeCount) {
            return -1;
        }
        return scanCursor;
    }

    public void markScanIndexScheduled(int scheduledIndex) {
        // Stale or repeated calls, or an index other than the current cursor, leave the cursor
        // unchanged.
        if (active && scanGeneration == listGeneration && scanCursor == scheduledIndex) {
            scanCursor++;
        }
    }

    public void onListChanged() {
        listGeneration++;
        if (active) {
            scanGeneration = listGeneration;
            scanCursor = 0;
        }
    }

    public void onMessageAdded(int addedIndex, int addedCount, boolean chronologicalNewest) {
        int safeCount = Math.max(0, addedCount);
        int safeIndex = Math.max(0, Math.min(addedIndex, safeCount));
        listGeneration++;
        if (!active) {
            return;
        }
        scanGeneration = listGeneration;
        // Inserts that are not the newest messages restart the scan from index 0.
        if (!chronologicalNewest) {
            scanCursor = 0;
            return;
        }
        // If the cursor had already reached addedCount, it moves to addedCount + 1. Otherwise an
        // insert before the cursor shifts it by one so it keeps pointing at the same message; for
        // example, cursor 3 with an insert at 1 becomes 4.
        if (scanCursor >= safeCount) {
            scanCursor = safeCount + 1;
        } else if (safeIndex < scanCursor) {
            scanCursor++;
        }
    }

    private void restartScan() {
        listGeneration++;
        scanGeneration = listGeneration;
        scanCursor = 0;
    }
}
