/*
 * One board block: grid position, color, level, kind, state, hp, cleared flag and counters. Each
 * tile gets an id from a static counter that rises with every construction. The predicates test
 * kind 0, 1 and 3 directly, and test color 0, 1 and 2 only on tiles whose state is 1. The
 * constructor sets hp to 100; BoardScene rewrites hp and sets cleared when a tile is hit.
 */
package com.mirorix.block.model;

public final class Tile {
    public int bonus;
    public int hp;
    public int id;
    public int kind;
    public int lastHit;
    public int level;
    public int mark;
    public int power;
    public int state;
    public int timer;
    public int turns;
    public int x;
    public int y;
    public int color;
    /**
     * Both set to 0 in the constructor; timer is the damage counter that BoardScene.tapCell raises
     * on non-plain tiles.
     */
    public int fuse;
    public boolean cleared;
    private static int nextId;
    
    static {
        nextId = 1;
    }
    
    public Tile(final int xPos, final int yPos, final int color, final int level, final int kind) {
        this.bonus = 0;
        this.hp = 0;
        this.id = 0;
        this.x = 0;
        this.y = 0;
        this.mark = 0;
        this.lastHit = 0;
        this.power = 0;
        this.color = 0;
        this.level = 1;
        this.kind = 0;
        this.turns = 0;
        this.state = 0;
        this.hp = 0;
        this.fuse = 0;
        this.timer = 0;
        this.cleared = false;
        this.x = xPos;
        this.y = yPos;
        this.color = color;
        this.level = level;
        this.id = Tile.nextId++;
        this.kind = kind;
        this.hp = 100;
    }
    
    public final boolean isCleared() {
        // Needs both the cleared flag and hp 0. BoardScene sets hp to a limit times the hit power,
        // so a hit tile reads as cleared only when that product is 0.
        return this.cleared && this.hp == 0;
    }
    
    public final int getHp() {
        // Caps the reported value at 100 without changing the stored hp.
        int hpVal = this.hp;
        if (hpVal > 100) {
            hpVal = 100;
        }
        return hpVal;
    }
    
    public final boolean isDead() {
        return this.hp == 0;
    }
    
    public final boolean isActive() {
        return this.state == 1;
    }
    
    public final boolean isBlast() {
        return this.isActive() && this.color == 0;
    }
    
    public final boolean isFire() {
        return this.isActive() && this.color == 1;
    }
    
    public final boolean isBomb() {
        return this.kind == 3;
    }
    
    public final boolean isPlain() {
        return this.kind == 0;
    }
    
    public final boolean isWall() {
        return this.kind == 1;
    }
    
    public final boolean isTimer() {
        return this.isActive() && this.color == 2;
    }
}
