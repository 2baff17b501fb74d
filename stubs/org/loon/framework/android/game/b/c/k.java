// Stand-in for the LGame engine: a screen transition.
package org.loon.framework.android.game.b.c;

public class k {
	public static k a() {
		return new k();
	}
}
