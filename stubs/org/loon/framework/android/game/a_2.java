// Stand-in for the LGame engine: the screen mode.
package org.loon.framework.android.game;

public enum a_2 {
	Fill
}
