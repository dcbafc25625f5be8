package com.syvovio.mscreensynergy.nettest;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the service server answers an HTTP request for the update description.
 */
public class ServerTestTask extends TestTask {
    private static final String URL_UPDATE = "http://update.example/androidtv/CHiQTV_G1/AndroidPhone/update.json";

    public ServerTestTask(Context context) {
        super(context);
    }

    @Override
    protected int test(String ssid) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(URL_UPDATE).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            int code = conn.getResponseCode();
            description = String.valueOf(code);
            return code == HttpURLConnection.HTTP_OK ? STATUS_GOOD : STATUS_FAIL;
        } finally {
            conn.disconnect();
        }
    }
}
