// Stand-in for the umeng socialize SDK (not served by any registry): text, title, link and media of one platform's share.
package com.umeng.socialize.media;

public class BaseShareContent implements UMediaObject {
    private String content;
    private String title;
    private String targetUrl;
    private UMediaObject media;

    public BaseShareContent() {
    }

    public BaseShareContent(UMediaObject media) {
        this.media = media;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.media = image;
    }
}
