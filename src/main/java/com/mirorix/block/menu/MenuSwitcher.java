/*
 * Calls screen.setMenu(menuId) off the caller's thread once start() is called; calling run()
 * directly stays on the caller.
 */
package com.mirorix.block.menu;

import com.mirorix.block.MenuScreen;

// 在后台线程中切换菜单
public final class MenuSwitcher extends Thread {
	private final MenuScreen screen;
	private final int menuId;

	public MenuSwitcher(MenuScreen screen, int menuId) {
		this.screen = screen;
		this.menuId = menuId;
	}

	@Override
	public final void run() {
		this.screen.setMenu(this.menuId);
	}
}
