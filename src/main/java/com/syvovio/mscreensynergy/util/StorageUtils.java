package com.syvovio.mscreensynergy.util;

import android.graphics.Bitmap;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class StorageUtils {

    /**
     * Keeps the newest maxFiles files of the folder and deletes the older ones
     */
    public static void trimOldFiles(String folder, int maxFiles) {
        File[] files = new File(folder).listFiles();
        if (files == null || files.length <= maxFiles) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = maxFiles; i < files.length; i++) {
            files[i].delete();
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /**
     * True when the storage holding the path has at least minMegabytes free
     */
    public static boolean hasEnoughSpace(String path, long minMegabytes) {
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return false;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes() >= minMegabytes * 1024 * 1024;
    }
}
