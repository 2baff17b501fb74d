// Stand-in for the LGame engine: the free-form effect, a set of particles made from one class.
package org.loon.framework.android.game.a.c.a;

import java.util.ArrayList;
import java.util.List;

import org.loon.framework.android.game.b.b.c.h;

public class d {
	final List<b> kernels = new ArrayList<b>();
	private int width, height;

	public d(Class<?> kernel, int count, int w, int h) {
		width = w;
		height = h;
		try {
			for (int i = 0; i < count; i++) {
				kernels.add((b) kernel.getConstructor(int.class, int.class).newInstance(w, h));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void a(long elapsed) {
		for (b k : kernels) {
			k.a(width, height);
		}
	}

	public void a(h g) {
		for (b k : kernels) {
			k.a(g);
		}
	}

	public void b() {
		kernels.clear();
	}

	public void b(int w) {
		width = w;
	}

	public void a(int h) {
		height = h;
	}
}
