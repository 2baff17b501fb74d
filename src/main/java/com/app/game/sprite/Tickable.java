/*
 * Abstract base whose update hook does nothing unless a subclass overrides it.
 */
package com.app.game.sprite;

public abstract class Tickable
{

    public void update()
    {
    }
}
