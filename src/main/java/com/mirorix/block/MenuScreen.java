/*
 * Runs the menu system on top of base class i. Menus are GameSprite objects held in a Hashtable by
 * menuId, and currentMenuId picks the one that is drawn, ticked and given touches. getMenu loads a
 * missing menu through loadMenu, which is empty here and relies on an override that calls addMenu.
 * A touch goes to the menu's findIndex, and any different returned id goes to switchMenu, which
 * starts a MenuSwitcher. setMenu restarts and activates a menu and drops every other one from the
 * table. f() must run first, since it creates the table, message list, scene and timer.
 */
package com.mirorix.block;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.game.engine.cache.ResourceCache;
import com.game.engine.sprite.GameSprite;
import com.app.game.sprite.UpdateThread;
import com.app.game.sprite.Wheel;
import com.game.app.util.Config;
import com.game.app.util.Dialogs;
import com.game.app.util.LogUtil;
import com.game.app.util.MathUtils;
import com.game.engine.ui.WidgetManager;
import com.mirorix.block.data.TextStrings;
import com.mirorix.block.menu.MenuListener;
import com.mirorix.block.menu.MenuSwitcher;
import com.mirorix.block.model.Popup;
import com.mirorix.block.service.EndingScreens;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.loon.framework.android.game.b.b.f;
import org.loon.framework.android.game.b.b.i;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;
import org.loon.framework.android.game.b.c.g;
import org.loon.framework.android.game.b.c.j;
import org.loon.framework.android.game.b.c.k;
import org.loon.framework.android.game.b.e.a_2;
import org.loon.framework.android.game.b.e.b;

/**
 * <p>
 * 菜单界面.
 * </p>
 */
public class MenuScreen extends i implements DialogInterface.OnClickListener {

	/** 当前菜单id */
	protected int currentMenuId = -2;

	/** 前一菜单id */
	protected int previousMenuId = -1;

	/** 菜单容器 */
	protected Hashtable menus;

	/** 弹出文字 */
	protected List messages;

	/** 菜单转换器 */
	protected Wheel scene;

	/** 当前被加载的菜单 */
	protected GameSprite currentMenu;

	/** 字体 */
	protected f font = f.a(20);

	/** 最新一次点击的位置 */
	protected int lastTouchX;

	/** 最新一次点击的位置 */
	protected int lastTouchY;

	/** 是否被销毁 */
	protected boolean destroyed = false;

	/** 是否清除背景 */
	protected boolean clearBackground = true;

	/** 背景图像 */
	protected p background;

	/** 计时器 */
	protected a_2 timer;

	/** 点击结果 */
	int touchResult = 0;

	/** 是否正在运行 */
	private boolean running = false;

	/** 游戏是否活动 */
	protected boolean active = true;

