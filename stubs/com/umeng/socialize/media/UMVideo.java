// Stand-in for the umeng socialize SDK (not served by any registry): a video to share, by URL.
package com.umeng.socialize.media;

public class UMVideo implements UMediaObject {
    private final String url;
    private String thumb;
    private String title;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
