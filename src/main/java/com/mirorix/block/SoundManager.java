/*
 * Singleton that loads every sound once and plays clips by file name. The constructor fills
 * clipMap and musicClips from the name list plus six map tracks, bg_map0 to bg_map5. It also loads
 * twelve level clips, lv0 to lv11, kept apart in levelClips, and every path is under sound/.
 * Lookups treat names starting with bg_ as music gated by musicEnabled and the rest as effects
 * gated by effectEnabled. A disabled or unknown name gives null, so play and stop calls then do
 * nothing. b() stops and releases everything and drops the instance, so the next getInstance loads
 * afresh.
 */
package com.mirorix.block;

import com.app.game.audio.MusicPlayer;
import com.game.app.util.LogUtil;
import com.mirorix.block.data.PageLayout;
import com.mirorix.block.model.SaveData;

import java.util.HashMap;

// SoundManager 类，负责管理音效和背景音乐的播放
public final class SoundManager implements org.loon.framework.android.game.b.e_2 {
    // 播放背景音乐和音效的 MusicPlayer 数组
    private MusicPlayer[] musicClips;
    /**
     * Only playLevelSound reaches these, by index; they are not in clipMap.
     */
    private MusicPlayer[] levelClips;
    // 存储音效和背景音乐对应关系的 HashMap 对象
    private HashMap clipMap;
    // 背景音乐是否开启
    private boolean musicEnabled = true;
    // 音效是否开启
    private boolean effectEnabled = true;
    // 等级音效数量
    private int levelClipCount = 12;
    // 是否加载音效完成
    private boolean loaded = false;
    // 声音管理器实例
    private static SoundManager instance;
    /**
     * 构造函数
     * 在构造函数中加载音效
     */
    public SoundManager() {
        // Field initialisers, fileNames included, run before this body, so loadClips sees the full
        // list.
        loadClips();
    }
    // 声音文件列表
    private String[] fileNames = { "bg_menu.mp3", "bg_map.mp3", "ready.mp3",
            "click_card.mp3", "click_card.mp3", "button.mp3", "bomb.mp3",
            "golduse.mp3", "win.mp3", "broken.mp3", "fire.mp3", "good.mp3",
            "good1.mp3", "timeout.mp3", "map_btn.mp3", "map_btn1.mp3",
            "times.ogg", "fight_win.mp3", "close.ogg", "bg_mini_music.mp3",
            "ice.ogg", "lose.mp3", "hitfish.ogg", "coin.ogg" };
    
