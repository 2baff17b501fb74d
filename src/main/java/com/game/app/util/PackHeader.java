/*
 * Holds a pack's index: its entries keyed by name, its total size and the offset where entry data
 * begins.
 */
package com.game.app.util;

import java.util.HashMap;

public final class PackHeader {
    public int totalSize = 0;
    public int dataOffset = 0;
    public HashMap entries = new HashMap();
}
