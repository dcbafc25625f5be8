/*
 * Renders a day's programme list as a vertical timeline, where each row shows a start time, a
 * programme name and a status label, plus three images that draw the connector above the node, the
 * node and the connector below. The play type of each HWProgrammeItem (1 to 4) picks the label
 * text, node and line images, colours and label width. The row whose index was passed to
 * setselectposition is drawn in red, but only for types 1 and 2. The four label strings are
 * static, so all instances share them. Construction also makes sure the reservation list is loaded
 * into LANTvControl.hwOrderList.
 */
package com.syvovio.mscreensynergy.directbroadcast.programlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProManager;

import java.util.List;

public class ProgramListAdapter extends BaseAdapter{
	
	/**
	 * The caller's list is kept by reference, so getCount and getView always read its current
	 * contents.
	 */
	private List<HWProgrammeItem> programlist = null;
	private LayoutInflater inflate;
	private Drawable nodeOnlving,nodeOffonlving_pass,nodeOffonlving_future,divideline_pass
	,divideline_future,bg_Default;
	/**
	 * -1 matches no row, because positions start at 0, so nothing is highlighted until
	 * setselectposition is called.
	 */
	private int backplayposition = -1;
	private int bg_Select;
	private int colorRed = -1,colorGrey = -1,colorWhite = -1;
	/**
	 * Reassigned in every getView call from the current row's label view, so it never carries over
	 * between rows.
	 */
	private RelativeLayout.LayoutParams param = null;
	/**
	 * Label widths in pixels, truncated from dimension resources; types 1 to 3 use the short width
	 * and type 4 the long one.
	 */
	private int typeLong = -1,typeShort = -1;
	/**
	 * Static and public, so one load serves every adapter instance and other classes can read the
	 * same texts.
	 */
	public static String back = null,reserve = null,onlive = null,al_reserve = null;
	public ProgramListAdapter(Context context,List<HWProgrammeItem> programlist,int whichDay) {
		inflate =LayoutInflater.from(context);
		this.programlist = programlist;
		Resources rs = context.getResources();
		nodeOnlving =rs.getDrawable(R.drawable.direct_program_onlivingtime);
		nodeOffonlving_pass = rs.getDrawable(R.drawable.direct_program_passed);
		nodeOffonlving_future = rs.getDrawable(R.drawable.direct_program_future);
		divideline_pass =rs.getDrawable(R.drawable.direct_timedivideline_pass); 
		divideline_future = rs.getDrawable(R.drawable.direct_timedivideline_future); 
		bg_Default = rs.getDrawable(R.drawable.direct_programtype_style);
		bg_Select  = rs.getColor(R.color.red_text);
		colorRed = rs.getColor(R.color.color_red);
		colorGrey = rs.getColor(R.color.gray_text);
		colorWhite = rs.getColor(R.color.white);
		typeLong = (int)rs.getDimension(R.dimen.direct_programlist_program_type_width);
		typeShort = (int)rs.getDimension(R.dimen.direct_programlist_program_type_widthshort);
		// If any of the four strings is null or empty, all four are reloaded together from
		// resources, so they always come from one load.
		if(back == null || back.equals("") || reserve == null || reserve.equals("") || onlive == null || onlive.equals("") || al_reserve == null || al_reserve.equals("")){
			back  	= rs.getString(R.string.direct_back);
			reserve = rs.getString(R.string.direct_reserve);
			onlive = rs.getString(R.string.direct_onliving);
			al_reserve = rs.getString(R.string.direct_alreadyreserve);
		}
		
		getReserveList();
	}
	
	/**
	 * Only stores the index; rows change when getView next runs for them, and only rows of play
	 * type 1 or 2 react.
	 */
	public void setselectposition(int position){
		backplayposition = position;
	}
	
