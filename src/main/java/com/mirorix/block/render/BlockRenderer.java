/*
 * Draws a grid of stacked tiles and short effect popups in screen coordinates. setLayout must be
 * called first, because every position and size comes from the values it sets, and these start at
 * zero. Each grid cell holds a list of Tiles from BlockGenerator.getBlocks. A tile's position k in
 * that list becomes its level (k + 1), which shifts it right and up by tileParam for each level
 * above 1. updateBlocks advances tile state once per frame. drawAll paints the tiles that are not
 * cleared, then the cleared ones over them. drawEffect paints one popup, choosing what to draw by
 * its kind.
 */
package com.mirorix.block.render;

import com.game.engine.sprite.IconStrip;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.MathUtils;
import com.game.app.util.SpriteUtils;
import com.mirorix.block.BlockGenerator;
import com.mirorix.block.data.BlockSprites;
import com.mirorix.block.model.Popup;
import com.mirorix.block.model.Tile;

import java.util.Hashtable;
import java.util.List;

import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;
import org.loon.framework.android.game.b.f;

public final class BlockRenderer {
	private float originX = 0;
	private float originY = 0;
	private float cellWidth = 0;
	private float cellHeight = 0;
	private int columns = 0;
	private int rows = 0;
	private int paddingX = f.h.a;
	/**
	 * Screen bottom used by drawBlock to work out how far a tile with hp is lifted.
	 */
	private int areaHeight = f.h.b;
	/**
	 * Shrinks drawn tile sprites and faces to 90% of their box.
	 */
	private float scale = 0.9f;

	float tileParam = 0;
	float inset = 0;
	float insetY = 0;
	float effectSize = 0;

	/**
	 * 格子レイアウト
	 *
	 * @param startX
	 * @param startY
	 * @param width
	 * @param height
	 * @param cols
	 * @param rows
	 */
	public final void setLayout(float startX, float startY, float width,
								float height, int cols, int rows) {
		this.cellWidth = width;
		this.cellHeight = height;
		// Offsets scale with cell width: a width of 60 gives tileParam 4, inset 10, insetY about
		// 8.57 and effectSize 20.
		tileParam = width / 15f;
		inset = width / 6f;
		insetY = width / 7f;
		effectSize = width / 3f;
		this.originX = startX;
		this.originY = startY;
		this.columns = cols;
		this.rows = rows;
	}

