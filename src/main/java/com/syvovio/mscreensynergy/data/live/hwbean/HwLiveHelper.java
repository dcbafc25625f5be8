/*
 * Builds a Task that asks the connected TV to start live playback of one channel and returns the
 * controller's result code. The task checks the TV link, then the TV status, then the channel, and
 * throws a ServerException with a localized message at the first check that fails. It then sends
 * the channel to the TV controller as a JSON string.
 */
package com.syvovio.mscreensynergy.data.live.hwbean;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.exception.ServerException;
import com.syvovio.mscreensynergy.tv.TvStatusManager;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.util.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播相关的功能集合点。
 */
public class HwLiveHelper {

    private static final String TAG = "HwLiveHelper";

    public static Task<PlaybackService, Integer> playHwChannel() {
        return new Task<PlaybackService, Integer>() {

            @Override
            public Integer excute(PlaybackService playInfo) throws JSONException {

                FileLogger.info(TAG, "playHwChannel " + playInfo);

                if (!IppManager.getInstance().hasCurrentTv()) {
                    throw new ServerException(CHiQApplication.getInstance().getString(R.string.not_connect_tv));
                }

                if (!TvStatusManager.getInstance().isEnabled()) {
                    throw new ServerException(CHiQApplication.getInstance().getString(R.string.tv_no_support_live));
                }

                // This check runs after the TV checks, so a null channel on a disconnected TV
                // reports the connection message instead. The log line above still prints a null
                // channel through string concatenation.
                if (playInfo == null) {
                    FileLogger.error(TAG, "播放出错 playInfo==null");
                    throw new ServerException(CHiQApplication.getInstance()
                            .getString(R.string.error_fail_to_get_live_channel));
                }

                // A JSONException from put leaves excute and reaches the task's caller.
                JSONObject param = new JSONObject();
                param.put("player", "live.kinslive");
                param.put("name", playInfo.getName());
                param.put("channelID", playInfo.getChannelId());
                param.put("location", playInfo.getLocation());

                int ret = IppManager.getInstance().getTvController().startVodPlayer("play", param.toString());

                FileLogger.info(TAG, "playHwChannel ret=" + ret);

                return ret;

            }
        };

    }

}
