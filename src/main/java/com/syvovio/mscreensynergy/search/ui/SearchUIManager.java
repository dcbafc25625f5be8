/*
 * Activity that hosts four fragments declared in its layout (hot, history, result, voice) and
 * shows one at a time. It owns the search box and buttons, starts requests through SearchMethod
 * with itself as the SearchAsyncCallback, and forwards the answers to listeners the fragments
 * register through the setters. Every direct or online result switches the view to the result
 * fragment. The last online query is kept so that the result fragment's page requests reuse it.
 * Hot lists, typing and searching call the hot, history and result listeners directly, so those
 * listeners need to be set before such events happen.
 */
package com.syvovio.mscreensynergy.search.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.search.data.SearchDirectData;
import com.syvovio.mscreensynergy.search.data.SearchOnlineData;
import com.syvovio.mscreensynergy.search.listener.SearchHistoryListener;
import com.syvovio.mscreensynergy.search.listener.SearchHotListener;
import com.syvovio.mscreensynergy.search.listener.SearchResultListener;
import com.syvovio.mscreensynergy.search.sync.SearchAsyncCallback;
import com.syvovio.mscreensynergy.search.sync.SearchMethod;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.MyEditText;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchUIManager extends ChActivity implements SearchAsyncCallback {

	private Fragment fragmentHot;
	private Fragment fragmentHistory;
	private Fragment fragmentVoice;
	/**
	 * changeSearchButton keeps this in step with the buttons: true while the voice button is
	 * shown, false while the text search button is shown.
	 */
	public boolean isVoiceSearch = true;
	public SearchResultListener resultListener;
	private MyEditText searchEditText;
	private Button searchVoiceButton;
	private Button searchButton;
	private Button backButton;
	private Fragment fragmentResult;
	/**
	 * Holds the id of the fragment last shown; onKeyUp compares it with the hot fragment's id.
	 */
	private int currentFragmentId = 0;
	private Handler handler;
	private static final int NEW_SEARCH = 1;
	private SearchHistoryListener historyListener;
	private SearchHotListener hotListener;
	private FragmentManager fragmentManager;
	//标记Activity是否处于前台，暂停后不再提交Fragment事务
	private boolean activityIsAlive = false;
	// The query of the last online search, used for loading further pages.
	private String lastSearchWords = "";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_fragment_manager);
		initView();
		fragmentManager = this.initFragment();
		
		// This has to be set before showFragment, because showFragment does nothing while the flag
		// is false.
		activityIsAlive = true;
		this.showFragment(fragmentHot);
		// Hot lists come back through refreshHotDirect and refreshHotOnline, which pass them to
		// hotListener.
		this.getHotList();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case NEW_SEARCH:
					// NEW_SEARCH clears the result fragment only when a result listener has been
					// registered.
					if(resultListener != null){
						resultListener.onNewSearch();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	public void onPause() {
		//暂停后不再显示Fragment
		activityIsAlive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		//恢复后允许显示Fragment
		activityIsAlive = true;
		super.onResume();
	}

	//取得所有Fragment的引用，用于隐藏和显示Fragment
	private FragmentManager initFragment() {
		FragmentManager fm = this.getFragmentManager();
		// The fragments are looked up by the ids of their containers in search_fragment_manager.
		this.fragmentHot = fm.findFragmentById(R.id.search_fragment_hot);
		this.fragmentHistory = fm.findFragmentById(R.id.search_fragment_history);
		this.fragmentResult = fm.findFragmentById(R.id.search_fragment_result);
		this.fragmentVoice = fm.findFragmentById(R.id.search_fragment_voice);
		return fm;
	}

	//隐藏和显示fragment
	public void showFragment(Fragment fragment) {
		//如果当前SearchUIManager的onPause状态下，则不进行Fragment的显示操作
		if(activityIsAlive){
			// Every one of the four fragments is hidden before the given one is shown, leaving
			// only it visible after the commit.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.hide(fragmentHot);
			ft.hide(fragmentHistory);
			ft.hide(fragmentResult);
			ft.hide(fragmentVoice);
			ft.show(fragment);
			currentFragmentId = fragment.getId();
			//如果当前SearchUIManager的onPause状态下，则不进行Fragment的显示操作
			if(activityIsAlive){
				ft.commit();
			}
		}
	}
	
	//初始化View
	private void initView() {
		this.searchVoiceButton = (Button) this.findViewById(R.id.btn_search_voice);
		this.searchVoiceButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						showFragment(SearchUIManager.this.fragmentVoice);
					}
				});
		this.searchButton = (Button) this.findViewById(R.id.btn_search_words);
		this.searchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// An empty string shows a hint instead of starting a search.
						String searchStr = searchEditText.getText().toString().trim();
						if(searchStr.equals("")){
							ChToast.makeTextAtMiddleScreen(SearchUIManager.this,getString(R.string.search_none), Toast.LENGTH_LONG);
						}else{
							startSearch(searchStr);
							// Only non-empty trimmed text is searched and reported, tagged
							// "searchWrite".
							ReportInfo.reportSearch("searchWrite", searchStr);
						}
					}
				});
		this.backButton = (Button) this.findViewById(R.id.btn_back);
		this.backButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchUIManager.this.finish();
					}
				});
		this.searchEditText = (MyEditText) this.findViewById(R.id.edt_search);
		this.searchEditText.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						// Touching the search box switches to the history fragment. Returning
						// false lets the edit text still handle the touch itself.
						showFragment(SearchUIManager.this.fragmentHistory);
						if(!PlayControlBar.isClosed()){
							PlayControlBar.hideAll();
						}
						return false;
					}
				});
		this.searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						 String searchStr = searchEditText.getText().toString().trim();
						 if(searchStr.equals("")){
								ChToast.makeTextAtMiddleScreen(SearchUIManager.this,getString(R.string.search_none), Toast.LENGTH_LONG);
						 }else{ 
							 startSearch(searchStr); 
							 ReportInfo.reportSearch("searchWrite", searchStr);
							 // The Enter path also runs NEW_SEARCH by calling handleMessage
							 // directly, which clears the results synchronously on this thread
							 // rather than through the message queue.
							 Message msg = Message.obtain();
							 msg.what = NEW_SEARCH; //清空搜索结果
							 handler.handleMessage(msg);
						 }
					}
				}
				// Returning false leaves the key for the edit text's own handling.
				return false;
			} });
		this.searchEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					}
					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
						String editable = searchEditText.getText().toString();
						// If filtering changes the text, setText fires this callback again with
						// the shorter string, which then passes unchanged. The history listener
						// filters on the cleaned string.
						String str = stringFilter(editable);
						if(!editable.equals(str)){
							searchEditText.setText(str);
						}
						historyListener.performFiltering(str);
					}
					@Override
					public void afterTextChanged(Editable editable) {
					}
				});
	}
	
	/**
	 * Keeps strings made only of ASCII letters, digits, CJK ideographs and whitespace. Any other
	 * string loses its last character. Example: "ab!" fails the pattern and becomes "ab". Because
	 * the pattern needs at least one character, "" fails too and returns "" through the length
	 * check.
	 */
	public static String stringFilter(String str)throws PatternSyntaxException{
	    //只允许字母、数字、汉字和空白，不符合时去掉最后一个字符
		Config.debugPrint("SearchUIManager", "str=="+str);
		String regEx = "^[A-Za-z0-9\u4e00-\u9fa5\\s]+$";
	    Pattern p = Pattern.compile(regEx);
	    Matcher m = p.matcher(str);
	    if(m.matches()) {
	    	return str;
	    } else if (str.length() <=1) {
	    	return "";
	    } else {
	    	return str.substring(0, str.length()-1);
	    }
	  }

	public void setSearchText(String str) {
		searchEditText.setText(str);
	}

	/**
	 * Passing true shows the text search button in place of the voice button.
	 */
	public void changeSearchButton(boolean state) {
		if (state) {
			searchButton.setVisibility(View.VISIBLE);
			searchVoiceButton.setVisibility(View.GONE);
			isVoiceSearch = false;
		} else {
			searchButton.setVisibility(View.GONE);
			searchVoiceButton.setVisibility(View.VISIBLE);
			isVoiceSearch = true;
		}
	}

	public void getHotList() {
		SearchMethod.getOnlineHotList(this, this);
		SearchMethod.getDirectHotList(this, this);
	}

	public void startSearch(String searchWords) {
		// The query is stored so getOnlineNextPage can fetch later pages. Both requests start at
		// page "1" with an empty type.
		lastSearchWords = searchWords;
		SearchMethod.getDirectSearchResult(this, this, searchWords, "");
		SearchMethod.getOnlineSearchResult(this, this, searchWords, "1", "");
		historyListener.saveSearchHistory(searchWords);
		// Clears the previous results and page counters in the result fragment, so the incoming
		// page 1 replaces the list instead of being appended.
		resultListener.onNewSearch();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
	}

	public void startSearch(String searchWords,String type) {
		lastSearchWords = searchWords;
		SearchMethod.getDirectSearchResult(this, this, searchWords, type);
		SearchMethod.getOnlineSearchResult(this, this, searchWords, "1", type);
		historyListener.saveSearchHistory(searchWords);
		resultListener.onNewSearch();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
	}

	/**
	 * Direct-only searches leave lastSearchWords unchanged, because paging applies only to online
	 * results.
	 */
	public void startSearchDirect(String searchWords,String type) {
		SearchMethod.getDirectSearchResult(this, this, searchWords, type);
	}

	public void startSearchDirect(String searchWords) {
		SearchMethod.getDirectSearchResult(this, this, searchWords, "");
	}

	public void startSearchOnline(String searchWords,String type) {
		lastSearchWords = searchWords;
		SearchMethod.getOnlineSearchResult(this, this, searchWords, "1", type);
	}

	public void startSearchOnline(String searchWords) {
		lastSearchWords = searchWords;
		SearchMethod.getOnlineSearchResult(this, this, searchWords, "1", "");
	}

	/**
	 * The query is the one used by the last online search.
	 */
	public void getOnlineNextPage(int page) {
		// The page number is sent as a string and the type always as "", whatever type the first
		// page used.
		SearchMethod.getOnlineSearchResult(this, this,
				lastSearchWords, page + "", "");
	}

	public void setSearchHistoryListener(SearchHistoryListener listener) {
		historyListener = listener;
	}

	public void setSearchHotListener(SearchHotListener listener) {
		hotListener = listener;
	}
	
	public void setSearchResultListener(SearchResultListener listener){
		this.resultListener = listener;
	}

	@Override
	public void onDirectSearchResult(List<SearchDirectData> resultList,String type) {
		// Each result is forwarded first and then the result fragment is shown. The switch is
		// skipped while the activity is paused.
		resultListener.onDirectSearchResult(resultList,type);
		// 切换到搜索结果界面
		this.showFragment(fragmentResult);
	}

	@Override
	public void onOnlineSearchResult(List<SearchOnlineData> resultList,
			int page, int totalPage,String type) {
		resultListener.onOnlineSearchResult(resultList, page, totalPage,type);
		// 切换到搜索结果界面
		this.showFragment(fragmentResult);
	}
	
	@Override
	public void refreshHotDirect(List<String> hotDirectList) {
		hotListener.refreshHotDirect(hotDirectList);
	}

	@Override
	public void refreshHotOnline(List<String> hotOnlineList) {
		hotListener.refreshHotOnline(hotOnlineList);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from any fragment other than hot returns to hot and empties the search box,
			// which also reruns history filtering on "". Back from hot finishes the activity.
			if (this.currentFragmentId != fragmentHot.getId()) {
				this.showFragment(this.fragmentHot);
				searchEditText.setText("");
			} else {
				this.finish();
			}
		}
		return false;
	}

}
