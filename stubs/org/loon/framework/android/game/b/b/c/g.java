// Stand-in for the LGame engine: a colour.
package org.loon.framework.android.game.b.b.c;

public class g {
	public static final g a = new g(), b = new g(), d = new g();
}
