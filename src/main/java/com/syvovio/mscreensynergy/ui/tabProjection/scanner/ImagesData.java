/*
 * Groups image paths by their parent folder and keeps the folders in the order each was first
 * seen. ImageScanner calls addImage once per row, and the UI reads the grouped result through
 * getFolders. Any image whose immediate folder name appears in excludedFolders is dropped.
 */
package com.syvovio.mscreensynergy.ui.tabProjection.scanner;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按文件夹分好的图片列表
 */
public class ImagesData {
    /* Fields */
    private static final List<String> excludedFolders = new ArrayList<>();

    /**
     * 按文件夹路径分好的图片集
     */
    private HashMap<String, ImageFolder> foldersByPath;
    /**
     * 按顺序的文件夹列表
     */
    private List<ImageFolder> folders;

    /* Methods */
    /**
     * 构造方法 - {@link ImageScanner#scanImages} 使用
     */
    public ImagesData() {
        foldersByPath = new HashMap<>();
        folders = new ArrayList<>();
    }

    /**
     * 获得按顺序排列的分好的文件夹
     *
     * @return 按顺序排列的分好的文件夹
     */
    public List<ImageFolder> getFolders() {
        return folders;
    }

    /* Package Visible Method */
    /**
     * 添加图片
     *
     * @param path 图片路径
     */
    void addImage(String path) {
        // The path must contain a separator; otherwise lastIndexOf returns -1 and substring
        // throws.
        String folderPath = path.substring(0, path.lastIndexOf(File.separator));
        String name = folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
        // The exclusion is matched on the last folder name only: "/sdcard/DCIM/Camera/a.jpg" is
        // checked as "Camera".
        if(excludedFolders.contains(name)){
            Log.d("ImagesData", "new folder, but except " + folderPath);
            return;
        }

        // The map gives a constant-time lookup, and the list keeps the order for display; both
        // must be updated together.
        if(!foldersByPath.containsKey(folderPath)){
            ImageFolder folder = new ImageFolder(folderPath);
            foldersByPath.put(folderPath, folder);
            // 保持文件夹按扫描顺序排列
            folders.add(folder);
        }

        foldersByPath.get(folderPath).imagePaths.add(path);
    }
}
