package com.syvovio.mscreensynergy.server;

import com.syvovio.mscreensynergy.localmedia.MediaHttpServer;

/**
 * 手机媒体服务器, 电视从这里读取推送的文件; 与 {@link MediaHttpServer} 共用同一个服务器
 */
public class MediaHttpServerManager {

    private static MediaHttpServerManager instance;

    public static synchronized MediaHttpServerManager getInstance() {
        if (instance == null) {
            instance = new MediaHttpServerManager();
        }
        return instance;
    }

    public String getHostAddress() {
        return MediaHttpServer.getInstance().getHttpServerIp();
    }

    public void setHostAddress(String ip) {
        MediaHttpServer.getInstance().updateIp(ip);
    }

    public int getPort() {
        return MediaHttpServer.getInstance().getHttpServerPort();
    }

    public boolean isServerAlive() {
        return MediaHttpServer.getInstance().isAlive();
    }

    public void startServer() {
        MediaHttpServer.getInstance().reloadHttpServer();
    }

    public void stopServer() {
        MediaHttpServer.getInstance().stop();
    }
}
