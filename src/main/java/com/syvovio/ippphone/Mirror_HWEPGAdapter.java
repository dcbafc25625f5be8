/*
 * Binds a list of HuanChannelInfo records to EPG rows in an Android list view, showing each
 * channel's name, cover, logo, current programme and next programme with their times. getView
 * reuses rows through a ViewHolder kept as the row tag. On each bind it re-attaches click handlers
 * that post a message to the handler given at construction, carrying the channel index, name and
 * wiki ID. The list reference is shared with Mirror_HwDownloadAsyncTask, which writes cover and
 * logo bitmaps into its entries and then calls notifyDataSetChanged so the rows redraw. isPrePlay
 * shows an alert icon when the next programme starts within alertPreMinites minutes.
 */
package com.syvovio.ippphone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Config;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Mirror_HWEPGAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 when the constructor gets null; otherwise the constructor
	 * replaces it with the caller's own list, not a copy, so changes to that list show here after
	 * a data-set refresh.
	 */
	private List<HuanChannelInfo> hwEpgInfoList = new ArrayList<HuanChannelInfo>();

	private LayoutInflater myLayoutInflater = null;

	private Handler epgActivityHandler = null;

	/**
	 * Alert window in minutes: a next programme starting 0 to 5 minutes from now, both ends
	 * included, shows the alert icon.
	 */
	private int alertPreMinites = 5;

	/**
	 * Caches a row's child views so a recycled row skips findViewById; one instance per inflated
	 * row, stored as that row's tag.
	 */
	static class ViewHolder {

		TextView channelNameTextView = null;
		ImageView channelLogImageView = null;
		ImageView channelCoverImageView = null;
		ImageView alertPlayingImageView = null;

		TextView playingProgrammeTextView = null;
		TextView playingProgrammeTimeTextView = null;
		TextView nextProgrammeTextView = null;
		TextView nextProgrammeTimeTextView = null;
		ImageView alertNextProImageView = null;

		int channelIndex = -1;
		
		LinearLayout channel_layout=null;
	}

	public Mirror_HWEPGAdapter(Context context, List<HuanChannelInfo> hwEpgInfoList, Handler epgActivityHandler) {
		this.epgActivityHandler = epgActivityHandler;
		this.myLayoutInflater = LayoutInflater.from(context);
		if (hwEpgInfoList != null) {
			this.hwEpgInfoList = hwEpgInfoList;
		}
	}

	@Override
	public int getCount() {

		int size = hwEpgInfoList.size();

		return size;
	}

	@Override
	public Object getItem(int position) {
		return hwEpgInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = convertView;

		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// filled. Otherwise the holder from the tag is reused, and every view below must be reset
		// because the recycled row still shows an earlier channel.
		if (view == null) {
			view = myLayoutInflater.inflate(R.layout.hw_epg_item, null);
			viewHolder = new ViewHolder();
			view.setTag(viewHolder);

			viewHolder.channelNameTextView = (TextView) view.findViewById(R.id.channel_name);
			viewHolder.channelLogImageView = (ImageView) view.findViewById(R.id.log_imageview);
			viewHolder.alertPlayingImageView = (ImageView) view.findViewById(R.id.play_imageview);
			viewHolder.channelCoverImageView = (ImageView) view.findViewById(R.id.channel_imageview);
			viewHolder.playingProgrammeTextView = (TextView) view.findViewById(R.id.playing_programme);
			viewHolder.playingProgrammeTimeTextView = (TextView) view.findViewById(R.id.playing_programme_time);
			viewHolder.alertNextProImageView = (ImageView) view.findViewById(R.id.alert_play_imageview);
			viewHolder.nextProgrammeTextView = (TextView) view.findViewById(R.id.next_programme);
			viewHolder.nextProgrammeTimeTextView = (TextView) view.findViewById(R.id.next_programme_time);
			viewHolder.channel_layout = (LinearLayout)view.findViewById(R.id.channel_layout);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		HuanChannelInfo channelInfo = hwEpgInfoList.get(position);

		final String channelName = channelInfo.getChannelName();
		String playingProName  = channelInfo.getProgramName();
		final String playingProgrammeTime = new StringBuilder(String.valueOf(channelInfo.getStartTime())).append("-").append(channelInfo.getEndTime()).toString();
		String nextProName = channelInfo.getNextProgramName();
		// This text is both displayed and passed to isPrePlay, which reads only the leading HH:mm
		// and ignores the dash and the padding.
		String nextProTime =new StringBuilder(String.valueOf(channelInfo.getNextProgramStartTime())).append("-").append("           ").toString();//获取不到下一场的结束时间

		// Visibility is set in both branches so a recycled row never keeps an earlier row's alert
		// icon.
		boolean isPrePlay = isPrePlay(nextProTime);
		if (isPrePlay) {
			viewHolder.alertNextProImageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.alertNextProImageView.setVisibility(View.INVISIBLE);
		}

		viewHolder.channelNameTextView.setText(channelName);

		viewHolder.channelIndex = channelInfo.getChannelIndex();

		final int myChannelIndex = channelInfo.getChannelIndex();
		// Indexes at or above Config.netChannelStartIndex get the network play icon; lower indexes
		// get the ordinary one.
		if (myChannelIndex < Config.netChannelStartIndex) {
			viewHolder.alertPlayingImageView.setImageResource(R.drawable.epg_play);
		} else {
			viewHolder.alertPlayingImageView.setImageResource(R.drawable.epg_net_play);
		}

		// These bitmaps stay null until Mirror_HwDownloadAsyncTask fills them, so a first draw
		// shows the default cover and a hidden logo.
		if (channelInfo.channelCover != null) {
			viewHolder.channelCoverImageView.setImageBitmap(channelInfo.channelCover);
		} else {
			viewHolder.channelCoverImageView.setImageResource(R.drawable.defaud_cover);
		}

		if (channelInfo.channelLog != null) {
			viewHolder.channelLogImageView.setImageBitmap(channelInfo.channelLog);
			viewHolder.channelLogImageView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the logo's space, so the row layout does not move
			// when the bitmap arrives later.
			viewHolder.channelLogImageView.setVisibility(View.INVISIBLE);
		}
		
		final String wikiID = channelInfo.getWikiId();

		// A new listener is set on every bind because it captures this position's final locals;
		// without this, a recycled row would still switch to the channel it showed before.
		viewHolder.channelCoverImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println(" 切台 myChannelIndex==" + myChannelIndex);
				// Nothing is sent without a handler or when the index is -1. The message puts the
				// index in arg1 and what 12, exactly as the row listener below does.
				if (epgActivityHandler != null && myChannelIndex != -1) {
					Message msg = epgActivityHandler.obtainMessage();
					msg.arg1 = myChannelIndex;
					Bundle myBundle = new Bundle();
					myBundle.putString("epgchannelname", channelName);
					myBundle.putString("wikiid", wikiID);
					msg.setData(myBundle);
					msg.what = 12;
					epgActivityHandler.sendMessage(msg);
				}
			}
		});

		viewHolder.playingProgrammeTextView.setText(playingProName);
		viewHolder.playingProgrammeTimeTextView.setText(playingProgrammeTime);
		viewHolder.nextProgrammeTextView.setText(nextProName);
		viewHolder.nextProgrammeTimeTextView.setText(nextProTime);

		// Tapping anywhere in the row sends the same message as tapping the cover.
		viewHolder.channel_layout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				System.out.println(" 切台 myChannelIndex==" + myChannelIndex);
				if (epgActivityHandler != null && myChannelIndex != -1) {
					Message msg = epgActivityHandler.obtainMessage();
					msg.arg1 = myChannelIndex;
					Bundle myBundle = new Bundle();
					myBundle.putString("epgchannelname", channelName);
					myBundle.putString("wikiid", wikiID);
					msg.setData(myBundle);
					msg.what = 12;
					epgActivityHandler.sendMessage(msg);
				}
			}
		});
		return view;
	}

	/**
	 * Compares only hour and minute against the current clock. A start before now is taken as the
	 * next day. A parse failure returns false.
	 */
	private boolean isPrePlay(String startTime) {

		boolean res = false;
		// SimpleDateFormat.parse(String) may stop before the end of the text, so "20:30-" followed
		// by spaces parses as 20:30. Text that does not begin with HH:mm throws, and res stays
		// false.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			Date date = sdf.parse(startTime);
			int hours = date.getHours();
			int minutes = date.getMinutes();

			Calendar nowCalendar = Calendar.getInstance();
			int nowHours = nowCalendar.get(Calendar.HOUR_OF_DAY);
			int nowMinit = nowCalendar.get(Calendar.MINUTE);

			// Example: a start of 20:30 at 20:27 gives 1230-1227 = 3, which is true. A start before
			// now is tomorrow's: a start of 00:02 at 23:58 gives 2-1438 = -1436, moved to 4.
			int time = hours * 60 + minutes - (nowHours * 60 + nowMinit);
			time = time < 0 ? time + 24 * 60 : time;
			// Zero, a start in the current minute, counts; with the window of 5, a start 6 minutes
			// away does not.
			if (time <= alertPreMinites) {
				res = true;
			}

		} catch (ParseException e) {

			e.printStackTrace();
		}

		return res;
	}
}