	/**
	 * １フレーム毎の更新
	 *
	 * @param grid
	 *            配置マップ
	 */
	public final void updateBlocks(Hashtable grid) {
		for (int i = 0; i < this.columns; i++) {
			for (int j = 0; j < this.rows; j++) {
				List dlist = BlockGenerator.getBlocks(grid, i, j);
				if (dlist.size() != 0) {
					for (int k = 0; k < dlist.size(); k++) {
						Tile dd = (Tile) dlist.get(k);
						// Level is recomputed from list position every frame, so removing a tile
						// moves the ones after it down a level on the next pass.
						dd.level = k + 1;
						// Frame counter; drawBlock uses bonus % 4 to animate the same-group
						// marker.
						dd.bonus++;
						if (dd.hp > 0) {
							// hp drains by a value from randRange each frame and is clamped so it
							// never goes below 0.
							dd.hp -= BlockGenerator.randRange(20, 5);
							if (dd.hp < 0)
								dd.hp = 0;
						} else
							// 消去済みのタイルは上限に達したら取り除く
							if (dd.cleared) {
							dd.power += 1;
							if (dd.power >= BlockSprites.getTileLimit(dd)) {
								dlist.remove(k);
								k--;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * エフェクトを描く
	 *
	 * @param graphics
	 * @param popup
	 * @param gold_effect
	 */
	public final void drawEffect(h graphics,
								 Popup popup, IconStrip gold_effect) {
		// A positive timer holds the popup back; nothing is drawn until it reaches 0.
		if (popup.timer > 0) {
			return;
		}
		// Gold
		if (popup.kind == 0) {
			float x = originX + cellWidth * popup.x + tileParam;
			float y = originY + cellHeight * popup.y - tileParam;
			// Moves the popup down by effectSize * life / 10; with life 10 it sits a full
			// effectSize below its start.
			y += effectSize * popup.life / 10;
			gold_effect.x = x;
			gold_effect.y = y;
			// Keeps the strip's aspect ratio while fitting one frame to effectSize wide.
			float scale = effectSize / gold_effect.frameWidth;
			gold_effect.cellWidth = effectSize;
			gold_effect.cellHeight = gold_effect.frameHeight * scale;
			float gx = 0;
			// Frame 0 is the mark for non-negative values and frame 1 for negative ones; the
			// digits always start one cell to its right.
			if (popup.value >= 0) {
				gold_effect.draw(graphics, 0);
				gx = 1;
			} else {
				gold_effect.draw(graphics, 1);
				gx = 1;
			}
			p texture = WidgetManager.loadImage(gold_effect.imageKey);
			int iv = Math.abs(popup.value);
			String svs = iv + "";
			for (int i = 0; i < svs.length(); i++) {
				String iis = svs.charAt(i) + "";
				int ii = MathUtils.parseIntSafe(iis);
				ii += 2;
				// Digit glyphs start at frame 2 of the strip, so the digit 3 is read from x = 5 *
				// frameWidth.
				ii *= gold_effect.frameWidth;
				SpriteUtils.drawTextureTransformed(graphics, texture,
						gold_effect.x + (i + gx) * gold_effect.cellWidth,
						gold_effect.y, gold_effect.cellWidth, gold_effect.cellHeight, ii, ii + gold_effect.frameWidth, gold_effect.frameHeight);
			}
			if (popup.chained) {
				SpriteUtils
						.drawTexture(graphics, WidgetManager.loadImage("sprite/other/hits"), x + effectSize
								* 2, y, effectSize * 2, effectSize);
			}

		}
		else if (popup.kind == 2) {
			// Grows as life falls: life 10 gives 0, life 0 gives 0.5, so the hit image reaches one
			// full cell centred on the tile.
			float hsize = (10 - popup.life) / 10f / 2;
			float hw = hsize * cellWidth;
			float hh = hsize * cellHeight;
			float x = originX + cellWidth * popup.x + cellWidth / 2 - hw;
			float y = originY + cellHeight * popup.y + cellHeight / 2 - hh;
			p texture = WidgetManager.loadImage("sprite/other/hit");
			SpriteUtils.drawTextureTransformed(graphics, texture, x, y, hw * 2,
					hh * 2, 0.0f, texture.f(), texture.g());
		}
		else if (popup.kind == 3) {
			int no = popup.extra;
			p pg = WidgetManager.loadImage(BlockSprites
					.spriteName(no, popup.age));
			// Offset by (style - 1) * tileParam, the same diagonal shift used for stacked tile
			// levels.
			float rectX = originX + cellWidth * popup.x + (popup.style - 1)
					* tileParam;
			float rectY = originY + cellHeight * popup.y - (popup.style - 1)
					* tileParam;
			float rectW = cellWidth * popup.value;
			float rectH = cellHeight * popup.value;
			// A non-zero extra draws the sprite scaled by value and centred; 0 draws it over one
			// cell.
			if (no != 0)
				SpriteUtils.drawTexture(graphics, pg, rectX - rectW / 2,
						rectY - rectH / 2, rectW + cellWidth, rectH
								+ cellHeight);
			else {
				SpriteUtils
						.drawTexture(graphics, pg, rectX, rectY, cellWidth,
								cellHeight);
			}
		}
		// 星
		else if (popup.kind == 4) {
			float duration = 20f;
			// Progress from 0 at life 20 to 1 at life 0 as the star moves from its cell toward the
			// target.
			float t = (duration - popup.life) / duration;

			float startX = originX + cellWidth * popup.x;
			float startY = originY + cellHeight * popup.y;
			float targetX = popup.target.b();
			float targetY = popup.target.c();
			float x = startX + (targetX - startX) * t;
			float y = startY + (targetY - startY) * t;
			float offsetX = popup.target.i() * popup.scale;

			float size = popup.target.h();
			x += offsetX;
			x -= size / 2;

			org.loon.framework.android.game.b.a.c rect = new org.loon.framework.android.game.b.a.c(
					x, y, size, size);
			int starIndex = 0;
			// value picks the star image: 0-5 gives pic0, 6-10 pic1, 11-15 pic2, above 15 pic3;
			// e.g. 12 gives pic2.
			if (popup.value > 15) {
				starIndex = 3;
			} else if (popup.value > 10) {
				starIndex = 2;
			} else if (popup.value > 5) {
				starIndex = 1;
			}

			SpriteUtils.drawTextureWithRect(graphics, WidgetManager
					.loadImage("sprite/star/pic" + starIndex), rect,
					popup.life * 45);
		} else if (popup.kind == 5) {
			// Water frames count up as life falls: life 10 shows water_1.
			int no = 11 - popup.life;
			p image = WidgetManager.loadImage("sprite/other/water_"
					+ no);
			org.loon.framework.android.game.b.a.c rect = null;
			int x = popup.x;
			int y = popup.y;
			if (image == null) {
				rect = new org.loon.framework.android.game.b.a.c();
			} else {
				rect = new org.loon.framework.android.game.b.a.c(x, y,
						0, 0);
				rect.a((image.f() * 0.6f) / 2f, (image
						.g() * 0.6f) / 2f);
				rect.a(rect);
			}
			SpriteUtils.drawTextureInRect(graphics, image, rect);
		}
	}

	/**
	 * タイル盤を描く
	 *
	 * @param graphics
	 * @param grid
	 *            タイルＤＢ
	 * @param hitBlock
	 */
	public final void drawAll(h graphics,
							  Hashtable grid, Tile hitBlock) {
		for (int i = 0; i < this.columns; i++) {
			for (int j = 0; j < this.rows; j++) {
				List dlist = BlockGenerator.getBlocks(grid, i, j);
				for (int k = 0; k < dlist.size(); k++) {
					Tile tile = (Tile) dlist.get(k);
					// Stops at the first cleared tile; cleared tiles are painted in the second
					// pass.
					if (tile.isCleared()) {
						break;
					}
					// Each tile before the last two is drawn with showBonus set only if it is the
					// last one; when the loop reaches the second-to-last, it and the last tile are
					// drawn together.
					if (k != dlist.size() - 2) {
						drawBlock(graphics, tile, k == dlist.size() - 1,
								hitBlock);
						continue;
					}
					// 下段を描く
					k++;
					Tile nextTile = (Tile) dlist.get(k);
					// With a cleared last tile, the one before it shows its bonus when the last
					// isDead, and the last is drawn only while it is not dead.
					if (nextTile.cleared) {
						drawBlock(graphics, tile, nextTile.isDead(), hitBlock);
						if (!nextTile.isDead()) {
							drawBlock(graphics, nextTile, true, hitBlock);
						}
					}
					else {
						drawBlock(graphics, tile, !nextTile.isDead(), hitBlock);
						// 一番下
						drawBlock(graphics, nextTile, true, hitBlock);
					}
					// The pair ends the list, so the loop stops here.
					break;
				}
			}
		}
		// 消去中のタイルを上から描く
		for (int i = 0; i < this.columns; i++) {
			for (int j = 0; j < this.rows; j++) {
				List dlist = BlockGenerator.getBlocks(grid, i, j);
				// Walks back from the end and draws the trailing cleared tiles until it meets one
				// that is not cleared, painting them over every stack.
				for (int k = dlist.size() - 1; k >= 0; k--) {
					Tile tile = (Tile) dlist.get(k);
					if (!tile.isCleared()) {
						break;
					}
					drawBlock(graphics, tile, true, hitBlock);

				}
			}
		}
	}

	/**
	 * 一つのタイルを描く
	 *
	 * @param graphics
	 * @param data
	 * @param showBonus
	 */
	private void drawBlock(h graphics, Tile data,
						   boolean showBonus, Tile hitBlock) {
		p back = WidgetManager.loadImage(BlockSprites
				.getSpriteName(data));
		p sprite = WidgetManager.loadImage(BlockSprites.tileSprite(
				data, showBonus, hitBlock));
		p front = WidgetManager.loadImage(BlockSprites
				.getCardSprite(data));
		boolean sametype = BlockSprites.sameGroup(
				data, showBonus, hitBlock);
		int timer = data.timer;
		float x = originX + cellWidth * data.x;
		// Level shifts the tile diagonally: with tileParam 4, level 3 moves it 8 px right and 8 px
		// up.
		x += (data.level - 1) * tileParam;
		float y = originY + cellHeight * data.y;
		y -= (data.level - 1) * tileParam;
		if (data.cleared) {
			if (data.hp == 0) {
				// State 1 draws the cleared image at double size, centred on the cell.
				if (data.state == 1) {
					SpriteUtils.drawTexture(graphics, back,
							x - cellWidth / 2, y - cellHeight / 2, cellWidth
									* 2, cellHeight * 2);
				} else {
					SpriteUtils.drawTexture(graphics, back, x, y, cellWidth,
							cellHeight);
				}
			} else {
				SpriteUtils.drawTexture(graphics, sprite, x, y, cellWidth,
						cellHeight);
				SpriteUtils.drawTexture(graphics, front, x + inset, y + insetY,
						(cellWidth - inset * 2) * scale, (cellHeight - inset * 2) * scale);
			}
		} else {
			p effect = WidgetManager.loadImage(BlockSprites
					.progressSprite(data));

			int hp = data.getHp();
			// Lift distance from the tile's inset top to areaHeight: with areaHeight 480, y 100
			// and inset 10 (insetY ≈ 8.6), deep ≈ 361; hp 50 lifts the tile by about 181.
			float deep = areaHeight - (inset + y + insetY);
			float hh = (hp / 100f) * deep;

			// A wall draws its face before the sprite, so the sprite covers it; a plain tile draws
			// its face after the sprite, on top.
			if (data.isWall()) {
				SpriteUtils.drawTexture(graphics, front, x + inset, y + insetY
						- hh, (cellWidth - inset * 2) * scale, (cellHeight - inset * 2) * scale);
			}
			if (data.isPlain()) {
				SpriteUtils.drawTexture(graphics, sprite, x, y - hh,
						cellWidth * scale, cellHeight * scale);
			} else {
				// While timer is positive, a tile that is not a bomb shows its progress sprite in
				// place of its normal one.
				if (timer > 0 && !data.isBomb()) {
					SpriteUtils.drawTexture(graphics, effect, x, y - hh,
							cellWidth * scale, cellHeight * scale);
					// 通常
				} else {
					SpriteUtils.drawTexture(graphics, sprite, x, y - hh,
							cellWidth * scale, cellHeight * scale);
				}
			}
			if (data.isPlain()) {
				SpriteUtils.drawTexture(graphics, front, x + inset, y + insetY
						- hh, (cellWidth - inset * 2) * scale, (cellHeight - inset * 2) * scale);
			}
			// 同類項同士の矩形を描く
			if (sametype) {
				// The marker frame cycles bonus % 4 over four frames, drawn in a square of
				// cellWidth raised half a cell.
				int count = data.bonus;
				float left = originX + cellWidth * data.x;
				float top = originY + cellHeight * data.y;
				left += (data.level - 1) * tileParam;
				top -= (data.level - 1) * tileParam;
				org.loon.framework.android.game.b.a.c rect = new org.loon.framework.android.game.b.a.c(
						left, top - cellHeight / 2, cellWidth, cellWidth);

				SpriteUtils.drawTextureTileSimple(graphics,
						WidgetManager.loadImage("ui/play"), rect, 4,
						count % 4, true, 90);
			}
		}
	}
}
