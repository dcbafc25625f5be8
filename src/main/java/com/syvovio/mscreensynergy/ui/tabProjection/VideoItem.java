package com.syvovio.mscreensynergy.ui.tabProjection;

/**
 * 本地视频项
 */
public class VideoItem {
    private String title;
    private String thumbnailPath;
    private String path;

    public VideoItem(String title, String thumbnailPath, String path) {
        this.title = title;
        this.thumbnailPath = thumbnailPath;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getPath() {
        return path;
    }
}
