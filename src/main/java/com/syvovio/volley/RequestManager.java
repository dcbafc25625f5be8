package com.syvovio.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, made on first use or by init.
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	public static synchronized void init(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	/**
	 * The tag lets a caller cancel its requests through the queue. A Context tag also makes the
	 * queue when init has not run.
	 */
	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		if (tag instanceof Context) {
			init((Context) tag);
		}
		mRequestQueue.add(request);
	}

	public static void cancelAll(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
