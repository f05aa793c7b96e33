package com.norlarex.orderconfirmation.anim.interpolator;

import android.animation.TimeInterpolator;

/**
 * Sinusoidal easing curves for animators. Each curve maps the elapsed fraction 0..1 to a progress
 * 0..1, starting at 0 and ending at exactly 1.
 */
public class SinusoidalInterpolator {

    /**
     * Slow at both ends and fastest in the middle: half a cosine wave, 0.5 * (1 - cos(PI * t)).
     * For example 0.25 gives about 0.146, 0.5 gives 0.5 and 0.75 gives about 0.854.
     */
    public TimeInterpolator easeInOut() {
        return input -> (float) (0.5 * (1 - Math.cos(Math.PI * input)));
    }
}
