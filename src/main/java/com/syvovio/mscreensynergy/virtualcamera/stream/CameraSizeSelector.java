package com.syvovio.mscreensynergy.virtualcamera.stream;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the smallest camera size at least as wide as asked, or the widest one there is.
 */
public class CameraSizeSelector {
    private static CameraSizeSelector instance;

    public static synchronized CameraSizeSelector getInstance() {
        if (instance == null) {
            instance = new CameraSizeSelector();
        }
        return instance;
    }

    public Camera.Size getPictureSize(List<Camera.Size> sizes, int minWidth) {
        return select(sizes, minWidth);
    }

    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int minWidth) {
        return select(sizes, minWidth);
    }

    private Camera.Size select(List<Camera.Size> sizes, int minWidth) {
        Camera.Size best = null;
        Camera.Size widest = null;
        for (Camera.Size size : sizes) {
            if (size.width >= minWidth && (best == null || size.width < best.width)) {
                best = size;
            }
            if (widest == null || size.width > widest.width) {
                widest = size;
            }
        }
        return best != null ? best : widest;
    }
}
