/*
 * Shows one list row per DirectBroadcastItem, drawing from a private list that the constructor
 * fills by copying the caller's list. getView reuses recycled rows through a ViewHolder kept in
 * each row's tag, and sizes the image only when a row is first inflated.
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
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;

import java.util.ArrayList;

public class DirectBroadcastAdapter extends BaseAdapter {

	Context context = null;
	private LayoutInflater myLayoutInflater = null;
	
	ArrayList<DirectBroadcastItem> broadcastItemList=new ArrayList<DirectBroadcastItem>();
 
	/**
	 * Copies the element references one at a time, so adding to or removing from the caller's list
	 * afterwards does not change the rows shown here.
	 */
	public DirectBroadcastAdapter(Context context,ArrayList<DirectBroadcastItem> inputData) {
		this.context = context;
		myLayoutInflater = LayoutInflater.from(context);
		
		broadcastItemList.clear();
		for(int i=0;i<inputData.size();i++){
			broadcastItemList.add(inputData.get(i));
		}
	}

	@Override
	public int getCount() {
		return broadcastItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return broadcastItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View myView = convertView;
		DirectBroadcastItem item = broadcastItemList.get(position);
		ViewHolder holder;
		// Sizing happens only on first inflation because a recycled row keeps its params; on a
		// 1080-pixel-wide screen the image becomes a 525 by 525 square.
		if (myView == null) {
			myView = myLayoutInflater.inflate(R.layout.direct_broadcast_item, null);
			holder = new ViewHolder();
			myView.setTag(holder);
			holder.typeImageView = (ImageView) myView.findViewById(R.id.ItemImage);
			holder.typeTextView = (TextView) myView.findViewById(R.id.ItemText);
			ViewGroup.LayoutParams ps = holder.typeImageView.getLayoutParams();
			ps.height = PhoneBaceInfo.getPhoneScreenWidth()/2 - 15;
			ps.width = PhoneBaceInfo.getPhoneScreenWidth()/2 - 15;
			holder.typeImageView.setLayoutParams(ps);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Image and text are set on every call, since a recycled row still shows the item it held
		// before.
		holder.typeImageView.setImageResource(item.imageId);
		holder.typeTextView.setText(item.imageName+ "频道");
		return myView;
	}

	static class ViewHolder {
		ImageView typeImageView = null;
		TextView typeTextView = null;
	}
	
}
