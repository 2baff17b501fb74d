/*
 * Sand particle, mostly horizontal: base speed 4 on x, 0.5 on y.
 */
package com.mirorix.block.effect;

// 风沙
public final class SandKernel extends Kernel {
	public SandKernel(int width, int height) {
		super(width, height, "ui/scene/sand", 4f, 0.5f);
	}
}
