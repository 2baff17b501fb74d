/*
 * On every update, casts the held menu screen to the game manager and applies any resume it has
 * pending; the screen must be a GameManager.
 */
package com.mirorix.block.menu;

import com.app.game.sprite.Tickable;
import com.mirorix.block.GameManager;
import com.mirorix.block.MenuScreen;

// 加载转轮每次更新时检查界面状态
public final class MenuListener extends Tickable {
	private final MenuScreen screen;

	public MenuListener(MenuScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void update() {
		((GameManager) this.screen).applyPendingResume();
	}
}
