/*
 * Decodes a local image file at the width and height set on the ImageResizer base, then rotates it
 * by the orientation Utils reports for that file.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageLocal extends ImageResizer{

	public ImageLocal(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	public ImageLocal(Context context, int imageSize) {
		super(context, imageSize);
	}
	
	@Override
	protected Bitmap processBitmap(Object data){
		Utils.LOG("rwl", "processBitmap()...");
		// The base hook receives an Object; String.valueOf turns it into a path, which is handed
		// to the private overload.
		return processBitmap(String.valueOf(data));
	}
	
	private Bitmap processBitmap(String data) {
		int orientation = 0;
		Bitmap bitmap = decodeSampledBitmapFromFile(data,mImageWidth,mImageHeight);
		if (data != null) {
			orientation = Utils.getImageOrientation(data);
		}
		// With orientation 90, a 400x300 decode comes back as 300x400; orientation 0 or a failed
		// decode returns the bitmap as is.
		if (orientation != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(orientation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		}

		return bitmap;
	}
}
