// Stand-in for the LGame engine: a colour.
package org.loon.framework.android.game.b.b.c;

public class g {
	public static final g a = new g(0xffffffff), b = new g(0xff000000), d = new g(0xffff0000);
	public final int argb;

	public g(int argb) {
		this.argb = argb;
	}
}
