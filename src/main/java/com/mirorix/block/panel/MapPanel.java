/*
 * Builds and runs the in-game HUD drawn over the board: a stage background, a card for each skill
 * whose level is nonzero, the level badge, score, clock, time bar, score and star bars, cash and
 * diamond labels, menu and shop buttons, and a hidden group that shows the board's selected tiles.
 * onReset creates every widget and tags it with a type key, and refreshMap and refreshHud later
 * find widgets only through those keys, so onReset must run first. onTick counts timeLeft down,
 * adds any time the board has pending, caps it at the stage limit and repaints the HUD. findIndex
 * turns a touch into a return code, or applies the selected skill to the board at the touch point.
 * timeLeft and selectedSkill are the state shared between these paths.
 */
package com.mirorix.block.panel;

import com.game.engine.sprite.GameSprite;
import com.game.app.util.LogUtil;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.mirorix.block.BlockGenerator;
import com.mirorix.block.SoundManager;
import com.mirorix.block.GameScreen;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.model.Tile;
import com.mirorix.block.data.BlockSprites;
import com.mirorix.block.data.PageLayout;
import com.mirorix.block.data.StageTable;
import com.mirorix.block.service.EndingScreens;

import java.util.List;

import org.loon.framework.android.game.b.b.c.h;

/**
 * 棋盘地图
 */
public final class MapPanel extends GameSprite {

    /**
     * Foreground sprite paths for the score bar; onReset takes the first entry.
     */
    private static String[] barSprites = new String[]{"sprite/other/col1", "sprite/other/col2"};
    protected WidgetManager canvas;

    /**
     * Remaining time in timer steps, kept between 0 and PageLayout.getTimeLimit; it feeds the time
     * bar index, the clock frame and isTimeUp.
     */
    private int timeLeft = 0;
    /**
     * Column of the selected skill card, 0 to 3, or -1 when no skill is armed.
     */
    private int selectedSkill = -1;
    /**
     * Counts only the ticks in which the effect layer stepped.
     */
    private int elapsedTicks = 0;
    private GameScreen session;
    private Widget starBar;
    private org.loon.framework.android.game.b.e.a_2 tickTimer;

    public MapPanel(GameScreen session) {
        // All widget coordinates below are in this 480x320 design space.
        this.canvas = new WidgetManager(480, 320);
        this.session = session;
        this.tickTimer = new org.loon.framework.android.game.b.e.a_2(200L);
    }



    /**
     * A skill with charges left is always affordable; with none, it needs enough diamonds.
     * Example: 0 charges, price 5, 3 diamonds gives false.
     */
    private boolean canAfford(int skillType) {
        boolean affordable = true;
        SaveData config = this.session.getConfig();
        if (config.itemCharges[skillType] <= 0) {
            int price = StageTable.getPrice(skillType);
            affordable = config.diamonds >= price;
        }

        return affordable;
    }

