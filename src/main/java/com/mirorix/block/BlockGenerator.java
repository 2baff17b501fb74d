/*
 * Builds and tops up stacks of tiles for the current stage's board. generate gives every cell of a
 * width×height grid one tile and stacks extra ones through fillBlocks. refill and applyBonus later
 * add tiles to the map and grid size kept from the last generate call. The map is a Hashtable from
 * "x_y" keys to per-cell lists, which fillBlocks fills up to four tiles. The stage from SaveData
 * sets type count, special-tile odds, extra counts, score and grid size, and init must run before
 * any random helper because the static Random is made only in the constructor.
 */
package com.mirorix.block;

import com.mirorix.block.data.SkillTable;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.model.Tile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

// BlockGenerator 类，负责生成游戏地图中的方块
public final class BlockGenerator {
    // 游戏主数据
    private SaveData host;
    // 补充方块批数的上限
    private int maxRefillCount = 5;
    // 方块类型数量
    private int blockTypeCount = 5;
    // 方块地图
    private Hashtable blockMap;

    // BlockGenerator 实例
    private static BlockGenerator instance;

    private final int baseSize = 5;
    // 奖励方块的类型数量
    private int bonusTypeCount = 7;
    // 下一个方块是否按奖励规则生成
    private boolean bonusReady = false;
    // 网格高度
    private int gridHeight = 4;
    // 网格宽度
    private int gridWidth = 9;
    // 随机数生成器
    private static Random random;

    /**
     * The put is needed because getBlocks returns a new, unstored list for an empty cell; without
     * it a cell's first tile would be lost.
     */
    private static void addBlock(Hashtable hashtable, Tile tile) {
        String key = key(tile.x, tile.y);
        List current = getBlocks(hashtable, tile.x, tile.y);
        current.add(tile);
        hashtable.put(key, current);
    }

    /**
     * 获取方块
     */
    public static List getBlocks(Hashtable hashtable, int x, int y) {
        // A stored list is returned itself, so adding to it changes the map.
        List blocks = (List) hashtable.get(key(x, y));
        if (blocks == null) {
            blocks = new ArrayList();
        }
        return blocks;
    }

    /**
     * 获取方块Key
     */
    private static String key(int x, int y) {
        // For (3, 12) the key is "3_12"; the separator keeps (1, 23) and (12, 3) apart.
        return new StringBuilder().append(x).append("_").append(y).toString();
    }

    /**
     * 构建方法
     */
    private BlockGenerator(SaveData gameData) {
        this.host = gameData;
        random = new Random();
    }

    /**
     * 创建方块生成器实例
     */
    public static void init(SaveData gameData) {
        instance = new BlockGenerator(gameData);
    }

    /**
     * 获取方块生成器实例
     */
    public static BlockGenerator getInstance() {
        return instance;
    }

    /**
     * nextRandom(100) rolls 0–99, so percent 30 passes on 30 of 100 rolls; 0 or less never passes
     * and 100 or more always does.
     */
    public static boolean chance(int percent) {
        int roll = nextRandom(100);
        return percent > roll;
    }

    /**
     * Arguments come max first, and the result lies in [min, max): randRange(3, 1) gives 1 or 2,
     * and max ≤ min gives min.
     */
    public static int randRange(int max, int min) {
        int offset = nextRandom(max - min);
        return offset + min;
    }

    public static int nextRandom(int bound) {
        if (bound <= 0) {
            return 0;
        }
        return random.nextInt(bound);
    }
    /**
     * 获取当前关卡
     */
    private int getLevel() {
        if (host.isEndless()) {
            return host.endlessStage;
        }
        return host.normalStage;
    }

    /**
     * Each skill effect gets its own roll in a fixed order, so effect 1 can give type 1 only after
     * the roll for effect 0 failed. All three failing gives 0.
     */
    private int pickType() {
        if (chance(SkillTable.computeEffect(0, getLevel()))) {
            return 2;
        }
        if (chance(SkillTable.computeEffect(1, getLevel()))) {
            return 1;
        }
        if (chance(SkillTable.computeEffect(2, getLevel()))) {
            return 3;
        }
        return 0;
    }

    /**
     * 根据关卡计算分数值，无尽模式为四分之一
     */
    public final int computeScore() {
        // getLevel() / 10 is integer division, so the first term rises only every 10 stages. Stage
        // 15 gives 100 + 680 = 780, or 195 in endless mode.
        float score = getLevel() / 10 * 0.5f * 200.0f + (80.0f + getLevel() * 80 * 0.5f);
        return host.isEndless() ? (int) (score / 4.0f) : (int) score;
    }

    /**
     * With 12 types, streak 4 and a luck bonus of 1 the range is 7, and results under 5 become 5.
     * The flag makes the next placed tile use this range, and it stays set until a tile is
     * actually placed.
     */
    public final void applyBonus(int streakSize) {
        this.bonusTypeCount = blockTypeCount - streakSize - SkillTable.getLuckyFallBonus(host);
        if (this.bonusTypeCount < 5) {
            this.bonusTypeCount = 5;
        }
        this.bonusReady = true;
        fillBlocks(1, false);
    }

    /**
     * Stage / 10 is capped at maxRefillCount before a count in [1, level) is drawn. Stage 35 gives
     * 1 or 2, and every stage below 30 gives 1.
     */
    public final void refill() {
        int level = getLevel() / 10;
        if (level > maxRefillCount) {
            level = maxRefillCount;
        }
        fillBlocks(randRange(level, 1), false);
    }

