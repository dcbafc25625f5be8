// Stand-in for the app's native IPP core (JNI library not available). Its renderer (DMR) calls reach
// the renderer, the TV the older screens connected (LANTvControl), over the current TV link: a file
// to play is the TV's play-media-file command (8257, in the form the projection tab sends), a stop
// its stop (8258); pause, play on and seek are its play status and seek (8233, 8234), and the times
// what it answers about what it plays (8249). A file the TV takes is reported, as the core's events
// did, to the screen that pushed it: the network drives' play bar, the pictures or the local play bar;
// so are play, pause and stop sent, and, once a second while a pushed song or video plays, its time.
// The picture moves (zoom, pan) fail.
package com.syvovio.ippjni;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IppCoreJni {
    /** The play bar that pushed what plays (null for a picture of my media), and the clock that tells it the time. */
    private static Handler pusher;
    private static volatile Thread clock;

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
        pusher = null;
        if (CifsPlayCtrlBar.getCurrentShowState() != CifsPlayCtrlBar.CifsPlayCtrlbarState.CLOSE) {
            tell(pusher = CifsPlayCtrlBar.mHandler, CifsPlayCtrlBar.EVENT_DMR_IPP_ADDR_SUCCESS);
        } else if (fileType == 0) {
            tell(ImageFragment.mHandler, ImageFragment.EVENT_DMR_IPP_IMAGE_ADDR_SUCCESS);
        } else if (!LocalMediaPlayCtrlBar.isClosed()) {
            tell(pusher = LocalMediaPlayCtrlBar.mHandler, LocalMediaPlayCtrlBar.EVENT_DMR_IPP_ADDR_SUCCESS);
        }
        Matcher token = Pattern.compile("[?&]token=(\\d+)").matcher(uri);
        clock = fileType == 0 || pusher == null ? null : clock(deviceId, pusher, token.find() ? Integer.parseInt(token.group(1)) : -1);
        return true;
    }

    /**
     * Until the next push or stop, or while the TV plays it: the position the TV tells (8249) once a
     * second, and its length where the TV knows one (else the bar keeps its own). The local bar
     * takes them with the push's token (its addresses carry ?token=).
     */
    private static Thread clock(final int deviceId, final Handler screen, final int token) {
        Thread thread = new Thread("IppCoreJni clock") {
            @Override
            public void run() {
                boolean local = screen != CifsPlayCtrlBar.mHandler;
                try {
                    while (true) {
                        Thread.sleep(1000);
                        IppTelevision tv = tv(deviceId);
                        IPPVideoPlayerStatus now = tv == null ? null : tv.getVodPlayerStatus();
                        if (clock != this || now == null || now.playerStatus == 101) {
                            return;
                        }
                        if (local) {
                            if (now.duration > 0) {
                                LocalMediaPlayCtrlBar.mTotalTime = now.duration;
                                screen.sendMessage(Message.obtain(screen, LocalMediaPlayCtrlBar.EVENT_TOTAL_TIME, token, 0));
                            }
                            LocalMediaPlayCtrlBar.mPlayTime = now.currentPosition;
                            screen.sendMessage(Message.obtain(screen, LocalMediaPlayCtrlBar.EVENT_PLAY_TIME, token, 0));
                        } else {
                            if (now.duration > 0) {
                                screen.sendMessage(Message.obtain(screen, CifsPlayCtrlBar.EVENT_IPP_DMR_TOTAL_TIME, now.duration));
                            }
                            screen.sendMessage(Message.obtain(screen, CifsPlayCtrlBar.EVENT_DMR_PLAY_TIME_UPDATE, now.currentPosition));
                        }
                    }
                } catch (InterruptedException e) {
                    // ends
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
        return thread;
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
        boolean sent;
        if (state == 3) {
            sent = IppManager.getInstance().getTvController().stopPlayMediaFile("{}") == 0;
            if (sent) {
                clock = null;
            }
        } else {
            IPPVideoPlayerStatus now = tv.getVodPlayerStatus();
            boolean pause = state == 2 && now != null && now.playerStatus == 102;
            sent = tv.setVodPlayerStatus(pause ? 1 : 2) == 1;
        }
        if (sent && pusher != null) {
            // each bar's events play, pause and stop sent follow one another
            int played = pusher == CifsPlayCtrlBar.mHandler ? CifsPlayCtrlBar.EVENT_DMR_IPP_PLAY_SEND_SUCCESS : LocalMediaPlayCtrlBar.EVENT_DMR_IPP_PLAY_SEND_SUCCESS;
            tell(pusher, played + state - 1);
        }
        return sent;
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
