/*
 * Owns a list of top-level widgets scaled from a design size to the view size read from f.h, plus
 * a map that groups widgets by type string and also stores params under a param_ prefix. The
 * static images table caches loaded textures by key: loadImage and ensureLoaded fill it on demand,
 * and clearImages empties it. update and draw walk the widgets depth first unless paused, and pick
 * finds the widget at a point, changing its pressed state.
 */
package com.game.engine.ui;

import com.game.sprite.action.ActionHandler;
import com.game.sprite.action.LabelAction;
import com.game.app.util.LogUtil;
import com.game.app.util.MathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;
import org.loon.framework.android.game.b.f;

public final class WidgetManager {
	public static Hashtable<String, p> images = new Hashtable<String, p>();
	public static HashMap imageKeys = new HashMap();
	private static int imageKeyId;

	/**
	 * Returns null for an empty key. Otherwise it loads the texture into images if it is absent;
	 * when j() is true on the cached entry, the entry is dropped and null is returned, so the next
	 * call loads it again.
	 */
	public static p loadImage(String key) {
		if (MathUtils.isEmpty(key))
			return null;
		ensureLoaded(key);
		p img = null;
		if (MathUtils.isEmpty(key))
			return img;
		img = images.get(key);
		if (img != null && img.j()) {
			images.remove(key);
			img = null;
		}
		if (img == null)
			LogUtil.logDebug("img is null=" + key);
		imageKeys.put(key, Integer.valueOf(imageKeyId));
		return img;
	}

	private Widget focused;
	private int designWidth, designHeight;
	protected int viewWidth, viewHeight;
	private List widgets;
	private HashMap widgetsByKey;

	private float scaleX, scaleY;
	private boolean paused;

	/**
	 * The scale factors are view size over design size: a design width of 480 on an 800-wide view
	 * gives a scaleX of about 1.667.
	 */
	public WidgetManager(int w, int h) {
		this.designWidth = 0;
		this.designHeight = 0;
		this.viewWidth = f.h.a;
		this.viewHeight = f.h.b;
		this.scaleX = 1.0f;
		this.scaleY = 1.0f;
		this.paused = false;
		this.designWidth = w;
		this.designHeight = h;
		this.widgets = new ArrayList();
		this.widgetsByKey = new HashMap();
		this.scaleX = (float) viewWidth / this.designWidth;
		this.scaleY = (float) viewHeight / this.designHeight;
	}

	/**
	 * Tries top-level widgets in list order, returns the first non-null result of findAt and also
	 * keeps it in focused. findAt may toggle or press the widget it returns.
	 */
	public final Widget pick(int px, int py) {
		this.focused = null;
		Iterator itr = widgets.iterator();
		while (itr.hasNext()) {
			Widget w = (Widget) itr.next();
			this.focused = findAt(px, py, w);
			if (this.focused != null)
				break;
		}
		return this.focused;
	}

	public final void update(long count) {
		if (paused)
			return;
		for (int i = 0; i < widgets.size(); i++) {
			Widget w = (Widget) widgets.get(i);
			w.update(count, this);
		}

	}

	/**
	 * A node matches when r.b(px, py) is true on its unanimated bounds and it is active and
	 * unlocked; a hidden node skips its whole subtree. Children are checked in order afterwards,
	 * and a matching child replaces the node, so the deepest match in the earliest branch wins.
	 * Only the node that is itself the result changes state: a toggle flips pressed, any other
	 * sets pressed, and a non-sticky one also gets cooldown 3.
	 */
	private Widget findAt(int px, int py, Widget wt) {
		if (paused)
			return null;
		Widget found = null;
		if (wt.hidden) {
			return null;
		}
		org.loon.framework.android.game.b.a.c r = wt.getBounds(false);
		if (r.b(px, py) && wt.active && !wt.locked && !wt.hidden)
			found = wt;
		List children = wt.getChildren();
		Widget hit = null;
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			Widget child = (Widget) iterator.next();
			hit = findAt(px, py, child);
			if (hit != null) {
				found = hit;
				break;
			}
		}

