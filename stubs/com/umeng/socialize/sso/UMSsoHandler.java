// Stand-in for the umeng socialize SDK (not served by any registry): single sign-on handler; signs in nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
