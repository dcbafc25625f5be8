package com.syvovio.mscreensynergy.httpserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.util.Map;

/**
 * A plugin reports through canServeUri which URIs it handles, builds the NanoHTTPD response for
 * them in serveFile, and takes its settings once through initialize.
 */
public abstract interface WebServerPlugin {
    /**
     * 如果插件可以使用给定的Uri，则返回True
     *
     * @param uri      HTTP URI要提供。
     * @param rootDir  包含服务器正在使用的匹配索引文件的文件夹，如果uri通常是作为一个文件夹提供的。如果uri指向特定文件，则为null。
     * @return 如果插件可以使用给定的URi，则为true。
     */
    boolean canServeUri(String uri, File rootDir);

    /**
     * 使用服务器平台响应uri。在返回之前可以进行调用服务器的回调但是此调用应该阻止返回响应。
     *
     * @param uri         提供文件的HTTP URI。
     * @param headers     请求头的散列表。
     * @param rootDir     包含服务器根目录的文件节点
     * @param mimeTypeForFile MimeType已确定。
     * @return 一个包装插件响应的响应对象。
     */
    NanoHTTPD.Response serveFile(String uri, Map<String, String> headers, File rootDir, String mimeTypeForFile);

    /***
     * 一次性初始化功能插件数据元素。
     *
     * @param pluginParameters 对象描述所需连接的连接到插件连接器的配置元素。
     */
    void initialize(Map<String, String> pluginParameters);
}
