/*
 * Shows a list of channel names in a grid. The constructor copies the given items into the
 * adapter's own list, which then answers the size and item queries. getView fills one cell per
 * position with that item's name. Each cell is inflated once and sized from the screen width, then
 * reused through a ViewHolder kept in the view's tag.
 */
package com.syvovio.factorymode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;

import java.util.ArrayList;

public class AvailableProgramNameAdapter extends BaseAdapter
{
	Context context=null;
	private LayoutInflater myLayoutInflater = null;
	/**
	 * This list is filled by the constructor, so later adds or removes on the caller's list never
	 * reach the grid; the item objects themselves are shared.
	 */
	ArrayList<AvailableProgramNameItem> channelInfoList = new ArrayList<AvailableProgramNameItem>();
	
	public AvailableProgramNameAdapter(Context context,
			ArrayList<AvailableProgramNameItem> data) 
	{
		this.context = context;
		myLayoutInflater = LayoutInflater.from(this.context);
		
		// A null data list throws here when size() is called, before any item is copied.
		this.channelInfoList.clear();
		for(int i=0;i<data.size();i++)
		{
			this.channelInfoList.add(data.get(i));
		}
	}

	@Override
	public int getCount()
	{
		return this.channelInfoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.channelInfoList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder myViewHodler = null;

		View myView = convertView;
		
		
		AvailableProgramNameItem item = channelInfoList.get(position);

		if (myView == null) 
		{
			myView = myLayoutInflater.inflate(R.layout.available_program_name_item, null);

			myViewHodler = new ViewHolder();

			myView.setTag(myViewHodler);
			
			myViewHodler.channelName = (TextView) myView.findViewById(R.id.Item_channel_name);  	

			ViewGroup.LayoutParams ps = myViewHodler.channelName.getLayoutParams();	
	  	
	  		// With integer division, a screen width of 1080 gives a text height of 1080/4-15 = 255
	  		// and a width of 1080/2-15 = 525.
	  		ps.height = PhoneBaceInfo.getPhoneScreenWidth()/4-15;  	
	  	
	  		ps.width = PhoneBaceInfo.getPhoneScreenWidth()/2-15;
	  	
	  		myViewHodler.channelName.setLayoutParams(ps);

		} 
		else 
		{
			// A recycled view already carries its holder and its resized TextView, so only the
			// text has to be reset below.
			myViewHodler = (ViewHolder) convertView.getTag();
		}

		myViewHodler.channelName.setText(item.channelName);

		return myView;
	}
	
	static class ViewHolder
	{
		TextView channelName = null;
	}

}
