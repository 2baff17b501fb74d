/*
 * Creates, moves and draws fish. spawnFishes picks a type, places the fish 100 units past a random
 * screen edge and gives it a target past another random edge. moveFish then moves it a fixed step
 * toward that target on each call; on arrival it picks a new edge target and turns the fish. Hit
 * boxes and sprite paths come from the type's fishTypes row plus the current animation frame. That
 * frame's size and offset are looked up in fishOffsets and stored in offsetCache, which all fish
 * share.
 */
package com.mirorix.block.data;

import com.game.app.util.LogUtil;
import com.game.app.util.MathUtils;
import com.mirorix.block.model.Fish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FishLogic {
	/**
	 * Holds fishOffsets rows keyed by "fishId_frame" (for example "3_2"). getCachedOffset fills it
	 * on first lookup; null lookups are never stored.
	 */
	public static HashMap offsetCache;
	/**
	 * One row per fish type, indexed by type 0 to 3, where column 0 repeats the index. Column 1 is
	 * the hit count (the score is three times it), 2 the swim frame count, 3 and 4 the step
	 * bounds, 5 and 6 the scale bounds, 7 the id used for sprites and offsets, and 8 the catch
	 * frame count.
	 */
	public static final int[][] fishTypes;
	/**
	 * Each row is {fishId, frame, two offsets, two sizes}; getFishBounds scales the last four by
	 * fish.scale / 10. findOffset takes the first row matching id and frame, and since the frame
	 * index starts at 1 for a non-negative animTick, frame-0 rows are not matched.
	 */
	public static final float[][] fishOffsets;

	static {
		offsetCache = new HashMap();
		fishTypes = (new int[][] { { 0, 1, 10, 5, 10, 2, 8, 3, 2 }, { 1, 2, 10,
				6, 12, 2, 8, 6, 2 }, { 2, 5, 9, 7, 15, 2, 10, 7, 2 }, { 3, 10,
				10, 9, 12, 1, 10, 13, 4 } });
		fishOffsets = (new float[][] { { 1.0F, 0.0F, 0.0F, 2.5F, 48F, 27F },
				{ 1.0F, 0.0F, -1.5F, 0.5F, 41F, 25F },
				{ 1.0F, 1.0F, 0.0F, 1.0F, 48F, 20F },
				{ 1.0F, 2.0F, 0.5F, 1.5F, 49F, 19F },
				{ 1.0F, 3.0F, 0.0F, 1.5F, 50F, 19F },
				{ 1.0F, 4.0F, -0.5F, 2.5F, 49F, 19F },
				{ 1.0F, 5.0F, -0.5F, 2.5F, 49F, 19F },
				{ 1.0F, 6.0F, -0.5F, 3.5F, 49F, 21F },
				{ 1.0F, 7.0F, -1.0F, 3.5F, 46F, 21F },
				{ 1.0F, 8.0F, -2.0F, 3.0F, 44F, 22F },
				{ 1.0F, 9.0F, -2.5F, 3.0F, 43F, 22F },
				{ 1.0F, 10.0F, -1.5F, 2.0F, 45F, 20F },
				{ 2.0F, 0.0F, 0.0F, 0.0F, 53F, 29F },
				{ 2.0F, 0.0F, 0.0F, 0.0F, 55F, 29F },
				{ 2.0F, 1.0F, 0.0F, 0.0F, 55F, 23F },
				{ 2.0F, 2.0F, 0.0F, 0.0F, 55F, 21F },
				{ 2.0F, 3.0F, 0.0F, 0.0F, 55F, 21F },
				{ 2.0F, 4.0F, 0.0F, 0.0F, 55F, 21F },
				{ 2.0F, 5.0F, 0.0F, -0.5F, 55F, 22F },
				{ 2.0F, 6.0F, 0.0F, 0.0F, 55F, 23F },
				{ 2.0F, 7.0F, 0.0F, 0.0F, 55F, 25F },
				{ 2.0F, 8.0F, 0.0F, 0.0F, 55F, 25F },
				{ 2.0F, 9.0F, 0.0F, 0.0F, 55F, 25F },
				{ 2.0F, 10.0F, 0.0F, 0.0F, 55F, 25F },
				{ 3.0F, 0.0F, 0.0F, 0.5F, 69F, 26F },
				{ 3.0F, 0.0F, 0.0F, 0.5F, 73F, 26F },
				{ 3.0F, 1.0F, 0.0F, 0.0F, 73F, 25F },
				{ 3.0F, 2.0F, 0.0F, 0.0F, 73F, 23F },
				{ 3.0F, 3.0F, 0.0F, 0.0F, 73F, 21F },
				{ 3.0F, 4.0F, 0.0F, 0.5F, 73F, 20F },
				{ 3.0F, 5.0F, 0.0F, 0.5F, 73F, 20F },
				{ 3.0F, 6.0F, 0.0F, 0.0F, 73F, 23F },
				{ 3.0F, 7.0F, 0.0F, 0.0F, 73F, 25F },
				{ 3.0F, 8.0F, 0.0F, 0.5F, 73F, 26F },
				{ 3.0F, 9.0F, 0.0F, 0.0F, 73F, 27F },
				{ 3.0F, 10.0F, 0.0F, 0.5F, 73F, 26F },
				{ 4.0F, 0.0F, -2.5F, 1.0F, 95F, 32F },
				{ 4.0F, 0.0F, -5.0F, -3.0F, 94F, 26F },
				{ 4.0F, 1.0F, -3.5F, 0.0F, 93F, 32F },
				{ 4.0F, 2.0F, -5.0F, -1.5F, 92F, 31F },
				{ 4.0F, 3.0F, -6.5F, 0.0F, 91F, 28F },
				{ 4.0F, 4.0F, -6.0F, 0.0F, 78F, 33F },
				{ 4.0F, 5.0F, -8.5F, -0.5F, 81F, 47F },
				{ 4.0F, 6.0F, -10F, -2.0F, 72F, 64F },
				{ 4.0F, 7.0F, -14F, -2.0F, 60F, 58F },
				{ 4.0F, 8.0F, -8.0F, -1.0F, 68F, 40F },
				{ 4.0F, 9.0F, -10F, -1.0F, 70F, 38F },
				{ 4.0F, 10.0F, -4.5F, -0.5F, 87F, 31F },
				{ 5.0F, 0.0F, -1.0F, -1.0F, 54F, 30F },
				{ 5.0F, 0.0F, -2.5F, -2.0F, 49F, 30F },
				{ 5.0F, 1.0F, 0.0F, 0.0F, 58F, 36F },
				{ 5.0F, 2.0F, 0.5F, 0.0F, 59F, 38F },
				{ 5.0F, 3.0F, 0.0F, 0.0F, 58F, 36F },
				{ 5.0F, 4.0F, -0.5F, 1.0F, 57F, 34F },
				{ 5.0F, 5.0F, 0.0F, 1.5F, 58F, 29F },
				{ 5.0F, 6.0F, 0.0F, 1.5F, 58F, 27F },
				{ 5.0F, 7.0F, 0.0F, 1.0F, 58F, 28F },
				{ 5.0F, 8.0F, -1.0F, 0.5F, 56F, 29F },
				{ 5.0F, 9.0F, -1.0F, 1.0F, 56F, 32F },
				{ 5.0F, 10.0F, -1.0F, 0.5F, 56F, 35F },
				{ 6.0F, 0.0F, 0.5F, -0.5F, 92F, 32F },
				{ 6.0F, 0.0F, 0.5F, -0.5F, 92F, 36F },
				{ 6.0F, 1.0F, 0.0F, -0.5F, 93F, 34F },
				{ 6.0F, 2.0F, 0.0F, -0.5F, 93F, 34F },
				{ 6.0F, 3.0F, 0.0F, -0.5F, 93F, 32F },
				{ 6.0F, 4.0F, 0.0F, -0.5F, 93F, 30F },
				{ 6.0F, 5.0F, 0.0F, -0.5F, 93F, 26F },
				{ 6.0F, 6.0F, 0.0F, -0.5F, 93F, 24F },
				{ 6.0F, 7.0F, 0.0F, -0.5F, 93F, 24F },
				{ 6.0F, 8.0F, 0.0F, -0.5F, 93F, 26F },
				{ 6.0F, 9.0F, 0.0F, -0.5F, 93F, 30F },
				{ 6.0F, 10.0F, 0.0F, -0.5F, 93F, 32F },
				{ 7.0F, 0.0F, -1.0F, 1.0F, 84F, 43F },
				{ 7.0F, 0.0F, -5.0F, -1.0F, 74F, 43F },
				{ 7.0F, 1.0F, -1.5F, -1.5F, 89F, 40F },
				{ 7.0F, 2.0F, -1.0F, -2.0F, 90F, 39F },
				{ 7.0F, 3.0F, -2.5F, -2.0F, 87F, 37F },
				{ 7.0F, 4.0F, -3.5F, -1.5F, 85F, 36F },
				{ 7.0F, 5.0F, -3.0F, -1.5F, 86F, 34F },
				{ 7.0F, 6.0F, -2.5F, -1.5F, 87F, 32F },
				{ 7.0F, 7.0F, -2.0F, -1.0F, 88F, 33F },
				{ 7.0F, 8.0F, -2.5F, -1.0F, 87F, 35F },
				{ 7.0F, 9.0F, -3.0F, -1.5F, 86F, 36F },
				{ 7.0F, 10.0F, -2.0F, -1.5F, 88F, 38F },
				{ 8.0F, 0.0F, -4.0F, -2.0F, 85F, 75F },
				{ 8.0F, 0.0F, -2.5F, -3.5F, 86F, 78F },
				{ 8.0F, 0.0F, -1.5F, -4.0F, 84F, 79F },
				{ 8.0F, 0.0F, -2.5F, -3.5F, 86F, 78F },
				{ 8.0F, 1.0F, -3.5F, -1.0F, 88F, 63F },
				{ 8.0F, 2.0F, -3.0F, -2.0F, 87F, 77F },
				{ 8.0F, 3.0F, -2.5F, -1.5F, 86F, 84F },
				{ 8.0F, 4.0F, -2.0F, -2.0F, 85F, 73F },
				{ 8.0F, 5.0F, -1.5F, -2.0F, 84F, 77F },
				{ 8.0F, 6.0F, -2.5F, -3.0F, 86F, 81F },
				{ 8.0F, 7.0F, -3.5F, -3.0F, 88F, 61F },
				{ 8.0F, 8.0F, -4.0F, -2.0F, 89F, 53F },
				{ 8.0F, 9.0F, -4.0F, -2.0F, 89F, 53F },
				{ 8.0F, 10.0F, -4.0F, -2.0F, 89F, 53F },
				{ 8.0F, 11.0F, -4.0F, -2.0F, 89F, 53F },
				{ 8.0F, 12.0F, -4.0F, -2.0F, 89F, 53F },
				{ 8.0F, 13.0F, -4.0F, -2.0F, 89F, 53F },
				{ 8.0F, 14.0F, -4.0F, -2.0F, 89F, 53F },
				{ 8.0F, 15.0F, -4.5F, -1.5F, 90F, 56F },
				{ 8.0F, 16.0F, -4.0F, -1.0F, 89F, 61F },
				{ 9.0F, 0.0F, 0.5F, -5.0F, 163F, 56F },
				{ 9.0F, 0.0F, -5.5F, -1.5F, 145F, 63F },
				{ 9.0F, 0.0F, 0.5F, -3.0F, 163F, 52F },
				{ 9.0F, 0.0F, -6.0F, -5.0F, 144F, 54F },
				{ 9.0F, 1.0F, 2.0F, -2.0F, 160F, 64F },
				{ 9.0F, 2.0F, 5.5F, 0.0F, 157F, 68F },
				{ 9.0F, 3.0F, 5.5F, 2.5F, 157F, 71F },
				{ 9.0F, 4.0F, 1.5F, -0.5F, 163F, 63F },
				{ 9.0F, 5.0F, -1.0F, -4.0F, 166F, 54F },
				{ 9.0F, 6.0F, -1.0F, -4.0F, 166F, 54F },
				{ 9.0F, 7.0F, 0.5F, -4.0F, 163F, 54F },
				{ 9.0F, 8.0F, -0.5F, -4.0F, 161F, 56F },
				{ 9.0F, 9.0F, -2.0F, -4.5F, 164F, 57F },
				{ 9.0F, 10.0F, -1.0F, -4.0F, 164F, 60F },
				{ 13.0F, 0.0F, -10.5F, -6.0F, 299F, 98F },
				{ 13.0F, 0.0F, -8.0F, -4.5F, 302F, 101F },
				{ 13.0F, 0.0F, -13F, 5.5F, 284F, 125F },
				{ 13.0F, 0.0F, -7.0F, -4.5F, 304F, 101F },
				{ 13.0F, 1.0F, -6.5F, -1.0F, 303F, 106F },
				{ 13.0F, 2.0F, -6.0F, -1.0F, 304F, 106F },
				{ 13.0F, 3.0F, -5.5F, -1.0F, 305F, 108F },
				{ 13.0F, 4.0F, -5.5F, -1.5F, 305F, 109F },
				{ 13.0F, 5.0F, -5.5F, -2.5F, 305F, 111F },
				{ 13.0F, 6.0F, -6.0F, -2.0F, 304F, 110F },
				{ 13.0F, 7.0F, -6.5F, -2.5F, 303F, 109F },
				{ 13.0F, 8.0F, -7.0F, -1.5F, 302F, 107F },
				{ 13.0F, 9.0F, -7.0F, -1.5F, 302F, 107F },
				{ 13.0F, 10.0F, -7.0F, -1.0F, 302F, 106F },
				{ 14.0F, 0.0F, -8.0F, 1.5F, 74F, 53F },
				{ 14.0F, 0.0F, -7.5F, 5.0F, 75F, 52F },
				{ 14.0F, 0.0F, -7.5F, 1.5F, 75F, 53F },
				{ 14.0F, 0.0F, -7.5F, 5.0F, 75F, 52F },
				{ 14.0F, 1.0F, -1.0F, 0.0F, 92F, 56F },
				{ 14.0F, 2.0F, -1.0F, 0.0F, 92F, 52F },
				{ 14.0F, 3.0F, -1.0F, 1.0F, 92F, 50F },
				{ 14.0F, 4.0F, -1.5F, 1.0F, 93F, 48F },
				{ 14.0F, 5.0F, -1.5F, 1.0F, 93F, 46F },
				{ 14.0F, 6.0F, -1.5F, 1.0F, 93F, 48F },
				{ 14.0F, 7.0F, -2.0F, 0.0F, 92F, 52F },
				{ 14.0F, 8.0F, -2.0F, -0.5F, 92F, 55F },
				{ 14.0F, 9.0F, -1.5F, -1.5F, 93F, 57F },
				{ 14.0F, 10.0F, -1.5F, -0.5F, 93F, 57F } });
	}

	private static int getFishId(int type) {
		return fishTypes[type][7];
	}
	
	/**
	 * Type 0 (1 hit) scores 3 and type 3 (10 hits) scores 30.
	 */
	public static int getFishScore(Fish fish) {
		return 3 * fishTypes[fish.type][1];
	}

	public static List spawnFishes() {
		List list = new ArrayList();
		int type;
		// The rolls cascade, so if each is true with its percent chance, type 3 comes 10% of the
		// time, type 2 0.9 × 20 = 18%, type 1 0.72 × 30 = 21.6%, and type 0 the remaining 50.4%.
		if (rollChance(10))
			type = 3;
		else if (rollChance(20))
			type = 2;
		else if (rollChance(30))
			type = 1;
		else
			type = 0;
		int hits = fishTypes[type][1];
		int step = getFishStep(type);
		int width = org.loon.framework.android.game.b.f.a;
		// 480 divided by the width value uses integer arithmetic before the random scale is
		// applied; for example, a width of 240 gives a factor of 2.
		float scale = (480 / width) * getFishScale(type);
		Fish fish = new Fish(type, hits, step, scale);
		// The start call must come first: it sets side and position, and the second call then
		// needs that position to set the target and compute the angle.
		setStartPosition(fish, true);
		setStartPosition(fish, false);
		list.add(fish);
		return list;
	}

	/**
	 * With start true this only sets side and position. With start false it sets the target and
	 * rerolls scale, step and hits, so every new leg of the swim gets fresh values.
	 */
	private static void setStartPosition(Fish fish, boolean start) {
		float ofx = 0.0F;
		float ofy = -100F;
		int width = org.loon.framework.android.game.b.f.a;
		int height = org.loon.framework.android.game.b.f.b_3;

		// screen edge: 0 top, 1 bottom, 2 left, 3 right
		int side = MathUtils.randomBelow(4);
		// For a target, a side that isOnSide reports is moved to the next side (3 wraps to 0).
		if (fish.isOnSide(side) && !start)
			side = (side + 1) % 4;

		float x = MathUtils.randomBelow(width);
		float y = MathUtils.randomBelow(height);
		// Each case puts the point on one edge and pushes it 100 units outward; for example, side
		// 3 with width 480 gives x = 580 and a random y. Top keeps the initial ofy of -100.
		switch (side) {
		case 0:
			y = 0.0F;
			break;
		case 1:
			ofy = 100F;
			y = height;
			break;
		case 2:
			ofx = -100F;
			x = 0.0F;
			ofy = 0.0F;
			break;
		case 3:
			ofx = 100F;
			x = width;
			ofy = 0.0F;
			break;
		// Any other side value keeps both random coordinates and clears the offsets.
		default:
			ofy = 0.0F;
			break;
		}
		if (start) {
			fish.setSide(side);
			fish.setPosition(x + ofx, y + ofy);
			return;
		} else {
			// The target is set before updateFishAngle, because the angle is computed from the
			// current position toward the target.
			fish.setTarget(x + ofx, y + ofy);

			fish.setScale(getFishScale(fish.type));
			updateFishAngle(fish);
			fish.setSide(side);
			int step = getFishStep(fish.type);
			fish.hits = fishTypes[fish.type][1];
			fish.setStep(step);
			return;
		}
	}

	/**
	 * Builds the scaled box for the current frame and passes the point, box and the fish's angle
	 * to hitTest.
	 */
	public static boolean isHit(Fish fish, int x, int y) {
		org.loon.framework.android.game.b.a.c rectangle = getFishBounds(fish);
		return MathUtils.hitTest(x, y, rectangle, fish.angle);
	}

	/**
	 * Draws from columns 5 and 6 (2 and 8 for type 0), passing the high bound first.
	 */
	private static int getFishScale(int type) {
		int row[] = fishTypes[type];
		int low = row[5];
		int high = row[6];
		return MathUtils.randomBetween(high, low);
	}

	public static String getFishImagePath(Fish fish) {
		String id = MathUtils.padLeftZeros((new StringBuilder(
				String.valueOf(getFishId(fish.type)))).toString(), 2);
		// The frame index follows animTick, so the image path changes as moveFish advances it.
		int frame = getFrameIndex(fish);
		return (new StringBuilder("sprite/fish/fish")).append(id).append("_")
				.append(frame).toString();
	}

	private static int getFishStep(int type) {
		int row[] = fishTypes[type];
		int low = row[3];
		int high = row[4];
		return MathUtils.randomBetween(high, low);
	}

	public static String getCatchImagePath(Fish fish) {
		int fishId = getFishId(fish.type);
		String id = MathUtils.padLeftZeros((new StringBuilder(String
				.valueOf(fishId))).toString(), 2);
		int frameCount = fishTypes[fish.type][8];
		// The catch frame cycles on stun, not animTick; type 0 has 2 catch frames, so stun 5 gives
		// frame 2.
		int frame = fish.stun % frameCount + 1;
		return (new StringBuilder("sprite/fish/fish")).append(id)
				.append("_catch_").append(frame).toString();
	}

	/**
	 * Example: at (0,0) with target (30,40) and step 10, the distance is 50, steps is 5, and the
	 * fish moves to (6,8). When the remaining distance is at most the step, the fish snaps exactly
	 * onto the target, so an arrival check with atTarget can succeed.
	 */
	public static void moveFish(Fish fish) {
		float x = fish.x;
		float targetX = fish.targetX;
		float y = fish.y;
		float targetY = fish.targetY;
		float dx = Math.abs(x - targetX);
		float dy = Math.abs(y - targetY);
		float distance = (float) Math.sqrt(Math.pow(dx, 2D) + Math.pow(dy, 2D));
		if (distance <= fish.step)
			fish.setPosition(fish.targetX, fish.targetY);
		else {
			float steps = distance / fish.step;
			float nextX = fish.x + (fish.targetX - fish.x) / steps;
			float nextY = fish.y + (fish.targetY - fish.y) / steps;
			fish.setPosition(nextX, nextY);
		}
		fish.animTick++;
		// On arrival, a new edge target is chosen before the angle is recomputed, so the heading
		// points along the new leg.
		if (fish.atTarget())
			setStartPosition(fish, false);
		updateFishAngle(fish);
	}

	/**
	 * True when the draw is below percent, so rollChance(10) passes for draws 0 to 9.
	 */
	private static boolean rollChance(int percent) {
		return percent > MathUtils.randomBelow(100);
	}

	
	/**
	 * The box size and offsets are the frame's table values times scale / 10. For example, id 3
	 * frame 1 has sizes 73 and 25, giving a 36.5 by 12.5 box at scale 5. The scaled offsets are
	 * added to the box's f and g fields.
	 */
	public static org.loon.framework.android.game.b.a.c getFishBounds(Fish fish) {
		float offset[] = getCachedOffset(fish);
		float width = offset[4] * fish.scale / 10F;
		float height = offset[5] * fish.scale / 10F;
		org.loon.framework.android.game.b.a.c rectangle = new org.loon.framework.android.game.b.a.c(fish.x, fish.y, width, height);
		float frameOffset[] = getCachedOffset(fish);
		float dx = 0.0F;
		float dy = 0.0F;
		if (frameOffset != null) {
			dx = frameOffset[2];
			dy = frameOffset[3];
		}
		dx = (dx * fish.scale) / 10F;
		dy = (dy * fish.scale) / 10F;
		rectangle.f += dx;
		rectangle.g += dy;
		return rectangle;
	}

	private static int getFrameIndex(Fish fish) {
		int frameCount = fishTypes[fish.type][2];
		// Frames run from 1 to the count. Type 0 has 10 frames, so animTick 23 gives frame 4.
		return fish.animTick % frameCount + 1;
	}

	/**
	 * Keyed by id and frame rather than type, so types sharing an id share entries. A failed
	 * lookup is logged and retried on every call.
	 */
	private static float[] getCachedOffset(Fish fish) {
		float offset[] = null;
		int fishId = getFishId(fish.type);
		String key = (new StringBuilder(String.valueOf(fishId))).append("_").append(
				getFrameIndex(fish)).toString();
		if (offsetCache.containsKey(key))
			offset = (float[]) offsetCache.get(key);
		else {
			offset = findOffset(fish);
			if (offset == null)
				LogUtil.logDebug((new StringBuilder("error offset ")).append(key)
						.toString());
			else
				offsetCache.put(key, offset);
		}
		return offset;
	}

	private static float[] findOffset(Fish fish) {
		float offset[] = null;
		int frame = getFrameIndex(fish);
		int fishId = getFishId(fish.type);
		// Linear scan through the table; the first match wins.
		for (int k = 0; k < fishOffsets.length; k++)
			if (fishOffsets[k][0] == fishId && fishOffsets[k][1] == frame) {
				offset = fishOffsets[k];
				break;
			}
		return offset;
	}

	// heading in degrees from position to target, turned by 180
	private static void updateFishAngle(Fish fish) {
		float x = fish.x;
		float y = fish.y;
		float targetX = fish.targetX;
		float targetY = fish.targetY;
		float dx = targetX - x;
		float dy = targetY - y;
		boolean left = dx < 0.0F;
		boolean up = dy < 0.0F;
		int angle = 0;
		// Axis-aligned headings are set directly to avoid dividing by zero.
		if (dx == 0.0F)
			angle = up ? 270 : 90;
		else if (dy == 0.0F)
			angle = left ? 180 : 0;
		else {
			float absX = Math.abs(dx);
			// The atan result for the absolute slope is mirrored into the quadrant given by left
			// and up, then truncated to int.
			double degrees = Math.atan(Math.abs(dy) / absX) / 3.1400001049041748D * 180D;
			if (left && up)
				degrees = 180D + degrees;
			else if (left)
				degrees = 180D - degrees;
			else if (up)
				degrees = 360D - degrees;
			angle = (int) degrees;
		}
		// Only values above 360 wrap, so a heading of 180 becomes 360 rather than 0; straight down
		// (90) becomes 270.
		int k = angle;
		k += 180;
		if (k > 360)
			k -= 360;
		fish.angle = k;
	}
}