    /**
     * 生成方块地图
     */
    public final void generate(Hashtable hashtable, int columns, int rows,
                               boolean generateAll) {
        // The type count grows by one every four stages from 5 and is capped at 17, so stage 10
        // gives 7.
        int typeCount = getLevel() / 4 + 5;
        blockTypeCount = 17 <= typeCount ? 17 : typeCount;
        // 当前方块地图
        this.blockMap = hashtable;
        // 横轴，纵轴
        this.gridWidth = columns;
        this.gridHeight = rows;
        if (generateAll) {
            // A 9×4 grid at stage 2 gives 36 × 1.4 = 50.4, so 50 tiles, and the 14 above the 36
            // base tiles are stacked by fillBlocks.
            int totalBlockSize = (int) (columns * rows * (1.2 + getLevel() * 0.1));
            int maxBlockSize = gridWidth * gridHeight;
            for (int x = 0; x < gridWidth; x++) {
                for (int y = 0; y < gridHeight; y++) {
                    int blockType = nextRandom(blockTypeCount);
                    int specialType = pickType();
                    // 生成 Tile 对象
                    Tile tile = new Tile(x, y, blockType, 1, specialType);
                    tile.hp = 0;
                    tile.state = 0;
                    tile.bonus = nextRandom(100);
                    addBlock(this.blockMap, tile);
                }
            }
            int delta = totalBlockSize - maxBlockSize;
            if (delta > 0) {
                fillBlocks(delta, true);
            }
        }
    }

    private void fillBlocks(int numToAdd, boolean force) {
        int maxPerCell = 4;
        // Capacity is four tiles per cell, so a 9×4 grid holds 144.
        int gridSize = gridWidth * gridHeight * maxPerCell;
        int[][] blockCounts = new int[gridWidth][gridHeight];
        Hashtable map = blockMap;
        int width = gridWidth;
        int height = gridHeight;
        int total = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int count = getBlocks(map, x, y).size();
                blockCounts[x][y] = count;
                total += count;
            }
        }
        int freeCapacity = gridSize - total;
        if (numToAdd > freeCapacity) {
            numToAdd = freeCapacity;
        }

        if (total < gridSize) {
            // Each pass starts at a random cell and scans up to 7×7 cells toward larger x and y,
            // clipped at the grid edge, placing into cells with room.
            for (int added = 0; added < numToAdd && total < gridSize; added++) {
                int startX = nextRandom(gridWidth);
                int startY = nextRandom(gridHeight);

                boolean canContinue = true;

                for (int x = startX; canContinue && x <= startX + 6 && x < gridWidth; x++) {
                    for (int y = startY; canContinue && y <= startY + 6 && y < gridHeight; y++) {
                        if (blockCounts[x][y] < maxPerCell) {
                            blockCounts[x][y]++;

                            int blockType = nextRandom(blockTypeCount);
                            int specialType = pickType();
                            boolean isSpecial = false;

                            if (bonusReady) {
                                // The chance of a special tile is 4 / (bonusTypeCount + 4), so a
                                // range of 5 gives 4/9. Otherwise the type is drawn from the
                                // narrower bonus range.
                                isSpecial = 4.0f / (bonusTypeCount + 4) > nextRandom(100) / 100.0f;
                                if (!isSpecial) {
                                    blockType = nextRandom(bonusTypeCount);
                                } else {
                                    if (SkillTable.computeEffect(1, getLevel()) != 0 && chance(30)) {
                                        blockType = 1;
                                    } else if (SkillTable.computeEffect(2, getLevel()) != 0 && chance(30)) {
                                        blockType = 3;
                                    } else if (chance(30)) {
                                        blockType = 2;
                                    } else {
                                        blockType = 0;
                                    }
                                    isSpecial = true;
                                }
                                bonusReady = false;
                            }

                            // blockCounts was already incremented, so the fourth argument is the
                            // tile's 1-based height in its stack.
                            Tile newTile = new Tile(x, y, blockType, blockCounts[x][y], specialType);
                            if (force) {
                                newTile.hp = 0;
                            }
                            newTile.state = isSpecial ? 1 : 0;
                            newTile.bonus = nextRandom(100);

                            addBlock(blockMap, newTile);
                            total++;

                            // The chance to keep going is 10 + 5 × stage percent, which is 30% at
                            // stage 4. A hit counts the tile and moves to the next cell. A miss
                            // ends the scan, and the outer loop's increment counts that tile.
                            int probability = 10 + getLevel() * 5;
                            if (nextRandom(100) < probability) {
                                added++;
                                if (added >= numToAdd || total >= gridSize) {
                                    canContinue = false;
                                }
                            } else {
                                canContinue = false;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 返回游戏主数据
     */
    public final SaveData getHost() {
        return host;
    }

    /**
     * 根据关卡计算列数
     */
    public final int getColumnCount() {
        // Stages up to 10 give 8 + stage / 5 columns, which is 10 at stage 10. Later stages give
        // 10 + (stage − 10) / 8, so stage 26 gives 12.
        int cols;
        if (getLevel() <= 10)
            cols = getLevel() / 5 + 8;
        else
            cols = (getLevel() - 10) / 8 + 10;

        return cols;
    }

    /**
     * 根据关卡计算行数
     */
    public final int getRowCount() {
        // One more row is added every 15 stages, so stage 30 gives 6.
        return getLevel() / 15 + 4;
    }

}
