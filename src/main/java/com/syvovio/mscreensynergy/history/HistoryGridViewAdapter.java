/*
 * Binds a list of HistoryItem records into grid cells. Each cell is inflated from
 * history_grid_item and reused through a ViewHolder stored as the view's tag. Each cell gets its
 * poster from the shared ImageLoader and one of three backgrounds picked by position. It then
 * shows the title and a second line: a slice of the start time for live items, or the watched
 * position for on-demand items.
 */
package com.syvovio.mscreensynergy.history;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.CHUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看历史GridView的适配器
 */
public class HistoryGridViewAdapter extends BaseAdapter {
	
	Context mContext = null;
	private LayoutInflater myLayoutInflater = null;
	private ImageLoader imgLoader = ImageLoader.getInstance();
	/**
	 * Built once per adapter: posters are kept in the memory cache, and the default poster shows
	 * while loading, on failure and when the URL is empty.
	 */
	private DisplayImageOptions imgOptions;
	
	List<HistoryItem> mHistoryItemList = new ArrayList<HistoryItem>();
	
	public HistoryGridViewAdapter(Context context,List<HistoryItem> inputData){
		mContext = context;
		myLayoutInflater = LayoutInflater.from(mContext);
		
		//初始化ImageLoader Options
		 imgOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.history_poster_default)
				.showImageOnFail(R.drawable.history_poster_default)
				.showImageOnLoading(R.drawable.history_poster_default)
				.build();
		
		// The caller's list is held, not copied, so getCount and getView read whatever the caller
		// later puts in it.
		mHistoryItemList = inputData;
	}

	@Override
	public int getCount() {
		return mHistoryItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHistoryItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder mViewHolder;

		// An out-of-range position skips binding and only logs, returning convertView as it was
		// passed in.
		if(position < mHistoryItemList.size() && position >= 0){
		
		HistoryItem mHistoryItem = mHistoryItemList.get(position);
		
		if(view == null){
			view = myLayoutInflater.inflate(R.layout.history_grid_item, null);

			mViewHolder = new ViewHolder();
			view.setTag(mViewHolder);

			mViewHolder.ivVideoPoster = (ImageView) view.findViewById(R.id.poster);
			mViewHolder.tvVideoName = (TextView) view.findViewById(R.id.name);
			mViewHolder.tvVideoInfo = (TextView) view.findViewById(R.id.info);
			mViewHolder.layoutInfo = (RelativeLayout) view.findViewById(R.id.bg);
			
		}else{
			// convertView comes from an earlier call of this method, which set a ViewHolder as its
			// tag when inflating it.
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		//海报图
		imgLoader.displayImage(mHistoryItem.videoPoster,mViewHolder.ivVideoPoster,imgOptions);
		
		//背景图
		if(position%3 == 0){
			mViewHolder.layoutInfo.setBackgroundResource(R.drawable.playrecord_bg0);
		}else if(position%3 == 1){
			mViewHolder.layoutInfo.setBackgroundResource(R.drawable.playrecord_bg1);
		}else if(position%3 == 2){
			mViewHolder.layoutInfo.setBackgroundResource(R.drawable.playrecord_bg2);
		}
		
		if(mHistoryItem.videoType.equals(HistoryItem.VIDEOTYPE_DIRECTBROADCAST)){
			mViewHolder.tvVideoName.setText(mHistoryItem.videoName);
			// Live items show characters 5 to 9 of the start time string, so that string must be
			// at least 10 characters long.
			mViewHolder.tvVideoInfo.setText(mHistoryItem.videoStartTime.substring(5, 10));
		}else{
			mViewHolder.tvVideoName.setText(mHistoryItem.videoName);
			// A timestamp of "0" is shown as the history_done text instead of a formatted
			// position.
			if(mHistoryItem.videoTimeStamp.equals("0")){
				mViewHolder.tvVideoInfo.setText(R.string.history_done);
			}else{
				mViewHolder.tvVideoInfo.setText(CHUtil.changeTimeStamptoHHMMSS(mHistoryItem.videoTimeStamp));
			}
		}
		
		}else{
			Log.v("", "history gridview out of range====>" + position + "/" + mHistoryItemList.size());
		}
		
		return view;
	}

	static class ViewHolder {
		ImageView ivVideoPoster = null;
		TextView tvVideoName = null;
		TextView tvVideoInfo = null;
		RelativeLayout layoutInfo = null;
	}

}
