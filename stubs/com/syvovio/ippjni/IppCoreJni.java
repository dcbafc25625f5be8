// Stand-in for the app's native IPP core (JNI library not available): every call fails or returns 0.
package com.syvovio.ippjni;

public class IppCoreJni {
    public static boolean fnSetDmrURI(int deviceId, String uri) {
        return false;
    }

    public static boolean fnSetDmrPICURI(int deviceId, String uri, byte[] data, int direct) {
        return false;
    }

    public static boolean fnSetDmrState(int deviceId, int state) {
        return false;
    }

    public static boolean fnSetDmrTime(int deviceId, int time) {
        return false;
    }

    public static int fnGetDmrDuration(int deviceId) {
        return 0;
    }

    public static int fnGetDmrTime(int deviceId) {
        return 0;
    }

    public static boolean fnDmrZoomInOut(int deviceId, int value) {
        return false;
    }

    public static boolean fnDmrHorizontaltranslation(int deviceId, int value) {
        return false;
    }

    public static boolean fnDmrVerticaltranslation(int deviceId, int value) {
        return false;
    }
}
