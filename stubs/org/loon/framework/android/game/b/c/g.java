// Stand-in for the LGame engine: a key event.
package org.loon.framework.android.game.b.c;

public class g {
	private final int code;

	public g(int code) {
		this.code = code;
	}

	public int a() {
		return code;
	}
}
