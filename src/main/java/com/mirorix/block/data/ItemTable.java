/*
 * Holds a fixed table of thirteen shop entries and reads single columns from its rows. An entry
 * index selects a row of levels and the same position in namesZh and namesEn, so the three arrays
 * must stay in step. Accessors take either an entry index or a row already fetched with getRow.
 * Names and unit words switch between English and Chinese through TextStrings.isEnglish.
 */
package com.mirorix.block.data;

import com.mirorix.block.model.SaveData;

public final class ItemTable {
    /**
     * Each row has nine columns, and column 0 equals the row's own index. Column 2 is read both as
     * group and as currency type, and column 6 is either an index into SaveData.itemCharges or -1.
     */
    public static int[][] levels = new int[][]{{0, 0, 0, 1, 10, 0, 0, 0, 0}, {1, 0, 0, 1, 5, 0, 1, 0, 0}, {2, 0, 0, 1, 10, 0, 2, 0, 0}, {3, 1, 0, 1, 5, 0, -1, 1000, 0}, {4, 1, 0, 1, 10, 0, -1, 2188, 0}, {5, 1, 0, 1, 20, 0, -1, 4388, 0}, {6, 1, 0, 1, 40, 0, -1, 8888, 0}, {7, 2, 2, 2, 1, 0, -1, 0, 20}, {8, 2, 2, 2, 2, 0, -1, 0, 48}, {9, 2, 2, 2, 10, 0, -1, 0, 288}, {10, 2, 2, 2, 20, 0, -1, 0, 588}, {11, 2, 2, 2, 50, 0, -1, 0, 1888}, {12, 0, 0, 1, 10, 0, 3, 0, 0}};
    public static final String[] namesZh = new String[]{"炸弹X1", "火焰X1", "时间X1", "1000金币", "2188金币", "4388金币", "8888金币", "20钻", "48钻", "288钻", "588钻", "1888钻", "冰封X1"};
    public static final String[] namesEn = new String[]{"BombX1", "FireX1", "TimeX1", "1000 coin", "2188 coin", "4388 coin", "8888 coin", "20 diamond", "48 diamond", "288 diamond", "588 diamond", "1888 diamond", "IceX1"};

    public static int getGroup(int item) {
        return levels[item][2];
    }

    public static int getLevelOffset(int item) {
        // Example: entry 5 gives 3, and entries 0 and 1 both give 0.
        return item < 2 ? 0 : item - 2;
    }

    public static int getCurrencyType(int[] levelData) {
        return levelData[2];
    }

    public static int getValueAt(int index, int[] levelData) {
        return levelData[index];
    }

    public static String getName(int item) {
        return TextStrings.isEnglish() ? namesEn[item] : namesZh[item];
    }

    public static int getPrice(int[] levelData) {
        // Picks column 4 when column 2 is 0 or 2, else column 5; for entry 7, column 2 is 2, so
        // the result is 1.
        return levelData[2] == 0 || levelData[2] == 2 ? levelData[4] : levelData[5];
    }

    public static int[] getRow(int item) {
        return levels[item];
    }

    public static String getCurrencyName(int[] levelData) {
        int type = levelData[2];
        // Type 0 maps to diamond, 1 to coin, and any other value to money.
        return TextStrings.isEnglish() ? (type == 0 ? "diamond" : (type == 1 ? "coin" : "money")) : (type == 0 ? "钻石" : (type == 1 ? "金币" : "元"));
    }

    public static int getAmount(int[] levelData) {
        return levelData[1];
    }

    public static String getCoinUnit() {
        return TextStrings.isEnglish() ? " coin" : "金币";
    }

    public static int getOwnedCount(int item, SaveData data) {
        // Only rows 0, 1, 2 and 12 hold a non-negative column 6, so call this just for those
        // entries.
        int idx = levels[item][6];
        return data.itemCharges[idx];
    }

    public static String getDiamondUnit() {
        return TextStrings.isEnglish() ? " diamond" : "钻";
    }
}
