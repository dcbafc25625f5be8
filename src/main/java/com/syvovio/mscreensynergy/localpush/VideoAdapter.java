/*
 * Feeds a list view with video rows, each a thumbnail, a file name and a line joining size and
 * take time from VideoItem objects. Rows are recycled through a ViewHolder kept in the view's tag,
 * and new rows come from ViewPageFragment's static inflater. The list is replaced by setListItems
 * or grown by addItem. addImg attaches a thumbnail to an existing item, which shows at the next
 * redraw.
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

public class VideoAdapter extends BaseAdapter{
	private Context mContext = null;
	private List<VideoItem> mItems = new ArrayList<VideoItem>();
	
	public VideoAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Keeps the caller's list object, so edits made through either reference are seen by both.
	 */
	public void setListItems(ArrayList<VideoItem> lit){
		mItems = lit;
	}
	
	public void addItem(VideoItem it){
		mItems.add(it);	
	}
	
	/**
	 * Out-of-range positions throw IndexOutOfBoundsException. Observers are not notified here, so
	 * the row changes only when getView draws it again.
	 */
	public void addImg(int pos,Bitmap img){
		mItems.get(pos).setItemThumb(img);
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
			convertView = ViewPageFragment.mInflater.inflate(R.layout.video_list_item, null);

			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView)convertView.findViewById(R.id.ImageView);
			holder.video_file_name = (TextView)convertView.findViewById(R.id.video_file_name);
			holder.video_file_time = (TextView)convertView.findViewById(R.id.video_file_time);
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
		else{
			holder.imageView.setImageDrawable(null);
		}
	
		if( (mItems!=null) && (mItems.size()!=0) && (position<mItems.size()) && (mItems.get(position)!=null)){
			holder.video_file_name.setText(mItems.get(position).getItemName());
			// For size 12 and take-time text "t", this line reads "12MB |t".
			holder.video_file_time.setText(mItems.get(position).getSize()+"MB"+" |"+mItems.get(position).getTakeTime());
			holder.video_file_name.setTextColor(Color.BLACK);
			holder.video_file_time.setTextColor(Color.BLACK);
		}
	
		return convertView;
	}

	
	static class ViewHolder{
		Bitmap thumb = null;
		ImageView imageView;
		TextView video_file_name;
		TextView video_file_time;
	}
}
