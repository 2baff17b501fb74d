/*
 * Maps an action id to the first handler in a fixed list whose accepts(id) returns true, or to
 * null if none does.
 */
package com.game.engine.ui;

import com.game.sprite.action.ActionHandler;
import com.game.sprite.action.AttackAction;
import com.game.sprite.action.ConditionalAction;
import com.game.sprite.action.CounterAction;
import com.game.sprite.action.LabelAction;
import com.game.sprite.action.ParticleAction;
import com.game.sprite.action.RotateAction;
import com.game.sprite.action.ScrollAction;
import com.game.sprite.action.TextAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HandlerRegistry {
	public static List handlers;

	public static ActionHandler findHandler(int id) {
		ActionHandler handler = null;
		// The list is built lazily on the first lookup and rebuilt if it is ever empty. Order
		// matters: an id accepted by two handlers goes to the earlier one, so ConditionalAction is
		// tried first.
		if ((handlers == null) || (handlers.size() <= 0)) {
			if (handlers == null)
				handlers = new ArrayList();
			handlers.add(new ConditionalAction());
			handlers.add(new AttackAction());
			handlers.add(new TextAction());
			handlers.add(new CounterAction());
			handlers.add(new LabelAction());
			handlers.add(new ScrollAction());
			handlers.add(new ParticleAction());
			handlers.add(new RotateAction());
		}
		Iterator iterator = handlers.iterator();
		while (iterator.hasNext()) {
			handler = (ActionHandler) iterator.next();
			if (handler.accepts(id))
				return handler;
		}
		return null;
	}
}
