package com.mirorix.block.service;

import com.game.app.util.LogUtil;
import com.mirorix.block.GameManager;
import com.mirorix.block.model.SaveData;

/**
 * Keeps the game manager for the parts that have no hold of it, and takes the calls the
 * shipped game made into its ad and billing service. No such service exists here: those
 * calls are a plain stand-in that only logs them, and the game is never unlocked (unpaid).
 */
public final class EndingScreens {
	private static GameManager manager;

	public static void setManager(GameManager gameManager) {
		manager = gameManager;
	}

	public static SaveData getSaveData() {
		return manager.getGameData();
	}

	/** stand-in: the billing service answers unpaid */
	public static boolean isUnlocked() {
		log("isUnlocked");
		return false;
	}

	public static void onExitPrompt() {
		log("onExitPrompt");
	}

	public static void onShutdown() {
		log("onShutdown");
	}

	public static void showMore() {
		log("showMore");
	}

	public static void onMenuLoaded() {
		log("onMenuLoaded");
	}

	public static void update() {
		log("update");
	}

	public static void onMenuSwitch() {
		log("onMenuSwitch");
	}

	public static void onMainMenu() {
		log("onMainMenu");
	}

	public static void onExchangeLoad() {
		log("onExchangeLoad");
	}

	public static void onPauseShown() {
		log("onPauseShown");
	}

	public static void showCoinShop() {
		log("showCoinShop");
	}

	private static void log(String call) {
		LogUtil.logDebug("ad/billing stand-in: " + call);
	}
}
