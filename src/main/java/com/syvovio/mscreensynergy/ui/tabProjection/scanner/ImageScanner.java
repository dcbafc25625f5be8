/*
 * Reads every image row from external media storage, newest taken first, and groups the images
 * whose files still exist by folder into an ImagesData. The cursor it opens is stored in the
 * inherited field, so closeCursor releases it whether the scan ends normally, is cancelled or
 * throws.
 */
package com.syvovio.mscreensynergy.ui.tabProjection.scanner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片扫描
 */
public class ImageScanner extends MediaScanner {
    /* Methods */
    /**
     * 保护构造方法
     * 使用单例模式, 唯一获取扫描器的方法 {@link MediaScanner#getImageScanner(Context)}
     *
     * @param context 启动的Activity
     */
    protected ImageScanner(Context context) {
        super(context);
    }

    /**
     * 从多媒体系统中读取图片数据库
     *
     * @return 图片游标
     */
    @Override
    protected Cursor queryCursor() {
        // The parent call only logs; the real query follows.
        super.queryCursor();
        // 从外部存储读取所有
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns every column, and null selection arguments return every row.
        return context.getContentResolver().query(external,
                null, null, null,
                // 按拍摄时间降序排序
                MediaStore.Images.Media.DATE_TAKEN + " desc");
    }

    private boolean cancelled;

    /**
     * 扫描全部图片
     *
     * @return 按目录分好的图片
     */
    public ImagesData scanImages() {
        try{
            this.cursor = queryCursor();

            ImagesData data = new ImagesData();
            while (cursor.moveToNext()) {
                // Checked before each row so a cancelled scan stops early; the exception ends the
                // method, and the finally block still runs.
                if(cancelled){
                    closeCursor();
                    throw new RuntimeException("be cancelled");
                }
                // 获取路径
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Media rows can outlive their files, so only paths that exist on disk are
                // grouped.
                if(new File(path).exists()){
                    data.addImage(path);
                }
            }

            cursor.close();

            return data;
        }finally {
            // Closing twice is harmless because closeCursor skips a cursor that is already closed.
            this.closeCursor();
        }
    }
}
