/*
 * Downloads one HTTP resource into a local file, starting at a given byte offset, and offers an
 * MD5 helper for checking a finished file. A caller builds the thread with a URL, a target file
 * and an optional start offset, then starts it. `run` asks the server for the bytes from that
 * offset onward and writes them into the file at the same offset. While it runs it counts the
 * bytes this thread has written and adds them to a static total shared by all instances. When it
 * ends, by success or error, it sets the finished flag that callers poll.
 */
package com.syvovio.mscreensynergy.update;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载
 */
public class FileDownloadThread extends Thread {
    /**
     * 所有下载线程已经下载的字节数
     */
    public static int downloadSize = 0;

    /**
     * 当前线程是否下载完成
     */
    private boolean finished = false;

    /**
     * 已经下载的字节数
     */
    private int downloadedBytes = 0;
    /**
     * File offset for the next write, and the start of the requested byte range; it moves forward
     * by each block written.
     */
    private int curPosition;

    /**
     * 与网络资源与之相关的Url实例
     */
    private URL url;
    private File file;

    /**
     * Deletes any existing target file and resets the shared static total to 0, so creating
     * another thread also clears bytes counted by earlier ones.
     */
    FileDownloadThread(URL url, File file) {
        this.url = url;
        this.file = file;
        this.curPosition = 0;
        downloadSize = 0;
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * `startPosition` is used both as the Range start and as the seek offset in the file.
     */
    public FileDownloadThread(URL url, File file, int startPosition, int endPosition) {
        this(url, file);
        this.curPosition = startPosition;
    }

    /**
     * 下载是否完成
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * 已经下载的内容大小
     *
     * @return 如果返回值为0,代表下载失败
     */
    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getDownloadSize() {
        return downloadedBytes;
    }

    /**
     * Reads the file in 10 KB blocks into an MD5 digest and renders each digest byte as two
     * lowercase hex digits, for example 0x0a as "0a", giving a 32-character string. A missing MD5
     * provider is rethrown as an IOException.
     */
    public static String getFileMD5String(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[10240];
                int n;
                while ((n = in.read(buf)) > 0) {
                    digest.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void run() {
        byte[] buf = new byte[10240];
        RandomAccessFile randOut = null;
        BufferedInputStream bis = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url.toString());
        // With `curPosition` 1024 the header is "bytes=1024-", which asks for everything from byte
        // 1024 to the end.
        httpGet.addHeader("Range", "bytes=" + curPosition + "-");
        try {
            url.openConnection().setAllowUserInteraction(true);

            // 打开输出文件的RandomAccessFile
            randOut = new RandomAccessFile(file, "rw");
            // 把指定位置设为current position
            randOut.seek(curPosition);
            HttpResponse response = httpClient.execute(httpGet);
            //response result
            HttpEntity entity = response.getEntity();
            long contentLength = entity.getContentLength();
            //response data stream
            InputStream inputStream = entity.getContent();
            bis = new BufferedInputStream(inputStream);
            int bytesRead = 0;
            Log.d("FileDownloadThread", "----curPosition:" + curPosition);
            Log.d("FileDownloadThread", "response getContentLength: " + contentLength);
            // The content length is -1 when the server does not send it, and then the loop runs
            // until end of stream; otherwise it stops once this thread's byte count reaches that
            // length.
            while (contentLength < 0 || downloadedBytes < contentLength) {
                bytesRead = bis.read(buf, 0, 10240);
                if (bytesRead == -1)
                    break;
                randOut.write(buf, 0, bytesRead);

                curPosition = curPosition + bytesRead;
                downloadedBytes += bytesRead;
                downloadSize += bytesRead;
            }
            long length = file.length();


            Log.d("FileDownloadThread", "apk的大小是：" + length);
            Log.d("FileDownloadThread", "服务器文件大小：" + contentLength);
            // Compares the whole file length, including any skipped prefix, with the response
            // length; for example, offset 1000 plus 500 bytes received gives 1500 ≥ 500. An
            // unknown length of -1 always passes. If the check fails, `finished` stays false.
            if (length >= contentLength) {
                finished = true;
            }

        } catch (IOException e) {
            // On any I/O failure the byte count is set to 0, which is the failure signal
            // documented on the getter. `finished` is set to true so pollers stop waiting, and the
            // partial file is removed.
            Log.d("FileDownloadThread", String.valueOf(e.getMessage()));
            e.printStackTrace();
            downloadedBytes = 0;
            finished = true;
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (randOut != null) {
                try {
                    randOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after both streams are closed, releasing the client's connections whether the
            // download succeeded or failed.
            httpClient.getConnectionManager().shutdown();
        }
    }


}
