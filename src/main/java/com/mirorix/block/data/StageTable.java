/*
 * Reads fixed columns from a six-row table by row index: column 1 is a skill index into
 * SaveData.stock (-1 for none), 3 the base effect, 4 the price, and 5 the icon id.
 */
package com.mirorix.block.data;

import com.mirorix.block.model.SaveData;

public final class StageTable {

	public static int getPrice(int index) {
		return getEntry(index, 4);
	}

	/**
	 * Any index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
	 */
	private static int getEntry(int index, int entryIndex) {
		return levelTable[index][entryIndex];
	}

	public static int getBaseEffect(int index) {
		return getEntry(index, 3);
	}

	public static int getSkillLevel(int index, SaveData data) {
		int skillIndex = getSkillIndex(index);
		// Rows without a skill (index -1) report 99; for example, row 2 gives 99 and row 0 gives
		// stock[1].
		return skillIndex == -1 ? 99 : data.stock[skillIndex];
	}

	public static int getSkillIndex(int index) {
		return getEntry(index, 1);
	}

	public static int getIconId(int index) {
		return getEntry(index, 5);
	}

	public static final int levelTable[][];

	static {
		levelTable = (new int[][] {
				new int[] { 0, 1, 99, 0, 10, 0 },
				new int[] { 1, 2, 99, 0, 8, 1 }, new int[] { 2, -1, 99, 100, 12, 2 },
				new int[] { 3, 6, 99, 0, 10, 12 }, new int[] { 3, -1, 99, 20, 10, -1 },
				new int[] { 4, -1, 99, 20, 10, -1 } });
	}
}
