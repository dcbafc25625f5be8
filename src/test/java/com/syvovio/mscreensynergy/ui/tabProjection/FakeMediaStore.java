package com.syvovio.mscreensynergy.ui.tabProjection;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store for tests: the files a test makes, listed under the media provider's
 * image, video and audio tables; a row the app deletes by its id is gone.
 */
public class FakeMediaStore extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "artist", "duration", "date_added", "datetaken"};
    private static final List<Object[]> images = new ArrayList<Object[]>();
    private static final List<Object[]> videos = new ArrayList<Object[]>();
    private static final List<Object[]> audios = new ArrayList<Object[]>();

    public static void install() {
        images.clear();
        videos.clear();
        audios.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Writes a small picture file and lists it as an image. */
    public static File addImage(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        images.add(row(images.size() + 1, file, 0));
        return file;
    }

    /** Writes a file of the given bytes and lists it as a video. */
    public static File addVideo(File folder, String name, byte[] content) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        videos.add(row(videos.size() + 1, file, 95000));
        return file;
    }

    /** Writes a small file and lists it as a song of the artist. */
    public static File addAudio(File folder, String name, String artist) throws Exception {
        File file = addVideo(folder, name, new byte[]{'I', 'D', '3'});
        Object[] row = videos.remove(videos.size() - 1);
        row[0] = (long) audios.size() + 1;
        row[4] = artist;
        audios.add(row);
        return file;
    }

    private static Object[] row(long id, File file, long duration) {
        String name = file.getName();
        return new Object[]{id, file.getAbsolutePath(), name, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name, null, duration, 0, 0};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] r : rows(uri)) {
            cursor.addRow(r);
        }
        return cursor;
    }

    private static List<Object[]> rows(Uri uri) {
        String path = uri.getPath();
        return path.contains("/images/media") ? images
                : path.contains("/video/media") ? videos
                : path.contains("/audio/media") ? audios : new ArrayList<Object[]>();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // the row of the id asked (_id=?), as the app deletes one
        List<Object[]> rows = rows(uri);
        int before = rows.size();
        rows.removeIf(r -> selectionArgs != null && String.valueOf(r[0]).equals(selectionArgs[0]));
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
