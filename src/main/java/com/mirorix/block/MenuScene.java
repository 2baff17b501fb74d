/*
 * Main menu with menu id -1: two mode buttons, five option buttons, a language toggle, a diamond
 * counter and a snow effect. findIndex turns touches into ids for GameManager: 10 for the game, 24
 * for the map, 26 for help and 5 for ranks. The paid mode goes through a confirm dialog handled by
 * ConfirmExitListener. While the MenuFrame is shown, it takes over both input and drawing. onTick
 * polls a network check and grants a one-time diamond prize once the check has passed.
 */
package com.mirorix.block;

import com.game.engine.sprite.GameSprite;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.Dialogs;
import com.game.app.util.MathUtils;
import com.game.app.util.SaveManager;
import com.mirorix.block.data.LocaleUtil;
import com.mirorix.block.data.TextStrings;
import com.mirorix.block.effect.LSnowKernel;
import com.mirorix.block.service.EndingScreens;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.panel.MenuFrame;

import org.loon.framework.android.game.a.c.a.d;

public final class MenuScene extends GameSprite {
    final GameManager gameManager;
    private final String imageDir = "ui/menu/";
    private int frameCount = 0;
    d snowEffect;
    private MenuFrame menuFrame;
    private WidgetManager canvas;

    public MenuScene(GameManager manager) {
        super();
        this.dirty = true;
        this.canvas = new WidgetManager(480, 320);
        this.menuId = -1;
        this.gameManager = manager;
        this.menuFrame = new MenuFrame(manager);
    }

    @Override
    public final void onReset() {

        this.menuFrame.restart();
        this.canvas.clearAll();

        int width = this.canvas.getDesignWidth();
        int height = this.canvas.getDesignHeight();

        Widget bg = new Widget(0, 0, width, height, "ui/menu/menu");
        this.canvas.addWidget(bg);

        // Two 120-px buttons within 40-px margins leave 160 px, split into three gaps of 53 by
        // integer division. The buttons land at x 93 and 266.
        float gap = (width - 80 - 240) / 3;

        for (int i = 0; i < 2; i++) {
            Widget play = new Widget(40 + gap + i * (120 + gap), 185, 120, 48, "ui/menu/menubtn" + i + TextStrings.getLangSuffix(), null, 132);
            play.setType("game");
            play.makeMomentary();
            play.setMargin(0.1f);
            play.setCol(i);

            this.canvas.addWidget(play);
        }

        // The option gap is 215/6 = 35 by integer division, so the five buttons start at x 55,
        // 136, 217, 298 and 379.
        gap = (width - 40 - 225) / 6;
        int idx = 0;

        for (int i = 0; i < 5; i++) {
            float tx = 20 + (1 + gap + 45) * idx + gap;
            Widget it = new Widget(tx, 250, 45, 45, "ui/menu/menubtn", "ui/menu/opt" + i);
            it.setGroupMode(0, 1, true);
            it.setCol(i);
            it.setType("ope");
            it.makeMomentary();

            this.canvas.addWidget(it);

            Widget txt = new Widget(tx, it.getBottom() - 8, 45, 25, "ui/menu/optname" + TextStrings.getLangSuffix());
            txt.setGroupMode(i, 5, false);
            this.canvas.addWidget(txt);
            idx++;
        }

        // onReset runs again after each language switch, so an existing snow effect is dealt with
        // before the new one is created.
        if (snowEffect != null) {
            snowEffect.b();
            snowEffect = null;
        }
        this.snowEffect = new d(LSnowKernel.class, 30, this.viewWidth, this.viewHeight);

        Widget lb = new Widget(width - 60, 15, 45, 45, null, "ui/lang");
        lb.setType("dec");
        lb.makeToggle();
        lb.setPressed(LocaleUtil.isEnglish(EndingScreens.getSaveData()));
        this.canvas.addWidget(lb);
        refreshLangButton();

        SaveData info = this.gameManager.getGameData();

        Widget diamond = new Widget(15 * 2, 15, 60, 18, "ui/tag/input");
        diamond.reset(0);

        this.canvas.addWidget(diamond);
        Widget d = new Widget(diamond.x + diamond.width / 2f, diamond.y + (diamond.height * 0.25f), diamond.height * 0.55f, diamond.height * 0.65f, "ui/tag/num", 300);
        d.setLabelScale(info.diamonds + "", 0.75f);
        d.setType("diamond");
        d.setAlign(1);
        this.canvas.addWidget(d);
    }

    private void refreshLangButton() {
        // The toggle widgets are enabled only when the save's locale check reports English.
        boolean isEng = LocaleUtil.isEnglish(this.gameManager.getGameData());
        this.canvas.setEnabled("dec", isEng);
    }

