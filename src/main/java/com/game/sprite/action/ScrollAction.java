/*
 * Animates a previewTexture over an optional texture for ids 500, 501 and 502. The animation is
 * driven by cooldown, which update raises by one per call while visible and resets to 0 while
 * hidden.
 */
package com.game.sprite.action;

import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.Config;
import com.game.app.util.SpriteUtils;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class ScrollAction implements ActionHandler {
    @Override
    public final boolean accepts(int actionId) {
        switch (actionId) {
            case 500:
            case 501:
            case 502:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void update(Widget widget, WidgetManager manager) {
        if (widget.hidden) {
            widget.cooldown = 0;
        } else {
            widget.cooldown = widget.cooldown + 1;
        }
    }

    @Override
    public final void render(h g, int actionId, Widget widget, p texture,
                             p previewTexture, WidgetManager manager) {
        if (texture != null) {
            SpriteUtils.drawTextureTileFlip(g, texture, widget.getBoundsRect(), 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
        }
        if (previewTexture != null) {
            int frame;
            if (actionId == 500) {
                frame = widget.cooldown % widget.order;
                // With group set, frame becomes (group + cooldown) % mode and falls back to 0 if
                // it reaches order; for example group 2, cooldown 5 and mode 4 give 3, which order
                // 3 turns into 0. order, and mode when group is set, must be nonzero.
                if (widget.group != -1 && (frame = (widget.group + widget.cooldown) % widget.mode) >= widget.order) {
                    frame = 0;
                }
                SpriteUtils.drawTextureTileFlip(g, previewTexture, widget.getBoundsRect(), widget.order, frame, 0.0f, widget.getClipBounds(), widget.horizontal);
            } else if (actionId == 501) {
                SpriteUtils.drawTextureWithRect(g, previewTexture, widget.getBoundsRect(), widget.cooldown * widget.order);
            } else if (actionId == 502) {
                int wScreen = Config.screenWidth;
                c sRect = widget.getBoundsRect();
                // Example: a 100 and screen width 800 give edgeW 900. An a() + cooldown of 950
                // then gives frame 50 and f -50, or frame 850 and f 750 with align 2.
                int edgeW = sRect.a + wScreen;
                frame = (sRect.a() + widget.cooldown) % edgeW;
                // The condition holds only for align 2, which runs the position the other way.
                if (!(widget.align == 0 || widget.align != 2)) {
                    frame = edgeW - frame;
                }
                sRect.f = frame - sRect.a;
                SpriteUtils.drawTextureTileFlip(g, previewTexture, sRect, 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
            }
        }
    }
}
