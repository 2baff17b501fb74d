/*
 * Runs a cooldown for widgets with ids -1, 0, 10, 11 and 12 and uses it to control visibility and
 * drawing. update counts cooldown down to zero. Id 10 is then hidden, and nothing here shows it
 * again; id 11 stays hidden for as long as cooldown is positive and is shown at zero. render draws
 * texture for every id, and for ids other than -1 and 11 adds a previewTexture overlay, fitted to
 * a margin-scaled box for id 12.
 */
package com.game.sprite.action;

import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.SpriteUtils;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class ConditionalAction implements ActionHandler {
    @Override
    public final boolean accepts(int actionId) {
        switch (actionId) {
            case -1:
            case 0:
            case 10:
            case 11:
            case 12:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void update(Widget widget, WidgetManager manager) {
        if (widget.cooldown > 0) {
            widget.cooldown--;
        }
        // The test follows the decrement, so a cooldown of 1 hides an id 10 widget in the same
        // update, and one starting at 0 is hidden on its first update.
        if (widget.cooldown == 0 && widget.actionId == 10) {
            widget.setHidden(true);
        }
        if (widget.actionId == 11) {
            if (widget.cooldown > 0) {
                widget.setHidden(true);
            } else {
                widget.setHidden(false);
            }
        }
    }

    @Override
    public final void render(h g, int actionId, Widget widget, p texture,
                             p previewTexture, WidgetManager manager) {
        if (actionId != -1 && actionId != 11) {
            SpriteUtils.drawTextureTileFlip(g, texture, widget.getBoundsRect(), 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
            if (actionId == 12) {
                // A null previewTexture skips the overlay, and this check exists only on the id 12
                // path.
                if (previewTexture != null) {
                    float textureWidth = previewTexture.f();
                    float fixTextureHeight = previewTexture.g();
                    c rect = widget.getBoundsRect();
                    float newWidth = widget.margin * rect.i();
                    float newHeight = widget.margin * rect.h();
                    rect.a(newWidth, newHeight);
                    // Keeps the previewTexture proportions inside the box: when the box ratio is
                    // larger, the first argument to a() takes half the spare width. Example: a 200
                    // by 100 box with a 50 by 50 texture scales the texture to 100, leaves 100
                    // spare, and calls a(-50, 0).
                    if (newWidth / newHeight > textureWidth / fixTextureHeight) {
                        rect.a(-((newWidth - (textureWidth * (newHeight / fixTextureHeight))) / 2.0f), 0.0f);
                    } else {
                        rect.a(0.0f, -((newHeight - ((newWidth / textureWidth) * fixTextureHeight)) / 2.0f));
                    }
                    SpriteUtils.drawTextureTile(g, previewTexture, rect, 1, 0, 0.0f, widget.getClipBounds());
                }
            } else if (widget.group == -1) {
                SpriteUtils.drawTextureTileFlip(g, previewTexture, widget.getBoundsRect(), 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
            } else {
                SpriteUtils.drawTextureTileFlip(g, previewTexture, widget.getBoundsRect(), widget.mode, widget.group, widget.scaledMargin, widget.getClipBounds(), widget.horizontal);
            }
        } else if (widget.group == -1) {
            SpriteUtils.drawTextureTileFlip(g, texture, widget.getBoundsRect(), 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
        } else {
            SpriteUtils.drawTextureTileFlip(g, texture, widget.getBoundsRect(), widget.mode, widget.group, 0.0f, widget.getClipBounds(), widget.horizontal);
        }
    }
}
