/*
 * Shows stored search keywords in a list, records new ones, and filters them as the user types. On
 * view creation it registers itself with the hosting SearchUIManager activity, which then calls
 * saveSearchHistory and performFiltering. Tapping an entry writes it into the search box and
 * starts a search. History lives in private SharedPreferences as one comma-joined string, newest
 * first, and each save asks the adapter to reload through initSearchHistory.
 */
package com.syvovio.mscreensynergy.search.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.search.data.SearchHistoryAdapter;
import com.syvovio.mscreensynergy.search.data.SearchHistoryData;
import com.syvovio.mscreensynergy.search.listener.SearchHistoryListener;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchHistoryFragment extends Fragment implements SearchHistoryListener {

	public static final String SEARCH_HISTORY = "search_history";
	/**
	 * Cap on stored entries, enforced after the new keyword is inserted.
	 */
	private static final int MAX_HISTORY_SIZE = 100;
	
	private SearchHistoryAdapter historyAdapter; 
	private ListView historyListView; //历史记录列表
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_fragment_history, container);
		((SearchUIManager) getActivity()).setSearchHistoryListener(this);
		initView(view);
		return view;
	}

	/**
	 * init ViewElement in the fragment
	 * 
	 * @param view
	 */
	private void initView(View view) {
		historyListView = (ListView) view.findViewById(R.id.lv_history);
		
		historyAdapter = new SearchHistoryAdapter(getActivity(), 6);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				SearchHistoryData historyData = (SearchHistoryData) historyAdapter.getItem(position);
				((SearchUIManager) getActivity()).setSearchText(historyData.getContent());
				// The search box keeps the untrimmed text, while the search and the report use the
				// trimmed copy.
				String searchStr = historyData.getContent().trim();
				((SearchUIManager) getActivity()).startSearch(searchStr);
				ReportInfo.reportSearch("searchWrite", searchStr);
			}
		});
	}
	
	@Override
	public void saveSearchHistory(String str) {
		// Empty strings are ignored. A null str throws here.
		if(str.length() >= 1){
			SharedPreferences sp = getActivity().getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
			// The trailing comma adds no extra entry, e.g. "a,b," splits to [a, b]. A keyword that
			// contains a comma splits into separate entries.
			String[] tmpHistory = sp.getString(SEARCH_HISTORY, "").split(",");
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
			if (history.size() > 0) {
				for(int i=0; i < history.size(); i++){
					// Removes the first existing copy so the keyword moves to the front instead of
					// appearing twice, e.g. [a, b, c] saving b becomes [b, a, c].
					if(str.equals(history.get(i))){
						history.remove(i);
						break;
					}
				}
				history.add(0, str);
			}
			// Only the element at index 100 is dropped, so a list that grew to 101 after insertion
			// returns to 100.
			if (history.size() > MAX_HISTORY_SIZE) {
				history.remove(MAX_HISTORY_SIZE);
			}
			if (history.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int index = 0; index < history.size(); index++) {
					sb.append(history.get(index) + ",");
				}
				// commit writes synchronously before the adapter reloads from the preferences.
				sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
			} else {
				sp.edit().putString(SEARCH_HISTORY, str + ",").commit();
			}
			historyAdapter.initSearchHistory();
		}
	}
	
	/**
	 * 过滤并设置搜索历史框
	 * @param s
	 */
	@Override
	public void performFiltering(CharSequence s) {
		boolean state = historyAdapter.performFiltering(s);
		// !(a ^ b) is true only when both values are equal. For example, a state of true with
		// voice mode on switches the button, while true with voice mode off leaves it alone.
		if(!(state ^ ((SearchUIManager) getActivity()).isVoiceSearch)){ //过滤状态与语音模式一致时才切换按钮
			((SearchUIManager) getActivity()).changeSearchButton(state);
		}
	}
}
