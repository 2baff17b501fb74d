// Stand-in for the LGame engine: the activity that hosts a screen. It hands the screen
// touches (in game coordinates), keys, pause and resume, and runs its frames on the main looper.
package org.loon.framework.android.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.i;
import org.loon.framework.android.game.b.c.g;
import org.loon.framework.android.game.b.c.j;
import org.loon.framework.android.game.b.f;

public abstract class LGameAndroid2DActivity extends Activity {
	/** milliseconds between two frames */
	public static final long FRAME = 20;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final h graphics = new h();
	private long lastFrame;
	private boolean running;
	private i shown;

	private final Runnable frame = new Runnable() {
		public void run() {
			if (!running) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			i s = screen();
			if (s != null && !s.isLocked()) {
				s.a(new org.loon.framework.android.game.b.e.b(now - lastFrame));
				s.a(graphics);
			}
			lastFrame = now;
			handler.postDelayed(this, FRAME);
		}
	};

	/** sets the game up; called once the activity is created */
	public abstract void a();

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(new View(this));
		f.activity(this);
		f.i = this;
		f.j = new f();
		a();
	}

	/** the screen once it is loaded */
	private i screen() {
		return shown;
	}

	/** screen mode and display options: nothing to set here */
	public void a(a_2 m) {
	}

	public void a(boolean o) {
	}

	public void c() {
	}

	public void d() {
	}

	/** shows the screen set through f.j: it loads once the activity is up, then gets its frames */
	public void b() {
		f.h = new c(0, 0, f.a, f.b_3);
		running = true;
		handler.removeCallbacks(frame);
		handler.post(new Runnable() {
			public void run() {
				i s = f.j.screen();
				if (s != null) {
					s.f();
				}
				shown = s;
				lastFrame = SystemClock.uptimeMillis();
				handler.postDelayed(frame, FRAME);
			}
		});
	}

	public void exit() {
		running = false;
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		i s = screen();
		if (s == null) {
			return false;
		}
		View decor = getWindow().getDecorView();
		float sx = decor.getWidth() > 0 ? f.h.a / (float) decor.getWidth() : 1f;
		float sy = decor.getHeight() > 0 ? f.h.b / (float) decor.getHeight() : 1f;
		j t = new j(Math.round(e.getX() * sx), Math.round(e.getY() * sy));
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			s.a(t);
			break;
		case MotionEvent.ACTION_UP:
			s.b(t);
			break;
		case MotionEvent.ACTION_MOVE:
			s.c(t);
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		i s = screen();
		if (s != null) {
			s.a(new g(keyCode));
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		i s = screen();
		if (s != null) {
			s.b(new g(keyCode));
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		i s = screen();
		if (s != null) {
			s.k();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		i s = screen();
		if (s != null) {
			s.m();
		}
	}

	@Override
	protected void onDestroy() {
		running = false;
		handler.removeCallbacks(frame);
		super.onDestroy();
	}
}
