/*
 * Binds each HWProgrammeItem from the list it shares with HWProgrammeActivity to a row showing the
 * start time and programme name. Recycled rows are reused through a ViewHolder kept in the view's
 * tag. Rows that cannot be reserved show a play button that switches the TV to that programme
 * together with the next one. Rows already ordered get a highlighted background.
 */
package com.syvovio.mscreensynergy.directbroadcast.hwepg;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;

import java.util.List;

public class HWProgrammeAdapter extends BaseAdapter {
	private LayoutInflater myLayoutInflater = null;
	private List<HWProgrammeItem> programmeList;

	public HWProgrammeAdapter(Context context,
			List<HWProgrammeItem> channelInfo, Handler myHandler) {
		myLayoutInflater = LayoutInflater.from(context);
		// Keeps the caller's list reference, so clearing and refilling that list and then calling
		// notifyDataSetChanged is enough to update the rows; the Handler argument is not stored.
		programmeList = channelInfo;
	}

	@Override
	public int getCount() {
		return programmeList.size();
	}

	@Override
	public Object getItem(int position) {
		return programmeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		final HWProgrammeItem info = programmeList.get(position);
		HWProgrammeItem nextInfo = null;
		// The next programme, or null for the last row, goes to changeChannel along with this one.
		if (programmeList.size() > position + 1) {
			nextInfo = programmeList.get(position + 1);
		}
		final HWProgrammeItem myNextInfo = nextInfo;
		if (view == null) {
			view = myLayoutInflater.inflate(R.layout.epg_programme_item, null);
			holder = new ViewHolder();
			view.setTag(holder);
			holder.totalLayout = (LinearLayout) view.findViewById(R.id.total_layout);
			holder.playTime = (TextView) view.findViewById(R.id.playtime);
			holder.programmeName = (TextView) view.findViewById(R.id.programme_textview);
			holder.playButton = (ImageButton) view.findViewById(R.id.play_btn);
			holder.playButton.setVisibility(View.GONE);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.playTime.setText(info.getStartTime());
		holder.programmeName.setText(info.getProgrammeName());
		// The listener is set on every bind, because a recycled row would otherwise keep the item
		// of an earlier position.
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LANTvControl.changeChannel(info,myNextInfo);
			}
		});
		if(!info.isReservable()){//不可预约，显示播放按钮
			holder.playButton.setVisibility(View.VISIBLE);
			holder.totalLayout.setBackgroundDrawable(null);
		}
		else{//可预约
			holder.playButton.setVisibility(View.GONE);
			holder.totalLayout.setBackgroundDrawable(null);
		}	
		
		/**
		 * 判断是否已经预约，如果已经预约，直接显示预约背景色，否则显示正常色
		 */
		if(info.isHaveOrdered())
		{
			// This runs after the reservable branch, so an ordered row gets menu_selected_bg
			// whatever the play button shows.
			holder.totalLayout.setBackgroundResource(R.drawable.menu_selected_bg);
		}
		else
		{
			holder.totalLayout.setBackgroundDrawable(null);
		}
		
		
		return view;
	}

	static class ViewHolder {
		TextView playTime = null;
		TextView programmeName = null;
		ImageButton playButton = null;
		LinearLayout totalLayout =null;
	}
}
