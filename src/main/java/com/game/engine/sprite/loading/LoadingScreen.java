package com.game.engine.sprite.loading;

import com.game.engine.ui.WidgetManager;
import com.game.app.util.SpriteUtils;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class LoadingScreen {
	public static int screenWidth, screenHeight;
	public static int designWidth = 100, designHeight = 100;
	public static boolean loaded = false;

	private static String loadingImagePath = "ui/loading";

	public static void markLoaded() {
		loaded = true;
	}

	public static void setScreenSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}

	public static void draw(h g, int index, int x, int y) {
		if(!loaded){
			loaded = true;
		}
		p img = WidgetManager.loadImage(loadingImagePath);
		float iw = SpriteUtils.getWidth(img), ih = SpriteUtils.getHeight(img);
		c r1 = new c(screenWidth, screenHeight, x, y);
		c r0 = new c(0.0F, 0.0F, iw, ih);
		int offset = 20 * index;
		if (img != null) {
			g.a(img, r1, r0, offset);
		}
	}
}
