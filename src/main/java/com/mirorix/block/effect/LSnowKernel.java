/*
 * Snow particle with base speed 0.5 on x and 1.5 on y.
 */
package com.mirorix.block.effect;

// 雪花
public final class LSnowKernel extends Kernel {
	public LSnowKernel(int width, int height) {
		super(width, height, "ui/scene/snow", 0.5f, 1.5f);
	}
}
