/*
 * Help screen that shows one full-screen image on a 480×320 widget canvas. Reset clears the canvas
 * and adds a single widget, load preloads it and stop clears it. Any touch plays a close sound and
 * returns the previous menu id.
 */
package com.mirorix.block;

import com.game.engine.sprite.GameSprite;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.mirorix.block.data.TextStrings;

// HelpScreen 类，负责游戏中帮助界面的绘制
public final class HelpScreen extends GameSprite {
	private GameManager game;
	private WidgetManager canvas = new WidgetManager(480,
			320);
	// 定义图片文件夹路径
	private final String imageDir = "ui/help/";

	public HelpScreen(GameManager game){
		this.dirty = true;
		this.menuId = 26;
		this.game = game;
	}

	@Override
	public final void onReset() {
		this.canvas.clearAll();
		// The image path is ui/help/help, then the language suffix, then .jpg, so each language
		// needs its own file.
		Widget sprite = new Widget(0.0f, 0.0f,
				this.canvas.getDesignWidth(), this.canvas.getDesignHeight(),
				(new StringBuilder("ui/help/help")).append(
						TextStrings.getLangSuffix()).append(".jpg")
						.toString());
		this.canvas.addWidget(sprite);
	}

	@Override
	public final void onTick(long time) {
		this.canvas.update(time);
	}

	@Override
	public final int findIndex(int x, int y) {
		SoundManager.getInstance().playOnce("close.ogg");
		return this.game.getPreviousMenu();
	}

	@Override
	public final void draw(org.loon.framework.android.game.b.b.c.h graphics) {
		if (this.isReady()) {
			this.canvas.draw(graphics);
		}
	}


	@Override
	public final void load() {
		this.canvas.preloadAll();
	}

	@Override
	public final void onStop() {
		this.canvas.clearAll();
	}
}
