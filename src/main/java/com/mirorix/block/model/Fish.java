/*
 * Mutable state for one fish target: position and destination, side, angle, scale, hits left and a
 * stun countdown. Each fish gets an id from a static counter that rises with every construction.
 * hit() drives its life cycle: each hit stuns it briefly and removes one hit, and the last hit
 * marks it dead with a longer stun. FishScene counts that stun down before paying out and removing
 * the fish.
 */
package com.mirorix.block.model;

public final class Fish {
    public float x;
    public float y;
    public float targetX;
    public float targetY;
    public int animTick;
    public int side;
    public int angle;
    public float scale;
    public int id;
    public int step;
    public int type; // 鱼种类型
    public int extra;
    public int hits; // 剩余命中次数
    public int stun; // 眩晕计时
    public boolean dead; // 是否已死亡
    /**
     * Shared by all instances and incremented without synchronization.
     */
    private static int nextId;
    
    static {
        nextId = 1;
    }
    
    public Fish(final int type, final int hits, final int step, final float scale) {
        this.animTick = 0;
        this.side = 0;
        this.angle = 0;
        this.scale = 0.0f;
        this.id = 0;
        this.type = 0;
        this.step = 0;
        this.extra = 0;
        this.hits = 0;
        this.stun = 0;
        this.dead = false;
        this.type = type;
        this.hits = hits;
        this.step = step;
        this.scale = scale;
        this.id = Fish.nextId++;
    }
    
    public final void setPosition(final float xPos, final float yPos) {
        this.x = xPos;
        this.y = yPos;
    }
    
    public final void setScale(final int scale) {
        // The int argument widens to float, so this method cannot set a fractional scale.
        this.scale = scale;
    }
    
    public final boolean isStunned() {
        return this.stun > 0;
    }
    
    /**
     * With hits 2, the first call sets stun 5 and hits 1; the second sets hits 0, then stun 12 and
     * dead. A fish already at 0 hits is marked dead on any call.
     */
    public final void hit() {
        if (this.hits > 0) {
            this.stun = 5;
            --this.hits;
        }
        if (this.hits <= 0) {
            this.stun = 12;
            this.dead = true;
        }
    }
    
    public final void setTarget(final float xPos, final float yPos) {
        this.targetX = xPos;
        this.targetY = yPos;
    }
    
    public final void setSide(final int side) {
        this.side = side;
    }
    
    public final boolean atTarget() {
        // Uses exact float equality, so movement must land exactly on the target for this to
        // return true.
        return this.x == this.targetX && this.y == this.targetY;
    }
    
    public final boolean isOnSide(final int side) {
        return this.side == side;
    }
    
    public final void setStep(final int step) {
        this.step = step;
    }
}
