/*
 * Supplies list rows for a list of hot search strings. Each row is a fresh inflation of
 * search_hot_item inside a new LinearLayout; it shows the string and logs it when tapped.
 * convertView is never used, so no row is recycled.
 */
package com.syvovio.mscreensynergy.search.data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.util.List;

public class SearchHotAdapter extends BaseAdapter {
	private static final String LOG_TAG = "SearchHotAdapter";
	private List<String> mHotList;
	private Context mContext;

	public SearchHotAdapter(Context context, List<String> hotList) {
		this.mContext = context;
		this.mHotList = hotList;
	}

	@Override
	public int getCount() {
		return mHotList != null ? mHotList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mHotList != null && mHotList.size() > 0 && position >= 0
				&& position < mHotList.size() ? mHotList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new wrapper is built on every call, so each bind pays for a full inflation.
		LinearLayout itemLayout = new LinearLayout(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated item becomes a child of itemLayout, and the next
		// findViewById call searches it.
		inflater.inflate(R.layout.search_hot_item, itemLayout, true);
		final TextView itemTextView = (TextView) itemLayout
				.findViewById(R.id.txt_search_hot_item);
		// This is not bounds-checked. A null list is safe only because getCount then returns 0, so
		// getView is never called.
		itemTextView.setText(mHotList.get(position));

		itemTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The click only logs. The final position is captured and read from mHotList when
				// the tap happens.
				Log.i(LOG_TAG, mHotList.get(position) + " is onClicked.");
			}

		});

		return itemLayout;
	}
}
