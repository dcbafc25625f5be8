/*
 * Serializable settings for one remote camera target: its address, control and video UDP ports,
 * image and compression formats, and frame size.
 */
package com.syvovio.mscreensynergy.virtualcamera;

import java.io.Serializable;

public class CameraInfo implements Serializable {
    public String ip = "";
    public int port = 39427;
    public int videoPort = 30011;
    public String imageFormat = "jpg";
    public String compressFormat = "zip";
    public int width = 640;
    public int height = 480;
}
