/*
 * Meteor particle: base speed -3 on x, so x decreases, and 3 on y.
 */
package com.mirorix.block.effect;

// 流星
public final class MeteorKernel extends Kernel {
	public MeteorKernel(int width, int height) {
		super(width, height, "ui/scene/meteor", -3f, 3f);
	}
}
