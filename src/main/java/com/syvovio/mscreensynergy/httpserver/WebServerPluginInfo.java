package com.syvovio.mscreensynergy.httpserver;

/** 提供者信息。
 */
public abstract interface WebServerPluginInfo {

    /**
     * 获取支持的mimetypes
     */
    String[] getMimeTypes();

    /**
     * 获取此mime类型的索引文件
     *
     * @param mime mime类型
     */
    String[] getIndexFilesForMimeType(String mime);

    /**
     * 获取用于提供请求uri的插件。
     *
     * @param uri 用于提供内容的URI。
     * @return 能够处理提供插件的请求。
     */
    WebServerPlugin getWebServerPlugin(String uri);

}
