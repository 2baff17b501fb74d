/*
 * Builds sprite resource names for tiles from fixed integer tables. Each table row holds an index
 * into spritePrefixes plus frame counts or limits. A method picks a row by type, kind or state,
 * derives a frame number from a tile field, clamps it, and joins "sprite/", the prefix, the row
 * key and the frame. Tile fields are used directly as array indexes, so out-of-range values throw
 * ArrayIndexOutOfBoundsException.
 */
package com.mirorix.block.data;

import com.game.app.util.MathUtils;
import com.mirorix.block.model.Tile;

public final class BlockSprites {
	// {type, prefix, limit}
	public static final int[][] spriteTable = new int[][] { { 0, 0, 7 }, { 1, 0, 8 }, { 2, 0, 8 },
			{ 3, 0, 4 }, { 4, 0, 7 } };

	// {kind, prefix, frames, limit}
	public static final int[][] kindTable = new int[][] { { 0, 1, 1, 1 }, { 1, 1, 7, 15 },
			{ 2, 1, 5, 10 }, { 3, 1, 1, 20 }, { 4, 1, 7, 99 }, { 5, 1, 7, 10 } };

	// {kind, prefix, frames, divide}
	public static final int[][] stateTable = new int[][] { { 0, 3, 4, 100 }, { 1, 3, 4, 100 },
			{ 2, 3, 4, 100 }, { 3, 3, 5, 5 }, { 4, 3, 4, 100 }, { 5, 3, 4, 100 },
			{ 6, 3, 4, 100 }, { 7, 3, 4, 100 }, { 8, 3, 4, 100 }, { 9, 3, 4, 100 } };

	public static final String[] spritePrefixes = new String[] { "broken/bk", "broken/ef",
			"card/card_", "card/sta" };

	public static final int[][] tierTable = new int[][] { { 0, 3, 18 }, { 1, 3, 3 } };

	public static final int[][] bonusTable = new int[][] { { 0, 10 }, { 1, 10 }, { 2, 15 } };

	public static int getSpriteLimit(int type) {
		return spriteTable[type][2];
	}

	public static int getKindLimit(Tile tile) {
		return kindTable[tile.kind][3];
	}

	public static String spriteName(int type, int power) {
		int limit = getSpriteLimit(type);
		// Clamps to the last frame: type 1 has limit 8, so power 10 becomes 7, giving
		// sprite/broken/bk17.
		if (power >= limit)
			power = limit - 1;
		return "sprite/" + spritePrefixes[spriteTable[type][1]] + type + power;
	}

	// ----- get TileSprite name
	// ----------------------------------
	public static String tileSprite(Tile tile, boolean showBonus, Tile selected) {
		int bonus = showBonus ? tile.bonus : 0;
		int kind = tile.kind;
		if (tile.isActive() && tile.isPlain())
			kind = 4;
		// The group check runs after the active check, so a grouped tile always uses row 9.
		if (sameGroup(tile, showBonus, selected))
			kind = 9;
		int[] info = stateTable[kind];
		int limit = info[2];
		String amount = "";
		if (limit > 1) {
			// Kind 3 (divide 5, 5 frames) turns bonus 7 into frame 2, while the other rows divide
			// by 100 with 4 frames, so a bonus from 4 to 99 leaves no frame suffix.
			int index = (bonus % info[3]);
			if (index < limit)
				amount = index + "";
		}
		return "sprite/" + spritePrefixes[info[1]] + kind + amount;
	}

	// ------ get progressbar
	// -------------------------------------------------------------
	public static String progressSprite(Tile tile) {
		int kind = tile.kind;
		int power = tile.timer;

		int[] info = kindTable[kind];
		int limit = info[3];

		// Rows with a limit of 1 or less, such as kind 0, have no progress bar.
		if (limit <= 1)
			return null;

		int frames = info[2];
		// Scales the timer onto the frame range: kind 1 with timer 9 gives 9*7/15 = 4, then
		// sprite/broken/ef14.
		int index = (power * frames) / limit;
		if (index >= frames)
			index = frames - 1;
		return "sprite/" + spritePrefixes[info[1]] + kind + index;

	}

	// ------ group attribute
	// --------------------------------------------------------------
	public static boolean sameGroup(Tile tile, boolean showBonus, Tile selected) {
		return showBonus &&
				tile.isDead() && selected != null &&
				tile.isPlain() && tile.color == selected.color &&
				tile.state == selected.state;
	}

	public static int getTileLimit(Tile tile) {
		int type = 0;
		// Only state 1 picks a color row here, while getSpriteName does so for any nonzero state.
		if (tile.state == 1)
			type = tile.color + 1;

		return spriteTable[type][2];
	}

	public static String getSpriteName(Tile tile) {
		int type = 0;
		if (tile.state != 0)
			type = tile.color + 1;

		return spriteName(type, tile.power);
	}
	
	public static String getCardSprite(Tile tile) {
		String color = MathUtils.padLeftZeros(tile.color + "", 2);
		return "sprite/" + spritePrefixes[2] + tile.state + color;
	}
}
