// Stand-in for the LGame engine: a rectangle that may be turned about its centre.
package org.loon.framework.android.game.b.a;

public class c {
	public float f, g;
	public int a, b;
	private int rotation;

	public c() {
	}

	public c(float x, float y, float w, float h) {
		f = x;
		g = y;
		a = (int) w;
		b = (int) h;
	}

	public c(c r) {
		a(r);
	}

	public void a(c r) {
		f = r.f;
		g = r.g;
		a = r.a;
		b = r.b;
		rotation = r.rotation;
	}

	public float i() {
		return a;
	}

	public float h() {
		return b;
	}

	public void a(float x) {
		f = x;
	}

	public void b(float y) {
		g = y;
	}

	public void d(float w) {
		a = (int) w;
	}

	public void c(float h) {
		b = (int) h;
	}

	/** grows each side by dx and dy */
	public void a(float dx, float dy) {
		f -= dx;
		g -= dy;
		a = (int) (a + 2 * dx);
		b = (int) (b + 2 * dy);
	}

	public int a() {
		return (int) f;
	}

	public float b() {
		return f;
	}

	public float c() {
		return g;
	}

	public float d() {
		return f + a;
	}

	public float e() {
		return g + b;
	}

	public float f() {
		return f + a / 2f;
	}

	public float g() {
		return g + b / 2f;
	}

	public boolean b(float x, float y) {
		return x >= f && y >= g && x < f + a && y < g + b;
	}

	public boolean b(c r) {
		return r.f < f + a && f < r.f + r.a && r.g < g + b && g < r.g + r.b;
	}

	public c c(c r) {
		float x = Math.max(f, r.f), y = Math.max(g, r.g);
		return new c(x, y, Math.min(f + a, r.f + r.a) - x, Math.min(g + b, r.g + r.b) - y);
	}

	public void e(int degrees) {
		rotation = degrees;
	}

	public int k() {
		return 4;
	}

	/** corner i, clockwise on the screen from the top left, turned about the centre */
	public float[] a(int i) {
		float cx = f(), cy = g();
		float x = (i == 1 || i == 2 ? a : -a) / 2f, y = (i >= 2 ? b : -b) / 2f;
		double r = Math.toRadians(rotation);
		return new float[] { (float) (cx + x * Math.cos(r) - y * Math.sin(r)), (float) (cy + x * Math.sin(r) + y * Math.cos(r)) };
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof c)) {
			return false;
		}
		c r = (c) o;
		return r.f == f && r.g == g && r.a == a && r.b == b;
	}

	@Override
	public int hashCode() {
		return (int) f * 31 + (int) g * 17 + a * 7 + b;
	}
}
