// Stand-in for the umeng socialize SDK (not served by any registry): share content for one platform.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
    public SinaShareContent(UMediaObject media) {
        super(media);
    }
}
