/*
 * Player profile kept in one save file. It holds currencies capped at 999999, stage progress for
 * the two modes, item charges and skill stock, settings flags, daily counters and the record
 * tables. mode decides which stage counter getStage and advanceStage use. The constructor seeds
 * new-player values and a random hex uid; load then overwrites fields in place from the file.
 * advanceStage saves only after normal-mode progress.
 */
package com.mirorix.block.model;

import com.game.app.util.LogUtil;
import com.game.app.util.MathUtils;
import com.game.app.util.SaveManager;
import com.mirorix.block.Main;
import com.mirorix.block.SoundManager;

import java.util.HashMap;

public final class SaveData {
    public int endlessStage;
    public int normalStage; // 通关模式关卡
    public int bestStage;
    public int coins;
    public int cash;
    public int lives;
    public int diamonds;
    public int maxEnergy;
    /**
     * Free uses per item type, indexed by item type in BoardScene.useItemAt.
     */
    public int[] itemCharges; // 道具充能
    public boolean adFree;
    public boolean adOff; // 去广告标志
    public boolean funPrize; // 趣味奖励
    public HashMap props;
    public boolean musicOn;
    public int lastDay; // 上次日期
    public int costDays; // 付费天数
    public int spare;
    public int feeDays; // 消费天数
    public int playCount;
    public int retries;
    public boolean autoFire;
    public boolean vibrate;
    public boolean firstRun;
    public String uid;
    /**
     * Rows built by ComboTracker.recordRank, with the stage at index 1, the score at 2 and a
     * timestamp at 3.
     */
    public int[][] records; // 排行记录
    public int[][] shapeRecords;
    public boolean soundOn;
    public int mode; // 0=通关 1=无尽
    public int score;
    public int[] stock;
    public int hints;
    public int energy;
    
    public SaveData() {
        this.endlessStage = 1;
        this.normalStage = 1;
        this.bestStage = 1;
        this.coins = 0;
        this.cash = 0;
        this.lives = 0;
        this.diamonds = 0;
        this.maxEnergy = 0;
        this.adFree = false;
        this.adOff = false;
        this.funPrize = false;
        this.musicOn = true;
        this.lastDay = 0;
        this.costDays = 0;
        this.spare = 0;
        this.feeDays = 0;
        this.playCount = 0;
        this.retries = 0;
        this.autoFire = true;
        this.vibrate = true;
        this.firstRun = false;
        this.props = new HashMap();
        this.soundOn = true;
        this.mode = 0;
        this.score = 0;
        this.hints = 0;
        this.lives = 0;
        this.energy = 0;
        this.uid = "";
        this.mode = 0;
        this.coins = 0;
        this.normalStage = 1;
        this.score = 0;
        // Several fields are assigned twice in this constructor; the later values, such as cash
        // 1000 and diamonds 20, are the ones that remain.
        this.cash = 1000;
        this.lives = 0;
        this.diamonds = 20;
        this.energy = 0;
        // Computed once, while bestStage is still 1, so a new profile starts with maxEnergy 10.
        this.maxEnergy = this.bestStage * 10;
        this.uid = MathUtils.randomHexString();
        // Skill levels indexed by skill index; BoardScene reads stock[skillIdx] to look up an
        // item's radius.
        this.stock = new int[20];
        this.initCharges();
        this.shapeRecords = new int[10][10];
    }
    
    /**
     * Each of the ten item slots starts with 3 free charges; BoardScene uses these before spending
     * diamonds.
     */
    private void initCharges() {
        this.itemCharges = new int[10];
        for (int i = 0; i < this.itemCharges.length; ++i) {
            this.itemCharges[i] = 3;
        }
    }
    
    public final int getStage() {
        final boolean isNormal = this.mode == 0;
        int stage;
        if (isNormal) {
            stage = this.normalStage;
        } else {
            stage = this.endlessStage;
        }
        return stage;
    }
    
    public final void setMode(final int mode) {
        // Any other value is ignored, so mode stays 0 or 1.
        if (mode == 1 || mode == 0) {
            this.mode = mode;
        }
    }
    
    public final void addCash(final int delta) {
        // Only an upper cap is applied; a negative delta is added as given.
        this.cash += delta;
        if (this.cash > 999999) {
            this.cash = 999999;
        }
    }
    
    public final boolean isEndless() {
        return this.mode == 1;
    }
    
    /**
     * Counts a play on every call, but the day logic runs only when Main.isConnected is set.
     */
    public final void checkDailyReset() {
        ++this.playCount;
        if (Main.isConnected) {
            final int currentTime = Main.loginTime;
            final int dayDiff = currentTime - this.lastDay;
            // Each full 24 units since lastDay counts as one day. With lastDay 0 and loginTime 50,
            // dayDiff is 50, so two days are taken off feeDays (5 becomes 3), lastDay becomes 50
            // and funPrize is set.
            if (dayDiff >= 24) {
                this.lastDay = currentTime;
                this.funPrize = true;
                int daysToAdd = dayDiff / 24;
                this.feeDays -= daysToAdd;
                if (this.feeDays < 0) {
                    this.feeDays = 0;
                }
            }
            // adOff is cleared whenever feeDays is zero, even on a call where no day has passed.
            if (this.feeDays == 0) {
                this.adOff = false;
            }
            LogUtil.logDebug("reset day:" + currentTime + ",old=" + (currentTime - dayDiff) + ",costday=" + this.costDays + ",fun_advoff=" + this.adOff + ",fun_prize=" + this.funPrize + ",feeday=" + this.feeDays);
        }
    }
    
    public final void addDiamonds(final int delta) {
        this.diamonds += delta;
        if (this.diamonds > 999999) {
            this.diamonds = 999999;
        }
    }
    
    public final void advanceStage() {
        if (this.isEndless()) {
            ++this.endlessStage;
            // The endless stage caps at 99 and the normal stage at 50; bestStage only follows
            // normalStage upward.
            if (this.endlessStage >= 99) {
                this.endlessStage = 99;
            }
        } else {
            ++this.normalStage;
            if (this.normalStage >= 50) {
                this.normalStage = 50;
            }
            if (this.normalStage > this.bestStage) {
                this.bestStage = this.normalStage;
            }
            // Only normal-mode progress is saved here; endless progress is written by a later
            // save, such as the one in recordRank.
            SaveManager.saveGame(this, "LinkWorld.sav");
        }
    }
    
    public final void load() {
        SaveManager.loadGame(this, "LinkWorld.sav");
        SoundManager.getInstance().setMusicEnabled(this.autoFire);
    }
}
