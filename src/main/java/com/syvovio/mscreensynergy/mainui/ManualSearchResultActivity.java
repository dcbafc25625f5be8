/*
 * Shows web search results for a keyword inside a WebView. onCreate reads the "currentType" and
 * "keyWord" extras, sets up the WebView and a spinner dialog, then builds a Baidu web-search or
 * forum URL from the type. Every page load, including links tapped inside a page, goes through
 * loadurl, which posts to the handler so the dialog is shown. Reaching 100% progress hides the
 * dialog again. The back key walks the WebView history before it closes the activity.
 */
package com.syvovio.mscreensynergy.mainui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvovio.mscreensynergy.R;

public class ManualSearchResultActivity extends FragmentActivity {

	WebView searchWebView;

	// 要搜索的类型
	String currentType = null;
	String keyWord = null;
	ProgressDialog loading = null;
	
	/**
	 * These two values are compared with the currentType extra, and any other type loads nothing.
	 */
	String webPage = "Web";
	String tieBa = "Forums";

	/**
	 * Message 0 shows the loading dialog and message 1 hides it. Other codes are ignored. loadurl
	 * and the page's progress post here instead of touching the dialog themselves.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Handling runs on the thread that owns the handler, the main thread here, so the
			// dialog is only touched there.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					loading.show();
					break;
				case 1:
					loading.hide();
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manualsearchresult);
		// The starting intent must carry the extras, because getExtras() is dereferenced directly
		// and currentType is compared in showResults.
		currentType = this.getIntent().getExtras().getString("currentType");
		keyWord = this.getIntent().getExtras().getString("keyWord");
		initUI();
		showResults(currentType, keyWord);
	}
	
	@Override
	public void onResume() {		
		super.onResume();
	}

	private void initUI() {
		searchWebView = (WebView) findViewById(R.id.searchwv);

		WebSettings settings = null;

		settings = searchWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		searchWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		searchWebView.setWebViewClient(new WebViewClient() {
			
			// Returning true keeps navigation inside this WebView and routes it through loadurl so
			// the loading dialog appears for each new page.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ManualSearchResultActivity.this.loadurl(view, url);
				return true;
			}
		});

		searchWebView.setWebChromeClient(new WebChromeClient() {
			
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					// 网页加载完成，关闭进度条对话框。
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});

		// 构造一个数据载入中的对话框
		loading = new ProgressDialog(this);
		loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loading.setMessage("数据载入中，请稍候！");
	}

	private void showResults(String currentType, String keyWord) {

		if (currentType.equals(webPage)) {
			// 访问百度搜索
			String url = "http://www.baidu.com/s?wd=" + keyWord;
			loadurl(searchWebView, url);
			// loadurl only posts the load, so the cache and history are cleared before the page
			// actually starts loading.
			searchWebView.clearCache(true);
			searchWebView.clearHistory();
		}else if (currentType.equals(tieBa)) {
			// 访问百度贴吧
			String url = "http://tieba.baidu.com/f?kw=" + keyWord;
			loadurl(searchWebView, url);
		}

	}

	// 访问目标URL，在目标URL中显示结果
	public void loadurl(final WebView view, final String url) {
		// Inside the posted runnable, message 0 is queued behind it, so loadUrl is called first
		// and the dialog shows on the next handler pass.
		handler.post(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(0);
				view.loadUrl(url);
			};
		});
	}
	


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps one page back when the WebView can, and otherwise finishes. Other keys get no
		// handling, since super is not called, and every key returns false.
		if ((keyCode == event.KEYCODE_BACK) && searchWebView.canGoBack()) {
			searchWebView.goBack();
		} else if (keyCode == event.KEYCODE_BACK) {
			finish();
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
