/*
 * Parses a JSON recommendation response into YoukuRecommendDetail items, downloads posters for the
 * first three, and rebuilds play-request JSON for a chosen item. setRecommendInfo runs the chain:
 * newYoukuRecmdJson parses the text, getRecommendJSONArray checks the status and takes "results",
 * getRecommendDetailList appends the items to totalRecmdInfo, and getRecommendPosterWithUrl fills
 * recmdBitmap. getRecommendPlayInfo and updateRecommendVideoPoster later index into that same
 * list, so poster i belongs to item i.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoukuRecommendParser implements RecommendParser {
    private static final String TAG = "YRP";

    /**
     * Last parsed response. A null or unparsable input leaves the earlier one in place.
     */
    private JSONObject youkuRecmd = null;
    /**
     * Created once in the constructor and never cleared: each successful setRecommendInfo appends
     * to it, and updateRecommendVideoPoster removes from it.
     */
    private List<YoukuRecommendDetail> totalRecmdInfo = null;
    /**
     * Posters for at most the first three items, in item order. It is null until the first poster
     * pass, and entries may be null.
     */
    private List<Bitmap> recmdBitmap = null;

    public YoukuRecommendParser() {
        totalRecmdInfo = new ArrayList<YoukuRecommendDetail>();
    }

    public void newYoukuRecmdJson(String recommend) {

        Log.d(TAG, "New Youku Recommend Json.");
        try {
            if (recommend != null) {
                this.youkuRecmd = new JSONObject(recommend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing has been parsed, when "status" is not "success", or when either
     * key is missing.
     */
    private JSONArray getRecommendJSONArray() {
        JSONArray recommendJsonArray = null;
        if (this.youkuRecmd != null) {
            try {
                if (!youkuRecmd.getString("status").equals("success")) {
                    return recommendJsonArray;
                }
                recommendJsonArray = this.youkuRecmd.getJSONArray("results");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return recommendJsonArray;
    }

    /**
     * For each item, the keys showid and show_vthumburl must be present; a missing one throws,
     * ending the loop and keeping the items already added. Optional keys fall back: img to
     * show_thumburl, title to firstepisode_videotitle, and videoid to firstepisode_videoid,
     * otherwise they stay null. The argument must not be null.
     */
    public void getRecommendDetailList(JSONArray recommendJsonArray) {
        try {
            for (int i = 0; i < recommendJsonArray.length(); i++) {
                Log.d(TAG, "--------------recommendJsonArray.length()-------------"
                        + recommendJsonArray.length());

                YoukuRecommendDetail recommendDetail = new YoukuRecommendDetail();
                JSONObject recommendJObject = recommendJsonArray.getJSONObject(i);
                recommendDetail.showid = recommendJObject.getString("showid");
                recommendDetail.show_vthumburl = recommendJObject.getString("show_vthumburl");
                if (recommendJObject.has("img")) {
                    recommendDetail.img = recommendJObject.getString("img");
                }
                else if (recommendJObject.has("show_thumburl")) {
                    recommendDetail.img = recommendJObject.getString("show_thumburl");
                }
                if (recommendJObject.has("title")) {
                    recommendDetail.title = recommendJObject.getString("title");
                }
                else if (recommendJObject.has("firstepisode_videotitle")) {
                    recommendDetail.title = recommendJObject.getString("firstepisode_videotitle");
                }
                if (recommendJObject.has("videoid")) {
                    recommendDetail.videoid = recommendJObject.getString("videoid");
                }
                else if (recommendJObject.has("firstepisode_videoid")) {
                    recommendDetail.videoid = recommendJObject.getString("firstepisode_videoid");
                }
                if (recommendJObject.has("img_hd")) {
                    recommendDetail.img_hd = recommendJObject.getString("img_hd");
                }
                if (recommendJObject.has("reputation")) {
                    recommendDetail.reputation = recommendJObject.getString("reputation");
                }
                if (recommendJObject.has("total_vv")) {
                    recommendDetail.total_vv = recommendJObject.getString("total_vv");
                }

                if (recommendJObject.has("showname")) {
                    recommendDetail.showname = recommendJObject.getString("showname");
                }

                if (recommendJObject.has("stripe_bottom")) {
                    recommendDetail.stripe_bottom = recommendJObject.getString("stripe_bottom");
                }

                // cats becomes empty rather than null, so getRecommendPlayInfo can call length()
                // on it.
                if (recommendJObject.has("showcategory")) {
                    recommendDetail.cats = recommendJObject.getString("showcategory");
                }
                else {
                    recommendDetail.cats = "";
                }

                // -1 marks a missing episode count, and getRecommendPlayInfo then leaves "stage"
                // out.
                if (recommendJObject.has("episode_total")) {
                    recommendDetail.stage = recommendJObject.getInt("episode_total");
                }
                else {
                    recommendDetail.stage = -1;
                }
                totalRecmdInfo.add(recommendDetail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds recmdBitmap from scratch by downloading the show_vthumburl of items 0 to 2. With an
     * empty item list it does nothing.
     */
    private void getRecommendPosterWithUrl() {
        if (totalRecmdInfo.size() > 0) {
            try {
                recmdBitmap = new ArrayList<Bitmap>();
                for (int i = 0; i < totalRecmdInfo.size(); i++) {
                    // at most 3 posters
                    if (i >= 3) {
                        break;
                    }
                    YoukuRecommendDetail recmdInfo = totalRecmdInfo.get(i);

                    if (recmdInfo != null) {
                        String url = recmdInfo.show_vthumburl;
                        Bitmap tempBitmap = ImageTool.getImage(url);
                        // A null download is still added, so position i stays matched to item i.
                        recmdBitmap.add(tempBitmap);
                    }
                }
            } catch (Exception e) {
                // Any failure ends the loop and keeps the posters fetched so far.
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<Bitmap> getRecommendVideoPoster() {
        // return recommend poster
        return this.recmdBitmap;
    }

    @Override
    public void setRecommendInfo(String info) {
        // An unusable response only logs, and the existing items and posters stay.
        newYoukuRecmdJson(info);
        JSONArray recmdArray = getRecommendJSONArray();
        if (recmdArray == null) {
            Log.i(TAG, "Recommend inforamtion is null.");
        } else {
            getRecommendDetailList(recmdArray);
            getRecommendPosterWithUrl();
        }
    }

    /**
     * Returns null for an index of 3 or more, or one past the list end. Otherwise it serializes
     * showid, img, title and videoid, adding cats when it is non-empty and stage when it is not
     * -1. For example, an item with cats "" and stage -1 yields only the four base keys, and
     * org.json put drops any of those whose value is null.
     */
    @Override
    public String getRecommendPlayInfo(int index) {
        String playInfo = null;
        YoukuRecommendDetail playRecmd = null;
        JSONObject recmdJson = new JSONObject();

        if (index >= 3 || totalRecmdInfo == null) {
            Log.e(TAG, "Unsupport number larger than 3.");
            return playInfo;
        }

        if (totalRecmdInfo != null) {
            if (index < totalRecmdInfo.size()) {
                playRecmd = totalRecmdInfo.get(index);
            }
        }

        if (playRecmd == null) {
            Log.e(TAG, "Unsupport number larger than 3.");
            return playInfo;
        }
        try {
            recmdJson.put("showid", playRecmd.showid);
            recmdJson.put("img", playRecmd.img);
            recmdJson.put("title", playRecmd.title);
            recmdJson.put("videoid", playRecmd.videoid);

            if (playRecmd.cats.length() != 0) {
                recmdJson.put("cats", playRecmd.cats);
            }
            if (-1 != playRecmd.stage) {
                recmdJson.put("stage", playRecmd.stage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getRecommendPlayInfo " + recmdJson.toString());
        // Removes every backslash from the serialized text before returning it.
        playInfo = recmdJson.toString().replace("\\", "");

        return playInfo;
    }

    /**
     * Removes the item at rmlocation, then re-downloads posters for the new first three. For
     * example, with five items, removing index 1 puts old items 0, 2 and 3 into the poster slots.
     * An index outside the list throws IndexOutOfBoundsException to the caller.
     */
    @Override
    public List<Bitmap> updateRecommendVideoPoster(int rmlocation) {
        totalRecmdInfo.remove(rmlocation);
        getRecommendPosterWithUrl();
        return getRecommendVideoPoster();
    }

    @Override
    public int getTotalRecmdInfoSize() {
        return totalRecmdInfo.size();
    }
}
