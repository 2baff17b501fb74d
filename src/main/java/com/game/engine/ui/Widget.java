/*
 * A UI node with design-space geometry, state flags, two image keys (text and subText) and an
 * action id that selects its handler from HandlerRegistry. Every constructor gives it a fresh id
 * from a static counter, an empty child list and a random starting animTick. applyScale turns the
 * design rectangle into screenBounds and recurses through the children; getBounds derives the draw
 * or pick rectangle from screenBounds and the behavior offset, plus sway or bounce when animated.
 * update advances animTick, lets the handler act, then updates each child.
 */
package com.game.engine.ui;

import com.game.sprite.action.ActionHandler;
import com.game.sprite.action.Placement;
import com.game.app.util.Config;
import com.game.app.util.MathUtils;
import com.game.app.util.MotionEffects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.g;

public final class Widget {
	public String label = "", tag;
	public g textColor;
	/**
	 * x, y, width and height are in design units; screenBounds holds them after applyScale has
	 * multiplied them by the manager's factors.
	 */
	public float x = 0.0f, y = 0.0f, width = 0.0f, height = 0.0f, margin = 0.0f, scaledMargin = 0.0f, scaleFactor = 1.0f, iconShift = 0.0f;
	public c screenBounds, localBounds;
	public boolean horizontal = true, pressed = false, sticky = true, hidden = false, active = false, locked = false, checked = false, selectable = false, selected = false, toggle = false, marked = false, hovered = false;
	/**
	 * actionId picks the ActionHandler. Constructors without an action set it to -2, while the
	 * text-only constructor leaves it at -1.
	 */
	public int id = 0, animTick = 0, parentId = 0,
			group = -1, col = 0, row = 0, cooldown = 0, actionId = -1, align = 0, order = 0;
	/**
	 * reset() puts mode back to 2, the label setters set it to 10, and setMode also zeroes group.
	 */
	public int mode = 2;
	public Placement behavior;

	/**
	 * Each constructed widget takes the current value and then the counter is incremented, so the
	 * first id is 1 and ids rise in creation order.
	 */
	private static int nextId = 1;
	private String type = "", text = "", subText = "";
	private List children;

	public final void deselect() {
		this.selected = false;
	}

	public final void setMargin(float margin) {
		this.margin = margin;
	}

	/**
	 * Must run before getBounds, which reads screenBounds. For example, x 100 and width 50 with
	 * factorX 1.5 give a left of 150 and a width of 75. The behavior and each child are scaled by
	 * the same factors.
	 */
	public final void applyScale(float factorX, float factorY) {
		screenBounds = new c(this.x * factorX, this.y * factorY, this.width
				* factorX, this.height * factorY);
		scaledMargin = margin * factorX;
		if (this.behavior != null) {
			behavior.applyScale(factorX, factorY);
		}
		Iterator itr = children.iterator();
		while (itr.hasNext()) {
			((Widget) itr.next()).applyScale(factorX, factorY);
		}
	}

	public final void setAlign(int align) {
		this.align = align;
	}

	public final void setCell(int col, int row) {
		this.col = col;
		this.row = row;
	}

	public final void setGroupMode(int group, int mode, boolean horizontal) {
		this.group = group;
		this.mode = mode;
		this.horizontal = horizontal;
	}

	public static String makeKey(String prefix, int index) {
		return new StringBuilder(String.valueOf(prefix)).append("_").append(index).toString();
	}

	public static String makeKeyWithSuffix(String prefix, int index, String suffix) {
		return new StringBuilder(String.valueOf(prefix)).append("_").append(index).append("_")
				.append(suffix).toString();
	}

	public Widget() {
		initDefaults();
		actionId = -2;
	}

	public Widget(float x, float y, float width, float height) {
		init(x, y, width, height, null, null);
		actionId = -2;
	}

	/**
	 * The only constructor that leaves actionId at its field default of -1.
	 */
	public Widget(float x, float y, float width, float height,
			String text) {
		init(x, y, width, height, text, null);
	}

	public Widget(float x, float y, float width, float height,
			String text, int actionId) {
		initActive(x, y, width, height, text, null, actionId);
	}

	/**
	 * Button form: it uses action id 110, sets the type to button and sets selected, so
	 * getBounds(true) applies the sway effect.
	 */
	public Widget(float x, float y, float width, float height,
			String text, String subText) {
		initActive(x, y, width, height, text, subText, 110);
		type = "button";
		selected = true;
	}

	public Widget(float x, float y, float width, float height,
			String text, String subText, int actionId) {
		initActive(x, y, width, height, text, subText, actionId);
	}

	public Widget(String type) {
		initDefaults();
		this.type = type;
		actionId = -2;
	}

	/**
	 * Unlike init, this sets no geometry or text, so text and subText stay empty strings.
	 */
	private void initDefaults() {
		children = new ArrayList();
		localBounds = new c(x, y, width, height);
		id = nextId++;
		animTick = MathUtils.randomBelow(Config.fps);
	}

