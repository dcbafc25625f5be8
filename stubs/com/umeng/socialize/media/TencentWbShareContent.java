// Stand-in for the umeng socialize SDK (not served by any registry): share content for one platform.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
    public TencentWbShareContent(UMediaObject media) {
        super(media);
    }
}
