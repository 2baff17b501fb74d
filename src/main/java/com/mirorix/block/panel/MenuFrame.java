/*
 * Shows the settings popup: a 200x200 panel centred in the 480x320 design space with a title, four
 * option rows each paired with a toggle radio, and a close button. The stage is built paused;
 * show() unpauses it, isShown reports the unpaused state, and picking a widget keyed "button"
 * pauses it again. Radio column 0 maps to SaveData.autoFire, 1 to vibrate, 2 to firstRun and 3 to
 * musicOn. A tap flips that flag, applies its side effect, and then refreshRadios copies every
 * flag back into the radios. findIndex returns menuId on every path.
 */
package com.mirorix.block.panel;

import com.game.engine.sprite.GameSprite;
import com.game.app.util.MathUtils;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.mirorix.block.SoundManager;
import com.mirorix.block.GameManager;
import com.mirorix.block.model.SaveData;

import java.util.Iterator;
import java.util.List;

import org.loon.framework.android.game.b.b.c.h;

/**
 * 菜单内容
 */
public final class MenuFrame extends GameSprite {


    private WidgetManager stage;
    private final String basePath;
    private GameManager game;
    private boolean hidden;
    private int autoCloseTicks;

    public MenuFrame(GameManager game) {
        this.basePath = "ui/menu/";
        this.hidden = false;
        this.autoCloseTicks = 15;
        this.dirty = true;
        this.stage = new WidgetManager(480, 320);
        this.game = game;
    }

    
    /**
     * Syncs each radio's pressed state from SaveData by column, and on every call re-applies the
     * music and effect switches for columns 0 and 1; does nothing when no radios exist.
     */
    private void refreshRadios() {
        List<Widget> radios = this.stage.getWidgets("radio");
        if (radios != null) {
            SaveData data = this.game.getGameData();
            Iterator<Widget> iter = radios.iterator();
            while (iter.hasNext()) {
                Widget radio = iter.next();
                if (radio.col == 0) {
                    radio.setPressed(data.autoFire);
                    SoundManager.getInstance().setMusicEnabled(data.autoFire);
                }else if (radio.col == 1) {
                    radio.setPressed(data.vibrate);
                    SoundManager.getInstance().setEffectEnabled(data.vibrate);
                }else if (radio.col == 2) {
                    radio.setPressed(data.firstRun);
                }else if (radio.col == 3) {
                    radio.setPressed(data.musicOn);
                }
            }
        }
    }

    @Override
    public final void onReset() {
        this.stage.clearAll();
        // Built paused, so the popup stays hidden until show() is called.
        this.stage.setPaused(true);
        int width = this.stage.getDesignWidth();
        int height = this.stage.getDesignHeight();
        float x = MathUtils.halfDifference(width, 200.0f);
        float y = MathUtils.halfDifference(height, 200.0f);
        Widget panel = new Widget(x, y, 200.0f, 200.0f, "ui/menu/submenu");
        panel.setType("panel");
        Widget title = new Widget(MathUtils.halfDifference(width, 90.0f), panel.y + 11.0f, 90.0f, 35.0f, null, "ui/menu/menuname1", 0);
        title.setType("title");
        title.setGroupMode(0, 3, false);
        panel.addChild(title);
        float optionX = MathUtils.halfDifference(width, 82.0f);
        for (int i = 0; i < 4; ++i) {
            // Rows are 27 px apart, starting 45 below the title; row 2 sits at title.y + 99.
            float centerY = i * 27 + (title.y + 45.0f);
            Widget option = new Widget(optionX, centerY, 50.0f, 22.0f, "ui/menu/option" + i);
            panel.addChild(option);
            Widget radio = new Widget(option.getRight() + 10.0f, centerY, 22.0f, 22.0f, null, "ui/menu/ski");
            radio.setType("radio");
            // The column here is the same 0-3 index that refreshRadios and findIndex use to choose
            // the SaveData flag.
            radio.setCol(i);
            radio.makeToggle();
            panel.addChild(radio);
        }
        Widget closeButton = new Widget(panel.getRight() - 32.0f, panel.y - 10.0f, 32.0f, 32.0f, "ui/map/close", null);
        closeButton.makeMomentary();
        panel.addChild(closeButton);
        this.stage.addWidget(panel);
        // Sets the radios from the saved flags right after they are built.
        this.refreshRadios();
    }

    @Override
    public final void onTick(long time) {
        this.stage.update(time);
    }

    @Override
    public final int findIndex(int x, int y) {
        Widget widget = this.stage.pick(x, y);
        if (widget != null) {
            String key = widget.getType();
            SaveData data = this.game.getGameData();
            if (key.equals("button")) {
                SoundManager.getInstance().playEffect("close.ogg");
                // Pausing here makes isShown return false.
                this.stage.setPaused(true);
                return this.menuId;
            }
            if (key.equals("radio")) {
                SoundManager.getInstance().playEffect("map_btn.mp3");
                if (widget.col == 0) {
                    data.autoFire = !data.autoFire;
                    SoundManager.getInstance().setMusicEnabled(data.autoFire);
                    // Background music starts only when the flag turns on; turning it off just
                    // disables music.
                    if (data.autoFire) {
                        SoundManager.getInstance().play("bg_menu.mp3");
                    }
                } else if (widget.col == 1) {
                    data.vibrate = !data.vibrate;
                    SoundManager.getInstance().setEffectEnabled(data.vibrate);
                } else if (widget.col == 2) {
                    data.firstRun = !data.firstRun;
                    game.getApp().setFirstLaunch(data.firstRun);
                } else if (widget.col == 3) {
                    data.musicOn = !data.musicOn;
                    game.setMusicOn(data.musicOn);
                }
                // Re-syncs all radios, so the pressed state always follows the stored flag and not
                // the toggle widget's own state.
                refreshRadios();
            }
        }
        return this.menuId;
    }

    @Override
    public final void draw(h g) {
        if (isReady()) {
            this.stage.draw(g);
        }
    }

    public final void show() {
        this.stage.setPaused(false);
    }

    public final boolean isShown() {
        return !this.stage.isPaused();
    }

    @Override
    public final void load() {
        this.stage.preloadAll();
    }

    @Override
    public final void onStop() {
        this.stage.clearAll();
    }
}
