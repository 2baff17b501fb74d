// Stand-in for the LGame engine: an image that gives a texture of its size.
package org.loon.framework.android.game.b.b;

import org.loon.framework.android.game.b.b.c.p;

public class g {
	private final p texture;

	public g(int w, int h, boolean alpha) {
		texture = new p(w, h);
	}

	public p h() {
		return texture;
	}

	public void b() {
	}
}
