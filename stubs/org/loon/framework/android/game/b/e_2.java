// Stand-in for the LGame engine: something that can be released.
package org.loon.framework.android.game.b;

public interface e_2 {
	void b();
}
