/*
 * Builds the list of local videos from external media storage, newest added first, and attaches a
 * thumbnail path to each. scanVideos loads saved thumbnail records, then for each row it skips
 * missing files and names whose extension is not in VIDEO_EXTENSIONS. It takes a thumbnail from a
 * record whose file still exists. Failing that, it uses the MediaStore thumbnail table, and
 * failing that, generateThumbnail writes a new image under the app's external folder. The video
 * cursor lives in the inherited field and is released by closeCursor at the end.
 */
package com.syvovio.mscreensynergy.ui.tabProjection.scanner;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.tabProjection.VideoItem;
import com.syvovio.mscreensynergy.ui.tabProjection.thumbnail.VideoThumbnailRecord;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.HashUtils;
import com.syvovio.mscreensynergy.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视频扫描
 *
 * 因为视频含有缩略图, 在获取缩略图的时候需要查询缩略图表
 */
public class VideoScanner extends MediaScanner {
    /* Static Fields */
    /**
     * 视频扩展名
     */
    private static final String[] VIDEO_EXTENSIONS = {"mp4",
            "3gp", "avi", "flv",
            "mkv", "m4a",
            "mov", "mpeg",
            "rm", "rmvb",
            "swf", "vob", "wmv",
            // 大写扩展名
            "MOV"};

    /**
     * 选取缩略图列表
     */
    private static final String[] THUMBNAIL_PROJECTION = new String[]{
            MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID
    };

    /* Methods */
    /**
     * 保护构造方法
     * 使用单例模式, 唯一获取扫描器的方法 {@link MediaScanner#getVideoScanner}
     *
     * @param context 启动的Activity
     */
    protected VideoScanner(Context context) {
        super(context);
    }

    /**
     * 生成缩略图
     *
     * @param id 缩略图数据库对应实例
     * @param videoPath 视频路径
     * @return 缩略图路径
     */
    private String generateThumbnail(int id, String videoPath){
        // RGB_565 uses two bytes per pixel instead of four, which halves decoding memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // 请求虚拟机运行垃圾回收
        System.gc();

        // MICRO_KIND asks for the smallest thumbnail kind; a null result means none could be
        // produced.
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                id, MediaStore.Video.Thumbnails.MICRO_KIND, options);
        // A null return leaves the video listed with a null thumbnail path.
        if(bitmap == null){
            CHiQApplication.getInstance().showToastText(context.getString(R.string.fail_to_generate_video_icon));
            return null;
        }

