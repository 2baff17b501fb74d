/*
 * Mutable holder pairing a name with a position and size, stored unchecked in public fields.
 */
package com.game.app.util;

public final class PackEntry {
    public String name;
    public int position;
    public int size;

    public PackEntry(String name, int position, int size) {
        this.name = name;
        this.position = position;
        this.size = size;
    }
}
