/*
 * Binds a list of HuanChannelInfo to rows that show the channel name, the current and next
 * programme with their start times, and a channel logo. Logos load through Universal Image Loader,
 * with one placeholder drawable for loading, failure and an empty URI. Rows are recycled with a
 * view holder kept in each view's tag.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassifyListAdapter extends BaseAdapter{
	private LayoutInflater mInflater = null;
	/**
	 * Holds the caller's list itself, so getCount and getView read its current contents.
	 */
	private List<HuanChannelInfo> classifiedProgramList = null;
	private ImageLoader imgLoader = ImageLoader.getInstance();
	private DisplayImageOptions imgOptions;

	public ClassifyListAdapter(Context mContext,
			List<HuanChannelInfo> classifiedProgramList) {
		this.classifiedProgramList = classifiedProgramList;
		mInflater = LayoutInflater.from(mContext);
		// Logos are cached in memory and on disk, and direct_channellogo stands in while loading,
		// on failure and for an empty URI.
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.direct_channellogo)
				.showImageOnFail(R.drawable.direct_channellogo)
				.showImageOnLoading(R.drawable.direct_channellogo).build();
	}

	@Override
	public int getCount() {
		return classifiedProgramList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		HuanChannelInfo info = classifiedProgramList.get(position);
		// A new row inflates its views once and stores them in the tag; a recycled row reuses them
		// without findViewById.
		if (convertView == null) {
			mHoldView = new HoldView();
			convertView = mInflater.inflate(R.layout.direct_classfiy_item, null);
			mHoldView.channelname = (TextView) convertView
					.findViewById(R.id.channelname);
			mHoldView.onliveprogram = (TextView) convertView
					.findViewById(R.id.onlive);
			mHoldView.nextprogram = (TextView) convertView
					.findViewById(R.id.nextlive);
			mHoldView.channellogo = (ImageView) convertView
					.findViewById(R.id.channellogo);
			mHoldView.onlivelogo = (ImageView) convertView
					.findViewById(R.id.onlivelogo);
			convertView.setTag(mHoldView);
		} else {
			mHoldView = (HoldView) convertView.getTag();
		}

		// The live marker is hidden on every bind.
		mHoldView.onlivelogo.setVisibility(View.INVISIBLE);
		mHoldView.channelname.setText(info.getChannelName());
		// Start time and title are joined by one space, e.g. "20:00" and "News" give "20:00 News".
		mHoldView.onliveprogram.setText(info.getStartTime() + " "
				+ info.getProgramName());
		mHoldView.nextprogram.setText(info.getNextProgramStartTime() + " "
				+ info.getNextProgramName());

		// The logo loads asynchronously while the placeholder shows.
		imgLoader.displayImage(info.getChannelLogoPath(), mHoldView.channellogo,
				imgOptions);

		return convertView;
	}

	private class HoldView {
		ImageView channellogo;
		TextView channelname;
		TextView onliveprogram;
		TextView nextprogram;
		ImageView onlivelogo; // 是否正在直播的logo
	}

}