        // 新建保存文件
        File thumbnailFolder = new File(AppConfig.getExternalPath(), "videoThumbnails");
        // 如果是文件, 则删除
        if(thumbnailFolder.exists() && thumbnailFolder.isFile()){
            // A plain file with the folder's name would make mkdirs fail, so it is removed first.
            thumbnailFolder.delete();
        }
        // 新建目录
        thumbnailFolder.mkdirs();
        // The file name joins a hash of the video path with the media id, so each path and id pair
        // gets its own file.
        File thumbnailFile = new File(thumbnailFolder, HashUtils.hash(videoPath) + id);
        String path = thumbnailFile.getAbsolutePath();
        try{
            // 保存文件
            if(StorageUtils.saveBitmap(bitmap, path)){
                // if success
                FileLogger.info("VideoScanner", "保存文件成功");
                return path;
            }else{
                FileLogger.warn("VideoScanner", "保存文件失败");
                return null;
            }
        }catch (Throwable throwable){
            // if failure
            FileLogger.errorWithThrowable("VideoScanner", "保存缩微图失败", throwable);
            // The space check only chooses which failure message to show; null is returned either
            // way.
            if(StorageUtils.hasEnoughSpace(path, 100)){
                // 空间足够
                CHiQApplication.getInstance().showToastText(context.getString(R.string.fail_to_generate_video_icon));
            }else{
                // 空间不足
                CHiQApplication.getInstance().showToastText(context.getString(R.string.fail_to_generate_video_icon_no_space));
            }
            return null;
        }
    }

    /**
     * 查询视频游标
     *
     * @return 视频游标
     */
    @Override
    protected Cursor queryCursor() {
        // The parent call only logs.
        super.queryCursor();
        // 从外部存储读取所有
        Uri external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return context.getContentResolver().query(external, null, null, null,
                // 按添加时间降序排序
                MediaStore.Video.Media.DATE_ADDED + " desc");
    }

    /**
     * 扫描全部视频
     *
     * @return 视频列表
     */
    public List<VideoItem> scanVideos(){
        // 读取所有的本地config
        List<VideoThumbnailRecord> list = VideoThumbnailRecord.loadAll(context);

        // Stored in the field so closeCursor can close it.
        cursor = queryCursor();

        // getCount sizes the list up front; rows that are skipped leave capacity unused.
        List<VideoItem> results = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // The try is per row: a failing row is logged and skipped while the loop goes on to
            // the next one.
            try {
                // 获取路径
                int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
                // When the video file is gone, its saved record is taken out of the in-memory list
                // before the row is skipped.
                String videoPath = cursor.getString(index);
                // 校验视频文件有效性
                if(!new File(videoPath).exists()){
                    // 该项目缓存文件已经失效, 删除
                    VideoThumbnailRecord.removeByPath(list, videoPath);
                    // 下一个
                    continue;
                }

                // 校验是不是视频~!
                String extension = videoPath.substring(videoPath.lastIndexOf('.') + 1);
                // The match ignores case, so e.g. "clip.MP4" is listed. A name without a dot uses
                // the whole name as its extension.
                if(extension == null || !Arrays.asList(VIDEO_EXTENSIONS).contains(extension.toLowerCase())){
                    // 下一个
                    continue;
                }
                // 生成视频项
                //  > 视频名
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                //  > 缩略图
                // - 获取Video ID
                int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                // Binds the id to the "=?" placeholder in the thumbnail query.
                String[] selectionArgs = new String[] { videoId + "" };

                // Also drops a matching record whose thumbnail file is gone, which leads to a
                // fresh lookup below.
                String thumbnail = VideoThumbnailRecord.findExistingPath(list, videoPath);

                /** 如果该视频没有已经存在缓存 */
                if (thumbnail == null) {
                    // - 获取缩略图列表
                    Cursor thumbnailCur = context.getContentResolver().query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            THUMBNAIL_PROJECTION,
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                            selectionArgs,
                            null
                    );
                    // -> 找到了对应的缩略图
                    if(thumbnailCur.moveToFirst()){
                        // 找到 video id对应的缩略图行
                        index = thumbnailCur.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
                        // 视频缩略图地址
                        thumbnail = thumbnailCur.getString(index);
                        // 这里检验缩微图是否存在!
                        // 删除图片后, 没有删除MediaStore数据的情况下, 会发现这里是有数据的
                        // 从而导致视频缩微图读取失败
                        if(!new File(thumbnail).exists()){
                            // 无效缩微图
                            Log.i("VideoScanner", "获取缩微图对应文件不存在, 需要重新生成");
                            // The MediaStore row can point at a deleted image, so the file is
                            // checked and regenerated when it is missing.
                            thumbnail = generateThumbnail(videoId, videoPath);
                        }
                    } else {
                        // -> 没有找到对应的缩略图
                        thumbnail = generateThumbnail(videoId, videoPath);
                    }
                    // 关闭缩略图游标
                    thumbnailCur.close();
                }
                // 生成项目
                VideoItem item = new VideoItem(displayName, thumbnail, videoPath);
                results.add(item);
                // 保存缩微图记录
                VideoThumbnailRecord.saveAll(context, list);
            } catch (Exception e) {
                // Catches any Exception from the row, including failures in generation or saving.
                Log.e("VideoScanner", "exception while scan videos", e);
            }
        }

        // Called only after the loop finishes; the per-row catch keeps row errors from skipping
        // it.
        this.closeCursor();
        return results;
    }
}
