package com.syvovio.mscreensynergy.ui.tabProjection.scanner;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * 媒体扫描
 */
public abstract class MediaScanner {
    /* Static Fields */
    private static VideoScanner videoScanner;
    /**
     * One scanner of each kind per process. Only the context of the first caller is used to build
     * it.
     */
    private static ImageScanner imageScanner;

    /* Methods */
    /**
     * 构造方法 - 由子类调用
     *
     * @param context 启动的Activity
     */
    protected MediaScanner(Context context) {
        // The application context lets these static scanners outlive the Activity that asked for
        // them without holding on to it.
        this.context = context.getApplicationContext();
    }

    /**
     * 唯一获取图片扫描器的方法
     *
     * @param context 启动的 {@link android.app.Activity}
     * @return 唯一的图片扫描器
     */
    public static ImageScanner getImageScanner(Context context){
        if(imageScanner == null){
            imageScanner = new ImageScanner(context);
        }
        return imageScanner;
    }

    /**
     * 唯一获取视频扫描器的方法
     *
     * @param context 启动的 {@link android.app.Activity}
     * @return 唯一的视频扫描器
     */
    public static VideoScanner getVideoScanner(Context context){
        if(videoScanner == null){
            videoScanner = new VideoScanner(context);
        }
        return videoScanner;
    }

    /**
     * 协议方法 - 打开游标
     *
     * @return 游标列表
     */
    protected Cursor queryCursor() {
        // Subclasses call this first. It only logs and returns null, so each subclass returns its
        // own query result.
        Log.i("MediaScanner", "open cursor");
        return null;
    }

    /**
     * 关闭从媒体系统打开的游标
     */
    public void closeCursor(){
        Log.i("MediaScanner", "closing cursor");
        // The isClosed check lets this run after the cursor was already closed.
        if(cursor != null){
            if(!cursor.isClosed()){
                cursor.close();
            }
        }
    }

    /* Fields */
    /**
     * 应用的 {@link Context}
     */
    protected Context context;
    /**
     * 从媒体系统打开的游标
     */
    protected Cursor cursor;
}
