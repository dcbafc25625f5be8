/*
 * Hosts a three-page pager (live broadcast, VOD, local media) under a title bar that shows the TV
 * connection state, plus bottom buttons for remote control, voice search, take-away mirroring, EPG
 * and the side menu. Discovery results reach it as messages on the static handler vpHandler. Found
 * or removed TVs update the shared static lists tv_list and ippDeviceList, refresh TVAdapter and
 * notify ChooseTvActivity. connectTv sets LANTvControl's connected TV and the static target IP and
 * screen size that startMirror later uses. The chosen name is saved to preferences so the same TV
 * reconnects when it is found again. The static title views are assigned in onCreateView, so
 * static methods that touch them need a created view first.
 */
package com.syvovio.mscreensynergy.mainui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ippmodel.IppDevice;
import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.ippphone.MirrorListener;
import com.syvovio.ippphone.MirrorView;
import com.syvovio.ippphone.MirrorViewActivity;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Config;
import com.syvovio.mscreensynergy.common.MyAlertDialog;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWEPGActivity;
import com.syvovio.mscreensynergy.localmedia.MediaFragment;
import com.syvovio.mscreensynergy.mainui.ChooseTvActivity;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.RemoteControl;
import com.syvovio.mscreensynergy.mainui.VoiceSearch;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.service.HelpNagDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 三个页面的分页页面
 */
public class ViewPageFragment extends Fragment implements MirrorListener{

	private ViewPager mPager;
	/**
	 * Page order is fixed by initViewPager: 0 live broadcast, 1 VOD, 2 local media. MyAdapter and
	 * isEnd both read this list's size.
	 */
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private MyAdapter mAdapter;
	/**
	 * Static title views are reassigned on every onCreateView, and static methods such as
	 * showUnSelectableStatu use them without creating them.
	 */
	static RelativeLayout title_layout;
	public static TextView title_txt;

	/**
	 * Created by initHandler; discovery, other pages and worker threads send it the INNER_* codes
	 * below, and the mirror callbacks post UI work through it.
	 */
	public static Handler vpHandler;

	/**
	 * These two lists are kept in step: tv_list holds display rows and ippDeviceList holds the
	 * devices. Lookups between them go by device ID, not by index, because post_getIppDevice may
	 * skip non-television devices.
	 */
	public static List<IppDevice> ippDeviceList = new ArrayList<IppDevice>();
	public static  ArrayList<TvListItem> tv_list = new ArrayList<TvListItem>();

	private static  Dialog tvbuilder = null;
	private static Button device_choose;
	
	
	private PopupWindow tvRenamePopView;
	/**
	 * Preset rename choices shown in the dropdown; TVRenameAdapter treats index 3 ("custom...") as
	 * switching the row to a text field instead of renaming.
	 */
	String[] names_new = {"客厅电视","卧室电视","书房电视","自定义..."};
	/**
	 * Slots overwritten with a preset name when the row being renamed has an index below this
	 * array's length.
	 */
	String[] names_default = {"edkxowrdddgtdf1b0","dds6sdhj9irf2b1","hl0w74d0f3b2"};
	
	public static  TVAdapter adapter = null;
	Drawable chooseDraw = null;
	/**
	 * Message codes for vpHandler; INNER_INPUT_TVNAME has no case there and falls to default.
	 */
	public final static int INNER_GET_TVLIST = 0;
	public final static int INNER_INPUT_TVNAME = 1;
	public final static int INNER_GET_IPPDEVICE = 2;
	public final static int INNER_FOUND_TV=3;
	public final static int INNER_DECREASE_TV=4;
	public final static int INNER_HAS_TV = 5;
	public final static int INNER_OPEN_MIRROR_ACTIVITY = 6;
	/**
	 * Private because only AutoConnectWhenOnlyOneTV sends it.
	 */
	private final int AUTO_CONNECT_ONLY_ONE = 7;
	private ListView lv=null;
	
	private static Toast info_toast = null;
	public static LayoutInflater mInflater;
	View renameBtnView =null;
	LinearLayout layout_input_ok = null;
	Button btn_cancel = null;
	Button  btn_ok = null;
	TextView  tv_text = null;
	
	String input_value = null;
	/**
	 * Row index in tv_list set by every row click; the rename popup's listeners apply their result
	 * to this row. Stays -1 until the first click.
	 */
	int chooseIndex = -1;
	
	boolean isModify = false;
	/**
	 * Reassigned on each TVAdapter.getView, so it refers to whichever row was bound last; per-row
	 * listeners capture rowHolder instead.
	 */
	private ViewHolder holder= null;
	InputMethodManager mInputMethodManager;
	/**
	 * Device picked by TmpConnectTv for renaming; choosing it does not change the connected TV.
	 */
	IppTelevision tmpTvControler = null;

	/**
	 * Connection state written by connectTv; targetTelIp is handed to the mirror view and cleared
	 * when no TV remains.
	 */
	public static IppTelevision connectedIppObj = null;
	public static String targetTelIp = null;
	public static int targetTelWidth = 0;
	public static int targetTelHeigth = 0;
	public static String currentTvName = null;
	/**
	 * Chooses between the "not connected" and "not found" alerts in alertUnConnectTvDialog.
	 */
	public static boolean isFindDevice= false;

	/**
	 * Shown while a take-away mirror is starting. The take-away button returns early while it is
	 * visible, so repeated taps start no second mirror. The mirror callbacks hide it again.
	 */
	public static LinearLayout waitingLinearLayout= null;
	public static AlertDialog connectDeviceDismissDialog=null;
	private LinearLayout bottomLayout;
	private ImageButton remoteControlButton;
	private ImageButton voiceSearchButton;
	private ImageButton takeAwayButton;
	private ImageButton EPGButton;
	private ImageButton showLeftButton;
	
	
	/**
	 * The EPG button is visible only while this page index is selected.
	 */
	private final int EPGFragmentIdex = 0;
	private MirrorView mirror;
	private ImageView pageFlagImageview = null;
	
