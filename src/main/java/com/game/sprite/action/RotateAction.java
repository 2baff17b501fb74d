/*
 * Handles id 700. update adds one to the manager's shared "act_rotate" value for each call on a
 * widget with a non-empty tag, hidden or not. It then resets cooldown while the widget is hidden,
 * or otherwise counts it down and clears pressed at zero. render draws texture, then the tag image
 * with act_rotate * 30 as its last argument (a counter of 3 passes 90). Finally it draws
 * previewTexture with order as its last argument and its b raised by 3 while pressed.
 */
package com.game.sprite.action;

import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.MathUtils;
import com.game.app.util.SpriteUtils;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class RotateAction implements ActionHandler {
    @Override
    public final boolean accepts(int actionId) {
        switch (actionId) {
            case 700:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void update(Widget widget, WidgetManager manager) {
        if (!MathUtils.isEmpty(widget.tag)) {
            manager.putParam("act_rotate", Integer.valueOf(manager.getIntParam("act_rotate") + 1));
        }
        if (widget.hidden) {
            widget.cooldown = 0;
            return;
        }
        if (widget.cooldown > 0) {
            widget.cooldown--;
        }
        if (widget.cooldown == 0) {
            widget.pressed = false;
        }
    }

    @Override
    public final void render(h g, int actionId, Widget widget, p texture,
                             p previewTexture, WidgetManager manager) {
        SpriteUtils.drawTextureTileFlip(g, texture, widget.getBoundsRect(), 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
        int frame = MathUtils.boolToInt(widget.pressed);
        String soundTag = widget.tag;
        c rect = widget.getBoundsRect();
        if (!MathUtils.isEmpty(soundTag)) {
            c rc = new c(rect.f(), rect.g(), 0.0f, 0.0f);
            // offX and offY are half the larger of a and b, using integer division; for example a
            // 80 and b 60 give 40 for both.
            int offX = rect.a > rect.b ? rect.a : rect.b;
            offX /= 2;
            int offY = offX;
            int frame2 = manager.getIntParam("act_rotate");
            rc.a(offX, offY);
            SpriteUtils.drawTextureWithRect(g, WidgetManager.loadImage(soundTag), rc, frame2 * 30);
        }
        rect.b += frame * 3;
        if (widget.group != -1) {
            SpriteUtils.drawTextureTileSimple(g, previewTexture, rect, widget.mode, widget.group, widget.horizontal, widget.order);
        } else {
            SpriteUtils.drawTextureWithRect(g, previewTexture, rect, widget.order);
        }
    }
}
