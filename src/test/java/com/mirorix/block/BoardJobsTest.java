package com.mirorix.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.mirorix.block.data.FishLogic;
import com.mirorix.block.data.TextStrings;
import com.mirorix.block.effect.LPetalKernel;
import com.mirorix.block.effect.LSnowKernel;
import com.mirorix.block.effect.LeafKernel;
import com.mirorix.block.effect.MeteorKernel;
import com.mirorix.block.effect.SandKernel;
import com.mirorix.block.effect.Kernel;
import com.mirorix.block.model.Fish;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.model.Tile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Board play, items, pause, endless mode, weather and the coin icon, played from the start. */
@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {
	/** reads a field (the board's state is read, never set) */
	static Object read(Object o, String name) throws Exception {
		// Walks from the object's class up through its superclasses, so inherited private fields
		// are found too.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// The exception is rethrown only when the class with no superclass also lacks the
				// field.
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	/** the menu's left (0) or right (1) big button */
	static final int[] BIG = { 150, 326 };

	/** launches, starts normal mode and waits out the start count-down */
	static Driver board() {
		Driver d = Driver.launch();
		// 209 is the big buttons' middle height; menu 10 is the board.
		d.tap(BIG[0], 209);
		d.waitFor(10);
		d.waitMs(8000);
		return d;
	}

	static GameScreen screen(Driver d) {
		return (GameScreen) d.current();
	}

	/** taps the middle of cell (col, row), laid out as the board lays it */
	static void tapCell(Driver d, int col, int row) throws Exception {
		Object b = screen(d).getBoard();
		float w = (Float) read(b, "cellWidth"), h = (Float) read(b, "cellHeight");
		// Cell (0, 0) starts at 60 + shiftX, 32 + shiftY, and half a cell more hits its middle.
		// For example, w 40, shiftX 0 and col 2 give x 160.
		d.tap((int) (60 + (Float) read(b, "shiftX") + w * col + w / 2), (int) (32 + (Float) read(b, "shiftY") + h * row + h / 2));
	}

	/** waits for a refill: the next one is 15 ticks away, so what the test read stays on top */
	static void afterRefill(Driver d, GameScreen g) throws Exception {
		// n is reread each frame, so the loop stops on a rise between two frames, or after 100
		// frames. A drop just lowers n.
		for (int i = 0, n = tiles(g); i < 100 && tiles(g) <= n; i++) {
			n = tiles(g);
			d.frames(1);
		}
	}

	/** the top tile not cleared, landed (as a tap takes it) or not (as an item takes it), or null */
	static Tile top(GameScreen g, int col, int row, boolean landed) throws Exception {
		// Piles are keyed "col_row", e.g. "3_1". A missing key means an empty cell and gives null.
		List l = (List) ((Hashtable) read(g.getBoard(), "cells")).get(col + "_" + row);
		// Walks from the end of the pile down, so the last added tile wins.
		for (int i = l == null ? -1 : l.size() - 1; i >= 0; i--) {
			Tile t = (Tile) l.get(i);
			// With landed, the tile must report isDead(); without it, any tile not cleared counts.
			if ((t.isDead() || !landed) && !t.cleared) {
				return t;
			}
		}
		return null;
	}

	static int tiles(GameScreen g) throws Exception {
		int n = 0;
		for (Object l : ((Hashtable) read(g.getBoard(), "cells")).values()) {
			n += ((List) l).size();
		}
		return n;
	}

	/** the plain cells of the colour most of them show, or of the given colour */
	static List<int[]> cellsOf(GameScreen g, int colour) throws Exception {
		List<List<int[]>> by = new ArrayList<List<int[]>>();
		// Twenty colour buckets; a tile colour of 20 or more would be out of range.
		for (int i = 0; i < 20; i++) {
			by.add(new ArrayList<int[]>());
		}
		// Only the first level's 8 by 4 board is scanned.
		for (int c = 0; c < 8; c++) {
			for (int r = 0; r < 4; r++) {
				Tile t = top(g, c, r, true);
				// Only kind 0, state 0 tiles count as plain.
				if (t != null && t.kind == 0 && t.state == 0) {
					by.get(t.color).add(new int[] { c, r });
				}
			}
		}
		List<int[]> best = colour >= 0 ? by.get(colour) : by.get(0);
		for (List<int[]> l : by) {
			// The strict > keeps the lower colour on a tie. A given colour is returned as is, even
			// when empty.
			best = colour < 0 && l.size() > best.size() ? l : best;
		}
		return best;
	}

	/** taps chains of one colour until done */
	static void playUntil(Driver d, BooleanSupplier done) throws Exception {
		// At most 100 rounds. done is checked before each tap, so no tap lands after it turns
		// true.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			for (int[] c : cellsOf(screen(d), -1)) {
				if (!done.getAsBoolean()) {
					tapCell(d, c[0], c[1]);
				}
			}
			// Gives cleared cells time to refill before the next round's scan.
			d.waitMs(600);
		}
	}

	static void waitPanel(Driver d, int maxMs) {
		// One check per second, e.g. maxMs 130000 allows 130.
		for (int i = 0; i < maxMs / 1000 && !screen(d).overlay.isBusy(); i++) {
			d.waitMs(1000);
		}
		d.waitMs(2100); // the panel's buttons take input after 20 ticks
	}

	/** the result panel's buttons: column 0 (to the map), 1 (retry), 2 (continue, next level or shop) */
	static void panelButton(Driver d, int column) {
		// Column 0 is x 180, 1 is 240 and 2 is 300, all at y 220.
		d.tap(180 + 60 * column, 220);
	}

	@Test
	public void boardChainsScoreAndWinPanelLeadsToNextLevel() throws Exception {
		Driver d = board();
		GameScreen g = screen(d);
		SaveData s = d.save();
		playUntil(d, g.overlay::isBusy);
		int target = BlockGenerator.getInstance().computeScore();
		// Once the panel shows, getDelay() has passed the level's computeScore() target.
		assertTrue(g.getBoard().getDelay() > target);
		// Cash starts at 1000 and grows by the coins the combo tracker counts.
		assertEquals(1000 + g.getBoard().getCombo().coinsEarned, s.cash);
		assertEquals(2, s.bestStage);
		assertEquals(g.getBoard().getCombo().calcStars(), s.shapeRecords[0][0]);
		int item = g.getBoard().getCombo().droppedItem;
		// droppedItem -1 means nothing fell, so slot 2 keeps its 3 charges; a dropped item's slot
		// has 4.
		assertEquals(item == -1 ? 3 : 4, s.itemCharges[item == -1 ? 2 : item]);
		assertEquals(s.shapeRecords[0][0] == 3 ? 25 : 20, s.diamonds); // 5 for a new three-star record only
		// The panel ignores taps for its first 20 ticks.
		d.waitMs(2100);
		panelButton(d, 2); // next level
		assertEquals(2, s.normalStage);
		assertFalse(g.overlay.isBusy());
		// The next level starts with getDelay() back at 0.
		assertEquals(0, g.getBoard().getDelay());
		d.waitMs(8000);
		// One tapped tile adds one coin, so the saved file must show cash + 1.
		int cash = s.cash;
		int[] c = cellsOf(g, -1).get(0);
		tapCell(d, c[0], c[1]);
		d.tap(456, 14); // pause
		panelButton(d, 0); // to the map, saving
		d.waitFor(24);
		SaveData saved = new SaveData();
		saved.load(); // LinkWorld.sav
		assertEquals(cash + 1, saved.cash);
	}

	@Test
	public void winningAnOldLevelKeepsTheBestStage() throws Exception {
		Driver d = Driver.launch();
		d.save().bestStage = d.save().normalStage = 13; // a returning player: the menu leads to the map, on page 1
		d.save().shapeRecords[0][2] = 3; // level 3 already has three stars: no diamond bonus
		d.tap(BIG[0], 209);
		d.waitFor(24);
		d.tap(136, 222); // left: page 0
		d.tap(240, 287); // its levels
		d.tap(265, 99); // level 3
		d.waitFor(10);
		d.waitMs(8000);
		GameScreen g = screen(d);
		int diamonds = d.save().diamonds;
		playUntil(d, g.overlay::isBusy);
		// Winning an old level moves neither stage forward: normal stays 3 and best stays 13, in
		// memory and on file.
		assertEquals(3, d.save().normalStage);
		// Level 3 already had three stars, so no diamonds are added.
		assertEquals(diamonds, d.save().diamonds);
		assertTrue(g.getBoard().getDelay() > BlockGenerator.getInstance().computeScore());
		assertEquals(13, d.save().bestStage);
		SaveData saved = new SaveData();
		saved.load(); // LinkWorld.sav
		assertEquals(13, saved.bestStage);
	}

	@Test
	public void timeUpShowsLosePanelWithRetryAndShop() throws Exception {
		Driver d = board();
		GameScreen g = screen(d);
		// Nothing is tapped, so the clock runs out within 130 s.
		waitPanel(d, 130000);
		assertTrue(g.getUi().isTimeUp());
		// A loss leaves bestStage at 1.
		assertEquals(1, d.save().bestStage);
		panelButton(d, 1); // retry
		assertFalse(g.overlay.isBusy());
		assertFalse(g.getUi().isTimeUp());
		d.waitMs(8000);
		waitPanel(d, 130000);
		panelButton(d, 2); // shop
		// Menu 23 is the shop.
		d.waitFor(23);
		assertEquals(23, d.menu());
	}

	@Test
	public void boardChainRules() throws Exception {
		Driver d = board();
		GameScreen g = screen(d);
		int tiles = tiles(g);
		// The first refill comes within 1600 ms.
		d.waitMs(1600);
		assertTrue(tiles(g) > tiles); // refilled
		afterRefill(d, g);
		List<int[]> chain = cellsOf(g, -1);
		int colour = top(g, chain.get(0)[0], chain.get(0)[1], true).color;
		int n = 0;
		for (int[] c : chain) {
			tapCell(d, c[0], c[1]);
			n++;
			assertEquals(n, g.getBoard().getSelected().size());
			// The k-th tile in a chain adds k, so n tiles give n(n+1)/2; for example, 4 tiles give
			// 10.
			assertEquals(n * (n + 1) / 2, g.getBoard().getDelay());
			// Each tile tapped adds one coin to the starting 1000.
			assertEquals(1000 + n, d.save().cash);
		}
		assertEquals(n * (n + 1) / 2, g.getBoard().getCombo().score);
		List<int[]> other = new ArrayList<int[]>(); // tiles of another colour
		for (int k = 0; k < 20 && other.isEmpty(); k++) {
			// The chain's own colour is skipped; the first other colour with plain cells is used.
			other = k == colour ? other : cellsOf(g, k);
		}
		tapCell(d, other.get(0)[0], other.get(0)[1]);
		// Another colour starts a new chain of one, adding 1 to the score.
		assertEquals(1, g.getBoard().getSelected().size());
		assertEquals(n * (n + 1) / 2 + 1, g.getBoard().getDelay());
	}

	@Test
	public void itemsActOnCellsAroundAndUseChargesThenDiamonds() throws Exception {
		Driver d = Driver.launch();
		SaveData s = d.save();
		s.stock[1] = s.stock[2] = s.stock[6] = 1; // bomb, fire and ice learnt (skills 1, 2, 6)
		d.tap(BIG[0], 209);
		d.waitFor(10);
		d.waitMs(8000);
		GameScreen g = screen(d);
		afterRefill(d, g);
		// skill cards, from the bottom: bomb, fire, time, ice
		List<Tile> around = new ArrayList<Tile>();
		// The 3 by 3 block around cell (3, 1), read before the bomb lands.
		for (int c = 2; c <= 4; c++) {
			for (int r = 0; r <= 2; r++) {
				around.add(top(g, c, r, false));
			}
		}
		// y 263 is the bomb card, the lowest one.
		d.tap(30, 263);
		tapCell(d, 3, 1);
		for (Tile t : around) {
			assertTrue(t.cleared);
		}
		// 1000 plus one coin for each of the nine tiles.
		assertEquals(1009, s.cash);
		Tile plain = top(g, 6, 2, false);
		// Fire (y 225) and then ice (y 149) on a plain tile leave it standing.
		d.tap(30, 225);
		tapCell(d, 6, 2);
		d.tap(30, 149);
		tapCell(d, 6, 2);
		assertFalse(plain.cleared);
		d.waitMs(10000);
		int time = (Integer) read(g.getUi(), "timeLeft");
		// y 187 is the time card.
		d.tap(30, 187);
		tapCell(d, 0, 3);
		d.waitMs(100);
		assertTrue((Integer) read(g.getUi(), "timeLeft") > time);
		// After four card uses, the first four slots show 2 and the other six show 3.
		assertEquals("[2, 2, 2, 2, 3, 3, 3, 3, 3, 3]", Arrays.toString(s.itemCharges));
		// The time card's two charges go on the first two uses. The third use finds none and costs
		// 12 of the 20 diamonds.
		for (int i = 0; i < 3; i++) {
			d.tap(30, 187);
			tapCell(d, 0, 3);
		}
		assertEquals(0, s.itemCharges[2]);
		assertEquals(20 - 12, s.diamonds);
	}

	@Test
	public void iceAndBombTurnSpecialTilesAround() throws Exception {
		Driver d = Driver.launch();
		SaveData s = d.save();
		s.normalStage = 41; // a saved game at level 41 (special tiles), bomb, fire and ice learnt
		s.stock[1] = s.stock[2] = s.stock[6] = 1;
		d.tap(BIG[0], 209);
		d.waitFor(10);
		d.waitMs(8000);
		GameScreen g = screen(d);
		int col = 1, row = 1;
		// Cols 1..11 and rows 1..4 keep the 3 by 3 block on the board; the last kind 3 tile found
		// is used.
		for (int c = 1; c < 12; c++) {
			for (int r = 1; r < 5; r++) {
				if (top(g, c, r, false).kind == 3) {
					col = c;
					row = r;
				}
			}
		}
		// ice turns kind 3 to kind 2 for 50 coins; bomb turns kind 2 plain for 10 and hits plain tiles for 1
		int[] cards = { 149, 263 };
		for (int i = 0; i < 2; i++) {
			// Waits out a refill so the tiles read stay on top when the card acts.
			afterRefill(d, g);
			List<Tile> around = new ArrayList<Tile>();
			int cash = s.cash;
			for (int c = col - 1; c <= col + 1; c++) {
				for (int r = row - 1; r <= row + 1; r++) {
					Tile t = top(g, c, r, false);
					around.add(t);
					// Pass 0: each kind 3 tile adds 50. Pass 1: each kind 2 tile adds 10 and each
					// plain, idle tile adds 1. For example, one kind 2 and eight plain tiles give
					// 18.
					cash += t.kind == 3 - i ? 50 - 40 * i : (i == 1 && t.kind == 0 && t.state == 0 ? 1 : 0);
				}
			}
			d.tap(30, cards[i]);
			tapCell(d, col, row);
			for (Tile t : around) {
				// After each pass, no tile around keeps the kind that pass targeted.
				assertTrue(t.kind != 3 - i);
			}
			assertEquals(cash, s.cash);
		}
	}

	@Test
	public void pauseContinueAndBackKeyGoesToMap() throws Exception {
		Driver d = board();
		GameScreen g = screen(d);
		d.tap(456, 14);
		assertTrue(g.overlay.isBusy());
		Object time = read(g.getUi(), "timeLeft");
		// 20 s paused must not lower timeLeft.
		d.waitMs(20000);
		assertEquals(time, read(g.getUi(), "timeLeft"));
		panelButton(d, 2); // continue
		assertFalse(g.overlay.isBusy());
		d.key(KeyEvent.KEYCODE_BACK);
		d.waitFor(24);
		// Back from the board leads to the map (24), and from the map to the main menu (-1).
		assertEquals(24, d.menu());
		d.key(KeyEvent.KEYCODE_BACK);
		d.waitFor(-1);
		assertEquals(-1, d.menu());
	}

	@Test
	public void coinIconIsUnpaidAndPauses() throws Exception {
		Driver d = board();
		// The coin icon opens the pause overlay and costs neither cash nor diamonds.
		d.tap(27, 60);
		assertTrue(screen(d).overlay.isBusy());
		assertEquals(1000, d.save().cash);
		assertEquals(20, d.save().diamonds);
	}

	static Driver endless() {
		Driver d = Driver.launch();
		d.tap(BIG[1], 209);
		// OK on the challenge dialog pays 5 diamonds; menu 9 is the endless board.
		d.press(true);
		d.waitFor(9);
		d.waitMs(8000);
		return d;
	}

	@Test
	public void endlessFishStagesEndPanelAndPaidRetry() throws Exception {
		Driver d = endless();
		SaveData s = d.save();
		// 20 diamonds at start, less the 5 paid.
		assertEquals(15, s.diamonds);
		GameScreen g = screen(d);
		Object cells = read(g.getBoard(), "cells");
		List fishes = (List) read(read(g, "bonusLayer"), "fishes");
		Fish fish = null;
		for (int i = 0; i < 1000 && fish == null; i++) {
			d.waitMs(100);
			for (Object o : fishes) {
				org.loon.framework.android.game.b.a.c b = FishLogic.getFishBounds((Fish) o);
				// Keeps a fish whose f(), g() point lies in x 90..420, y 50..260, clear of the
				// screen edges.
				fish = b.f() > 90 && b.f() < 420 && b.g() > 50 && b.g() < 260 ? (Fish) o : fish;
			}
		}
		float x = fish.x, y = fish.y;
		d.frames(5);
		assertTrue(x != fish.x || y != fish.y); // it swims
		int score = g.getBoard().getDelay(), cash = s.cash, time = (Integer) read(g.getUi(), "timeLeft");
		// Up to ten taps, stopping once the fish is dead.
		for (int i = 0; i < 10 && !fish.dead; i++) {
			org.loon.framework.android.game.b.a.c b = FishLogic.getFishBounds(fish);
			d.tap((int) b.f(), (int) b.g());
		}
		// A fish adds coins and time but nothing to getDelay().
		assertEquals(score, g.getBoard().getDelay());
		d.waitMs(2000);
		assertFalse(fishes.contains(fish));
		assertEquals(cash + FishLogic.getFishScore(fish), s.cash);
		// The 2 s wait may take up to 3 from timeLeft; a fish adds 5 per type, e.g. type 2 adds
		// 10.
		assertTrue((Integer) read(g.getUi(), "timeLeft") >= time - 3 + 5 * fish.type);
		playUntil(d, () -> s.endlessStage == 2);
		assertEquals(2, s.endlessStage);
		// Stage 2 goes on with the same cells table, not a new one.
		assertSame(cells, read(g.getBoard(), "cells"));
		waitPanel(d, 200000);
		// Row 0 holds this game's stage in slot 1 and its score in slot 2.
		assertEquals(2, s.records[0][1]);
		assertEquals(g.getBoard().getCombo().score, s.records[0][2]);
		panelButton(d, 1); // retry
		// A retry costs 5 more diamonds, 15 to 10, and starts again at stage 1.
		assertEquals(10, s.diamonds);
		assertEquals(1, s.endlessStage);
		assertFalse(g.overlay.isBusy());
	}

	@Test
	public void endlessRetryShortOfDiamondsAlerts() throws Exception {
		Driver d = Driver.launch();
		d.save().diamonds = 5; // a saved game with just the price of one challenge
		d.tap(BIG[1], 209);
		d.press(true);
		d.waitFor(9);
		// With no taps, the clock runs out and the end panel shows.
		waitPanel(d, 200000);
		panelButton(d, 1); // retry
		assertEquals(TextStrings.getDiamondShortage(), d.dialogMessage());
		// Entering took all 5 diamonds, so the retry alerts and the panel stays.
		assertEquals(0, d.save().diamonds);
		assertTrue(screen(d).overlay.isBusy());
	}

	@Test
	public void weatherOfEachPageAndMenuSnowMove() throws Exception {
		Driver d = Driver.launch();
		Object snow = ((MenuScene) d.current()).snowEffect;
		Kernel k = (Kernel) ((List) read(snow, "kernels")).get(0);
		assertSame(LSnowKernel.class, k.getClass());
		float x = k.x, y = k.y;
		d.frames(5);
		// Both coordinates must change within 5 frames.
		assertTrue(x != k.x && y != k.y);
		d.save().bestStage = 50; // a saved game with every level open: the menu leads to the map
		d.tap(BIG[0], 209);
		d.waitFor(24);
		Class<?>[] kinds = { LeafKernel.class, LPetalKernel.class, LSnowKernel.class, SandKernel.class, MeteorKernel.class };
		for (int page = 0; page < 5; page++) {
			if (page > 0) {
				// x 344 is the map's next-page arrow.
				d.tap(344, 222); // next page
			}
			d.tap(240, 287); // the page's levels
			d.tap(165, 99); // its first level
			d.waitFor(10);
			// Page p's first level is 10p + 1; for example, page 2 opens level 21.
			assertEquals(page * 10 + 1, d.save().normalStage);
			k = (Kernel) ((List) read(read(screen(d).getEffectLayer(), "weatherEffect"), "kernels")).get(0);
			// Pages 0 to 4 show leaf, petal, snow, sand and meteor kernels, in that order.
			assertSame(kinds[page], k.getClass());
			x = k.x;
			y = k.y;
			d.frames(5);
			assertTrue(x != k.x && y != k.y);
			// Back from the board returns to the map for the next page.
			d.key(KeyEvent.KEYCODE_BACK);
			d.waitFor(24);
		}
	}
}
