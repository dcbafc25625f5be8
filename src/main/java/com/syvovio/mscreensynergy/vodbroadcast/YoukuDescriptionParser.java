/*
 * Turns a JSON description text into public fields and a scaled poster for DescriptionParser
 * callers. setPlayerSendInfo drives the flow: newDescJsonObject parses the text and checks its
 * status, getCurrentYoukuDetail copies the keys of the nested "detail" object into fields, and
 * then the "img" URL is fetched through ImageTool and scaled. The getters and the two support
 * checks only read what that flow leaves behind. Until a successful call they return null or
 * false, and after a failed call they keep the earlier values.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class YoukuDescriptionParser implements DescriptionParser {
    private static String TAG = "YDP";

    /**
     * Last parsed response, kept across calls. A null argument to newDescJsonObject leaves it
     * unchanged.
     */
    private JSONObject youkuDesc = null;
    /**
     * Scaled poster from the last setPlayerSendInfo whose image download returned a bitmap; null
     * until then.
     */
    private Bitmap mPoster = null;

    /**
     * Public fields mirror keys of the "detail" object and are written only by
     * getCurrentYoukuDetail, so a later failed parse leaves their old values in place.
     */
    public String img_type;
    public String showid;
    public String episode_total;
    public String total_vv;
    public int duration;
    public String total_comment;
    public String img;
    public String area;
    public String videoid;
    public int videosize;
    public String cats;
    public String img_default;
    public int publicType;
    public String showtotal_search;
    public int format_flag;
    public String showdate;
    public int completed;
    public int paid;
    public String total_down;
    public String total_up;
    public String genre;
    public String desc;
    public String pk_odshow;
    public String stripe_bottom;
    public String title;
    public String total_fav;
    public String reputation;
    public String audiolang;
    public int limit;
    public String douban_rating;
    public String tag_type;
    public String director;
    public String performer;

    /**
     * Returns true only when the text parses and its "status" string equals "success". A parse
     * error or a missing "status" key is caught and gives false. A null argument reuses the object
     * from an earlier call, so that object's status decides.
     */
    public boolean newDescJsonObject(String DescJObject) {
        boolean status = false;

        try {
            if (DescJObject != null) {
                this.youkuDesc = new JSONObject(DescJObject);
            }
            // Null here only when no text has ever parsed successfully.
            if (this.youkuDesc == null) {
                return status;
            }

            if (youkuDesc.getString("status").equals("success")) {
                status = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns the nested "detail" object, or null when it is missing or not an object. youkuDesc
     * must already be set, so callers go through newDescJsonObject first.
     */
    private JSONObject getCurrentJSONObject() {
        JSONObject detail = null;

        try {
            detail = this.youkuDesc.getJSONObject("detail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Copies keys in a fixed order. The first missing or mistyped key throws, so fields before it
     * are updated while that field and all later ones keep their earlier values. A missing
     * "detail" object changes nothing.
     */
    public void getCurrentYoukuDetail() {
        JSONObject currentJsonObject = getCurrentJSONObject();

        if (currentJsonObject != null) {

            try {
                Log.d(TAG, "--------------recommendJsonArray.length()-------------"
                        + currentJsonObject.length());
                this.img_type = currentJsonObject.getString("img_type");
                this.showid = currentJsonObject.getString("showid");
                this.episode_total = currentJsonObject.getString("episode_total");
                this.total_vv = currentJsonObject.getString("total_vv");
                this.duration = currentJsonObject.getInt("duration");
                this.total_comment = currentJsonObject.getString("total_comment");
                this.img = currentJsonObject.getString("img");
                this.area = currentJsonObject.getString("area");
                this.videoid = currentJsonObject.getString("videoid");
                this.videosize = currentJsonObject.getInt("videosize");
                this.cats = currentJsonObject.getString("cats");
                this.img_default = currentJsonObject.getString("img_default");
                this.publicType = currentJsonObject.getInt("publicType");
                this.showtotal_search = currentJsonObject.getString("showtotal_search");
                this.format_flag = currentJsonObject.getInt("format_flag");
                this.showdate = currentJsonObject.getString("showdate");
                this.completed = currentJsonObject.getInt("completed");
                this.paid = currentJsonObject.getInt("paid");
                this.total_down = currentJsonObject.getString("total_down");
                this.total_up = currentJsonObject.getString("total_up");
                this.genre = currentJsonObject.getString("genre");
                this.desc = currentJsonObject.getString("desc");
                this.pk_odshow = currentJsonObject.getString("pk_odshow");
                this.stripe_bottom = currentJsonObject.getString("stripe_bottom");
                this.title = currentJsonObject.getString("title");
                this.total_fav = currentJsonObject.getString("total_fav");
                this.reputation = currentJsonObject.getString("reputation");
                this.limit = currentJsonObject.getInt("limit");
                this.douban_rating = currentJsonObject.getString("douban_rating");
                this.tag_type = currentJsonObject.getString("tag_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public String getVideoDescription() {
        return desc;
    }

    /**
     * On a status other than "success" nothing changes, including the poster, so the getters keep
     * reporting the previous video.
     */
    @Override
    public void setPlayerSendInfo(String orgInfo) {
        if (newDescJsonObject(orgInfo)) {
            getCurrentYoukuDetail();
            // Because a failed copy never clears fields, desc can be left over from an earlier
            // parse, and this log fires only while desc is still unset.
            if (desc == null) {
                Log.i(TAG, "Parse description failed.");
            }

            // The poster is fetched even when the detail copy failed, using whatever img holds. A
            // null download keeps the previous poster.
            Bitmap tmpPoster = ImageTool.getImage(img);
            if (tmpPoster != null) {
                // Always scaled to the fixed 214 by 300 size through BitMapZoom.
                mPoster = BitMapZoom.bitmapZoomBySize(tmpPoster, 214, 300);
            }
        }
    }

    @Override
    public String getVideoTitle() {
        return title;
    }

    @Override
    public boolean supportPlayNext() {
        boolean result = false;
        String typeCompare = "电视剧";
        Log.i(TAG, "Tag type is " + tag_type);
        // The literal is the receiver of equals, so a null tag_type gives false instead of
        // throwing.
        if (typeCompare.equals(tag_type)) {
            result = true;
            Log.i(TAG, "support play next");
        } else {
            Log.i(TAG, "is not support playnext");
        }
        return result;
    }

    @Override
    public boolean supportRecmd() {
        boolean result = false;
        String typeCompare = "电影";
        // Compared against a different literal than supportPlayNext uses, so at most one of the
        // two checks is true for a given tag_type.
        if (typeCompare.equals(tag_type)) {
            result = true;
            Log.i(TAG, "support recmd");
        } else {
            Log.i(TAG, "is not support recmd");
        }

        return result;
    }

    @Override
    public Bitmap getVideoPoster() {
        // Logs true when no poster is available.
        Log.i(TAG, "Video poster " + (mPoster == null));
        return mPoster;
    }

}
