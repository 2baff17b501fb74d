/*
 * A sprite that draws a centred LoadingScreen animation of size by size pixels. It advances a
 * frame counter on each tick and also updates its registered Tickable objects on each background
 * tick. Once deactivated, it keeps drawing for a few more frames before going blank.
 */
package com.app.game.sprite;

import java.util.ArrayList;
import java.util.List;

import com.game.engine.sprite.SimpleSprite;
import com.game.engine.sprite.loading.LoadingScreen;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;

public final class Wheel extends SimpleSprite
{
    
    private int maxCount;

    public Wheel()
    {
        maxCount = 5;
        frame = 0;
        cooldown = 0;
        size = 30;
        menuId = 11;
        visible = true;
        layout();
    }

    public final void layout()
    {
        // With size 30 and a 480 by 800 view, left is (480 - 30) / 2 = 225 and top is (800 - 30) /
        // 2 = 385.
        int left = (viewWidth - size) / 2;
        int top = (viewHeight - size) / 2;
        LoadingScreen.markLoaded();
        LoadingScreen.setPosition(left, top);
        // baseBar is built first because both buttons read its f and g fields.
        baseBar = new c(viewWidth * 0.4F, 0.42F * viewHeight, 0.2F * viewWidth, 0.08F * viewHeight);
        upperButton = new c(viewWidth * 0.445F, baseBar.g - 0.12F * viewHeight, viewHeight * 0.11F, viewHeight * 0.11F);
        lowerButton = new c(baseBar.f, baseBar.g - 0.32F * viewHeight, viewHeight * 0.11F, viewHeight * 0.11F);
        cooldown = 5;
    }

    public final void load()
    {
    }

    public final void onTick(long time)
    {
        // delay counts up and stops at 100.
        if(delay < 100)
            delay++;
        frame++;
    }

    public final void onBackgroundTick()
    {
        frame++;
        if(items != null)
        {
            // Tickables are updated in the order they were added.
            for(int i = 0; i < items.size(); i++)
                ((Tickable)items.get(i)).update();

        }
    }

    public final void addTickable(Tickable tickable)
    {
        if(items == null)
            items = new ArrayList();
        items.add(tickable);
    }

    public final void onStop()
    {
    }

    public final void setActive(boolean active)
    {
        started = active;
        // Deactivating restarts the countdown that draw uses.
        if(!started)
            cooldown = 5;
    }

    public final void draw(h g)
    {
        // While not started, cooldown counts down on each draw. From 5, the next four draws still
        // happen; the fifth and every later one return without drawing until setActive(true).
        if(!isStarted())
        {
            if(cooldown > 0)
                cooldown--;
            if(cooldown == 0)
                return;
        }
        LoadingScreen.draw(g, frame % 360, size, size);
    }

    private c baseBar;
    private c upperButton;
    private c lowerButton;
    private List items;
    private int frame;
    private int cooldown;
    int size;
}