		if (found == wt && found.active && !found.locked) {
			if (found.toggle)
				found.pressed = !found.pressed;
			else {
				if (!found.sticky)
					found.cooldown = 3;
				found.pressed = true;
			}
		}
		return found;
	}

	/**
	 * Scales the widget tree by this manager's factors before storing it, then indexes it and all
	 * its descendants by type.
	 */
	public final void addWidget(Widget w) {
		w.applyScale(this.scaleX, this.scaleY);
		this.widgets.add(w);
		indexWidget(w);
	}

	/**
	 * Sets pressed on every widget of the type, true only for the one whose id matches, so it acts
	 * as a single choice.
	 */
	public final void selectWhereId(String key, int widgetId) {
		List itrList = getWidgets(key);
		if (itrList != null) {
			Widget iw = null;
			for (Iterator iterator = itrList.iterator(); iterator.hasNext(); iw
					.setPressed(iw.id == widgetId))
				iw = (Widget) iterator.next();

		}
	}

	private static String paramKey(String id) {
		return "param_" + id;
	}

	public final void putParam(String id, Object param) {
		this.widgetsByKey.put(paramKey(id), param);
	}

	public final void setWidgetsText(String key, String text) {
		List itrList = getWidgets(key);
		if (itrList != null) {
			Widget iw = null;
			for (Iterator iterator = itrList.iterator(); iterator.hasNext(); iw
					.setTextOnly(text))
				iw = (Widget) iterator.next();

		}
	}

	/**
	 * Only widgets in column 0 are changed; the others keep their pressed state.
	 */
	public final void setEnabled(String key, boolean en) {
		List itrList = getWidgets(key);
		if (itrList != null) {
			Widget iw = null;
			for (Iterator iterator = itrList.iterator(); iterator.hasNext();) {
				iw = (Widget) iterator.next();
				if (iw.col == 0)
					iw.setPressed(en);
			}

		}
	}

	public final void hideUnlessIn(String key, int[] rows) {
		List itrList = getWidgets(key);
		if (itrList != null) {
			Widget iw = null;
			for (Iterator iterator = itrList.iterator(); iterator.hasNext(); iw
					.setHidden(!MathUtils.containsValue(rows, iw.row)))
				iw = (Widget) iterator.next();

		}
	}

	public final void scaleRect(org.loon.framework.android.game.b.a.c r) {
		r.d(r.i() * this.scaleX);
		r.c(r.h() * this.scaleY);
	}

	/**
	 * Exceptions thrown while drawing are caught and printed, so a failing widget ends that draw
	 * pass without reaching the caller.
	 */
	public final void draw(h g) {
		if (paused)
			return;
		try {
			for (int i = 0; i < widgets.size(); i++) {
				Widget w = (Widget) widgets.get(i);
				if (w.hidden && w.isReady())
					continue;
				drawWidget(g, w);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final boolean isPaused() {
		return paused;
	}

	/**
	 * Returns a new, empty manager with the same design size; widgets, params and the paused flag
	 * are not carried over.
	 */
	public final WidgetManager copy() {
		return new WidgetManager(designWidth, designHeight);
	}

	public final void releaseAll(String key) {
		List itrList = getWidgets(key);
		if (itrList != null) {
			Widget iw = null;
			for (Iterator iterator = itrList.iterator(); iterator.hasNext(); iw.pressed = false)
				iw = (Widget) iterator.next();

		}
	}

	public final void selectByCol(String key, int col) {
		List itrList = getWidgets(key);
		if (itrList != null) {
			Widget iw = null;
			for (Iterator iterator = itrList.iterator(); iterator.hasNext(); iw
					.setPressed(iw.col == col))
				iw = (Widget) iterator.next();

		}
	}

	public final void setLabelOf(String key, String label) {
		Widget w = firstWithKey(key);
		if (w != null)
			w.setLabel(label);
	}

	public final void setHiddenOf(String key, boolean hidden) {
		List itrList = getWidgets(key);
		if (itrList != null) {
			Widget iw = null;
			for (Iterator iterator = itrList.iterator(); iterator.hasNext(); iw
					.setHidden(hidden))
				iw = (Widget) iterator.next();

		}
	}

	public final int getDesignWidth() {
		return designWidth;
	}

	public final void setOrderOf(String key, int order) {
		List itrList = getWidgets(key);
		if (itrList != null) {
			Widget iw = null;
			for (Iterator iterator = itrList.iterator(); iterator.hasNext(); iw
					.setOrder(order))
				iw = (Widget) iterator.next();

		}
	}

	/**
	 * Loads the texture for the new key before storing it, so the next draw finds it already
	 * cached.
	 */
	public final void setTextOf(String key, String text) {
		Widget w = firstWithKey(key);
		if (w != null) {
			ensureLoaded(text);
			w.setText(text);
		}
	}

	public final void setHiddenCol1(String key, boolean hidden) {
		List itrList = getWidgets(key);
		if (itrList != null) {
			Widget iw = null;
			for (Iterator iterator = itrList.iterator(); iterator.hasNext();) {
				iw = (Widget) iterator.next();
				if (iw.col == 1)
					iw.setHidden(hidden);
			}

		}
	}

	public final boolean isHidden(String key) {
		Widget w = firstWithKey(key);
		return w == null ? false : w.hidden;
	}

	public final int getDesignHeight() {
		return designHeight;
	}

	public final List getWidgets(String key) {
		return (List) widgetsByKey.get(key);
	}

	public final void setIndexOf(String key, int index) {
		Widget w = firstWithKey(key);
		if (w != null)
			w.setGroup(index);
	}

	public final Object getParam(String id) {
		return widgetsByKey.get(paramKey(id));
	}

	public final void preloadAll() {
		for (int i = 0; i < widgets.size(); i++) {
			Widget w = (Widget) widgets.get(i);
			if (w != null)
				preloadImages(w);
		}
	}

	public final void setModeOf(String key, int mode) {
		Widget w = firstWithKey(key);
		if (w != null)
			w.setMode(mode);
	}

	/**
	 * Returns 0 when the param is absent; otherwise it parses the stored object's toString().
	 */
	public final int getIntParam(String id) {
		String pk = paramKey(id);
		if (!widgetsByKey.containsKey(pk))
			return 0;
		return MathUtils.parseIntSafe(widgetsByKey.get(pk).toString());
	}

	public final void clearAll() {
		this.widgets.removeAll(this.widgets);
		this.widgetsByKey.clear();
	}

	public final void setHiddenByValue(String key, int type) {
		List itrList = getWidgets(key);
		if (itrList != null) {
			Widget iw = null;
			for (Iterator iterator = itrList.iterator(); iterator.hasNext(); iw
					.hideUnlessRow(type))
				iw = (Widget) iterator.next();

		}
	}

	/**
	 * Loads both image keys, then renders through the handler only if an image was found, a tag is
	 * set, or LabelAction accepts the action id. Children are drawn after their parent, and hidden
	 * ones are skipped along with their subtrees.
	 */
	private void drawWidget(h g, Widget w) {
		int actionId = w.getActionId();
		String text = w.getText();
		String subText = w.getSubText();
		p main = loadImage(text);
		p sub = loadImage(subText);
		LogUtil.setTag("ID:" + w.id + " ");
		if ((main != null) || (sub != null) || !MathUtils.isEmpty(w.getTag())
				|| new LabelAction().accepts(w.actionId)) {
			ActionHandler ah = HandlerRegistry.findHandler(actionId);
			if (ah != null) {
				ah.render(g, actionId, w, main, sub, this);
			}
		}

		List children = w.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Widget cc = (Widget) children.get(i);
			if (!cc.hidden) {
				drawWidget(g, cc);
			}

		}

	}

	private void preloadImages(Widget w) {
		ensureLoaded(w.getText());
		ensureLoaded(w.getSubText());

		List children = w.getChildren();
		if (children != null) {
			for (Iterator iterator = children.iterator(); iterator.hasNext();) {
				Widget cc = (Widget) iterator.next();
				preloadImages(cc);
			}

		}
	}

	/**
	 * Adds the widget to the list under its type and creates that list on first use; a widget with
	 * an empty type is not grouped, but its children still are. The map also gets an entry under
	 * the widget's Integer id.
	 */
	private void indexWidget(Widget w) {
		String type = w.getType();
		if (!type.equalsIgnoreCase("")) {
			List existing = null;
			if (widgetsByKey.containsKey(type))
				existing = (List) widgetsByKey.get(type);
			widgetsByKey.put(w.id, w);

			if (existing == null)
				existing = new ArrayList();
			existing.add(w);
			widgetsByKey.put(type, existing);
		}
		List cl = w.getChildren();
		if (cl != null) {
			for (int i = 0; i < cl.size(); i++) {
				Widget c = (Widget) cl.get(i);
				indexWidget(c);
			}

		}

	}

	/**
	 * Calls m() on each cached image before removing it, then replaces the table with a new empty
	 * one.
	 */
	public static void clearImages() {
		if (images != null) {
			String[] keys = MathUtils.keysToStringArray(images);
			for (int i = 0; i < keys.length; i++) {
				p img = images.get(keys[i]);
				img.m();
				images.remove(keys[i]);
			}

			images.clear();
		}
		images = null;
		images = new Hashtable();
	}

	/**
	 * Skips empty keys and keys already cached. A failed load is only logged, so the key stays
	 * absent and is retried on the next call.
	 */
	private static void ensureLoaded(String key) {
		if (!MathUtils.isEmpty(key) && !images.containsKey(key)) {
			p img = MathUtils.loadTexture(key);
			if (img != null) {
				images.put(key, img);
			} else
				LogUtil.logDebug("initRes error " + key);
		}
	}

	private Widget firstWithKey(String key) {
		List wl = getWidgets(key);
		return wl == null || wl.size() <= 0 ? null : (Widget) wl.get(0);
	}
}
