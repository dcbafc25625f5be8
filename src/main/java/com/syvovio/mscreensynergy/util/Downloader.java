package com.syvovio.mscreensynergy.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a folder of the external storage on a worker thread.
 */
public class Downloader {
    private static Downloader instance;

    public interface DownloadListener {
        void onProgress(int progress);

        void onFailure();

        void onSuccess(String path);
    }

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public void download(final String url, final String fileName, final String dirName, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStorageDirectory(), dirName);
                File file = new File(dir, fileName);
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    dir.mkdirs();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    int total = connection.getContentLength();
                    in = connection.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int done = 0;
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                        done += count;
                        if (total > 0) {
                            listener.onProgress((int) (done * 100L / total));
                        }
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    listener.onSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    FileLogger.logThrowable(e);
                    CommonUtil.closeQuietly(out);
                    CommonUtil.closeQuietly(in);
                    if (connection != null) {
                        connection.disconnect();
                    }
                    file.delete();
                    listener.onFailure();
                }
            }
        }).start();
    }
}
