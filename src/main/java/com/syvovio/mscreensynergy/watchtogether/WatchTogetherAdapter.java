/*
 * Binds a list of watch-together entries into list rows, one row per entry, showing an online or
 * offline icon, the user name, the channel with its programme, and the play time. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag. Each bind installs a new click
 * listener on the row's button, and that listener posts the bound entry to the handler given to
 * the constructor. Rows whose channel name is null, empty or equal to the fixed literal text get
 * the unusable button image, and tapping them sends nothing.
 */
package com.syvovio.mscreensynergy.watchtogether;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Binds WatchTogetherItem rows. Tapping a row's button posts that item to the handler with what
 * SEND_WATCH_TOGETHER_COMMAND_TO_TV, but only for rows with a usable channel.
 */
public class WatchTogetherAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list, so a null list passed to the constructor still gives a count of 0.
	 */
	private List<WatchTogetherItem> watchTogetherList = new ArrayList<WatchTogetherItem>();
	private LayoutInflater myLayoutInflater = null;
	private Handler myHandler = null;
	private DownloadPicture downloadPicture = null;

	public WatchTogetherAdapter(Context context,List<WatchTogetherItem> tempList, Handler handler) {
		myLayoutInflater = LayoutInflater.from(context);
		downloadPicture = new DownloadPicture();
		if (tempList != null) {
			// The caller's list is kept by reference rather than copied, so later changes to it
			// show up in getCount and getView.
			watchTogetherList = tempList;
		}
		myHandler = handler;
	}

	@Override
	public int getCount() {
		return watchTogetherList.size();
	}

	@Override
	public Object getItem(int pos) {
		return watchTogetherList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every position reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View cov, ViewGroup parent) {
		View convertview = cov;
		ViewHolder viewHolder = null;
		// A null item leaves the row unbound: a new row is inflated, or the recycled one is returned as it is.
		final WatchTogetherItem item = watchTogetherList.get(position);
		if (convertview == null) {
			convertview = myLayoutInflater.inflate(R.layout.watch_together_item,null);
			viewHolder = new ViewHolder();
			convertview.setTag(viewHolder);
			viewHolder.userPhone = (ImageView) convertview.findViewById(R.id.user_phone);
			viewHolder.programmeName = (TextView) convertview.findViewById(R.id.programme_name_textview);
			viewHolder.userName = (TextView) convertview.findViewById(R.id.user_name_textview);
			viewHolder.playTimeTextView = (TextView) convertview.findViewById(R.id.play_time_textview);
			viewHolder.watchTogetherButton = (ImageButton) convertview.findViewById(R.id.delete_order);
		} else {
			viewHolder = (ViewHolder) convertview.getTag();
		}
		if (item != null) {
			if(item.isOnline()){
				viewHolder.userPhone.setImageResource(R.drawable.icon_online);
			}else{
				viewHolder.userPhone.setImageResource(R.drawable.icon_offline);
			}
			viewHolder.userName.setText(item.getUserName());
			// String concatenation turns a null channel or programme into the text "null"; channel
			// "News" with programme "Evening" shows "News Evening".
			viewHolder.programmeName.setText(item.getChannelName() + " "
					+ item.getProgrammeName());
			viewHolder.playTimeTextView.setText(item.getPlayTime());
			// The same three-part channel test is repeated in onClick, where it decides whether
			// anything is sent; here it only picks the image, so both copies must change together
			// to keep the look and the behaviour matched.
			if (item.getChannelName() != null && !item.getChannelName().equals("") && !item.getChannelName().equals("用户未观看数字电视节目")) {
				viewHolder.watchTogetherButton.setImageResource(R.drawable.watch_together_btn);
			} else {
				viewHolder.watchTogetherButton.setImageResource(R.drawable.btn_watch_together_unuseable);
			}
			// The new listener replaces the one from this view's previous binding, so a recycled
			// row posts its current item and not the one it showed before.
			viewHolder.watchTogetherButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Without a handler, taps are ignored.
							if (myHandler != null) {
								if (item.getChannelName() != null
										&& !item.getChannelName().equals("")
										&& !item.getChannelName().equals(
												"用户未观看数字电视节目")) {
									Message msg = myHandler.obtainMessage();
									msg.obj = item;
									msg.what = WatchTogetherActivity.SEND_WATCH_TOGETHER_COMMAND_TO_TV;
									myHandler.sendMessage(msg);
								}
							}
						}
					});
		}
		return convertview;
	}

	/**
	 * Caches the row's child views so rebinding a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView userPhone = null;
		TextView userName = null;
		TextView programmeName = null;
		TextView playTimeTextView = null;
		ImageButton watchTogetherButton = null;
	}
}
