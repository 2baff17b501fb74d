/*
 * Draws one frame from a strip of equal-width cells in a cached image, placed at x,y with size
 * cellWidth by cellHeight.
 */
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

	public final void draw(h g, int frame) {
		// Frames outside 0..frameCount-1 draw nothing; frame 3 with frameWidth 42 passes source
		// bounds 126 and 168.
		if (frame >= this.frameCount || frame < 0)
			return;
		p image = WidgetManager.loadImage(this.imageKey);
		SpriteUtils.drawTextureTransformed(g, image, x, y, cellWidth, cellHeight, this.frameWidth * frame, this.frameWidth * frame + this.frameWidth, this.frameHeight);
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
