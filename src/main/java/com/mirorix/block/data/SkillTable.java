/*
 * Holds skill tuning rows and turns a level and a stage number into an effect value, lock state,
 * cost and currency. Each levels row is read by fixed column, and the SaveData helpers use
 * save.stock[index] as the level of the skill with that row index.
 */
package com.mirorix.block.data;

import com.mirorix.block.model.SaveData;

public final class SkillTable {
    public static final int[][] levels = new int[][]{{0, 1, 10, 3, 10, 3, 10, 500, 10, 20, 1, 1}, {1, 0, 40, 5, 2, 3, 3, 1000, 40, 10, 5, 10}, {2, 0, 20, 5, 21, 1, 5, 3000, 20, 10, 5, 10}, {3, 1, 40, 4, 5, 3, 10, 3000, 30, 30, 2, 10}, {4, 1, 50, 4, 5, 3, 3, 2000, 30, 10, 1, 1}, {5, 1, 40, 5, 15, 3, 5, 10000, 50, 20, 1, 5}, {6, 0, 50, 4, 38, 1, 3, 5000, 20, 10, 5, 10}, {7, 2, 40, 5, 8, 1, 5, 1500, 50, 20, 1, 2}, {8, 2, 50, 5, 10, 1, 5, 3000, 40, 20, 1, 2}, {9, 2, 60, 5, 15, 3, 10, 5000, 30, 10, 1, 2}, {10, 0, 30, 5, 10, 3, 5, 4000, 50, 10, 1, 2}, {11, 0, 30, 5, 10, 3, 5, 1000, 50, 30, 1, 1}};
    public static final String[] namesZh = new String[]{"强化破坏", "强化爆破", "强化火炎", "连击", "延长时间", "幸运", "强化冰封", "碎片收集", "财富", "幸运掉落"};
    public static final String[] namesEn = new String[]{"Improved damage", "strengthen blasting", "strengthening fire", "combo", "overtime", "Lucky", "strengthening frozen", "garbage collection", "wealth", "lucky fall"};
    public static final int[][] bonusRules = new int[][]{{0, 11, 1, 5, 20, 0, 0}, {1, 21, 2, 5, 30, 40, 51}, {2, 41, 2, 15, 40, 0, 0}};

    public static boolean isLocked(int skillId, int stage, int level) {
        return isLocked(levels[skillId], stage, level);
    }

    /**
     * Level 0 always gives 0; otherwise the value is linear, e.g. skill 5 at level 3 gives 5 + 1 *
     * 3 = 8.
     */
    public static int getSkillValue(int skillId, int level) {
        if (level == 0) {
            return 0;
        } else {
            int[] row = levels[skillId];
            return row[11] + row[10] * level;
        }
    }

    public static int getUnlockLevel(int[] row) {
        return row[1];
    }

    /**
     * Skill 0 at level 4 gives (10 + 3 * 4) / 10 = 2 by integer division; results above 6 are
     * clamped to 6.
     */
    public static int getProgressTier(int[] row, int level) {
        int idx = (row[2] + row[3] * level) / 10;
        return idx < 6 ? idx : 6;
    }

    public static boolean isBelowLevel(int[] row, int level) {
        return row[6] > level;
    }

    public static String getName(int skillId) {
        return TextStrings.isEnglish() ? namesEn[skillId] : namesZh[skillId];
    }

    /**
     * With rule 1, level 25 is within the split of 40 and gives 5 + 2 * 4 = 13, level 45 lies
     * between split and end and gives 0, and level 51 gives 65, clamped to 30.
     */
    public static int computeEffect(int bonusIdx, int level) {
        int[] rule = bonusRules[bonusIdx];
        int result = 0;
        if (level >= rule[1]) {
            int start = rule[3];
            int per = rule[2];
            int max = rule[4];
            int step = rule[5];
            int end = rule[6] == 0 ? 99 : rule[6];
            if (level >= end || level <= step || step == 0) {
                result = start + per * (level - rule[1]);
                if (result > max) {
                    result = max;
                }
            }
        }

        return result;
    }

    public static int getCap(int skillId) {
        return levels[skillId][9];
    }

    public static int getLuckBonus(SaveData save) {
        return getStatValue(save, 5);
    }

    public static String getCurrency(int skillId, int level) {
        return usesCoin(skillId, level) ? "金币" : "钻石";
    }

    private static int getStatValue(SaveData save, int index) {
        return getSkillValue(index, save.stock[index]);
    }

    /**
     * Locked once level reaches the row[9] cap, before the start stage, or while the stages passed
     * since start, divided by row[5], do not exceed level; for skill 1 at stage 8, level 1 is open
     * since 6 / 3 = 2, level 2 is locked.
     */
    public static boolean isLocked(int[] row, int stage, int level) {
        int start = row[4];
        return level >= row[9] || stage < start || (stage - start) / row[5] <= level;
    }

    public static int getWealthBonus(SaveData save) {
        return getStatValue(save, 8);
    }

    public static int getLuckyFallBonus(SaveData save) {
        return getStatValue(save, 9);
    }

    /**
     * The price switches base at the row[6] threshold and grows by half a base per level; skill 0
     * costs 500 * 3 = 1500 at level 4 and 10 * 2 = 20 at level 12, truncated to int.
     */
    public static int getUpgradeCost(int[] row, int level) {
        int baseValue = row[7];
        int threshold = row[6];
        return level < threshold ? (int)(baseValue * (level * 0.5 + 1.0)) : (int)(row[8] * ((level - threshold) * 0.5 + 1.0));
    }

    public static boolean usesCoin(int skillId, int level) {
        return isBelowLevel(levels[skillId], level);
    }

    public static int getOvertimeBonus(SaveData save) {
        return getStatValue(save, 4);
    }

    public static int getCollectBonus(SaveData save) {
        return getStatValue(save, 7);
    }

    public static int getDamageBonus(SaveData save) {
        return getStatValue(save, 0);
    }

    public static int getComboChance(SaveData save) {
        return getStatValue(save, 3);
    }
}
