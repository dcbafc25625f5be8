/*
 * Produces list thumbnails for ImageWorker: processBitmap receives the media id given to
 * loadImage, asks MediaStore for that video's thumbnail and falls back to a bundled cover. When
 * mType is not MyMediaActivity.MEDIA_TYPE_VIDEO it returns null.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.syvovio.mscreensynergy.R;

public class VideoLoader extends ImageWorker{

	private int mType = -1;
	private Context mContext = null;
	private static final String TAG = "ImageLoader";

	public VideoLoader(Context context, int type) {
		super(context);
		mContext = context;
		mType = type;
	}
	
	/**
	 * Changes what later processBitmap calls produce.
	 */
	public void setMediaType(int type) {
		mType = type;
	}
	
	@Override
    protected Bitmap processBitmap(Object data) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inInputShareable = true;
        options.inPurgeable = true;
        // RGB_565 uses two bytes per pixel instead of four, halving thumbnail memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bmp = null;
        if (mType == MyMediaActivity.MEDIA_TYPE_VIDEO) {
        	// The data must be a decimal number; any other text throws NumberFormatException.
        	long id = Long.parseLong(String.valueOf(data));	
        	bmp = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), id, 1, options);
        	if (bmp == null) {
        		// fall back to the default video cover
        		Utils.LOG(TAG, "bmp null");
        		bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.media_def_cover_video);
        	}
        }
        
        return bmp;
	}
}
