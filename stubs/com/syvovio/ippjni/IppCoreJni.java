// Stand-in for the app's native IPP core (JNI library not available). Its renderer (DMR) calls reach
// the renderer, the TV the older screens connected (LANTvControl), over the current TV link: a file
// to play is the TV's play-media-file command (8257, in the form the projection tab sends), a stop
// its stop (8258); pause, play on and seek are its play status and seek (8233, 8234), and the times
// what it answers about what it plays (8249). A file the TV takes is reported, as the core's events
// did, to the screen that pushed it: the network drives' play bar, the pictures or the local play bar;
// so are play, pause and stop sent, and, once a second while a pushed song or video plays, its time and
// length. A pushed song's or video's play bar gets the TV's play state too: prepare when the TV takes
// the file, then, as the TV tells it (8249) after each command and once a second, play, pause and stop
// (the end of the file too). The picture moves (zoom, pan) fail.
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
    /**
     * Of the song or video pushed last: its token (the local bar's ?token=), whether it is a video,
     * and the TV's state last passed on to its bar (0 stop, 3 prepare, 4 play, 5 pause).
     */
    private static int token;
    private static boolean video;
    private static int told;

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
        Matcher found = Pattern.compile("[?&]token=(\\d+)").matcher(uri);
        synchronized (IppCoreJni.class) {
            token = found.find() ? Integer.parseInt(found.group(1)) : -1;
            video = fileType == 2;
            told = 0;
            clock = fileType == 0 || pusher == null ? null : clock(deviceId, pusher, token);
            pass(clock, 3);
        }
        return true;
    }

    /** The state of the TV's player (8249): 4 playing (102), 5 paused (100), else 0 stopped. */
    private static int state(IPPVideoPlayerStatus now) {
        return now.playerStatus == 102 ? 4 : now.playerStatus == 100 ? 5 : 0;
    }

    /**
     * Passes a state of the pushed song or video that the clock follows to its bar, when it changed:
     * the local bar takes MUSIC_ and VIDEO_ states (100-109) with the token in arg1, the network
     * drive's SEND_MOBIL_STATUS_ ones (100-105) with the media type (407 song, 403 video) in obj.
     */
    private static synchronized void pass(Thread from, int state) {
        if (from == null || from != clock || state == told) {
            return;
        }
        told = state;
        int what = 100 + state + (!video || pusher == CifsPlayCtrlBar.mHandler ? 0 : state == 0 ? 6 : 4);
        pusher.sendMessage(Message.obtain(pusher, what, token, 0, video ? "403" : "407"));
    }

    /**
     * Until the next push or stop, or while the TV plays it: the TV's state once a second and, while
     * it plays, the position the TV tells (8249) and its length (the local bar keeps its own where
     * the TV knows none; the network drive's shows 0). The local bar takes them with the push's token
     * (its addresses carry ?token=). When the TV stops it by itself (at its end), the network
     * drive's bar is also told the TV stopped.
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
                        if (clock != this || now == null) {
                            return;
                        }
                        int state = state(now);
                        pass(this, state);
                        if (state == 0) {
                            if (!local) {
                                tell(screen, CifsPlayCtrlBar.EVENT_DMR_IPP_TV_STOP);
                            }
                            return;
                        }
                        if (state == 5) {
                            continue;
                        }
                        if (local) {
                            if (now.duration > 0) {
                                LocalMediaPlayCtrlBar.mTotalTime = now.duration;
                                screen.sendMessage(Message.obtain(screen, LocalMediaPlayCtrlBar.EVENT_TOTAL_TIME, token, 0));
                            }
                            LocalMediaPlayCtrlBar.mPlayTime = now.currentPosition;
                            screen.sendMessage(Message.obtain(screen, LocalMediaPlayCtrlBar.EVENT_PLAY_TIME, token, 0));
                        } else {
                            screen.sendMessage(Message.obtain(screen, CifsPlayCtrlBar.EVENT_IPP_DMR_TOTAL_TIME, Math.max(0, now.duration)));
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
        IPPVideoPlayerStatus now = sent ? tv.getVodPlayerStatus() : null;
        if (now != null) {
            pass(clock, state(now));
        }
        if (sent && state == 3) {
            clock = null;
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