    @Override
    public final void onReset() {
        Widget skcard;
        this.canvas.clearAll();
        SaveData data = this.session.getConfig();
        float width = this.canvas.getDesignWidth();
        float height = this.canvas.getDesignHeight();
        Widget background = new Widget(0.0f, 0.0f, width, height, "ui/map/map" + PageLayout.getImageName(data));
        background.setType("panel");
        this.canvas.addWidget(background);
        // First card sits 76 above the bottom; with viewHeight 320 that is y 244, and the next
        // card is 38 higher at 206.
        int startY = this.viewHeight + 0 - 76;

        // skill cards are stacked upwards from the bottom edge, one per available skill
        int pos = 0;
        for (int index = 0; index < 4; index++) {
            // Level-0 skills are skipped, and pos only advances for shown cards, so the stack has
            // no gaps.
            if (StageTable.getSkillLevel(index,data) != 0) {
                boolean affordable = canAfford(index);
                int artwork = StageTable.getIconId(index);
                skcard = new Widget(0.0f, startY - pos * 38, 60.0f, 38.0f, "sprite/skill/skcard","ui/pay/pay"+artwork,101);
                skcard.shiftIcon();
                skcard.setGroupMode(0, 1, true);
                skcard.setLocked(!affordable);
                skcard.setType("skill");
                // col stores the skill index; canAfford, refreshHud and the board's useItemAt all
                // read it back.
                skcard.col = index;
                this.canvas.addWidget(skcard);
                // The charge and price labels get keys derived from this card, so refreshHud can
                // reach the pair that belongs to each card.
                Widget chargeLabel = new Widget(skcard.x + 40.0f, skcard.y + 22.0f, 8.0f, 10.0f, "ui/num1", 300);
                chargeLabel.setLabelScale("" + data.itemCharges[index], 0.8f);
                chargeLabel.setType(skcard.getKeyFor("text"));
                // At build time exactly one label shows: charges when affordable, price when not.
                chargeLabel.setHidden(!affordable);
                this.canvas.addWidget(chargeLabel);
                Widget priceLabel = new Widget(skcard.x + 35.0f, skcard.y + 22.0f, 8.0f, 10.0f,"ui/num2", 301);
                priceLabel.setLabelScale("" + StageTable.getPrice(index), 0.8f);
                priceLabel.setType(skcard.getKeyFor("text1"));
                priceLabel.setHidden(affordable);
                this.canvas.addWidget(priceLabel);
                pos++;
            }
        }

        Widget levelBadge = new Widget(40.0f, 3.0f, 15.0f, 20.0f, "ui/lev_num", "ui/LV", 300);
        levelBadge.setType("level");
        levelBadge.setLabelScale(data.getStage() + "", 0.8f);
        this.canvas.addWidget(levelBadge);
        // The coin icon gets an image only when EndingScreens reports unlocked; otherwise it is
        // built with no image.
        Widget coinIcon = new Widget(10.0f, 43.0f, 35.0f, 35.0f,
                EndingScreens.isUnlocked() ? "ui/menu/item0" : null, (String) null);
        coinIcon.setType("coin");
        coinIcon.makeMomentary();
        this.canvas.addWidget(coinIcon);
        Widget scoreLabel = new Widget(80.0f, 3.0f, 12.0f, 15.0f, "ui/lev_num", 300);
        scoreLabel.setLabelScale("0", 0.8f);
        scoreLabel.setType("score");
        this.canvas.addWidget(scoreLabel);
        Widget clock = new Widget(140.0f, 3.0f, 15.0f, 15.0f, "ui/clock");
        clock.setType("clock");
        clock.setGroupMode(0, 4, true);
        this.canvas.addWidget(clock);
        Widget bar = new Widget(160.0f, 3.0f, 110.0f, 15.0f, "sprite/other/B00","sprite/other/B02",400);
        bar.setType("bar");
        // The time bar gets one step per unit of the time limit; refreshHud moves its index to
        // timeLeft.
        bar.setGroupMode(0,PageLayout.getTimeLimit(data),true);
        this.canvas.addWidget(bar);

        Widget scoreBar = new Widget(180.0f, 290.0f, 120.0f, 25.0f,"sprite/other/col0", barSprites[0] ,400);
        scoreBar.setType("bar1");
        scoreBar.setGroupMode(0,BlockGenerator.getInstance().computeScore(),true);
        this.canvas.addWidget(scoreBar);

        // Inset 5 px on each side and 9 px down inside the score bar; it stays hidden, and
        // getStarBar exposes its bounds.
        this.starBar = new Widget(scoreBar.x + 5.0f, scoreBar.y + 9.0f, scoreBar.width - 10.0f, 17.0f,null,"sprite/other/star",401);
        this.starBar.setType("bar2");
        this.starBar.setGroupMode(0,BlockGenerator.getInstance().computeScore(),true);
        this.starBar.setOrder(4);
        this.starBar.setHidden(true);
        this.canvas.addWidget(this.starBar);
        Widget moneyBox = new Widget(280.0f, 3.0f, 60.0f, 18.0f,"ui/tag/input");
        moneyBox.reset(1);
        this.canvas.addWidget(moneyBox);
        Widget moneyText = new Widget(moneyBox.x + moneyBox.width/2, moneyBox.y + 0.25f * moneyBox.height,
                moneyBox.height * 0.55f, moneyBox.height * 0.65f, "ui/tag/num", 300);
        moneyText.setLabelScale("" + data.cash, 0.75f);
        moneyText.setType("money");
        moneyText.setAlign(1);
        this.canvas.addWidget(moneyText);
        // Placed 8 px right of the cash box: 280 + 60 + 8 = 348.
        Widget gemBox = new Widget(8.0f + (moneyBox.width + 280.0f), 3.0f, 60.0f, 18.0f,"ui/tag/input");
        gemBox.reset(0);
        this.canvas.addWidget(gemBox);
        Widget gemText = new Widget(gemBox.x + gemBox.width/2, gemBox.y + 0.25f * gemBox.height,
                gemBox.height * 0.55f, gemBox.height * 0.65f, "ui/tag/num", 300);
        gemText.setLabelScale("" + data.diamonds, 0.75f);
        gemText.setType("diamond");
        gemText.setAlign(1);
        this.canvas.addWidget(gemText);

        // Menu and shop buttons are placed relative to the right edge of the view, 35 and 65 px
        // in.
        Widget menuButton = new Widget(this.viewWidth - 35, 3.0f, 22.0f, 22.0f,"ui/menu/pause",null);
        menuButton.setType("menu");
        menuButton.makeMomentary();
        this.canvas.addWidget(menuButton);
        Widget shopButton = new Widget(this.viewWidth - 65, 3.0f, 22.0f, 22.0f,"ui/map/item1",null);
        shopButton.setType("shop");
        shopButton.makeMomentary();
        this.canvas.addWidget(shopButton);
        // Group for the selected-tile preview; refreshHud shows it only while the board has
        // selected tiles.
        Widget content = new Widget("content");
        content.setHidden(true);
        Widget light = new Widget(396.0f, 286.0f, 40.0f, 40.0f, null,"sprite/other/light1",501);
        light.setOrder(4);
        light.setType("light");
        content.addChild(light);
        Widget tip = new Widget(light.x + 8.0f, light.y + 8.0f, 24.0f, 24.0f);
        tip.setActionId(0);
        tip.setType("tip");
        tip.setMargin(2.0f);
        content.addChild(tip);
        Widget closeIcon = new Widget(tip.getRight() + 5.0f, tip.y, 12.0f, tip.height,"ui/map/close");
        closeIcon.setGroupMode(1, 2, true);
        content.addChild(closeIcon);
        Widget number = new Widget(closeIcon.getRight(), closeIcon.y, 15.0f, 20.0f,"sprite/other/num",302);
        number.setLabelScale("", 0.8f);
        number.setType("number");
        content.addChild(number);
        this.canvas.addWidget(content);
        // Each rebuild restarts the countdown at the full stage limit.
        this.timeLeft = PageLayout.getTimeLimit(data);
        LogUtil.logDebug("LPanel init");
    }

