/*
 * Binds each reserved programme to a ReserveProgramSlideView row that shows the poster, name,
 * channel, date and start time, with a delete area revealed by sliding. The activity passes
 * LANTvControl.hwOrderList itself, so a delete removes the item from the shared list and queues it
 * in ReserveProgramActivity.deleteReservrList for sync on finish. A delete also tells the TV and
 * resets the matching programme in the EPG map before the list refreshes. As slide listener of
 * every row it creates, the adapter keeps at most one row open.
 */
package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlEPG;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.huanwang.HttpUtilForJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReserveProgramSlideAdapter extends BaseAdapter 
									implements ReserveProgramSlideView.OnSlideListener {

	private LayoutInflater mInflater;
	private List<ReserveProgamItem> mReserveProgamList;
	private Context mContext;

	private ReserveProgramSlideView mLastSlideViewWithStatusOn;

	private DisplayImageOptions imgOptions;
	private ImageLoader imgLoader = ImageLoader.getInstance();
	

	ReserveProgramSlideAdapter(Context context, List<ReserveProgamItem> mlist) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Kept by reference, so getCount and getView read the caller's list directly and see its
		// removals.
		mReserveProgamList = mlist;
		
		// The reserve_cover image shows while a logo loads, for an empty logo path and on failure;
		// loaded logos are cached in memory and on disk.
		imgOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.showImageOnLoading(R.drawable.reserve_cover)
		.showImageForEmptyUri(R.drawable.reserve_cover)
		.showImageOnFail(R.drawable.reserve_cover).build();
	}

	@Override
	public int getCount() {
		return mReserveProgamList.size();
	}

	@Override
	public Object getItem(int position) {
		return mReserveProgamList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused with the holder stored in its tag; a new row wraps the inflated
		// layout in a slide view with this adapter as its slide listener.
		ReserveProgramSlideView slideView = (ReserveProgramSlideView) convertView;
		ViewHolder holder = null;
		if (slideView == null) 
		{
			View itemView = mInflater.inflate(R.layout.direct_reserve_program_list_item, null);

			slideView = new ReserveProgramSlideView(mContext);
			slideView.setContentView(itemView);

			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) slideView.getTag();
		}
		final ReserveProgamItem item = mReserveProgamList.get(position);
		final int pos=position;
		// The row is shrunk on every bind so a recycled view never shows the previous item's open
		// delete area.
		item.slideView = slideView;
		item.slideView.shrink();
		
		imgLoader.displayImage(item.programLogoPath, holder.programPoster, imgOptions);
		holder.programName.setText(item.programName);
		holder.channelName.setText(item.channelName);
		holder.showtime.setText(item.date +"  "+ item.startTime);

		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// pos is the position at bind time; notifyDataSetChanged below rebinds the rows so
				// later clicks use the updated positions.
				if (LANTvControl.hwOrderList != null
						&& LANTvControl.hwOrderList.size() != 0) {
					LANTvControlEPG.deleteOrder(HttpUtilForJson.getJSONArrayByListRPI(LANTvControl.hwOrderList.get(pos)).toString());
					ReserveProgramActivity.deleteReservrList.add(LANTvControl.hwOrderList.get(pos));
					synchronized (LANTvControl.hwOrderList) {
						LANTvControl.hwOrderList.remove(pos);
					}
				}
				// EPG programmes are keyed by channel name plus date, and only the first one with
				// the same name and start time is set to play type 3.
				String key = item.channelName + item.date;
				if (LANTvControl.channelDateProgrammeMap.containsKey(key)) {
					List<HWProgrammeItem> list = LANTvControl.channelDateProgrammeMap
							.get(key);
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getProgrammeName()
								.equals(item.programName)
								&& list.get(i).getStartTime()
										.equals(item.startTime)) {
							LANTvControl.channelDateProgrammeMap.get(key)
									.get(i).setPlayType(3);
							break;
						}
					}
				}
				notifyDataSetChanged();
			}
		});
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The delete area takes a quarter of the screen width, for example 270 px on a 1080 px
		// wide display, and mContext must be an Activity for this cast.
		int deleteholderWidth = dm.widthPixels / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(deleteholderWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.deleteHolder.setLayoutParams(params);
		return slideView;
	}

	@Override
	public void onSlide(View view, int status) {
		// A different row sliding closes the one last reported open, and only a row reporting
		// SLIDE_STATUS_ON replaces the remembered one.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		if (status == SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (ReserveProgramSlideView) view;
		}
	}

	/**
	 * Looks up a row's views once, so recycled rows skip the findViewById calls.
	 */
	private static class ViewHolder {
		public ImageView programPoster;
		public TextView programName, channelName, showtime;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			programPoster = (ImageView) view.findViewById(R.id.icon);
			channelName = (TextView) view.findViewById(R.id.reserve_channelname);
			programName = (TextView) view.findViewById(R.id.reserve_programname);
			showtime = (TextView) view.findViewById(R.id.reserve_starttime);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
		
	}
}
