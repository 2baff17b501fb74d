/*
 * Main match board. It maps taps to grid cells, chains same-colored tiles, scores hits, spawns
 * popups and sets off item blasts in a square around a cell. Tiles sit in a Hashtable read through
 * BlockGenerator.getBlocks by column and row, and each cell's list is searched from its last
 * entry. onReset must run before any tap or tick, because it builds cells, selected, effects and
 * the renderer, resets the combo, and calls layoutBoard to size the cells and generate the board.
 * Time earned is buffered in pendingTime until takePendingTime collects it, and coins go to both
 * the combo tracker and the profile.
 */
package com.mirorix.block.panel;

import com.game.engine.ui.WidgetManager;
import com.game.engine.sprite.GameSprite;
import com.game.engine.sprite.IconStrip;
import com.game.app.util.LogUtil;
import com.game.app.util.MathUtils;
import com.game.app.util.SpriteUtils;
import com.mirorix.block.BlockGenerator;
import com.mirorix.block.GameScreen;
import com.mirorix.block.SoundManager;
import com.mirorix.block.data.BlockSprites;
import com.mirorix.block.data.SkillTable;
import com.mirorix.block.data.StageTable;
import com.mirorix.block.model.ComboTracker;
import com.mirorix.block.model.Popup;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.model.StreakCounter;
import com.mirorix.block.model.Tile;
import com.mirorix.block.render.BlockRenderer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class BoardScene extends GameSprite {
    private BlockRenderer renderer;
    private GameScreen game;
    private Hashtable cells;
    private IconStrip numberSprite;
    private ComboTracker combo;
    private org.loon.framework.android.game.b.e.a_2 timer;
    private float shiftY;
    private float shiftX;
    private float cellWidth;
    private int marginBottom;
    private int padding;
    private int cols;
    private int offsetY;
    /**
     * Collect progress for the round: raised by addComboScore, compared with the generator's
     * computeScore in getState, and reset by layoutBoard.
     */
    private int score;
    /**
     * Seconds earned but not yet collected; hits and timer tiles add to it, and FishScene adds to
     * it through addTime.
     */
    private int pendingTime;
    private BlockGenerator generator;
    /**
     * Live popups, aged in onTick and drawn in draw.
     */
    private List effects;
    /**
     * The current chain of tiles matching the first tile's color and state; its size drives
     * sounds, bonuses and time rewards.
     */
    private List selected;
    private float cellHeight;
    private int rows;
    private int offsetX;
    private StreakCounter streak;
    
    public BoardScene(final GameScreen game) {
        // Default 8 by 4 grid; layoutBoard replaces cols and rows with the generator's counts.
        this.cols = 8;
        this.rows = 4;
        this.offsetY = 32;
        this.marginBottom = 32;
        this.offsetX = 60;
        this.padding = 5;
        this.shiftX = 0.0f;
        this.shiftY = 0.0f;
        this.cellWidth = 0.0f;
        this.cellHeight = 0.0f;
        this.score = 0;
        this.pendingTime = 0;
        this.game = game;
        this.timer = new org.loon.framework.android.game.b.e.a_2(300L);
        this.generator = BlockGenerator.getInstance();
        this.combo = new ComboTracker();
    }
    
    /**
     * A chained blast always uses radius 1 with chaining on, so hitting another active tile can
     * set off its own blast.
     */
    private void triggerAttack(final int x, final int y, final int state, final int effectType, final int power) {
        this.applyItemEffect(x, y, state, effectType, power, 1, true);
    }
    
    private void applyItemEffect(final int col, final int row, final int state, final int effectType, final int level, final int radius, final boolean chain) {
        // An active timer, effect type 2, only plays its sound; it hits no area and adds no score.
        if (state == 1 && effectType == 2) {
            SoundManager.getInstance().playEffect("times.ogg");
        }
        else {
            int effectRadius = radius;
            // level is zero-based: level 2 gives matchValue 3, which is added to collect score,
            // passed to applyBonus when above 1, and used as hit power.
            final int matchValue = level + 1;
            this.addComboScore(matchValue);
            if (matchValue > 1) {
                this.generator.applyBonus(matchValue);
            }
            // Scans the square from col - radius to col + radius and row - radius to row + radius,
            // clamped at 0 and cut at cols and rows. For col 0, row 1 and radius 1 it covers
            // columns 0 to 1 and rows 0 to 2.
            int startCol = MathUtils.clampNonNegative(col - effectRadius);
            int startRow = MathUtils.clampNonNegative(row - effectRadius);
            while (startCol >= 0 && startCol <= col + effectRadius) {
                if (startCol >= this.cols) {
                    break;
                }
                int endRow = startRow;
                while (endRow >= 0) {
                    if (endRow > row + effectRadius) {
                        break;
                    }
                    if (endRow >= this.rows) {
                        break;
                    }
                    final List located = BlockGenerator.getBlocks(this.cells, startCol, endRow);
                    if (located.size() == 0) {
                        ++endRow;
                    }
                    else {
                        // Each branch below breaks after the first uncleared tile, so at most one
                        // tile per cell is affected and already-cleared tiles are skipped.
                        for (int tileIdx = located.size() - 1; tileIdx >= 0; --tileIdx) {
                            final Tile tile = (Tile) located.get(tileIdx);
                            if (!tile.cleared) {
                                if (state == 1) {
                                    // For state 1, the effect type decides which kinds react. Type
                                    // 0 pays out kind 2 and resets it to kind 0, and hits kind 0
                                    // tiles. Type 1 pays out kind 1, and hits active blast or fire
                                    // tiles. Type 3 pays out bombs and turns them into kind 2.
                                    if (effectType == 0) {
                                        SoundManager.getInstance().playEffect("bomb.mp3");
                                        if (tile.kind == 2) {
                                            this.grantReward(tile.kind);
                                            tile.kind = 0;
                                            break;
                                        }
                                        if (tile.kind == 0) {
                                            this.hitTile(tile, matchValue, 0, true);
                                            // Each link passes matchValue on as the next blast's
                                            // level, so matchValue grows by one at every link: 1,
                                            // then 2, then 3.
                                            if (tile.state == 1 && chain) {
                                                this.triggerAttack(startCol, endRow, tile.state, tile.color, matchValue);
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                    else if (effectType == 1) {
                                        SoundManager.getInstance().playEffect("fire.mp3");
                                        if (tile.kind == 1) {
                                            this.grantReward(tile.kind);
                                            tile.kind = 0;
                                            break;
                                        }
                                        if (tile.isFire() || tile.isBlast()) {
                                            this.hitTile(tile, matchValue, 0, true);
                                            // No separate state check is needed here, because
                                            // isFire and isBlast already require state 1.
                                            if (chain) {
                                                this.triggerAttack(startCol, endRow, tile.state, tile.color, matchValue);
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                    else {
                                        if (effectType == 3) {
                                            SoundManager.getInstance().playEffect("ice.ogg");
                                            if (tile.isBomb()) {
                                                this.grantReward(tile.kind);
                                                tile.kind = 2;
                                                break;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                }
                                else {
                                    // For any state other than 1, the first uncleared tile in the
                                    // cell takes a hit.
                                    this.hitTile(tile, matchValue, 0, true);
                                    break;
                                }
                            }
                        }
                        ++endRow;
                    }
                }
                ++startCol;
            }
        }
    }
    
    /**
     * Direct hit with no chain flag; see hitTileChained.
     */
    private void hitTile(final Tile tile, final int power, final int scoreDelta, final boolean isItem) {
        this.hitTileChained(tile, power, scoreDelta, isItem, false);
    }
    
    /**
     * Marks a tile cleared and rewards it. Active tiles play their item sound, and timer items add
     * time. Other tiles feed the combo, spawn a score popup and a star popup, add time outside
     * endless mode and grant coins.
     */
    private void hitTileChained(final Tile tile, final int power, final int scoreDelta, final boolean isItem, final boolean isChain) {
        if (tile.isActive()) {
            playItemSound(tile.color);
        }
        else {
            // The chain length picks which level sound plays.
            SoundManager.getInstance().playLevelSound(this.selected.size());
        }
        // hp becomes the tile's limit times power, so stronger hits leave larger values.
        tile.hp = BlockSprites.getTileLimit(tile) * power;
        tile.cleared = true;
        if (!tile.isActive()) {
            // Only direct taps raise hitCount; item and chain hits feed maxHit with their power
            // instead of the chain length.
            if (!isItem && !isChain) {
                ++this.combo.hitCount;
            }
            if (isItem || isChain) {
                this.combo.updateMaxHit(power);
            }
            else {
                this.combo.updateMaxHit(this.selected.size());
            }
            // For a tap, power is 1 and scoreDelta is the chain length before this tile is added,
            // so the third tile in a chain scores 1 + 2 = 3.
            final int newScore = power + scoreDelta;
            final Popup popup = new Popup(tile.x, tile.y, newScore);
            popup.chained = isChain;
            this.effects.add(popup);
            this.combo.score += newScore;
            // Outside endless mode, an item hit adds power + 1 seconds. A tap adds chain size + 1
            // only when the chain already holds more than three tiles.
            if (!this.game.getConfig().isEndless()) {
                if (isItem) {
                    this.addTime(power + 1);
                }
                else if (this.selected.size() > 3) {
                    this.addTime(this.selected.size() + 1);
                }
            }
            int bonusVal;
            if (isItem) {
                bonusVal = power;
            }
            else {
                bonusVal = this.selected.size();
            }
            // Float ratio of collect score to the generator's target: 30 of 60 gives 0.5, which is
            // stored as the star popup's scale.
            final float earned = (float) this.score / this.generator.computeScore();
            final Popup bonusPopup = new Popup(tile.x, tile.y, this.game.getUi().getStarBar(), bonusVal, earned);
            this.effects.add(bonusPopup);
            // Each plain hit grants one coin plus the wealth skill bonus.
            this.addCoins(SkillTable.getWealthBonus(this.game.getConfig()) + 1);
        }
        else if (tile.isTimer()) {
            // A timer item adds 15 seconds, plus the overtime skill bonus, plus the current chain
            // length.
            this.addTime(SkillTable.getOvertimeBonus(this.game.getConfig()) + 15 + this.selected.size());
        }
    }
    
    /**
     * Colors 0 to 3 each map to one sound, and other values play nothing. useItemAt passes the
     * item type here, so item types share this mapping.
     */
    private static void playItemSound(final int color) {
        if (color == 0) {
            SoundManager.getInstance().playEffect("bomb.mp3");
        }
        else if (color == 1) {
            SoundManager.getInstance().playEffect("fire.mp3");
        }
        else if (color == 3) {
            SoundManager.getInstance().playEffect("ice.ogg");
        }
        else if (color == 2) {
            SoundManager.getInstance().playEffect("times.ogg");
        }
    }
    
    /**
     * Each call adds the base plus the collect skill bonus.
     */
    private void addComboScore(final int base) {
        this.score += base + SkillTable.getCollectBonus(this.game.getConfig());
    }
    
    /**
     * Kind 2 gives 10 coins, kind 1 gives 30 and kind 3 gives 50; any other kind gives none.
     */
    private void grantReward(final int rewardType) {
        if (rewardType == 2) {
            this.addCoins(10);
        }
        else if (rewardType == 1) {
            this.addCoins(30);
        }
        else if (rewardType == 3) {
            this.addCoins(50);
        }
    }
    
    /**
     * Reverses the layout used in draw: subtract the offset and centering shift, divide by cell
     * width, then truncate. A position up to one cell left of the board truncates to column 0.
     */
    private int toColumn(final int screenX) {
        return (int)((screenX - this.offsetX - this.shiftX) / this.cellWidth);
    }
    
    private int toRow(final int screenY) {
        return (int)((screenY - this.offsetY - this.shiftY) / this.cellHeight);
    }
    
    /**
     * Coins count toward the round total and go into the profile's cash, which is capped at
     * 999999.
     */
    private void addCoins(final int delta) {
        final SaveData player = this.game.getConfig();
        this.combo.coinsEarned += delta;
        player.addCash(delta);
    }
    
    @Override
    public final void onReset() {
        if (this.cells != null) {
            this.cells.clear();
            this.cells = null;
        }
        this.cells = new Hashtable();
        this.selected = new ArrayList();
        this.effects = new ArrayList();
        this.renderer = new BlockRenderer();
        final ComboTracker combo = this.combo;
        // The target is read from the generator before layoutBoard regenerates the board.
        final int level = this.generator.computeScore();
        final int bonus = SkillTable.getCollectBonus(this.game.getConfig());
        combo.score = 0;
        combo.maxHit = 0;
        combo.hitCount = 0;
        combo.coinsEarned = 0;
        combo.threeStarBonus = 0;
        combo.droppedItem = -1;
        combo.increment = bonus;
        if (combo.increment > 1) {
            --combo.increment;
        }
        combo.targetScore = level;
        this.streak = new StreakCounter();
        this.layoutBoard(true);
    }
    
    public final void addTime(final int seconds) {
        // Accumulates until takePendingTime returns and clears the total.
        this.pendingTime += seconds;
    }
    
    public final void tapCell(final int tapX, final int tapY) {
        int col = this.toColumn(tapX);
        int row = this.toRow(tapY);
        int blockIdx = 0;
        // Only the first tile in the list, searched from the end, that has hp 0 and is not yet
        // cleared gets handled; the break below stops after it.
        final List list = BlockGenerator.getBlocks(this.cells, col, row);
        if (list.size() > 0) {
            blockIdx = list.size() - 1;
            while (blockIdx >= 0) {
                final Tile tile = (Tile) list.get(blockIdx);
                if (tile.isDead() && !tile.cleared) {
                    int streakSize = 0;
                    // Plain tiles join the chain; tiles of any other kind take damage on their
                    // timer instead.
                    if (tile.kind == 0) {
                        final int selectedColor = tile.color;
                        if (this.selected.size() > 0) {
                            final Tile prev = (Tile) this.selected.get(0);
                            // A tile of another color or state starts a new chain, so selected
                            // only holds tiles matching its first entry.
                            if (prev.color != selectedColor || tile.state != prev.state) {
                                this.selected.clear();
                            }
                        }
                        // hitTile runs before the add, so scoreDelta is the chain length without
                        // this tile.
                        this.hitTile(tile, 1, this.selected.size(), false);
                        this.selected.add(tile);
                        streakSize = this.selected.size();
                        if (streakSize > 1) {
                            this.generator.applyBonus(streakSize);
                        }
                        this.addComboScore(streakSize);
                        final int chainChance = SkillTable.getComboChance(this.game.getConfig());
                        // 按技能概率随机额外消除格子
                        int extraHits = 0;
                        while (extraHits < 10) {
                            if (!BlockGenerator.chance(chainChance)) {
                                break;
                            }
                            final int rCol = BlockGenerator.nextRandom(this.cols);
                            final int rRow = BlockGenerator.nextRandom(this.rows);
                            final List cellBlocks = BlockGenerator.getBlocks(this.cells, rCol, rRow);
                            Tile nearby;
                            if (cellBlocks.size() > 0) {
                                nearby = (Tile) cellBlocks.get(cellBlocks.size() - 1);
                            }
                            else {
                                nearby = null;
                            }
                            if (nearby == null || nearby.state != 0 || nearby.cleared || !nearby.isDead()) {
                                break;
                            }
                            this.hitTileChained(nearby, extraHits, extraHits + 1, false, true);
                            ++extraHits;
                        }
                        if (tile.isActive()) {
                            // Attack power is chain size minus one, so a lone active tile sets off
                            // a level 0 blast with matchValue 1.
                            int atkPower = streakSize - 1;
                            if (atkPower < 0) {
                                atkPower = 0;
                            }
                            this.triggerAttack(col, row, tile.state, tile.color, atkPower);
                        }
                    }
                    else {
                        final int savedKind = tile.kind;
                        final SaveData player = this.game.getConfig();
                        // Each tap adds 1 plus the damage bonus to timer until it reaches
                        // getKindLimit. The tap that finds timer already at the limit turns the
                        // tile plain and resets timer, and only that tap pays the reward for the
                        // old kind.
                        if (tile.timer < BlockSprites.getKindLimit(tile)) {
                            tile.timer += SkillTable.getDamageBonus(player) + 1;
                        }
                        else {
                            tile.kind = 0;
                            tile.timer = 0;
                        }
                        SoundManager.getInstance().playOnce("broken.mp3");
                        if (savedKind != tile.kind) {
                            this.grantReward(savedKind);
                        }
                    }
                    break;
                }
                else {
                    --blockIdx;
                }
            }
        }
        // In endless mode every tap leaves a marker popup, whether or not a tile was hit.
        if (this.game.getConfig().isEndless()) {
            final Popup popup = new Popup(tapX, tapY);
            this.effects.add(popup);
        }
    }
    
    public final void useItemAt(final int screenX, final int screenY, final int itemType) {
        final int col = this.toColumn(screenX);
        final int row = this.toRow(screenY);
        final SaveData player = this.game.getConfig();
        int cost = StageTable.getPrice(itemType);
        final int skillIdx = StageTable.getSkillIndex(itemType);
        int effectRadius = StageTable.getBaseEffect(itemType);
        // A skill-linked item takes its radius from the skill table at the player's stock level,
        // replacing the base effect.
        if (skillIdx != -1) {
            effectRadius = SkillTable.getSkillValue(skillIdx, player.stock[skillIdx]);
        }
        // Free charges are used first; otherwise the item's price is taken from diamonds.
        if (player.itemCharges[itemType] > 0) {
            --player.itemCharges[itemType];
        }
        else {
            player.diamonds -= cost;
        }
        playItemSound(itemType);
        // Repeating the same item type raises usedLevel: 0 on the first use or after a different
        // item, then 1, 2 and so on. That number becomes the blast's level.
        final int usedLevel = this.streak.countStreak(itemType);
        // Item 2 only adds its base effect as time and hits nothing.
        if (itemType == 2) {
            this.addTime(StageTable.getBaseEffect(itemType));
        }
        else {
            // Radius values are in tenths: 25 becomes radius 2 after integer division.
            effectRadius /= 10;
            final Popup itemPopup = new Popup(col, row, itemType + 1, BlockSprites.getSpriteLimit(itemType), effectRadius);
            this.effects.add(itemPopup);
            LogUtil.logDebug("ulev=" + usedLevel + ",range=" + effectRadius);
            // Chaining is off, so hits from this blast do not set off further blasts.
            this.applyItemEffect(col, row, 1, itemType, usedLevel, effectRadius, false);
        }
    }
    
    @Override
    public final void onTick(final long elapsed) {
        // Does nothing until the sprite is loaded and started; onStop clears started.
        if (!this.isLoaded() || !this.isStarted()) {
            return;
        }
        final List fxList = this.effects;
        // A popup's timer falls by a random amount each tick, clamped at 0, and then life counts
        // down by one. The popup is removed after both run out, and the index steps back so the
        // next popup is not skipped.
        for (int fxIdx = 0; fxIdx < fxList.size(); ++fxIdx) {
            final Popup popup = (Popup) fxList.get(fxIdx);
            ++popup.age;
            if (popup.timer > 0) {
                popup.timer -= BlockGenerator.randRange(30, 5);
                if (popup.timer < 0) {
                    popup.timer = 0;
                }
            }
            else if (popup.life > 0) {
                --popup.life;
            }
            else {
                fxList.remove(fxIdx);
                --fxIdx;
            }
        }
        this.renderer.updateBlocks(this.cells);
        if (this.timer.a(elapsed)) {
            this.generator.refill();
        }
    }
    
    public final void layoutBoard(final boolean reset) {
        this.cols = this.generator.getColumnCount();
        this.rows = this.generator.getRowCount();
        // Worked example with view 480 by 320 and an 8 by 4 grid: height (320 - 32 - 32) / 4 = 64
        // is capped to 50, the ratio is above 0.7 so width becomes 35, shiftX is (480 - 280 - 65)
        // / 2 = 67.5 and shiftY is (320 - 200 - 64) / 2 = 28.
        this.cellWidth = (this.viewWidth - this.offsetX - this.padding) / this.cols;
        this.cellHeight = (this.viewHeight - this.offsetY - this.marginBottom) / this.rows;
        if (this.cellHeight > 50.0f) {
            this.cellHeight = 50.0f;
        }
        final float ratio = this.cellWidth / this.cellHeight;
        this.shiftX = 0.0f;
        this.shiftY = 0.0f;
        // Keeps every cell at a 0.7 width-to-height ratio by shrinking whichever side is too
        // large.
        if (ratio > 0.7f) {
            this.cellWidth = this.cellHeight * 0.7f;
        }
        else {
            this.cellHeight = this.cellWidth / 0.7f;
        }
        this.shiftX = (this.viewWidth - this.cellWidth * this.cols - this.offsetX - this.padding) / 2.0f;
        this.shiftY = (this.viewHeight - this.cellHeight * this.rows - this.offsetY - this.marginBottom) / 2.0f;
        this.renderer.setLayout(this.shiftX + this.offsetX, this.shiftY + this.offsetY, this.cellWidth, this.cellHeight, this.cols, this.rows);
        // Regenerates the tiles with the new dimensions; score is cleared afterwards for the fresh
        // board.
        this.generator.generate(this.cells, this.cols, this.rows, reset);
        this.score = 0;
    }
    
    public final int takePendingTime() {
        final int gain = this.pendingTime;
        this.pendingTime = 0;
        return gain;
    }
    
    @Override
    public final int getDelay() {
        // Returns the round's collect score.
        return this.score;
    }
    
    @Override
    public final int findIndex(final int x, final int y) {
        // Ignores the coordinates and returns the inherited menuId.
        return this.menuId;
    }
    
    public final int getState() {
        // Returns 2 once collect score passes the generator's target or the board holds no tiles,
        // and 0 otherwise.
        return (this.score > this.generator.computeScore() || this.cells.size() == 0) ? 2 : 0;
    }
    
    public final List getSelected() {
        return this.selected;
    }
    
    @Override
    public final void draw(final h g) {
        if (!this.isReady()) {
            return;
        }
        for (int col = 0; col < this.cols; ++col) {
            for (int row = 0; row < this.rows; ++row) {
                final float cellX = this.shiftX + this.offsetX + this.cellWidth * col;
                final float cellY = this.shiftY + this.offsetY + this.cellHeight * row;
                // Alternates two background images in a checkerboard, placed with the same offsets
                // that toColumn and toRow reverse.
                final int bgIdx = (col + row) % 2;
                final String spritePath = "sprite/card/cb" + MathUtils.padLeftZeros(new StringBuilder(String.valueOf(bgIdx)).toString(), 1);
                final p bgImg = WidgetManager.loadImage(spritePath);
                SpriteUtils.drawTexture(g, bgImg, cellX, cellY, this.cellWidth * 1.0f, this.cellHeight * 1.0f);
            }
        }
        // Passes the chain's first tile, or null when the chain is empty.
        this.renderer.drawAll(g, this.cells, (Tile)((this.selected.size() > 0) ? this.selected.get(0) : null));
        for (int fxIdx = 0; fxIdx < this.effects.size(); ++fxIdx) {
            final Popup popup = (Popup) this.effects.get(fxIdx);
            this.renderer.drawEffect(g, popup, this.numberSprite);
        }
    }
    
    public final ComboTracker getCombo() {
        return this.combo;
    }
    
    @Override
    public final void load() {
        // The number sprite is created here and passed to every drawEffect call.
        this.numberSprite = new IconStrip("sprite/other/num");
    }
    
    @Override
    public final void onStop() {
        // Only clears started, which makes onTick return early from then on.
        this.started = false;
    }
}