    @Override
    public final void onTick(long time) {
        // Widgets animate on every tick, even when the effect layer does not step.
        updateLayers(time);
        // Countdown, added time and HUD refresh all happen only when the effect layer's step
        // returns true.
        if (session.getEffectLayer().step()) {
            if (this.tickTimer.a(time)) {
                // Decrements only while positive; on reaching 0 it clamps and calls pause for the
                // timeout sound once.
                if (this.timeLeft > 0) {
                    --this.timeLeft;
                    if (this.timeLeft <= 0) {
                        this.timeLeft = 0;
                        SoundManager.getInstance().pause("timeout.mp3");
                    }
                }
            }

            // Bonus time is added after the countdown and then capped. Example: limit 100,
            // timeLeft 95, pending 10 gives 105, capped to 100.
            this.timeLeft += this.session.getBoard().takePendingTime();
            int pixelX = PageLayout.getTimeLimit(this.session.getConfig());
            if (this.timeLeft > pixelX) {
                this.timeLeft = pixelX;
            }

            this.refreshHud();
            ++this.elapsedTicks;
        }

    }

    @Override
    public final int getDelay() {
        // Reports BlockGenerator's computeScore value as this sprite's delay.
        return BlockGenerator.getInstance().computeScore();
    }

    /**
     * Returns -1 when nothing is done, 1 for menu or coin, 6 for shop or buy, and 7 after a skill
     * was used; a tap on a skill card only changes the selection and returns -1 without touching
     * the board.
     */
    @Override
    public final int findIndex(int x, int y) {
        int result = -1;
        Widget picked = this.canvas.pick(x, y);
        if (picked != null) {
            String pickedKey = picked.getType();
            if (pickedKey.equals("skill")) {
                SoundManager.getInstance().playOnce("map_btn.mp3");
                // Tapping the armed card again disarms it and releases every skill card.
                if (picked.col == this.selectedSkill) {
                    this.selectedSkill = -1;
                    this.canvas.releaseAll("skill");
                } else {
                    this.selectedSkill = picked.col;
                    this.canvas.selectWhereId("skill", picked.id);
                }

                return result;
            }

            if (pickedKey.equals("menu")) {
                SoundManager.getInstance().playOnce("map_btn.mp3");
                return 1;
            }

            if (pickedKey.equals("shop")) {
                SoundManager.getInstance().playOnce("map_btn.mp3");
                return 6;
            }

            if (pickedKey.equals("coin")) {
                EndingScreens.showCoinShop();
                return 1;
            }

            if (pickedKey.equals("buy")) {
                SoundManager.getInstance().playOnce("close.ogg");
                return 6;
            }
        }

        // Reached when the tap hit no widget or one with another key; an armed skill is spent at
        // the tap point, then the selection is cleared, so each selection is used once.
        if (this.selectedSkill != -1) {
            this.session.getBoard().useItemAt(x, y, this.selectedSkill);
            this.refreshHud();
            this.selectedSkill = -1;
            this.canvas.releaseAll("skill");
            result = 7;
        }

        return result;
    }

