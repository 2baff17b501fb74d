/*
 * Level-select map with menu id 24. Five tag images stand for map pages, two arrows turn them, and
 * a hidden panel holds ten level buttons per page with locks, numbers and stars. onReset builds
 * every widget on a 480x320 design canvas and turns the map to the page of the saved normal stage.
 * findIndex maps each touch to the next menu id. Picking an open level writes normalStage, sets
 * mode 0 and returns 10. Which pages and slots are open is read from PageLayout against the shared
 * save.
 */
package com.mirorix.block;

import com.game.engine.sprite.GameSprite;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.mirorix.block.data.PageLayout;
import com.mirorix.block.model.SaveData;

import java.util.List;

public final class MapScene extends GameSprite {

    private WidgetManager canvas;
    private GameManager gameManager;
    private String imageDir = "ui/map/";

    /**
     * Each row gives x, y, width and height for one tag slot, and row 0 is the largest at 180x180.
     * The row count also bounds page wrapping in findIndex.
     */
    private final static int[][] mapLayouts = {
        {150, 120, 180, 180, 0},
        {330, 90,  120, 120, 1},
        {240, 10,  100, 100, 2},
        {120, 10,  100, 100, 3},
        {30,  90,  120, 120, 4},
    };

    public MapScene(GameManager manager) {
        super();
        menuId = 24;
        this.gameManager = manager;

        this.canvas = new WidgetManager(480, 320);
    }

    int tick = 0;
    private int currentPage = 0;

    // Shifts the bounds of the map tags one place along the list.
    private void rotateTaggedSprites(boolean reversed) {
        List sprites = this.canvas.getWidgets("tag");
        // With one tag both loops run zero times, so only an empty or absent list needs the early
        // return.
        if (sprites == null || sprites.size() == 0) return;

        // Bounds are swapped pairwise through temp, and only bounds move, never list order. With
        // bounds A,B,C, the forward pass gives C,A,B, so each tag takes the previous one's bounds.
        // The reversed pass gives B,C,A.
        Widget temp = new Widget();
        if (reversed) {
            for (int i = 0; i < sprites.size() - 1; i++) {
                Widget begin = (Widget) sprites.get(i);
                Widget end = (Widget) sprites.get(i + 1);
                temp.copyBoundsFrom(begin);
                begin.copyBoundsFrom(end);
                end.copyBoundsFrom(temp);
            }
        } else {
            for (int i = sprites.size() - 1; i > 0; i--) {
                Widget begin = (Widget) sprites.get(i);
                Widget end = (Widget) sprites.get(i - 1);
                temp.copyBoundsFrom(begin);
                begin.copyBoundsFrom(end);
                end.copyBoundsFrom(temp);
            }
        }
    }

    // A level stays locked until the saved progress reaches its page and slot.
    private boolean isLocked(int row, int col) {
        boolean locked = true;
        int bestPage = PageLayout.getBestPage(this.gameManager.getGameData());
        // Example with best page 2 and best slot 4: every slot on pages 0-1 is open, slots 0-4 on
        // page 2 are open, slots 5-9 on page 2 are locked, and every slot on page 3 and later is
        // locked.
        if (bestPage >= row) {
            if (bestPage <= row) {
                int bestSlot = PageLayout.getBestSlot(this.gameManager.getGameData());
                if (bestSlot >= col) {
                    locked = false;
                }
            } else {
                locked = false;
            }
        }
        return locked;
    }

