package com.game.engine.sprite;

import com.game.engine.ui.WidgetManager;
import com.game.app.util.SpriteUtils;

import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class IconStrip {
	public int frameIndex = 0;
	public float cellWidth = 0.0f, cellHeight = 0.0f, x, y;
	public String imageKey = "";
	public int frameCount = 12, currentFrame = 0, frameWidth, frameHeight;

	public final void draw(h g, int f) {
		if (f >= this.frameCount || f < 0)
			return;
		p i = WidgetManager.loadImage(this.imageKey);
		SpriteUtils.drawTextureTransformed(g, i, x, y, cellWidth, cellHeight, this.frameWidth * f, this.frameWidth * f + this.frameWidth, this.frameHeight);
	}

	public IconStrip(String key) {
		this.imageKey = key;
		this.cellWidth = 42f;
		this.cellHeight = 56f;
		this.frameCount = 12;
		this.currentFrame = 0;
		this.frameWidth = 42;
		this.frameHeight = 56;
	}
}
