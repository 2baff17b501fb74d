package com.game.app.util;

/**
 * Motion effect utilities for sway animation and bounce easing.
 * 
 * <p>Lookup tables provide predefined motion cycles (9-frame sway loop, 11-frame
 * bounce curve) for layering on sprite positions.
 * 
 * <ul>
 *   <li>Apply sway: {@link #applySway} offsets the rectangle by a fraction of its size.</li>
 *   <li>Apply bounce: {@link #applyBounce} modifies Y position vertically.</li>
 * </ul>
 */
public final class MotionEffects {
    public static int cycleLength = 100;
    public static int bounceCycle = 80;
    public static float swayScale = 0.1f;
    public static float bounceScale = 0.2f;

    private static final float[][] swayOffsets = {
        {0, -0.25f}, {-0.25f, -0.5f}, {-0.5f, -0.75f}, {-0.75f, -1},
        {-1, -0.75f}, {-0.75f, -0.5f}, {-0.5f, -0.25f}, {-0.25f, 0}, {0, 0}
    };

    private static final float[] bounceCurve = {
        0, 0.02f, 0.05f, 0.08f, 0.12f, 0.15f, 0.12f, 0.08f, 0.05f, 0.02f, 0
    };

    public static void applySway(org.loon.framework.android.game.b.a.c rect, int step) {
        float scale = swayScale;
        // step must be non-negative, since a negative remainder would index the table below zero.
        // Only positions 0..8 of each 100-step cycle move the rect.
        int pos = step % cycleLength;
        if (pos < swayOffsets.length) {
            float width = rect.i();
            float height = rect.h();
            // For a 100 by 50 rect at pos 3, rect.a gets -7.5 and -5.
            rect.a((width * scale) * swayOffsets[pos][0],
                (height * scale) * swayOffsets[pos][1]);
        }
    }

    public static void applyBounce(org.loon.framework.android.game.b.a.c rect, int step) {
        float scale = bounceScale;
        int pos = step % bounceCycle;
        if (pos < bounceCurve.length) {
            // Peaks at pos 5, where a 50-high rect gets 50 * 0.2 * 0.15 = 1.5 subtracted from g.
            // Positions 11..79 leave it alone.
            float dist = rect.h() * scale * bounceCurve[pos];
            rect.b(rect.g - dist);
        }
    }
}
