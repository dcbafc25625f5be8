/*
 * Binds episode labels from a shared list to cells and handles episode selection for a
 * DirectRequestBarView. The "variety" model uses list rows, and other models use grid cells. The
 * cell whose 1-based position equals Constant.curEpisoder is highlighted. A tap stores the chosen
 * episode and related state in Constant, then refreshes and starts playback if the bar's checks
 * pass.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.util.HashMap;
import java.util.List;

public class VideoDVEpisoderAdapter extends BaseAdapter {
	private static final String TAG = "VideoDVEpisoderAdapter  RequestBroadcastCyf";

	public VideoDVEpisoderAdapter(Context context, List<HashMap<String, Object>> list, DirectRequestBarView activity) {
		this.listContainer = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
		this.mActivity = activity;
	}

	public int getCount() {
		return list.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoDetailData videoData = mActivity.getVideoData();
		ViewHolder holder = null;
		if (convertView == null) {
			// The layout is chosen only when a view is inflated; recycled views keep the layout
			// they were built with.
			if (videoData.getModel().equals("variety")) {
				convertView = listContainer.inflate(R.layout.dirreq_js_list_item, parent, false);
			} else {
				convertView = listContainer.inflate(R.layout.dirreq_js_grid_item, parent, false);
			}
			holder = new ViewHolder();
			holder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.get(position) != null) {
			holder.label.setText(list.get(position).get("label").toString());
		}
		if (videoData != null) {
			// Each cell first gets the default style, so a recycled cell that was highlighted
			// loses it.
			holder.bg.setBackgroundResource(R.drawable.episoder_grid_item_bg);
			holder.label.setTextColor(0xFF5f5f5f);
			// Compares as strings: position 2 gives "3", which matches curEpisoder 3.
			if ((position + 1 + "").equals(Constant.curEpisoder + "")) {
				holder.bg.setBackgroundResource(R.drawable.episoder_selected_btn);
				holder.label.setTextColor(0xFFFFFFFF);
			}
		}
		holder.bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.LOG(TAG, "响应文字点击  position:  " + position);
				// Nothing is stored unless both TV checks pass.
				if (mActivity.checkTV() && mActivity.checkTvVersion()) {
					// Episodes are 1-based, the same numbering the highlight test uses.
					Constant.curEpisoder = position + 1;
					mActivity.curEpsioder = Constant.curEpisoder;
					Constant.entrance = mActivity.curEntrance;
					Constant.curVideoData = mActivity.getVideoData();
					Constant.curRelatedList = mActivity.getRelatedList();
					if (mActivity.checkData()) {
						// Rebinding every cell moves the highlight to the new episode before
						// playback starts.
						notifyDataSetChanged();
						new PlayControlBar(mContext, 1);
						mActivity.play();
					}
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout bg;
		public TextView label;
	}

	private LayoutInflater listContainer;
	private Context mContext;
	private List<HashMap<String, Object>> list;
	private DirectRequestBarView mActivity;
}
