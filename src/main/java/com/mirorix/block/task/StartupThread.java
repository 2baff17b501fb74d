/*
 * A thread whose run makes one call, asking the given game manager to request a resume away from
 * the caller's thread.
 */
package com.mirorix.block.task;

import com.mirorix.block.GameManager;

// 恢复后让界面重新活动
public final class StartupThread extends Thread {
	private final GameManager manager;

	public StartupThread(GameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		this.manager.requestResume();
	}
}
