/*
 * Shapes an animation's progress with half a sine wave: input 0.5 gives 1, while inputs 0 and 1
 * both give essentially 0.
 */
package anim;

import android.animation.TimeInterpolator;

/** Goes out and back within one cycle (0 → 1 → 0), so a repeated animation pulses smoothly. */
public class PulseInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(Math.PI * input);
    }
}