    public final void updateLayers(long time) {
        this.canvas.update(time);
    }

    @Override
    public final void draw(h graphics) {
        // Nothing is drawn until the sprite reports ready.
        if (this.isReady()) {
            this.canvas.draw(graphics);
        }

    }

    public final boolean isTimeUp() {
        return this.timeLeft <= 0;
    }

    /**
     * Updates the stage-dependent widgets (background, level, both score bars' step counts)
     * without rebuilding the HUD.
     */
    public final void refreshMap() {
        SaveData data = this.session.getConfig();
        this.canvas.setTextOf("panel", "ui/map/map" + PageLayout.getImageName(data));
        this.canvas.setLabelOf("level", data.getStage()+ "");
        this.canvas.setModeOf("bar2", BlockGenerator.getInstance().computeScore());
        this.canvas.setModeOf("bar1", BlockGenerator.getInstance().computeScore());
    }

    /**
     * starBar is assigned only in onReset, so this throws a NullPointerException if called before
     * the first reset.
     */
    public final org.loon.framework.android.game.b.a.c getStarBar() {
        return this.starBar.getBoundsRect();
    }


    @Override
    public final void load() {
        this.canvas.preloadAll();
        LogUtil.logDebug("KTagFrame onload");
    }

    /**
     * Copies SaveData and board state into the widgets by key; it runs from onTick, and from
     * findIndex after a skill is used.
     */
    public final void refreshHud() {
        SaveData config = this.session.getConfig();
        this.canvas.setLabelOf("money", "" + config.cash);
        this.canvas.setLabelOf("diamond", "" + config.diamonds);
        this.canvas.setIndexOf("bar", this.timeLeft);
        // The clock frame moves by one every 10 units of time, in order 0,1,2,3 as time falls: 39
        // gives 3-3=0, 29 gives 1, 19 gives 2, 9 gives 3.
        this.canvas.setIndexOf("clock", 3 - this.timeLeft / 10 % 4);
        List widgets = this.canvas.getWidgets("skill");

        int item = 0;
        // A null list, meaning no skill cards, skips the loop.
        while (widgets != null && item < widgets.size()) {
            Widget skillCard = (Widget) widgets.get(item);
            int itemType = skillCard.col;
            skillCard.setLocked(!this.canAfford(itemType));
            // With no charges, the charge label hides and the price label shows; otherwise the
            // reverse.
            boolean noCharges = this.session.getConfig().itemCharges[itemType] <= 0;
            int charges = config.itemCharges[itemType];
            this.canvas.setLabelOf(skillCard.getKeyFor("text"), "" + charges);
            this.canvas.setHiddenOf(skillCard.getKeyFor("text"), noCharges);
            this.canvas.setHiddenOf(skillCard.getKeyFor("text1"), !noCharges);
            item++;
        }

        int remaining = this.session.getBoard().getDelay();
        int barValue = BlockGenerator.getInstance().computeScore();
        // Both bars show the smaller of the board's delay and computeScore. Example: delay 12,
        // score 20 gives 12.
        if (remaining <= barValue) {
            barValue = remaining;
        }

        this.canvas.setIndexOf("bar1", barValue);
        this.canvas.setIndexOf("bar2", barValue);
        List<Tile> pending = this.session.getBoard().getSelected();
        // The preview uses the first selected tile's sprite and the count, and raises the light's
        // order by 3 per tile, so 2 tiles give 6.
        if (pending != null && pending.size() > 0) {
            String sprite = BlockSprites.getCardSprite(pending.get(0));
            this.canvas.setOrderOf("light", pending.size() * 3);
            this.canvas.setWidgetsText("tip", sprite);
            this.canvas.setLabelOf("number", "" + pending.size());
            this.canvas.setHiddenOf("content", false);
        } else {
            this.canvas.setHiddenOf("content", true);
        }

        this.canvas.setLabelOf("score", "" + this.session.getBoard().getCombo().score);
    }

    @Override
    public final void onStop() {
        this.canvas.clearAll();
    }
}
