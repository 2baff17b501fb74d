/*
 * Draws a widget's texture, whole when group is -1 or otherwise as tile group of mode. It then
 * writes the label over it in a font built from h() of the bounds, using textColor or, when that
 * is null, the g.a constant.
 */
package com.game.sprite.action;

import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.SpriteUtils;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class LabelAction implements ActionHandler {
    @Override
    public final boolean accepts(int actionId) {
        switch (actionId) {
            case 200:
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
        c rect = widget.getBoundsRect();
        if (widget.group == -1) {
            SpriteUtils.drawTextureTileFlip(g, texture, rect, 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
        } else {
            SpriteUtils.drawTextureTileFlip(g, texture, rect, widget.mode, widget.group, 0.0f, widget.getClipBounds(), widget.horizontal);
        }
        // The font and color changes sit between g.n() and g.o(), which this method calls as a
        // pair.
        g.n();
        g.a(org.loon.framework.android.game.b.b.f.a((int) (rect.h())));
        org.loon.framework.android.game.b.b.c.g defaultColor = org.loon.framework.android.game.b.b.c.g.a;
        g.b(widget.textColor != null ? widget.textColor : defaultColor);
        // Text starts 5 right of f, with its y at g + b - b/5; for example b 50 puts it at g + 40.
        g.a(widget.label, rect.f + 5.0f, rect.g + rect.b - rect.b / 5);
        g.o();
    }
}
