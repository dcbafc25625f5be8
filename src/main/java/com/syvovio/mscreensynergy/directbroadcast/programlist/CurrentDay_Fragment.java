/*
 * Shows one day's programme list for a channel from the shared
 * LANTvControl.channelDateProgrammeMap, keyed by channel name plus date. If there is no entry for
 * the key, a fetch through Fill_ProgramFragment starts once the page has been reported visible,
 * and DayHandler fills the list from the map when the result message arrives. A row click plays
 * live (type 1) or playback (type 2), or flips a programme between reservable (3) and reserved
 * (4). That flip updates LANTvControl.hwOrderList and, if the TV is connected and supports it, the
 * TV's orders. The two first-execution flags let onCreateView and setUserVisibleHint arrive in
 * either order.
 */
package com.syvovio.mscreensynergy.directbroadcast.programlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlEPG;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgamItem;
import com.syvovio.mscreensynergy.huanwang.HttpUtilForJson;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentDay_Fragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private View HodeView;
	private Context mContext;
	private ProgramActivity programActivity = null;
	
	/**
	 * Set true only when onCreateView found an entry for key in the map; it stays false after a
	 * later fetch, so each later visible hint re-reads the map.
	 */
	private boolean falg_ifFillInOnCreatView = false;
	private boolean flag_ifonCreatViewExecFirst = false;  //onCreatView干的事
	private boolean flag_ifUserVisibleHintExecFirst = false; //setUserVisibleHint干的事
	
	private ListView programlistView;
	private TextView textview;
	private String ChannelName = "";
	private int ChannelIndex = -1;
	private String date= "";
	private String key ="";
	private int whichDay = 0;
	private String logoPath = "";
	
	private DayHandler dayhandler = null;
	private ProgramListAdapter programListAdapter = null;
	private  List<HWProgrammeItem> programlistdata = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before filling so a later setUserVisibleHint(true) knows the list view exists and
		// may fill or fetch into it.
		flag_ifonCreatViewExecFirst = true;
		HodeView = inflater.inflate(R.layout.direct_programlist_page, container, false);
		mContext = getActivity();
		
		initparams();
		
		textview = (TextView) HodeView.findViewById(R.id.program_null);
		
		// The error text is set up front; the code below shows the text view and hides the list
		// only when the day's list is empty.
		if(whichDay <= 0){
			textview.setText(mContext.getString(R.string.direct_program_error_null));
		}
		
		programlistView = (ListView) HodeView.findViewById(R.id.programlistview);
		programlistView.setDivider(null);
		
		programlistView.setOnItemClickListener(this);
		
		initViewinOnCreatView();
		
		return HodeView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser){
			flag_ifUserVisibleHintExecFirst = true;
			if(flag_ifonCreatViewExecFirst){
				// Fills only when onCreateView did not already fill from the map;
				// initViewinUserVisibleHint(true) re-reads the map first, so data that arrived
				// meanwhile is shown without a new fetch.
				if(!falg_ifFillInOnCreatView){
					initViewinUserVisibleHint(true);
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initViewinOnCreatView() {
		// A null or empty map, or no entry for key, means no stored data for this channel and day;
		// initViewinUserVisibleHint repeats the same three checks.
		if(LANTvControl.channelDateProgrammeMap != null && LANTvControl.channelDateProgrammeMap.size() != 0 && LANTvControl.channelDateProgrammeMap.get(key) != null){
			falg_ifFillInOnCreatView = true;
			if(LANTvControl.channelDateProgrammeMap.get(key).size() == 0){
				programlistView.setVisibility(View.INVISIBLE);
				textview.setVisibility(View.VISIBLE);
			}else{
				programlistdata = LANTvControl.channelDateProgrammeMap.get(key);
				programListAdapter = new ProgramListAdapter(programActivity, programlistdata, whichDay);
				programlistView.setAdapter(programListAdapter);
				selectedDirect();
			}
		}else{
			falg_ifFillInOnCreatView = false;
			// Passing false means a fetch starts here only if setUserVisibleHint(true) already
			// ran; otherwise the fetch waits for that call.
			initViewinUserVisibleHint(false);
		}
	}

	/**
	 * Returns the position of the first row with play type 1, or -1 when there is none;
	 * programlistdata must be non-null here.
	 */
	private int getDirectItemIndex()
	{
		int directIndex = -1;
		for (int i=0; i<programlistdata.size(); i++)
		{
			if (programlistdata.get(i) != null
					&& programlistdata.get(i).getPlayType() == 1)
			{
				directIndex = i;
				Config.debugPrint("Forth_Fragment", " directIndex=" + directIndex);
				break;
			}
		}
		return directIndex;
	}
	
	/**
	 * 选择正在播放节目
	 */
	private void selectedDirect()
	{
		int directIndex = getDirectItemIndex();
		// Keeps two rows above the live programme: index 5 selects row 3, indices 0 to 2 select
		// themselves, and -1 leaves the selection unchanged.
		if (directIndex > 2)
		{
			programlistView.setSelection(directIndex - 2);
		}
		else if (directIndex >= 0)
		{
			programlistView.setSelection(directIndex);
		}
	}
	
	/**
	 * whitchuser true, from setUserVisibleHint, always fetches when the map lacks data; false,
	 * from onCreateView, fetches only after a visible hint has been seen, so a page not yet shown
	 * starts no request.
	 */
	private void initViewinUserVisibleHint(boolean whitchuser) {
		if(LANTvControl.channelDateProgrammeMap != null && LANTvControl.channelDateProgrammeMap.size() != 0 && LANTvControl.channelDateProgrammeMap.get(key) != null){
			if(LANTvControl.channelDateProgrammeMap.get(key).size() == 0){
				textview.setVisibility(View.VISIBLE);
				programlistView.setVisibility(View.INVISIBLE);
			}else{
				programlistdata = LANTvControl.channelDateProgrammeMap.get(key);
				programListAdapter = new ProgramListAdapter(programActivity, programlistdata, whichDay);
				programlistView.setAdapter(programListAdapter);
				selectedDirect();
			}
		}else if(whitchuser){
			// The fetch shows the activity's progress dialog and reports back to dayhandler, whose
			// messages dismiss it; programActivity must be non-null here.
			Fill_ProgramFragment fill_frag = new Fill_ProgramFragment(mContext, whichDay, ChannelName, ChannelIndex, dayhandler, programActivity.progressDialog, programActivity.channelCode);
			fill_frag.getdataFromWH();
		}else if(flag_ifUserVisibleHintExecFirst){
			Fill_ProgramFragment fill_frag = new Fill_ProgramFragment(mContext, whichDay, ChannelName, ChannelIndex, dayhandler, programActivity.progressDialog, programActivity.channelCode);
			fill_frag.getdataFromWH();
		}
	}
	
	private void initparams()
	{
		if(getActivity() instanceof ProgramActivity){
			programActivity = (ProgramActivity) getActivity();
		}
		if(programActivity != null){
			ChannelName = programActivity.ChannelName;
			ChannelIndex = programActivity.ChannelIndex;
		}
		Bundle bundle = getArguments();
		// Arguments are required and must carry "day", the offset given to
		// GetSystemCurrentTimeByCanlender; a value of 0 or below makes onCreateView set the error
		// text.
		whichDay = bundle.getInt("day");
		logoPath = bundle.getString("logoPath");
		
		date = new SystemCurrentTime().GetSystemCurrentTimeByCanlender(whichDay);
		// Lookups here and in DayHandler find data only under this exact concatenation; with no
		// ProgramActivity attached, ChannelName stays empty and the key is the date alone.
		key = ChannelName + date;
		// Created on the thread running onCreateView, so its messages are handled on that thread's
		// looper and may touch the views.
		dayhandler = new DayHandler();
	}
	
	/**
	 * Maps the three Fill_ProgramFragment result codes to view updates; on success the list is
	 * re-read from the map, not taken from the message.
	 */
	public class DayHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case Fill_ProgramFragment.GETWEEKPROGRAMFORMHWSUCCESS:
					programlistdata = LANTvControl.channelDateProgrammeMap.get(key);
					fill_listview();
					break;
				case Fill_ProgramFragment.GETWEEKPROGRAMFORMHWFAILD:
					programActivity.progressDialog.dismiss();
					ChToast.makeTextAtMiddleScreen(mContext, "欢网获取数据失败", Toast.LENGTH_SHORT);
					break;
				case Fill_ProgramFragment.GETWEEKPROGRAMFORMHWSUCCESS_NULL:
					textview.setVisibility(View.VISIBLE);
					programlistView.setVisibility(View.INVISIBLE);
					programActivity.progressDialog.dismiss();
					break;
			}
			super.handleMessage(msg);
		}
	}
	
	private void fill_listview() {
		// A success message with no entry or an empty list for key still ends in the same toast as
		// GETWEEKPROGRAMFORMHWFAILD.
		if(programlistdata == null || programlistdata.size() == 0){
			programActivity.progressDialog.dismiss();
			ChToast.makeTextAtMiddleScreen(mContext, "欢网获取数据失败", Toast.LENGTH_SHORT);
		}else{
			programListAdapter = new ProgramListAdapter(programActivity, programlistdata, whichDay);
			programActivity.progressDialog.dismiss();
			programlistView.setAdapter(programListAdapter);
			selectedDirect();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// position indexes programlistdata directly, which matches the rows because the adapter is
		// built from this list; the argument logo path is set on the item before any play.
		HWProgrammeItem item = programlistdata.get(position);
		item.setLogoPath(logoPath);
		int playType = item.getPlayType();
		if (playType == 1)
		{
			// The selected position is recorded in the adapter before playing;
			// notifyDataSetChanged at the end redraws it.
			programListAdapter.setselectposition(position);
			play(position,"directplay");
		}
		else if (playType == 2)
		{
            programListAdapter.setselectposition(position);
            play(position,"playback");
		}
		else if (playType == 3)
		{ //预约
			// Copies the programme's fields into a reservation record, which is added to the
			// shared hwOrderList, created on first use.
			ReserveProgamItem reser_item = new ReserveProgamItem();
			reser_item.channelIndex = item.getChannelIndex();
			reser_item.channelName = item.getChannelName();
			Config.debugPrint("CurrentDayFragment", "code=" +item.getCode());
			reser_item.code = item.getCode();
			reser_item.endtime = item.getEndTime();
			reser_item.endTimeFullFormat = item.getEndTimeFullFormat();
			reser_item.date = item.getDate();
			Config.debugPrint("CurrentDay_Fragment", "start_time=" +item.getStartTime());
			reser_item.startTime = item.getStartTime();
			reser_item.startTimeFullFormat = item.getStartTimeFullFormat();
			reser_item.programName = item.getProgrammeName();
			reser_item.programLogoPath = item.getWikiCover();
			reser_item.wikiTitle = item.getWikiTitle();
			// The reservation is kept locally whatever the TV state. It is sent to the TV only
			// when connected and support check directOrderSendToTv passes.
			if (LANTvControl.hwOrderList == null)
			{
				LANTvControl.hwOrderList = new ArrayList<ReserveProgamItem>();
			}
			LANTvControl.hwOrderList.add(reser_item);
			// programlistdata holds the same list the map returns for key, so type 4 set here
			// changes this row, and the next click on it is handled as a cancel.
			if(LANTvControl.channelDateProgrammeMap.get(key) != null){
				LANTvControl.channelDateProgrammeMap.get(key).get(position).setPlayType(4);
			}
			if(LANTvControl.isConnectDevice() && VersionCompatibility.isTvSupport(VersionCompatibility.directOrderSendToTv, null)){
				LANTvControlEPG.addOrder(HttpUtilForJson.getJSONArrayByListRPI(reser_item)
						.toString());
			} 
		}
		else if (playType == 4)
		{ //取消预约
			// A reservation matches on channel name plus full-format start time; only the first
			// match is removed, and the loop stops right after remove(i).
			for (int i=0; i<LANTvControl.hwOrderList.size(); ++i)
			{
				ReserveProgamItem resItem = LANTvControl.hwOrderList.get(i);
				if (resItem.channelName.equals(item.getChannelName())
						&& resItem.startTimeFullFormat.equals(item.getStartTimeFullFormat()))
				{
					if(LANTvControl.isConnectDevice() && VersionCompatibility.isTvSupport(VersionCompatibility.directOrderSendToTv, null)){
						LANTvControlEPG.deleteOrder(HttpUtilForJson.getJSONArrayByListRPI(LANTvControl.hwOrderList.get(i)).toString());
					}
					// The record is put on ProgramActivity.deleteReservrList before it leaves
					// hwOrderList.
					ProgramActivity.deleteReservrList.add(LANTvControl.hwOrderList.get(i));
					synchronized (LANTvControl.hwOrderList)
					{
						LANTvControl.hwOrderList.remove(i);
					}
					break;
				}
			}
			// Set back to type 3 even when no matching reservation was found, so the row becomes
			// reservable again.
			if(LANTvControl.channelDateProgrammeMap.get(key) != null){
				LANTvControl.channelDateProgrammeMap.get(key).get(position).setPlayType(3);
			}
		}
		// One refresh covers all four types: a new selection, or the type 3 or 4 change made to
		// the shared list.
		programListAdapter.notifyDataSetChanged();
	}
	
	private void play(int position,String playType) 
	{
		if(getActivity() != null){
			// mPlayType is the mode given to PlayControlBar: 2 for "playback", 0 for "directplay";
			// any other string does nothing.
			int mPlayType = 0;
			if(playType != null && playType.equals("playback")){
				mPlayType = 	2;
				if(LANTvControl.isConnectDevice()){
					// Playback needs support check directPlayUseTvMorePlayer; when it fails, nothing happens.
					if(getActivity() != null && VersionCompatibility.isTvSupport(VersionCompatibility.directPlayUseTvMorePlayer, getActivity())){
						new PlayControlBar(getActivity(), mPlayType);
						PlayControlBar.show();
						PlayControlBar.play(programlistdata.get(position), playType);
					}
				}else{
					ChToast.makeTextAtMiddleScreen(getActivity(),
						getResources().getText(R.string.bind_TV_notice).toString(),
						Toast.LENGTH_SHORT);
					    Log.i("welhzh_", "302");
						// Without a connected TV both branches show the bind notice and call
						// tvPowerOn instead of playing.
						LANTvControl.tvPowerOn();
				}
			}
			if(playType != null && playType.equals("directplay")){
				mPlayType = 	0;
				if(LANTvControl.isConnectDevice()){
					// TVs failing check directPlayUseTvMorePlayer still get a channel change
					// carrying a JSON description of the programme.
					if(VersionCompatibility.isTvSupport(VersionCompatibility.directPlayUseTvMorePlayer, null)){
						new PlayControlBar(getActivity(), mPlayType);
						PlayControlBar.show();
						PlayControlBar.play(programlistdata.get(position), playType);
					}else{
						HWProgrammeItem item = programlistdata.get(position);
						try {
							String playProgramme = item.getProgrammeName();
							// The name is cut to its first 20 characters, so a 25-character title
							// sends characters 0 to 19 as "pname".
							if(playProgramme.length()>20){
								playProgramme = playProgramme.substring(0, 20);
							}
							JSONObject proinfoJson = new JSONObject();
							proinfoJson.put("pname", playProgramme);
							// The next-programme and wiki fields are sent as empty strings; only
							// name, date and start and end times come from this row.
							proinfoJson.put("npname", "");
							proinfoJson.put("date", date);
							proinfoJson.put("pstime", item.getStartTime());
							proinfoJson.put("petime", item.getEndTime());
							proinfoJson.put("npstime", "");
							proinfoJson.put("npetime", "");
							proinfoJson.put("wikiid", "");
							String paramit = proinfoJson.toString();
							// The JSON text goes with the item's own channel index, not this
							// fragment's ChannelIndex.
							LANTvControl.changeChannel("频道", paramit,item.getChannelIndex(),item.getProgrammeName());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					ChToast.makeTextAtMiddleScreen(getActivity(),
							getResources().getText(R.string.bind_TV_notice).toString(),
							Toast.LENGTH_SHORT);
					  Log.i("welhzh_", "343");
						LANTvControl.tvPowerOn();
				}
			}
		}
		
	}
}
