/*
 * Abstracts the elapsed-realtime reading so callers can swap the time source.
 */
package io.rong.imkit.utils.im;

public interface ImClock {
    long elapsedRealtime();
}
