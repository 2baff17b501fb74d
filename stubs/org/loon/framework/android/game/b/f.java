// Stand-in for the LGame engine: the engine's system values and the screen holder.
package org.loon.framework.android.game.b;

import android.content.Context;

import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.i;

public final class f {
	/** largest screen width and height */
	public static int a = 480, b_3 = 320;
	/** path prefix of the files */
	public static String e = "";
	/** the game's size */
	public static c h = new c(0, 0, 480, 320);
	public static Context i;
	/** the screen holder */
	public static f j;

	private static LGameAndroid2DActivity activity;
	private i screen;

	public static LGameAndroid2DActivity h() {
		return activity;
	}

	public static void activity(LGameAndroid2DActivity a) {
		activity = a;
	}

	/** sets the screen to show */
	public void a(i s) {
		screen = s;
	}

	public i screen() {
		return screen;
	}
}