	/**
	 * 滑动菜单
	 * 
	 * @param x
	 * @param y
	 * @param menu 
	 */
	private void moveMenu(int x, int y, GameSprite menu) {
		try {
			if (null == menu || !menu.isScrollable()) {
				return;
			}
			int deltaX = x - lastTouchX;
			int deltaY = y - lastTouchY;
			// Scrolling waits until the touch has moved more than 5 pixels on either axis, and the
			// anchor moves only when it scrolls, so small moves add up: from (100,100) to
			// (103,108) the menu scrolls by (-3,-8) and the anchor becomes (103,108).
			if (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5) {
				menu.scroll(-deltaX, -deltaY);
				lastTouchX = x;
				lastTouchY = y;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logDebug("move " + e.toString());
		}
	}

	/**
	 * 保存最新的点击位置
	 * 
	 * @param x
	 * @param y
	 */
	private void saveTouch(int x, int y) {
		lastTouchX = x;
		lastTouchY = y;
	}

	/**
	 * 获取指定菜单，未加载时先加载
	 * 
	 * @param key	菜单id
	 * @return
	 */
	private GameSprite getMenu(int key) {
		GameSprite menu = null;
		// Id 2 never has a menu; switchMenu treats it as a shutdown.
		if (key == 2) {
			menu = null;
		} else {
			if (null != currentMenu && currentMenu.menuId == key) {
				menu = currentMenu;
			} else {
				// A missing menu is loaded first. If loadMenu adds nothing, Hashtable.get returns
				// null and currentMenu becomes null; either way, currentMenu is changed as a side
				// effect.
				if (!menus.containsKey(key)) {
					loadMenu(key);
				}
				currentMenu = (GameSprite) menus.get(key);
				menu = currentMenu;
			}
		}

		return menu;
	}

	/**
	 * 加载指定菜单
	 * 
	 * @param menuid
	 */
	public void loadMenu(int menuid) {

	}

	/**
	 * 设置菜单
	 * 
	 * @param menu
	 */
	public final void addMenu(GameSprite menu) {
		menus.put(menu.menuId, menu);
	}

	/**
	 * 添加一条提示消息
	 * 
	 * @param message
	 */
	public final void addMessage(String message) {
		messages.add(new Popup(message));
	}

	/**
	 * 
	 * 菜单绘制.
	 * </p>
	 */
	@Override
	public final void a(h g) {
		if (destroyed || !active) {
			return;
		}
		g.c(clearBackground);
		try {
			GameSprite menu = getMenu(currentMenuId);
			if (menu != null) {
				if (menu.isReady()) {
					menu.draw(g);
				}
				scene.draw(g);
			} else {
				scene.draw(g);
			}
		} catch (Exception e) {
			LogUtil.logWarning("draw error " + e.toString());
			e.printStackTrace();
		}
		// 绘制提示文字
		if (messages.size() > 0) {
			// Messages stack upward from 80% of the screen height, each line font.h() + 2 above
			// the next, and each is centred using its width from font.a(p.text). With three
			// messages and font.h() of 20, message 0 is drawn 66 above that line and message 2 is
			// drawn 22 above, so the newest sits lowest.
			final int sw = Config.screenWidth;
			final float sh = Config.screenHeight * 0.8f;
			g.n();
			g.a(font);
			g.b(org.loon.framework.android.game.b.b.c.g.b);
			for (int i = 0; i < messages.size(); i++) {
				Popup p = (Popup) messages.get(i);
				int popWidth = font.a(p.text);
				int drawy = (font.h() + 2) * (messages.size() - i);
				int drawx = (sw - popWidth) / 2;
				g.a(p.text, drawx, sh - drawy);
			}
			g.o();
		}
	}

	/**
	 * 
	 * 键盘事件处理.
	 * </p>
	 */
	@Override
	public final void a(g e) {
		// Back from menu -1 ends the process; back from menu 10 only sets currentMenuId to -1,
		// without calling switchMenu.
		if (e.a() == KeyEvent.KEYCODE_BACK) {
			switch (currentMenuId) {
			case -1:
				LogUtil.logDebug("exit!");
				System.exit(0);
				break;
			case 10:
				currentMenuId = -1;
				break;
			default:
				break;
			}
		} else {
			super.a(e);
		}
	}

	/**
	 * 
	 * 触摸点按.
	 * </p>
	 */
	@Override
	public final void a(j e) {
		if (destroyed) {
			return;
		}
		final int x = e.c();
		final int y = e.d();
		try {
			GameSprite menu = getMenu(currentMenuId);
			if (menu != null) { //点击结果
				// findIndex returns the id of the menu to show next; any id other than the current
				// one starts a switch.
				touchResult = menu.findIndex(x, y);
				if (currentMenuId != touchResult) {
					switchMenu(touchResult);
				}
			}
		} catch (Exception e2) {
			LogUtil.logDebug("touch " + e2.toString());
		}

		// Refreshes currentMenu for whatever currentMenuId now holds, then records the press point
		// as the anchor that moveMenu measures from.
		getMenu(currentMenuId);
		saveTouch(e.c(), e.d());

	}

	/**
	 * 
	 * 游戏更新.
	 * </p>
	 */
	@Override
	public final void a(b e) {
		if (destroyed || !active) {
			return;
		}
		// Work runs only on ticks where timer.a(e) is true, and the elapsed time passed to onTick
		// is capped at timer.b(): if that is 100 and e.a() gives 250, onTick gets 100.
		if (timer.a(e)) {
			GameSprite menu = getMenu(currentMenuId);
			long interval = timer.b();
			long elapsed = e.a();
			if (interval <= elapsed) {
				elapsed = interval;
			}
			if (menu != null && (!menu.isDirty()
					|| menu.getStatus() == 2)) {
				menu.onTick(elapsed);
			}
			for (int i = 0; i < messages.size(); i++) {
				Popup pop = (Popup) messages.get(i);
				// Each popup timer counts down one step per accepted tick, and the popup is
				// dropped at zero; i-- keeps the loop from skipping the entry that moves into the
				// freed slot.
				if (pop.timer > 0) {
					pop.timer--;
				}
				if (pop.timer == 0) {
					messages.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * 处理按下动作
	 * 
	 * @param e
	 */
	@Override
	public final void b(g e) {
		int keyCode = e.a();
		// Home asks for quit confirmation; onClick shuts down on the positive button.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Dialogs.showConfirm(TextStrings.getConfirmText(), TextStrings.getQuitPrompt(), this);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		} else {
			super.b(e);
		}
	}

	/**
	 * 处理释放动作
	 * 
	 * @param e
	 */
	@Override
	public final void b(j e) {
		if (!destroyed) {
			GameSprite menu = getMenu(currentMenuId);
			int x = e.c();
			int y = e.d();
			moveMenu(e.c(), e.d(), menu);
			saveTouch(x, y);
		}
	}

	/**
	 * 更改为指定菜单
	 * 
	 * @param menuId 菜单id
	 */
	public final void setMenu(int menuId) {
		GameSprite sprite = getMenu(menuId);
		if (sprite != null) {
			// The menu is restarted and activated between status 1 and status 2 while the scene is
			// active, and the scene is deactivated afterwards.
			scene.setActive(true);
			sprite.setStatus(1);
			sprite.restart();
			sprite.activate();
			sprite.setStatus(2);
			scene.setActive(false);
		}

		previousMenuId = currentMenuId;
		System.gc();

		currentMenuId = menuId;
		//释放当前菜单以外的其他菜单
		int[] keys = MathUtils.keysToIntArray(menus);
		for (int i = 0; i < keys.length; i++) {
			if (currentMenuId != keys[i]) {
				menus.remove(keys[i]);
			}
		}
	}

	/**
	 * 当界面被显示的时候
	 */
	public void onShow() {

	}

	/**
	 * 当界面被隐藏的时候
	 */
	public void onHide() {

	}

	/**
	 * 
	 * 游戏初始化.
	 * </p>
	 */
	@Override
	public void f() {
		try{	
			WidgetManager.clearImages();
		}catch(Exception e){}
		menus = new Hashtable();
		messages = new ArrayList();

		scene = new Wheel();
		scene.addTickable(new MenuListener(this));
		timer = new a_2(100L);
		UpdateThread.getInstance().spawn(scene);
		loadBackground();
		//初始化菜单
		switchMenu(-1);
	}

	/**
	 * 加载背景图片
	 */
	public void loadBackground() {
		background = MathUtils.loadTexture("ui/backgroud.jpg");
		a(background);
	}

	/**
	 * 处理返回事件
	 */
	public void onBack() {
		LogUtil.logDebug("curmenu=" + currentMenuId);
		// Back from menu -1 shuts down, menus 23 and 24 return to menu 10, and every other menu
		// returns to -1.
		if (currentMenuId == -1) {
			shutdown();
		} else {
			if (currentMenuId == 23) {
				switchMenu(10);
			} else if (currentMenuId == 24) {
				switchMenu(10);
			} else {
				switchMenu(-1);
			}
		}
	}

	/**
	 * 关闭该界面
	 */
	public void shutdown() {
		c(true);
		// Setting destroyed stops drawing, updating and touch handling; b() then stops each loaded
		// menu before the table and caches are cleared.
		destroyed = true;
		UpdateThread.getInstance().destroy();
		b();
		menus.clear();
		ResourceCache.clearAll();
		WidgetManager.clearImages();
		System.gc();
	}

	/**
	 * 暂停时的回调
	 */
	@Override
	public void k() {
		LogUtil.logDebug("onPause");
		GameSprite menu = getMenu(currentMenuId);
		if (null != menu) {
			menu.onHide();
		}
		// active flips on each call: while active, the caches are cleared and active becomes
		// false, and a call while inactive sets it back to true.
		if (active) {
			c(true);
			ResourceCache.clearAll();
			WidgetManager.clearImages();
			org.loon.framework.android.game.b.b.c.k.a();
			System.gc();
			active = false;
		} else {
			active = true;
		}
	}

	/**
	 * 恢复时的回调
	 */
	@Override
	public void m() {
		GameSprite menu = getMenu(currentMenuId);
		if (null != menu) {
			menu.onShow();
		}
		LogUtil.logDebug("onResume");
		c(false);
	}

	/**
	 * 是否处于初始菜单
	 * 
	 * @return
	 */
	public final boolean isStartMenu() {
		// -2 is the starting value of currentMenuId, so this is true until the first menu id is
		// assigned.
		return currentMenuId == -2;
	}

	/**
	 * 得到上一个菜单id
	 * 
	 * @return
	 */
	public final int getPreviousMenu() {
		return previousMenuId;
	}

	/**
	 * 
	 * 释放资源.
	 * </p>
	 */
	@Override
	public final void b() {
		SoundManager.getInstance().b();
		int[] keys = MathUtils.keysToIntArray(menus);
		for (int i = 0; keys != null && i < keys.length; i++) {
			GameSprite menu = (GameSprite) menus.get(keys[i]);
			if (menu != null) {
				menu.stop();
			}

		}
	}

	/**
	 * 
	 * 切换菜单.
	 * </p>
	 * 
	 * @param menuId 菜单id
	 */
	public final void switchMenu(int menuId) {
		// Asking for the current id does nothing, and id 2 records the id and shuts down. Any
		// other id starts a MenuSwitcher and notifies EndingScreens, with an extra notice for menu
		// 10.
		if (menuId != currentMenuId) {
			if (menuId == 2) {
				currentMenuId = menuId;
				shutdown();
			} else {
				LogUtil.logDebug("switch menu=" + menuId);
				new MenuSwitcher(this, menuId).start();
				EndingScreens.onMenuSwitch();
				if (menuId == 10) {
					EndingScreens.onMainMenu();
				}
			}
		}
	}

	/**
	 * 触摸移动事件
	 */
	@Override
	public final void c(j e) {
		GameSprite menu = getMenu(currentMenuId);
		if (menu != null) {
			moveMenu(e.c(), e.d(), menu);
		}
	}

	/**
	 * 是否忽略背景
	 * 
	 * @param clearBackground
	 */
	public final void setClearBackground(boolean clearBackground) {
		this.clearBackground = clearBackground;
	}

	/**
	 * 退出确认事件
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button shuts down; other buttons are ignored here.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			shutdown();
		}
	}

	@Override
	public final k p() {
		return k.a();
	}
}
