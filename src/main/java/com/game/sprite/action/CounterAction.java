/*
 * Handles ids 400 and 401. update counts cooldown up by one per call while visible and resets it
 * to 0 while hidden. render draws texture and then a previewTexture overlay, which for id 401
 * steps through order frames as cooldown grows.
 */
package com.game.sprite.action;

import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.SpriteUtils;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class CounterAction implements ActionHandler {
    @Override
    public final boolean accepts(int actionId) {
        switch (actionId) {
            case 400:
            case 401:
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
        SpriteUtils.drawTextureTileFlip(g, texture, widget.getBoundsRect(), 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
        float nw;
        c rect;
        if (actionId == 400) {
            SpriteUtils.drawTextureTileFlipBoth(g, previewTexture, widget.getBoundsRect(), widget.mode, widget.group, 0.0f, widget.getClipBounds(), widget.horizontal, true);
        } else if (actionId == 401) {
            // nw is h() times the aspect ratio divided by order, one frame's share. leftW centers
            // nw at group/mode of the way along i() from f; for example f 0, i() 300, group 1,
            // mode 3 and nw 40 give leftW 80.
            nw = (SpriteUtils.getAspectRatio(previewTexture) / widget.order) * widget.getBoundsRect().h();
            float leftW = (widget.getBoundsRect().f + ((widget.getBoundsRect().i() * widget.group) / widget.mode)) - (nw / 2.0f);
            rect = new c(leftW, widget.getBoundsRect().g, nw, widget.getBoundsRect().h());
            SpriteUtils.drawTextureTileFlip(g, previewTexture, rect, widget.order, widget.cooldown % widget.order, 0.0f, widget.getClipBounds(), widget.horizontal);
        }
    }
}
