/*
 * Binds a list of ChannelCodeInfo to rows showing a channel logo and name, using a view holder
 * kept in each row's tag. Logos load through Universal Image Loader with one placeholder drawable
 * for loading, failure and an empty URI.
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
import com.syvovio.mscreensynergy.huanwang.ChannelCodeInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DirectAllAdapter extends BaseAdapter{
	private LayoutInflater mInflater = null;
	/**
	 * This empty list is replaced by the constructor's argument, so it is never used for display.
	 */
	private List<ChannelCodeInfo> dataList = new ArrayList<ChannelCodeInfo>();
	private ImageLoader imgLoader = ImageLoader.getInstance();
	private DisplayImageOptions imgOptions;
	public DirectAllAdapter(Context mContext,List<ChannelCodeInfo> datalist){
	    this.dataList = datalist;
		mInflater= LayoutInflater.from(mContext);
		// Logos are cached in memory and on disk, and direct_channellogo covers loading, failure
		// and an empty URI.
		imgOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnLoading(R.drawable.direct_channellogo)
		.showImageOnFail(R.drawable.direct_channellogo)
		.showImageForEmptyUri(R.drawable.direct_channellogo).build();
		
		
	}
	@Override
	public int getCount() {
		
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ChannelCodeInfo itself, while getItemId returns the position.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView mHoldView = null;
		// Views are looked up once per inflated row and reused through the tag when the row is
		// recycled.
		if(convertView==null){
			mHoldView = new HoldView();
			convertView = mInflater.inflate(R.layout.direct_classfiy_all_local_item, null);
			mHoldView.channellogo = (ImageView)convertView.findViewById(R.id.channellogo);
			mHoldView.channelname = (TextView)convertView.findViewById(R.id.channelname);
			convertView.setTag(mHoldView);
		}else{
			mHoldView = (HoldView)convertView.getTag();
		}
		// Logo and name are read from the element at this position on every bind.
		imgLoader.displayImage(dataList.get(position).getLogoPath(), mHoldView.channellogo, imgOptions);
		mHoldView.channelname.setText(dataList.get(position).getChannelName());
		
		return convertView;
	}
	private class HoldView{
		ImageView channellogo ; //台标
		TextView channelname ; //频道名字
	}

}
