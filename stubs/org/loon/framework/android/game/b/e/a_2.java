// Stand-in for the LGame engine: a timer that fires once its delay has passed.
package org.loon.framework.android.game.b.e;

public class a_2 {
	private final long delay;
	private long passed;

	public a_2(long delay) {
		this.delay = delay;
	}

	public boolean a(b context) {
		return a(context.a());
	}

	public boolean a(long elapsed) {
		passed += elapsed;
		if (passed >= delay) {
			passed = 0;
			return true;
		}
		return false;
	}

	public long b() {
		return delay;
	}
}
