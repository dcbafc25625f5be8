/*
 * Shows one channel's programme list for a chosen day out of a seven-day strip starting today. It
 * lets the user reserve or cancel reservable programmes, or switch the TV to any other programme.
 * requestDayProgramme hands myhandle to GetHuanChannelInfo; a GET_DAY_PROGRAMME_SUCCESS message
 * then carries a key into LANTvControl.channelDateProgrammeMap, and showProgramme refills
 * epgInfosList, the list HWProgrammeAdapter draws. Row clicks go through myhandle to a
 * confirmation dialog and then to addOrder or deleteOrder, which edit the shared
 * LANTvControl.hwOrderList and its alarms. That list is written out through FileManager on every
 * pause and in finishActivity, which other code can trigger through the static closeHWProHandler.
 */
package com.syvovio.mscreensynergy.directbroadcast.hwepg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.MyAlertDialog;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlEPG;
import com.syvovio.mscreensynergy.directbroadcast.saveorder.FileManager;
import com.syvovio.mscreensynergy.directbroadcast.saveorder.SaveOrderItem;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.mainui.RemoteControl;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.mainui.VoiceSearch;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;
import com.syvovio.mscreensynergy.mainui.view.SlidingMenu;
import com.syvovio.mscreensynergy.mainui.view.SyncHorizontalScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HWProgrammeActivity extends Activity {
	public static final String COME_FROM_ACTIVITY = "fromActivity";
	public static final String comeFromHWEPG = "comeFromHWEPG";
	public static final String comeFromEPG = "comeFromEPG";
	
	/**
	 * Intent extra keys read in onCreate; when CHANNEL_INDEX is missing the index becomes -1.
	 */
	public static final String CHANNNEL_NAME="channelName";
	public static final String CHANNEL_INDEX="channelNameIndex";
	
	/**
	 * Message codes handled by myhandle: the first two carry the row position in arg1, and
	 * GET_DAY_PROGRAMME_SUCCESS carries DATE_PROGRAMME_KEY in its data bundle.
	 */
	public static final int ORDER_CHANNLE = 0x111;
	public static final int DELETE_ORDER_CHANNLE = 0x116;
	public static final int GET_DAY_PROGRAMME_SUCCESS = 0x119;
	public static final String DATE_PROGRAMME_KEY="dateProgrammeKey";
	/**
	 * The only code closeHWProHandler acts on; it finishes the activity the same way the back key
	 * does.
	 */
	public static final int CLOSE_HWPRO_ACTIVITY = 0x120;
	
	/**
	 * Created in onCreate and set back to null by finishActivity, so senders must check for null
	 * before posting CLOSE_HWPRO_ACTIVITY.
	 */
	public static Handler closeHWProHandler = null;

	/**
	 * Same list object the adapter holds; showProgramme clears and refills it in place rather than
	 * replacing it, so the adapter never needs a new reference.
	 */
	private List<HWProgrammeItem> epgInfosList = null;
	private HWProgrammeAdapter epgOrderAdapter = null;

	private TextView textTitle = null;
	private ImageButton returnButton = null;

	/**
	 * 获取节目时显示的等待控件
	 */
	private LinearLayout waitilng_linearlayout = null;
	private TextView progress_textview = null;
	private String channelName = "";
	private String comeFromActivity = "";
	private int channelIndex = -1;
	
	/**
	 * 预约星期的radiogroup相关
	 */
	private RelativeLayout weekdayLayout = null;//包涵预约星期的layout
	private SyncHorizontalScrollView weekdayScrollView = null;
	private RadioGroup weekDayRadioGroup = null;
	/**
	 * One third of the screen width, used both for the indicator and for each day button, so three
	 * days fit across; for example, a 1080 px screen gives 360 px.
	 */
	private int indicatorWidth;//预约天的指示器宽度
	private ImageView weekdayIndicator;//预约天的指示器
	/**
	 * Left edge the indicator was last moved to; the next slide animation starts from here.
	 */
	private int currentIndicatorLeft = 0;//选中预约天的左边坐标
	
	private TextView listViewLine = null;//列表的分割线
	
	/**
	 * 屏幕底部的按钮相关
	 */
	private LinearLayout bottomLayout = null;
	private ImageButton remoteControlButton = null;
	private ImageButton voiceSearchButton = null;
	private ImageButton takeAwayButton = null;
	LinearLayout layoutWaitingMirror;//投屏

	/**
	 * Offset in days from today, 0 to 6, equal to the checked radio button's id.
	 */
	private int whichDay = 0;//当前选中的天
	private GetHuanChannelInfo huanInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before initUI, which puts the channel name into the title.
		channelName = getIntent().getStringExtra(CHANNNEL_NAME);
		channelIndex = getIntent().getIntExtra(CHANNEL_INDEX, -1);
		comeFromActivity = getIntent().getStringExtra(COME_FROM_ACTIVITY);
		System.out.println("onCreate channelName==" + channelName);
		System.out.println("onCreate channelIndex==" + channelIndex);
		System.out.println("onCreate comeFromActivity==" + comeFromActivity);
		
		// Must come before the init calls, which all look up views in this layout.
		setContentView(R.layout.epg_programme);
		
		initUI();
		initButton();
		initRadios();		
		initCloseHandler();
		// Runs before onResume makes its first request, whose rows isHaveOrdered then checks
		// against LANTvControl.hwOrderList.
		FileManager.getInstance().readHwOrderToMemory();
	}

	@Override
	protected void onResume() {
		// Reloads the selected day on every resume, so coming back to this screen refreshes the
		// order marks; the divider stays hidden until showProgramme finds at least one row.
		requestDayProgramme( channelName, channelIndex, whichDay);
		listViewLine.setVisibility(View.INVISIBLE);//开始设置为不可见，当获取到列表后则设置为可见
		super.onResume();
	}

	private void initUI() {
		waitilng_linearlayout = (LinearLayout) findViewById(R.id.waitilng_linearlayout);
		progress_textview = (TextView) findViewById(R.id.progress_textview);
		waitilng_linearlayout.setVisibility(View.GONE);
		
		layoutWaitingMirror = (LinearLayout) findViewById(R.id.waitingMirror_Layout);
		
		textTitle = (TextView) findViewById(R.id.textView_title);
		if (channelName != null) {
			textTitle.setText(channelName);
		}
		epgInfosList = new ArrayList<HWProgrammeItem>();
		listViewLine = (TextView) findViewById(R.id.listview_line);
		ListView epgListview = (ListView) findViewById(R.id.programme_listview);
		epgListview.setTextFilterEnabled(true);
		epgOrderAdapter = new HWProgrammeAdapter(this, epgInfosList, myhandle);
		epgListview.setAdapter(epgOrderAdapter);
		
		/*
		 * 可预约的节目点击时添加或取消预约，其他节目点击时切换到该频道。
		 */
		epgListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position >= 0 && position < epgInfosList.size())
				{
					HWProgrammeItem info = epgInfosList.get(position);
					if(info != null){
						// A reservable programme toggles its reservation through a confirmation
						// dialog; any other programme switches the TV to it.
						if(info.isReservable()){//可预约

							if(!info.isHaveOrdered()){//节目尚未预约
								// Posting to myhandle lets the click return before the dialog is
								// built; arg1 carries the row index the dialog will act on.
								Message msg = new Message();
								msg.what = ORDER_CHANNLE;
								msg.arg1 = position;
								myhandle.sendMessage(msg);
							}
							else{
								Message msg = new Message();
								msg.what = DELETE_ORDER_CHANNLE;
								msg.arg1 = position;
								myhandle.sendMessage(msg);
							}
						}
						else{

							// The following programme, or null for the last row, is passed along
							// so changeChannel also receives the next slot.
							HWProgrammeItem nextInfo = null;
								if(epgInfosList.size() > position + 1){
									nextInfo = epgInfosList.get(position + 1);
								}
								LANTvControl.changeChannel(info,nextInfo);
							
						}
					}
				}
			}
		});
	}
	private void initButton() {
		returnButton = (ImageButton) findViewById(R.id.return_btn);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_button_layout);
		remoteControlButton = (ImageButton) findViewById(R.id.remote_control);
		voiceSearchButton = (ImageButton) findViewById(R.id.voice_search);
		takeAwayButton = (ImageButton) findViewById(R.id.take_away);
		remoteControlButton.setOnClickListener(new RemoteControl(this,remoteControlButton));
		voiceSearchButton.setOnClickListener(new VoiceSearch(this,bottomLayout,voiceSearchButton));
		takeAwayButton.setOnClickListener(new TakeAwayOnClickListener(this, ViewPageFragment.targetTelIp, layoutWaitingMirror));
	}
	
	public void displayDialog(String message) {
		MyAlertDialog pad = new MyAlertDialog();
		pad.alertMessage(this, message);
	}
	
	
	/**
	 * 初始化星期radio的布局
	 */
	private void initRadios() {
		weekdayLayout = (RelativeLayout) findViewById(R.id.order_weekday_layout);
		weekdayScrollView = (SyncHorizontalScrollView) findViewById(R.id.order_weekday_scrollview);
		weekDayRadioGroup = (RadioGroup) findViewById(R.id.order_weekday_radiogroup);
		weekDayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each button's id equals its child index (set in initWeekDayButtonGroup),
						// so checkedId serves as the child position and as the day offset.
						if(weekDayRadioGroup.getChildAt(checkedId) != null){
							// The indicator slides in 100 ms from its last left edge to the new
							// button's left edge; setFillAfter keeps it there, because the view
							// itself never moves.
							TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
									((RadioButton)weekDayRadioGroup.getChildAt(checkedId)).getLeft(), 0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							
							weekdayIndicator.startAnimation(animation);
							currentIndicatorLeft = ((RadioButton)weekDayRadioGroup.getChildAt(checkedId)).getLeft();
							// With buttons side by side of width w, a day i of 2 or more scrolls
							// to (i−2)·w; for example, day 4 scrolls by 2w so it sits in the third
							// visible slot. Days 0 and 1 give a negative target.
							weekdayScrollView.smoothScrollTo((checkedId>1?((RadioButton)weekDayRadioGroup.getChildAt(checkedId)).getLeft():0)
									-((RadioButton)weekDayRadioGroup.getChildAt(2)).getLeft(), 0);
							whichDay = checkedId;
							// The list keeps showing the previous day until the success message
							// for the new day arrives.
							requestDayProgramme( channelName, channelIndex, whichDay);
						}
					}
				});
		weekdayIndicator = (ImageView) findViewById(R.id.order_weekday_indicator);
		indicatorWidth = SlidingMenu.screenWidth / 3;
		ViewGroup.LayoutParams cursor_Params = weekdayIndicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;

		weekdayIndicator.setLayoutParams(cursor_Params);
		// Called last because each button takes indicatorWidth as its width.
		initWeekDayButtonGroup();
	}

	/**
	 * 从当前日期开始，生成7天的星期按钮，
	 * 每个按钮的id为距今天的天数。
	 */
	private void initWeekDayButtonGroup() {
		String[] myWeekdayArray = new String[7];
		Calendar time = Calendar.getInstance();
		// Labels come from Calendar.DAY_OF_WEEK for today and the next six days, so the first
		// button is always today and the names wrap past the end of the week.
		myWeekdayArray[0] = LANTvControlEPG.getWeekDay(time.get(Calendar.DAY_OF_WEEK));
		for (int i = 1; i <= 6; i++) {
			time.add(Calendar.DATE, +1);
			myWeekdayArray[i] = LANTvControlEPG.getWeekDay(time.get(Calendar.DAY_OF_WEEK));
		}
		weekDayRadioGroup.removeAllViews();
		LayoutInflater inflate = LayoutInflater.from(this);
		for (int i = 0; i < myWeekdayArray.length; i++) {
			RadioButton rb = (RadioButton) inflate.inflate(R.layout.radiogroup_item, null);
			// Id i is the day offset; onCheckedChanged and whichDay rely on the id matching the
			// child index.
			rb.setId(i);

			rb.setText(myWeekdayArray[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			weekDayRadioGroup.addView(rb);
		}
	}
	/**
	 * Highlights the chosen day: that button gets select_day_color and every other button gets
	 * day_color.
	 */
	private void clearSelectState(int whichDayEPG)
	{
		int size = weekDayRadioGroup.getChildCount();
		for(int i=0 ; i<size ; i++)
		{
			RadioButton radioButton = (RadioButton)weekDayRadioGroup.getChildAt(i);
			if(i == whichDayEPG)
			{
				radioButton.setTextColor(getResources().getColor(R.color.select_day_color));
			}
			else
			{
				radioButton.setTextColor(getResources().getColor(R.color.day_color));
			}
		}
	}
	private void requestDayProgramme(String channelName, int channelIndex, int whichDayEPG)
	{
		// The waiting panel shown here is hidden again only when GET_DAY_PROGRAMME_SUCCESS reaches
		// myhandle; each request builds a new GetHuanChannelInfo.
		clearSelectState(whichDayEPG);
		waitilng_linearlayout.setVisibility(View.VISIBLE);
		progress_textview.setText("正在获取节目...");
		huanInfo = new GetHuanChannelInfo(myhandle);
		huanInfo.getChannelProgrammeByDaySyn(channelName, channelIndex, whichDayEPG);
	}
	
	private void showProgramme(String dateProgrammeKey) 
	{
		// When the key has no entry, the method returns without touching the list, so the previous
		// rows stay on screen.
		List<HWProgrammeItem> hwProgrammeList = LANTvControl.channelDateProgrammeMap.get(dateProgrammeKey);
		if(epgInfosList == null || hwProgrammeList == null)
			return;
		epgInfosList.clear();
		int size = hwProgrammeList.size();
		for(int i=0 ; i<size ; i++)
		{
			// The order flag is written into the cached item objects themselves, which the list
			// then shares, so later setHaveOrdered calls in addOrder and deleteOrder also change
			// the cached entries.
			boolean isHaveOrder = isHaveOrdered(hwProgrammeList.get(i)); 
			hwProgrammeList.get(i).setHaveOrdered(isHaveOrder);
			epgInfosList.add(hwProgrammeList.get(i));
		}
		if(epgInfosList.size() > 0)
			listViewLine.setVisibility(View.VISIBLE);
		
		epgOrderAdapter.notifyDataSetChanged();
	}

	/**
	 * A programme counts as ordered when an entry in LANTvControl.hwOrderList has this device's
	 * UUID and the same channel name, programme name, date and start time; a null list means
	 * nothing is ordered.
	 */
	private boolean isHaveOrdered(HWProgrammeItem item) {
		boolean res = false;
		if(LANTvControl.hwOrderList == null){
			return res;
		}
		else{
			int size = LANTvControl.hwOrderList.size();
			for(int i=0;i<size;i++){
				if(LANTvControl.hwOrderList.get(i).getDeviceUUID().equals(LANTvControl.getUUID()) 
						&& LANTvControl.hwOrderList.get(i).getChannelName().equals(item.getChannelName())
						&& LANTvControl.hwOrderList.get(i).getProgrammeName().equals(item.getProgrammeName())
						&& LANTvControl.hwOrderList.get(i).getStartDate().equals(item.getDate()) 
						&& LANTvControl.hwOrderList.get(i).getStartProTime().equals(item.getStartTime())){
					res = true;
					System.out.println("节目：" + item.getProgrammeName() + "被预约");
				}
			}
			return res;
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper; both the row
	 * clicks and the programme fetch report here.
	 */
	Handler myhandle = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case ORDER_CHANNLE:
				alertAddOrder(msg.arg1);				
				break;
			case DELETE_ORDER_CHANNLE:
				alertDeleteOrder(msg.arg1);
				break;
			case GET_DAY_PROGRAMME_SUCCESS:
				waitilng_linearlayout.setVisibility(View.GONE);
				Bundle bundle = msg.getData();
				String dateProgrammeKey = bundle.getString(DATE_PROGRAMME_KEY);
				showProgramme(dateProgrammeKey);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The dialog only confirms; addOrder runs on the positive button with the row index captured
	 * when the message was sent.
	 */
	private void alertAddOrder(final int positon)
	{
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage("确定要添加该预约？").setPositiveButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					addOrder(positon);
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();//消除警告框
				}
			}).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Indexes outside the current list and rows that are not reservable are ignored.
	 */
	private void addOrder(int positon){
		int size = epgInfosList.size();
		if(positon >= 0 && positon < size){
			if(epgInfosList.get(positon).isReservable()){//是可以预约的节目
				HWProgrammeItem item = epgInfosList.get(positon);
				item.setHaveOrdered(true);
				SaveOrderItem orderItem = new SaveOrderItem();
				orderItem.setChannelName(item.getChannelName());
				orderItem.setChannelIndex(item.getChannelIndex());
				orderItem.setDeviceUUID(LANTvControl.getUUID());
				orderItem.setProgrammeName(item.getProgrammeName());
				orderItem.setStartProTime(item.getStartTime());
				orderItem.setStartDate(item.getDate());
				// Must run before the add below: addOrderAlarm derives the new alert code from the
				// last entry in hwOrderList, and with this item already appended it would read
				// this item instead.
				addOrderAlarm(orderItem);					
				LANTvControl.hwOrderList.add(orderItem);
				epgOrderAdapter.notifyDataSetChanged();
			}
		}
	}
	private void addOrderAlarm(SaveOrderItem orderItem)
	{
		try{
			String programe = "";
			String channelName = "";		
			// Date and start time are joined and parsed as yyyy-MM-dd HH:mm; any other form throws
			// ParseException, and only a toast is shown.
			String startTime = orderItem.getStartDate() + " " + orderItem.getStartProTime();   
			System.out.println("startTime===" + startTime);
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = sdf.parse(startTime); 
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(date);
			long StartTime = startCalendar.getTimeInMillis();		
			
			int requestCode = 0;
			programe = orderItem.getProgrammeName();
			channelName = orderItem.getChannelName();
			
			
			int size = LANTvControl.hwOrderList.size();
			System.out.println(" size=" + size);
			
			// The alert code is one more than the last entry's: an empty list gives 0, a last
			// entry with code 5 gives 6, and a null last entry leaves 0.
			if(size == 0){//第一个添加预约的
				requestCode = 0;
			}
			else{
				SaveOrderItem tmp = LANTvControl.hwOrderList.get(size - 1);
				if(tmp != null){
					int lastAlertCode = tmp.getAlertCode();				
					requestCode =  lastAlertCode + 1;
				}			
			}
			System.out.println("long===" + StartTime + " alertOrderCode=" + requestCode + " size=" + size);
			// Stored on the item so deleteOrder can later cancel this alarm by the same code.
			orderItem.setAlertCode(requestCode);
			LANTvControl.AddOrderAlarm(this, StartTime, requestCode, programe, channelName);
			
		}catch(ParseException e){
			Toast.makeText(this, "添加预约出现异常！",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	private void alertDeleteOrder(final int positon) {
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage("确定要删除该预约？").setPositiveButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteOrder(positon);
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();//消除警告框
				}
			}).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void deleteOrder(int positon){
		int size = epgInfosList.size();
		if(positon >= 0 && positon < size){
			HWProgrammeItem tmp = epgInfosList.get(positon);
			if(tmp != null){
				int orderSize = LANTvControl.hwOrderList.size();
				
				// Removes only the first matching entry; the break is required because orderSize
				// was read before the removal shortens the list.
				for(int i=0;i<orderSize;i++){
					SaveOrderItem orderItem = LANTvControl.hwOrderList.get(i);
					if(orderItem != null 
							&& orderItem.getDeviceUUID().equals(LANTvControl.getUUID())
							&& orderItem.getChannelName().equals(tmp.getChannelName())
							&& orderItem.getProgrammeName().equals(tmp.getProgrammeName()) 
							&& orderItem.getStartDate().equals(tmp.getDate()) 
							&& orderItem.getStartProTime().equals(tmp.getStartTime())){
						LANTvControl.cancelOrderAlerm(orderItem.getAlertCode());//取消预约提醒
						// Removal locks on the list object itself, the same monitor other code can
						// use to guard it.
						synchronized (LANTvControl.hwOrderList) {
							LANTvControl.hwOrderList.remove(orderItem);
						}
						break;
					}
				}
				epgInfosList.get(positon).setHaveOrdered(false);
			}
		}	
		// Refreshes the rows even when the index was out of range.
		epgOrderAdapter.notifyDataSetChanged();
	}

	private void initCloseHandler() {
		// Static so code outside the activity can close it by sending CLOSE_HWPRO_ACTIVITY; an
		// exception while finishing is printed rather than thrown.
		closeHWProHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CLOSE_HWPRO_ACTIVITY:
					try {
						finishActivity();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * Saves the orders before finishing and clears the static handler, so later close requests
	 * find null.
	 */
	public void finishActivity()
	{
		FileManager.getInstance().saveHwOrder(LANTvControl.hwOrderList);//保存预约节目列表
		closeHWProHandler = null;
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs finishActivity so the orders are saved; every key, back included, returns
		// false.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishActivity();
		}
		return false;
	}
	@Override
	public void onPause() {
		// Saving here as well covers leaving the screen without finishActivity, such as switching
		// to another app.
		FileManager.getInstance().saveHwOrder(LANTvControl.hwOrderList);//保存预约节目列表
		super.onPause();
	}

}
