/*
 * Plain holder for one recommended item, filled by YoukuRecommendParser and read back to build
 * play requests.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

class YoukuRecommendDetail {
    public String showid;
    public String videoid;
    public String img;
    public String img_hd;
    public String reputation;
    public String total_vv;
    public int stage;
    public String stripe_bottom;
    public String title;
    public String showname;
    public String cats;
    public String show_vthumburl;
}
