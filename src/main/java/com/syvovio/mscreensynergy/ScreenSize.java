/*
 * Holds the screen size in pixels as static fields. Both stay 0 until set, and CHiQApplication
 * checks for 0 before measuring.
 */
package com.syvovio.mscreensynergy;

public class ScreenSize {
    private static int width;
    private static int height;

    public static int getWidth() {
        return width;
    }

    public static void setWidth(int width) {
        ScreenSize.width = width;
    }

    public static int getHeight() {
        return height;
    }

    public static void setHeight(int height) {
        ScreenSize.height = height;
    }
}