    @Override
    public final void onTick(long delta) {
        this.canvas.update(delta);

        {
            // Until the check reports ready, a new minimum-priority check thread is started every
            // fifth frame.
            if (!NetworkCheckThread.isReady()) {
                if (frameCount % 5 == 0) {
                    NetworkCheckThread t = new NetworkCheckThread(false);
                    t.setPriority(1);
                    t.start();
                }
            }
        }

        SaveData info = this.gameManager.getGameData();

        // funPrize is cleared and the save written at once, so the message and the ten diamonds
        // come only once per save.
        if (NetworkCheckThread.isNetworkChecked() && info.funPrize) {
            this.gameManager.addMessage(TextStrings.getLandingRewardMessage());
            info.funPrize = false;
            info.addDiamonds(10);
            SaveManager.saveGame(info, "LinkWorld.sav");
        }

        frameCount++;
        if (snowEffect != null) {
            snowEffect.a(delta);
        }

        // The counter is refreshed every tick, so diamond changes made elsewhere show up.
        this.canvas.setLabelOf("diamond", info.diamonds + "");
    }

    @Override
    public final int findIndex(int x, int y) {
        // While the frame is shown it gets the touch and its result is ignored; the menu stays on
        // -1.
        if (this.menuFrame.isShown()) {
            this.menuFrame.findIndex(x, y);
        } else {
            Widget p = this.canvas.pick(x, y);
            if (p != null) {
                String tag = p.getType();
                SaveData info = this.gameManager.getGameData();
                if (tag.equalsIgnoreCase("game")) {
                    if (p.col == 0) {
                        // Normal mode with best stage under 10 starts at once, after both stage
                        // fields are raised to the larger one. For example, normal 3 and best 7
                        // both become 7, and normal 8 and best 5 both become 8. From best stage 10
                        // on, the button opens the map instead.
                        if (info.bestStage < 10) {
                            if (info.normalStage < info.bestStage) {
                                info.normalStage = info.bestStage;
                            } else {
                                info.bestStage = info.normalStage;
                            }
                            info.checkDailyReset();
                            info.setMode(0);
                            BlockGenerator.init(info);
                            SoundManager.getInstance().playEffect("map_btn.mp3");
                            return 10;
                        } else {
                            return 24;
                        }
                    } else {
                        SoundManager.getInstance().playEffect("map_btn.mp3");
                        // The five-diamond check matches the five diamonds ConfirmExitListener
                        // deducts. With fewer, only an alert shows and the menu stays.
                        if (info.diamonds >= 5) {
                            Dialogs.showConfirm(TextStrings.getConfirmText(), TextStrings.getChallengePayMessage(), new ConfirmExitListener(this));
                        } else {
                            Dialogs.showAlert(TextStrings.getConfirmText(), TextStrings.getDiamondShortage());
                        }
                    }
                } else if (tag.equals("ope")) {
                    int idx = p.col;

                    SoundManager.getInstance().playEffect("map_btn.mp3");
                    // Option 0 opens the MenuFrame, 1 calls showMore, 2 goes to help (26), 3 goes
                    // to ranks (5), and 4 shuts down through GameManager, which also saves.
                    if (idx == 0) {
                        this.menuFrame.show();
                    } else if (idx == 1) {
                        EndingScreens.showMore();
                    } else if (idx == 2) {
                        return 26;
                    } else if (idx == 3) {
                        return 5;
                    } else if (idx == 4) {
                        this.gameManager.shutdown();
                    }
                } else if (tag.equals("shop")) {

                } else if (tag.equals("dec")) {

                	SoundManager.getInstance().playEffect("map_btn.mp3");
                	// Sets hints from the current language check, then onReset rebuilds every
                	// widget, whose image names use TextStrings.getLangSuffix().
                	if (LocaleUtil.isEnglish(info)) {
                		info.hints = 0;
                	} else {
                		info.hints = 2;
                	}
                	refreshLangButton();
                	onReset();
				
                }
            }
        }

        return menuId;
    }

    @Override
    public final void draw(org.loon.framework.android.game.b.b.c.h g) {
        if (!isReady()) return;
        // The frame replaces both the canvas and the snow effect while it is shown.
        if (this.menuFrame.isShown()) {
            this.menuFrame.draw(g);
        } else {
            this.canvas.draw(g);
            if (snowEffect != null) {
                snowEffect.a(g);
            }
        }
    }

    @Override
    public final void load() {
        this.menuFrame.activate();
        this.canvas.preloadAll();

        SoundManager.getInstance().stopAll();
        MathUtils.sleepMillis(200);
        SoundManager.getInstance().play("bg_menu.mp3");
        EndingScreens.onMenuLoaded();
    }

    @Override
    public final void onStop() {
        // The snow field is kept, and onReset checks it before making a new one.
        this.canvas.clearAll();
        if (snowEffect != null) {
            snowEffect.b();
        }
    }
}
