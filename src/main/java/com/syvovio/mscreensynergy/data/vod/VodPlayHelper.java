/*
 * Starts playback of a video on the connected TV through IppManager's TV controller. It sends a
 * JSON command whose fields depend on which TV player is named. createPlayerChecker returns a Task
 * that picks one of three private start methods by player name and turns a result of 6 into a
 * ServerException with a localized message. Each start method logs the command and the
 * controller's return code and passes that code back unchanged. Separate helpers build collection
 * and history records from a VodDetail.
 */
package com.syvovio.mscreensynergy.data.vod;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.bean.detail.DetailVodItem;
import com.syvovio.mscreensynergy.data.vod.bean.detail.Provider;
import com.syvovio.mscreensynergy.data.vod.bean.detail.VodDetail;
import com.syvovio.mscreensynergy.exception.ServerException;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.CollectionRecordItem;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.HistoryRecordItem;
import com.syvovio.mscreensynergy.util.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class VodPlayHelper {
    /**
     * The Task's own string argument is unused; everything comes from the captured player name,
     * item and detail. A player name that matches none of the three literals, including null, ends
     * in a ServerException.
     */
    public static Task<String, Integer> createPlayerChecker(final String tvPlayer, final DetailVodItem vodItem, final VodDetail vodDetail) {
        return new Task<String, Integer>() {
            @Override
            public Integer excute(String arg) throws JSONException {
                // a result of 6 means the player could not be started on the TV
                if ("腾讯视频".equals(tvPlayer)) {
                    int ret = startQqPlayer(vodItem);
                    if (ret == 6) {
                        String tipMsg;
                        // The not-installed message depends on the TV: the version segment of the
                        // cached display id is compared, ignoring case, with one fixed id to
                        // choose between two string resources.
                        String id = TvVersionInfo.
                                extractVersionSegment(IppManager.getInstance().getTvController().getCachedTvDesc().getDisplayId());
                        if (id.equalsIgnoreCase("ZLS59Gi")) {
                            tipMsg = getString(R.string.tencent_player_not_installed_628Q1);
                        } else {
                            tipMsg = getString(R.string.tencent_player_not_installed);
                        }
                        throw new ServerException(tipMsg);
                    } else {
                        // Any code other than 6 is returned to the caller as is.
                        return ret;
                    }
                } else if ("优朋".equals(tvPlayer)) {
                    int ret = startYoupengPlayer(vodItem);
                    if (ret == 6) {
                        throw new ServerException(getString(R.string.youpeng_player_not_installed));
                    }
                    return ret;
                } else if ("爱奇艺".equals(tvPlayer)) {
                    int ret = startIqiyiPlayer(vodItem, vodDetail);
                    if (ret == 6) {
                        throw new ServerException(getString(R.string.iqiyi_not_support));
                    }
                    return ret;
                } else {
                    throw new ServerException(getString(R.string.unknow_player_not_installed));
                }

            }
        };
    }

    /**
     * Marks the record as a favorite and stamps it with the current time in milliseconds. It
     * copies the name, latest episode, icon, model and player from the detail.
     */
    public static CollectionRecordItem buildCollectionRecord(VodDetail vodDetail){
        CollectionRecordItem item = new CollectionRecordItem();
        item.setFavorite(true);
        item.setId(vodDetail.getId());
        item.setVideoName(vodDetail.getName());

        item.setAddRecordTime(System.currentTimeMillis());
        item.setVideoProgress(vodDetail.getLatestEpisodeName());
        item.setVideoPicUrl(vodDetail.getIcon());
        item.setVideoCatagory(vodDetail.getModel());
        item.setTvPlayer(vodDetail.getTvPlayer());

        // Asks ProviderItemFinder for id -1; when no holder or no item comes back, the video URL
        // is left unset.
        VodItemHolder holder = new ProviderItemFinder(vodDetail).findItemById(-1);
        if(holder != null && holder.item != null) {
            item.setVideoUrl(holder.item.getPlayPage());
        }
        return item;
    }

    /**
     * Stores the detail and item objects on the record, along with the provider name, latest
     * episode and player, and stamps the current time.
     */
    public static HistoryRecordItem buildHistoryRecord(VodDetail vodDetail, DetailVodItem vodItem){
        HistoryRecordItem item = new HistoryRecordItem();
        item.setId(vodDetail.getId());
        item.setAddItemTime(System.currentTimeMillis());
        item.setVideoNum(vodDetail.getLatestEpisodeName());
        item.setVodDetail(vodDetail);
        item.setVodItem(vodItem);
        item.setProvierName(vodDetail.getCurrentProviderName());
        item.setTvPlayer(vodDetail.getTvPlayer());
        return item;
    }

    /**
     * The album id and channel id come from the detail's play provider, and the episode id comes
     * from the item. playInfo is added as a serialized string, so the outer command carries it as
     * a JSON string value, not as a nested object.
     */
    private static int startIqiyiPlayer(DetailVodItem videoInfo, VodDetail vodDetail) throws JSONException {
        JSONObject jo = new JSONObject();
        Provider provider = vodDetail.getPlayProvider();
        jo.put("player", "vod.iqylive");

        JSONObject params = new JSONObject();
        params.put("playType", "recommend");
        params.put("videoId",provider.getAlbumid());
        params.put("episodeId",videoInfo.getEpId());
        params.put("chnId", provider.getCid());
        params.put("customer", "syvovio");
        jo.put("playInfo", params.toString());

        FileLogger.info("VodPLayHelper", "startIQYLivePlayer " + jo.toString());
        int ret = IppManager.getInstance().getTvController().startVodPlayer("play", jo.toString());
        FileLogger.info("VodPLayHelper", "startIQYLivePlayer ret = " + ret);
        return ret;
    }

    /**
     * Resolves a string resource through the application instance, so messages follow the app's
     * current resources.
     */
    private static String getString(int strId) {
        return CHiQApplication.getInstance().getString(strId);
    }

    /**
     * Sends the item's play page as mid and its ID as sid; createPlayerChecker checks the returned
     * controller code.
     */
    private static int startYoupengPlayer(DetailVodItem videoInfo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("player", "vod.youpeng");
        jo.put("mid",videoInfo.getPlayPage());
        jo.put("sid",videoInfo.getID());

        FileLogger.info("VodPLayHelper", "startYoupengLivePlayer " + jo.toString());
        int ret = IppManager.getInstance().getTvController().startVodPlayer("play", jo.toString());
        FileLogger.info("VodPLayHelper", "startYoupengLivePlayer ret = " + ret);
        return ret;
    }

    /**
     * Sends the item's play page as videoId together with an empty videoName.
     */
    private static int startQqPlayer(DetailVodItem videoInfo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("player", "vod.qqlive");
        jo.put("videoId",videoInfo.getPlayPage());
        jo.put("videoName","");

        FileLogger.info("VodPLayHelper", "startQQLivePlayer " + jo.toString());
        int ret = IppManager.getInstance().getTvController().startVodPlayer("play", jo.toString());
        FileLogger.info("VodPLayHelper", "startQQLivePlayer ret = " + ret);
        return ret;
    }

}