    /**
     * Opens the level panel for the current page. Level buttons are enabled, lock icons hidden and
     * level numbers shown exactly when isLocked returns false for the widget's col. Stars take
     * their group from PageLayout.getStars. The panel is then shown, and the page button, arrows
     * and play tip are hidden; the close branch of findIndex reverses these four.
     */
    private void refreshButtons() {
        this.canvas.releaseAll("button1");
        int row = this.currentPage;

        {
            List btns = this.canvas.getWidgets("button1");
            if (btns != null) {
                for (Object obj : btns) {
                    Widget b = (Widget) obj;
                    b.setActive(!isLocked(row, b.col));
                }
            }
        }

        {
            List locks = this.canvas.getWidgets("lock");
            if (locks != null) {
                for (Object obj : locks) {
                    Widget l = (Widget) obj;
                    l.setHidden(!isLocked(row, l.col));
                }
            }
        }

        {
            List inputs = this.canvas.getWidgets("input");
            if (inputs != null) {
                for (Object obj : inputs) {
                    Widget i = (Widget) obj;
                    i.setHidden(isLocked(row, i.col));
                }
            }
        }

        {
            List stars = this.canvas.getWidgets("star");
            if (stars != null) {
                for (Object obj : stars) {
                    Widget s = (Widget) obj;
                    s.setGroup(PageLayout.getStars(row, s.col, this.gameManager.getGameData()));
                }
            }
        }

        this.canvas.setHiddenOf("panel", false);
        this.canvas.setHiddenOf("tag2", true);
        this.canvas.setHiddenOf("button", true);
        this.canvas.setHiddenOf("tip", true);
    }

