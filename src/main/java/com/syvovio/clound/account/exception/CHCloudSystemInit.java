package com.syvovio.clound.account.exception;

import android.content.Context;

/**
 * Holds the context the account requests need; null until init.
 */
public class CHCloudSystemInit {
    private static CHCloudSystemInit instance;
    private Context context;

    public static synchronized CHCloudSystemInit getInstance() {
        if (instance == null) {
            instance = new CHCloudSystemInit();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
