package com.syvovio.mscreensynergy.localmedia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the pushed picture on the phone while the TV shows it; closing it tells the pushing
 * fragment, which stops the TV.
 */
public class MediaImageActivity extends Activity {

	private static final String TAG = "localMedia MediaImageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);

		int idx = getIntent().getIntExtra("extra_image", 0);
		Utils.LOG(TAG, "show image " + idx + " from " + getIntent().getStringExtra("extra_ip"));
		if (idx >= 0 && idx < MediaLocalSet.getInstance().getMediaLocalNumber(MyMediaActivity.MEDIA_TYPE_IMAGE)) {
			int size = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
			new ImageLocal(this, size).loadImage(MediaLocalSet.getInstance()
					.getMediaLocalSet(MyMediaActivity.MEDIA_TYPE_IMAGE).get(idx).getMediaPath(), imageView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ImageFragment.mHandler != null) {
			ImageFragment.mHandler.sendEmptyMessage(ImageFragment.EVENT_IMG_DISPLAY_DESTROY);
		}
		if (MediaFragment.mHandler != null) {
			MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_IMG_DISPLAY_DESTROY);
		}
	}
}
