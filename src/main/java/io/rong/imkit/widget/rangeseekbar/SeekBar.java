/*
 * Holds one thumb's clamped progress and its visibility for the owning RangeSeekBar. When
 * visibility changes, it asks the owner to redraw.
 */
package io.rong.imkit.widget.rangeseekbar;

/** One thumb of a RangeSeekBar: where it is (0-100) and whether it shows. */
public class SeekBar {
    private final RangeSeekBar owner;
    private float progress;
    private boolean visible = true;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Clamps the value into RangeSeekBar.MIN..MAX, so an out-of-range value is stored as the
     * nearer bound.
     */
    void setProgress(float progress) {
        this.progress = Math.max(RangeSeekBar.MIN, Math.min(RangeSeekBar.MAX, progress));
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        owner.invalidate();
    }
}
