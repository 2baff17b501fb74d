/*
 * Petal particle with base speed 1.5 on x and 1 on y.
 */
package com.mirorix.block.effect;

// 花瓣
public final class LPetalKernel extends Kernel {
	public LPetalKernel(int width, int height) {
		super(width, height, "ui/scene/petal", 1.5f, 1f);
	}
}
