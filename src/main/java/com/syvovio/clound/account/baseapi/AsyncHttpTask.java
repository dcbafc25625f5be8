package com.syvovio.clound.account.baseapi;

import android.os.AsyncTask;

import com.syvovio.clound.account.baseapi.HttpDataProvider.onAsyncTaskListener;
import com.syvovio.clound.account.intf.HttpConfig;
import com.syvovio.clound.account.model.HttpBaseStats;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request off the main thread and hands the status and body to the listener on the main
 * thread. A request that gets no answer reports code 0.
 */
public class AsyncHttpTask extends AsyncTask<Void, Void, HttpBaseStats> implements HttpConfig {
    private final String url;
    private final String params;
    private final boolean post;
    private final onAsyncTaskListener listener;

    public AsyncHttpTask(String url, String params, boolean post, onAsyncTaskListener listener) {
        this.url = url;
        this.params = params;
        this.post = post;
        this.listener = listener;
    }

    @Override
    protected HttpBaseStats doInBackground(Void... voids) {
        HttpBaseStats stats = new HttpBaseStats();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_CONNECTION);
            conn.setReadTimeout(TIMEOUT_SOCKET);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";charset=" + CHARSET);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(params.getBytes(CHARSET));
                out.close();
            }
            stats.code = conn.getResponseCode();
            InputStream in = stats.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bos.write(buf, 0, n);
                }
                in.close();
            }
            stats.msg = bos.toString(CHARSET);
        } catch (Exception e) {
            stats.code = 0;
            stats.msg = "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return stats;
    }

    @Override
    protected void onPostExecute(HttpBaseStats stats) {
        if (listener != null) {
            listener.onTaskCallBack(stats);
        }
    }
}
