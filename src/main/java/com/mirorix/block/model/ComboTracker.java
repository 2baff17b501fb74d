/*
 * Per-round scoring record. The board fills score, hitCount, maxHit, coinsEarned, targetScore and
 * increment during play. calcStars turns those values into a rating from 1 to 3, and recordRank
 * inserts the score into the profile's record table and saves it. All fields are public and
 * written directly by callers, so the values here are only as current as the board's last update.
 */
package com.mirorix.block.model;

import com.game.app.util.LogUtil;
import com.game.app.util.MathUtils;
import com.game.app.util.SaveManager;

// 连击追踪器
public final class ComboTracker {
    public int score;
    public int hitCount;
    /**
     * Per-hit allowance that calcStars subtracts; BoardScene sets it from the collect skill bonus,
     * lowered by one when above 1.
     */
    public int increment;
    public int droppedItem;
    public int maxHit; // 最高命中数
    public int targetScore;
    public int threeStarBonus;
    public int coinsEarned;
    
    public ComboTracker() {
        this.score = 0;
        this.maxHit = 0;
        this.hitCount = 0;
        this.targetScore = 0;
        this.coinsEarned = 0;
        this.droppedItem = -1;
        this.threeStarBonus = 0;
        this.increment = 0;
    }
    
    public final int calcStars() {
        if (this.hitCount == 0 || this.targetScore == 0) {
            // Guards the division below against a zero hitCount; a zero target also yields one
            // star.
            return 1;
        }
        // Average surplus per hit, using integer division: targetScore 50, increment 2 and
        // hitCount 10 give (50 - 20) / 10 = 3. A negative or zero result falls back to 1 below.
        final int v = (this.targetScore - this.increment * this.hitCount) / this.hitCount;
        LogUtil.logDebug("v=" + v + ",progress=" + this.targetScore + ",inc=" + this.increment + ",cnt=" + this.hitCount + ",maxhit=" + this.maxHit);
        int mult;
        // A maxHit of 15 or more forces three stars whatever v is, and any v above 3 is capped at
        // 3.
        if (v > 3 || this.maxHit >= 15) {
            mult = 3;
        } else {
            mult = v;
        }
        if (mult <= 0) {
            mult = 1;
        }
        return mult;
    }
    
    public final int recordRank(final SaveData player) {
        final int[][] oldRecords = player.records;
        final int nowSeconds = (int)(System.currentTimeMillis() / 1000L);
        // The new row stores the endless stage at index 1, the score at index 2 and the current
        // epoch seconds at index 3; the loop below finds the new row by that timestamp.
        final int[][] updatedRecords = MathUtils.topEntries(oldRecords, new int[] { 0, player.endlessStage, this.score, nowSeconds, 0, 0, 0, 0 });
        int foundIdx = -1;
        int attempt = 0;
        for (int i = 0; i < updatedRecords.length; ++i) {
            if (updatedRecords[0][1] == 0) {
                break;
            }
            // Matching on the timestamp finds the row just written; if two rows carry the same
            // second, the first one wins.
            if (updatedRecords[i][3] == nowSeconds) {
                foundIdx = i;
                break;
            }
            ++attempt;
        }
        // The returned rank is one-based: the matched index plus one, one past the rows scanned
        // when nothing matched, or 1 when there were no earlier records.
        int newIdx;
        if (oldRecords == null) {
            newIdx = 1;
        }
        else if (foundIdx == -1) {
            newIdx = attempt + 1;
        }
        else {
            newIdx = foundIdx + 1;
        }
        player.records = updatedRecords;
        SaveManager.saveGame(player, "LinkWorld.sav");
        return newIdx;
    }
    
    public final void updateMaxHit(final int hit) {
        if (this.maxHit < hit) {
            this.maxHit = hit;
        }
    }
}
