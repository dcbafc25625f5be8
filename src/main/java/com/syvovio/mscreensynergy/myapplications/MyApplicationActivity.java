/*
 * Shows the apps of the connected TV from the shared list LANTvControlTvAppManager.mAppList,
 * starts an app on the TV when its row is tapped, and asks the TV to uninstall all user-installed
 * apps in one batch. onCreate builds the TV's HTTP base URLs from TvBaceInfo.getTvIp() and wires
 * the views. getAppListAndShow then either uses the shared list if it is already filled or fetches
 * it on a worker thread. Fetch results and TV events come back as messages on the static mHandler.
 * The handler cases edit or rebuild appPackageNameArray, a JSON array of user-installed package
 * names, and refresh the adapter; index must always point to the next free slot of that array.
 */
package com.syvovio.mscreensynergy.myapplications;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlTvAppManager;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ListViewCompat;
import com.syvovio.mscreensynergy.officialaccount.hwrecmdapp.RecommandAppActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplicationActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = "MyApplicationActivity";
	/**
	 * Set to this activity in onCreate and used for dialogs, toasts and intents.
	 */
	private Context context = null;
	
	private MyAppSlideAdapter appSlideAdapter = null;
	
	public static String SERVER_HOST_IP = null;
	private static int SERVER_HOST_PORT = 12345;
	public static String REQUEST_ONEINFO_HTTP = null;
	public static String REQUEST_NOICON_ALLINFO_HTTP = null;
	
	private ImageButton returnBtn;
	private ImageButton clearBtn;
	private ListViewCompat mAppListView;
    
    /**
     * Reused for each icon loaded in getAppListAndShow; it holds only the last icon decoded.
     */
    public Bitmap bmp = null;
    
    /**
     * Created only when getAppListAndShow finds the shared list empty. It is cancelled on a filled
     * list, on the failure message, when no TV is connected, or when the TV is unsupported.
     */
    private ChProgressDialog pDialog = null;
    
    private TextView appNoneTextView;
    
    private Button addAppButton;
    
	private RelativeLayout noAppLayout;
	
	private String allAppInfoString = null;//需要卸载的应用集合的json对象字符串
	
	/**
	 * Next write position for appPackageNameArray.put(index, ...). Every rebuild resets it to 0,
	 * and removal sets it to the new length, so writes append rather than overwrite.
	 */
	private int index = 0;
	
	private JSONArray appPackageNameArray = null;//存放用户安装应用包名的json数组
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myapplication);
		context = MyApplicationActivity.this;
		SERVER_HOST_IP = TvBaceInfo.getTvIp();
		REQUEST_ONEINFO_HTTP = "http://" + SERVER_HOST_IP + ":" + SERVER_HOST_PORT + "/";
		REQUEST_NOICON_ALLINFO_HTTP = "http://" + SERVER_HOST_IP + ":" + SERVER_HOST_PORT + "/appliststr";
		Log.v(TAG, "SERVER_HOST_IP:" + SERVER_HOST_IP);
		// initUI must run first: getAppListAndShow and showAppList use the list view, the no-app
		// layout and the adapter, and mHandler is created only at the end of initUI.
		initUI();
		getAppListAndShow();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removing pending messages and nulling the static handler means later worker-thread
		// results hit the null checks and are dropped instead of reaching a destroyed activity.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}

	private void initUI() {
		returnBtn = (ImageButton)findViewById(R.id.myapps_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {                                   
    		public void onClick(View v) {                                                   
    			 finish();                                                                  		
    		}                                                                                                        
    	});
        
        final TextView title = (TextView) findViewById(R.id.myapps_title);
        title.setOnClickListener(new View.OnClickListener() {                                   
    		public void onClick(View v) {                                                   
    			 finish();                                                                  		
    		}                                                                                                        
    	});
        
        clearBtn = (ImageButton)findViewById(R.id.myapps_clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {                                   
    		public void onClick(View v) {
    			// Batch uninstall is offered only while a TV is connected; otherwise the bind-TV
    			// notice is shown.
    			if(LANTvControl.isConnectDevice()){
    				AlertDialog.Builder build = new AlertDialog.Builder(context);
    				build.setTitle("批量卸载提示:");
    				build.setMessage(getResources().getString(R.string.app_uninstall_tip));

    				//点击"确定"时的操作
    				build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog,int which) {
    						// Sends a single object of the form
    						// {"appListInfo":[{"packagename":...},...]} holding every package
    						// tracked in appPackageNameArray at the moment "确定" is pressed.
    						JSONObject appPkgNameListObj = new JSONObject();
    						try {
    							appPkgNameListObj.put("appListInfo", appPackageNameArray);
    						} catch (JSONException e) {
    							e.printStackTrace();
    						}
    						allAppInfoString = appPkgNameListObj.toString();
    						// The array itself is not changed here; packages leave it only when
    						// the handler later receives per-package uninstall messages.
    						LANTvControl.getConnectDevice().uninstallAppsFromTv(allAppInfoString);
    						Log.v(TAG, "批量删除应用:" + allAppInfoString);
    					} 
    				});
    				//取消时的操作
    				build.setOnCancelListener(new DialogInterface.OnCancelListener() {
    					// Cancelling the dialog sends nothing.
    					public void onCancel(DialogInterface dialog) { 
    					}
    				});
    				//创建Dialog并且显示
    				Dialog uninstallAppDialog = build.create();
    				uninstallAppDialog.show();
    			}else{
    				ChToast.makeText(getApplicationContext(), getResources().getString(R.string.bind_TV_notice), 
    						Toast.LENGTH_SHORT);
    			}
    			
    		}                                                                                                        
    	});
		
		mAppListView = (ListViewCompat)findViewById(R.id.app_list);
		// The adapter wraps the shared list object itself, so clearing or filling that list
		// followed by notifyDataSetChanged is enough to update the rows.
		appSlideAdapter = new MyAppSlideAdapter(context, LANTvControlTvAppManager.mAppList);
		mAppListView.setAdapter(appSlideAdapter);
		mAppListView.setOnItemClickListener(this);
		
		noAppLayout = (RelativeLayout)findViewById(R.id.apps_none);
        appNoneTextView = (TextView)findViewById(R.id.apps_none_text);
        addAppButton = (Button)findViewById(R.id.add_apps_btn);
        addAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				Intent intent = new Intent(context, RecommandAppActivity.class);
                if (intent != null) {
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("", "fail to start AddApplicationActivity: " + e.toString());
                    }
                }
			}
        });
	      // Created on the main thread, so handleMessage runs on the UI thread even for messages
	      // sent from the fetch worker. Install and uninstall messages carry a package name in
	      // msg.obj; the uninstall failure message carries its JSON in the bundle key
	      // "unappfailinfo".
	      mHandler = new Handler() { 
	            @Override 
	            public void handleMessage(Message msg) { 
	                super.handleMessage(msg); 

	                switch (msg.what){
	                case RECEIVE_ONE_INSTALL_APPINFO:
	                	String installAppPkgName = (String) msg.obj;//安装了应用，取得了包名
	                	dealWithInstallOneApp(installAppPkgName);
	                	break;
	                case RECEIVE_ONE_UNINSTALL_APPINFO:
	                	String unInstallAppPkgName = (String)msg.obj;
	                	dealWithUninstallOneApp(unInstallAppPkgName);
	                	break;
	                case RECEIVE_UNINSTALL_APPFAILINFO://卸载应用失败
	                	String unAppFailString = msg.getData().get("unappfailinfo").toString();
	                	dealUninstallFailInfo(unAppFailString);
	                	break;
	                // A module change reloads through getAppListAndShow. A non-empty list is
	                // rebuilt from memory, and an empty one triggers a new fetch.
	                case RECEIVE_3288MODULE_CHANGED:
	                	getAppListAndShow();
	                	break;
	                case GET_APPLIST_FROM_TV_SUCCESS:
	                	Log.i(TAG, "从电视获取应用列表成功");
	                	// After a successful fetch the list is non-empty, so this second call
	                	// takes the rebuild branch and cancels the progress dialog.
	                	getAppListAndShow();
	                	break;
	                case GET_APPLIST_FROM_TV_FAIL:
	                	Log.i(TAG, "从电视获取应用列表失败");
						ChToast.makeTextAtMiddleScreen(context, "获取电视应用列表失败，请重试", Toast.LENGTH_SHORT);
	                	if (pDialog != null) {
	                		pDialog.cancel();
	                	}
	                	break;
	                case CONNECTED_TV_DISMISS:
	                	Log.i(TAG, "连接的电视已丢失！");
						// Clearing the shared list empties the rows, but appPackageNameArray keeps
						// its old names until the next rebuild.
						if (LANTvControlTvAppManager.mAppList != null) {
							LANTvControlTvAppManager.mAppList.clear();
							appSlideAdapter.notifyDataSetChanged();
						}
	                	break;
	                case RECONNECT_TV_SUCCESS:
	                	Log.i(TAG, "断开的电视已重新连接！");
						appSlideAdapter.notifyDataSetChanged();
	                	break;
	                default:
	                	break;
	               }
	            } 
	        }; 
	}
	
	private void getAppListAndShow() {
		if (LANTvControlTvAppManager.mAppList != null && LANTvControlTvAppManager.mAppList.size() > 0) {
			// A fresh array with index 0 means repeated calls rebuild the names instead of
			// appending duplicates. For example, entries [user a, system b, user c] give
			// [{"packagename":"a"},{"packagename":"c"}] and index 2.
			appPackageNameArray = new JSONArray();//重新创建数组
			index = 0;
			for (int i = 0; i < LANTvControlTvAppManager.mAppList.size(); i++) {
				boolean userfalg = LANTvControlTvAppManager.mAppList.get(i).isUserInstall;
				String packagename = LANTvControlTvAppManager.mAppList.get(i).appPackageName;
				if (userfalg) {
					JSONObject jobjinfo = new JSONObject();
					try {
						jobjinfo.put("packagename", packagename);
						appPackageNameArray.put(index, jobjinfo);
						index++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				//每条应用图标通过对比包名来赋予
				if (ApplicationInfoFileManager.isIconExist(packagename)) {
					try {
						bmp = ApplicationInfoFileManager.getIconFile(packagename);
						if (bmp != null) {
							LANTvControlTvAppManager.mAppList.get(i).appIcon = bmp;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if(pDialog != null){
				pDialog.cancel();
			}
		}else {
	    	// A new dialog is created on each call that finds the list empty.
	    	pDialog = new ChProgressDialog(MyApplicationActivity.this);
			pDialog.show();
			// When isTvSupport(tvSoftManager, context) is false, no fetch happens. The dialog is cancelled
			// and the empty-list view is shown.
			if (VersionCompatibility.isTvSupport(VersionCompatibility.tvSoftManager, context)) {
				getAllAppFromTvByIpp();
			}else{
				if(pDialog != null){
					pDialog.cancel();
				}
			}
		}
		// Runs in both branches, so during a fetch the empty-list layout is shown until the
		// success message calls this method again.
		showAppList();
	}
	
    //获取电视应用列表
    private void getAllAppFromTvByIpp(){
    	if (LANTvControl.isConnectDevice()) {
    		// The fetch runs off the main thread, and its outcome reaches the UI only through
    		// mHandler. The exception path sends GET_APPLIST_FROM_TV_FAIL.
    		new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						// Runs on the worker thread. A list that is still empty afterwards is
						// reported with the same failure message as an exception.
						LANTvControlTvAppManager.getTvAppList();
						if(LANTvControlTvAppManager.mAppList != null && LANTvControlTvAppManager.mAppList.size() > 0){
							if (mHandler != null) {
								mHandler.sendEmptyMessage(GET_APPLIST_FROM_TV_SUCCESS);
							}
						}else {
							Log.i(TAG, "获取电视端应用列表失败");
							if (mHandler != null) {
								mHandler.sendEmptyMessage(GET_APPLIST_FROM_TV_FAIL);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						if (mHandler != null) {
							mHandler.sendEmptyMessage(GET_APPLIST_FROM_TV_FAIL);
						}
					}
				}
			}).start();
		}else{
				ChToast.makeTextAtMiddleScreen(context, 
						getResources().getText(R.string.bind_TV_notice).toString(),
						Toast.LENGTH_SHORT);
			if(pDialog != null){
				pDialog.cancel();
			}
		}
	}
    
    private void showAppList(){
    	// Exactly one of the list and the "no apps" layout is visible, chosen by whether the
    	// shared list is empty.
    	if(LANTvControlTvAppManager.mAppList.size() == 0){
    		mAppListView.setVisibility(View.GONE);
    		noAppLayout.setVisibility(View.VISIBLE);
    	}else{
    		mAppListView.setVisibility(View.VISIBLE);
    		noAppLayout.setVisibility(View.GONE);
    	}
    	appSlideAdapter.notifyDataSetChanged();
    }
    
    //安装了一个用户应用后，将其包名加入appPackageNameArray数组
    private void dealWithInstallOneApp(String appPkgName){
    	// The name is added only if mAppList already holds it as a user-installed entry, once per
    	// matching entry. A name already in the array is added again, and the adapter is refreshed
    	// even when nothing was added.
    	if (appPkgName != null) {
    		if (LANTvControlTvAppManager.mAppList != null && LANTvControlTvAppManager.mAppList.size() > 0) {
    			for (int i = 0; i < LANTvControlTvAppManager.mAppList.size(); i++) {
    				boolean userfalg = LANTvControlTvAppManager.mAppList.get(i).isUserInstall;
    				String curappPkgName = LANTvControlTvAppManager.mAppList.get(i).appPackageName;
    				if (userfalg && curappPkgName.equals(appPkgName)) {
						if (appPackageNameArray != null) {
							JSONObject jobjinfo = new JSONObject();
							try {
								jobjinfo.put("packagename", appPkgName);
								appPackageNameArray.put(index, jobjinfo);
								index++;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
    			}
    		}
    		appSlideAdapter.notifyDataSetChanged();
    	}
    }
    
    private void dealWithUninstallOneApp(String appPkgName){
    	if (appPkgName != null) {
			// Removing from the tracked names leaves mAppList as it is; only the adapter is told
			// to redraw.
			delOneObjectFromUserInstallAppArray(appPkgName);
			appSlideAdapter.notifyDataSetChanged();
		}    	
    }
    
    //卸载完一个应用之后，从appPkgNameArray数组中将其包名剔除
    private void delOneObjectFromUserInstallAppArray(String pkgname) {
    	// Keeps only entries whose "packagename" differs, so every matching entry is removed. An
    	// entry without that key throws JSONException and is dropped too. Example: [a,b,a] with a
    	// removed gives [b] and index 1.
    	if (appPackageNameArray != null && appPackageNameArray.length() > 0) {
    		JSONArray jarrNew = new JSONArray();
    		JSONObject jcheck = new JSONObject();
    		for (int j = 0; j < appPackageNameArray.length(); j++) {
    			try {
    				jcheck = (JSONObject)appPackageNameArray.get(j);
    				if (!pkgname.equals(jcheck.getString("packagename"))){
    					jarrNew.put(jcheck);
    				}
    				
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    		try {
    			// Refilling the field from the filtered copy and then setting index to its length
    			// keeps the append position correct.
    			appPackageNameArray = new JSONArray("[]");
    			index = 0;
    			for (int k = 0; k < jarrNew.length(); k++) {
    				appPackageNameArray.put(jarrNew.getJSONObject(k));
    			}
    			index = appPackageNameArray.length();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
	}

    //卸载失败时只提示卸载失败
	private void dealUninstallFailInfo(String unAppFailString) {
		// Expects {"packageName":...,"errcode":{...}}. If "errcode" is missing or not an object,
		// getJSONObject throws, the exception is caught, and no toast is shown.
		if (unAppFailString != null) {
			try {
				JSONObject jobj = new JSONObject(unAppFailString);
				if (jobj != null && jobj.has("packageName")) {
					JSONObject jobjerr = jobj.getJSONObject("errcode");
					if (jobjerr != null) {
						String pkgName = jobj.getString("packageName");
						ChToast.makeText(context, pkgName + "卸载失败！", Toast.LENGTH_SHORT);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds appPackageNameArray from the user-installed entries of mAppList, without icons or
	 * fetching. If the list is empty or null, the array is left as it is and only the adapter is
	 * refreshed.
	 */
	private void dealWith3288Modulechange() {
		if (LANTvControlTvAppManager.mAppList != null && LANTvControlTvAppManager.mAppList.size() > 0) {
			try {
				appPackageNameArray = new JSONArray("[]");//[]代表数组
				index = 0;
				for (int i = 0; i < LANTvControlTvAppManager.mAppList.size(); i++) {
					boolean userfalg = LANTvControlTvAppManager.mAppList.get(i).isUserInstall;
					if (userfalg) {
						JSONObject jobjinfo = new JSONObject();
						try {
							jobjinfo.put("packagename", 
									LANTvControlTvAppManager.mAppList.get(i).appPackageName);
							appPackageNameArray.put(index, jobjinfo);
							index++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}	
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		appSlideAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes mAppList directly, because the adapter was built over that same list.
		if (LANTvControl.isConnectDevice()) {
			LANTvControl.getConnectDevice().startAppFromTv(
					LANTvControlTvAppManager.mAppList.get(position).appPackageName);
			Log.v(TAG, "启动应用:" + LANTvControlTvAppManager.mAppList.get(position).appName);
		} else {
			ChToast.makeText(context, 
					context.getResources().getString(R.string.bind_TV_notice),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Public and static. It is set in initUI and nulled in onDestroy, so any sender must check for
	 * null as the worker thread does.
	 */
	public static Handler mHandler = null;

	/**
	 * Message codes run from 801 to 808 above this base.
	 */
	public static final int MYAPP_BASE = 800;
	public static final int RECEIVE_ONE_INSTALL_APPINFO = MYAPP_BASE + 1;
	public static final int RECEIVE_ONE_UNINSTALL_APPINFO = MYAPP_BASE + 2;
	public static final int RECEIVE_UNINSTALL_APPFAILINFO = MYAPP_BASE + 3;
	public static final int RECEIVE_3288MODULE_CHANGED = MYAPP_BASE + 4;
	public static final int GET_APPLIST_FROM_TV_SUCCESS = MYAPP_BASE + 5;
	public static final int GET_APPLIST_FROM_TV_FAIL = MYAPP_BASE + 6;
	public static final int CONNECTED_TV_DISMISS = MYAPP_BASE + 7;
	public static final int RECONNECT_TV_SUCCESS = MYAPP_BASE + 8;
}
