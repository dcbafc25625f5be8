/*
 * Holds shared string and int codes for media types, music actions, search types and play results,
 * and runs a background task that sends a chosen media file to the connected TV. PlayMediaFileTask
 * is executed with two string params, the media type first and the file URL second. Its
 * doInBackground checks for a current TV, then either hands an online-music URL straight to the TV
 * controller or serves a local file through the media HTTP server and sends that file's URL as
 * JSON. onPostExecute hides progress, passes the raw result to the optional result listener, and
 * then shows a toast or opens a screen chosen by the result code and media type. The progress
 * listener brackets the run, with showProgress in onPreExecute and hideProgress in onPostExecute.
 */
package com.syvovio.mscreensynergy.data.music.musicbean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.server.MediaHttpServerManager;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.ui.app.AppDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicUtil {
    public static final String ACTION_SPECIFIC = "0";
    public static final String ACTION_PLAY_MUSIC = "1";
    public static final String ACTION_OPEN_SONGLIST = "2";
    public static final String ACTION_OPEN_ARTIST_SONGLIST = "3";

    /**本地音乐*/
    public static final String MEDIA_TYPE_LOCAL_MUSIC = "1";
    /**在线音乐*/
    public static final String MEDIA_TYPE_ONLINE_MUSIC = "3";

    /**把图片和照片归作一类：图片*/
    public static final String MEDIA_TYPE_PICTURE = "0";
    /**视频*/
    public static final String MEDIA_TYPE_MOVIE = "2";

    private static final String TAG = "MusicUtil";

    /**
     *  @invalid search keywords
     */
    public static final int SEARCH_KEYWORDS_INVALID = 0;
    /**
     *  @valid search keywords
     */
    public static final int SEARCH_KEYWORDS_VALID = 1;
    /**
     *  @All
     */
    public static final int SEARCH_TYPE_ALL = 0;
    /**
     *  @MV
     */
    public static final int SEARCH_TYPE_MV = 1;
    /**
     *  @Concert
     */
    public static final int SEARCH_TYPE_CONCERT = 2;
    /**
     * @KTV
     */
    public static final int SEARCH_TYPE_KTV = 3;

    /**
     * Negative codes that PlayMediaFileTask sets itself. onPostExecute checks these three before
     * the media-type branches, so a controller return value equal to one of them is handled as
     * that error.
     */
    public static final int PLAY_MEDIA_RESULT_PARAMS_ERROR = -2;
    public static final int PLAY_MEDIA_RESULT_PLAY_FAIL = -3;
    public static final int PLAY_MEDIA_RESULT_NOT_CONNECT_TV = -1;

    /**
     * @MUSIC_TYPE
     */
    public static final String MUSIC_TYPE_MV = "1";
    public static final String MUSIC_TYPE_KTV = "2";

    /**
     * 彩虹X应用产品ID
     */
    private static final String CAI_HONG_MUSIC_APP_ID = "e5ad3fcc99a64410a6baa9bccb5ac08a";

    /**
     * 彩虹X是否安装、可用状态标志
     */
    public static final int RAINBOWX_STATE_AVAILABLE = 1;
    public static final int RAINBOWX_STATE_UNAVAILABLE = 2;
    public static final int RAINBOWX_STATE_NOT_INSTALLED = 3;
    public static final int RAINBOWX_STATE_UNKNOWN = 1;

    public interface IPlayMediaFileProgressListener {
        public void showProgress();

        public void hideProgress();
    }

    public interface IPlayMediaFileResultListener {
        public void onResult(int result);
    }

    /**
     * Runs one play request off the main thread and hands the Integer result to onPostExecute on
     * the main thread. As with any AsyncTask, an instance can be executed only once.
     */
    public static class PlayMediaFileTask extends AsyncTask<String, Integer, Integer> {

        IPlayMediaFileProgressListener mListener;
        IPlayMediaFileResultListener mResultListener;
        Context mContext;
        /**
         * Filled from the execute params in doInBackground and read again in onPostExecute to pick
         * the toast or screen.
         */
        String mediaFileUrl = null;
        String mediaType = null;
        /**
         * Taken after the TV check and the param check, so early error returns skip the
         * minimum-duration padding.
         */
        private long mTaskStartTime = 0;
        private static final long mMinTaskDuration = 800; // milliseconds

        public PlayMediaFileTask(Context context, IPlayMediaFileProgressListener listener) {
            mContext = context;
            mListener = listener;
        }
        public PlayMediaFileTask(Context context, IPlayMediaFileProgressListener listener, IPlayMediaFileResultListener resultListener) {
            mContext = context;
            mListener = listener;
            mResultListener = resultListener;
        }

        /**
         * Makes sure the local media HTTP server is running on this device's current IP and maps
         * fileURL to a URL on that server with CommonUtil.buildUrl. It then passes a JSON request
         * with that URL, the numeric file type, the projection uuid and the device model to the TV
         * controller, and returns the controller's result.
         */
        private int pushFileToTv(String fileURL, String type) {
            int ret = -1;
            String ownIp = CommonUtil.getLocalIp(mContext);
            // The server is restarted when the local IP is known and differs from the server's
            // host address, or when the server is not alive. Because && binds tighter than ||, a
            // dead server is restarted even when ownIp is null.
            if (ownIp != null && !ownIp.equals(MediaHttpServerManager.getInstance().getHostAddress()) || !MediaHttpServerManager.getInstance().isServerAlive()) {
                MediaHttpServerManager.getInstance().setHostAddress(ownIp);
                MediaHttpServerManager.getInstance().startServer();
            }


            String filePath = CommonUtil.buildUrl(fileURL, ownIp, MediaHttpServerManager.getInstance().getPort());
            FileLogger.debug(TAG, "pushFileToTv file url is  : " + filePath+" type is "+type);
            int fileType = -1;
            // type must be a decimal integer string. A null type sends -1, and a non-numeric one
            // makes parseInt throw NumberFormatException.
            if (type != null) {
                fileType = Integer.parseInt(type);
            }

            JSONObject param = new JSONObject();

            // A JSONException here is only printed, so the request still goes out with whichever
            // fields were already put.
            try {
                param.put("filePath", filePath);
                param.put("fileType", fileType);
                param.put("mac", AppConfig.getProjectionUuid());
                param.put("phoneModel", Build.MODEL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ret = IppManager.getInstance().getTvController().startPlayMediaFile(param.toString());

            FileLogger.debug(TAG, "pushFileToTv file info is  : " + param.toString()+",result:"+ret);
            return ret;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int result = PLAY_MEDIA_RESULT_PLAY_FAIL;

            // Callers must pass the media type and then the URL. With fewer than two params the
            // indexing throws instead of returning PARAMS_ERROR.
            if (params != null) {
                mediaType = params[0];
                mediaFileUrl = params[1];
            }

            // The TV check runs before the param check, so a missing TV is reported even when the
            // params are also bad.
            if (!IppManager.getInstance().hasCurrentTv()) {
                return PLAY_MEDIA_RESULT_NOT_CONNECT_TV;
            }
            if (mediaFileUrl == null || mediaType == null) {
                return PLAY_MEDIA_RESULT_PARAMS_ERROR;
            }
            mTaskStartTime = SystemClock.elapsedRealtime();
            Log.e(TAG, "the selected media file is :" + mediaFileUrl);
            FileLogger.error(TAG, "the selected media file is : " + mediaFileUrl);

            // Only online music ("3") goes to playMusic with the URL unchanged. Every other type,
            // pictures and movies included, is served locally through pushFileToTv.
            if (mediaType != null && mediaType.equalsIgnoreCase(MEDIA_TYPE_ONLINE_MUSIC)) {
                result = IppManager.getInstance().getTvController().playMusic(mediaFileUrl);
            } else {
                result = pushFileToTv(mediaFileUrl, mediaType);
            }

            // Pads up to mMinTaskDuration as measured by SystemClock.elapsedRealtime. For
            // example, a measured 300 ms leads to a 500 ms sleep.
            long nowTaskDuration = SystemClock.elapsedRealtime()
                    - mTaskStartTime;
            if (mMinTaskDuration > nowTaskDuration) {
                try {
                    Thread.sleep(mMinTaskDuration - nowTaskDuration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            FileLogger.debug(TAG, "the play media file  result :" + result + ",cancel:" + isCancelled());
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Progress is hidden and the raw result is reported to the result listener before any
            // toast or navigation, so the listener sees error results too.
            super.onPostExecute(result);
            if (mListener != null) {
                mListener.hideProgress();
            }
            if (mResultListener != null) {
                mResultListener.onResult(result);
            }
            // The not-connected toast is skipped for pictures. The three error codes are matched
            // first, and only other results reach the media-type branches, where 5 opens the
            // controller screen for online music, movies and local music.
            if (result == PLAY_MEDIA_RESULT_NOT_CONNECT_TV && !mediaType.equalsIgnoreCase(MEDIA_TYPE_PICTURE)) {
                CHiQApplication.getInstance().showToast(R.string.connect_tv_first);
            } else if (result == PLAY_MEDIA_RESULT_PLAY_FAIL) {
                CHiQApplication.getInstance().showToast(R.string.no_projection_permission);
            } else if (result == PLAY_MEDIA_RESULT_PARAMS_ERROR) {
                CHiQApplication.getInstance().showToast(R.string.select_projection_permission);
            } else if (mediaType.equalsIgnoreCase(MEDIA_TYPE_ONLINE_MUSIC)) {
                // 5：投屏成功，7：播放器版本过低，6：播放器未安装
                if (result == 5) {
                    Intent intent = new Intent(mContext, ControllerActivity.class);
                    // Online-music success always adds FLAG_ACTIVITY_NEW_TASK. The other two
                    // startActivity calls add it only when mContext is not an Activity, because a
                    // non-Activity context needs it to start an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (result == 7) {
                    CHiQApplication.getInstance().showToast(R.string.music_player_version_lower);
                } else if (result == 6) {
                    CHiQApplication.getInstance().showToast(R.string.music_player_not_installed);
                    Intent intent = new Intent(mContext, AppDetailActivity.class);
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("app_id",
                            CAI_HONG_MUSIC_APP_ID);
                    mContext.startActivity(intent);
                }
            } else if (mediaType.equalsIgnoreCase(MEDIA_TYPE_MOVIE) || mediaType.equalsIgnoreCase(MEDIA_TYPE_LOCAL_MUSIC)) {
                if (result == 5) {
                    Intent intent = new Intent(mContext, ControllerActivity.class);
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground and is paired with the hideProgress
            // call in onPostExecute.
            super.onPreExecute();
            if (mListener != null) {
                mListener.showProgress();
            }
        }
    }
}
