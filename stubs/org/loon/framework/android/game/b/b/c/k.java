// Stand-in for the LGame engine: the texture store.
package org.loon.framework.android.game.b.b.c;

public final class k {
	/** releases all textures */
	public static void a() {
	}
}
