// Stand-in for the LGame engine: a touch event at game coordinates.
package org.loon.framework.android.game.b.c;

public class j {
	private final int x, y;

	public j(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int c() {
		return x;
	}

	public int d() {
		return y;
	}
}
