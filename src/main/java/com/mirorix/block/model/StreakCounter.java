/*
 * Counts repeats of the same value: passing 2, 2, 2 returns 0, 1, 2, and any different value
 * resets the count to 0.
 */
package com.mirorix.block.model;

// 连击计数器
public final class StreakCounter {
    private int lastValue;
    private int count;
    
    public StreakCounter() {
        this.lastValue = -1;
        this.count = 0;
    }
    
    public final int countStreak(final int value) {
        ++this.count;
        if (this.lastValue != value) {
            this.lastValue = value;
            this.count = 0;
            return 0;
        }
        return this.count;
    }
}
