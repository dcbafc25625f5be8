/*
 * Displays two grids of hot keywords, one for direct search and one for online search, each backed
 * by an ArrayAdapter. On view creation it registers itself with the hosting SearchUIManager, which
 * pushes new lists through refreshHotDirect and refreshHotOnline. Tapping a word fills the search
 * box, starts a search tagged with its source, and reports the click. The click handlers look up
 * words by position in the list field, so each refresh points that field at the list just copied
 * into the adapter, keeping positions aligned with what is shown.
 */
package com.syvovio.mscreensynergy.search.ui;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.search.listener.SearchHotListener;

import java.util.ArrayList;
import java.util.List;

public class SearchHotFragment extends Fragment implements SearchHotListener {

	private static final String LOG_TAG = "SearchHotFragment";
	
	/**
	 * Starts as the adapter's own backing list. After a refresh it is the caller's list, holding
	 * the same words in the same order.
	 */
	private List<String> directHotList;
	private ArrayAdapter<String> directHotAdapter; 
	private GridView directHotGridView; //直搜热词显示
	private List<String> onlineHotList;
	private ArrayAdapter<String> onlineHotAdapter; 
	private GridView onlineHotGridView; //在线热词显示
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_fragment_hot, container);
		((SearchUIManager) getActivity()).setSearchHotListener(this);
		initView(view);
		return view;
	}

	/**
	 * init ViewElement in the fragment
	 * 
	 * @param view
	 */
	private void initView(View view) {
		directHotGridView = (GridView) view.findViewById(R.id.gv_direct_hot);
		// A transparent selector hides the default highlight on pressed or selected cells.
		directHotGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		directHotList = new ArrayList<String>();
		directHotAdapter = new ArrayAdapter<String>(getActivity(), R.layout.search_hot_item, R.id.txt_search_hot_item, directHotList);
		directHotGridView.setAdapter(directHotAdapter);
		directHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position indexes the field list, whose order matches the adapter after every
				// refresh.
				String searchWords = directHotList.get(arg2);
				((SearchUIManager) getActivity()).setSearchText(searchWords);
				((SearchUIManager) getActivity()).startSearch(searchWords,"hot_direct");
				ReportInfo.reportSearch("searchHotDirect", searchWords);
			}
		});
		
		onlineHotGridView = (GridView) view.findViewById(R.id.gv_online_hot);
		onlineHotGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		onlineHotList = new ArrayList<String>();
		onlineHotAdapter = new ArrayAdapter<String>(getActivity(), R.layout.search_hot_item, R.id.txt_search_hot_item,onlineHotList);
		onlineHotGridView.setAdapter(onlineHotAdapter);
		onlineHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Online clicks read onlineHotList the same way, and refreshHotOnline keeps it
				// aligned with the adapter.
				String searchWords = onlineHotList.get(arg2);
				((SearchUIManager) getActivity()).setSearchText(searchWords);
				((SearchUIManager) getActivity()).startSearch(searchWords,"hot_onLine");
				ReportInfo.reportSearch("searchHotOnline", searchWords);
			}
		});
	}
	
	@Override
	public void refreshHotDirect(List<String> hotDirectList) {
		// The field is reassigned before clear(), so clear() empties the adapter's backing list
		// and the caller's list stays intact.
		this.directHotList = hotDirectList;
		directHotAdapter.clear();
		// A null list leaves the grid empty and the field null.
		if (directHotList != null) {
			Log.i(LOG_TAG, "direct hot list size is: " + hotDirectList.size());
			directHotAdapter.addAll(directHotList);
		}
		directHotAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void refreshHotOnline(List<String> hotOnlineList) {
		// Unlike the direct grid, a null online list keeps the words already shown and leaves the
		// field unchanged.
		if (hotOnlineList != null) {
			Log.i(LOG_TAG, "online hot list size is: " + hotOnlineList.size());
			// Reassigned before clear(), so clear() empties the adapter's backing list and the
			// caller's list stays intact.
			onlineHotList = hotOnlineList;
			onlineHotAdapter.clear();
			onlineHotAdapter.addAll(hotOnlineList);
			onlineHotAdapter.notifyDataSetChanged();
		}
	}
}
