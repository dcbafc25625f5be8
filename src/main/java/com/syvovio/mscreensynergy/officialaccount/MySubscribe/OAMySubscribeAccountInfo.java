package com.syvovio.mscreensynergy.officialaccount.MySubscribe;

/**
 * 我的订阅中的一个公众号
 */
public class OAMySubscribeAccountInfo {
    private String publicId;
    private String publicName;
    private String publicUrl;
    private String publicDesc;

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getPublicName() {
        return publicName;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    public String getPublicDesc() {
        return publicDesc;
    }

    public void setPublicDesc(String publicDesc) {
        this.publicDesc = publicDesc;
    }
}