    @Override
    public final void onReset() {
        // Starts at page 0 with freshly built tags at their base slots, because the turning loop
        // at the end counts rotations from that layout.
        this.canvas.clearAll();
        this.currentPage = 0;

        SaveData gd = this.gameManager.getGameData();
        int bestPage = PageLayout.getBestPage(gd);

        this.canvas.addWidget(new Widget(0, 0, this.canvas.getDesignWidth(), this.canvas.getDesignHeight(), imageDir + "map.jpg"));

        for (int i = 0; i < mapLayouts.length; i++) {
            // Tag i starts in slot i with col i. Since rotation moves only bounds, col still names
            // the page afterwards, and selectByCol relies on that.
            Widget mapItem = new Widget(mapLayouts[i][0], mapLayouts[i][1], mapLayouts[i][2], mapLayouts[i][3], imageDir + "mp" + i, null);
            mapItem.setType("tag");
            mapItem.setCol(i);
            mapItem.active = false;
            this.canvas.addWidget(mapItem);
        }

        Widget cloud0 = new Widget(100, 20, 360, 180, null, imageDir + "cloud0", 502);
        cloud0.setActive(false);
        cloud0.setAlign(0);
        this.canvas.addWidget(cloud0);
        Widget cloud1 = new Widget(480, 150, 360, 90, null, imageDir + "cloud1", 502);
        cloud1.setActive(false);
        cloud1.setAlign(0);
        this.canvas.addWidget(cloud1);

        // The left arrow has col 0, which findIndex treats as one page back with a reversed
        // rotation. The right arrow has col 1, which means one page forward.
        Widget tagL = new Widget(112, 20 + 180, 48, 45, "ui/menu/submenu0", null);
        tagL.setType("tag2");
        tagL.makeMomentary();
        tagL.setCol(0);
        this.canvas.addWidget(tagL);

        Widget tagR = new Widget(320, 20 + 180, 48, 45, "ui/menu/submenu3", null);
        tagR.setType("tag2");
        tagR.setCol(1);
        tagR.makeMomentary();
        this.canvas.addWidget(tagR);

        this.canvas.selectByCol("tag", 0);

        Widget btn = new Widget(190, 270, 100, 35, imageDir + "mapbtn", imageDir + "mapname" + 1);
        btn.makeMomentary();
        btn.setGroupMode(bestPage, 5, false);
        this.canvas.addWidget(btn);

        Widget start = new Widget(150, 270, 35, 35, null, "ui/play", 500);
        start.setType("tip");
        start.setOrder(4);
        this.canvas.addWidget(start);

        Widget backBtn = new Widget(20, canvas.getDesignHeight() - 40, 50, 30, "ui/menu/submenu0", null);
        backBtn.setType("return");
        backBtn.makeMomentary();
        this.canvas.addWidget(backBtn);

        // The panel is centred on the view width: on a 480-wide view it sits at x 125. It starts
        // hidden until the page button opens it.
        int w = (this.viewWidth - 230) / 2;
        Widget b = new Widget(w, 55, 230, 180, imageDir + "mapborder");
        b.setType("panel");
        b.setHidden(true);

        // The close button is placed 40 px in from the panel's right edge and 15 px above its top.
        Widget close = new Widget(b.x + b.width - 40, b.y - 15, 35, 35, imageDir + "close", null);
        close.setType("close");
        b.addChild(close);

        // Ten slots sit in a 4-column grid, 50 px apart across and 53 px down, so slots 8 and 9
        // make a short third row. For example, i=5 lands at b.x+70, b.y+66.
        for (int i = 0; i < 10; i++) {
            float cx = 10.0f + ((i % 4) * 50 + (b.x + 10.0f));
            float cy = 3.0f + (b.y + 10.0f + (i / 4) * 53);

            // Col i lets refreshButtons look up this slot's stars.
            Widget s = new Widget(cx, cy, 40, 13, imageDir + "star30", imageDir + "star31");
            s.setActionId(400);
            s.setGroupMode(0, 3, true);
            s.setCol(i);
            s.setType("star");
            b.addChild(s);

            Widget inner = new Widget(cx, cy + 13 + 3, 40, 30, imageDir + "sbtn", null);
            inner.setType("button1");
            inner.setCol(i);
            b.addChild(inner);

            // The label i+1 is the 1-based level number, matching the +1 findIndex adds when it
            // writes normalStage.
            Widget num = new Widget(inner.x + 20 - 6, inner.y + 5, 13, 18, "ui/lev_num", 300);
            num.setType("input");
            num.setCol(i);
            num.setLabelWithLimit((i + 1) + "");
            num.setAlign(1);
            b.addChild(num);

            Widget lock = new Widget(inner.x + 11, inner.y + 6, 18, 18, "ui/select/lock");
            lock.setType("lock");
            lock.setCol(i);
            b.addChild(lock);
        }

        this.canvas.addWidget(b);

        // ix advances only for shown items, so item 2 takes no room: items 0, 1 and 3 land at x
        // 320, 360 and 400, and item 2 is also placed at 400 but hidden.
        int ix = 0;
        for (int i = 0; i < 4; i++) {
            Widget item = new Widget(320 + ix * 40, canvas.getDesignHeight() - 35 - 5, 35, 35, imageDir + "item" + i, null);
            item.setType("item");
            item.setCol(i);
            item.makeMomentary();
            if (i == 2) {
                item.setHidden(true);
            } else {
                ix++;
            }
            this.canvas.addWidget(item);
        }

        SaveData info = this.gameManager.getGameData();
        Widget cash = new Widget(315, 5, 60, 18, "ui/tag/input");
        cash.reset(1);

        this.canvas.addWidget(cash);
        // The number is placed from the box's horizontal centre, a quarter of the way down. Glyphs
        // are 55% and 65% of the box height, which is 9.9 by 11.7 px for the 18 px box.
        Widget c = new Widget(cash.x + cash.width / 2f, cash.y + (cash.height * 0.25f) , cash.height * 0.55f, cash.height * 0.65f, "ui/tag/num", 300);
        c.setLabelScale(info.cash + "", 0.75f);
        c.setType("money");
        c.setAlign(1);
        this.canvas.addWidget(c);

        // The diamond box sits 8 px right of the cash box, at x 383.
        Widget diamond = new Widget(315 + cash.width + 8, 5, 60, 18, "ui/tag/input");
        diamond.reset(0);

        this.canvas.addWidget(diamond);
        Widget d = new Widget(diamond.x + diamond.width / 2f, diamond.y + (diamond.height * 0.25f) , diamond.height * 0.55f, diamond.height * 0.65f, "ui/tag/num", 300);
        d.setLabelScale(info.diamonds + "", 0.75f);
        d.setType("diamond");
        d.setAlign(1);
        this.canvas.addWidget(d);

        // Turn the map until the saved page is in front (the normal mode's page, whatever mode was saved).
        int targetRow = (gd.normalStage - 1) / 10;
        // The loop rotates once per page passed and stops with currentPage on the target. For
        // example, normalStage 23 gives row 2: two forward rotations, then a break at i=2. Stages
        // 1-10 give row 0 and no rotation.
        for (int i = 0; i < 5; i++) {
            this.currentPage = i;
            if (this.currentPage == targetRow) break;
            rotateTaggedSprites(false);
        }

        this.canvas.setIndexOf("button", this.currentPage);

        this.canvas.selectByCol("tag", this.currentPage);
    }

