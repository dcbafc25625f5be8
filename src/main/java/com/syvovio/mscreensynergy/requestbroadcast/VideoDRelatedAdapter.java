/*
 * Fills a grid of related videos from a list of maps keyed "label", "status", "img" and "id". The
 * list is held by reference, so the owner changes it and then calls notifyDataSetChanged. Posters
 * load through the shared ImageLoader. A tap opens VideoDetailActivity for the tapped entry's id.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.PlayControlBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class VideoDRelatedAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private Context mContext;
	private List<HashMap<String, Object>> list;
	private ImageLoader imgLoader = ImageLoader.getInstance();
	private DisplayImageOptions imgOptions;

	public VideoDRelatedAdapter(Context context, List<HashMap<String, Object>> list) {
		this.listContainer = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
		// One placeholder poster covers loading, an empty URI and a failed load. Results are
		// cached in memory and on disk, so rebinding a recycled cell does not refetch.
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.search_default_poster).showImageForEmptyUri(R.drawable.search_default_poster)
				.showImageOnFail(R.drawable.search_default_poster).build();
	}

	public int getCount() {
		return list.size();
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Always null, so callers read entries from the list they passed in.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int selectedID = position;
		// A fresh view stores its three child views in a ViewHolder tag, and recycled views reuse
		// that holder instead of searching again.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.video_related_grid_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_image);
			holder.label = (TextView) convertView.findViewById(R.id.item_text);
			holder.status = (TextView) convertView.findViewById(R.id.item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.get(position) != null) {
			// Each non-null entry needs "label" and "img". Only "status" may be absent.
			holder.label.setText(list.get(position).get("label").toString());

			// A missing "status" throws on toString, and the status text is then cleared.
			try {
				holder.status.setText(list.get(position).get("status").toString());
			} catch (Exception e) {
				holder.status.setText("");
			}
			imgLoader.displayImage(list.get(position).get("img").toString(), holder.img, imgOptions);
		}
		// The listener is replaced on every bind, so a recycled cell opens the entry for its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(selectedID) != null) {
					// The control bar is hidden before leaving, except when its mType is 1.
					if (PlayControlBar.hasPlayController && PlayControlBar.mType != 1) {
						PlayControlBar.hideControlBar();
					}
					Intent intent = new Intent();
					intent.putExtra("id", list.get(selectedID).get("id").toString());
					intent.putExtra("entrance", "关联推荐");
					// Starting an activity from a Context that may not be an Activity requires
					// FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(mContext, VideoDetailActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public ImageView img;
		public TextView label;
		public TextView status;
	}
}
