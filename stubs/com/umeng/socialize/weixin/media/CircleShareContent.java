// Stand-in for the umeng socialize SDK (not served by any registry): share content for one WeChat target.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
