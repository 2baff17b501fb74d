/*
 * Shows the saved high-score table. onReset builds one centered 400 by 300 panel with a title, a
 * close widget, a header and up to 20 rank rows taken from the game data, and findIndex maps taps
 * back to a screen id. The canvas is rebuilt from scratch on each reset and cleared on stop.
 */
package com.mirorix.block;

import com.game.engine.sprite.GameSprite;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.MathUtils;

/**
 * 游戏排名界面
 */
public final class RankMenu extends GameSprite
{

	private final String imagePrefix = "ui/menu/";
	private WidgetManager canvas;
	private GameManager game;

	public RankMenu(GameManager game)
	{
		this.dirty = true;
		this.game = game;
		this.canvas = new WidgetManager(480, 320);
		this.menuId = 5;
	}

	/** 重置初始化 */
	@Override
	public final void onReset() {
		this.canvas.clearAll();
		int cw = this.canvas.getDesignWidth();
		// Centers the 400 by 300 panel in the design area. The title and header are centered
		// horizontally on the full width cw.
		float x = MathUtils.halfDifference(this.canvas.getDesignWidth(), 400);
		float y = MathUtils.halfDifference(this.canvas.getDesignHeight(), 300);
		Widget panel = new Widget(x, y, 400, 300,
				"ui/menu/submenu");
		Widget title = new Widget(MathUtils.halfDifference(cw, 90),
				y + 20, 90, 35, null, "ui/menu/menuname1", 0);
		title.setType("title");
		title.setGroupMode(1, 3, false);
		panel.addChild(title);
		Widget quit = new Widget(panel.getRight() - 30, panel.y, 30,
				30, "ui/menu/submenu5", null);
		quit.makeMomentary();
		panel.addChild(quit);
		Widget tip = new Widget(MathUtils.halfDifference(cw, 310),
				60 + y, 310, 20, null, "ui/ranktitle", 0);
		panel.addChild(tip);
		// Each record row supplies the level shown from index 1 and the score from index 2. A zero
		// score marks the end of the list.
		int[][] records = this.game.getGameData().records;
		org.loon.framework.android.game.b.b.c.g color = org.loon.framework.android.game.b.b.c.g.d;
		// 遇到第一条空记录即停止
		for (int i = 0; (records != null) && (i < records.length)
				&& (i < 20) && (records[i][2] != 0); i++) {
			// Ranks 1 to 10 fill the left column and ranks 11 to 20 a column shifted 170 right,
			// with rows 20 pixels apart. For example, rank 13 (i = 12) lands at x offset 170 and y
			// = 90 + 2 * 20 = 130.
			float sy = 90 + i % 10 * 20;
			int sx = 0;
			if (i > 9) {
				sx = 170;
			}
			Widget name = new Widget(sx + 80, sy, 10, 12);
			name.setActionId(200);
			name.setLabel("第" + (i + 1) + "名");
			name.setTextColor(color);
			panel.addChild(name);
			Widget level = new Widget(sx + 135, sy - 2, 10, 14);
			level.setActionId(200);
			level.setLabel(String.valueOf(records[i][1]));
			level.setTextColor(color);
			panel.addChild(level);

			Widget score = new Widget(sx + 175, sy - 2, 10, 14);
			score.setActionId(200);
			score.setLabel(String.valueOf(records[i][2]));
			score.setTextColor(color);
			panel.addChild(score);
		}
		this.canvas.addWidget(panel);
	}

	/** 更新 */
	@Override
	public final void onTick(long elapsedTime) {
		this.canvas.update(elapsedTime);
	}

	/** 处理触摸事件 */
	@Override
	public final int findIndex(int x, int y) {
		Widget w = this.canvas.pick(x, y);
		// Any picked widget typed button closes the screen with -1. Every other tap returns menuId
		// 5 and stays.
		if ((w != null) && (w.getType().equals("button"))) {
			SoundManager.getInstance().playOnce("close.ogg");
			return -1;
		}
		return this.menuId;
	}

	/** 渲染 */
	@Override
	public final void draw(org.loon.framework.android.game.b.b.c.h g) {
		if (isReady()) {
			this.canvas.draw(g);
		}
	}

	/** 载入 */
	@Override
	public final void load() {
		this.canvas.preloadAll();
	}

	@Override
	public final void onStop() {
		this.canvas.clearAll();
	}
}
