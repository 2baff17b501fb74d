/*
 * Holds the shop's prize table and picks a prize index for a roll. pickPrize maps a luck-shifted
 * random roll onto the rows' column-4 thresholds, then uses the caller's counters array to fall
 * back past rows whose column-1 limit is used up; the getters each read one column of a chosen
 * row.
 */
package com.mirorix.block.data;

import com.mirorix.block.BlockGenerator;

public final class ShopTable {
    public static int[][] items = new int[][]{{0, 99, 200, -1, 450, 3}, {0, 99, 300, -1, 480, 3}, {1, 10, 1, -1, 500, 13}, {0, 99, 500, -1, 550, 3}, {0, 99, 800, -1, 600, 3}, {1, 5, 2, -1, 650, 13}, {0, 99, 1000, -1, 700, 4}, {1, 5, 5, -1, 730, 7}, {2, 3, 1, 1, 750, 1}, {1, 1, 10, -1, 760, 8}, {0, 20, 3000, -1, 780, 5}, {2, 2, 1, 3, 790, 12}, {2, 1, 1, 0, 820, 0}, {2, 2, 1, 2, 830, 2}, {0, 8, 5000, -1, 850, 5}, {1, 3, 10, -1, 850, 8}, {1, 2, 20, -1, 870, 8}, {0, 5, 8888, -1, 980, 5}, {1, 1, 25, -1, 900, 8}, {0, 3, 10000, -1, 900, 6}, {0, 2, 15000, -1, 930, 6}, {0, 1, 20000, -1, 930, 6}, {1, 1, 30, -1, 930, 9}, {1, 1, 50, -1, 960, 10}, {0, 1, 50000, -1, 950, 6}, {1, 1, 100, -1, 990, 11}, {0, 1, 88888, -1, 1050, 6}};
    public static int[][] ranges = new int[][]{{500, 700}, {600, 850}, {700, 900}};

    /**
     * Example with type 0, luck 0 and a roll of 640: the first loop stops at row 5 (650 > 640), so
     * best is 4; if counters[0] is below 99, the second loop keeps 4 and raises counters[0].
     */
    public static int pickPrize(int type, int luck, int[] counters) {
        int low = ranges[type][0];
        int rand = BlockGenerator.randRange(ranges[type][1] + luck, low + luck);
        int best = 0;
        int i;
        // last item whose threshold is not above the roll
        for (i = 1; i < items.length; i++) {
            // If no later row's threshold exceeds the roll, the loop ends without a break and best
            // stays 0.
            if (items[i][4] > rand) {
                best = i - 1;
                break;
            }
        }

        // step back to an item still below its limit for this type
        for (i = best; i >= 0; i--) {
            // If no row from best down passes this test, best comes back unchanged and the counter
            // is not raised.
            if (items[i][1] > counters[type]) {
                counters[type] = counters[type] + 1;
                best = i;
                break;
            }
        }

        return best;
    }

    public static String getIconPath(int item) {
        return "ui/pay/pay" + items[item][5];
    }

    public static int getType(int item) {
        return items[item][0];
    }

    public static int[] createCounters() {
        return new int[items.length];
    }

    public static int getItemSlot(int item) {
        return items[item][3];
    }

    public static int getAmount(int item) {
        return items[item][2];
    }
}
