/*
 * Keeps static caches shared across the program: five layer maps plus image, sprite and text maps,
 * all created in the static initializer. clearAll empties every one of them and resets initialized
 * to false, calling b() on each layer value before removing it.
 */
package com.game.engine.cache;

import java.util.HashMap;
import java.util.Iterator;

import org.loon.framework.android.game.b.b.c.p;

public final class ResourceCache {
	public static HashMap[] layers;
	public static HashMap imageCache;
	public static HashMap spriteCache;
	public static HashMap textCache;
	
	public static boolean initialized;

	static {
		int d = 5;
		layers = new HashMap[d];
		imageCache = new HashMap();
		spriteCache = new HashMap();
		textCache = new HashMap();

		initialized = false;
	}

	public static void clearAll() {
		int d = 5;
		Iterator numberKeyIterator;
		for (int i = 0; i < d; i++) {
			// Only the array is allocated here, so a layer slot stays null until filled elsewhere
			// and is skipped.
			if (layers[i] == null) {
				continue;
			}
			// each texture of the layer is released before the layer is cleared
			numberKeyIterator = layers[i].keySet().iterator();
			while (numberKeyIterator.hasNext()) {
				String key = (String) numberKeyIterator.next();
				((p) layers[i].get(key)).b();
				numberKeyIterator.remove();
			}
			layers[i].clear();
		}
		imageCache.clear();
		spriteCache.clear();
		textCache.clear();
		initialized = false;
	}
}
