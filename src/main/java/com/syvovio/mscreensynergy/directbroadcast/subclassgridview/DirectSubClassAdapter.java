/*
 * Adapter for the live-broadcast category grid: each cell is sized from the direct_subclass_width
 * and direct_subclass_height dimension resources and shows the category name. A name containing
 * the "more" string inflates the open-item layout with no icon. Any other name inflates the
 * regular item layout and picks an icon by exact match against the category string resources, with
 * the sport and hot categories sharing one icon.
 */
package com.syvovio.mscreensynergy.directbroadcast.subclassgridview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播分类列表项Adapter
 * 
 */
public class DirectSubClassAdapter extends BaseAdapter {

    private  LayoutInflater mInflater = null;
	private  Context mContext = null;
	private List<String> dataList = new ArrayList<String>();
	private int width = 0;
	private int hight = 0;
	public DirectSubClassAdapter(Context mContext,List<String> dataList) {
		this.mContext = mContext;
		this.dataList = dataList;
        mInflater = LayoutInflater.from(mContext);
        // getDimension returns pixels as a float and the cast truncates, so 120.7 becomes 120.
        width = (int) mContext.getResources().getDimension(R.dimen.direct_subclass_width);
        hight = (int) mContext.getResources().getDimension(R.dimen.direct_subclass_height);
	}

	public int getCount() {
		return dataList.size();
	}
	
	public Object getItem(int position) {
		return dataList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
    @SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		String directSubclassName = "";
		
		// A position past the end leaves the name empty.
		if(position < dataList.size()){
			directSubclassName = dataList.get(position);
		}
        HoldView mHoldView;
        // The layout and icon are chosen only when a new view is inflated; on reuse only the label
        // is updated below.
        if(convertView == null){
        	mHoldView = new HoldView();
        	// "More" is matched by containment, so any name that includes that string gets the
        	// open layout.
        	if(directSubclassName.contains(mContext.getResources().getString(R.string.direct_subclass_more))){
        		convertView = mInflater.inflate(R.layout.direct_subclass_open_item, null);
        		LinearLayout subclassLinearLayout = (LinearLayout) convertView.findViewById(R.id.subclass_item_linearlayout);
        		// The fixed cell size from the dimension resources replaces the layout's own
        		// params.
        		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, hight);
        		subclassLinearLayout.setLayoutParams(llp);
        	}else{
        		convertView = mInflater.inflate(R.layout.direct_subclass_item, null);
        		mHoldView.channelImageView = (ImageView) convertView.findViewById(R.id.channel_subclass_imageview);
        		LinearLayout subclassLinearLayout = (LinearLayout) convertView.findViewById(R.id.subclass_item_linearlayout);
        		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, hight);
            	subclassLinearLayout.setLayoutParams(llp);
            	if(directSubclassName.equals(mContext.getResources().getString(R.string.direct_TV))){
            		mHoldView.channelImageView.setImageResource(R.drawable.direct_tv);
            	}else if(directSubclassName.equals(mContext.getResources().getString(R.string.direct_movie))){
            		mHoldView.channelImageView.setImageResource(R.drawable.direct_movie);
            	}else if(directSubclassName.equals(mContext.getResources().getString(R.string.direct_entertainment))){
            		mHoldView.channelImageView.setImageResource(R.drawable.direct_entertainment);
            	}else if(directSubclassName.equals(mContext.getResources().getString(R.string.direct_children))){
            		mHoldView.channelImageView.setImageResource(R.drawable.direct_children);
            	}else if(directSubclassName.equals(mContext.getResources().getString(R.string.direct_sport))||
            			directSubclassName.equals(mContext.getResources().getString(R.string.direct_hote))){
            		// Both the sport and the hot category names land here and share the sport
            		// icon.
            		mHoldView.channelImageView.setImageResource(R.drawable.direct_sport);
            	}else if(directSubclassName.equals(mContext.getResources().getString(R.string.direct_finance))){
            		mHoldView.channelImageView.setImageResource(R.drawable.direct_finance);
            	}else if(directSubclassName.equals(mContext.getResources().getString(R.string.direct_technology))){
            		mHoldView.channelImageView.setImageResource(R.drawable.direct_technology);
            	}else if(directSubclassName.equals(mContext.getResources().getString(R.string.direct_comprehensive))){
            		mHoldView.channelImageView.setImageResource(R.drawable.direct_comprehensive);
            	}else if(directSubclassName.equals(mContext.getResources().getString(R.string.direct_subclass_shou))){
            		mHoldView.channelImageView.setImageResource(R.drawable.direct_subclass_shou);
            	}
        	}
            // Both layouts need a class_name view, since the label is set for every row.
            mHoldView.channelname = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(mHoldView);
        } else {
            mHoldView = (HoldView) convertView.getTag();
            
        }

        
        mHoldView.channelname.setText(directSubclassName);
		return convertView;
	}

    private class HoldView {
        TextView channelname;
        /**
         * Stays null for the "more" layout, which has no icon view.
         */
        ImageView channelImageView = null;
    }
    

}
