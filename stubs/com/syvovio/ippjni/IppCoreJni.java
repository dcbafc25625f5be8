// Stand-in for the app's native IPP core (JNI library not available). Its renderer (DMR) calls reach
// the renderer, the TV the older screens connected (LANTvControl), over the current TV link: a file
// to play is the TV's play-media-file command (8257, in the form the projection tab sends), a stop
// its stop (8258); pause, play on and seek are its play status and seek (8233, 8234), and the times
// what it answers about what it plays (8249). A file the TV takes is reported, as the core's events
// did, to the screen that pushed it: the network drives' play bar, the pictures or the local play bar.
// The picture moves (zoom, pan) fail.
package com.syvovio.ippjni;

import android.os.Build;
import android.os.Handler;

import com.syvovio.ippmodel.IPPVideoPlayerStatus;
import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.cifs.CifsFileExplorerActivity;
import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.cifs.CifsPlayManager;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.localmedia.ImageFragment;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class IppCoreJni {
    /** The connected TV when it is the renderer named and the link's current TV, else null. */
    private static IppTelevision tv(int deviceId) {
        IppTelevision tv = LANTvControl.getConnectDevice();
        return tv != null && tv.getDeviceID() == deviceId && IppManager.getInstance().isCurrentTv(tv.getTvInfo()) ? tv : null;
    }

    /** fileType as the projection tab sends it: 0 picture, 1 song, 2 video. */
    private static boolean play(int deviceId, String uri, int fileType) {
        if (tv(deviceId) == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject().put("filePath", uri).put("fileType", fileType)
                    .put("mac", AppConfig.getProjectionUuid()).put("phoneModel", Build.MODEL);
            if (IppManager.getInstance().getTvController().startPlayMediaFile(json.toString()) != 5) {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
        if (CifsPlayCtrlBar.getCurrentShowState() != CifsPlayCtrlBar.CifsPlayCtrlbarState.CLOSE) {
            tell(CifsPlayCtrlBar.mHandler, CifsPlayCtrlBar.EVENT_DMR_IPP_ADDR_SUCCESS);
        } else if (fileType == 0) {
            tell(ImageFragment.mHandler, ImageFragment.EVENT_DMR_IPP_IMAGE_ADDR_SUCCESS);
        } else if (!LocalMediaPlayCtrlBar.isClosed()) {
            tell(LocalMediaPlayCtrlBar.mHandler, LocalMediaPlayCtrlBar.EVENT_DMR_IPP_ADDR_SUCCESS);
        }
        return true;
    }

    private static void tell(Handler screen, int event) {
        if (screen != null) {
            screen.sendEmptyMessage(event);
        }
    }

    public static boolean fnSetDmrURI(int deviceId, String uri) {
        File file = new File(uri.replaceFirst("\\?.*", ""));
        return play(deviceId, uri, CifsPlayManager.checkMediaFileType(file) == CifsFileExplorerActivity.MediaType.MUSIC ? 1 : 2);
    }

    /** direct 100 and 200: the pictures before and after the one shown, which the TV only keeps ready. */
    public static boolean fnSetDmrPICURI(int deviceId, String uri, byte[] data, int direct) {
        return direct == 100 || direct == 200 ? tv(deviceId) != null : play(deviceId, uri, 0);
    }

    /** 1 plays on, 2 pauses (or plays on what is paused: the play bars' pause key does both), 3 stops. */
    public static boolean fnSetDmrState(int deviceId, int state) {
        IppTelevision tv = tv(deviceId);
        if (tv == null) {
            return false;
        }
        if (state == 3) {
            return IppManager.getInstance().getTvController().stopPlayMediaFile("{}") == 0;
        }
        IPPVideoPlayerStatus now = tv.getVodPlayerStatus();
        boolean pause = state == 2 && now != null && now.playerStatus == 102;
        return tv.setVodPlayerStatus(pause ? 1 : 2) == 1;
    }

    public static boolean fnSetDmrTime(int deviceId, int time) {
        IppTelevision tv = tv(deviceId);
        return tv != null && tv.setVodFastForwardPlay(time) == 0;
    }

    public static int fnGetDmrDuration(int deviceId) {
        IppTelevision tv = tv(deviceId);
        IPPVideoPlayerStatus now = tv == null ? null : tv.getVodPlayerStatus();
        return now == null ? 0 : now.duration;
    }

    public static int fnGetDmrTime(int deviceId) {
        IppTelevision tv = tv(deviceId);
        IPPVideoPlayerStatus now = tv == null ? null : tv.getVodPlayerStatus();
        return now == null ? 0 : now.currentPosition;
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
