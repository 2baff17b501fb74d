/*
 * Draws a widget's label one glyph at a time as tiles of texture, then places previewTexture just
 * left of the leftmost glyph. Id 310 reads the label as hexadecimal digits. The other ids read
 * decimal digits, '+' and '-', with 301, 302 and 311 reserving sign tiles at the start of the
 * strip. update does nothing, so all drawing happens in render.
 */
package com.game.sprite.action;

import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.MathUtils;
import com.game.app.util.SpriteUtils;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class TextAction implements ActionHandler {
    /**
     * A character's index here is its tile; hexDigitIndex returns 0 for characters not listed, so
     * such characters draw as the '0' tile.
     */
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static int hexDigitIndex(char c) {
        for (int i = 0; i < HEX_DIGITS.length; i++) {
            if (c == HEX_DIGITS[i]) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public final boolean accepts(int actionId) {
        switch (actionId) {
            case 300:
            case 301:
            case 302:
            case 310:
            case 311:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void update(Widget widget, WidgetManager manager) {
    }

    @Override
    public final void render(h g, int actionId, Widget widget, p texture,
                             p previewTexture, WidgetManager manager) {
        String label = widget.label;
        int align = widget.align;
        float off = 0.0f;
        int offset = 0;
        // number of extra sign glyphs placed before the digits in the strip
        int glyphCount = 0;
        if (actionId == 301) {
            glyphCount++;
            label = '+' + label;
        } else if (actionId == 302) {
            glyphCount += 2;
        } else if (actionId == 311) {
            glyphCount++;
        }
        float coff = 0.0f;
        // Centering: offset is half of the label length plus glyphCount, and even lengths add half
        // a glyph. For example "12" gives offset 1 and off 0.5, while "123" gives offset 1 and off
        // 0.
        if (align == 1) {
            int m = label.length();
            offset = (m + glyphCount) / 2;
            if (m % 2 == 0) {
                off = 0.5f;
            }
        }
        float minLx = 0.0f;
        if (actionId == 310) {
            String lowerCase = label.toLowerCase();
            for (int i = 0; i < lowerCase.length(); i++) {
                int frame = hexDigitIndex(lowerCase.charAt(i));
                c rect = widget.getBoundsRect();
                widget.advanceAnimTick();
                rect.f = rect.f + rect.i() * widget.scaleFactor * i - rect.i() * off;
                if (i == 0) coff = rect.f;
                SpriteUtils.drawTextureTileFlip(g, texture, rect, widget.mode + 6, frame, 0.0f, widget.getClipBounds(), widget.horizontal);
            }
        } else {
            for (int i2 = 0; i2 < label.length(); i2++) {
                char chr = label.charAt(i2);
                if (chr != ' ') {
                    // '+' and '-' use tiles 0 and 1, and digit values from parseIntSafe shift by
                    // glyphCount so they start past the sign tiles. Spaces draw nothing but still
                    // take a position slot.
                    int frame2 = chr == '+' ? 0 : chr == '-' ? 1 : MathUtils.parseIntSafe(chr + "") + glyphCount;
                    c rect2 = widget.getBoundsRect();
                    widget.advanceAnimTick();
                    rect2.f = rect2.f + rect2.i() * widget.scaleFactor * (i2 - offset) + rect2.i() * off;
                    // minLx keeps the leftmost glyph position for placing previewTexture, whereas
                    // the id 310 path takes the first glyph's position.
                    if (i2 == 0 || (minLx > rect2.f)) {
                        coff = rect2.f;
                        minLx = coff;
                    }
                    SpriteUtils.drawTextureTileFlip(g, texture, rect2, widget.mode + glyphCount, frame2, 0.0f, widget.getClipBounds(), widget.horizontal);
                }
            }
            coff = minLx;
        }
        if (previewTexture != null) {
            c rec = widget.getBoundsRect();
            float newHs = rec.h();
            // previewTexture is scaled to h() of the bounds, keeping its proportion, and its right
            // edge sits at coff.
            float wwc = previewTexture.f() * (newHs / previewTexture.g());
            SpriteUtils.drawTextureTile(g, previewTexture, new c(coff - wwc, rec.c(), wwc, newHs), 1, 0, 0.0f, widget.getClipBounds());
        }
    }
}
