// Stand-in for the LGame engine: graphics helpers.
package org.loon.framework.android.game.d;

import android.graphics.BitmapFactory;

import org.loon.framework.android.game.b.b.g;

public class c {
	/** an image of the decoded size, or null when the bytes are no image */
	public static g a(byte[] data) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		return o.outWidth <= 0 ? null : new g(o.outWidth, o.outHeight, true);
	}
}
