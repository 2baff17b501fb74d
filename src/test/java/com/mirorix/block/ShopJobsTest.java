/*
 * Robolectric tests that play the map, skill, shop and lottery screens through Driver taps and
 * check the menu number, the dialog text and the save. open() launches the game and calls toMap(),
 * which raises bestStage so that the menu button leads to the map (menu 24). A tap on a map item
 * then reaches skills (20) or shop (23). The lottery tests skip the map and call switchMenu(25)
 * directly. field() reads private screen state by reflection, and saved() reloads the save file,
 * so purchases are checked both in memory and on disk.
 */
package com.mirorix.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.app.util.SaveManager;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.mirorix.block.data.ShopTable;
import com.mirorix.block.model.SaveData;

import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 15 to 18: the map, skills, shop and lottery, as a player reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	/**
	 * Game coordinates shared by the skill and shop screens: UPGRADE is the confirm button on
	 * both, CARD0 and CARD1 are the first and second card, and TAB1 is the second tab.
	 */
	private static final int[] UPGRADE = { 322, 242 }, CARD0 = { 67, 150 }, CARD1 = { 152, 150 }, TAB1 = { 141, 56 };

	/** a returning player at stage 10: the menu's left big button opens the map */
	private static Driver toMap(Driver d) {
		// Math.max keeps a higher stage the caller set earlier; the job 15 test sets 13, which
		// stays 13 rather than dropping to 10.
		d.save().bestStage = Math.max(d.save().bestStage, 10);
		d.tap(150, 209);
		d.waitFor(24);
		assertEquals(24, d.menu());
		return d;
	}

	/** map item 0 = skills (20), 1 = shop (23) */
	private static Driver open(int item, int menu) {
		Driver d = toMap(Driver.launch());
		// Map items sit 40 apart from x 337: item 0 at 337, item 1 at 377, and item 3 (help) at
		// 417, as tapped directly in the job 15 test.
		d.tap(337 + 40 * item, 297);
		d.waitFor(menu);
		assertEquals(menu, d.menu());
		return d;
	}

	private static void tap(Driver d, int[] at) {
		d.tap(at[0], at[1]);
	}

	/** a private field of the screen (the map's widgets, the lottery's state) */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared on the screen's own class, not inherited
		// ones; a wrong name throws NoSuchFieldException and fails the test.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
		// assignment, not here.
		return (T) f.get(o);
	}

	/**
	 * Gives the first widget of the type whose col matches, or null; a null makes the caller's
	 * .group or .hidden throw, which fails the test.
	 */
	private static Widget byCol(WidgetManager m, String type, int col) {
		for (Object o : m.getWidgets(type)) {
			if (((Widget) o).col == col) {
				return (Widget) o;
			}
		}
		return null;
	}

	private static SaveData saved() {
		SaveData s = new SaveData();
		// Loads the file into a fresh SaveData, so the asserts see what was persisted rather than
		// the live in-memory save.
		SaveManager.loadGame(s, "LinkWorld.sav");
		return s;
	}

	private static void alert(Driver d, String message) {
		// Every alert these tests expect shares this title; only the message differs.
		assertEquals("提示", d.dialogTitle());
		assertEquals(message, d.dialogMessage());
	}

	// job 15
	@Test
	public void mapTurnsPagesShowsStarsAndLocksAndStartsUnlockedLevel() throws Exception {
		Driver d = Driver.launch();
		d.tap(326, 209); // a challenge first, then back: the saved mode stays endless
		d.press(true);
		d.waitFor(9);
		d.key(KeyEvent.KEYCODE_BACK);
		// Menu -1 is the screen toMap() starts from, so the map can be opened again from here.
		d.waitFor(-1);
		SaveData s = d.save();
		// Stage 13 is page 1, slot 2 (see ShopRulesTest), so the three-star record lands on the
		// star widget with col 2 of page 1.
		s.bestStage = s.normalStage = 13;
		s.shapeRecords[1][2] = 3;
		toMap(d);
		d.tap(417, 297); // item 3: help, a tap returns
		d.waitFor(26);
		assertEquals(26, d.menu());
		d.tap(240, 160);
		d.waitFor(24);
		d.tap(45, 295); // return
		d.waitFor(-1);
		assertEquals(-1, d.menu());
		toMap(d); // page 1 (stage 13)
		d.tap(344, 222); // right: page 2, not reached: no level button
		d.tap(240, 287);
		WidgetManager c = field(d.current(), "canvas");
		// Page 2 lies past the best page, so the level panel stays hidden after the tap.
		assertTrue(c.isHidden("panel"));
		d.tap(136, 222); // left: page 1
		d.tap(240, 287);
		assertFalse(c.isHidden("panel"));
		assertEquals(3, byCol(c, "star", 2).group);
		// Slot 2 (stage 13) is reached and shows no lock; slot 3 (stage 14) is not reached and is
		// locked.
		assertTrue(byCol(c, "lock", 2).hidden);
		assertFalse(byCol(c, "lock", 3).hidden);
		d.tap(315, 99); // level 14: locked
		assertEquals(24, d.menu());
		d.tap(265, 99); // level 13
		d.waitFor(10);
		assertEquals(10, d.menu());
		// Starting level 13 from the map leaves normalStage at the stage picked.
		assertEquals(13, s.normalStage);
	}

	// job 16
	@Test
	public void skillUpgradePaysCoinsRaisesLevelAndSaves() {
		Driver d = open(0, 20);
		// 5000 coins cover the 3000 price and leave 2000.
		d.save().cash = 5000;
		tap(d, TAB1);
		tap(d, CARD1); // tab 1, second card: skill 3
		tap(d, UPGRADE);
		assertEquals("是否消费3000金币,学习连击技能!", d.dialogMessage());
		d.press(true);
		assertEquals(2000, d.save().cash);
		assertEquals(1, d.save().stock[3]);
		// saved() reloads the file on each call, so this also proves the purchase was written to
		// disk.
		assertEquals(1, saved().stock[3]);
		assertEquals(2000, saved().cash);
	}

	@Test
	public void skillUpgradeWithNothingPickedAlerts() {
		Driver d = open(0, 20);
		tap(d, UPGRADE);
		alert(d, "请选择需要强化的技能!");
	}

	@Test
	public void lockedSkillAlerts() {
		Driver d = open(0, 20);
		tap(d, CARD1); // skill 2: from stage 21
		tap(d, UPGRADE);
		alert(d, "技能未解锁无法升级!");
	}

	@Test
	public void skillUpgradeShortOfCoinsAlerts() {
		Driver d = open(0, 20);
		d.save().cash = 999;
		tap(d, CARD0); // skill 1: 1000 coins
		tap(d, UPGRADE);
		alert(d, "金币不足无法升级!");
		// 999 is one coin short of 1000, so the skill level stays 0.
		assertEquals(0, d.save().stock[1]);
	}

	// job 17
	@Test
	public void shopBuysChargesAndCoins() {
		// From the asserts, a fresh save holds 20 diamonds, 1000 coins and 3 bomb charges: the
		// bomb takes 20 to 10 and 3 to 4, and the coin pack takes 10 to 5 diamonds and 1000 to
		// 2000 coins.
		Driver d = open(1, 23);
		SaveData s = d.save();
		tap(d, CARD0); // bomb: 10 diamonds
		tap(d, UPGRADE);
		assertEquals("是否消费10钻石,购买炸弹X1", d.dialogMessage());
		d.press(true);
		assertEquals(10, s.diamonds);
		assertEquals(4, s.itemCharges[0]);
		tap(d, TAB1);
		tap(d, CARD0); // 1000 coins: 5 diamonds
		tap(d, UPGRADE);
		assertEquals("是否消费5钻石,购买1000金币", d.dialogMessage());
		d.press(true);
		assertEquals(5, s.diamonds);
		assertEquals(2000, s.cash);
	}

	@Test
	public void shopBuyWithNothingPickedAlerts() {
		Driver d = open(1, 23);
		tap(d, UPGRADE);
		alert(d, "请选择需要购买的物品!");
	}

	@Test
	public void shopItemOwned99Alerts() {
		Driver d = open(1, 23);
		// 99 is the charge limit the alert reports.
		d.save().itemCharges[0] = 99;
		tap(d, CARD0);
		tap(d, UPGRADE);
		alert(d, "物品已达到上限无法购买!");
	}

	@Test
	public void shopCoinsOverMaximumAlerts() {
		Driver d = open(1, 23);
		// 999000 + 1000 = 1000000 would pass the 999999 cap that MenuRulesTest checks, so the
		// purchase is refused.
		d.save().cash = 999000;
		tap(d, TAB1);
		tap(d, CARD0); // +1000 coins
		tap(d, UPGRADE);
		alert(d, "金币上限为999999，请消费后在购买!");
	}

	@Test
	public void shopShortOfDiamondsAlerts() {
		Driver d = open(1, 23);
		// 9 is one short of the bomb's 10 diamonds, and the charges stay at the fresh save's 3.
		d.save().diamonds = 9;
		tap(d, CARD0);
		tap(d, UPGRADE);
		alert(d, "钻石不足无法升级!");
		assertEquals(3, d.save().itemCharges[0]);
	}

	// job 18
	@Test
	public void lotterySpinPaysAndLandsOnSavedPrize() throws Exception {
		Driver d = Driver.launch();
		SaveData s = d.save();
		s.cash = 5000;
		s.diamonds = 50;
		s.lives = 2; // one star is put in by itself
		d.game().switchMenu(25);
		d.waitFor(25);
		// Net amounts put in: two coin taps, one diamond tap (two up, one down), and one star
		// (down, then up again). Together the spin below costs 1000 coins, 5 diamonds and 1 life.
		d.tap(422, 132); // coins +
		d.tap(422, 132);
		d.tap(422, 167); // diamonds +
		d.tap(422, 167);
		d.tap(450, 167); // diamonds -
		d.tap(450, 202); // stars -
		d.tap(422, 202); // stars +
		d.tap(388, 272); // spin
		assertEquals(4000, s.cash);
		assertEquals(45, s.diamonds);
		assertEquals(1, s.lives);
		// A copy taken before the spin, so the expected charges can be built from the pre-spin
		// counts.
		int[] items = s.itemCharges.clone();
		Object lottery = d.current();
		// Runs at most 1500 frames; the prize is read after the loop whether or not spinning has
		// ended.
		for (int i = 0; i < 1500 && (Boolean) field(lottery, "spinning"); i++) {
			d.frames(1);
			Widget lit = field(lottery, "selectedCard");
			assertTrue(lit == null || "ui/tag/gamecard".equals(lit.getText())); // only the ring's cards light up
		}
		// The prize type picks what grows: 0 adds amount to cash, 1 to diamonds, and 2 one charge
		// to its item slot. For example, type 1 with amount 10 takes diamonds from 45 to 55.
		int prize = ((Widget) field(lottery, "selectedCard")).col, amount = ShopTable.getAmount(prize);
		int type = ShopTable.getType(prize);
		assertEquals(4000 + (type == 0 ? amount : 0), s.cash);
		assertEquals(45 + (type == 1 ? amount : 0), s.diamonds);
		if (type == 2) {
			items[ShopTable.getItemSlot(prize)]++;
		}
		// Arrays are compared as strings, so a failure prints both arrays in full.
		assertEquals(java.util.Arrays.toString(items), java.util.Arrays.toString(s.itemCharges));
		assertEquals(s.cash, saved().cash);
		assertEquals(s.diamonds, saved().diamonds);
		d.tap(453, 40); // buy: the shop
		d.waitFor(23);
		assertEquals(23, d.menu());
		d.game().switchMenu(25);
		d.waitFor(25);
		d.tap(424, 77); // back: the map
		d.waitFor(24);
		assertEquals(24, d.menu());
	}

	@Test
	public void lotteryWhileSpinningAlerts() {
		Driver d = Driver.launch();
		d.game().switchMenu(25);
		d.waitFor(25);
		// One coin put in, then two spins with no frames between, so the first spin is still
		// running when the second tap comes.
		d.tap(422, 132);
		d.tap(388, 272);
		d.tap(388, 272);
		alert(d, "抽奖中，请稍后在试！");
	}

	@Test
	public void lotteryWithNothingPutInAlerts() {
		Driver d = Driver.launch();
		d.game().switchMenu(25);
		d.waitFor(25);
		// Spin tapped with nothing put in.
		d.tap(388, 272);
		alert(d, "请投游戏币！");
	}
}
