/*
 * Single shared holder for the current snapshot; readers such as ImSendGuard get whichever
 * snapshot was published last.
 */
package io.rong.imkit.utils.im;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 保存并发布当前会话快照，线程安全。
 */
public final class ImSessionSnapshotPublisher {

    @NonNull
    private final AtomicReference<ImSessionSnapshot> snapshotReference;

    public ImSessionSnapshotPublisher(@NonNull ImSessionSnapshot initialSnapshot) {
        // A null initial snapshot is replaced by an idle one, and publish refuses null, so
        // getPublishedSnapshot never returns null.
        snapshotReference = new AtomicReference<>(initialSnapshot == null ? ImSessionSnapshot.idle(0L) : initialSnapshot);
    }

    @NonNull
    public ImSessionSnapshot getPublishedSnapshot() {
        return snapshotReference.get();
    }

    public void publish(@NonNull ImSessionSnapshot snapshot) {
        if (snapshot == null) {
            throw new IllegalArgumentException("snapshot == null");
        }
        snapshotReference.set(snapshot);
    }
}
