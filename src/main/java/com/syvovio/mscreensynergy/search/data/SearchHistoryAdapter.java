package com.syvovio.mscreensynergy.search.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.search.ui.SearchHistoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved search words (newest first) that contain the text typed so far, at most maxCount.
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private final Context mContext;
	private final int maxCount;
	private final List<SearchHistoryData> mList = new ArrayList<SearchHistoryData>();
	private CharSequence mFilter = "";

	public SearchHistoryAdapter(Context context, int maxCount) {
		this.mContext = context;
		this.maxCount = maxCount;
		initSearchHistory();
	}

	public void initSearchHistory() {
		mList.clear();
		String[] history = mContext.getSharedPreferences(SearchHistoryFragment.SEARCH_HISTORY, Context.MODE_PRIVATE)
				.getString(SearchHistoryFragment.SEARCH_HISTORY, "").split(",");
		for (String item : history) {
			if (item.length() > 0 && item.contains(mFilter) && mList.size() < maxCount) {
				mList.add(new SearchHistoryData(item));
			}
		}
		notifyDataSetChanged();
	}

	public boolean performFiltering(CharSequence s) {
		mFilter = s == null ? "" : s;
		initSearchHistory();
		return mFilter.length() > 0;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_hot_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_search_hot_item)).setText(mList.get(position).getContent());
		return convertView;
	}
}
