/*
 * Abstract base for a game screen with two lifecycle flags, started and loaded, and a scrollable
 * view. step() calls activate(), which runs the subclass load() and then sets loaded, whenever
 * loaded is false, and returns the readiness seen before that call. stop() clears both flags,
 * status and delay before calling onStop(). View and map both start at the size read from f.h, so
 * scroll moves nothing until a subclass enlarges the map.
 */
package com.game.engine.sprite;

import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.f;

public abstract class GameSprite {
	public int scrollX, scrollY, menuId;
	protected boolean started, loaded, scrollable, paused, visible;
	protected int status, viewWidth, viewHeight, mapWidth, mapHeight, delay;
	protected boolean dirty;

	public void onReset() {
	}

	public void onTick(long time) {
	}

	public int getDelay() {
		return delay;
	}

	public int findIndex(int x, int y) {
		return -1;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public abstract void draw(h g);

	public boolean step() {
		boolean ready = isReady();
		if (!loaded && !ready)
			activate();
		return ready;
	}

	/**
	 * Each axis is clamped to 0..(map - view): with map 800, view 480, scrollX 300 and dx 50, the
	 * sum 350 is cut back to 320. An axis whose view equals its map never moves.
	 */
	public final void scroll(int dx, int dy) {
		if (this.scrollable) {
			if (viewWidth != mapWidth) {
				scrollX += dx;
				if (scrollX + viewWidth > mapWidth)
					scrollX = mapWidth - viewWidth;
				if (scrollX < 0)
					scrollX = 0;

			}
			if (viewHeight != mapHeight) {
				scrollY += dy;
				if (scrollY + viewHeight > mapHeight)
					scrollY = mapHeight - viewHeight;
				if (scrollY < 0)
					scrollY = 0;

			}
		}
	}

	public abstract void load();

	public void onShow() {
	}

	public void onHide() {
	}

	public void onStop() {
	}

	public void onBackgroundTick() {
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final boolean isReady() {
		return started && loaded;
	}

	public final boolean isScrollable() {
		return this.scrollable;
	}

	protected final void markDirty() {
		this.dirty = true;
	}

	public final boolean isDirty() {
		return this.dirty;
	}

	public final int getStatus() {
		return this.status;
	}

	public final boolean isStarted() {
		return this.started;
	}

	public final boolean isLoaded() {
		return this.loaded;
	}

	public final void restart() {
		this.started = false;
		this.scrollX = 0;
		this.scrollY = 0;
		// started is false while onReset() runs, so isReady() reports false inside it.
		onReset();
		this.started = true;
	}

	public final void activate() {
		load();
		this.loaded = true;
	}

	public final void stop() {
		this.started = false;
		this.loaded = false;
		this.status = 0;
		this.delay = 0;
		onStop();
	}

	public GameSprite() {
		menuId = 0;
		started = false;
		loaded = false;
		viewWidth = f.h.a;
		viewHeight = f.h.b;
		mapWidth = viewWidth;
		mapHeight = viewHeight;
		status = 0;
		delay = 0;
		dirty = false;
		scrollable = false;
		paused = false;
		visible = false;
	}
}
