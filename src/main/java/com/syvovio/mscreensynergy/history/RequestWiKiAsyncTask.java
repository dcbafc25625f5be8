/*
 * Fetches program wiki strings off the main thread with RequestWikiFromHuanwang and hands them to
 * a HttpOnStatusForRequestWiki callback on the main thread; onStart is not called here.
 */
package com.syvovio.mscreensynergy.history;

import android.os.AsyncTask;

public class RequestWiKiAsyncTask extends AsyncTask<String, Void, String[]> {

	// onPostExecute传过来的值就是使用callback进行回传的
	private HttpOnStatusForRequestWiki callback;

	// 在构造函数中传入回调实例，用于在onPostExecute函数中回传得到的Wiki字符串数组
	public RequestWiKiAsyncTask(HttpOnStatusForRequestWiki callback) {
		this.callback = callback;
	}

	// 执行任务前，不需要在此函数做动作
	@Override
	protected void onPreExecute() {
	}

	// 任务完成后的动作，如果结果字符串数组的长度为3则回传结果，否则回传空数组
	@Override
	protected void onPostExecute(String[] wiki) {
		// Anything but exactly three strings is replaced by a three-element array of nulls.
		if (wiki.length == 3) {
			callback.onResult(wiki);
		} else {
			callback.onResult(new String[3]);
		}
	}

	@Override
	protected String[] doInBackground(String... params) {
		// Needs at least two parameters, passed on in order.
		String[] wiki = new RequestWikiFromHuanwang().GetProgramsByChannel(params[0], params[1]);
		return wiki;
	}

}
