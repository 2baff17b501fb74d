/*
 * Activity entry point that keeps app-wide flags and strings in static fields, which the static
 * block resets. Its setup method loads SaveData, copies its uid into hostName, marks gameStarted,
 * builds the GameManager, passes it to EndingScreens and starts a NetworkCheckThread. Back and
 * Home key presses return false without reaching the superclass handler.
 */
package com.mirorix.block;

import android.view.KeyEvent;

import com.game.app.util.LogUtil;
import com.mirorix.block.model.Placeholder;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.service.EndingScreens;

import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.loon.framework.android.game.b.f;

// Main 类，扩展 LGameAndroid2DActivity 类
public class Main extends LGameAndroid2DActivity {
	public static boolean isFirstLaunch;
	public static String msisdn;
	public static String channelCode;
	public static String appId;
	// 登录时间（小时）
	public static int loginTime;
	public static String homeTime;
	// 是否有网络连接
	public static boolean isConnected;
	public static String hostName;
	public static boolean musicEnabled;
	public static boolean debugMode;
	public static Placeholder soundManager;
	// 游戏是否开始
	public static boolean gameStarted;
	// 游戏配置
	public SaveData gameConfig;
	// 主游戏界面
	private GameManager gameManager;
	// 静态初始化块，初始化静态变量
	static {
		isFirstLaunch = false;
		msisdn = "";
		channelCode = "";
		appId = "";
		homeTime = "";
		isConnected = false;
		hostName = "";
		loginTime = 0;
		musicEnabled = true;
		debugMode = false;
		soundManager = null;
		gameStarted = false;
	}
	public Main() {
	}
	// 初始化游戏
	@Override
	public final void a() {
		// 设置游戏屏幕分辨率
		f.a = 480;
		f.b_3 = 320;
		// 获取游戏配置数据
		this.gameConfig = new SaveData();
		this.gameConfig.load();
		// hostName reads uid, so load must come first.
		hostName = this.gameConfig.uid;
		// 标记游戏已开始
		gameStarted = true;
		a(org.loon.framework.android.game.a_2.Fill);
		c();
		d();
		if (this.gameConfig.firstRun) {
			a(true);
		}
		// 创建游戏界面管理类
		this.gameManager = new GameManager(this);
		// The manager is registered only when f.j exists.
		if (f.j != null) {
			f.j.a(this.gameManager);
		}
		b();
		EndingScreens.setManager(this.gameManager);

		NetworkCheckThread initThread = new NetworkCheckThread(true);
		// Priority 1 is Thread.MIN_PRIORITY, so the check runs at the lowest scheduling priority.
		initThread.setPriority(1);
		initThread.start();

		LogUtil.logDebug("start...");
	}

	public final void setFirstLaunch(boolean first) {
		isFirstLaunch = first;
		a(first);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false reports these keys as unhandled and skips super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