	 private MediaFragment localMediaPage;
	 public static TVRenameAdapter tvRenamedropDownAdapter;
	 SharedPreferences currentTvPreferences;
	 private MyPageChangeListener myPageChangeListener;
	 private String lastTvName =null;
	 public static SharedPreferences.Editor currentTvEditor;
	/**
	 * The media page is created here rather than in onCreateView, so getMediaFragment returns it
	 * even before the view exists.
	 */
	public ViewPageFragment(){
		super();
		this.localMediaPage =new MediaFragment();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("========ViewPageFragment[onCreateView]===========");
		View mView = inflater.inflate(R.layout.view_pager, null);
		
		// The preference file and its key are both "currentTvName"; lastTvName is compared with
		// each newly found TV name to reconnect the last used TV.
		currentTvPreferences=getActivity().getSharedPreferences("currentTvName", Context.MODE_WORLD_READABLE);
		currentTvEditor = currentTvPreferences.edit();
		lastTvName = currentTvPreferences.getString("currentTvName", null);
		chooseDraw = getResources().getDrawable(R.drawable.dev_choose);
		
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE); 
		//handler初始化
		initHandler();
		// initHandler has already run at this point, so vpHandler exists before the pages and
		// adapters that may send to it are built.
		mPager = (ViewPager) mView.findViewById(R.id.pager);
		// The static TVAdapter is replaced on each view creation and shares tv_list by reference
		// through setListItems.
		adapter = new TVAdapter(getActivity());
		initViewPager();

		title_layout = (RelativeLayout)mView.findViewById(R.id.title);
		mInflater = (LayoutInflater)getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		title_txt = (TextView)mView.findViewById(R.id.textView_title);
		ImageView pageImageView = (ImageView) mView.findViewById(R.id.page_flag_imageview);
		// The page flag image, title text, choose button and title layout all open
		// ChooseTvActivity through the same listener.
		pageImageView.setOnClickListener(new devChooseOnClick());
		title_txt.setTextColor(Color.GRAY);
		title_txt.setOnClickListener(new devChooseOnClick());
		device_choose = (Button)mView.findViewById(R.id.dev_choose);
		device_choose.setOnClickListener(new devChooseOnClick());
		title_layout.setOnClickListener(new devChooseOnClick());
		title_layout.setFocusable(false);
		title_layout.setClickable(true);
		isFindDevice  = false;
		pageFlagImageview  = (ImageView) mView.findViewById(R.id.page_flag_imageview);
		
		bottomLayout = (LinearLayout) mView.findViewById(R.id.bottom_button_layout);
		remoteControlButton = (ImageButton)mView.findViewById(R.id.remote_control);
		voiceSearchButton = (ImageButton) mView.findViewById(R.id.voice_search);
		takeAwayButton = (ImageButton)mView.findViewById(R.id.take_away);
		EPGButton = (ImageButton) mView.findViewById(R.id.epg_button);
		showLeftButton = (ImageButton) mView.findViewById(R.id.menu_button);
		
		waitingLinearLayout = (LinearLayout)mView.findViewById(R.id.waiting_linearlayout);
		// Hidden at start; the take-away button and the mirror callbacks are the only code here
		// that changes it.
		waitingLinearLayout.setVisibility(View.INVISIBLE);
		System.out.println("-------waitingLinearLayou is:"+waitingLinearLayout);
		
