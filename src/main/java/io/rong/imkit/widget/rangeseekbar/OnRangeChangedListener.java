/*
 * Start and stop calls bracket one drag of a thumb, and onRangeChanged reports the left and right
 * values as they change.
 */
package io.rong.imkit.widget.rangeseekbar;

/** Told when the range bar's thumbs move. */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
