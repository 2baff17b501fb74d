/*
 * Draws textures through the gl object, skipping null textures, and can pick one of count equal
 * tiles by splitting the texture along its width or its height. drawTextureTile and
 * drawTextureTileFlip fill in defaults and forward to drawTextureTileFlipBoth. That method can
 * also draw a partial fill bar, move the target in by an inset, and clip the draw to another
 * region while scaling the source region to match. getWidth and getHeight return texture.f() and
 * texture.g(), or 0 for null, and the tile math builds on them.
 */
package com.game.app.util;

/**
 * Helpers for drawing textures, including tiled and clipped drawing.
 */
public final class SpriteUtils {

    public static float getWidth(org.loon.framework.android.game.b.b.c.p texture) {
        return texture == null ? 0f : texture.f();
    }

    /**
     * An odd difference puts one extra space on the left first, then padding / 2 spaces go on each
     * side, e.g. ("ab", 5) gives "  ab ".
     */
    public static String padCenter(String in, int width) {
        int len = in.length();
        int padding = width - len;
        boolean isOdd = (padding % 2 != 0);
        if (isOdd) {
            in = " " + in;
        }
        int n = padding / 2;
        for (int k = 0; k < n; k++) {
            in = " " + in + " ";
        }
        return in;
    }

    /**
     * Passes 0, texture.f() and texture.g() into the slots that drawTextureTransformed names
     * srcLeft, srcRight and srcHeight.
     */
    public static void drawTexture(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p texture, float x, float y, float width, float height) {
        if (texture != null) {
            gl.a(texture, x, y, width, height, 0f, texture.f(), texture.g());
        }
    }

    public static void drawTextureTransformed(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p tex, float x, float y, float width,
            float height, float srcLeft, float srcRight, float srcHeight) {
        if (tex != null) {
            gl.a(tex, x, y, width, height, srcLeft, srcRight, srcHeight);
        }
    }

    public static void drawTextureInRect(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p texture, org.loon.framework.android.game.b.a.c rect) {
        if (texture != null)
            gl.a(texture, rect);
    }

    /**
     * The source region is built from 0, 0, texture.f() and texture.g(), and alpha is passed
     * through unchanged.
     */
    public static void drawTextureWithRect(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p texture, org.loon.framework.android.game.b.a.c rect, int alpha) {
        if (texture != null)
            gl.a(texture, rect, new org.loon.framework.android.game.b.a.c(0, 0, texture.f(), texture.g()), alpha);
    }

    public static void drawTextureTile(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p texture, org.loon.framework.android.game.b.a.c rect, int count, int index, float inset,
            org.loon.framework.android.game.b.a.c clip) {
        drawTextureTileFlip(gl, texture, rect, count, index, inset, clip, true);
    }

    public static void drawTextureTileFlip(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p texture, org.loon.framework.android.game.b.a.c rect, int count, int index, float inset,
            org.loon.framework.android.game.b.a.c clip, boolean horizontal) {
        drawTextureTileFlipBoth(gl, texture, rect, count, index, inset, clip, horizontal, false);
    }

    public static void drawTextureTileFlipBoth(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p texture, org.loon.framework.android.game.b.a.c rect, int count, int index, float inset,
            org.loon.framework.android.game.b.a.c clip, boolean horizontal, boolean asBar) {
        if (texture != null) {
            // Each tile spans getWidth / count, e.g. a 120-wide texture with count 4 and index 2
            // uses 60 to 90. A count of 0 makes the float division give infinity.
            float tileWidth = getWidth(texture) / count;
            float tileHeight = getHeight(texture) / count;
            org.loon.framework.android.game.b.a.c sr = new org.loon.framework.android.game.b.a.c(tileWidth * index, 0, tileWidth * (index + 1), texture.g());
            // When horizontal is false, the same split runs along the height instead.
            if (!horizontal) {
                sr = new org.loon.framework.android.game.b.a.c(0, tileHeight * index, texture.f(), tileHeight * (index + 1));
            }
            // As a bar, index / count sets a fill fraction measured from the texture's start, e.g.
            // index 3 of count 4 gives 0.75, and index 0 draws nothing. rect.c or rect.d is called
            // on the caller's rect with the scaled size before dest is built from it.
            if (asBar) {
                if (index == 0) {
                    return;
                }
                float fraction = index / (float) count;
                float dw = texture.f() * fraction;
                float dh = texture.g() * fraction;
                sr = new org.loon.framework.android.game.b.a.c(0, 0, dw, texture.g());
                if (!horizontal) {
                    sr = new org.loon.framework.android.game.b.a.c(0, 0, texture.f(), dh);
                    rect.c(fraction * rect.h());
                } else {
                    rect.d(fraction * rect.i());
                }
            }
            // dest moves in by inset on each side, e.g. an inset of 2 shifts it by 2 and shrinks
            // each size by 4.
            org.loon.framework.android.game.b.a.c dest = new org.loon.framework.android.game.b.a.c(rect.f + inset, rect.g + inset, rect.i() - 2f * inset, rect.h()
                    - 2f * inset);
            if (clip != null) {
                // Nothing is drawn unless clip.b(rect) is true.
                if (clip.b(rect)) {
                    org.loon.framework.android.game.b.a.c clipped = clip.c(rect);
                    // When clipped differs from rect, the source is cut in proportion. factorX is
                    // dest.i() over the source span sr.i() - sr.f, so with dest.i() 100, a span of
                    // 50 and clipped.f 20 past dest.f, left is 10 source units before sr.f is
                    // added.
                    if (!clipped.equals(rect)) {
                        float factorX = dest.i() / (sr.i() - sr.f);
                        float factorY = dest.h() / (sr.h() - sr.g);
                        float srcWidth = (sr.i() - sr.f);
                        float left = (clipped.f - dest.f) / factorX;
                        float top = (clipped.g - dest.g) / factorY;
                        float right = left + srcWidth * (clipped.i() / dest.i()) + sr.f;
                        float bottom = sr.g + (clipped.h() / dest.h() * (sr.h() - sr.g) + top);
                        sr = new org.loon.framework.android.game.b.a.c(left + sr.f, top + sr.g, right, bottom);
                    }
                    // The clipped region, not dest, is the draw target here.
                    gl.a(texture, clipped, sr);
                }
            } else
                gl.a(texture, dest, sr);
        }
    }

    /**
     * Chooses the tile the same way as drawTextureTileFlipBoth but with no inset, bar or clip, and
     * trans goes straight to gl.a.
     */
    public static void drawTextureTileSimple(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p texture, org.loon.framework.android.game.b.a.c rect, int count, int index,
            boolean horizontal, int trans) {
        if (texture != null) {
            float tileWidth = getWidth(texture) / count;
            float tileHeight = getHeight(texture) / count;
            org.loon.framework.android.game.b.a.c sr = new org.loon.framework.android.game.b.a.c(tileWidth * index, 0, tileWidth * (index + 1), texture.g());
            if (!horizontal) {
                sr = new org.loon.framework.android.game.b.a.c(0, tileHeight * index, texture.f(), tileHeight * (index + 1));
            }
            gl.a(texture, rect, sr, trans);
        }
    }

    public static float getHeight(org.loon.framework.android.game.b.b.c.p texture) {
        return texture == null ? 0f : texture.g();
    }

    /**
     * A non-null texture with zero height yields infinity or NaN from float division rather than
     * an exception.
     */
    public static float getAspectRatio(org.loon.framework.android.game.b.b.c.p texture) {
        return texture == null ? 0f : getWidth(texture) / getHeight(texture);
    }
}
