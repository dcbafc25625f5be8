/*
 * Hosts a stack of settings-menu fragments for a connected TV. Each page request shows a loading
 * dialog and fetches the page's data on a worker thread, and the result comes back as a message to
 * callBackHandler. Code 1 opens the next page, either as a fragment chosen by DataType or as a
 * PPPoE or soft-AP dialog; code 5 shows an error toast; code 12 delivers pushed page updates; code
 * 100 finishes. MenuFragmentManager keeps page names alongside the FragmentManager back stack, and
 * those names double as fragment tags so later lookups can find a page.
 */
package com.syvovio.mscreensynergy.menu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.DataType;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.intf.onNextPageListener;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PpoeDialog;
import com.syvovio.mscreensynergy.widget.SoftApDialog;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class MenuFragmentActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Static, so one dialog is shared by all instances; each onCreate replaces it with one bound
	 * to the new activity.
	 */
	public static ChProgressDialog loadingDialog; 
	private ImageButton back_btn;
	private TextView seTextView;
	private MenuBaseFragment menuFragment;
	private FragmentManager fragmentManager;
	private DataType currentDataType;
	private String currentPageName;
	private IppCallback ippCallback;
	private MenuFragmentManager menuFragmentManager;
	private String setMenuData;
	private Thread getMenuDataThread;
	/**
	 * Fragments call back here to open a child page: the item's name becomes the page to fetch,
	 * and the DataType picks how it is shown once the reply arrives.
	 */
	onNextPageListener pageListener = new onNextPageListener() {
		@Override
		public void onNextInfoCallBack(ItemData itemdata,DataType dataType) {
			
			if (itemdata != null) {
				getCurrentPageInfo(itemdata.name, dataType);
			}
		}
	};
	
	MenuBaseFragment.onFragementEventListener eventListener = new MenuBaseFragment.onFragementEventListener() {
		
		@Override
		public void onDialogShowCallBack(String textInfo) {
			if(loadingDialog != null && !loadingDialog.isShowing())
				loadingDialog.show();
		}
		
		@Override
		public void onFragmentBackEvent() {
			fragmentBackEvent();
		}
		
		@Override
		public void onDialogDismissCallBack(String name) {
			if(loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			seTextView.setText(name);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setmenu_view_layout);
		back_btn = (ImageButton) findViewById(R.id.backBtn);
		back_btn.setOnClickListener(this);
		seTextView = (TextView) findViewById(R.id.collect_title);
		seTextView.setOnClickListener(this);
		loadingDialog = new ChProgressDialog(MenuFragmentActivity.this);
		menuFragmentManager = new MenuFragmentManager();
		fragmentManager = getSupportFragmentManager();
		ippCallback = IppCallback.getInstants();
		ippCallback.registerMenuDataCallbackHandler(callBackHandler);
		// The first page is requested by a string resource and shown as a DataType.page fragment.
		getCurrentPageInfo(getResources().getString(R.string.normal_setting), DataType.page);
		LANTvControl.registerDeviceOffHandler(callBackHandler);
		ReportInfo.setStartTime();
	}
	
	/**
	 * Reads the FragmentManager's private host (mHost, the activity's host) by reflection. Any
	 * failure, including a missing field, counts as false, and addNewFragmentPage then shows an
	 * error toast and opens no page.
	 */
	private boolean checkFieldMethod(){
		try {
			Field field = fragmentManager.getClass().getDeclaredField("mHost");
			if(field != null){
				field.setAccessible(true);
				Object object = field.get(fragmentManager);
				if(object == null){
					return false;
				}
			}
				
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * name becomes both the fragment tag and the entry pushed onto menuFragmentManager, which the
	 * lookups in fragmentBackEvent and the code-12 handler rely on.
	 */
	private void addNewFragmentPage(String name,String pagedataString,DataType dataType) {
		if(!checkFieldMethod()){
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			ChToast.makeTextAtMiddleScreen(getApplicationContext(), getResources().getString(R.string.get_data_error), Toast.LENGTH_SHORT);
			return ;}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The current page is hidden before the replace, and addToBackStack lets fragmentBackEvent
		// bring it back with popBackStack.
		if (menuFragment != null)
			ft.hide(menuFragment);

		if (dataType == DataType.page) {
			menuFragment = new PageDataMenuFragment();
		} else if (dataType == DataType.item_havesub) {
			menuFragment = new ItemHasSubMenuFragment();
		} else if (dataType == DataType.item_net_ip) {
			menuFragment = new ItemNetIPMenuFragment();
		} else if (dataType == DataType.item_net_wifi) {
			menuFragment = new ItemNetWifiFragement();
		} else if (dataType == DataType.item_zone) {
			menuFragment = new ZoneSelectFragement();
		} else if (dataType == DataType.item_source) {
			menuFragment = new ItemSourceFragment();
		} else if (dataType == DataType.item_option) {
			menuFragment = new ItemOptitionFragment();
		} else
			// wrong data type
			return;

		if (menuFragment != null) {
			menuFragment.setCurrentPageInfo(pagedataString,pageListener);
			menuFragment.registerListener(eventListener);
			ft.replace(R.id.view_layout, menuFragment, name);
			menuFragmentManager.addCurrentPage(name);
			ft.addToBackStack(null);
			// commitAllowingStateLoss lets the page open even if the reply arrives after the
			// activity state has been saved.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean Flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			Flag = true;
		}
		return Flag;
	}
	
	private void fragmentBackEvent(){

		// The name stack is popped before its count is read, so the check below is made after this
		// page has been dropped; a count of zero finishes the activity.
		menuFragmentManager.PopStackEndPage();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if(menuFragment != null)
			fragmentTransaction.remove(menuFragment);
		if (menuFragmentManager.getBackStackEntryCount() == 0) {
			finish(); 
		} else {
			seTextView.setText(menuFragmentManager.getCurrentPageName());
			fragmentManager.popBackStack();
			fragmentTransaction.commit();
			// The fragment for the page now reported as current is found by its tag, so later hide
			// and remove calls and code-12 matching act on it.
			menuFragment = (MenuBaseFragment) fragmentManager.findFragmentByTag(menuFragmentManager.getCurrentPageName());
		}
	
	}
	
	
	/**
	 * The loading dialog is shown on the calling thread, and the fields are set before the worker
	 * starts because getIppData reads currentPageName and switch2NextPage reads currentDataType.
	 */
	private void getCurrentPageInfo(String pagename,DataType type){
		loadingDialog.show();
		currentPageName = pagename;
		currentDataType = type;
		getMenuDataThread = new Thread(new getIppData());
		getMenuDataThread.start();
	}
	
	@Override
	public void onClick(View ppView) {

		if (ppView.getId() == R.id.backBtn
				|| ppView.getId() == R.id.collect_title) {
			fragmentBackEvent();
		}
	}
	
	Handler callBackHandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				if ((String) msg.obj != null) {
					String name = null;
					String jsonstring = null;
					// If parsing fails before "name" is read, name stays null and the message is
					// ignored. A missing "data" key leaves name set and jsonstring null, and that
					// null is still delivered.
					try {
						JSONObject jsonObject = new JSONObject((String) msg.obj);
						name = jsonObject.getString("name");
						jsonstring = jsonObject.getString("data");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (name == null || name.equals(""))
						return;

					// The pushed name is matched by substring against stacked page names. With
					// "Sound" stacked, a push for "Sound.Balance" becomes "Sound" for the tag
					// lookup, unless a page of the very name is stacked.
					for (int i = 0; i < menuFragmentManager
							.getBackStackEntryCount() && !menuFragmentManager.getMenuPageList().contains(name); i++) 
					{
						if (name.contains(menuFragmentManager.getMenuPageList().get(i))) {
							name = menuFragmentManager.getMenuPageList().get(i);
							break;
						}
					}
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();

					// A push for the visible page goes to its onIPPCallBack. A push for a hidden
					// stacked page updates that fragment's data instead, and a name matching no
					// tag is dropped.
					if(menuFragment!= null && menuFragment.getTag() != null && menuFragment.getTag().equals(name)){
					 menuFragment.onIPPCallBack(name, jsonstring);
					 return;
					}
					
					MenuBaseFragment fragment = (MenuBaseFragment) fragmentManager.findFragmentByTag(name);
					if(fragment != null)
						fragment.updateCurrentPageInfo(jsonstring);
				
				}
				break;
			case 100:
				finish();
				break;
			case 5:
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				ChToast.makeTextAtMiddleScreen(MenuFragmentActivity.this,
						getApplicationContext().getResources().getString(
								R.string.get_data_error), Toast.LENGTH_SHORT);
				break;
			case 1:
				switch2NextPage();

			}
			super.handleMessage(msg);
		}

	};
	class getIppData implements Runnable{
		@Override
		public void run() {
			// Runs off the UI thread. A null or empty reply becomes code 5, which toasts an error;
			// otherwise code 1 carries the data, though switch2NextPage reads it from the
			// setMenuData field.
			setMenuData = LANTvControl.getConnectTVInfo(currentPageName);
			Message msgMessage = callBackHandler.obtainMessage();
			msgMessage.what = 1;
			if (setMenuData == null || setMenuData.equals("")) {
				msgMessage.what = 5;
			}else{
				msgMessage.what = 1;
				msgMessage.obj = setMenuData;
				}
			callBackHandler.sendMessage(msgMessage);
			
		}
	  }
	
	
	private void  switch2NextPage(){

		// PPPoE and soft-AP types always open a dialog with the raw reply, even an empty one.
		// item_dialog, and an empty reply for any other type, only dismiss the loading dialog and
		// toast an error. Every remaining case goes to addNewFragmentPage.
		if (setMenuData == null || setMenuData.equals("")||currentDataType == DataType.item_net_pppoe 
				|| currentDataType == DataType.item_dialog||currentDataType == DataType.item_net_softap) {
			if (currentDataType == DataType.item_net_pppoe) {
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				
				PpoeDialog dialog = new PpoeDialog(MenuFragmentActivity.this,setMenuData);
				dialog.show();
			}
			else if(currentDataType == DataType.item_net_softap){
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				
				SoftApDialog softApDialog = new SoftApDialog(MenuFragmentActivity.this,setMenuData);
				softApDialog.show();
			}
			else {
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				ChToast
						.makeTextAtMiddleScreen(
								getApplicationContext(),
								getResources().getString(R.string.get_data_error),
								Toast.LENGTH_SHORT);
			}
		} else
			addNewFragmentPage(currentPageName, setMenuData, currentDataType);
		
	}

	@Override
	public void finish() {
		ReportInfo.ReportSubClassUsedTime("我的板块");
		super.finish();
	}
}