	@Override
	public int getCount() {
		return programlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView  mHoldView = null;
		// View-holder pattern: a new row is inflated and its child views cached in the tag, while
		// a recycled row reuses the cached lookups.
		if(convertView == null){
			mHoldView = new HoldView();
			convertView=inflate.inflate(R.layout.direct_programlist_item, null);
			mHoldView.aboveview = (ImageView)convertView.findViewById(R.id.above);
			mHoldView.centerview = (ImageView)convertView.findViewById(R.id.center);
			mHoldView.belowview = (ImageView)convertView.findViewById(R.id.below);
			mHoldView.showtime =  (TextView)convertView.findViewById(R.id.showtimetext);
			mHoldView.programname = (TextView)convertView.findViewById(R.id.showprogamname);
			mHoldView.backwatch = (TextView)convertView.findViewById(R.id.showprogramkindtext);
			convertView.setTag(mHoldView);
		}else{
			mHoldView = (HoldView)convertView.getTag();
		} 
		// The first row hides its upper connector and the last row hides its lower one; with five
		// items, position 0 hides above and position 4 hides below, and a single-item list hides
		// both.
		if(position == 0){
			mHoldView.aboveview.setVisibility(View.INVISIBLE);
		}else{
			mHoldView.aboveview.setVisibility(View.VISIBLE);
		}
		if(position == programlist.size() - 1){
			mHoldView.belowview.setVisibility(View.INVISIBLE);
		}else{
			mHoldView.belowview.setVisibility(View.VISIBLE);
		}
  
		// The play type decides every status-dependent style below; a value outside 1 to 4 matches
		// no branch, so a recycled view keeps the label, colours and images it last had.
		HWProgrammeItem item = programlist.get(position);
		String programname = item.getProgrammeName();
		String starttime   = item.getStartTime();  
		int    directType = item.getPlayType();
		
		mHoldView.showtime.setText(starttime);
		mHoldView.programname.setText(programname);
		
		/**
		 *  节目显示四个状态：节目在直播中=正在直播，已经过去的节目=回看，未开始的节目=预约，已预约的节目=已预约
		 */  
	
		param = (RelativeLayout.LayoutParams) mHoldView.backwatch.getLayoutParams(); 
		// Type 1, live now: the line above uses the passed style and the line below uses the
		// future style, so the node marks the boundary between past and future.
		if(directType == 1){
			mHoldView.backwatch.setText(onlive);
			mHoldView.aboveview.setImageDrawable(divideline_pass); 
			mHoldView.centerview.setImageDrawable(nodeOnlving);
			mHoldView.belowview.setImageDrawable(divideline_future);
			// The selected live row gets red time and name, white label text and the red select
			// colour as the label background.
			if(backplayposition == position){
				mHoldView.showtime.setTextColor(colorRed);
				mHoldView.programname.setTextColor(colorRed);
				mHoldView.backwatch.setTextColor(colorWhite);
				
				param.width = typeShort;
				mHoldView.backwatch.setLayoutParams(param);
				mHoldView.backwatch.setBackgroundColor(bg_Select);
			}else{
				mHoldView.showtime.setTextColor(colorGrey);
				mHoldView.programname.setTextColor(colorGrey);
				mHoldView.backwatch.setTextColor(colorGrey);
				param.width = typeShort;
				mHoldView.backwatch.setLayoutParams(param);
				mHoldView.backwatch.setBackgroundDrawable(bg_Default);
			}
		}else if(directType == 2){
			mHoldView.backwatch.setText(back); 
			mHoldView.aboveview.setImageDrawable(divideline_pass); 
			mHoldView.centerview.setImageDrawable(nodeOffonlving_pass);
			mHoldView.belowview.setImageDrawable(divideline_pass);
			if(backplayposition == position){ 
				mHoldView.showtime.setTextColor(colorRed);
				mHoldView.programname.setTextColor(colorRed);
				mHoldView.backwatch.setTextColor(colorWhite);
				param.width = typeShort;
				mHoldView.backwatch.setLayoutParams(param);
				mHoldView.backwatch.setBackgroundColor(bg_Select);
			}else{
				mHoldView.showtime.setTextColor(colorGrey);
				mHoldView.programname.setTextColor(colorGrey);
				mHoldView.backwatch.setTextColor(colorGrey);
				param.width = typeShort;
				mHoldView.backwatch.setLayoutParams(param);
				mHoldView.backwatch.setBackgroundDrawable(bg_Default);
			}
		}else if(directType == 3){
			mHoldView.showtime.setTextColor(colorGrey);
			mHoldView.programname.setTextColor(colorGrey);
			mHoldView.backwatch.setText(reserve);
			mHoldView.backwatch.setTextColor(colorGrey);
			param.width = typeShort;
			mHoldView.backwatch.setLayoutParams(param);
			mHoldView.backwatch.setBackgroundDrawable(bg_Default);
			mHoldView.aboveview.setImageDrawable(divideline_future); 
			mHoldView.centerview.setImageDrawable(nodeOffonlving_future);
			mHoldView.belowview.setImageDrawable(divideline_future);
		}else if(directType == 4){
			mHoldView.showtime.setTextColor(colorGrey);
			mHoldView.programname.setTextColor(colorGrey);
			mHoldView.backwatch.setText(al_reserve);
			param.width = typeLong;
			mHoldView.backwatch.setLayoutParams(param);
			mHoldView.backwatch.setBackgroundColor(bg_Select);
			mHoldView.backwatch.setTextColor(colorWhite);
			mHoldView.aboveview.setImageDrawable(divideline_future);
			mHoldView.centerview.setImageDrawable(nodeOffonlving_future);
			mHoldView.belowview.setImageDrawable(divideline_future);
			
		}
		return convertView;
	}
	
	/**
	 * Holds one row's child views so recycled rows skip the findViewById calls.
	 */
	private class HoldView{
		ImageView aboveview;
		ImageView centerview;
		ImageView belowview;
		
		TextView  showtime;
		TextView  programname;
		TextView  backwatch;
	}

	/***
	 * 预约列表尚未载入内存时读取预约列表
	 */
	private void getReserveList() {
		
		// Loads the reservation list only when LANTvControl.hwOrderList is still null, so later
		// adapters reuse what the first one loaded.
		if(LANTvControl.hwOrderList == null){
			ReserveProManager.getInstance().readHwOrderToMemory(null, false);
		}
	}
}
