// Stand-in for the umeng socialize SDK (not served by any registry): single sign-on handler; signs in nothing.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
