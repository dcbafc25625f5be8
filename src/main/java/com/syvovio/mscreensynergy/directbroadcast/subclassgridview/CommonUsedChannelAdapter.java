/*
 * Adapter that shows each frequently used channel as a logo image, loaded from the item's logo
 * path by the shared ImageLoader with the application's cache options.
 */
package com.syvovio.mscreensynergy.directbroadcast.subclassgridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommonUsedChannelAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<CommonUsedChannelItem> dataList = new ArrayList<CommonUsedChannelItem>();

	/**
	 * The adapter keeps the caller's list rather than a copy, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public CommonUsedChannelAdapter(Context mContext,List<CommonUsedChannelItem> dataList) {
		this.dataList = dataList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView;
		// Row views are recycled: the holder is built once per inflated view and kept in its tag.
		if (convertView == null) {
			mHoldView = new HoldView();
			convertView = mInflater.inflate(
					R.layout.direct_common_used_channel_item, null);
			mHoldView.channellogo = (ImageView) convertView
					.findViewById(R.id.channel_log_imageview);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}
		// A position past the end or a null item leaves the recycled view's previous image in
		// place.
		if(position < dataList.size()){
			if(dataList.get(position) != null){
				 ImageLoader.getInstance().displayImage(dataList.get(position).getLogPathString(), mHoldView.channellogo,ChApplication.cacheSDImgOptions);
			}
			
		}
		return convertView;
	}

	public class HoldView {
		ImageView channellogo;
	}

}
