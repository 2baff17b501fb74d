/*
 * Runs a background check that, if any network is connected, stores a server hour in
 * Main.loginTime and sets Main.isConnected, then raises a static flag to mark the run as finished.
 * Three static flags are shared. A first run clears all of them and sets initDone when done. A
 * later run sets networkChecked before working and networkReady after. isReady and
 * isNetworkChecked only read these flags.
 */
package com.mirorix.block;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.game.app.util.LogUtil;

import java.net.URL;
import java.net.URLConnection;

import org.loon.framework.android.game.b.f;

// NetworkCheckThread 类，负责检查网络状态和获取当前时间
public final class NetworkCheckThread extends Thread {
	// 初始化完成标记
	public static boolean initDone = false;
	// 网络检查完成标记
	public static boolean networkChecked = false;
	// 网络是否就绪
	public static boolean networkReady = false;
	// 是否第一次运行
	public boolean firstRun = false;
	// NetworkCheckThread 构造函数
	public NetworkCheckThread(boolean firstRun) {
		this.firstRun = firstRun;
	}
	/**
     * 判断网络是否就绪
     */
	public static boolean isReady() {
		// Returns networkReady only when a first run has finished and no later run has started
		// since. Otherwise it returns true, including before any first run ends.
		if(!networkChecked&&initDone){
			return networkReady;
		}else{
			return true;
		}
	}
	/**
     * 判断网络是否检查完成
     */
	public static boolean isNetworkChecked(){
		return networkReady;
	}
	/**
     * 检查是否存在已连接的网络
     */
	public static boolean isConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) f
				.h()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// One connected network is enough. With no manager, no list or no connected
					// entry, the result is false.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;

	}
	/**
     * 从北京时间服务器获取当前时间（小时）
     */
	private static int fetchNetworkTime() {
		int lgtime = 0;
		try {
			// The time.server system property, when set, replaces the default address.
			URL url = new URL(System.getProperty("time.server", "http://www.bjtime.cn"));
			URLConnection connection = url.openConnection();
			connection.setReadTimeout(2000);
			connection.setConnectTimeout(2000);
			connection.connect();
			// getDate gives the response's Date header in epoch milliseconds, or 0 if it is
			// absent. Any exception also leaves 0.
			long timecn = connection.getDate();
			LogUtil.logDebug("time="+timecn);
			// This is whole hours since the epoch, not the hour of day: 7,200,000 ms gives 2.
			lgtime = (int) (timecn / 3600000L);
		} catch (Exception e) {
		}
		return lgtime;
	}

	@Override
	public final void run() {
		if (this.firstRun) {
			NetworkCheckThread.initDone = false;
			NetworkCheckThread.networkChecked = false;
			NetworkCheckThread.networkReady = false;
		} else {
			NetworkCheckThread.networkChecked = true;
		}
		try {
			Thread.sleep(200L);
			LogUtil.logDebug("initConfig ...");
			if (isConnected()) {
				int hour = fetchNetworkTime();
				Main.loginTime = hour;
				Main.isConnected = true;
				LogUtil.logDebug("hometime=" + Main.homeTime + ",logintime="
						+ Main.loginTime + ",isconnect=" + Main.isConnected
						+ ",msisdn=" + Main.hostName);
			} else {
				LogUtil.logDebug("no connect available!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These flags are set even when no network was found or an exception was caught, so they
		// mark only that the run ended.
		if (this.firstRun) {
			NetworkCheckThread.initDone = true;
		} else {
			NetworkCheckThread.networkReady = true;
		}
	}
}