	private void init(float x, float y, float width, float height,
			String text, String subText) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		children = new ArrayList();
		localBounds = new c(x, y, width, height);
		this.text = text;
		this.subText = subText;
		id = nextId++;
		animTick = MathUtils.randomBelow(Config.fps);
	}

	/**
	 * Shared by every constructor that takes an action id. Only these widgets start active, and
	 * findAt needs active to report a hit.
	 */
	private void initActive(float x, float y, float width, float height,
			String text, String subText, int actionId) {
		init(x, y, width, height, text, subText);
		active = true;
		this.actionId = actionId;
	}

	public final void makeToggle() {
		this.toggle = true;
	}

	public final boolean isReady() {
		return cooldown <= 0;
	}

	public final void setOrder(int order) {
		this.order = order;
	}

	public final void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public final void shiftIcon() {
		this.iconShift = 0.1f;
	}

	/**
	 * parentId records the parent's id. When the root is later passed to WidgetManager.addWidget,
	 * the child is scaled and indexed along with it.
	 */
	public final void addChild(Widget child) {
		child.parentId = this.id;
		this.children.add(child);
	}

	public final void setLabelWithLimit(String label) {
		this.label = label;
		this.mode = 10;
	}

	public final String getInnerKey() {
		return new StringBuilder().append(id).append("_").append("inner").toString();
	}

	public final boolean matchesCell(int col, int row) {
		return this.col == col && this.row == row;
	}

	/**
	 * Builds type_col_suffix: type button, col 2 and suffix on give button_2_on.
	 */
	public final String getKeyFor(String suffix) {
		return new StringBuilder().append(new StringBuilder().append(type)
				.append("_").append(col).toString()).append("_").append(suffix)
				.toString();
	}

	public final String getTag() {
		return this.tag;
	}

	public final float getRight() {
		return this.x + this.width;
	}

	public final float getBottom() {
		return this.y + this.height;
	}

	public final void setCol(int col) {
		this.col = col;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final void advanceAnimTick() {
		this.animTick += 1;
	}

	public final void hideUnlessRow(int row) {
		this.hidden = this.row != row;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final void reset(int frame) {
		setGroupMode(frame, 2, true);
	}

	public final void setSubText(String subText) {
		this.subText = subText;
	}

	public final int getActionId() {
		return this.actionId;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setScaleHalf() {
		this.scaleFactor = 0.5f;
	}

	public final void setMode(int mode) {
		this.group = 0;
		this.mode = mode;
	}

	public final void setGroup(int group) {
		this.group = group;
	}

	public final void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public final List getChildren() {
		return this.children;
	}

	public final void setTextColor(g listener) {
		this.textColor = listener;
	}

	public final String getType() {
		return this.type;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final void makeMomentary() {
		this.sticky = false;
	}

	public final void setTextOnly(String text) {
		this.text = text;
		this.subText = null;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	public final void setBehaviorType(Placement b, String type) {
		this.behavior = b;
		this.type = type;
	}

	public final void setTypeMomentary(String type) {
		this.type = type;
		this.sticky = false;
	}

	public final org.loon.framework.android.game.b.a.c getBoundsRect() {
		return getBounds(true);
	}

	/**
	 * Returns a new rectangle on each call, so screenBounds must already be set by applyScale.
	 * When a behavior is present, its scaleX and scaleY are subtracted from the first two
	 * screenBounds values passed in. When animated, sway applies if selected and bounce if marked;
	 * both act on the same copy, so they can stack.
	 */
	public final org.loon.framework.android.game.b.a.c getBounds(
			boolean animated) {
		org.loon.framework.android.game.b.a.c base = null;
		if (this.behavior == null) {
			base = new c(this.screenBounds.f, this.screenBounds.g,
					this.screenBounds.a, this.screenBounds.b);
		} else {
			base = new c(this.screenBounds.f - this.behavior.scaleX,
					this.screenBounds.g - this.behavior.scaleY,
					this.screenBounds.a, this.screenBounds.b);
		}
		if (this.selected && animated) {
			MotionEffects.applySway(base, this.animTick);
		}
		if (this.marked && animated) {
			MotionEffects.applyBounce(base, this.animTick);
		}
		return base;
	}

	public final void setBehavior(Placement b) {
		this.behavior = b;
	}

	public final org.loon.framework.android.game.b.a.c getClipBounds() {
		return this.behavior == null ? null : this.behavior.getRegion();
	}

	/**
	 * Assigns the other widget's two rectangle objects by reference, so changing one in place
	 * changes both widgets.
	 */
	public final void copyBoundsFrom(Widget other) {
		this.x = other.x;
		this.y = other.y;
		this.width = other.width;
		this.height = other.height;
		this.screenBounds = other.screenBounds;
		this.localBounds = other.localBounds;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setLabelScale(String label, float scale) {
		this.label = label;
		this.mode = 10;
		this.scaleFactor = scale;
	}

	public final String getSubText() {
		return this.subText;
	}

	public final String getText() {
		return this.text;
	}

	/**
	 * Called from WidgetManager.update. The handler is looked up again from actionId on each call,
	 * so a changed actionId takes effect on the next update, and the advanced animTick feeds the
	 * getBounds effects. Children update after their parent, depth first.
	 */
	public final void update(long count, WidgetManager manager) {
		ActionHandler actionHandler = HandlerRegistry.findHandler(this.actionId);
		animTick += 1;
		if (actionHandler != null) {
			actionHandler.update(this, manager);
		}
		Iterator itr = children.iterator();
		while (itr.hasNext()) {
			Widget child = (Widget) itr.next();
			child.update(count, manager);
		}
	}
}
