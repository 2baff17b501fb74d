// Stand-in for the LGame engine: one particle of the free-form effect.
package org.loon.framework.android.game.a.c.a;

import org.loon.framework.android.game.b.b.c.h;

public interface b {
	/** moves the particle inside the given width and height */
	void a(int width, int height);

	void a(h g);
}
