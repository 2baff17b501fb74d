/*
 * Drives a tabbed screen that shows the player's diamonds and cash. onReset builds a full
 * background, the tab buttons (three in mode 0, two in mode 1), a tag1 button shown only when
 * Main.musicEnabled is set, padded currency labels and a return button. Each rebuild resets the
 * selection to the first tab. findIndex switches tabs and calls onTagChanged, which is empty here,
 * so a switch has no further effect unless a subclass overrides it. It returns 23 or 20 for tag1
 * depending on mode, 24 for return, and menuId otherwise. refreshCurrency rewrites both labels
 * with the same padding used at build time.
 */
package com.mirorix.block.panel;

import com.game.engine.sprite.GameSprite;
import com.game.app.util.LogUtil;
import com.game.app.util.SpriteUtils;
import com.game.app.util.UsageTracker;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.mirorix.block.GameConstants;
import com.mirorix.block.GameManager;
import com.mirorix.block.Main;
import com.mirorix.block.SoundManager;
import com.mirorix.block.model.SaveData;

import org.loon.framework.android.game.b.b.c.h;

/**
 * 银币钻石标签面板
 */
public class TagFrame extends GameSprite {

    /**
     * Recreated on every onReset.
     */
    protected UsageTracker pageLayer;
    /**
     * selectedIndex is -1 for no item and is reset on each tab change; selectedTag is the col of
     * the active tab.
     */
    protected int selectedIndex, selectedTag;
    protected final String tagPath;
    /**
     * Mode 1 drops the third tab, uses the tagname1 image, changes the tag1 frame and changes its
     * return code.
     */
    protected int mode;
    protected WidgetManager stage;
    private int frameTicks;
    protected GameManager game;

    public TagFrame(GameManager game) {
        this.tagPath = "ui/tag/";
        this.selectedIndex = -1;
        this.selectedTag = 0;
        this.mode = 0;
        this.frameTicks = 0;
        this.dirty = true;
        this.stage = new WidgetManager(480, 320);
        this.game = game;
    }

    @Override
    public void onReset() {
        this.stage.clearAll();
        // Every rebuild reopens on tab 0 with no item selected.
        this.selectedIndex = -1;
        this.selectedTag = 0;
        this.pageLayer = new UsageTracker();
        float width = this.stage.getDesignWidth();
        float height = this.stage.getDesignHeight();
        Widget widget = new Widget(0.0f, 0.0f, width, height, "ui/tag/FBG");
        this.stage.addWidget(widget);
        String tagName = (this.mode == 1)?"tagname1":"tagname";
        for (int index = 0; index < 3; ++index) {
            if (this.mode == 1 && index == 2) {
                continue;
            }
            // Tabs start at x 30 and are spaced 76 px apart, so tab 2 sits at x 182.
            Widget tagButton = new Widget(30 + index * 76, 41.0f, 71.0f, 30.0f, "ui/tag/TAG", "ui/tag/" + tagName);
            tagButton.setGroupMode(index, 3, false);
            tagButton.setType("tag");
            tagButton.col = index;
            if (index == this.selectedTag) {
                tagButton.pressed = true;
            }
            this.stage.addWidget(tagButton);
        }
        Widget tag1Button = new Widget(380.0f, 41.0f, 71.0f, 30.0f, "ui/tag/TAG1", "ui/tag/tagname2");
        // The tag1 button's frame is picked by mode.
        tag1Button.setGroupMode(this.mode, 3, false);
        tag1Button.makeMomentary();
        tag1Button.setType("tag1");
        tag1Button.col = 4;
        tag1Button.setHidden(!Main.musicEnabled);
        this.stage.addWidget(tag1Button);
        SaveData data = this.game.getGameData();
        Widget diamondBox = new Widget(250.0f, 10.0f, 80.0f, 20.0f, "ui/tag/input");
        diamondBox.reset(0);
        this.stage.addWidget(diamondBox);
        Widget diamondText = new Widget(diamondBox.x + 20.0f, diamondBox.y + 0.18f * diamondBox.height,
                diamondBox.height * 0.55f, diamondBox.height * 0.65f, "ui/tag/num", 300);
        // The number is padded to GameConstants.LABEL_WIDTH so label width stays the same whatever
        // the value.
        diamondText.setLabelScale(SpriteUtils.padCenter(""+data.diamonds, GameConstants.LABEL_WIDTH), 0.8f);
        diamondText.setType("diamond");
        this.stage.addWidget(diamondText);
        // Placed 10 px right of the diamond box: 250 + 80 + 10 = 340.
        Widget cashBox = new Widget(diamondBox.width + 250.0f + 10.0f, 10.0f, 80.0f, 20.0f, "ui/tag/input");
        cashBox.reset(1);
        this.stage.addWidget(cashBox);
        Widget cashText = new Widget(cashBox.x + 20.0f, cashBox.y + 0.18f * cashBox.height,
                cashBox.height * 0.55f, cashBox.height * 0.65f, "ui/tag/num", 300);
        cashText.setLabelScale(SpriteUtils.padCenter(""+data.cash, GameConstants.LABEL_WIDTH), 0.8f);
        cashText.setType("money");
        this.stage.addWidget(cashText);
        Widget backButton = new Widget(370.0f, 230.0f, 65.0f, 25.0f, "ui/tag/btn", "ui/tag/btnname");
        backButton.setGroupMode(2, 3, false);
        backButton.makeMomentary();
        // findIndex matches the "return" key set here.
        backButton.setTypeMomentary("return");
        this.stage.addWidget(backButton);
        LogUtil.logDebug("KTagFrame init");
    }

