/*
 * Weather particle base: starts at a random point with randomized speed, steps and wraps within
 * the area on a(int,int), and draws its image on a(h).
 */
package com.mirorix.block.effect;

import com.game.app.util.MathUtils;
import com.game.app.util.SpriteUtils;
import com.game.engine.ui.WidgetManager;

import org.loon.framework.android.game.b.b.c.h;

// 天气粒子：在给定区域内移动，离开区域后从另一边重新进入
public abstract class Kernel implements org.loon.framework.android.game.a.c.a.b {
	public float x, y;
	private final float speedX, speedY;
	private final String image;

	protected Kernel(int width, int height, String image, float speedX, float speedY) {
		this.x = MathUtils.randomBelow(width);
		this.y = MathUtils.randomBelow(height);
		this.image = image;
		// The base speed is scaled by (1 + r) / 2; r = 2 gives 1.5 times the base speed.
		this.speedX = speedX * (1 + MathUtils.randomBelow(3)) / 2f;
		this.speedY = speedY * (1 + MathUtils.randomBelow(3)) / 2f;
	}

	@Override
	public final void a(int width, int height) {
		// Adding width first keeps negative steps in range: x = 1, speed -3, width 100 gives 98.
		this.x = (this.x + this.speedX + width) % width;
		this.y = (this.y + this.speedY + height) % height;
	}

	@Override
	public final void a(h g) {
		SpriteUtils.drawTexture(g, WidgetManager.loadImage(this.image), this.x, this.y, 0f, 1f);
	}
}
