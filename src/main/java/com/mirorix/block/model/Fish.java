package com.mirorix.block.model;

public final class Fish {
    public float x;
    public float y;
    public float targetX;
    public float targetY;
    public int variant;
    public int frame;
    public int sprite;
    public float speed;
    public int id;
    public int size;
    public int type; // 鱼种类型
    public int extra;
    public int hits; // 剩余命中次数
    public int stun; // 眩晕计时
    public boolean dead; // 是否已死亡
    private static int nextId;
    
    static {
        nextId = 1;
    }
    
    public Fish(final int type, final int hits, final int size, final float speed) {
        this.variant = 0;
        this.frame = 0;
        this.sprite = 0;
        this.speed = 0.0f;
        this.id = 0;
        this.type = 0;
        this.size = 0;
        this.extra = 0;
        this.hits = 0;
        this.stun = 0;
        this.dead = false;
        this.type = type;
        this.hits = hits;
        this.size = size;
        this.speed = speed;
        this.id = Fish.nextId++;
    }
    
    public final void setPosition(final float xPos, final float yPos) {
        this.x = xPos;
        this.y = yPos;
    }
    
    public final void setSpeed(final int speed) {
        this.speed = speed;
    }
    
    public final boolean isStunned() {
        return this.stun > 0;
    }
    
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
    
    public final void setFrame(final int frame) {
        this.frame = frame;
    }
    
    public final boolean atTarget() {
        return this.x == this.targetX && this.y == this.targetY;
    }
    
    public final boolean matchesFrame(final int frame) {
        return this.frame == frame;
    }
    
    public final void setSize(final int size) {
        this.size = size;
    }
}
