/*
 * Produces album cover bitmaps for ImageWorker. For the music type, the id passed in is resolved
 * to an album id by scanning the MediaStore audio table. The album art URI for that album is then
 * decoded. If that art is missing, or the song has no album row, getArtworkFromFile reads it
 * through a file descriptor, and the default music cover drawable fills in when nothing is found.
 * setMediaType can switch the type after construction.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.syvovio.mscreensynergy.R;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads cover art for ImageWorker. Only media type MEDIA_TYPE_MUSIC produces a bitmap; any other type
 * yields null.
 */
public class MusicLoader extends ImageWorker {
    private static final String TAG = "ImageLoader";
    /**
     * Starts at -1 unless the constructor's type is used, and only MEDIA_TYPE_MUSIC leads to any
     * decoding in processBitmap.
     */
    private int mType=-1;
    private final Object mMusicLock = new Object();
    private Context mContext;

    public MusicLoader(Context context,int type) {
        super(context);
        mContext=context;
        mType=type;
    }
    public void setMediaType(int type)
    {
        mType=type;
    }
    /**
     * Returns the album cover for the audio id given in data when the media type is MEDIA_TYPE_MUSIC,
     * falling back to the default music cover; returns null for other types.
     *
     * @param data The audio id
     * @return The resulting bitmap
     */

    @Override
    protected Bitmap processBitmap(Object data) {
        Bitmap bmp=null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inInputShareable = true;//设置多线程访问共享文件
        opt.inPurgeable =true;//内存不够时, 允许垃圾回收, 提高内存使用率, 缺点是: 无法保有已分配的内存
        opt.inPreferredConfig =Bitmap.Config.RGB_565;//减少至16bit, 则可将 Bitmap 的大小减半
        if(mType==MyMediaActivity.MEDIA_TYPE_MUSIC)
        {
            // data goes through String.valueOf first, so a Long or a numeric String both work; a
            // non-numeric value throws NumberFormatException.
            long audioId=Long.parseLong(String.valueOf(data));
            bmp=getMusicCover(audioId);
            if(bmp==null)
                bmp= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.media_def_cover_music);
        }
        return bmp;
    }
    /**
     * Uses two routes: with an album id it decodes the album art URI and falls back to the file
     * descriptor route on FileNotFoundException; without one it reads the per-song art. Null from
     * here makes processBitmap use the default cover.
     */
    private Bitmap getMusicCover(long songid) {
        Bitmap bm;
        final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        int album_id = getAlbumId(songid);
        // getAlbumId returns -1 when no audio row has this id.
        if (album_id < 0) {
            // This is something that is not in the database, so get the album art directly
            // from the file.
            if (songid >= 0) {
                bm = getArtworkFromFile(mContext, songid, -1, sArtworkUri);
                if (bm != null) {
                    return bm;
                }
            }
            bm= null;
        } else {
            ContentResolver res = mContext.getContentResolver();
            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
            if (uri != null) {
                InputStream in = null;
                try {
                    in = res.openInputStream(uri);
                    // The return still runs the finally block, so the stream is closed on success
                    // too.
                    return BitmapFactory.decodeStream(in);
                } catch (FileNotFoundException ex) {
                    // The album art thumbnail does not exist, so read it from the file.
                    bm = getArtworkFromFile(mContext, songid, album_id, sArtworkUri);
                    if (bm != null) {
                        // getConfig() is null for bitmaps in a format without a public Config, so
                        // the bitmap is copied into RGB_565, a standard format.
                        if (bm.getConfig() == null) {
                            bm = bm.copy(Bitmap.Config.RGB_565, false);
                            if (bm == null) {
                                return null;
                            }
                        }
                    } else {
                        bm=null;
                    }
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                    }
                }
            }else bm=null;
        }
        return bm;
    }


    /**
     * Walks every row of the external audio table comparing _ID with songid, so cost grows with
     * library size. The cursor is closed on both the found and the not-found path.
     */
    private int getAlbumId(long songid) {
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor  = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        while(cursor.moveToNext())
        {
            int id=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            if(id==songid)
            {
                int album_id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                cursor.close();
                return album_id;
            }
        }
        cursor.close();
        return -1;
    }

    /**
     * With albumid below 0 it opens the per-song albumart path built from songid; otherwise it
     * opens the album art URI with albumid appended. Any exception is printed and yields null.
     */
    private Bitmap getArtworkFromFile(Context context, long songid, long albumid, Uri sArtworkUri) {
        Bitmap bm = null;
        // Rejects calls where neither id is usable; getMusicCover only takes the song path when
        // songid >= 0.
        if (albumid < 0 && songid < 0) {
            throw new IllegalArgumentException("Must specify an album or a song id");
        }

        ParcelFileDescriptor pfd = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            FileDescriptor fd = null;
            if (albumid < 0) {
                Uri uri = Uri.parse("content://media/external/audio/media/" + songid + "/albumart");
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            } else {
                Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            }
            bm = BitmapFactory.decodeFileDescriptor(fd);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The descriptor is closed whether decoding succeeded or threw.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                }
            }
        }
        return bm;
    }

}
