/*
 * Global mutable settings; screen size is copied from framework fields once, when this class
 * initializes.
 */
package com.game.app.util;

public final class Config
{

    public Config()
    {
    }

    public static boolean debugMode = false;
    public static int screenWidth = org.loon.framework.android.game.b.f.h.a;
    public static int screenHeight = org.loon.framework.android.game.b.f.h.b;
    public static int fps = 50;
    public static int quality = 3;

}
