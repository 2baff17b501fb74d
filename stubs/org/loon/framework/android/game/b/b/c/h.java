// Stand-in for the LGame engine: the graphics. Nothing is drawn.
package org.loon.framework.android.game.b.b.c;

import org.loon.framework.android.game.b.a.c;

public class h {
	/**
	 * Each method here has an empty body and draws nothing, unlike the engine's graphics.
	 */
	public void a(p t, c dst, c src, int alpha) {
	}

	public void a(p t, c dst, c src) {
	}

	public void a(p t, c dst) {
	}

	public void a(p t, c dst, int alpha) {
	}

	public void a(p t, float x, float y, float w, float h, float sx, float sx2, float sh) {
	}

	public void a(String text, float x, float y) {
	}

	public void a(org.loon.framework.android.game.b.b.f font) {
	}

	public void b(g colour) {
	}

	public void c(boolean clear) {
	}

	public void n() {
	}

	public void o() {
	}
}
