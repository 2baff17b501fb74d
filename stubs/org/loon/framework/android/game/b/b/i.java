// Stand-in for the LGame engine: a screen. The activity hands it events and frames.
package org.loon.framework.android.game.b.b;

import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;
import org.loon.framework.android.game.b.c.g;
import org.loon.framework.android.game.b.c.j;
import org.loon.framework.android.game.b.c.k;
import org.loon.framework.android.game.b.e.b;

public abstract class i {
	private boolean locked;

	/** draws a frame */
	public void a(h g) {
	}

	public void a(g e) {
	}

	public void b(g e) {
	}

	public void a(j e) {
	}

	public void b(j e) {
	}

	public void c(j e) {
	}

	/** updates the screen */
	public void a(b e) {
	}

	/** loads the screen */
	public void f() {
	}

	public void k() {
	}

	public void m() {
	}

	public void b() {
	}

	public k p() {
		return k.a();
	}

	/** while locked the screen gets no frames */
	public void c(boolean lock) {
		locked = lock;
	}

	public boolean isLocked() {
		return locked;
	}

	/** sets the background; nothing is drawn */
	public void a(p bg) {
	}

	public void launch() {
	}
}
