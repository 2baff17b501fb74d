/*
 * Holds a fixed label width and a mutable static score that starts at 100.
 */
package com.mirorix.block;

// GameConstants 类，存储游戏中的常量
public final class GameConstants {
    public static final int LABEL_WIDTH = 6;
    public static int score = 100;
}
