/*
 * Gives the scale from source to target size: source 200x100 into 100x100 gives 1 when fillTarget
 * (larger ratio), else 0.5.
 */
package com.norlarex.orderconfirmation.utils;

public final class Ratio {

    private Ratio() {}

    public static float calculate(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight,
            boolean fillTarget) {

        return fillTarget ? Math.max(targetWidth / sourceWidth, targetHeight / sourceHeight)
                : Math.min(targetWidth / sourceWidth, targetHeight / sourceHeight);
    }
}