    @Override
    public void onTick(long time) {
        ++this.frameTicks;
        this.stage.update(time);
    }

    @Override
    public int findIndex(int x, int y) {
        Widget widget = this.stage.pick(x, y);
        if (widget != null) {
            String key = widget.getType();
            LogUtil.logDebug("key="+key+",id="+widget.id+",tagindex="+this.selectedTag+",curindex="+this.selectedIndex);
            // Tab keys are compared ignoring case; "return" is compared exactly.
            if (key.equalsIgnoreCase("tag")) {
                SoundManager.getInstance().playEffect("map_btn.mp3");
                // Tapping the active tab returns at once, keeping selectedIndex and skipping
                // onTagChanged.
                if (this.selectedTag == widget.col) {
                    return this.menuId;
                }
                this.selectedIndex = -1;
                this.selectedTag = widget.col;
                this.stage.selectWhereId("tag", widget.id);
                this.onTagChanged();
            } else {
                if (key.equalsIgnoreCase("tag1")) {
                    SoundManager.getInstance().playEffect("map_btn.mp3");
                    // Mode 0 returns 23; any other mode returns 20.
                    return (this.mode == 0) ? 23 : 20;
                }
                if (widget.getType().equals("return")) {
                    SoundManager.getInstance().playEffect("close.ogg");
                    return 24;
                }
            }
        }
        return this.menuId;
    }

    @Override
    public void draw(h graphics) {
        if (this.isReady()) {
            this.stage.draw(graphics);
        }
    }

    /**
     * Called after selectedTag and the tab highlight have changed.
     */
    public void onTagChanged() {
    }

    /**
     * Uses the same padding as onReset, so refreshed labels keep their width.
     */
    public final void refreshCurrency() {
        SaveData data = this.game.getGameData();
        this.stage.setLabelOf("money", SpriteUtils.padCenter(""+data.cash, GameConstants.LABEL_WIDTH));
        this.stage.setLabelOf("diamond", SpriteUtils.padCenter(""+data.diamonds, GameConstants.LABEL_WIDTH));
    }

    @Override
    public void load() {
        this.stage.preloadAll();
        LogUtil.logDebug("KTagFrame onload");
    }

    @Override
    public void onStop() {
        this.stage.clearAll();
    }

}
