/*
 * Draws the image under a fixed key, looked up through WidgetManager.loadImage, into a rectangle
 * at the static left/top position with the given width and height; draw also sets loaded, as
 * markLoaded does.
 */
package com.game.engine.sprite.loading;

import com.game.engine.ui.WidgetManager;
import com.game.app.util.SpriteUtils;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class LoadingScreen {
	public static int left, top;
	public static int designWidth = 100, designHeight = 100;
	public static boolean loaded = false;

	private static String loadingImagePath = "ui/loading";

	public static void markLoaded() {
		loaded = true;
	}

	public static void setPosition(int x, int y) {
		left = x;
		top = y;
	}

	public static void draw(h g, int index, int width, int height) {
		if(!loaded){
			loaded = true;
		}
		p img = WidgetManager.loadImage(loadingImagePath);
		float iw = SpriteUtils.getWidth(img), ih = SpriteUtils.getHeight(img);
		c dest = new c(left, top, width, height);
		c src = new c(0.0F, 0.0F, iw, ih);
		// The index is multiplied by 20 before it is passed to g.a, so index 3 gives 60.
		int offset = 20 * index;
		if (img != null) {
			g.a(img, dest, src, offset);
		}
	}
}
