/*
 * Screen listing the reserved programmes held in LANTvControl.hwOrderList. initView loads that
 * list through ReserveProManager if it is still null, drops entries whose start has passed, sorts
 * the rest by start time and hands the same list object to ReserveProgramSlideAdapter. The
 * adapter's row deletes remove items from that list and record them in deleteReservrList. The
 * delete-all button clears the list and notifies the TV when one is connected. finish compares the
 * list size with the size seen on entry and, on any change, writes the list back to the cache and
 * asks SyncManager to clear or delete cloud records.
 */
package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlEPG;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.huanwang.HttpUtilForJson;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ReserveProgramActivity extends ChActivity implements
		AdapterView.OnItemClickListener, ReserveProgramSlideView.OnSlideListener,
		View.OnClickListener {
	private ListViewCompat mListView;
	private ReserveProgramSlideAdapter slideAdapter = null;
	private ReserveProgramSlideView mLastSlideViewWithStatusOn;
	/**
	 * Captured in initView before expired entries are filtered out, so a pruned list also counts
	 * as a change in finish.
	 */
	private int initcount=0;
	public static String programOrderName = "programOrder.txt";
	/**
	 * Items removed by single-row deletes in the adapter; finish sends them as the cloud delete
	 * payload and then empties this list.
	 */
	public static  ArrayList<ReserveProgamItem> deleteReservrList =new ArrayList<ReserveProgamItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_program_reserve_main);
		initView();
		ReportInfo.setStartTime();
	}

	private void initView() {
		
		ImageButton returnbtn = (ImageButton) findViewById(R.id.returnBtn);
		returnbtn.setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.typeNameTextView);
        titleTextView.setText(R.string.direct_reservetitle);
        titleTextView.setOnClickListener(this);
		ImageButton deleteall = (ImageButton) findViewById(R.id.deleteall);
	    deleteall.setBackgroundResource(R.drawable.actionbar_clear);
	    
	    deleteall.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v)
			{
				// Does nothing on an empty list; the button is hidden when the screen opens empty,
				// so slideAdapter is always set by the time this runs.
				if(LANTvControl.hwOrderList!=null&&LANTvControl.hwOrderList.size()!=0)
				{
					// The TV is told only when a device is connected and supports direct order
					// sending; the local list is cleared either way.
					if(LANTvControl.isConnectDevice() && VersionCompatibility.isTvSupport(VersionCompatibility.directOrderSendToTv,null))
						LANTvControlEPG.deleteOrder(HttpUtilForJson.getJSONArrayByListRPI(LANTvControl.hwOrderList).toString());
					synchronized (LANTvControl.hwOrderList) {
						LANTvControl.hwOrderList.clear();
					}
					slideAdapter.notifyDataSetChanged();
					// Every programme in the EPG map with play type 4 is set back to 3, the same
					// value the adapter's single-row delete sets.
					for (Map.Entry<String,List<HWProgrammeItem>> entry : LANTvControl.channelDateProgrammeMap.entrySet()) {
					    List<HWProgrammeItem>  list = entry.getValue();
					    if(list!=null)
					    for(int i=0;i<list.size();i++)
					    {
					    	if(list.get(i).getPlayType()==4)
					    	LANTvControl.channelDateProgrammeMap.get(entry.getKey()).get(i).setPlayType(3);
					    }
					}
				}
				
			}
		});
		mListView = (ListViewCompat) findViewById(R.id.direct_programreserve_listview);
		// The cache is read only when no list exists yet; an existing list, even an empty one, is
		// used as it is.
		if(LANTvControl.hwOrderList==null)
		   ReserveProManager.getInstance().readHwOrderToMemory(null,false);
		
		if (LANTvControl.hwOrderList == null
				|| LANTvControl.hwOrderList.size() == 0) {
			TextView nonelay = (TextView) findViewById(R.id.reserve_none);
			nonelay.setVisibility(View.VISIBLE);
			deleteall.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			return;
		}
		else
			initcount=LANTvControl.hwOrderList.size();
		
		List<ReserveProgamItem> tmp = new ArrayList<ReserveProgamItem>();
		for (int i = 0; i < LANTvControl.hwOrderList.size(); i++) {
			if (CHUtil
					.isTimeAfterCurrTime(LANTvControl.hwOrderList.get(i).startTimeFullFormat)) {
				tmp.add(LANTvControl.hwOrderList.get(i));
			}
		}
		// The shared list is refilled in place only when some entries had expired, so code holding
		// the same list object sees the change.
		if (LANTvControl.hwOrderList.size() != tmp.size()) {
			synchronized (LANTvControl.hwOrderList) {
				LANTvControl.hwOrderList.clear();
				LANTvControl.hwOrderList.addAll(tmp);
			}
		}
		FromsmallToLarge(LANTvControl.hwOrderList);

		slideAdapter = new ReserveProgramSlideAdapter(ReserveProgramActivity.this,
				LANTvControl.hwOrderList);
		mListView.setAdapter(slideAdapter);
		mListView.setEmptyView(findViewById(R.id.reserve_none));
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * Exchange sort into ascending start time, where each position i is swapped with any later
	 * item that starts earlier, and a pair whose time fails to parse is left as it is. Starts
	 * 20:00, 18:00, 19:00 become 18:00, 20:00, 19:00 after the i=0 pass, then 18:00, 19:00, 20:00
	 * after i=1.
	 */
	private void FromsmallToLarge(ArrayList<ReserveProgamItem> hwOrderList)
	{
		if(hwOrderList==null||hwOrderList.size()==0)
			return;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for(int i=0;i<hwOrderList.size();i++)
		{
			for(int j=i+1;j<hwOrderList.size();j++)
			{
				try {
					Date date1 = (Date)format.parseObject(hwOrderList.get(i).startTimeFullFormat);
					Date date2 = (Date)format.parseObject(hwOrderList.get(j).startTimeFullFormat);
					if(date1.after(date2))
					{
						ReserveProgamItem temp=hwOrderList.get(i);
						hwOrderList.set(i, hwOrderList.get(j));
						hwOrderList.set(j, temp);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		}
	}


	@Override
	public void onSlide(View view, int status) {
		// Keeps at most one row slid open. A view reporting status SLIDE_STATUS_ON becomes the one to shrink
		// when another slides.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		if (status == SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (ReserveProgramSlideView) view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Both the return button and the title text use this listener, so either one closes the
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
    public void finish()
	{
		ReportInfo.ReportSubClassUsedTime("\u6211\u7684\u677f\u5757");
		
		// Nothing is saved or synced when the size is unchanged. With a role, the list is cached
		// under that role; an emptied list then clears all cloud reservation records, and any
		// other size deletes only the recorded items. Without a role, the list is cached under
		// "default" and nothing is synced.
		if(LANTvControl.hwOrderList!=null&&initcount!=LANTvControl.hwOrderList.size())
		{
			String actionRole = UserInstantInfoFrac.getInstance().getUserPartId();
			if (!TextUtils.isEmpty(actionRole)) {
				MainActivity.datacache.putJson(Config.reservation + actionRole,
						HttpUtilForJson.getJSONArrayByReserve_fullParam(LANTvControl.hwOrderList).toString());
			   
				if(LANTvControl.hwOrderList.size()==0)
					 SyncManager.getInstance().clearRecords(SyncData.ACTION_CLEAR_RECORDS, SyncData.TYPE_RESERVE);
				else
				SyncManager.getInstance().deleteRecord(SyncData.ACTION_DELETE_RECORDS, SyncData.TYPE_RESERVE, HttpUtilForJson.getJSONArrayByReserve_fullParam(deleteReservrList).toString());
			}else{
				MainActivity.datacache.putJson(Config.reservation +"default",
						HttpUtilForJson.getJSONArrayByReserve_fullParam(LANTvControl.hwOrderList).toString());   
			}
			deleteReservrList.clear();
		}
		 super.finish();
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return true;
	}

}
