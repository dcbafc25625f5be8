package com.syvovio.mscreensynergy.tools;

import android.content.Context;

/**
 * Network helper of the SMB screens; they only keep one per screen.
 */
public class NetWorkUtils {
    private Context context;

    public NetWorkUtils(Context context) {
        this.context = context;
    }
}
