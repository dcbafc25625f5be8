/*
 * Pushes a phone media file or path to the current TV in the background and reacts to the TV's
 * result code on the main thread. PushMediaTask is an AsyncTask: onPreExecute fires the
 * PlayCallback start, doInBackground runs playMedia, and onPostExecute runs handleResult, which
 * fires finish and the optional ResultListener before acting on the code. Type "3" goes through
 * the TV's playMusic call; every other type is served from the local media HTTP server and sent as
 * a JSON description. handleResult shows a toast, opens a screen, reports a statistic, or does
 * nothing, depending on the result and media type.
 */
package com.syvovio.mscreensynergy.data.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.server.MediaHttpServerManager;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.StatisticsReporter;
import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.ui.app.AppDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPusher {

    public interface ResultListener {
        void onResult(int result);
    }

    public interface PlayCallback {
        void onStart();
        void onFinish();
    }

    /**
     * execute must be given the media type first and the file path second; these are stored in
     * fields because handleResult reads mediaType later.
     */
    public static class PushMediaTask extends AsyncTask<String, String, Integer> {
        String filePath = null;
        String mediaType = null;

        private long startTime = 0L;
        Context context;
        PlayCallback callback;
        ResultListener listener;
        public PushMediaTask(Context context, PlayCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        private int pushFileToTv(String filePath, String fileType) {
            String ip = CommonUtil.getLocalIp(context);
            // The local server is (re)started when the phone's IP differs from the server's
            // recorded host or the server is down; a null IP with a live server leaves it
            // untouched.
            if ((ip != null && !ip.equals(MediaHttpServerManager.getInstance().getHostAddress())) ||
                     !MediaHttpServerManager.getInstance().isServerAlive()) {
                MediaHttpServerManager.getInstance().setHostAddress(ip);
                MediaHttpServerManager.getInstance().startServer();
            }

            // The TV fetches the file through this URL built from the phone IP and server port.
            String filePathUrl = CommonUtil.buildUrl(filePath, ip, MediaHttpServerManager.getInstance().getPort());
            FileLogger.debug("MusicUtil", "pushFileToTv file url is  : " + filePathUrl + " type is " + fileType);
            // 构造格式,传给tv,播放

            int type = -1;

            if (fileType != null) {
                // The media type string must be numeric, since a non-numeric value throws
                // NumberFormatException out of the background task; a null type is sent as -1.
                type = Integer.parseInt(fileType);
            }

            JSONObject json = new JSONObject();
            try {
                json.put("filePath", filePathUrl);
                json.put("fileType", type);
                json.put("mac", AppConfig.getProjectionUuid());
                json.put("phoneModel", android.os.Build.MODEL);
            } catch (JSONException e) {
                // A JSON failure is only logged, and whatever fields were already put are still
                // sent.
                e.printStackTrace();
            }

            //要播放的本地文件或者网络媒体的url
            int transformResult = IppManager.getInstance().getTvController().startPlayMediaFile(json.toString());
            FileLogger.debug("MusicUtil", "pushFileToTv file info is  : " + json.toString() + ",result:" + transformResult);
            return transformResult;
        }

        protected Integer playMedia(String... params) {
            // Codes produced here: -1 no TV connected, -2 no file or type given, -3 the default
            // when nothing else sets a result.
            Integer transformResult = Integer.valueOf(-3); // 投屏失败

            Log.d("MusicUtil", "doInBackground()");
            if (params != null) {
                mediaType = params[0];
                filePath = params[1];
            }

            if (!IppManager.getInstance().hasCurrentTv()) {
                return Integer.valueOf(-1); //没有投屏设备
            }

            if (filePath != null && mediaType != null) {
                startTime = SystemClock.elapsedRealtime();
                FileLogger.debug("MusicUtil", "the selected media file is : " + filePath);

                // Music is sent as the raw file path with no local server or URL, unlike the
                // pushFileToTv branch.
                if (mediaType != null && mediaType.equalsIgnoreCase("3")) {
                    transformResult = IppManager.getInstance().getTvController().playMusic(filePath);
                }
                else {
                    transformResult = pushFileToTv(filePath, mediaType);
                }

                // Pads the background work to at least 800 ms; for example, a push that takes 300
                // ms then sleeps 500 ms, so onStart and onFinish are never closer together than
                // that.
                long minTime = 800;
                long spendTime = SystemClock.elapsedRealtime() - startTime;
                if (minTime > spendTime) {
                    try {
                        Thread.sleep(minTime - spendTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                FileLogger.debug("MusicUtil", "the play media file  result :"
                        + transformResult + ",cancel:" + isCancelled());
            }
            else {
                transformResult = Integer.valueOf(-2); // 未选择要播放的文件
            }

            return transformResult;
        }

        protected void handleResult(Integer result) {
            // onFinish and the listener run before any toast or navigation, and they run for every
            // result code.
            super.onPostExecute(result);
            if (callback != null) {
                callback.onFinish();
            }

            if (listener != null) {
                listener.onResult(result);
            }

            // A missing TV is reported for every media type except "0", which fails silently.
            if (result == -1 && !mediaType.equalsIgnoreCase("0")) {
                CHiQApplication.getInstance().showToast(R.string.connect_tv_first);
                return;
            } else if (result == -3) {
                CHiQApplication.getInstance().showToast(R.string.no_projection_permission);
                return;
            } else if (result == -2) {
                CHiQApplication.getInstance().showToast(R.string.select_projection_permission);
                return;
            }

            Intent intent;
            if (mediaType.equalsIgnoreCase("3")) {
                // For music, code 5 opens the controller screen; NEW_TASK is always added here,
                // whereas the branches below add it only when context is not an Activity.
                if (result.intValue() == 5) {
                    int flag = 0;
                    intent = new Intent(context, ControllerActivity.class);
                    if (flag == 0) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return;
                } else if (result == 7) {
                    CHiQApplication.getInstance().showToast(R.string.music_player_version_lower);
                    return;
                } else if (result == 6) {
                    CHiQApplication.getInstance().showToast(R.string.music_player_not_installed);

                    // After the toast, the app detail screen opens for the player app so it can be
                    // installed.
                    intent = new Intent(context, AppDetailActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("app_id", "YOUR_MUSIC_PLAYER_APP_ID");
                    context.startActivity(intent);
                    return;
                } else {
                    return;
                }
            }

            // Types "1" and "2" with code 5 are counted and open the controller screen; any other
            // code for these types does nothing.
            if ((mediaType.equalsIgnoreCase("2") ||
                    mediaType.equalsIgnoreCase("1"))
                    && result.intValue() == 5) {
                StatisticsReporter.reportAction("PlayPhoneMedia");
                intent = new Intent(context, ControllerActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            } else if (result == 5 && mediaType.equalsIgnoreCase("0")) {
                StatisticsReporter.reportAction("ShowPhoneImage");
                return;
            } else {
                return;
            }
        }

        @Override
        protected Integer doInBackground(String... strings) {
            return playMedia(strings);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onStart();
            }
        }
    }
}
