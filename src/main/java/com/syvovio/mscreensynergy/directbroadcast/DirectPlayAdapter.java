/*
 * Adapts a list of DirectPlayItem rows to a list view, showing each row's programme name, trimmed
 * play time, an optional source label and a coloured type badge chosen from the item's direct
 * type. The constructor reads colours, badge widths and the source string from resources, fills
 * the four badge labels that are stored as static fields on ProgramListAdapter if any is missing,
 * and loads the reserve list into LANTvControl.hwOrderList when it is still null.
 * setSelectPostiont records one highlighted row, which getView paints in red on its next run. Rows
 * are recycled through a ViewHolder kept in each view's tag.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.programlist.ProgramListAdapter;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Description
 * 	直播的adapter
 */
public class DirectPlayAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list so getCount returns 0 when the constructor gets null; a non-null
	 * argument replaces it by reference, so later changes the caller makes to that list show up
	 * here.
	 */
	private List<DirectPlayItem> playList =new ArrayList<DirectPlayItem>();
	private LayoutInflater myLayoutInflater = null;
	/**
	 * -1 matches no row, because list positions start at 0, so nothing is highlighted until
	 * setSelectPostiont is called.
	 */
	private int selectPosition = -1;
	int grayTextColor = 0, radTextColor = 0;

	private int colorWhite = -1;
	private int typeLong = -1;
	private int typeShort =-1;
	
	/**
	 * Used both as a search string and as display text: getView shows this value, not the full
	 * channel name, for rows whose channel name contains it.
	 */
	private String sourceType = "";
	
	/**
	 * Reused scratch holder for the badge's layout params, overwritten on every bound row.
	 */
	private LinearLayout.LayoutParams param = null;
	
	private Drawable bg_Default;
	private int bg_Select;
	/**
	 * @param context   上下文
	 * @param myPlayList    播放列表
	 */
	public DirectPlayAdapter(Context context,List<DirectPlayItem> myPlayList) {
		myLayoutInflater = LayoutInflater.from(context);
		grayTextColor = context.getResources().getColor(R.color.gray_text);
		radTextColor = context.getResources().getColor(R.color.red_text);
		sourceType = context.getResources().getString(R.string.source_type);
		if(myPlayList!=null){
			playList=myPlayList;
		}
		// The labels are static on ProgramListAdapter, so they are shared with other adapters; all
		// four are reloaded together if any one is null or empty.
		if(ProgramListAdapter. back == null||ProgramListAdapter. back.equals("")||ProgramListAdapter. reserve==null||ProgramListAdapter. reserve.equals("")||ProgramListAdapter.onlive==null||ProgramListAdapter.onlive.equals("")
				||ProgramListAdapter.al_reserve==null||ProgramListAdapter.al_reserve.equals("")){
			ProgramListAdapter. back = context.getResources().getString(R.string.direct_back);
			ProgramListAdapter. reserve =context.getResources().getString(R.string.direct_reserve);
			ProgramListAdapter. onlive = context.getResources().getString(R.string.direct_onliving);
			ProgramListAdapter.al_reserve=context.getResources().getString(R.string.direct_alreadyreserve);
		}
		colorWhite = context.getResources().getColor(R.color.white);
		typeLong = (int) context.getResources().getDimension(R.dimen.direct_programlist_program_type_width);
		typeShort = (int) context.getResources().getDimension(R.dimen.direct_programlist_program_type_widthshort);
		
		
		bg_Default = context.getResources().getDrawable(R.drawable.direct_programtype_style);
		bg_Select = context.getResources().getColor(R.color.red_text);
		
		// Runs once per adapter, after the labels and resources are ready.
		getReserveList();
	}
	
	@Override
	public int getCount() {
		return playList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return playList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	/**
	 * 设置选中的item
	 * 
	 */
	public void setSelectPostiont(int postion) {
		// Only stores the index; rows change colour the next time getView binds them.
		selectPosition = postion;
	}

	/**
	 * Holds a row's four text views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView channelNameTextView = null;
		TextView playTimeTextView = null;
		TextView playSetNum = null;
		TextView playTypeTextView = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		DirectPlayItem item = playList.get(position);
		if (item != null) {
			if (view == null) {
				view = myLayoutInflater.inflate(R.layout.direct_rec_detail_item, null);
				holder = new ViewHolder();
				view.setTag(holder);
				holder.playTimeTextView = (TextView) view.findViewById(R.id.playtime);
				holder.playSetNum = (TextView) view.findViewById(R.id.programme_textview);
				holder.playTypeTextView = (TextView) view.findViewById(R.id.play_type_textview);
				holder.channelNameTextView = (TextView) view.findViewById(R.id.channel_name);
			} else {
				// A recycled view already carries its holder in the tag, set when it was first
				// inflated.
				holder = (ViewHolder) convertView.getTag();
			}
			String channelName = item.getChannelName();
			String playTime = item.getStartTime();	//时间
			String playSetNum = item.getProgrammeName();
			int directType = item.getDirectType();
			// Types 1 (live) and 2 (back) depend on the selection: the selected row gets red text
			// and a white badge on a red background, while others get grey text and the default
			// badge drawable.
			if (directType == 1) {
				holder.playTypeTextView.setText(ProgramListAdapter.onlive);
				if(selectPosition ==position){
					holder.playTimeTextView.setTextColor(radTextColor);
					holder.channelNameTextView.setTextColor(radTextColor);
					holder.playSetNum.setTextColor(radTextColor);
					holder.playTypeTextView.setTextColor(colorWhite);
					param = (LinearLayout.LayoutParams)holder.playTypeTextView.getLayoutParams();
					// Each branch sets the badge width itself, because a recycled view may still
					// have the long width left from a type-4 row.
					param.width = typeShort;
					holder.playTypeTextView.setLayoutParams(param);
					holder.playTypeTextView.setBackgroundColor(bg_Select);
				}else{
					holder.channelNameTextView.setTextColor(grayTextColor);
					holder.playTypeTextView.setTextColor(grayTextColor);
					holder.playTimeTextView.setTextColor(grayTextColor);
					holder.playSetNum.setTextColor(grayTextColor);
						param = (LinearLayout.LayoutParams)holder.playTypeTextView.getLayoutParams();
						param.width = typeShort;
						holder.playTypeTextView.setLayoutParams(param);
						holder.playTypeTextView.setBackgroundDrawable(bg_Default);
				}
			} else if (directType == 2) {
				holder.playTypeTextView.setText(ProgramListAdapter. back);
				if(selectPosition ==position){
					holder.channelNameTextView.setTextColor(radTextColor);
					holder.playTimeTextView.setTextColor(radTextColor);
					holder.playSetNum.setTextColor(radTextColor);
					holder.playTypeTextView.setTextColor(colorWhite);
					param = (LinearLayout.LayoutParams)holder.playTypeTextView.getLayoutParams();
					param.width = typeShort;
					holder.playTypeTextView.setLayoutParams(param);
					holder.playTypeTextView.setBackgroundColor(bg_Select);
				}else{
					holder.channelNameTextView.setTextColor(grayTextColor);
					holder.playTypeTextView.setTextColor(grayTextColor);
					holder.playTimeTextView.setTextColor(grayTextColor);
					holder.playSetNum.setTextColor(grayTextColor);
					param = (LinearLayout.LayoutParams)holder.playTypeTextView.getLayoutParams();
					param.width = typeShort;
					holder.playTypeTextView.setLayoutParams(param);
					holder.playTypeTextView.setBackgroundDrawable(bg_Default);
				}
			} else if (directType == 3) {
				holder. playTypeTextView. setText(ProgramListAdapter. reserve);
				holder. playTypeTextView.setTextColor(grayTextColor);
				holder.channelNameTextView.setTextColor(grayTextColor);
				holder.playTimeTextView.setTextColor(grayTextColor);
				holder.playSetNum.setTextColor(grayTextColor);
				param = (LinearLayout.LayoutParams)holder.playTypeTextView.getLayoutParams();
				param.width = typeShort;
				holder.playTypeTextView.setLayoutParams(param);
				holder.playTypeTextView.setBackgroundDrawable(bg_Default);
			} else if (directType == 4) {
				holder. playTypeTextView. setText(ProgramListAdapter.al_reserve);
				holder.playTypeTextView.setTextColor(colorWhite);
				holder.channelNameTextView.setTextColor(grayTextColor);
				holder.playTimeTextView.setTextColor(grayTextColor);
				holder.playSetNum.setTextColor(grayTextColor);
				param = (LinearLayout.LayoutParams)holder.playTypeTextView.getLayoutParams();
				param.width = typeLong;
				holder.playTypeTextView.setLayoutParams(param);
				holder.playTypeTextView.setBackgroundColor(bg_Select);
			}
			holder.playSetNum.setText(playSetNum);
			// Drops the first five characters and everything from the last colon; for example, a
			// value shaped like "YYYY-MM-DD hh:mm:ss" becomes "MM-DD hh:mm".
			if (playTime.length() > 5 && playTime.contains(":")) {
				playTime = playTime.substring(5,playTime.lastIndexOf(":"));
			}
			holder.playTimeTextView.setText(playTime);
			// A row whose channel name lacks the source string has its channel line hidden
			// entirely rather than left blank.
			if(channelName.contains(sourceType)){
				holder.channelNameTextView.setText(sourceType);
				holder.channelNameTextView.setVisibility(View.VISIBLE);
			}else{
				holder.channelNameTextView.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * <p>	Description:获取预约节目 <br>
	 * <p>----------------------<br>
	 * <p>	Parameters:void  <br>
	 */
	private void getReserveList(){
		// Loads only when the shared list is still null, so several adapters trigger at most one
		// read until it is cleared.
		if(LANTvControl.hwOrderList==null){
			ReserveProManager.getInstance().readHwOrderToMemory(null, false);
		}
	}
}
