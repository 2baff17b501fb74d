/*
 * Root screen that owns the SaveData taken from Main and shares it with every scene through
 * getGameData. loadMenu builds each screen on demand from a numeric id, and the scenes return
 * these same ids from findIndex or pass them to switchMenu. The save is written to LinkWorld.sav
 * both in shutdown and in k. onBack routes the back key to a quit confirmation, the map or the
 * main menu, depending on the current menu id.
 */
package com.mirorix.block;

import com.game.app.util.Config;
import com.game.app.util.Dialogs;
import com.game.app.util.MathUtils;
import com.game.app.util.SaveManager;
import com.game.app.util.TextureManager;
import com.mirorix.block.data.TextStrings;
import com.mirorix.block.task.StartupThread;
import com.mirorix.block.service.EndingScreens;
import com.mirorix.block.model.SaveData;

public final class GameManager extends MenuScreen {
	private SaveData gameData;
	private Main app;

	public GameManager(Main main) {
		org.loon.framework.android.game.b.b.c.p.a();
		this.app = main;
		this.gameData = main.gameConfig;
		// BlockGenerator is seeded from the save here, and the menus reseed it before a mode
		// starts.
		BlockGenerator.init(this.gameData);

		this.destroyed = false;
	}

	public final Main getApp() {
		return this.app;
	}

	@Override
	public final void loadMenu(int id) {
		// The ids match those the scenes return: -1 is the main menu, 9 the paid challenge, 10 the
		// game, 24 the map, 20, 23, 25 and 26 the map's item buttons, and 5 the rank menu. Any
		// other id adds nothing. The main menu and game screen are also kept in fields.
		switch (id) {
		case -1:
			this.menuScene = new MenuScene(this);
			addMenu(this.menuScene);
			break;

		case 9:
			addMenu(new BonusGameScreen(this));
			break;

		case 10:
			this.loadScene = new GameScreen(this);
			addMenu(this.loadScene);
			break;

		case 20:
			addMenu(new SkillPanel(this));
			break;

		case 23:
			addMenu(new ExchangePanel(this));
			break;

		case 24:
			addMenu(new MapScene(this));
			break;

		case 25:
			addMenu(new KTagFrame(this));
			break;

		case 26:
			addMenu(new HelpScreen(this));
			break;

		case 5:
			addMenu(new RankMenu(this));
			break;

		default:
			break;
		}
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
		if (this.currentMenuId != 10) {
		}
	}

	public final SaveData getGameData() {
		return this.gameData;
	}

	@Override
	public final void f() {
		Config.debugMode = true;
		TextureManager.initialize("assets/resource/", "YOUR_RESOURCE_KEY");
		super.f();
		this.launch();
	}

	@Override
	public final void loadBackground() {
		this.background = MathUtils.loadTexture("ui/menu/bg.jpg");
		a(this.background);
	}

	@Override
	public final void onBack() {
		// On the main menu, back asks to quit with this manager as the dialog listener. On the
		// game screen (10) it goes to the map. On any other screen, the map included, it returns
		// to the main menu.
		if (this.currentMenuId == -1) {
			EndingScreens.onExitPrompt();
			Dialogs.showConfirm(TextStrings.getConfirmText(), TextStrings.getQuitPrompt(), this);
		} else {
			if (this.currentMenuId != 24 && this.currentMenuId == 10) {
				switchMenu(24);
			} else {
				switchMenu(-1);
			}
		}
	}

	private boolean resumeRequested = false;

	public final void setMusicOn(boolean on) {
		Main.musicEnabled = on;
	}

	public final void requestResume() {
		this.resumeRequested = true;
	}

	@Override
	public final void shutdown() {
		// Saves to the same file that k writes.
		super.shutdown();
		this.app.exit();
		SaveManager.saveGame(gameData, "LinkWorld.sav");
		EndingScreens.onShutdown();
	}

	@Override
	public final void k() {
		super.k();
		SaveManager.saveGame(this.gameData, "LinkWorld.sav");
	}

	public final void applyPendingResume() {
		// A resume asked for by requestResume is applied only once: active is set and the flag is
		// cleared. The call below runs whether or not a resume was pending.
		if (this.resumeRequested) {
			this.active = true;
			this.resumeRequested = false;
		}
		c(false);
	}

	private GameScreen loadScene;
	private MenuScene menuScene;

	@Override
	public final void m() {
		super.m();
		new StartupThread(this).start();
	}
}
