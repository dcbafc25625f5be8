// Stand-in for the umeng socialize SDK (not served by any registry): the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, QZONE, RENREN, DOUBAN, EMAIL, SMS
}
