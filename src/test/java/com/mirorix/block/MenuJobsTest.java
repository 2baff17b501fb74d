/*
 * Drives the game from launch through Driver to exercise the main menu's buttons, the settings
 * frame, dialogs, pause and resume, relaunch and the save file. Asserts check menu ids, the save
 * in memory and the save read back from LinkWorld.sav. Some tests check rules directly on
 * SaveData, SaveManager, TextStrings and NetworkCheckThread without going through the menu. Main's
 * static flags and the time.server property are captured for each test instance and put back in
 * restore, so one test's changes do not reach the next.
 */
package com.mirorix.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.app.util.SaveManager;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.mirorix.block.data.TextStrings;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.service.EndingScreens;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import timeserver.TimeServer;

/** Jobs 1-10 and 19-21 (the main menu, settings, sound, lifecycle, save), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	// MenuScene.onReset: big buttons at y 185..233 (normal x 93..213, challenge x 266..386),
	// options i at x 55+81i..100+81i, y 250..295, language flag at x 420..465, y 15..60
	static final int BIG_Y = 209, NORMAL_X = 150, CHALLENGE_X = 326, OPT_Y = 272, FLAG_X = 442, FLAG_Y = 37;
	// MenuFrame.onReset: radio i at x 259..281, y 116+27i..138+27i; close button at x 308..340, y 50..82
	static final int RADIO_X = 270, CLOSE_X = 324, CLOSE_Y = 66;
	/**
	 * The file that SaveManager writes and the saved() helper reads back, giving asserts what
	 * actually went to storage.
	 */
	static final String SAV = "LinkWorld.sav";

	/**
	 * time is set only by tests that start a server. The other three fields are read when JUnit
	 * builds the test instance, before the test changes them.
	 */
	private TimeServer time;
	private final String timeSetting = System.getProperty("time.server");
	private final boolean connected = Main.isConnected;
	private final int login = Main.loginTime;

	/** a bare engine activity: the context SaveManager and NetworkCheckThread use, without the game */
	public static class Host extends LGameAndroid2DActivity {
		@Override
		public void a() {
		}
	}

	@After
	public void restore() {
		// The property is restored only when a server was started. musicEnabled and isFirstLaunch
		// always go back to fixed values, not to the values captured.
		if (time != null) {
			time.stop();
			if (timeSetting == null) {
				System.clearProperty("time.server");
			} else {
				System.setProperty("time.server", timeSetting);
			}
		}
		Main.musicEnabled = true;
		Main.isFirstLaunch = false;
		Main.isConnected = connected;
		Main.loginTime = login;
	}

	/**
	 * Centre of option i, whose span is 55+81i to 100+81i: for example, option 4 spans 379 to 424,
	 * centre 401.
	 */
	private static int opt(int i) {
		return 77 + 81 * i;
	}

	/**
	 * Centre of radio i, whose span is 116+27i to 138+27i: for example, radio 3 spans 197 to 219,
	 * centre 208.
	 */
	private static int radioY(int i) {
		return 127 + 27 * i;
	}

	/**
	 * Loads into a fresh SaveData, so the asserts see what was written to the file, not the copy
	 * the game holds.
	 */
	private static SaveData saved() {
		SaveData s = new SaveData();
		SaveManager.loadGame(s, SAV);
		return s;
	}

	/**
	 * Looks only at the runtime class's own fields, so a field declared in a superclass throws
	 * NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Asserts after waiting, so a wait that runs out shows up as a wrong menu id instead of
	 * passing quietly.
	 */
	private static Driver toMenu(Driver d, int menu) {
		d.waitFor(menu);
		assertEquals(menu, d.menu());
		return d;
	}

	@Test // job 1
	public void startLoadsSaveShowsMenuAndAsksTimeServer() throws Exception {
		// The bare Host gives SaveManager a context, so the old save can be written before Main
		// launches and loads it.
		Robolectric.buildActivity(Host.class).setup();
		SaveData old = new SaveData();
		old.cash = 4321;
		SaveManager.saveGame(old, SAV);
		time = TimeServer.start();
		Driver d = Driver.launch();
		assertEquals(-1, d.menu());
		assertTrue(d.current() instanceof MenuScene);
		assertEquals(4321, d.save().cash);
		assertTrue(Main.isConnected);
		// loginTime is counted in whole hours since the epoch (ms / 3,600,000), with a tolerance
		// of 1 in case the hour turns during the test.
		assertEquals(System.currentTimeMillis() / 3600000L, Main.loginTime, 1);
	}

	@Test // job 2
	public void normalModeEqualsStagesAndOpensBoardOrFromTenTheMap() {
		Driver d = Driver.launch();
		// With bestStage 10 the normal button opens the map (24). With bestStage 3 below
		// normalStage 5 it opens the board (10), raises bestStage to 5 so the two stages match,
		// and sets mode 0.
		d.save().bestStage = 10;
		d.tap(NORMAL_X, BIG_Y);
		toMenu(d, 24).key(KeyEvent.KEYCODE_BACK);
		SaveData s = toMenu(d, -1).save();
		s.bestStage = 3;
		s.normalStage = 5;
		d.tap(NORMAL_X, BIG_Y);
		toMenu(d, 10);
		assertEquals(5, s.bestStage);
		assertEquals(5, s.getStage());
		assertEquals(0, s.mode);
	}

	@Test // job 3
	public void challengeConfirmedPaysFiveDiamondsForEndlessStageOne() {
		Driver d = Driver.launch();
		// Confirming from endless stage 7 resets the stage to 1 and costs 5 diamonds. 15 left
		// means the fresh save started at 20.
		d.save().endlessStage = 7;
		d.tap(CHALLENGE_X, BIG_Y);
		assertEquals("是否消费5钻石参加挑战模式？", d.dialogMessage());
		d.press(true);
		SaveData s = toMenu(d, 9).save();
		assertEquals(15, s.diamonds);
		assertEquals(1, s.endlessStage);
		assertTrue(s.isEndless());
	}

	@Test // job 3, alert
	public void challengeWithFourDiamondsShowsShortage() {
		Driver d = Driver.launch();
		// 4 is one short of the price. OK on the alert stays on the menu and leaves all 4
		// diamonds.
		d.save().diamonds = 4;
		d.tap(CHALLENGE_X, BIG_Y);
		assertEquals("钻石不足，无法参加挑战模式！", d.dialogMessage());
		d.press(true);
		assertEquals(-1, d.menu());
		assertEquals(4, d.save().diamonds);
	}

	@Test // jobs 4 and 21
	public void settingsRadiosToggleOptionsAndSoundAndCloseShutsFrame() throws Exception {
		Driver d = Driver.launch();
		SaveData s = d.save();
		// Option 0 opens the frame. One tap on each radio flips it. The first two flip autoFire
		// and vibrate together with the sound manager's music and effect flags, and the other two
		// flip firstRun with Main.isFirstLaunch and musicOn with Main.musicEnabled. Tapping radios
		// 0 and 1 again turns both pairs back on.
		d.tap(opt(0), OPT_Y);
		for (int i = 0; i < 4; i++) {
			d.tap(RADIO_X, radioY(i));
		}
		SoundManager sound = SoundManager.getInstance();
		assertFalse(s.autoFire || (Boolean) field(sound, "musicEnabled"));
		assertFalse(s.vibrate || (Boolean) field(sound, "effectEnabled"));
		assertTrue(s.firstRun && Main.isFirstLaunch);
		assertFalse(s.musicOn || Main.musicEnabled);
		d.tap(RADIO_X, radioY(0));
		d.tap(RADIO_X, radioY(1));
		assertTrue(s.autoFire && (Boolean) field(sound, "musicEnabled"));
		assertTrue(s.vibrate && (Boolean) field(sound, "effectEnabled"));
		// After close, a radio tap changes nothing and the menu stays at -1.
		d.tap(CLOSE_X, CLOSE_Y);
		d.tap(RADIO_X, radioY(0)); // the frame is shut: no radio there
		assertTrue(s.autoFire);
		assertEquals(-1, d.menu());
	}

	@Test // job 5
	public void moreGamesCallsAdStandInOnly() {
		Driver d = Driver.launch();
		String before = d.state();
		d.tap(opt(1), OPT_Y);
		// The option only writes a debug log, and the whole state line (menu, dialog, messages and
		// save) must be the same as before.
		assertTrue(ShadowLog.getLogsForTag("LOG_TAG").stream().anyMatch(l -> l.msg.endsWith("stand-in: showMore")));
		assertEquals(before, d.state());
	}

	@Test // job 6
	public void helpOpensAndTapReturnsToMenu() {
		Driver d = Driver.launch();
		d.tap(opt(2), OPT_Y);
		// Help is menu 26, and a tap at the screen centre returns to the menu.
		toMenu(d, 26).tap(240, 160);
		toMenu(d, -1);
	}

	@Test // job 7
	public void rankListsSavedRecords() throws Exception {
		Driver d = Driver.launch();
		d.save().records = new int[][] { { 0, 3, 120, 1 }, { 0, 2, 80, 2 }, { 0, 0, 0, 0 } };
		d.tap(opt(3), OPT_Y);
		List<String> labels = new ArrayList<String>();
		// Collects the non-empty labels of every panel's children on the rank screen. Each row
		// gives its place text, stage and score, and the all-zero third row adds nothing.
		for (Object panel : (List) field(field(toMenu(d, 5).current(), "canvas"), "widgets")) {
			for (Object w : ((Widget) panel).getChildren()) {
				if (!((Widget) w).label.isEmpty()) {
					labels.add(((Widget) w).label);
				}
			}
		}
		assertEquals(Arrays.asList("第1名", "3", "120", "第2名", "2", "80"), labels);
	}

	@Test // job 8
	public void exitOptionSavesAndFinishes() {
		Driver d = Driver.launch();
		d.save().cash = 4321;
		// Option 4 writes the in-memory cash to the file before the activity finishes.
		d.tap(opt(4), OPT_Y);
		assertTrue(d.activity().isFinishing());
		assertEquals(4321, saved().cash);
	}

	@Test // job 8, back key
	public void backKeyOnMenuConfirmedSavesAndFinishes() {
		Driver d = Driver.launch();
		d.save().cash = 4321;
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals("是否退出游戏？", d.dialogMessage());
		d.press(true);
		assertTrue(d.activity().isFinishing());
		assertEquals(4321, saved().cash);
	}

	@Test // job 9
	public void flagSwitchesLanguageAndDialogsFollow() {
		Driver d = Driver.launch();
		// Each flag tap moves hints between 0 and 2. The dialog text follows at once: English at
		// 2, Chinese at 0. Cancel closes the dialog and the game goes on.
		d.tap(FLAG_X, FLAG_Y);
		assertEquals(2, d.save().hints);
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals("Confirm", d.dialogTitle());
		assertEquals("Whether to quit the game?", d.dialogMessage());
		d.press(false);
		assertNull(d.dialog());
		d.tap(FLAG_X, FLAG_Y);
		assertEquals(0, d.save().hints);
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals("是否退出游戏？", d.dialogMessage());
	}

	@Test // job 10
	public void dayOldLastDayGivesLandingRewardOnReturnToMenu() throws Exception {
		// After a trip to the board and the map with the time server answering, the return to the
		// menu shows the reward message and adds 10 diamonds (20 to 30), in memory and on file,
		// with lastDay saved as Main.loginTime.
		time = TimeServer.start();
		Driver d = Driver.launch();
		d.tap(NORMAL_X, BIG_Y);
		toMenu(d, 10).key(KeyEvent.KEYCODE_BACK);
		toMenu(d, 24).key(KeyEvent.KEYCODE_BACK);
		toMenu(d, -1).waitMs(500);
		assertEquals(Arrays.asList(TextStrings.getLandingRewardMessage()), d.messages());
		assertEquals(30, d.save().diamonds);
		assertEquals(30, saved().diamonds);
		assertEquals(Main.loginTime, saved().lastDay);
	}

	@Test // job 19
	public void pauseSavesAndResumeUpdatesScreenAgain() throws Exception {
		Driver d = Driver.launch();
		d.save().cash = 4321;
		// pause saves and stops the screen: over 10 frames frameCount does not move and no widget
		// image key is recorded. After resume, both move again and the menu image is drawn.
		d.pause();
		assertEquals(4321, saved().cash);
		assertFalse(d.game().active);
		int ticks = (Integer) field(d.current(), "frameCount");
		WidgetManager.imageKeys.clear(); // each draw of a widget notes its image key here
		d.frames(10);
		assertEquals(ticks, field(d.current(), "frameCount"));
		assertTrue(WidgetManager.imageKeys.isEmpty());
		d.resume();
		assertTrue(d.game().active);
		d.frames(10);
		assertTrue((Integer) field(d.current(), "frameCount") > ticks);
		assertTrue(WidgetManager.imageKeys.containsKey("ui/menu/menu"));
	}

	@Test // job 20
	public void progressComesBackAfterRelaunch() {
		Driver d = Driver.launch();
		SaveData s = d.save();
		// Opening the board with bestStage 6 brings normalStage up to 6. The relaunch reads the
		// same files, so each value set here must have been saved on the way.
		s.bestStage = 6;
		s.cash = 4321;
		s.diamonds = 33;
		s.itemCharges[2] = 9;
		s.stock[1] = 2;
		s.shapeRecords[0][3] = 3;
		s.records = new int[][] { { 0, 2, 80, 0 } };
		d.tap(NORMAL_X, BIG_Y);
		toMenu(d, 10).relaunch();
		s = d.save();
		assertEquals(6, s.normalStage);
		assertEquals(6, s.bestStage);
		assertEquals(4321, s.cash);
		assertEquals(33, s.diamonds);
		assertEquals(9, s.itemCharges[2]);
		assertEquals(2, s.stock[1]);
		assertEquals(3, s.shapeRecords[0][3]);
		assertEquals(80, s.records[0][2]);
	}

	@Test // rules: SaveData.advanceStage caps and saves; SaveManager round trip
	public void advanceStageCapsAndSaveRoundTrip() {
		Robolectric.buildActivity(Host.class).setup();
		SaveData s = new SaveData();
		// In normal mode the stage stops at 50 (49, 50, 50), and the file shows bestStage 50 with
		// no explicit save, so advanceStage saves. In mode 1 endlessStage stops at 99 and
		// normalStage stays unchanged.
		s.normalStage = 49;
		s.advanceStage();
		s.advanceStage();
		assertEquals(50, s.normalStage);
		assertEquals(50, s.bestStage);
		assertEquals(50, saved().bestStage);
		s.setMode(1);
		s.endlessStage = 98;
		s.advanceStage();
		s.advanceStage();
		assertEquals(99, s.endlessStage);
		assertEquals(50, s.normalStage);
		s.cash = 4321;
		s.itemCharges[1] = 7;
		s.records = new int[][] { { 0, 2, 80, 0 } };
		SaveManager.saveGame(s, SAV);
		SaveData r = saved();
		// The round trip keeps endless stage, mode, cash, an item charge, a record's score and
		// uid.
		assertEquals(Arrays.asList(99, 1, 4321, 7, 80, s.uid), Arrays.asList(r.endlessStage, r.mode, r.cash, r.itemCharges[1], r.records[0][2], r.uid));
	}

	@Test // rule: SaveData.checkDailyReset (logs, so under Robolectric)
	public void checkDailyResetRollsDayOverAfter24Hours() {
		SaveData s = new SaveData();
		s.lastDay = 100;
		s.feeDays = 3;
		s.adOff = true;
		Main.isConnected = true;
		Main.loginTime = 123;
		// 23 hours after lastDay nothing rolls over. At 50 hours, funPrize is set, lastDay moves
		// to 150, and feeDays drops by the two whole days (3 to 1). 150 more hours takes feeDays
		// to 0, not below, with adOff then false. When not connected, lastDay stays at 300.
		s.checkDailyReset();
		assertFalse(s.funPrize);
		assertEquals(100, s.lastDay);
		Main.loginTime = 150;
		s.checkDailyReset();
		assertTrue(s.funPrize && s.adOff);
		assertEquals(150, s.lastDay);
		assertEquals(1, s.feeDays);
		Main.loginTime = 300;
		s.checkDailyReset();
		assertEquals(0, s.feeDays);
		assertFalse(s.adOff);
		Main.isConnected = false;
		Main.loginTime = 900;
		s.checkDailyReset();
		assertEquals(300, s.lastDay);
		assertEquals(4, s.playCount);
	}

	@Test // rule: TextStrings picks the language by hints
	public void textStringsFollowHints() {
		Main main = new Main();
		main.gameConfig = new SaveData();
		// Registers a manager built on this Main with EndingScreens before reading text. Setting
		// hints on the config between calls switches the text at once: 0, 1 and 2 give three
		// confirm words, and only 2 adds the _en suffix.
		EndingScreens.setManager(new GameManager(main));
		String[] confirm = { "确认", "確認", "Confirm" };
		String[] suffix = { "", "", "_en" };
		for (int h = 0; h < 3; h++) {
			main.gameConfig.hints = h;
			assertEquals(confirm[h], TextStrings.getConfirmText());
			assertEquals(suffix[h], TextStrings.getLangSuffix());
		}
	}

	@Test // rule: NetworkCheckThread flags across a first and a later run
	public void networkCheckFlagsAcrossRuns() {
		Robolectric.buildActivity(Host.class).setup();
		// The first run (true) leaves both flags false, and only the later run (false) sets them.
		new NetworkCheckThread(true).run();
		assertFalse(NetworkCheckThread.isReady());
		assertFalse(NetworkCheckThread.isNetworkChecked());
		new NetworkCheckThread(false).run();
		assertTrue(NetworkCheckThread.isReady());
		assertTrue(NetworkCheckThread.isNetworkChecked());
		assertEquals(0, Main.loginTime); // the time server setting is a closed port here
	}
}
