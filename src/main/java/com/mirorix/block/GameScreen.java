/*
 * Play screen that owns a board, a map panel, a weather effect layer and a result overlay, and
 * passes frames, touches and draw calls through them. While the overlay reports busy, ticks update
 * only the overlay and panel, and touches go only to the overlay. Otherwise time-up ends the game
 * and non-zero board states become commands. The board ticks and takes taps only while
 * effectLayer.step() is true. findIndex returns the menu id to show next, or menuId to stay.
 * Subclasses change behaviour through onCommand, onDraw, isTouchBlocked, onBoardTick,
 * onLevelComplete, getNextState and onGameOver.
 */
package com.mirorix.block;

import com.game.engine.sprite.GameSprite;
import com.game.app.util.LogUtil;
import com.game.app.util.MathUtils;
import com.game.app.util.SaveManager;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.panel.BoardScene;
import com.mirorix.block.panel.MapPanel;
import com.mirorix.block.panel.ResultMenuScreen;
import com.mirorix.block.panel.WeatherScreen;
import com.mirorix.block.service.EndingScreens;

// GameScreen 类，游戏核心逻辑
public class GameScreen extends GameSprite {
	protected GameManager game;
	protected BoardScene boardLayer;
	protected MapPanel uiLayer;
	protected WeatherScreen effectLayer;
	protected ResultMenuScreen overlay;
	private org.loon.framework.android.game.b.e.a_2 timer;

	public GameScreen(GameManager game){
		this.game = game;
		this.menuId = 10;
		BlockGenerator.init(game.getGameData());
		this.markDirty();
		this.boardLayer = new BoardScene(this);
		this.uiLayer = new MapPanel(this);
		this.effectLayer = new WeatherScreen(game);
		this.overlay = new ResultMenuScreen(this);
		this.timer = new org.loon.framework.android.game.b.e.a_2(10000L);
	}

	@Override
	public void onReset() {
		BlockGenerator.init(this.game.getGameData());
		this.uiLayer.restart();
		this.boardLayer.restart();
		this.effectLayer.restart();
		this.overlay.restart();
		this.effectLayer.restartCountdown();
		System.gc();
		LogUtil.logDebug("PlayGame init");
	}

	// 处理界面命令，默认交给结果菜单
	public void onCommand(int message) {
		this.overlay.setState(message);
	}

	/**
	 * 每帧更新各层状态
	 *
	 * @param time
	 *            当前时间
	 */
	@Override
	public void onTick(long time) {
		if (this.timer.a(time)) {
			System.gc();
		}
		this.overlay.onTick(time);
		this.uiLayer.updateLayers(time);
		if (!this.overlay.isBusy()) {
			if (this.uiLayer.isTimeUp()) {
				// Time-up takes precedence, so in that frame no board state is read and only the
				// overlay and panel have updated.
				this.onGameOver();
			}else {
				int message = this.boardLayer.getState();
				if (message != 0) {
					this.onCommand(message);
				}
				if (this.effectLayer.step()) {
					this.boardLayer.onTick(time);
					this.onBoardTick(time);
				}
				this.uiLayer.onTick(time);
				this.effectLayer.onTick(time);
			}
		}
	}

	public void onDraw(org.loon.framework.android.game.b.b.c.h g) {

	}

	public boolean isTouchBlocked(int index, int hp) {
		return false;
	}

	public final WeatherScreen getEffectLayer() {
		return this.effectLayer;
	}

	// 游戏中的触摸事件
	@Override
	public int findIndex(int x, int y) {
		int nextState = 23;
		SaveData gameData = this.game.getGameData();
		if (this.overlay.isBusy()) {
			int selected = this.overlay.findIndex(x, y);
			// Choice 8 saves to LinkWorld.sav and returns getNextState(), and choice 6 plays menu
			// music and returns 23. Any unlisted code returns menuId and leaves the overlay as it
			// is. Choices 0, 3 and 4 fall through to reset the overlay to state 0.
			if (selected == 0) {
				SoundManager.getInstance().playMapMusic(
						this.game.getGameData());
			} else if (selected == 3) {
				this.onLevelComplete();
			} else if (selected == 8) {
				// save
				SaveManager.saveGame(gameData, "LinkWorld.sav");
				return this.getNextState();
			} else if (selected == 6) {
				// home
				SoundManager.getInstance().play("bg_menu.mp3");
				return nextState;
			} else if (selected == 4) {
				gameData.advanceStage();
				this.restart();
				SoundManager.getInstance().playMapMusic(
						this.game.getGameData());
			} else {
				return this.menuId;
			}
			this.overlay.setState(0);
		} else {
			int buttonId = this.uiLayer.findIndex(x, y);
			// Button 1 sets the overlay but does not return, so the same touch can still reach the
			// board below. Buttons 6 and 7 return at once.
			if (buttonId == 1) {
				// pause menu open
				this.overlay.setState(1);
			} else if (buttonId == 6) {
				// home
				return nextState;
			} else if (buttonId == 7) {
				return this.menuId;
			}
			if (this.effectLayer.step() && !this.isTouchBlocked(x, y)) {
				this.boardLayer.tapCell(x, y);
			}
		}
		return this.menuId;
	}

	public void onBoardTick(long time) {
	}

	@Override
	public final void draw(org.loon.framework.android.game.b.b.c.h graphics) {
		// The panel is drawn at the back and the overlay on top. The board is drawn only while
		// effectLayer.step() is true, matching when it ticks.
		if (this.isReady()) {
			this.uiLayer.draw(graphics);
			if (this.effectLayer.step()) {
				this.boardLayer.draw(graphics);
			}
			this.effectLayer.draw(graphics);
			this.onDraw(graphics);
			this.overlay.draw(graphics);
		}
	}

	public final SaveData getConfig() {
		return this.game.getGameData();
	}

	public final BoardScene getBoard() {
		return this.boardLayer;
	}

	public final MapPanel getUi() {
		return this.uiLayer;
	}

	@Override
	public void load() {
		this.uiLayer.activate();
		this.boardLayer.activate();
		this.effectLayer.activate();
		this.overlay.activate();
		SoundManager.getInstance().stopAll();
		MathUtils.sleepMillis(200);
		SoundManager.getInstance()
				.playMapMusic(this.game.getGameData());
		EndingScreens.update();
		LogUtil.logDebug("PlayGame OnLoad");
	}

	/**
	 * 完成关卡
	 */
	public void onLevelComplete() {
		this.restart();
		SoundManager.getInstance()
				.playMapMusic(this.game.getGameData());
	}

	/**
	 *
	 * @return 返回状态
	 */
	public int getNextState(){
		// Returned after a save; BonusGameScreen returns -1 instead.
		return 24;
	}
	/**
	 * 显示游戏结束菜单
	 */
	public void onGameOver() {
		this.overlay.setState(3);
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
		// Hiding during play stops the map music and sets overlay state 1, the same state the
		// pause button sets. win.mp3 is stopped either way.
		if (!this.overlay.isBusy()) {
			LogUtil.logDebug("onPause PlayGame");
			SoundManager.getInstance().stopMapMusic(
					this.game.getGameData());
			this.overlay.setState(1);
		}
		SoundManager.getInstance().stop("win.mp3");
	}


	@Override
	public final void onStop() {
		this.uiLayer.stop();
		this.boardLayer.stop();
		this.overlay.stop();
		this.effectLayer.stop();
	}
}
