// Stand-in for the LGame engine: the time since the last update.
package org.loon.framework.android.game.b.e;

public class b {
	private final long elapsed;

	public b(long elapsed) {
		this.elapsed = elapsed;
	}

	public long a() {
		return elapsed;
	}
}
