/*
 * Checks board rules directly, with no UI driving: block generation and refill, star and streak
 * counts, ranked endless records, fish hit tests and scores, special-tile chances by level, and
 * the sprite paths chosen for tiles. Each test builds its own SaveData, ComboTracker,
 * StreakCounter, Fish or Tile and sets public fields to walk a rule through sample numbers. The
 * generator test reads the save's stage and mode after changing them, so it shows those values are
 * read on each call.
 */
package com.mirorix.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.app.util.MathUtils;
import com.mirorix.block.data.BlockSprites;
import com.mirorix.block.data.FishLogic;
import com.mirorix.block.data.SkillTable;
import com.mirorix.block.model.ComboTracker;
import com.mirorix.block.model.Fish;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.model.StreakCounter;
import com.mirorix.block.model.Tile;

import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the board, the endless mode's fish and the result panel rest on (Robolectric for android.util.Log only). */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
	static int[] count(Hashtable cells, int cols, int rows) {
		int[] n = new int[3]; // tiles, empty cells, tiles still falling
		for (int c = 0; c < cols; c++) {
			for (int r = 0; r < rows; r++) {
				List l = BlockGenerator.getBlocks(cells, c, r);
				n[1] += l.isEmpty() ? 1 : 0;
				for (Object t : l) {
					n[0]++;
					n[2] += ((Tile) t).hp > 0 ? 1 : 0;
					// Every generated tile must also be plain (kind 0) and of a colour below 5, so
					// a special tile or a sixth colour at this level fails the test.
					assertTrue(((Tile) t).color < 5 && ((Tile) t).kind == 0);
				}
			}
		}
		return n;
	}

	@Test
	public void generatorFillsRefillsAndScalesWithLevel() {
		SaveData s = new SaveData();
		BlockGenerator.init(s);
		BlockGenerator g = BlockGenerator.getInstance();
		Hashtable cells = new Hashtable();
		// The asserts require that a first fill of the 8x4 grid leaves no cell empty, holds 32 to
		// 41 tiles (so at most nine extra tiles are stacked on cells), and has nothing still
		// falling.
		g.generate(cells, 8, 4, true);
		int[] n = count(cells, 8, 4);
		assertEquals(0, n[1]);
		assertTrue(n[0] >= 32 && n[0] <= 41);
		assertEquals(0, n[2]);
		// Each refill adds exactly one tile, and it is the only tile with hp above zero, so it
		// comes in still falling.
		g.refill();
		assertEquals(n[0] + 1, count(cells, 8, 4)[0]);
		assertEquals(1, count(cells, 8, 4)[2]);
		assertEquals(120, g.computeScore());
		assertEquals(8, g.getColumnCount());
		assertEquals(4, g.getRowCount());
		// Target score and grid size follow normalStage on each call rather than being fixed at
		// init: stage 10 gives 580 and 10 columns, stage 18 gives 11 columns and 5 rows, and mode
		// 1 drops the target to 30.
		s.normalStage = 10;
		assertEquals(580, g.computeScore());
		assertEquals(10, g.getColumnCount());
		s.normalStage = 18;
		assertEquals(11, g.getColumnCount());
		assertEquals(5, g.getRowCount());
		s.setMode(1);
		assertEquals(30, g.computeScore());
	}

	@Test
	public void starsFollowHitsAndBestHit() {
		// A fresh tracker gives 1 star. With target 120, 40 hits give 3 and 60 give 2. Once
		// increment is 1, the same 40 hits give only 2 and 200 give 1. A maxHit of 15 lifts the
		// result back to 3.
		ComboTracker c = new ComboTracker();
		assertEquals(1, c.calcStars());
		c.targetScore = 120;
		c.hitCount = 40;
		assertEquals(3, c.calcStars());
		c.hitCount = 60;
		assertEquals(2, c.calcStars());
		c.increment = 1;
		c.hitCount = 40;
		assertEquals(2, c.calcStars());
		c.hitCount = 200;
		assertEquals(1, c.calcStars());
		c.maxHit = 15;
		assertEquals(3, c.calcStars());
	}

	@Test
	public void itemStreakCountsOnlyTheRunOfOneItem() {
		// countStreak returns how many uses of the same item came just before this one, so
		// switching from item 0 to item 1 starts the count again at 0.
		StreakCounter k = new StreakCounter();
		assertEquals(0, k.countStreak(0)); // bomb
		assertEquals(1, k.countStreak(0));
		assertEquals(0, k.countStreak(1)); // fire
		assertEquals(1, k.countStreak(1));
	}

	@Test
	public void dailyRecordsKeepOrderAndGivePlace() {
		// recordRank puts the score into records in descending order and returns its 1-based
		// place. 50 takes place 1 and 10 takes place 2. Then 30 takes place 2 and pushes 10 down
		// to row 2, and that row still carries endless stage 3, the value current when 10 went in.
		SaveData s = new SaveData();
		ComboTracker c = new ComboTracker();
		c.score = 50;
		assertEquals(1, c.recordRank(s));
		s.records[0][3] = 1; // an older game
		s.endlessStage = 3;
		c.score = 10;
		assertEquals(2, c.recordRank(s));
		s.records[1][3] = 2;
		c.score = 30;
		assertEquals(2, c.recordRank(s));
		assertEquals(50, s.records[0][2]);
		assertEquals(30, s.records[1][2]);
		assertEquals(10, s.records[2][2]);
		assertEquals(3, s.records[2][1]);
	}

	@Test
	public void tapHitsTurnedFishOnlyInside() {
		Fish f = new Fish(0, 1, 5, 10f);
		f.setPosition(100, 100);
		f.angle = 45;
		// isHit checks the tap against the fish's box turned by its angle. At 45 degrees a point
		// just inside the box misses, and with the angle back at 0 the same point hits.
		org.loon.framework.android.game.b.a.c b = FishLogic.getFishBounds(f);
		assertEquals(73, b.a); // fish 3, frame 1 at scale 10
		assertTrue(FishLogic.isHit(f, (int) b.f(), (int) b.g()));
		// the unturned bounds' corner lies outside the turned fish
		assertFalse(FishLogic.isHit(f, (int) b.b() + 2, (int) b.c() + 2));
		assertFalse(FishLogic.isHit(f, 300, 300));
		f.angle = 0;
		assertTrue(FishLogic.isHit(f, (int) b.b() + 2, (int) b.c() + 2));
		assertTrue(MathUtils.hitTest(5, 5, new org.loon.framework.android.game.b.a.c(0, 0, 10, 10), 180));
		assertFalse(MathUtils.hitTest(15, 5, new org.loon.framework.android.game.b.a.c(0, 0, 10, 10), 180));
		assertEquals(3, FishLogic.getFishScore(f));
	}

	@Test
	public void specialTileChancesByLevel() {
		// The first argument picks the special tile and the second is the level. Tile 0 starts
		// after level 10 (5, then 14 at 20, 20 at 40). Tile 1 is 0 at 20, 23 at 30, 30 at 40, 0
		// again at 45 and 30 at 51. Tile 2 starts at 41 with 15 and reaches 40 at 60.
		assertEquals(0, SkillTable.computeEffect(0, 10));
		assertEquals(5, SkillTable.computeEffect(0, 11));
		assertEquals(14, SkillTable.computeEffect(0, 20));
		assertEquals(20, SkillTable.computeEffect(0, 40));
		assertEquals(0, SkillTable.computeEffect(1, 20));
		assertEquals(23, SkillTable.computeEffect(1, 30));
		assertEquals(30, SkillTable.computeEffect(1, 40));
		assertEquals(0, SkillTable.computeEffect(1, 45));
		assertEquals(30, SkillTable.computeEffect(1, 51));
		assertEquals(0, SkillTable.computeEffect(2, 40));
		assertEquals(15, SkillTable.computeEffect(2, 41));
		assertEquals(40, SkillTable.computeEffect(2, 60));
	}

	@Test
	public void blockSpriteNames() {
		// The broken-tile path takes two digits: (0,3) gives bk03, but (3,9) gives bk33, so the
		// second argument is not copied as is.
		assertEquals("sprite/broken/bk03", BlockSprites.spriteName(0, 3));
		assertEquals("sprite/broken/bk33", BlockSprites.spriteName(3, 9));
		Tile t = new Tile(0, 0, 3, 1, 0);
		t.bonus = 2;
		// The boolean chooses between sta02 and sta00 when bonus is 2. Bonus 50 gives sta0, hp 0
		// with a neighbour tile passed gives sta9, and state 1 gives sta4.
		assertEquals("sprite/card/sta02", BlockSprites.tileSprite(t, true, null));
		assertEquals("sprite/card/sta00", BlockSprites.tileSprite(t, false, null));
		t.bonus = 50;
		assertEquals("sprite/card/sta0", BlockSprites.tileSprite(t, true, null));
		t.hp = 0;
		assertEquals("sprite/card/sta9", BlockSprites.tileSprite(t, true, new Tile(0, 1, 3, 1, 0)));
		assertEquals("sprite/card/card_003", BlockSprites.getCardSprite(t));
		assertEquals(7, BlockSprites.getTileLimit(t));
		assertNull(BlockSprites.progressSprite(t));
		t.state = 1;
		assertEquals("sprite/card/sta4", BlockSprites.tileSprite(t, true, null));
		t.color = 2; // the time tile
		// Changing colour alone moves the limit from 7 to 4. progressSprite is null for kind 0,
		// but for kind 1 with timer 7 it names ef13.
		assertEquals(4, BlockSprites.getTileLimit(t));
		assertEquals("sprite/broken/bk30", BlockSprites.getSpriteName(t));
		t.kind = 1;
		t.timer = 7;
		assertEquals("sprite/broken/ef13", BlockSprites.progressSprite(t));
	}
}
