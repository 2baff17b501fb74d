package com.game.app.util;

/**
 * Helpers for drawing textures, including tiled and clipped drawing.
 */
public final class SpriteUtils {

    public static float getWidth(org.loon.framework.android.game.b.b.c.p T) {
        return T == null ? 0f : T.f();
    }

    public static String padCenter(String in, int t) {
        int len = in.length();
        int i = t - len;
        boolean isOdd = (i % 2 != 0);
        if (isOdd) {
            in = " " + in;
        }
        int n = i / 2;
        for (int k = 0; k < n; k++) {
            in = " " + in + " ";
        }
        return in;
    }

    public static void drawTexture(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p T, float x, float y, float rotation, float opacity) {
        if (T != null) {
            gl.a(T, x, y, rotation, opacity, 0f, T.f(), T.g());
        }
    }

    public static void drawTextureTransformed(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p tex, float x, float y, float rotation,
            float width, float height, float srcWidth, float srcHeight) {
        if (tex != null) {
            gl.a(tex, x, y, rotation, width, height, srcWidth, srcHeight);
        }
    }

    public static void drawTextureInRect(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p T, org.loon.framework.android.game.b.a.c rect) {
        if (T != null)
            gl.a(T, rect);
    }

    public static void drawTextureWithRect(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p gLTexturePackerSprite, org.loon.framework.android.game.b.a.c rect, int alpha) {
        if (gLTexturePackerSprite != null)
            gl.a(gLTexturePackerSprite, rect, new org.loon.framework.android.game.b.a.c(0, 0, gLTexturePackerSprite.f(), gLTexturePackerSprite.g()), alpha);
    }

    public static void drawTextureTile(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p gLTexturePackerSprite, org.loon.framework.android.game.b.a.c rect, int i, int i1, float offsetWidth,
            org.loon.framework.android.game.b.a.c srcRect) {
        drawTextureTileFlip(gl, gLTexturePackerSprite, rect, i, i1, offsetWidth, srcRect, true);
    }

    public static void drawTextureTileFlip(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p gLTexturePackerSprite, org.loon.framework.android.game.b.a.c rect, int count, int index, float offsetWidth,
            org.loon.framework.android.game.b.a.c srcRect, boolean flipX) {
        drawTextureTileFlipBoth(gl, gLTexturePackerSprite, rect, count, index, offsetWidth, srcRect, flipX, false);
    }

    public static void drawTextureTileFlipBoth(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p gLTexturePackerSprite, org.loon.framework.android.game.b.a.c rect, int count, int index, float offsetWidth,
            org.loon.framework.android.game.b.a.c srcRect, boolean flipX, boolean invertY) {
        if (gLTexturePackerSprite != null) {
            float tileWidth = getWidth(gLTexturePackerSprite) / count;
            float tileHeight = getHeight(gLTexturePackerSprite) / count;
            org.loon.framework.android.game.b.a.c sr = new org.loon.framework.android.game.b.a.c(tileWidth * index, 0, tileWidth * (index + 1), gLTexturePackerSprite.g());
            if (!flipX) {
                sr = new org.loon.framework.android.game.b.a.c(0, tileHeight * index, gLTexturePackerSprite.f(), tileHeight * (index + 1));
            }
            if (invertY) {
                if (index == 0) {
                    return;
                }
                float rr = index / (float) count;
                float dw = gLTexturePackerSprite.f() * rr;
                float dh = gLTexturePackerSprite.g() * rr;
                sr = new org.loon.framework.android.game.b.a.c(0, 0, dw, gLTexturePackerSprite.g());
                if (!flipX) {
                    sr = new org.loon.framework.android.game.b.a.c(0, 0, gLTexturePackerSprite.f(), dh);
                    rect.c(rr * rect.h());
                } else {
                    rect.d(rr * rect.i());
                }
            }
            org.loon.framework.android.game.b.a.c sprite = new org.loon.framework.android.game.b.a.c(rect.f + offsetWidth, rect.g + offsetWidth, rect.i() - 2f * offsetWidth, rect.h()
                    - 2f * offsetWidth);
            if (srcRect != null) {
                if (srcRect.b(rect)) {
                    org.loon.framework.android.game.b.a.c clipped = srcRect.c(rect);
                    if (!clipped.equals(rect)) {
                        float factorX = sprite.i() / (sr.i() - sr.f);
                        float factorY = sprite.h() / (sr.h() - sr.g);
                        float ret = (sr.i() - sr.f);
                        float left = (clipped.f - sprite.f) / factorX;
                        float top = (clipped.g - sprite.g) / factorY;
                        float right = left + ret * (clipped.i() / sprite.i()) + sr.f;
                        float bottom = sr.g + (clipped.h() / sprite.h() * (sr.h() - sr.g) + top);
                        sr = new org.loon.framework.android.game.b.a.c(left + sr.f, top + sr.g, right, bottom);
                    }
                    gl.a(gLTexturePackerSprite, clipped, sr);
                }
            } else
                gl.a(gLTexturePackerSprite, sprite, sr);
        }
    }

    public static void drawTextureTileSimple(org.loon.framework.android.game.b.b.c.h gl, org.loon.framework.android.game.b.b.c.p gLTexturePackerSprite, org.loon.framework.android.game.b.a.c rect, int count, int index,
            boolean flipX, int trans) {
        if (gLTexturePackerSprite != null) {
            float tileWidth = getWidth(gLTexturePackerSprite) / count;
            float tileHeight = getHeight(gLTexturePackerSprite) / count;
            org.loon.framework.android.game.b.a.c sr = new org.loon.framework.android.game.b.a.c(tileWidth * index, 0, tileWidth * (index + 1), gLTexturePackerSprite.g());
            if (!flipX) {
                sr = new org.loon.framework.android.game.b.a.c(0, tileHeight * index, gLTexturePackerSprite.f(), tileHeight * (index + 1));
            }
            gl.a(gLTexturePackerSprite, rect, sr, trans);
        }
    }

    public static float getHeight(org.loon.framework.android.game.b.b.c.p T) {
        return T == null ? 0f : T.g();
    }

    public static float getAspectRatio(org.loon.framework.android.game.b.b.c.p T) {
        return T == null ? 0f : getWidth(T) / getHeight(T);
    }
}
