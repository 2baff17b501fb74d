// Stand-in for the LGame engine: string helpers.
package org.loon.framework.android.game.d;

public class i {
	public static String a(String s, String from, String to) {
		return s.replace(from, to);
	}
}
