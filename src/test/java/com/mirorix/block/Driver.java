package com.mirorix.block;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.game.engine.sprite.GameSprite;
import com.mirorix.block.menu.MenuSwitcher;
import com.mirorix.block.model.Popup;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.task.StartupThread;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.loon.framework.android.game.b.f;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays the game as a player would: launch, taps, keys, dialog buttons and time. */
public final class Driver {
	public ActivityController<Main> controller;

	public static Driver launch() {
		Driver d = new Driver();
		d.start();
		return d;
	}

	private void start() {
		// setup() takes the activity through to resumed. The game's threads then settle and the
		// main menu (-1) loads.
		controller = Robolectric.buildActivity(Main.class).setup();
		settle();
		waitFor(-1);
	}

	public Main activity() {
		return controller.get();
	}

	public GameManager game() {
		// Fails on the cast unless the engine's current screen is a GameManager.
		return (GameManager) f.j.screen();
	}

	public SaveData save() {
		return game().getGameData();
	}

	public int menu() {
		return game().currentMenuId;
	}

	public GameSprite current() {
		return game().currentMenu;
	}

	/** taps at game coordinates (480x320) */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		settle();
		frames(1);
	}

	private void touch(int action, int x, int y) {
		View decor = activity().getWindow().getDecorView();
		// Game coordinates scale to the window; a 960 by 640 window turns (240, 160) into (480,
		// 320).
		float rx = x * decor.getWidth() / 480f, ry = y * decor.getHeight() / 320f;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, rx, ry, 0);
		activity().dispatchTouchEvent(e);
		// The event is recycled after dispatch and must not be kept.
		e.recycle();
	}

	public void key(int code) {
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		settle();
		frames(1);
	}

	/** the dialog on screen, or null */
	public AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed; only a showing one counts.
		return d != null && d.isShowing() ? d : null;
	}

	public String dialogMessage() {
		AlertDialog d = dialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	public String dialogTitle() {
		AlertDialog d = dialog();
		return d == null ? null : String.valueOf(shadowOf(d).getTitle());
	}

	/** presses the open dialog's OK (true) or cancel (false) button */
	public void press(boolean ok) {
		// Needs an open dialog; otherwise dialog() is null and this throws.
		dialog().getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's work is posted to the main looper, and idle runs it.
		shadowOf(Looper.getMainLooper()).idle();
		settle();
		frames(1);
	}

	/** lets the frames and the game's own threads run for ms of game time */
	public void waitMs(long ms) {
		// Rounds down to whole frames; less than one frame runs none.
		frames((int) (ms / LGameAndroid2DActivity.FRAME));
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Each step moves the looper clock on by one frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LGameAndroid2DActivity.FRAME));
			settle();
		}
	}

	/** runs frames until the menu is current and loaded */
	public void waitFor(int menuId) {
		// Up to 500 frames. A null current menu counts as loaded, and the 5 ms sleeps let
		// background threads move.
		for (int i = 0; i < 500 && !(menu() == menuId && (current() == null || current().isReady())); i++) {
			frames(1);
			sleep(5);
		}
	}

	public void pause() {
		controller.pause();
		settle();
	}

	public void resume() {
		controller.resume();
		settle();
		// the loading wheel's listener makes the screen active again on its next tick
		for (int i = 0; i < 100 && !game().active; i++) {
			sleep(10);
		}
		frames(1);
	}

	/** finishes the activity and launches Main again on the same files */
	public void relaunch() {
		controller.pause().stop().destroy();
		start();
	}

	public List<String> messages() {
		List<String> out = new ArrayList<String>();
		// Copied first, so game threads adding popups don't break the loop.
		for (Object p : new ArrayList<Object>(game().messages)) {
			out.add(((Popup) p).text);
		}
		return out;
	}

	/** waits for the game's menu switches and network checks to end */
	private static void settle() {
		// Up to 500 sleeps of 5 ms, about 2.5 s.
		for (int i = 0; i < 500 && busy(); i++) {
			sleep(5);
		}
	}

	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Any live menu switch, startup or network check thread keeps the game busy.
			if (t.isAlive() && (t instanceof MenuSwitcher || t instanceof StartupThread || t instanceof NetworkCheckThread)) {
				return true;
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller.
			Thread.currentThread().interrupt();
		}
	}

	/** one line of the state: menu, dialog, messages and the save */
	public String state() {
		SaveData s = save();
		StringBuilder b = new StringBuilder("menu=").append(menu());
		if (dialog() != null) {
			b.append(" dialog=[").append(dialogTitle()).append(": ").append(dialogMessage()).append(']');
		}
		b.append(" messages=").append(messages());
		b.append(" mode=").append(s.mode).append(" normal=").append(s.normalStage).append(" best=").append(s.bestStage)
				.append(" endless=").append(s.endlessStage).append(" cash=").append(s.cash).append(" diamonds=").append(s.diamonds)
				.append(" items=").append(java.util.Arrays.toString(s.itemCharges)).append(" skills=")
				.append(java.util.Arrays.toString(s.stock));
		return b.toString();
	}
}
