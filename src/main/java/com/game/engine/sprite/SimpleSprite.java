/*
 * Declares an abstract subclass of GameSprite that adds no members of its own.
 */
package com.game.engine.sprite;

public abstract class SimpleSprite extends GameSprite {
}
