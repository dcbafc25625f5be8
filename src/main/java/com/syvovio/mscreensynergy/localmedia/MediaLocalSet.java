package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class MediaLocalSet {

	private static final String TAG = "localMedia MediaLocalSet";
	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_MUSIC = 1;
	private static final int TYPE_VIDEO = 2;
	private static MediaLocalSet instance = null;
	private final ArrayList<ArrayList<MediaItem>> mSets = new ArrayList<ArrayList<MediaItem>>();

	private MediaLocalSet() {
		for (int i = 0; i < 3; i++) {
			mSets.add(new ArrayList<MediaItem>());
		}
	}

	public static synchronized MediaLocalSet getInstance() {
		if (instance == null) {
			instance = new MediaLocalSet();
		}
		return instance;
	}

	public static synchronized void closeInstance() {
		instance = null;
	}

	public void clear() {
		for (ArrayList<MediaItem> set : mSets) {
			set.clear();
		}
	}

	public ArrayList<MediaItem> getMediaLocalSet(int type) {
		return mSets.get(type);
	}

	public int getMediaLocalNumber(int type) {
		return mSets.get(type).size();
	}

	public void scanLocalMedia(Context context) {
		scan(context, TYPE_IMAGE, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DISPLAY_NAME, null, null);
		scan(context, TYPE_MUSIC, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION);
		scan(context, TYPE_VIDEO, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media.TITLE, null, MediaStore.Video.Media.DURATION);
	}

	private void scan(Context context, int type, Uri uri, String nameCol, String authorCol, String durationCol) {
		ArrayList<MediaItem> set = mSets.get(type);
		set.clear();
		Cursor c = context.getContentResolver().query(uri, null, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				long id = c.getLong(c.getColumnIndex(MediaStore.MediaColumns._ID));
				String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
				String name = c.getString(c.getColumnIndex(nameCol));
				String author = authorCol == null ? null : c.getString(c.getColumnIndex(authorCol));
				String time = durationCol == null ? null : formatTime(c.getLong(c.getColumnIndex(durationCol)));
				set.add(new MediaItem(id, name, path, author, time));
			}
		} finally {
			c.close();
		}
		Utils.LOG(TAG, "scan type " + type + ": " + set.size());
	}

	private static String formatTime(long ms) {
		long sec = ms / 1000;
		if (sec >= 3600) {
			return String.format("%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
		}
		return String.format("%02d:%02d", sec / 60, sec % 60);
	}
}
