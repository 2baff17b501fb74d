/*
 * Short-lived effect record shown on the board. Each constructor sets kind to pick the variant: 5
 * for a tap marker, 0 for a score number, 3 for a sized sprite effect, 4 for a value with a target
 * and scale, and 1 for a text message. Every constructor first resets all fields to defaults and
 * then overwrites some of them, so any field it leaves alone keeps its default, for example life
 * 10. BoardScene's tick runs timer down first, then life, and removes the popup once both reach
 * zero.
 */
package com.mirorix.block.model;

// 棋盘上显示的分数、文字与道具特效
public final class Popup {
    public int age;
    public int extra;
    public int kind;
    public int life;
    public int style;
    public int value;
    public int x;
    public int y;
    public int timer;
    public String text;
    public org.loon.framework.android.game.b.a.c target;
    public float scale;
    public boolean chained;
    
    /**
     * A tap marker has no timer, so it disappears after its 8 life ticks.
     */
    public Popup(final int x, final int y) {
        this.age = 0;
        this.x = 0;
        this.y = 0;
        this.timer = 0;
        this.life = 10;
        this.text = "";
        this.chained = false;
        this.value = 0;
        this.extra = 0;
        this.style = 0;
        this.kind = 0;
        this.scale = 0.0f;
        this.x = x;
        this.y = y;
        this.kind = 5;
        this.life = 8;
    }
    
    /**
     * A score number keeps the default life of 10; its timer of 20 must run out before life starts
     * counting.
     */
    public Popup(final int x, final int y, final int value) {
        this.age = 0;
        this.x = 0;
        this.y = 0;
        this.timer = 0;
        this.life = 10;
        this.text = "";
        this.chained = false;
        this.value = 0;
        this.extra = 0;
        this.style = 0;
        this.kind = 0;
        this.scale = 0.0f;
        this.x = x;
        this.y = y;
        this.timer = 20;
        this.value = value;
        this.kind = 0;
    }
    
    /**
     * The radius is kept in value and the sprite type in extra.
     */
    public Popup(final int x, final int y, final int spriteType, final int life, final int radius) {
        this.age = 0;
        this.x = 0;
        this.y = 0;
        this.timer = 0;
        this.life = 10;
        this.text = "";
        this.chained = false;
        this.value = 0;
        this.extra = 0;
        this.style = 0;
        this.kind = 0;
        this.scale = 0.0f;
        this.life = life;
        this.value = radius;
        this.x = x;
        this.y = y;
        this.extra = spriteType;
        this.kind = 3;
    }
    
    /**
     * Uses life 20 and timer 20; scale and target are the only values not found in the other
     * variants.
     */
    public Popup(final int x, final int y, final org.loon.framework.android.game.b.a.c target, final int value, final float scale) {
        this.age = 0;
        this.x = 0;
        this.y = 0;
        this.timer = 0;
        this.life = 10;
        this.text = "";
        this.chained = false;
        this.value = 0;
        this.extra = 0;
        this.style = 0;
        this.kind = 0;
        this.scale = 0.0f;
        this.target = target;
        this.life = 20;
        this.x = x;
        this.y = y;
        this.timer = 20;
        this.value = value;
        this.scale = scale;
        this.kind = 4;
    }
    
    /**
     * A text message has no position, so x and y stay 0; its timer of 40 is the longest of all
     * variants.
     */
    public Popup(final String text) {
        this.age = 0;
        this.x = 0;
        this.y = 0;
        this.timer = 0;
        this.life = 10;
        this.text = "";
        this.chained = false;
        this.value = 0;
        this.extra = 0;
        this.style = 0;
        this.kind = 0;
        this.scale = 0.0f;
        this.timer = 40;
        this.text = text;
        this.kind = 1;
    }
}
