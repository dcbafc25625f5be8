package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

public abstract class ImageWorker {

	protected Context mContext;
	private ImageCache mImageCache;
	private boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	protected ImageWorker(Context context) {
		mContext = context;
	}

	protected abstract Bitmap processBitmap(Object data);

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void loadImage(Object data, ImageView imageView) {
		if (data == null || imageView == null) {
			return;
		}
		String key = String.valueOf(data);
		imageView.setTag(key);
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		new BitmapWorkerTask(data, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	public void flushCache() {
	}

	public void closeCache() {
		mImageCache = null;
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final Object data;
		private final ImageView imageView;

		BitmapWorkerTask(Object data, ImageView imageView) {
			this.data = data;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			if (mExitTasksEarly) {
				return null;
			}
			Bitmap bitmap = processBitmap(data);
			ImageCache imageCache = mImageCache;
			if (bitmap != null && imageCache != null) {
				imageCache.addBitmapToCache(String.valueOf(data), bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && !mExitTasksEarly && String.valueOf(data).equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
