/*
 * Holds one particle's position x, y and its remaining life, all set by the constructor.
 */
package com.game.sprite.action;

public final class Particle {
    public int life;
    public int x;
    public int y;

    public Particle(int px, int py, int life) {
        this.x = 0;
        this.y = 0;
        this.life = 0;
        this.x = px;
        this.y = py;
        this.life = life;
    }
}