		// These need the button fields found above, so they must stay after the findViewById
		// calls.
		initBottomButton();
		initEPGButton();
		initLeftButton();
		 
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 
		super.onActivityCreated(savedInstanceState);
		 
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, getMediaFragment returns null, which is why onPageSelected checks
		// localMediaPage before using it.
		this.localMediaPage =null;
	}
	
	public MediaFragment getMediaFragment(){
		return this.localMediaPage;
	}

	private void initViewPager() {
		Fragment directBroadcastPage = new DirectBroadcastFragment();
		Fragment vODBroadcastPagePage = new VODBroadcastPageFragment();
		//挂载各个页面到pagerItemList
		pagerItemList.add(directBroadcastPage);
		// The add order defines the page indexes used by changePageFlag, EPGFragmentIdex and the
		// media check in onPageSelected.
		pagerItemList.add(vODBroadcastPagePage);
		pagerItemList.add(localMediaPage);
		
		//页面适配器
		mAdapter = new MyAdapter(getChildFragmentManager());
		
		mPager.setAdapter(mAdapter);
		// With a limit of 3 and only three pages, every page stays alive instead of being
		// destroyed when swiped away.
		mPager.setOffscreenPageLimit(3);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int position) {
				changePageFlag(position);
				if(position==EPGFragmentIdex){
					EPGButton.setVisibility(View.VISIBLE);
				}else{
					EPGButton.setVisibility(View.GONE);
				}
				
				// Leaving the media page (index 2) closes its audio/video popup if one was
				// created, so it does not stay over another page.
				if(  position!=2 ){
					//media 不是當前頁面
					if( localMediaPage != null ){
						if( localMediaPage.isAVPopupInit()) {
							localMediaPage.closeAVPopupWindow();
						}
					}
				}
					
				
				// The outside listener runs after the fragment's own page-flag and button updates.
				if(myPageChangeListener!=null){
					myPageChangeListener.onPageSelected(position);
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}
	
	/**
	 * Page 1 also reports a VOD visit through ReportInfo each time it is selected; indexes outside
	 * 0 to 2 leave the image unchanged.
	 */
	private void changePageFlag(int pageNum){
		switch(pageNum){
		case 0:
			pageFlagImageview.setImageResource(R.drawable.tv_menu_control_01);
			break;
		case 1: 
			ReportInfo.reportInMScreen();
			pageFlagImageview.setImageResource(R.drawable.tv_menu_control_02);
			break;
		case 2: 
			pageFlagImageview.setImageResource(R.drawable.tv_menu_control_03);
			break;
			
		default:
			break;
		}
	}
	
	private void initBottomButton(){
		remoteControlButton.setOnClickListener(new RemoteControl(this.getParentActivity(), remoteControlButton));
		voiceSearchButton.setOnClickListener(new VoiceSearch(this.getParentActivity(), bottomLayout,voiceSearchButton));
		takeAwayButton.setOnClickListener(new OnClickListener (){
			public void onClick(View v){
				System.out.println("[devuser]带走看："+targetTelIp);
				// Take-away mirroring needs a connected TV; otherwise the user gets either the
				// not-connected or the not-found alert.
				if(LANTvControl.isConnectDevice()){
					if( waitingLinearLayout !=null && waitingLinearLayout.isShown()){
						return;
					}
					// The VOD page has its own mirror waiting layout; if it is showing, a mirror
					// from that page is pending and this tap is ignored.
					if(VODBroadcastPageFragment.waitingMirror_Layout.isShown()){
						return;
					}
					if(waitingLinearLayout !=null ){
						waitingLinearLayout.setVisibility(View.VISIBLE);
					}
					// startMirror runs in a later pass of the handler's loop, after the waiting
					// layout has been made visible.
					vpHandler.sendEmptyMessage(INNER_OPEN_MIRROR_ACTIVITY);
				}else {
					alertUnConnectTvDialog(getParentActivity());	
				}
					
			}
		});
		
	}
	
	private void initLeftButton() {
		showLeftButton.setOnClickListener(new OnClickListener(){  
	            @Override 
	            public void onClick(View v) {
	            	// Only MainActivity has showLeft, so in any other host activity the menu
	            	// button does nothing.
	            	if( ViewPageFragment.this.getParentActivity() instanceof MainActivity){
	            		MainActivity tmp=  (MainActivity) ViewPageFragment.this.getParentActivity();
	            		tmp.showLeft();
	            	}
	            }
	    });
	}
	
	private void initEPGButton(){
		EPGButton.setOnClickListener(new OnClickListener(){
			public void onClick( View v){
				if( LANTvControl.isConnectDevice()){
					startHWEPG();
				}else {
					alertUnConnectTvDialog( getParentActivity());	
				}
			}
		});
	}

	private void alertUnConnectTvDialog(Activity myActivity) {
		if(isFindDevice){
			new MyAlertDialog().alertUnConnectTv(myActivity);
		}else{
			new MyAlertDialog().alertNotFindTv(myActivity);
		}	
	}
	private void startHWEPG() {
		Intent	epgIntent = new Intent();
		// HWEPGActivity receives the extra "programmeType" with value "all_type".
		epgIntent.putExtra("programmeType", "all_type");
		epgIntent.setClass(getActivity(), HWEPGActivity.class);
		startActivity(epgIntent);
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/**
	 * Dismisses any previous instance first so only one dialog is kept in the static field. Any
	 * exception while building or showing it is printed and swallowed.
	 */
	public void alertConnectDeviceDismiss(Context myContext){
		try{
			AlertDialog.Builder logoutDialog = new AlertDialog.Builder(myContext);
			if(connectDeviceDismissDialog !=null){
				connectDeviceDismissDialog.dismiss();
			}
			String msg = myContext.getString(R.string.connect_device_dismiss);
			connectDeviceDismissDialog = logoutDialog.setTitle("提示").setMessage(msg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();	
						}
					}).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initHandler() {
		vpHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Each case runs on the thread that created vpHandler in onCreateView, so the view
				// updates inside are made there.
				switch (msg.what) {

				case  INNER_GET_TVLIST:                 
					showTvList();
					break;
				case INNER_GET_IPPDEVICE:
					try {
						// Exceptions while rebuilding the list are printed and the message is
						// dropped.
						post_getIppDevice();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case INNER_FOUND_TV:
					changeTitleLayout();
					if(adapter!=null){
						// The discovery sender puts the device fields in the bundle and the
						// IppDevice itself in msg.obj.
						int devType = msg.getData().getInt("deviceType");
						String deviceName = msg.getData().getString("deviceName");
						String deviceUUID = msg.getData().getString("deviceUUID");
						int deviceID = msg.getData().getInt("deviceID");
						boolean isRenameMark  = msg.getData().getBoolean("isRenameMark");
						String deviceIP = msg.getData().getString("deviceIP");
						
						System.out.println("isRenameMark is:"+isRenameMark+deviceName);
						if (!isRenameMark){
							if (deviceName ==null ||deviceName.equals("") || deviceName.equals("未知电视")|| deviceName.equals("Unknown TV")){
								deviceName = "未知电视@"+ deviceIP.substring(deviceIP.lastIndexOf(".")+1);
							}
						}
						
						// The row and the device are appended together, so in this path both lists
						// grow by one entry each.
						TvListItem item = new TvListItem(devType, deviceName, deviceUUID, chooseDraw, true,isRenameMark);
						item.setDeviceID(deviceID);
						item.setItemName(deviceName);
						tv_list.add(item);
						ippDeviceList.add((IppDevice)msg.obj);
						adapter.setListItems(tv_list);
						// lv is the list bound to the TV dialog; it is only re-bound while that
						// dialog is on screen.
						if(tvbuilder!=null && tvbuilder.isShowing() ){
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						
						if(ChooseTvActivity.chooseTvActHandler !=null){
							ChooseTvActivity.chooseTvActHandler.sendEmptyMessage(ChooseTvActivity.INNER_UPDATE_TV_LIST_ADD);
						}
						
						//仅仅在不是连接状态时才显示TV的列表
						if(!LANTvControl.isConnectDevice()){
							// A TV whose name matches the saved name is reconnected at once.
							// Otherwise the title shows "not connected", and
							// AutoConnectWhenOnlyOneTV below may still connect if this turns out
							// to be the only TV.
							if(deviceName.equals(lastTvName)){   // before destroy,tv is connected
								title_txt.setText(deviceName);
								title_txt.setTextColor(Color.WHITE);
								connectTv(deviceID);
								saveCurrentConnectedTvName(deviceName);	
							}else if(tv_list!=null && tv_list.size() !=0){
								title_txt.setText("TV(未连接)");
								title_txt.setTextColor(Color.WHITE);
							}
						
						}
							
						//Auto 自动连接
						AutoConnectWhenOnlyOneTV();
						
					}
					break;
					
				// If the removed device was the connected one, the connection is cleared and the
				// user is warned. The VOD page receives message INNER_NO_PLAYING_NOW, and the title
				// then shows either "not connected" or "not found", depending on whether any TV
				// remains.
				case INNER_DECREASE_TV:
					int removeID = msg.getData().getInt("deviceID");
					// Entries are removed before the checks below so the size tests see only the
					// TVs that remain.
					removeDevice(removeID);
					if(LANTvControl.isConnectThisDevice(removeID)){
						
						LANTvControl.setConnectedTv(null);
						alertConnectDeviceDismiss(getParentActivity());
						if(VODBroadcastPageFragment.vodHandler!=null){
							VODBroadcastPageFragment.vodHandler.sendEmptyMessage(VODBroadcastPageFragment.INNER_NO_PLAYING_NOW);
						}
						if(tv_list.size()>0){
							showSelectableDeviceStatu();
						}else{
							showUnSelectableStatu();
						}
					}else{						
						if(tv_list.size()==0){
							showUnSelectableStatu();
						}
					}
					
					if(ChooseTvActivity.chooseTvActHandler!=null){
						ChooseTvActivity.chooseTvActHandler.sendEmptyMessage(ChooseTvActivity.INNER_UPDATE_TV_LIST_DECREASE);
					}
					
					if(tvbuilder!=null && tvbuilder.isShowing() ){
						adapter.notifyDataSetChanged();
					}
					break;
				case INNER_HAS_TV:
					// Only switches the title out of the "not found" state; a title showing a TV
					// name is left alone.
					changeTitleLayout();
					break;
				case INNER_OPEN_MIRROR_ACTIVITY:
					// ReportInfo records the take-away use after startMirror has run.
					startMirror();
					ReportInfo.reportInTakeAway();
					break;
					
				case AUTO_CONNECT_ONLY_ONE:
					// Only the title changes here; the worker thread in AutoConnectWhenOnlyOneTV
					// makes the connection itself.
					String theOnlyOneTvName = msg.getData().get("theOnlyOneTvName").toString();
					title_txt.setText(theOnlyOneTvName);
					title_txt.setTextColor(Color.WHITE);
					break;
					
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Removes only the first entry with the ID from each list; an unknown ID removes nothing.
	 */
	private void removeDevice(int removeID) {
		if(tv_list.size()==0){
			return;
		}
		for(int m=0;m<tv_list.size();m++){
			if(removeID == tv_list.get(m).getDeviceID()){
				tv_list.remove(m);
				break;
			}
		}
		for(int n=0;n<ippDeviceList.size();n++){
			if(removeID == ippDeviceList.get(n).getDeviceID()){
				ippDeviceList.remove(n);
				break;
			}
		}
	}

	/**
	 * Used when the connected TV is gone but others remain: title reads "TV(未连接)" (not connected)
	 * in white and the choose button stays visible.
	 */
	private void showSelectableDeviceStatu() {
		title_layout.setClickable(true);		
		isFindDevice = true;
		
		title_txt.setText("TV(未连接)");
		title_txt.setTextColor(Color.WHITE);
		device_choose.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Resets to "no TV found": clears the connection, target IP, both lists and discovery
	 * notification 0, then tells ChooseTvActivity. It dereferences the title views, so
	 * onCreateView must have run.
	 */
	public static void showUnSelectableStatu() {
		LANTvControl.setConnectedTv(null);
		title_layout.setClickable(true);		
		isFindDevice =false;
		
		title_txt.setText("TV(未发现)");
		title_txt.setTextColor(Color.GRAY);
		device_choose.setVisibility(View.GONE);
		
		targetTelIp = null;
		if(DeviceDiscoverService.newdevice_NotificationManager !=null){
			DeviceDiscoverService.newdevice_NotificationManager.cancel(0);
			DeviceDiscoverService.newdevice_NotificationManager =null;
		}
		if(ippDeviceList!=null && ippDeviceList.size()>0){
			ippDeviceList.clear();
		}
		if(tv_list!=null && tv_list.size()>0){
			tv_list.clear();
		}
		if(ChooseTvActivity.chooseTvActHandler!=null){
			ChooseTvActivity.chooseTvActHandler.sendEmptyMessage(ChooseTvActivity.INNER_UPDATE_TV_LIST_NO_TV);
		}
	}
	
	/**
	 * This does the same reset as showUnSelectableStatu, but it skips the title views when they are
	 * not created yet. It also sends message INNER_UPDATE_TV_LIST_DECREASE and then message
	 * INNER_UPDATE_TV_LIST_NO_TV to ChooseTvActivity.
	 */
	public static void ForDeviceDiscoverService() {
		LANTvControl.setConnectedTv(null);

		if(title_layout!=null){
			title_layout.setClickable(true);		
			isFindDevice =false;
			
			title_txt.setText("TV(未发现)");
			title_txt.setTextColor(Color.GRAY);
			device_choose.setVisibility(View.GONE);
			// targetTelIp is cleared only inside this guard, whereas showUnSelectableStatu always
			// clears it.
			targetTelIp =null;
		}
		if(ippDeviceList!=null && ippDeviceList.size()>0){
			ippDeviceList.clear();
		}
		if(tv_list!=null && tv_list.size()>0){
			tv_list.clear();
		}
		if(ChooseTvActivity.chooseTvActHandler!=null){
			ChooseTvActivity.chooseTvActHandler.sendEmptyMessage(ChooseTvActivity.INNER_UPDATE_TV_LIST_DECREASE);
		}
		if(ChooseTvActivity.chooseTvActHandler!=null){
			ChooseTvActivity.chooseTvActHandler.sendEmptyMessage(ChooseTvActivity.INNER_UPDATE_TV_LIST_NO_TV);
		}
	}
	
	public Activity getParentActivity() {
		return this.getActivity();
	}

	/**
	 * Acts only when the title contains "未发现" (not found); titles showing "not connected" or a TV
	 * name are unchanged.
	 */
	private void changeTitleLayout() {
		if(title_txt.getText().toString().contains("未发现")){
			title_txt.setText("TV(未连接)");
			title_txt.setTextColor(Color.WHITE);
			device_choose.setVisibility(View.VISIBLE);
			title_layout.setClickable(true);
			isFindDevice = true;
		}
	}
	
	/**
	 *  用发现的设备列表重建电视列表
	 *  */
	protected void post_getIppDevice() {
		// Only IppTelevision entries become rows, and unnamed ones get "未知电视" without the address
		// suffix that INNER_FOUND_TV adds.
		if (tv_list.size() != 0) {
			tv_list.clear();
		}

		if(ippDeviceList!=null && ippDeviceList.size()!=0){
			int ippDeviceSize = ippDeviceList.size();
			for (int i = 0; i < ippDeviceSize; i++) {
				IppDevice device = ippDeviceList.get(i);
				if (device instanceof IppTelevision) {
					int deviceType = device.getDeviceType();
					String deviceName = device.mName;
					if(deviceName ==null || deviceName.equals("")){
						deviceName ="未知电视";
					}
					System.out.println("------电视名字："+deviceName);
					String deviceUUID = device.getUUID();
					int deviceID = device.getDeviceID();

					boolean isRenameMark  = device.mRenameMark;
					System.out.println("=================="+"yyyyy"+(isRenameMark));
					TvListItem item = new TvListItem(deviceType, deviceName, deviceUUID, chooseDraw, true,isRenameMark);
					item.setDeviceID(deviceID);
					item.setItemRename(isRenameMark);
					item.setItemName(deviceName);
					tv_list.add(item);
					// Passes the same tv_list reference on each pass, so the adapter always sees
					// the full list.
					adapter.setListItems(tv_list);
				}
			}
		}
		if(tvbuilder!=null && tvbuilder.isShowing() ){
			adapter.notifyDataSetChanged();
		}
	}
	
	public  void showTvList() {
		System.out.println("获得的电视列表个数："+ tv_list.size());
		adapter.setListItems(tv_list);
		// Invalidating, then re-setting the adapter on lv, forces the dialog list to rebuild all
		// rows.
		adapter.notifyDataSetInvalidated();
		if(lv!=null){
			lv.setAdapter(adapter);
		}
	}
	 
	class RenameViewHolder{
		private TextView tv =null;
	}
	/**
	 * Dropdown list of names_new entries. Each row's click renames tv_list row chooseIndex, or,
	 * for the last entry, switches that row into text input.
	 */
	class  TVRenameAdapter extends SimpleAdapter{

		private List<HashMap<String, Object>> data =null;
		Context context;
		public TVRenameAdapter(Activity context, List<HashMap<String, Object>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = data;
			this.context = context;
		}
		
		/**
		 * 获得item个数
		 */
		@Override
		public int getCount() {
			return data.size();
		}
		
		/**
		 * 获得某个item对象
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		/**
		 * 获得某个item的id
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 对某个item进行展示
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RenameViewHolder pHolder=null;
			if (convertView == null) {
				pHolder= new RenameViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dropdown_tvrename_item, null);
				pHolder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(pHolder);
			} else {
				pHolder = (RenameViewHolder) convertView.getTag();
			}
			// Each map holds its preset name under "tv_new", as built in initTvRenamePopView.
			pHolder.tv.setText(data.get(position).get("tv_new").toString());
			pHolder.tv.setTextColor(Color.WHITE);
			pHolder.tv.setTextSize(15);

			pHolder.tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					//补充修改电视名字的特定化逻辑
					if(position != 3){
						
						// A name already used by any row is refused with a "this TV already
						// exists" toast, so no two rows share a preset name.
						System.out.println("选中"+data.get(position).get("tv_new").toString() );
						for(int m = 0;m< tv_list.size();m++){   
							if(data.get(position).get("tv_new").toString().equals(tv_list.get(m).getItemName())){
								displaytoast("此电视已存在");
								return;
							}
						}
						//更改文字
						tv_list.get(chooseIndex).setItemName(data.get(position).get("tv_new").toString());
					
						tv_list.get(chooseIndex).setTextViewVisable(true);
						// names_default has three slots, so rows at index 3 and above are renamed
						// without updating it.
						if(chooseIndex < names_default.length){
							names_default[chooseIndex] = data.get(position).get("tv_new")
									.toString();
						}
						
						System.out.println("当前："+holder.nametext.getText());
						if(layout_input_ok!=null && layout_input_ok.isShown()){
							layout_input_ok.setVisibility(View.GONE);
						}
	
						// TmpConnectTv picks the device without connecting to it; the row is
						// marked renamed only if setDeviceName returns true. After that, clicking
						// its name connects instead of reopening this popup.
						TmpConnectTv(tv_list.get(chooseIndex).getDeviceID());
						if(tmpTvControler!= null && tmpTvControler.setDeviceName(data.get(position).get("tv_new").toString())){
							tv_list.get(chooseIndex).setItemRename(true);
						}
						
						adapter.notifyDataSetInvalidated();
						adapter.notifyDataSetChanged();
						tvRenamePopView.dismiss();
					}
					else{
						//点击自定义选项后
						System.out.println("chooseIndex"+chooseIndex);
						// A false flag makes TVAdapter.getView show the EditText and focus it for
						// a custom name, and layout_input_ok holds the confirm controls.
						tv_list.get(chooseIndex).setTextViewVisable(false);
						adapter.notifyDataSetInvalidated();
						adapter.notifyDataSetChanged();
						if(layout_input_ok!=null){
							layout_input_ok.setVisibility(View.VISIBLE);
						}
						tvRenamePopView.dismiss();
					}
				}
			});
			return convertView;
		}
		
	}
	
	public boolean isFirst() {
		// isFirst and isEnd compare the current page with the first and last index of
		// pagerItemList.
		return mPager.getCurrentItem() == 0;
	}

	public boolean isEnd() {
		return mPager.getCurrentItem() == pagerItemList.size() - 1;
	}

	/**
	 * Serves the fragments built in initViewPager instead of creating new ones; a position past
	 * the end falls back to page 0.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pagerItemList.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position < pagerItemList.size()) {
				fragment = pagerItemList.get(position);
			} else {
				fragment = pagerItemList.get(0);
			}
			return fragment;
		}

	}
	/**
	 * Lets the host react to page changes; it is called at the end of the internal onPageSelected.
	 */
	public interface MyPageChangeListener{
		
		void onPageSelected(int position);
	}
   public void		setMyPageChangeListener(MyPageChangeListener listener){
	   
	   this.myPageChangeListener = listener;
   }
	
	/**
	 * Builds a new popup on every click, listing the names_new entries through TVRenameAdapter.
	 */
	private void initTvRenamePopView(View v) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if(list.size()!=0){
			list.clear();;
		}
		for (int i = 0; i < names_new.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_new", names_new[i]);
			list.add(map);
		}
		
		tvRenamedropDownAdapter = new TVRenameAdapter(this.getParentActivity(), 
				list, R.layout.dropdown_tvrename_item,
				new String[] {"tv_new" }, new int[] {R.id.tv});
		
		ListView listView = new ListView(getActivity());
		listView.setCacheColorHint(0);
		listView.setAdapter(tvRenamedropDownAdapter);
		
		// Sized from the anchor: a 40 by 30 pixel rename button gives a popup 240 wide and 540
		// high.
		tvRenamePopView = new PopupWindow(listView, v.getWidth()*6,
				v.getHeight()*18, true);
		// Focusable and outside-touchable so a tap outside the popup closes it; the popup also
		// takes key focus while shown.
		tvRenamePopView.setFocusable(true);
		tvRenamePopView.setOutsideTouchable(true);
		Drawable drawable = getResources().getDrawable(
				R.drawable.poptvliststyle);
		tvRenamePopView.setBackgroundDrawable(drawable);
	}
	
	/**
	 * Views of one tv_list row, cached in the row view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private LinearLayout layout_name_default;
		private TextView nametext;
		private LinearLayout layout_tv_modify;
		private EditText word_et;
		private RelativeLayout tv_rename_layout;
		private ImageButton renameBtn;
	}

	/**
	 * Rows for the TV chooser. Each row can show its name or an edit field, and clicks either open
	 * the rename popup or connect to the TV.
	 */
	public class TVAdapter extends BaseAdapter {
		private List<TvListItem> mItems = new ArrayList<TvListItem>();
		Context context;

		public TVAdapter(Context context) {
			this.context = context;
		}

		public void setListItems(ArrayList<TvListItem> lit) {
			// Keeps the given list itself, not a copy, so later changes to tv_list show after a
			// notify call.
			mItems = lit;
		}

		/**
		 * 切换某个Item显示默认名称(TextView)还是输入框(EditText)
		 */
		public void setTextVisable(int pos, boolean value) {

			mItems.get(pos).setTextViewVisable(value);
		}

		/**
		 * 获得item个数
		 */
		@Override
		public int getCount() {
			return mItems.size();
		}

		/**
		 * 获得某个item对象
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * 获得某个item的id
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 对某个item进行展示
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its views are cached.
			if (convertView == null) {
				holder= new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dropdown_tvlist_item, null);
				holder.layout_name_default = (LinearLayout) convertView
						.findViewById(R.id.name_default);
				holder.nametext = (TextView) convertView
						.findViewById(R.id.nametext);
				holder.layout_tv_modify = (LinearLayout) convertView
						.findViewById(R.id.tv_modify);
				holder.word_et = (EditText) convertView
						.findViewById(R.id.word_et);
				holder.tv_rename_layout=(RelativeLayout)convertView.findViewById(R.id.tv_rename_layout);
				holder.renameBtn=(ImageButton)convertView.findViewById(R.id.tv_rename);
				// Overwritten on every new row, so it holds the rename button of the most recently
				// inflated row.
				renameBtnView=holder.renameBtn;
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder rowHolder = holder;
			// 展示默认名称
			if (mItems != null && mItems.get(position).getTextViewVisable()) {
				// The item's flag picks the name label or the edit field; in edit mode the field
				// is focused and the soft keyboard is toggled.
				holder.layout_name_default.setVisibility(View.VISIBLE);
				holder.layout_tv_modify.setVisibility(View.GONE);
			} else {
				holder.layout_name_default.setVisibility(View.GONE);
				holder.layout_tv_modify.setVisibility(View.VISIBLE);
				holder.word_et.setFocusable(true);
				holder.word_et.requestFocus();
				mInputMethodManager.toggleSoftInputFromWindow( 
						holder.word_et.getWindowToken(), 
				        0, 
				        InputMethodManager.HIDE_IMPLICIT_ONLY);   	
			}
			
			// 长度保护 展示默认名称
			System.out.println("=======这里为空："+mItems.size()+mItems.get(position).getItemName());
			// An empty stored name is shown as "未知电视" (unknown TV) without changing the item.
			if (mItems != null && mItems.get(position).getItemName().toString().equals("")) {
				holder.nametext.setText("未知电视");
			} else {
				holder.nametext.setText(mItems.get(position).getItemName().toString());
			}
			
			holder.nametext.setTextSize(17);
			holder.nametext.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					chooseIndex = position;
					// A TV that has not been renamed opens the rename popup; a renamed one is
					// connected, shown in the title, saved as the last TV, and the dialog is
					// closed.
					if(!mItems.get(position).getItemRename()){
						
						initTvRenamePopView(rowHolder.renameBtn);
						if (!tvRenamePopView.isShowing()) {
								try {
									tvRenamePopView.showAsDropDown(rowHolder.renameBtn);
								} catch (Throwable e) {
									System.out.println("0000000" + e);
								}
						} else {
							tvRenamePopView.dismiss();
						}
					}
					
					else{
						title_txt.setText(mItems.get(position).getItemName());
						title_txt.setTextColor(Color.WHITE);
						connectTv(mItems.get(position).getDeviceID());
						saveCurrentConnectedTvName(mItems.get(position).getItemName());
						if(tvbuilder!=null){
							tvbuilder.dismiss();
						}
					}
					
				}
			});
			// The rename area and the rename button toggle the same popup, each setting
			// chooseIndex first.
			holder.tv_rename_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					chooseIndex = position;
					initTvRenamePopView(rowHolder.renameBtn);
					if (!tvRenamePopView.isShowing()) {
							try {
								tvRenamePopView.showAsDropDown(rowHolder.renameBtn);
							} catch (Throwable e) {
								System.out.println("0000000" + e);
							}
					} else {
						tvRenamePopView.dismiss();
					}
				}
			});
			
			holder.renameBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					chooseIndex = position;
					initTvRenamePopView(v);
					if (!tvRenamePopView.isShowing()) {
							try {
								tvRenamePopView.showAsDropDown(v);
							} catch (Throwable e) {
								System.out.println("0000000" + e);
							}
					} else {
						tvRenamePopView.dismiss();
					}
				}
			});
			
			// 限制tv名称长度
			holder.word_et.addTextChangedListener(new TextWatcher() {
				private int editStart;
				private int editEnd;
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				// The watcher removes itself while it trims so its own deletions do not call it
				// again. It cuts the character before the cursor until calculateLength is at most
				// 10; for example, 21 ASCII letters count 10.5, which rounds to 11, so one is cut
				// to reach 10.
				public void afterTextChanged(Editable value) {
					editStart = rowHolder.word_et.getSelectionStart();
					editEnd = rowHolder.word_et.getSelectionEnd();
					rowHolder.word_et.removeTextChangedListener(this);
					
					while (calculateLength(value.toString()) > 10) {
						value.delete(editStart - 1, editEnd);
						editStart--;
						editEnd--;
					}
					rowHolder.word_et.addTextChangedListener(this);
					// The last accepted text is kept for the custom-name confirm path.
					input_value = value.toString();
				}
			});
			return convertView;
		}
	}
	/**
	 * Counts codes 1 to 126 as half a unit and all other characters as one, then rounds half up.
	 * "TV客厅" gives 0.5 + 0.5 + 1 + 1 = 3, so ten Chinese or twenty ASCII characters fit the limit.
	 */
	private long calculateLength(CharSequence text) {
		double len = 0;
		for (int i = 0; i < text.length(); i++) {
			int tmp = (int) text.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	
	/**
	 * Finds the device by mDeviceID and makes it the connected TV, copying its IP and screen size
	 * into the static fields; an unknown ID changes nothing.
	 */
	private  void connectTv(int deviceID) {
		if(ippDeviceList!=null){
			int size = ippDeviceList.size();
			System.out.println("=====size:"+size);
			for(int m=0;m<size;m++){
				if(deviceID == ippDeviceList.get(m).mDeviceID){
					IppDevice dev = ippDeviceList.get(m);
					LANTvControl.setConnectedTv((IppTelevision)dev);
					targetTelIp = dev.getDeviceIP();
					targetTelWidth = ((IppTelevision)dev).mScreenWidth;
					targetTelHeigth = ((IppTelevision)dev).mScreenHeigh;
					connectedIppObj = (IppTelevision)dev;
					System.out.println("-----连接的ip："+targetTelIp);
					System.out.println("-----连接的电视宽度："+targetTelWidth);
					System.out.println("-----连接的电视高度："+targetTelHeigth);
					//第一次连接 显示引导页
					SharedPreferences helpSharedPrefereces=getActivity().getSharedPreferences(this.getActivity().getClass().getName(), Context.MODE_WORLD_READABLE);
					// Reads a count from a preference file named after the host activity class; a
					// zero count reports the install through ReportInfo. The help dialog is
					// created on every connect.
					int helpCount=helpSharedPrefereces.getInt(this.getActivity().getClass().getName(), 0);
					if(helpCount == 0){
						ReportInfo.reportInstallVersion();
					}
					new HelpNagDialogView(getActivity(), R.drawable.help_epg_first);
				}
			}
		}
	}
	
	private String getTargetTvIp() {
		return targetTelIp;
	}
	
	/**
	 * Keeps the last device matching the ID; with no match tmpTvControler keeps its previous
	 * value.
	 */
	private void TmpConnectTv(int deviceID) {
		if(ippDeviceList!=null){
			int size = ippDeviceList.size();
			for(int m=0;m<size;m++){
				if(deviceID == ippDeviceList.get(m).mDeviceID){
					IppDevice dev = ippDeviceList.get(m);
					tmpTvControler = (IppTelevision)dev;
				}
			}
		}
	}
	
	private void saveCurrentConnectedTvName(String name){
		// commit writes synchronously, so the name is stored before any later discovery compares
		// against it.
		currentTvEditor.putString("currentTvName", name);
		currentTvEditor.commit();
	}
	
	private void AutoConnectWhenOnlyOneTV(){
		// Waits 1.5 s so that other TVs found meanwhile are counted. It then connects only if
		// exactly one TV is listed and none is connected; two TVs found within the wait leave the
		// user to choose. The title update goes through vpHandler, while connectTv runs on this
		// worker thread.
		new Thread(){
			public void run(){
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(tv_list!=null  && tv_list.size() ==1){
					if(!LANTvControl.isConnectDevice()){
						String theOneTvName = tv_list.get(0).getItemName() ;
						Message msg = new Message();
						Bundle bdl = new Bundle(); 
						bdl.putString("theOnlyOneTvName", theOneTvName);
						msg.what = AUTO_CONNECT_ONLY_ONE;
						msg.setData(bdl); 
						vpHandler.sendMessage(msg);
							connectTv(tv_list.get(0).getDeviceID());
							saveCurrentConnectedTvName(tv_list.get(0).getItemName());
						}
				}
				
			}
		}.start();
		
	}
	private int getHeartBeatTime() {
		// Returns the connected TV's network speed value, or -1 when none is connected.
		if(connectedIppObj!=null){
			return connectedIppObj.getNetSpeed();
		}
		return -1;
	}
	
	public void displaytoast(String str) {
		// The previous toast is cancelled so repeated calls replace it, and nothing is shown once
		// the fragment has no activity.
		if (info_toast != null) {
			info_toast.cancel();
			info_toast = null;
		}
		if (getActivity() != null) {
			info_toast= Toast.makeText(getActivity(),
					str, Toast.LENGTH_SHORT);
			info_toast.show();
		}
	}
	
	private class devChooseOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {      
			System.out.println("[devuser]点击标题栏");
			Intent chooseTvIntent = new Intent();
			chooseTvIntent.setClass(getActivity(), ChooseTvActivity.class);
			getActivity().startActivity(chooseTvIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);  
		}
		
	}
	
	public void startMirror(){
		// Mirroring needs a connected TV; otherwise a "no TV connected" toast is shown.
		if(LANTvControl.isConnectDevice()){
			mirror = MirrorView.getInstance();
			mirror.setMirrorListener(this);
			DisplayMetrics dm = new DisplayMetrics(); 
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
			// The metrics from the window manager are replaced by the resource display metrics,
			// which are the values actually used below.
			dm = this.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// Marks the mirror as started from take-away before the mirror view is set up.
			MirrorViewActivity.fromWhere = Config.TAKE_AWAY_MIRROR;
			//宽高按横屏方向传入
			if(screenWidth>screenHeight){
				// Sizes are passed larger side first, so a 1080 by 1920 portrait screen is passed
				// as 1920 by 1080.
				mirror.initMirrorView(getActivity(), screenWidth, screenHeight, targetTelIp);
			}
			else
			{
				mirror.initMirrorView(getActivity(), screenHeight, screenWidth, targetTelIp);	
			}
			if(mirror!=null){
				mirror.startPlayBack();	
			}
		}else{
			Toast.makeText(getActivity(), getString(R.string.no_TV_connected), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The mirror callbacks post their UI work through vpHandler so the waiting layout and toasts
	 * are changed on the handler's thread rather than the caller's.
	 */
	public void onMirrorStarted() {
		new Thread(){
			public void run(){
				vpHandler.post(new Runnable(){
					public void run(){
						waitingLinearLayout.setVisibility(View.GONE);
					}	
				});
			}
		}.start();
	}
	public void onMirrorError() {
		new Thread(){
			public void run(){
				if(vpHandler!=null){
					vpHandler.post(new Runnable(){
						public void run(){
							// Error and completion both hide the waiting layout, which re-enables
							// the take-away button, and then show their own message.
							waitingLinearLayout.setVisibility(View.GONE);
							Toast.makeText(getActivity(),
									getResources().getString(R.string.mirror_error),
									Toast.LENGTH_SHORT).show();
						}	
					});
				}
			}
		}.start();
		
	}
	public void onMirrorCompletion() {
		new Thread(){
			public void run(){
				if(vpHandler!=null){
					vpHandler.post(new Runnable(){
						public void run(){
							waitingLinearLayout.setVisibility(View.GONE);
							Toast.makeText(getActivity(),
									getResources().getString(R.string.mirror_completion),
									Toast.LENGTH_SHORT).show();
						}	
					});
				}
			}
		}.start();
		
	}
}
