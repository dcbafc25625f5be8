/*
 * Holds one folder of images: its full path, its last path segment as a display name, and the
 * image paths added to it while scanning.
 */
package com.syvovio.mscreensynergy.ui.tabProjection.scanner;

import java.io.File;
import java.util.ArrayList;

/**
 * 带有图片的文件夹
 */
public class ImageFolder {
    /* Fields */
    /**
     * 文件夹路径
     */
    public String path;
    /**
     * 文件夹名称
     */
    public String name;
    /**
     * 文件夹包含的图片
     */
    public ArrayList<String> imagePaths = new ArrayList<String>();

    /* Methods */
    /**
     * 通过路径的构造方法
     *
     * @param path 文件路径
     */
    public ImageFolder(String path) {
        this.path = path;
        // The name is the text after the last separator, so "/sdcard/DCIM" gives "DCIM"; a path
        // with no separator gives the whole path.
        this.name = path.substring(path.lastIndexOf(File.separator) + 1);
    }
}
