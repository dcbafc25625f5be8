/*
 * Produces thumbnails for the ImageWorker base class and holds helpers that fetch a song's album
 * artwork from the media store. processBitmap is the hook the base class calls. For the image
 * media type it decodes a downsampled bitmap from a file path and rotates it upright. For any
 * other type it returns null. The artwork path runs from getMusicCover through getAlbumId, which
 * scans the external audio table for the song's album, and then to either the album-art content
 * URI or getArtworkFromFile as a fallback.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader extends ImageWorker{

	private static final String TAG = "ImageLoader";

	private int mType = -1;
	private final Object mMusicLock = new Object();
	private Context mContext;
	
	public ImageLoader(Context context, int type) {
		super(context);
		mContext = context;
		mType = type;
	}

	/**
	 * Changes which branch processBitmap takes on its next call; only
	 * MyMediaActivity.MEDIA_TYPE_IMAGE yields a bitmap.
	 */
	public void setMediaType(int type) {
		mType = type;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		int orientation = 0;
		Bitmap bmp = null;
		switch (mType) {
		case MyMediaActivity.MEDIA_TYPE_IMAGE:
			// String.valueOf turns the key into a path; a null key becomes the text "null", not
			// null.
			String filename = String.valueOf(data);
			if (filename != null) {
				orientation = Utils.getImageOrientation(filename);
			}
			// Decodes at a reduced sample size aimed at 200 by 150 pixels, so large photos are not
			// loaded at full resolution.
			bmp = ImageResizer.decodeSampledBitmapFromFile(filename, 200, 150);
			// The orientation is in degrees, as Matrix.setRotate expects; for 90 a 200x150
			// thumbnail becomes 150x200, and the filter flag smooths the resampled pixels.
			if (orientation != 0 && bmp != null) {
				Matrix m = new Matrix();
				m.setRotate(orientation);
				bmp = Bitmap.createBitmap(bmp, 0 , 0, bmp.getWidth(), bmp.getHeight(), m, true);
			}
			break;
		default:
			break;
		}
		return bmp;
	}

	/**
	 * Returns the artwork for a song id, or null. With an album id it reads the album-art content
	 * URI, and if that entry is missing (FileNotFoundException) it falls back to
	 * getArtworkFromFile. With no album id it asks for the per-song art instead.
	 */
	private Bitmap getMusicCover(long songid) {

		{
			Bitmap bm = null;
			Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");
			int albumID = getAlbumId(songid);
			if (albumID < 0) {
				if (songid >= 0) {
					bm = getArtworkFromFile(mContext, songid, -1, sArtworkUri);
					if (bm != null) {
						return bm;
					}
				}
			} else {
				ContentResolver res = mContext.getContentResolver();
				Uri uri = ContentUris.withAppendedId(sArtworkUri, albumID);
				if (uri != null) {
					InputStream in = null;
					try {
						in = res.openInputStream(uri);
						bm = BitmapFactory.decodeStream(in);
					} catch (FileNotFoundException ex) {
						bm = getArtworkFromFile(mContext, songid, albumID,
								sArtworkUri);
						if (bm != null) {
							// A fallback bitmap with no known config is copied to RGB_565 so
							// callers get a definite pixel format; if the copy fails, null is
							// returned.
							if (bm.getConfig() == null) {
								bm = bm.copy(Bitmap.Config.RGB_565, false);
								if (bm == null) {
									if (in != null) {
										try {
											in.close();
										} catch (IOException e) {
										}
									}
									return null;
								}
							}
						} else {
							bm = null;
						}
					} finally {
						try {
							if (in != null) {
								in.close();
							}
						} catch (IOException ex) {
						}
					}
				}
			}

			return bm;
		}
	}

	/**
	 * Walks every row of the external audio table and compares its _ID to songid. The first match
	 * returns its ALBUM_ID, and -1 means the song was not found. The cursor is closed on both
	 * exits.
	 */
	private int getAlbumId(long songid) {
		Cursor cursor = mContext
				.getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						null, null, null);
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			if (_id == songid) {
				int album_id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
				cursor.close();
				return album_id;
			}
		}
		cursor.close();
		return -1;
	}
	
	private Bitmap getArtworkFromFile(Context context, long songid,
			long albumid, Uri sArtworkUri) {
		Bitmap bm = null;
		if (true) {
			// At least one id must be usable; both negative is rejected before any URI is built.
			if (albumid < 0 && songid < 0) {
				throw new IllegalArgumentException(
						"Must specify an album or a song id");
			}

			ParcelFileDescriptor pfd = null;
			try {

				BitmapFactory.Options options = new BitmapFactory.Options();
				FileDescriptor fd = null;
				if (albumid < 0) {
					Uri uri = Uri.parse("content://media/external/audio/media/"
							+ songid + "/albumart");
					pfd = context.getContentResolver()
							.openFileDescriptor(uri, "r");
					if (pfd != null) {
						fd = pfd.getFileDescriptor();
					}
				} else {
					Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
					pfd = context.getContentResolver()
							.openFileDescriptor(uri, "r");
					if (pfd != null) {
						fd = pfd.getFileDescriptor();
					}
				}
				bm = BitmapFactory.decodeFileDescriptor(fd);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (pfd != null) {
					try {
						pfd.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bm;

	}
}
