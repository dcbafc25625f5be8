/*
 * Feeds a list view with photo rows, each a thumbnail and a name taken from PhotoItem objects.
 * Rows are recycled through a ViewHolder kept in the view's tag. Layouts come from
 * ViewPageFragment's static inflater, which must be set before the first row is built. Thumbnails
 * can arrive after the list is shown: addImg puts a bitmap on an existing item, and getView picks
 * it up the next time it draws that row.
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

public class PhotoAdapter extends BaseAdapter{
	private Context mContext = null;
	private List<PhotoItem> mItems = new ArrayList<PhotoItem>();
	
	public PhotoAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Keeps the caller's list object, so edits made through either reference are seen by both.
	 */
	public void setListItems(ArrayList<PhotoItem> lit){
		mItems = lit;
	}
	
	public void addItem(PhotoItem it){
		mItems.add(it);	
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a position outside the list. Observers are not
	 * notified, so the new image appears only when getView runs again for that row.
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
			convertView = ViewPageFragment.mInflater.inflate(R.layout.photo_list_item, null);

			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.imageView = (ImageView)convertView.findViewById(R.id.ImageView);
			holder.textView = (TextView)convertView.findViewById(R.id.TextView);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}

		if( (mItems!=null) && (mItems.size()!=0) && (position<mItems.size()) && (mItems.get(position)!=null)){
			holder.thumb = mItems.get(position).itemThumb;			
		}
			
		if(holder.thumb!=null){
			holder.imageView.setImageBitmap(holder.thumb);
		}
		else{
			holder.imageView.setImageBitmap(null);
		}
			
		if( (mItems!=null) && (mItems.size()!=0) && (position<mItems.size())&& (mItems.get(position)!=null)){
				holder.textView.setText(mItems.get(position).getItemName());
		}
		holder.textView.setTextColor(Color.BLACK);
		return convertView;
	}

	
	static class ViewHolder{
		Bitmap thumb = null;
		ImageView imageView;
		TextView textView;	
	}
}
