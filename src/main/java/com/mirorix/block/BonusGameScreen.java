/*
 * Screen built on GameScreen that adds a FishScene layer. The layer restarts with the screen,
 * activates on load, ticks right after the board whenever the board ticks, and is drawn between
 * the effect layer and the overlay. Board state 2 advances the stage and re-lays the board and
 * map. Completing a level resets endlessStage to 1.
 */
package com.mirorix.block;

import com.mirorix.block.panel.FishScene;

// BonusGameScreen 类，无尽模式的游戏逻辑
public final class BonusGameScreen extends GameScreen {
	private FishScene bonusLayer;

	public BonusGameScreen(GameManager game){
		super(game);
		this.menuId = 9;
		this.bonusLayer = new FishScene(this);
	}

	@Override
	public final void onReset() {
		super.onReset();
		this.bonusLayer.restart();
	}

	@Override
	public final void onCommand(int message) {
		switch (message) {
		default:
			this.overlay.setState(message);
			return;
		case 2:
			this.game.getGameData().advanceStage();
			this.boardLayer.layoutBoard(false);
			this.uiLayer.refreshMap();
			break;
		}
	}

	@Override
	public final void onTick(long time) {
		super.onTick(time);
	}

	@Override
	public final void onDraw(org.loon.framework.android.game.b.b.c.h graphics) {
		this.bonusLayer.draw(graphics);
	}

	@Override
	public final boolean isTouchBlocked(int index, int hp) {
		// GameScreen passes the touch coordinates here. Any result other than -1 means the fish
		// layer was hit, so the board tap is skipped.
		return this.bonusLayer.findIndex(index, hp) != -1;
	}

	@Override
	public final int findIndex(int x, int y) {
		return super.findIndex(x, y);
	}

	@Override
	public final void onBoardTick(long time) {
		this.bonusLayer.onTick(time);
	}

	@Override
	public final void load() {
		super.load();
		this.bonusLayer.activate();
	}

	/**
	 * 完成关卡
	 */
	@Override
	public final void onLevelComplete() {
		this.game.getGameData().endlessStage = 1;
		this.restart();
		SoundManager.getInstance().playMapMusic(
				this.game.getGameData());
	}

	@Override
	public final int getNextState() {
		return -1;
	}

	/**
	 * 显示游戏结束菜单
	 */
	@Override
	public final void onGameOver() {
		this.overlay.setState(4);
	}

}
