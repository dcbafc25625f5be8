package com.syvovio.mscreensynergy.localmedia;

/**
 * The one IPP renderer set the local media screens push to.
 */
public class MediaIppSet extends IppDlnaDmc {

	private static final String TAG = "localMedia MediaIppSet";
	private static MediaIppSet instance = null;

	public static synchronized MediaIppSet getInstance() {
		if (instance == null) {
			instance = new MediaIppSet();
		}
		return instance;
	}

	public void init() {
		Utils.LOG(TAG, "init()");
		initSDK();
	}
}
