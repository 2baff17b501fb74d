/*
 * Defines handlers that report which action ids they accept, and that update and render a widget
 * together with its widget manager.
 */
package com.game.sprite.action;

import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;

import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public interface ActionHandler {
    boolean accepts(int actionId);

    void update(Widget widget, WidgetManager manager);

    void render(h g, int actionId, Widget widget, p texture,
                p previewTexture, WidgetManager manager);
}