    @Override
    public final void onTick(long delta) {
        // The item widgets follow Main.musicEnabled only every tenth tick, not every frame.
        if (this.tick % 10 == 0) {
            this.canvas.setHiddenCol1("item", !Main.musicEnabled);
        }

        this.canvas.update(delta);

        this.tick++;
    }

    @Override
    public final int findIndex(int x, int y) {
        // Returns menuId (24) to stay on the map, or an id for GameManager.loadMenu: 10 for the
        // game, -1 for the main menu, or 20, 23, 25 and 26 for items 0-3.
        Widget pick = this.canvas.pick(x, y);
        SaveData info = this.gameManager.getGameData();
        if (pick == null) return menuId;

        // The flag is true while the panel is hidden. The page button opens the panel only then;
        // while the panel is showing, the button does nothing.
        boolean panel = this.canvas.isHidden("panel");

        com.game.app.util.LogUtil.logDebug("tag=" + pick.getType() + ",type=" + pick.col);

        if (pick.getType().equals("button")) {
            if (panel) {
                SoundManager.getInstance().playOnce("map_btn.mp3");
                refreshButtons();
            } else {
                return menuId;
            }
        } else if (pick.getType().equals("button1")) {
            SoundManager.getInstance().playOnce("map_btn1.mp3");
            // Example: page 2, slot col 4 gives normalStage 25.
            info.normalStage = this.currentPage * 10 + pick.col + 1;
            info.setMode(0);
            return 10;
        } else if (pick.getType().equals("close")) {
            this.canvas.setHiddenOf("button", false);
            this.canvas.setHiddenOf("tip", false);
            this.canvas.setHiddenOf("panel", true);
            this.canvas.setHiddenOf("tag2", false);
        } else if (pick.getType().equals("tag2")) {
            SoundManager.getInstance().playEffect("map_btn1.mp3");

            // The page wraps over the five slots: right from page 4 gives 0, and left from page 0
            // gives 4.
            rotateTaggedSprites(pick.col == 0);

            if (pick.col == 0) {
                this.currentPage--;
            } else {
                this.currentPage++;
            }

            if (this.currentPage >= mapLayouts.length) {
                this.currentPage = 0;
            } else if (this.currentPage < 0) {
                this.currentPage = mapLayouts.length - 1;
            }

            this.canvas.setIndexOf("button", this.currentPage);
            // The page button and play tip show only for pages at or below the best page reached.
            boolean valid = PageLayout.getBestPage(this.gameManager.getGameData()) >= this.currentPage;
            this.canvas.setHiddenOf("button", !valid);
            this.canvas.setHiddenOf("tip", !valid);

            this.canvas.selectByCol("tag", this.currentPage);
        } else if (pick.getType().equals("return")) {
            SoundManager.getInstance().playOnce("close.ogg");
            return -1;
        } else if (pick.getType().equals("item")) {
            SoundManager.getInstance().playOnce("button.mp3");
            switch (pick.col) {
                case 0:
                    return 20;
                case 1:
                    return 23;
                case 2:
                    return 25;
                case 3:
                    return 26;
            }
        }

        return menuId;
    }

    @Override
    public final void draw(org.loon.framework.android.game.b.b.c.h g) {
        if (!isReady()) return;
        canvas.draw(g);
    }

    @Override
    public final void load() {
        // Preloads the widget images and restarts the map track from silence. onShow and onHide
        // start and stop the same track.
        this.canvas.preloadAll();
        SoundManager.getInstance().stopAll();
        SoundManager.getInstance().play("bg_map.mp3");
    }

    @Override
    public final void onShow() {
        SoundManager.getInstance().play("bg_map.mp3");
    }

    @Override
    public final void onHide() {
        SoundManager.getInstance().stop("bg_map.mp3");
    }

    @Override
    public final void onStop() {
        // Widgets are rebuilt by onReset, so clearing here leaves nothing from the last visit.
        this.canvas.clearAll();
    }
}
