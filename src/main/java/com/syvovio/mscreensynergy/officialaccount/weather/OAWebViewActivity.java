/*
 * Opens the URL passed in the "thirdUrl" extra in a WebView with JavaScript and DOM storage
 * enabled. It shows a progress dialog that the page-finished callback dismisses, and onDestroy
 * dismisses the dialog and destroys the WebView. WeatherViewActivity extends this class and reuses
 * mWebView and pDialog.
 */
package com.syvovio.mscreensynergy.officialaccount.weather;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;

public class OAWebViewActivity extends Activity {
	private String contentUrlString;

	public static final String TAG = "OAAll weather from webview";

	WebView mWebView;

	private JsInterface JSInterface2 = new JsInterface();

	private Context mContext = null;

	protected ChProgressDialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);

		Bundle bl = getIntent().getExtras();
		// The starting Intent must carry extras; otherwise bl is null and this line throws.
		contentUrlString = bl.getString("thirdUrl");

		LogUtils.Logger.log(TAG, "web contentUrl", contentUrlString, null);

		mContext = this;
		mWebView = (WebView) findViewById(R.id.webview);

		mWebView.setWebViewClient(new webviewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes JSInterface2 to page scripts under the name "JSInterface2".
		mWebView.addJavascriptInterface(JSInterface2, "JSInterface2");
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDomStorageEnabled(true);
		mWebView.loadUrl(contentUrlString);

		// The dialog stays up until onPageFinished in the WebView client dismisses it.
		pDialog = new ChProgressDialog(OAWebViewActivity.this);
		pDialog.show();
	}

	@Override
	protected void onDestroy() {
		if (pDialog != null) {
			pDialog.dismiss();
		}
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();

	}

	/**
	 * The base client only logs page start and load errors; dismissing the dialog on page finish
	 * is its only effect on the UI.
	 */
	class webviewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtils.Logger.log(TAG, "web page ", "onPageStarted", null);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogUtils.Logger.log(TAG, "web page load fail", "页面加载失败", null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pDialog.dismiss();
		}

	}

}
