/*
 * Binds a list of RequestCollectItem to grid cells inflated from history_grid_item: each cell
 * shows a poster loaded by Universal Image Loader, the item's name and status text, and a
 * background that cycles through three drawables by position. The list is kept as passed in and
 * not copied, so the caller's changes show once the grid is refreshed. Each cell keeps a
 * ViewHolder in its tag, so a recycled cell skips the findViewById calls.
 */
package com.syvovio.mscreensynergy.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectGridViewAdapter extends BaseAdapter {

	Context mContext = null;
	private LayoutInflater myLayoutInflater = null;
	private DisplayImageOptions imgOptions;
	private ImageLoader imgLoader = ImageLoader.getInstance();
	List<RequestCollectItem> mCollectItemList = new ArrayList<RequestCollectItem>();

	
	public CollectGridViewAdapter(Context c, List<RequestCollectItem> collectItemList) {
		mContext = c;

		myLayoutInflater = LayoutInflater.from(c);
		// 设置显示图片的显示选项
		imgOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 设置图片缓存到内存
				.showImageForEmptyUri(R.drawable.history_poster_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.history_poster_default) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnLoading(R.drawable.history_poster_default) // 设置图片加载/解码过程中显示的图片
				.build();

		mCollectItemList = collectItemList;
	}

	public int getCount() {
		return mCollectItemList.size();
	}

	public Object getItem(int position) {
		return mCollectItemList.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so it changes when items are added or removed before it.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;
		RequestCollectItem collectItem = mCollectItemList.get(position);
		if (view == null) {

			view = myLayoutInflater.inflate(R.layout.history_grid_item, null);

			holder = new ViewHolder();
			view.setTag(holder);
			holder.ivVideoPoster = (ImageView) view.findViewById(R.id.poster);
			holder.tvVideoName = (TextView) view.findViewById(R.id.name);
			holder.tvVideoInfo = (TextView) view.findViewById(R.id.info);
			holder.layoutInfo = (RelativeLayout) view.findViewById(R.id.bg);
		} else {
			// The holder was stored in the tag when this view was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		imgLoader.displayImage(collectItem.getVideoIconUrl(), holder.ivVideoPoster, imgOptions);

		// 按余数条用不同的背景资源
		if ((position % 3) == 0) {
			holder.layoutInfo.setBackgroundResource(R.drawable.playrecord_bg0);
		} else if ((position % 3) == 1) {
			holder.layoutInfo.setBackgroundResource(R.drawable.playrecord_bg1);
		} else if ((position % 3) == 2) {
			holder.layoutInfo.setBackgroundResource(R.drawable.playrecord_bg2);
		}

		holder.tvVideoName.setText(collectItem.getVideoName());
		holder.tvVideoInfo.setText(collectItem.getVideoStatus());
		return view;
	}

	static class ViewHolder {
		ImageView ivVideoPoster = null;
		TextView tvVideoName = null;
		TextView tvVideoInfo = null;
		RelativeLayout layoutInfo = null;
	}

}
