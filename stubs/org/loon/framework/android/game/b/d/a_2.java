// Stand-in for the LGame engine: the resources, read from the app's assets.
package org.loon.framework.android.game.b.d;

import java.io.IOException;
import java.io.InputStream;

import org.loon.framework.android.game.b.f;

public class a_2 {
	public static InputStream a(String path) throws IOException {
		return f.h().getAssets().open(path.startsWith("assets/") ? path.substring(7) : path);
	}
}
