/*
 * Turns save progress into stage-select values. The page is the normal stage's group of ten, fixed
 * at 5 in endless mode; it sets the background image and the time limit. Star counts come from
 * shapeRecords.
 */
package com.mirorix.block.data;

import com.mirorix.block.model.SaveData;

public final class PageLayout {
	/**
	 * A null shapeRecords gives 0 stars for every cell.
	 */
	public static int getStars(int row, int col, SaveData data) {
		int records[][] = data.shapeRecords;
		return records == null ? 0 : records[row][col];
	}

	public static int getPage(SaveData data) {
		int currentPosition = data.normalStage - 1;
		// Stage 23 gives (23 − 1) / 10 = page 2; stages 1 to 10 are page 0.
		return data.isEndless() ? 5 : currentPosition / 10;
	}

	public static String getImageName(SaveData data) {
		int col = getPage(data);
		return data.isEndless() ? "5.jpg" : (new StringBuilder(
				String.valueOf(col))).append(".jpg").toString();
	}

	/**
	 * Page 2 gives 120 + 80 = 200; endless mode is a flat 160.
	 */
	public static int getTimeLimit(SaveData data) {
		if (data.isEndless())
			return 160;
		else
			return 120 + 40 * getPage(data);
	}

	public static int getBestPage(SaveData data) {
		int currentPosition = data.bestStage - 1;
		return currentPosition / 10;
	}

	public static int getBestSlot(SaveData data) {
		int currentPosition = data.bestStage - 1;
		// Stage 23 gives slot 2 on best page 2.
		return currentPosition % 10;
	}

	/**
	 * Column 0 is the row index and the last column is index + 1.
	 */
	public static final int positionTable[][];

	static {
		positionTable = (new int[][] {
				new int[] { 0, 58, 224, 90, 29, 1 },
				new int[] { 1, 184, 151, 90, 29, 2 },
				new int[] { 2, 106, 105, 90, 29, 3 },
				new int[] { 3, 197, 273, 90, 29, 4 },
				new int[] { 4, 313, 99, 90, 29, 5 },

		});
	}
}
