/*
 * Reuses the base web activity for a weather page and links it to the app's location service. On
 * page load, and on every 61st location callback, it passes the current city and area into the
 * page as "city:area" through java2js. The back key is forwarded to the page's java2jskeydown
 * instead of closing the activity, and a console message "finish" from the page closes it. The
 * location callback is registered in onCreate and removed in onDestroy.
 */
package com.syvovio.mscreensynergy.officialaccount.weather;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvovio.chuser.data.SynchronyData;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.tools.CHLocationServlet;

public class WeatherViewActivity extends OAWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the client installed by super.onCreate, so the page-finished handling below,
		// which pushes location into the page, is used instead of the base one.
		mWebView.setWebViewClient(new webviewClient());
		mWebView.setWebChromeClient(new webChromeClient());
		ChApplication.CHLocation.registerfindCallBackListener(baiduGeoCalllBackListener);
	}

	@Override
	protected void onDestroy() {
		ChApplication.CHLocation.unregisterfindCallBackListener(baiduGeoCalllBackListener);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed and never reaches super. The activity closes only when the
			// page logs "finish" to the console or it is finished some other way.
			mWebView.loadUrl(String.format("javascript:java2jskeydown()"));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * geoCallbackcount starts at 0, so the first callback sends and resets it to 60. The next 60
	 * callbacks only count down, and callback 62 sends again, then 123, and so on.
	 */
	CHLocationServlet.LocationCallBackListener baiduGeoCalllBackListener = new CHLocationServlet.LocationCallBackListener() {
		@Override
		public void locationback(SynchronyData data) {
			// only every geoCallbackcountInterval-th callback is passed to the page

			if (geoCallbackcount > 0) {
				geoCallbackcount--;
			} else if (geoCallbackcount <= 0) {
				geoCallbackcount = geoCallbackcountInterval;

				String cityName = CHLocationServlet.getSynchdata().getWeatherCity();
				String areaName = CHLocationServlet.getSynchdata().getWeatherArea();

				// Produces for example javascript:java2js("CC:A市"). A null name is formatted as
				// the text "null".
				mWebView.loadUrl(String.format("javascript:java2js(\"%s:%s\")", cityName, areaName));

			}
		}
	};

	/**
	 * Static, so the countdown carries over between activity instances, and a new instance may not
	 * send on its first callback.
	 */
	private static int geoCallbackcount = 0;
	private static final int geoCallbackcountInterval = 60;

	class webChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			if (cm != null && cm.message() != null) {

				LogUtils.Logger.log(TAG, null, cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId(), null);

				// The match ignores case. Returning true below marks every console message as
				// handled.
				if (cm.message().equalsIgnoreCase("finish")) {
					WeatherViewActivity.this.finish();
				}
			}

			return true;
		}
		
	}

	/**
	 * This inner class is separate from the base activity's client of the same name; it does not
	 * log on page start.
	 */
	class webviewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogUtils.Logger.log(TAG, "web page load fail", "页面加载失败", null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Dismisses the dialog created by the base onCreate before sending the stored city and
			// area to the page.
			pDialog.dismiss();
			// 将地理位置信息传到js
			String cityName = CHLocationServlet.getSynchdata().getWeatherCity();
			String areaName = CHLocationServlet.getSynchdata().getWeatherArea();
			LogUtils.Logger.log(TAG, "GeoLocation send to js ", "city: " + cityName + "area: " + areaName, null);
			mWebView.loadUrl(String.format("javascript:java2js(\"%s:%s\")", cityName, areaName));

		}

	}
}
