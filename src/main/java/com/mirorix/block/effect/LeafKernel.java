/*
 * Leaf particle with equal base speed 1 on both axes.
 */
package com.mirorix.block.effect;

// 树叶
public final class LeafKernel extends Kernel {
	public LeafKernel(int width, int height) {
		super(width, height, "ui/scene/leaf", 1f, 1f);
	}
}
