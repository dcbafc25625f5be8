/*
 * Feeds a list view with audio rows, each showing a thumbnail, a file name and a line built from
 * the size and singer/album text of AudioItem objects. Row views are recycled. The first build of
 * a row inflates the layout through ViewPageFragment's static inflater, which must be set before
 * any row is built, and caches the row's child views in a ViewHolder stored as its tag; later
 * calls reuse them. The item list is either replaced wholesale by setListItems or grown by
 * addItem.
 */
package com.syvovio.mscreensynergy.localpush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;

import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends BaseAdapter{
	private Context mContext = null;
	private List<AudioItem> mItems = new ArrayList<AudioItem>();
	
	public AudioAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Keeps the caller's list object itself, not a copy, so later addItem calls change that same
	 * list.
	 */
	public void setListItems(ArrayList<AudioItem> lit){
		mItems = lit;
		System.out.println("=====lit is:======="+lit);
	}
	
	public void addItem(AudioItem it){
		mItems.add(it);	
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView==null){			
			convertView = ViewPageFragment.mInflater.inflate(R.layout.audio_list_item, null);
	
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView)convertView.findViewById(R.id.ImageView);
			holder.audio_file_name = (TextView)convertView.findViewById(R.id.audio_file_name);
			holder.singerdetail = (TextView)convertView.findViewById(R.id.singerdetail);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}

		// Reads the thumbnail only when the position maps to a non-null item in a non-empty list.
		if( (mItems!=null) && (mItems.size()!=0) && (position<mItems.size()) && (mItems.get(position)!=null)){
			holder.thumb = mItems.get(position).itemThumb;			
		}
		
		if(holder.thumb!=null){
			holder.imageView.setImageBitmap(holder.thumb);
		}
	
		if( (mItems!=null) && (mItems.size()!=0) && (position<mItems.size()) && (mItems.get(position)!=null)){
			holder.audio_file_name.setText(mItems.get(position).getItemName());
			// For size 3 and singer/album text "A - B" this line reads "3MB |A - B".
			holder.singerdetail.setText(mItems.get(position).getSize()+"MB"+" |"+mItems.get(position).getSingerAndAlbum());
			holder.audio_file_name.setTextColor(Color.BLACK);
			holder.singerdetail.setTextColor(Color.BLACK);
		}
		
		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById; thumb keeps the last bitmap
	 * read for the row.
	 */
	static class ViewHolder{
		Bitmap thumb = null;
		ImageView imageView;
		TextView audio_file_name;
		TextView singerdetail;
	}
}
