// Stand-in for the LGame engine: a font that measures text by its size.
package org.loon.framework.android.game.b.b;

public class f {
	private final int size;

	private f(int size) {
		this.size = size;
	}

	public static f a(int size) {
		return new f(size);
	}

	public int a(String text) {
		return text == null ? 0 : text.length() * size / 2;
	}

	public int h() {
		return size;
	}
}
