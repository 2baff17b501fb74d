package com.game.app.util;

/**
 * Counters for three slots with a running total.
 * 
 * <ul>
 *   <li>{@link #reset}: clears the counters, the index, the count and the active flag.</li>
 *   <li>{@link #incrementSlot}: increments the counter of slot 0, 1 or 2 and the total
 *   when the slot stays within the given limit.</li>
 *   <li>{@link #configure}: sets the active flag, count, index and first slot counter,
 *   clears the second slot counter and adds two to the total.</li>
 * </ul>
 */
public final class UsageTracker {
    public int selectedIndex;
    public int count;
    public int slotOneUsed;
    public int slotTwoUsed;
    public int slotThreeUsed;
    public int totalUsed;
    public boolean active;
    public boolean enabled;

    public UsageTracker() {
        selectedIndex = 0;
        count = 0;
        slotOneUsed = 0;
        slotTwoUsed = 0;
        slotThreeUsed = 0;
        totalUsed = 0;
        active = false;
        enabled = true;
    }

    public final void reset() {
        active = false;
        slotOneUsed = 0;
        slotTwoUsed = 0;
        slotThreeUsed = 0;
        count = 0;
        totalUsed = 0;
        selectedIndex = 0;
    }

    public final void incrementSlot(int slot, int maxLimit) {
        switch (slot) {
            case 0:
                if (slotOneUsed + 1 <= maxLimit) {
                    slotOneUsed++;
                    totalUsed++;
                    return;
                }
                return;
            case 1:
                if (slotTwoUsed + 1 <= maxLimit) {
                    slotTwoUsed++;
                    totalUsed++;
                    return;
                }
                return;
            case 2:
                if (slotThreeUsed + 1 <= maxLimit) {
                    slotThreeUsed++;
                    totalUsed++;
                    return;
                }
                return;
        }
    }

    public final void configure(boolean enable, int watch, int index, int slot) {
        active = enable;
        selectedIndex = index;
        slotOneUsed = slot;
        slotTwoUsed = 0;
        count = watch;
        totalUsed = totalUsed + 1;
        totalUsed++;
    }
}
