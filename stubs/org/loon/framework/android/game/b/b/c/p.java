// Stand-in for the LGame engine: a texture. It keeps its size; it holds no pixels.
package org.loon.framework.android.game.b.b.c;

public class p {
	private int width, height;
	private boolean closed;

	public p(String path) {
	}

	public p(int w, int h) {
		width = w;
		height = h;
	}

	public int f() {
		return width;
	}

	public int g() {
		return height;
	}

	public boolean j() {
		return closed;
	}

	public void b() {
		closed = true;
	}

	public void m() {
		closed = true;
	}

	/** releases the textures held by the engine */
	public static void a() {
	}
}
