/*
 * Scales a stored region and base offset by a pair of factors. applyScale multiplies the origin's
 * f, g, a and b and the fields baseX and baseY by sx and sy. getRegion returns null until
 * applyScale has run with a non-null origin. The constructor sets baseY to 0.
 */
package com.game.sprite.action;

import org.loon.framework.android.game.b.a.c;

public final class Placement {
    public boolean enabled = false;
    private c origin;
    private c region;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    private float baseX = 0.0f;
    private float baseY = 0.0f;
    public float scaleX = 0.0f;
    public float scaleY = 0.0f;

    public Placement(c region, int baseX) {
        this.enabled = true;
        this.origin = region;
        this.baseX = baseX;
        this.baseY = 0.0f;
    }

    public final c getRegion() {
        return this.region;
    }

    public final void applyScale(float sx, float sy) {
        if (this.origin != null) {
            this.region = new c(this.origin.f * sx, this.origin.g * sy, this.origin.a * sx, this.origin.b * sy);
        }
        this.offsetX = this.baseX * sx;
        this.offsetY = this.baseY * sy;
    }
}
