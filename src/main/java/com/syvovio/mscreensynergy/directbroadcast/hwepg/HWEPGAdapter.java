/*
 * Binds a list of HuanChannelInfo entries to EPG rows, showing each channel's name, logo and
 * cover, its current programme with a start-end range and its next programme with only a start
 * time. An alert icon marks rows whose next programme starts within alertPreMinites minutes, as
 * isPrePlay works out. Tapping a cover plays a click animation and posts a
 * HWEPGActivity.CHANGE_CHANNEL message to the handler given to the constructor. The message
 * carries the channel index and either the channel name or a JSON summary of the programmes,
 * chosen by comparing the index with Config.netChannelStartIndex.
 */
package com.syvovio.mscreensynergy.directbroadcast.hwepg;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.CHUtil;
import com.syvovio.mscreensynergy.common.Config;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HWEPGAdapter extends BaseAdapter {

	/**
	 * A non-null list passed to the constructor is held by reference, so the caller's later edits
	 * show after notifyDataSetChanged; a null list leaves this empty list, and getCount then
	 * returns 0.
	 */
	private List<HuanChannelInfo> hwEpgInfoList = new ArrayList<HuanChannelInfo>();
	private LayoutInflater myLayoutInflater = null;
	private Handler epgActivityHandler = null;
	/**
	 * Alert window in minutes used by isPrePlay: a next programme starting 0 to 5 minutes from now
	 * shows the alert icon.
	 */
	private int alertPreMinites = 5;
	/**
	 * Loaded once in the constructor and started on whichever cover is tapped, so every row shares
	 * this one Animation object.
	 */
	private Animation animation = null;
	private final String splitProInfo = "-|-";
	/**
	 * Joins start and end times, so "20:00" and "21:00" become "20:00-21:00".
	 */
	private final String splitProgrammeTime = "-";

	public HWEPGAdapter(Context context, List<HuanChannelInfo> hwEpgInfoList,
			Handler epgActivityHandler) {
		this.epgActivityHandler = epgActivityHandler;
		myLayoutInflater = LayoutInflater.from(context);
		if (hwEpgInfoList != null) {
			this.hwEpgInfoList = hwEpgInfoList;
		}
		animation = AnimationUtils.loadAnimation(context, R.anim.epgimageview_click);
	}

	@Override
	public int getCount() {
		return hwEpgInfoList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// Rows are recycled. A view and its ViewHolder are built only when convertView is null,
		// and otherwise the tagged holder is reused. Every visibility, image and listener below is
		// therefore set on both branches of its condition, so a row never keeps state from the
		// item it showed before.
		if (view == null) {
			view = myLayoutInflater.inflate(R.layout.hw_epg_item, null);
			holder = new ViewHolder();
			view.setTag(holder);
			holder.channelNameTextView = (TextView) view
					.findViewById(R.id.channel_name);
			holder.channelLogImageView = (ImageView) view
					.findViewById(R.id.log_imageview);
			holder.channelCoverImageView = (ImageView) view
					.findViewById(R.id.channel_imageview);
			holder.playingProgrammeTextView = (TextView) view
					.findViewById(R.id.playing_programme);
			holder.playingProgrammeTimeTextView = (TextView) view
					.findViewById(R.id.playing_programme_time);
			holder.alertPlayingImageView = (ImageView) view
					.findViewById(R.id.play_imageview);
			holder.alertNextProImageView = (ImageView) view
					.findViewById(R.id.alert_play_imageview);
			holder.nextProgrammeTextView = (TextView) view
					.findViewById(R.id.next_programme);
			holder.nextProgrammeTimeTextView = (TextView) view
					.findViewById(R.id.next_programme_time);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final HuanChannelInfo channelInfo = hwEpgInfoList.get(position);
		final String channelName = channelInfo.getChannelName();
		final String playingProName = channelInfo.getProgramName();
		final String pstime = channelInfo.getStartTime();
		final String petime = channelInfo.getEndTime() ;
		final String playingProgrammeTime = pstime + splitProgrammeTime + petime;
		
		final String nextProName =channelInfo.getNextProgramName();
		final String npstime = channelInfo.getNextProgramStartTime() ;
		// The next programme shows only its start time, the separator and trailing spaces, e.g.
		// "21:00-           ", because no end time is read for it.
		final String nextProTime =npstime + splitProgrammeTime + "           ";
		final boolean isPrePlay = isPrePlay(channelInfo.getNextProgramStartTime());
		if (isPrePlay) {
			holder.alertNextProImageView.setVisibility(View.VISIBLE);
		} else {
			holder.alertNextProImageView.setVisibility(View.INVISIBLE);
		}

		holder.channelNameTextView.setText(channelName);

		final int myChannelIndex = channelInfo.getChannelIndex();
		if (myChannelIndex == -1) {
			System.out.println("HWEPGAdapter myChannelIndex====" + myChannelIndex);
		}
		// The same threshold picks the row's play icon here and the click payload below: indices
		// under Config.netChannelStartIndex get epg_play, and the rest get epg_net_play.
		if(myChannelIndex < Config.netChannelStartIndex){
			holder.alertPlayingImageView.setImageResource(R.drawable.epg_play);
		}else{
			holder.alertPlayingImageView.setImageResource(R.drawable.epg_net_play);
		}
		
		if (channelInfo.channelCover != null) {
			holder.channelCoverImageView.setImageBitmap(channelInfo.channelCover);
		} else {
			holder.channelCoverImageView.setImageResource(R.drawable.defaud_cover);
		}
		if (channelInfo.channelLog != null) {
			holder.channelLogImageView.setImageBitmap(channelInfo.channelLog);
			holder.channelLogImageView.setVisibility(View.VISIBLE);
		} else {
			holder.channelLogImageView.setVisibility(View.INVISIBLE);
		}

		// These values are captured as finals, so the listener set on this bind keeps this row's
		// data. Each bind replaces the listener, so a recycled view never sends the previous
		// item's channel.
		final String wikiID = channelInfo.getWikiId();
		final ImageView tmpImageView = holder.channelCoverImageView;
		
		holder.channelCoverImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(" 切台  myChannelIndex==" +myChannelIndex);
				
				String paramit = channelName;
				// Only indices from netChannelStartIndex upward send JSON programme
				// info. Lower indices send just the channel name.
				if(myChannelIndex >= Config.netChannelStartIndex){
					
					String playProgramme = playingProName;
					String nextPlayProgramme = nextProName;
					// Names are cut to their first 20 characters before they go into the JSON, so
					// a 25-character name keeps characters 0 to 19.
					if(playProgramme.length() > 20)
						playProgramme = playProgramme.substring(0, 20);
					if(nextPlayProgramme.length() > 20)
						nextPlayProgramme = nextPlayProgramme.substring(0, 20);
					String date = CHUtil.getCurrDateToString();
					
					// If building the JSON throws, paramit still holds the plain channel name and
					// the message is sent with it.
					try {
						JSONObject	proinfoJson = new JSONObject();
						proinfoJson.put("pname", playProgramme);
						proinfoJson.put("npname", nextPlayProgramme);
						proinfoJson.put("date", date);
						proinfoJson.put("pstime", pstime);
						proinfoJson.put("petime", petime);
						proinfoJson.put("npstime", npstime);
						// No end time for the next programme is available, so npetime is sent as
						// the same run of spaces used in the row text.
						proinfoJson.put("npetime", "           ");
						paramit = proinfoJson.toString();
						System.out.println("changeChannel json lenght" +paramit.length());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// The animation always plays, but the message is only sent when a handler was
				// supplied.
				tmpImageView.startAnimation(animation);
				if (epgActivityHandler != null) {
					Message msg = epgActivityHandler.obtainMessage();
					// The receiver gets the channel index in arg1 and, in the bundle, the name or
					// JSON under "epgchannelname" and the wiki id under "wikiid".
					msg.arg1 = myChannelIndex;
					Bundle myBundle = new Bundle();	
					myBundle.putString("epgchannelname", paramit);
					myBundle.putString("wikiid", wikiID);
					msg.setData(myBundle);
					msg.what = HWEPGActivity.CHANGE_CHANNEL;
					epgActivityHandler.sendMessage(msg);
				}
			}
		});

		holder.playingProgrammeTextView.setText(playingProName);
		holder.playingProgrammeTimeTextView.setText(playingProgrammeTime);
		holder.nextProgrammeTextView.setText(nextProName);
		holder.nextProgrammeTimeTextView.setText(nextProTime);

		return view;
	}

	/** 判断节目是否需要预播经过分钟数*/
	private boolean isPrePlay(String startTime) {
		// Only the time of day is compared, in minutes. For example, start 20:03 and now 19:59
		// gives 4, which is within 5, so the result is true. A start before now is tomorrow's: start
		// 00:10 and now 23:58 gives 12, false. An unparseable string returns false.
		boolean res = false;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			Date date = sdf.parse(startTime);
			// getHours and getMinutes read the parsed time in the default time zone, which is the
			// same zone Calendar.getInstance uses for now, so both sides of the subtraction are
			// local clock minutes.
			int hours = date.getHours();
			int minutes = date.getMinutes();
			Calendar nowCalendar = Calendar.getInstance();
			int nowHours = nowCalendar.get(Calendar.HOUR_OF_DAY);
			int nowMinit = nowCalendar.get(Calendar.MINUTE);
			int time = (hours * 60 + minutes) - (nowHours * 60 + nowMinit);
			time = time < 0 ? time + 24 * 60 : time;
			if (time <= alertPreMinites) {
				res = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Caches the row's child views once per inflated view, so findViewById is not repeated on each
	 * bind.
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
	}

}