    /**
     * 获取地图背景音乐文件名
     */
    private static String getBgMapFile(int index) {
        // Pages outside 0–5 are clamped: 7 gives bg_map5.mp3 and -1 gives bg_map0.mp3.
        if (index < 0) {
            index = 0;
        }
        if (index > 5) {
            index = 5;
        }
        return "bg_map" + index + ".mp3";
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * 加载音效
     */
    private void loadClips() {
        this.clipMap = new HashMap();
        // Six extra slots hold the map tracks after the listed names. A name listed twice, such as
        // click_card.mp3, gets two players, but clipMap keeps only the last.
        this.musicClips = new MusicPlayer[this.fileNames.length + 6];
        for (int i = 0; i < this.fileNames.length; i++) {
            MusicPlayer clip = new MusicPlayer(soundPath(this.fileNames[i]));
            this.musicClips[i] = clip;
            this.clipMap.put(this.fileNames[i], clip);
        }
        for (int j = 0; j < 6; j++) {
            String str = getBgMapFile(j);
            MusicPlayer mapClip = new MusicPlayer(soundPath(str));
            this.musicClips[(this.fileNames.length + j)] = mapClip;
            this.clipMap.put(str, mapClip);
        }
        this.levelClips = new MusicPlayer[this.levelClipCount];
        int k = 0;
        while (k < this.levelClipCount) {
            String str = "lv" + k + ".mp3";
            MusicPlayer levelClip = new MusicPlayer(soundPath(str));
            this.levelClips[k] = levelClip;
            k++;
        }
        this.loaded = true;
    }

    /**
     * 获取音效文件路径
     */
    private static String soundPath(String name) {
        return "sound/" + name;
    }

    /**
     * 按文件名查找声音，对应开关关闭时返回 null
     */
    private MusicPlayer findClip(String name) {
        MusicPlayer clip = null;
        if (this.loaded) {
            // The test is equivalent to isMusic ? musicEnabled : effectEnabled, so
            // bg_mini_music.mp3 counts as music and close.ogg as an effect.
            boolean isMusic = name.startsWith("bg_");

            if (((this.musicEnabled) || (!isMusic))
                    && ((isMusic) || (this.effectEnabled))) {
                if (clipMap.containsKey(name)) {
                    clip = (MusicPlayer) this.clipMap.get(name);
                } else {
                    LogUtil.logDebug("music key not found:" + name);
                }
            }
        }

        return clip;
    }

    /**
     * 停止所有正在播放的声音
     */
    public final void stopAll() {
        // The null check runs on every pass, so after b() this does nothing. Every listed player
        // is stopped, effects included.
        for (int i = 0; (this.musicClips != null)
                && (i < this.musicClips.length); i++) {
            if ((this.musicClips[i].isPlaying())
                    || (this.musicClips[i].isLooping())
                    || (this.musicClips[i].isPaused())) {
                this.musicClips[i].stop();
            }
        }
    }

    /**
     * 播放地图背景音乐
     */
    public final void playMapMusic(SaveData gameState) {
        this.play(getBgMapFile(PageLayout.getPage(gameState)));
    }

    /**
     * 根据等级播放对应音效
     */
    public final void playLevelSound(int level) {
        // Levels past the last clip reuse it, so level 20 plays lv11. Level 15 adds good.mp3, and
        // levels 20, 25, 30 and so on add good1.mp3.
        int clip = level;
        if (clip >= this.levelClipCount) {
            clip = this.levelClipCount - 1;
        }
        if ((this.levelClips != null) && (this.effectEnabled)) {
            this.levelClips[clip].replay();
            if (level >= 15) {
                if (level == 15) {
                    this.playEffect("good.mp3");
                } else if (level % 5 == 0) {
                    this.playEffect("good1.mp3");
                }
            }
        }
    }

    /**
     * 根据文件名播放音效
     */
    public final void playEffect(String name) {
        // Unlike play and playOnce, this restarts a clip even when it is already playing.
        MusicPlayer clip = findClip(name);
        if (clip != null) {
            clip.replay();
        }
    }

    /**
     * 根据文件名循环播放背景音乐
     */
    public final void play(String name) {
        MusicPlayer clip = findClip(name);
        // Skipping a clip that is already playing lets screens call this on every load without
        // restarting their music.
        if ((clip != null) && (!clip.isPlaying())) {
            clip.playLooped();
        }
    }

    /**
     * 根据文件名播放一次
     */
    public final void playOnce(String name) {
        MusicPlayer clip = findClip(name);
        if ((clip != null) && (!clip.isPlaying())) {
            clip.play();
        }
    }

    /**
     * 根据文件名暂停播放
     */
    public final void pause(String name) {
        MusicPlayer clip = findClip(name);
        // Only a playing clip is toggled, so this pauses and never resumes.
        if ((clip != null) && (clip.isPlaying()))
            clip.pauseOrResume();
    }

    /**
     * 根据文件名停止播放
     */
    public final void stop(String name) {
        MusicPlayer clip = findClip(name);
        if ((clip != null) && (clip.isPlaying()))
            clip.stop();
    }

    /**
     * 停止地图背景音乐
     */
    public final void stopMapMusic(SaveData gameState) {
        this.stop(getBgMapFile(PageLayout.getPage(gameState)));
    }

    /**
     * 开启或关闭背景音乐
     *
     * @param enabled
     *            是否开启
     */
    public final void setMusicEnabled(boolean enabled) {
        // Disabling stops every clip, effects too. Enabling again starts nothing, so music returns
        // only on the next play call.
        if (!enabled) {
            stopAll();
        }
        this.musicEnabled = enabled;
    }

    /**
     * 开启或关闭音效
     *
     * @param enabled
     *            是否开启
     */
    public final void setEffectEnabled(boolean enabled) {
        // Turning effects off leaves effects that are already playing running.
        this.effectEnabled = enabled;
    }

    // 释放声音资源
    @Override
    public final void b() {
        for (int i = 0; (this.musicClips != null) && (i < this.musicClips.length); i++) {
            // Each player is handled in its own try, so one failure does not keep the rest from
            // being released.
            try {
                if ((this.musicClips[i].isPlaying()) || (this.musicClips[i].isLooping())
                        || (this.musicClips[i].isPaused())) {
                    this.musicClips[i].stop();
                }
                this.musicClips[i].release();
            } catch (Exception e) {
            }

        }

        for (int i = 0; (this.levelClips != null) && (i < this.levelClipCount); i++) {
            try {
                this.levelClips[i].release();
            } catch (Exception e) {
            }

        }

        if (this.clipMap != null) {
            this.clipMap.clear();
        }
        this.musicClips = null;
        this.levelClips = null;
        // Clearing instance makes getInstance build and load a new manager next time.
        instance = null;
    }
}
