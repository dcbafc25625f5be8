/*
 * Binds the reservation list it is given to rows that show the channel logo from local storage,
 * the programme name and a relative-day label followed by the start time. Tapping the logo calls
 * LANTvControl.changeChannel directly. The delete button only posts Delet_ORDER_CHANNEL with the
 * item to the supplied handler, and HWMyOrderActivity handles the confirmation and the removal.
 */
package com.syvovio.mscreensynergy.directbroadcast.hwepg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.DownloadPicture;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.saveorder.SaveOrderItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HWMyOrderAdapter extends BaseAdapter {

	/**
	 * A non-null list from the constructor is held by reference, so the activity's in-place
	 * refills show after notifyDataSetChanged.
	 */
	private List<SaveOrderItem> epgOrderList = new ArrayList<SaveOrderItem>();
	private LayoutInflater myLayoutInflater = null;


	private Handler myHandler = null;
	private DownloadPicture downloadPicture = null;

	public HWMyOrderAdapter(Context context, 
			List<SaveOrderItem> myEpgList, Handler myHandler) {
		myLayoutInflater = LayoutInflater.from(context);
		downloadPicture = new DownloadPicture();
		if (myEpgList != null) {
			this.epgOrderList = myEpgList;
		}
		this.myHandler = myHandler;
	}

	@Override
	public int getCount() {
		return epgOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return epgOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		final SaveOrderItem orderItem = epgOrderList.get(position);
		// A null entry skips all binding and returns convertView exactly as passed.
		if (orderItem != null) {
			if (view == null) {
				view = myLayoutInflater.inflate(R.layout.epg_my_order_item, null);
				holder = new ViewHolder();
				view.setTag(holder);
				
				holder.channelNameLog = (ImageView) view.findViewById(R.id.channel_log);
				holder.programmeName = (TextView) view.findViewById(R.id.programme_textview);
				holder.deleteOrderButton = (ImageButton) view.findViewById(R.id.delete_order);
				holder.playTimeTextView = (TextView) view.findViewById(R.id.end_play_time_textview);
				
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			final String channelName = orderItem.getChannelName();
			final int channelIndex = orderItem.getChannelIndex();
			// The logo is looked up by channel name on every bind, not cached per row.
			Bitmap channelLog = downloadPicture.getLocalChannelLog(channelName);
			// Without a local logo, the ImageView is cleared.
			if (channelLog != null) {
				holder.channelNameLog.setImageBitmap(channelLog);				
			} else {
				holder.channelNameLog.setImageDrawable(null);
			}

			holder.programmeName.setText(orderItem.getProgrammeName());
			String startDate = getOrderDate(orderItem.getStartDate());
			holder.playTimeTextView.setText(startDate + "  " + orderItem.getStartProTime());
			
			// New listeners are attached on each bind and capture this item's values, so a
			// recycled row acts on its current item.
			holder.channelNameLog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LANTvControl.changeChannel(channelName, channelIndex);
				}
			});
			
			holder.deleteOrderButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletion is left to the handler's owner. Without a handler the button does
					// nothing.
					if (myHandler != null) {
	
						Message msg = myHandler.obtainMessage();
						msg.obj = orderItem;
						msg.what = HWMyOrderActivity.Delet_ORDER_CHANNEL;
						myHandler.sendMessage(msg);
					}
				}
			});

		}		
		return view;
	}
	
	/**
	 * Turns a "yyyy-MM-dd" start date into a relative-day label by subtracting day-of-year
	 * numbers. A string that does not parse yields an empty label.
	 */
	private String getOrderDate(String startDate) {
		String res = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {			
			Date date = sdf.parse(startDate);
			Calendar startCalendar = Calendar.getInstance(); 
			startCalendar.setTime(date); 
			int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);
			Calendar nowCalendar = Calendar.getInstance();
			int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
			// 预约日期在下一年时，扣除今年的天数
			if (startCalendar.get(Calendar.YEAR) > nowCalendar.get(Calendar.YEAR)) {
				// Worked example: now is day 365 of a 365-day year and the start is day 2 of the
				// next year. nowDay becomes 0, so between_days is 2.
				nowDay -= nowCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
			}
			
			int between_days = startDay - nowDay;	
			// Since the value is an int, 0 gives the today label, 1 the tomorrow label and 2 the
			// day-after label. Any other value, e.g. 5, gives the number followed by the
			// days-later suffix.
			if (between_days == 0 ) {
				res = "今天";
			}else if (between_days > 0 && between_days <= 1 ) {
				res = "明天";
			}else if (between_days > 1 && between_days <= 2 ) {
				res = "后天";
			}else {
				res = between_days + "天后";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return res;
	}

	static class ViewHolder {
		ImageView channelNameLog = null;
		TextView programmeName = null;
		TextView playTimeTextView = null;
		ImageButton deleteOrderButton = null;
	}
}
