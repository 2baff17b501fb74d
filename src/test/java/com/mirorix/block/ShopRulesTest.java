/*
 * Plain JUnit checks of the table and tracker rules behind the map, skill, shop and lottery
 * screens. They call the static tables directly with worked inputs and need no running game. Each
 * test builds its own SaveData or UsageTracker, so the tests share no state.
 */
package com.mirorix.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.app.util.UsageTracker;
import com.mirorix.block.data.ItemTable;
import com.mirorix.block.data.PageLayout;
import com.mirorix.block.data.ShopTable;
import com.mirorix.block.data.SkillTable;
import com.mirorix.block.model.SaveData;

import org.junit.Test;

/** The rules the map, skills, shop and lottery rest on (jobs 15 to 18). */
public class ShopRulesTest {
	@Test
	public void skillPriceCurrencyAndCost() {
		int[] row = SkillTable.levels[1]; // coins below level 3, then diamonds
		// Trace on row 1: levels 0 and 2 cost 1000 and 2000 coins; from level 3 the price turns to
		// diamonds, 40 and then 60.
		assertEquals(1000, SkillTable.getUpgradeCost(row, 0));
		assertEquals(2000, SkillTable.getUpgradeCost(row, 2));
		assertEquals(40, SkillTable.getUpgradeCost(row, 3));
		assertEquals(60, SkillTable.getUpgradeCost(row, 4));
		assertTrue(SkillTable.usesCoin(1, 2));
		assertFalse(SkillTable.usesCoin(1, 3));
		assertEquals("钻石", SkillTable.getCurrency(1, 3));
		assertEquals(0, SkillTable.getSkillValue(1, 0));
		assertEquals(20, SkillTable.getSkillValue(1, 2));
	}

	@Test
	public void skillLockedUntilItsStagesAndAtCap() {
		int[] row = SkillTable.levels[1]; // from stage 2, one level per 3 stages, cap 10
		// From stage 2 at one level per 3 stages, stage 1 locks level 0, and stage 5 allows level
		// 0 but not level 1. Stage 50 allows up to level 9, and level 10 is locked by the cap. The
		// last line uses the overload that takes a skill index.
		assertTrue(SkillTable.isLocked(row, 1, 0));
		assertFalse(SkillTable.isLocked(row, 5, 0));
		assertTrue(SkillTable.isLocked(row, 5, 1));
		assertFalse(SkillTable.isLocked(row, 50, 9));
		assertEquals(10, SkillTable.getCap(1));
		assertTrue(SkillTable.isLocked(row, 50, 10));
		assertFalse(SkillTable.isLocked(1, 5, 0));
	}

	@Test
	public void itemPriceCurrencyAndOwnedCount() {
		assertEquals(10, ItemTable.getPrice(ItemTable.getRow(0))); // bomb: 10 diamonds
		assertEquals(0, ItemTable.getCurrencyType(ItemTable.getRow(0)));
		assertEquals(5, ItemTable.getPrice(ItemTable.getRow(3))); // 1000 coins: 5 diamonds
		assertEquals(1, ItemTable.getAmount(ItemTable.getRow(3)));
		assertEquals(10, ItemTable.getPrice(ItemTable.getRow(9))); // 288 diamonds: money
		assertEquals(2, ItemTable.getCurrencyType(ItemTable.getRow(9)));
		SaveData s = new SaveData();
		s.itemCharges[3] = 7;
		// Item 12 (ice) reads charge slot 3; item 0 reads slot 0, whose fresh value is 3.
		assertEquals(7, ItemTable.getOwnedCount(12, s)); // ice
		assertEquals(3, ItemTable.getOwnedCount(0, s));
	}

	@Test
	public void pickLevelStaysInTheTypesRangeAndRespectsCounters() {
		BlockGenerator.init(new SaveData());
		int[][] cases = { { 0, 0, 2, 5 }, { 1, 0, 4, 13 }, { 2, 0, 6, 16 }, { 0, 100, 4, 11 } }; // type, luck, first, last
		for (int[] c : cases) {
			for (int used : new int[] { 0, 3, 99 }) {
				// 100 random draws for each type, luck and counter, so the range check covers many
				// picks.
				for (int n = 0; n < 100; n++) {
					int[] counters = ShopTable.createCounters();
					counters[c[0]] = used;
					int p = ShopTable.pickPrize(c[0], c[1], counters);
					assertTrue(p >= c[2] && p <= c[3]);
					// Unless the counter is 99, the prize's items[p][1] must exceed it, and the
					// counter grows by one; at 99 it stays put. For example, used 3 needs
					// items[p][1] of at least 4 and leaves the counter at 4.
					assertTrue(used == 99 || ShopTable.items[p][1] > used);
					assertEquals(used == 99 ? 99 : used + 1, counters[c[0]]);
				}
			}
		}
	}

	@Test
	public void pageSlotImageAndStars() {
		SaveData s = new SaveData();
		s.bestStage = 13;
		s.normalStage = 25;
		s.shapeRecords[1][2] = 3;
		// bestStage 13 gives page 1, slot 2; normalStage 25 gives page 2 and image "2.jpg".
		assertEquals(1, PageLayout.getBestPage(s));
		assertEquals(2, PageLayout.getBestSlot(s));
		assertEquals(2, PageLayout.getPage(s));
		assertEquals("2.jpg", PageLayout.getImageName(s));
		assertEquals(3, PageLayout.getStars(1, 2, s));
		// Mode 1 moves the page from 2 to 5 with the same stages.
		s.setMode(1);
		assertEquals(5, PageLayout.getPage(s));
		assertEquals("5.jpg", PageLayout.getImageName(s));
	}

	@Test
	public void usageTrackerCountsWithinLimitsConfiguresAndResets() {
		UsageTracker t = new UsageTracker();
		t.incrementSlot(0, 2);
		t.incrementSlot(0, 2);
		t.incrementSlot(0, 2);
		t.incrementSlot(1, 1);
		t.incrementSlot(2, 0);
		// Slot 0 with limit 2 stops at 2 after three calls, and slot 2 with limit 0 stays 0;
		// totalUsed counts only the 3 accepted increments.
		assertEquals(2, t.slotOneUsed);
		assertEquals(1, t.slotTwoUsed);
		assertEquals(0, t.slotThreeUsed);
		assertEquals(3, t.totalUsed);
		t.configure(true, 1, 4, 3000);
		assertTrue(t.active);
		assertEquals(1, t.count);
		assertEquals(4, t.selectedIndex);
		// configure sets slot one directly to 3000 and zeroes slot two, leaving totalUsed at 5.
		assertEquals(3000, t.slotOneUsed);
		assertEquals(0, t.slotTwoUsed);
		assertEquals(5, t.totalUsed);
		t.reset();
		assertFalse(t.active);
		assertEquals(0, t.slotOneUsed + t.totalUsed + t.count + t.selectedIndex);
	}
}
