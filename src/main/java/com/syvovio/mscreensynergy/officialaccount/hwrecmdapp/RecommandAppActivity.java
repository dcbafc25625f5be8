/*
 * Shows a list of recommended apps fetched from the HW service and lets the user install, upgrade
 * or launch each one on the connected TV or on its 3288 module. onCreate makes sure the TV's app
 * list in LANTvControlTvAppManager.mAppList is loaded, either right away or through a background
 * fetch. A worker thread then builds an XML request, POSTs it and parses the reply, and posts the
 * result as a message to the static mHandler, which runs on the main thread. The handler copies
 * the items into mRecmdAppItemListFromHW, and checkHWRecmdAppInCurTvAnd3288Mod gives each item a
 * state by comparing it with the TV list and mPackageNameBInstal before the adapter redraws.
 * Install, uninstall, upgrade and module events from the TV arrive as further messages and adjust
 * the states in the same way.
 */
package com.syvovio.mscreensynergy.officialaccount.hwrecmdapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlTvAppManager;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.myapplications.MyAppItemInfo;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlSerializer;

/**
 * The activity owns the list that the adapter shows. The adapter holds the same list object, so
 * clear() and add() made here appear in the ListView after notifyDataSetChanged().
 */
public class RecommandAppActivity extends Activity {

	private RecmdAppListViewAdapter mAdapter = null;
	private ListView mListView= null;
	
	/**
	 * Passed by reference to the adapter in initView, so it must stay the same instance. For that
	 * reason copyListData clears and refills it instead of assigning a new list.
	 */
	private List<RecmdAppItem> mRecmdAppItemListFromHW = new ArrayList<RecmdAppItem>(); //欢网提供应用列表中数据
	/**
	 * Created lazily in getView the first time a row is drawn, then reused for every icon and
	 * poster download.
	 */
	private ImageDownloader mDownloader = null;
    private ChProgressDialog proDialog = null;
    /**
     * Set after initView and initHandler have run. It is used for toasts, for the compatibility
     * check in getTenRecmdApp and for install-failure dialogs.
     */
    private Context mContext = null;
    
    private final static String LOG_TAG = "RecommandAppActivity "+"MyAppActivity";
    /**
     * Static, so the value outlives this activity. It becomes true on MODULE_3288_INSERT or when
     * getTenRecmdApp finds a module IP, and false on pull-out or when no IP is found. It gates
     * install, upgrade and launch of items assigned to the 3288 module.
     */
    private static boolean moduleHasInserted = false;
    
    /**
     * Packages whose install was started from this screen and has not yet been resolved; the value
     * put here is always 1. Only the keys matter: checkHWRecmdAppInCurTvAnd3288Mod uses them to
     * choose state 1 (installing) over 0 or 3. Entries are removed on install success, install
     * failure or module upgrade success, or when the state check finds the app already installed.
     */
    public static Map<String, Integer> mPackageNameBInstal = new HashMap<String, Integer>();  //存储正在安装的应用包名
    /**
     * Static so that code outside the activity instance can post results to it. It is null before
     * initHandler runs and after finish().
     */
    public static Handler mHandler = null;  //用于接收消息
    
    /**
     * The codes 201 to 216 follow this base and are dispatched in the switch in initHandler.
     */
    public static final int RECOMMAND_APP_BASE = 200;    //欢网应用模块相关的消息基址
    public static final int APK_INSTALL_SUCESS = 201;    //应用安装成功消息
    public static final int APK_UNINSTALL_SUCESS = 202;  //应用卸载成功消息
    public static final int APK_ZJ_INSTALL_FAIL = 203;   //整机应用安装失败消息
    public static final int APK_MODULE_INSTALL_FAIL = 204;   //3288应用安装失败消息
    public static final int APK_UNINSTALL_FAIL = 205;  //应用卸载失败消息
    
    /**
     * Of the codes below, 206, 207, 209, 214, 215 and 216 are posted from within this class.
     */
    public static final int GET_APPLIST_FROM_HW_SUCCESS = 206; // 从欢网获取应用列表成功
    public static final int GET_APPLIST_FROM_HW_FAIL  = 207;   // 从欢网获取应用列表失败
    public static final int GET_APPLIST_FROM_TV_SUCCESS = 208; // 从电视获取应用列表成功
    public static final int GET_APPLIST_FROM_TV_FAIL = 209;     // 从电视获取应用列表失败
    public static final int MODULE_3288_INSERT = 210;           // 3288模块成功插入
	public static final int MODULE_3288_PULL_OUT = 211;         // 3288模块拔出
    public static final int APP_UPDATE = 212;         // 应用列表变化
    public static final int MODULE_APP_UPGRADE_SUCESS = 213;         // 3288应用升级成功
    public static final int CUR_TV_CHIQ_VERSION_NOT_SUPPORT = 214;    // 当前电视CHiQ版本不对，不支持推荐应用
    public static final int NO_TV_CONNECT = 215;           // 未连接电视
	public static final int NO_COMPATIBLE = 216;         // 不兼容电视
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommand_app);
		Utils.LOG(LOG_TAG, "onCreate()");
		
		initView();
		initHandler();
		
		// The dialog stays up until refreshListView or one of the failure cases in the handler
		// cancels it.
		proDialog = new ChProgressDialog(this);
        proDialog.show();
		mContext = this;
		
		// If the TV list was already filled when the TV connected, the HW request starts
		// immediately. Otherwise the code waits 300 ms, checks again, and only then fetches the
		// list from the TV itself.
		if(LANTvControlTvAppManager.mAppList != null && LANTvControlTvAppManager.mAppList.size() > 0){
			Utils.LOG(LOG_TAG, "连接电视时获取到的应用列表不为空  总个数： " + LANTvControlTvAppManager.mAppList.size());
            getRecmdAppListFromHW();
		}else{
			// This Handler is created on the main thread, so the delayed runnable also runs there.
			// Its fallbacks only post messages or start a thread.
			Handler delayHandler = new Handler();
        	delayHandler.postDelayed(new Runnable(){
	        	public void run(){ 
	        		if(LANTvControlTvAppManager.mAppList != null && LANTvControlTvAppManager.mAppList.size() > 0){
						getRecmdAppListFromHW();
					}else{
						Utils.LOG(LOG_TAG, "连接电视时获取到的应用列表为空");
			        	// Fetching from the TV needs the tvSoftManager capability and a live
			        	// connection. Without them, NO_COMPATIBLE or NO_TV_CONNECT closes the
			        	// dialog, and only NO_TV_CONNECT also shows a toast.
			        	if(VersionCompatibility.isTvSupport(VersionCompatibility.tvSoftManager, null)){
				            if (LANTvControl.isConnectDevice()) {
				            	getApkListFromTvAndRequestHW();
					        }else{
				                if (mHandler != null) {
						            mHandler.sendEmptyMessage(NO_TV_CONNECT);
					            }   
				            }
			            }else{
			        		if (mHandler != null) {
				                  mHandler.sendEmptyMessage(NO_COMPATIBLE);
				             }    
			        	}
					}
	        	}
	        }, 300);
		}
	}
	
	@Override
    public void onResume() {
		Utils.LOG(LOG_TAG, "onResume()");
        super.onResume();
    }
	
	private void initView(){
		Utils.LOG(LOG_TAG, "initView()");
		
		mListView = (ListView) findViewById(R.id.recmdAppList);
		// The field list itself is passed, not a copy, so every later change to
		// mRecmdAppItemListFromHW is what the adapter renders.
		mAdapter = new RecmdAppListViewAdapter(this, mRecmdAppItemListFromHW);
		mListView.setAdapter(mAdapter);
		
		ImageButton returnBtn = (ImageButton)findViewById(R.id.recom_app_return);
        // Both the back button and the title finish the activity. The overridden finish() also
        // clears mHandler.
        returnBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				RecommandAppActivity.this.finish();
			}
		});
        TextView title = (TextView)findViewById(R.id.recom_app_title);
        title.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				RecommandAppActivity.this.finish();
			}
		});
	}
	
    /**
     *  初始化Handler，用于接收卸载安装应用的反馈结果
     * */
	public void initHandler() {
		Utils.LOG(LOG_TAG, "initHandler()");
	      // Created in onCreate on the main thread. Results posted from worker threads are
	      // therefore handled on the UI thread, where the list and the views are touched.
	      mHandler = new Handler() {
	          @Override
	          public void handleMessage(Message msg) {
	              super.handleMessage(msg);
        	      switch (msg.what) {
        	          case APK_INSTALL_SUCESS: 
        	        	  Utils.LOG(LOG_TAG, "收到应用安装成功消息");
        	        	  // For install success the payload is the bare package name string.
        	        	  String instaSucPackName = (String) msg.obj;
        	        	  updateWhenAppInstSuc(instaSucPackName);
        	        	  break;
        	          case APK_UNINSTALL_SUCESS: 
        	        	  Utils.LOG(LOG_TAG, "收到应用卸载成功消息");   
        	        	  String unInstSucPackName = (String) msg.obj;
        	        	  updateWhenAppUninstallSuc(unInstSucPackName);
        	              break;
        	          case APK_ZJ_INSTALL_FAIL: 
        	        	  Utils.LOG(LOG_TAG, "收到整机应用安装失败消息");
        	        	  // Install-failure payloads are JSON strings holding packageName and
        	        	  // errcode. msg.what tells the parser whether the failure came from the
        	        	  // whole-machine path or the module path.
        	        	  String zjApkInstallFailStr = (String) msg.obj;
        	        	  parseInstallFailJsonStringAndUpdateTvAppList(zjApkInstallFailStr, APK_ZJ_INSTALL_FAIL);
        	        	  
        	        	  break;
        	          case APK_MODULE_INSTALL_FAIL: 
        	        	  Utils.LOG(LOG_TAG, "收到3288应用安装失败消息");
        	        	  String moduleApkInstallFailStr = (String) msg.obj;
        	        	  parseInstallFailJsonStringAndUpdateTvAppList(moduleApkInstallFailStr, APK_MODULE_INSTALL_FAIL);
        	        	  break;
        	          case APK_UNINSTALL_FAIL: 
        	        	  Utils.LOG(LOG_TAG, "收到应用卸载失败消息"); 
        	        	  break;
        	          case GET_APPLIST_FROM_HW_SUCCESS:
        	        	  Utils.LOG(LOG_TAG, "从欢网获取应用列表成功");
        	        	  // The payload is the list parsed in requestForAppListFromHW. It is
        	        	  // copied into the adapter's list with every state at 0, the states are
        	        	  // recomputed against the TV list, and then the list is redrawn and the
        	        	  // dialog closed.
        	        	  List<RecmdAppItem> appItems = new ArrayList<RecmdAppItem>();
                          appItems = (List<RecmdAppItem>) msg.obj;
                          copyListData(appItems);
        	        	  checkHWRecmdAppInCurTvAnd3288Mod();
        	        	  refreshListView();
        	        	  break;
         	          case GET_APPLIST_FROM_HW_FAIL:
                          Utils.LOG(LOG_TAG, "从欢网获取应用列表失败");
                          ChToast.makeTextAtMiddleScreen(mContext, "获取欢网应用列表失败，请重试", Toast.LENGTH_SHORT);
                          if (proDialog != null) {
	                         proDialog.cancel();
	                      }
                          break;
         	          case GET_APPLIST_FROM_TV_SUCCESS:
                          Utils.LOG(LOG_TAG, "从电视获取应用列表成功");
                          getRecmdAppListFromHW();
                          break;
         	          case GET_APPLIST_FROM_TV_FAIL:
                          Utils.LOG(LOG_TAG, "从电视获取应用列表失败");
                          ChToast.makeTextAtMiddleScreen(mContext, "获取电视应用列表失败，请重试", Toast.LENGTH_SHORT);
                          if (proDialog != null) {
        	                 proDialog.cancel();
        	              }
                          break;
       	              case MODULE_3288_INSERT: 
       	            	  Utils.LOG(LOG_TAG, "收到3288模块插入消息");
       	            	  // An insert only records the flag. A pull-out also recomputes states, so
       	            	  // a module-assigned item whose install is still pending drops back to
       	            	  // state 0.
       	            	  moduleHasInserted = true;
       		        	  break;
                  	  case MODULE_3288_PULL_OUT: 
                  		  Utils.LOG(LOG_TAG, "收到3288模块拔出消息");
                  		  moduleHasInserted = false;
                  		  checkHWRecmdAppInCurTvAnd3288Mod();
   	        	          refreshListView();
                  		  break;
                  	  case APP_UPDATE: 
                  		  Utils.LOG(LOG_TAG, "收到电视端应用更新消息");
		            	  updateLocalApkList();
		            	  break;
                  	  case MODULE_APP_UPGRADE_SUCESS: 
                  		  Utils.LOG(LOG_TAG, "收到3288应用升级成功消息");
                  		  // The upgrade payload is the package name itself, not JSON.
                  		  String moduleAppUpgradeSucStr = (String) msg.obj;
			        	  parseModuleAppUpgradeSucess(moduleAppUpgradeSucStr);
            			  break;
                  	  case CUR_TV_CHIQ_VERSION_NOT_SUPPORT:
                          Utils.LOG(LOG_TAG, "当前电视机型不支持推荐应用");
                          ChToast.makeTextAtMiddleScreen(mContext, "该机型暂不支持欢网推荐应用", Toast.LENGTH_SHORT);
                          if (proDialog != null) {
        	                 proDialog.cancel();
        	              }
                          break;
                  	  case NO_TV_CONNECT:
		            	 Utils.LOG(LOG_TAG, "未连接电视");
		            	 ChToast.makeTextAtMiddleScreen(mContext, "请先连接电视", Toast.LENGTH_SHORT);
					     if (proDialog != null) {
	        			     proDialog.cancel();
				         }
			             break;
            	      case NO_COMPATIBLE:
			        	  Utils.LOG(LOG_TAG, "不兼容");
					      if (proDialog != null) {
		        			 proDialog.cancel();
					     }
					      break;

        	          default: break;
        	      }
	          }
	      };
	}
	
	/** 
     * 连接电视，获取电视端应用列表
     * 然后请求HW接口，获取推荐应用列表
     * */
	public void getApkListFromTvAndRequestHW(){
		Utils.LOG(LOG_TAG, "getApkListFromTvAndRequestHW()");
		
		// 开启一个新线程，从电视获取应用列表
        new Thread(new Runnable(){
            public void run() {
            	try {
            		LANTvControlTvAppManager.getTvAppList();  //获取电视上应用列表，保存在全局变量中
            		if(LANTvControlTvAppManager.mAppList != null && LANTvControlTvAppManager.mAppList.size() > 0){
                		getTenRecmdApp(); 
                	}else{
                		Utils.LOG(LOG_TAG, "获取电视端应用列表失败");
                		if (mHandler != null) {
                			mHandler.sendEmptyMessage(GET_APPLIST_FROM_TV_FAIL);
               		    }                		
                	}                		
            		
            	} catch (Exception e) {
					e.printStackTrace();
				} 
            }
        }).start();
	}

	/**
	*电视端应用列表变化后刷新推荐应用状态
	*/
	public void updateLocalApkList(){
		Utils.LOG(LOG_TAG, "updateLocalApkList()");
        // This relies on the TV list already having been updated by the caller. States are
        // recomputed from that list and the pending map, then redrawn.
        checkHWRecmdAppInCurTvAnd3288Mod();
        refreshListView();
	}
	
    /** 
     * 应用安装成功后调用此函数，更新应用列表
     *  */
	private void updateWhenAppInstSuc(String packageName){
		Utils.LOG(LOG_TAG, "updateWhenAppInstSuc()  packageName:  " + packageName);
        Boolean bAppExistInHWRecmdList = false;
        
        // Only packages that appear in the recommended list trigger work. Others are ignored and
        // leave the pending map untouched. A null package name on either side never matches.
        if(mRecmdAppItemListFromHW != null && mRecmdAppItemListFromHW.size() > 0){  // 查看应用是否存在于欢网推荐应用中
        	
    		for(int k =0 ; k < mRecmdAppItemListFromHW.size(); k++){
    			String hwPackName = mRecmdAppItemListFromHW.get(k).getAppPackName();
    			if(hwPackName != null && packageName != null && hwPackName.equals(packageName)){
    				bAppExistInHWRecmdList = true;
    				break;
    			}
    		}
		}
		
        if(bAppExistInHWRecmdList){
        	Utils.LOG(LOG_TAG, " 安装的应用在欢网推荐应用中存在");
        	
        	// The pending entry must go first. The recompute keeps state 1 for any pending package
        	// that the TV list lacks, so without this removal the item would stay marked as
        	// installing.
        	if(mPackageNameBInstal != null && mPackageNameBInstal.containsKey(packageName)){
    			mPackageNameBInstal.remove(packageName);
    		}
        	checkHWRecmdAppInCurTvAnd3288Mod();
        	if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
	}
	
	 /** 
     * 应用卸载成功后调用此函数，更新应用列表
     *  */
	private void updateWhenAppUninstallSuc(String packageName){
		Utils.LOG(LOG_TAG, "updateWhenAppUninstallSuc()  str:  " + packageName);
        // This is only a recompute. With no TV entry and no pending entry for the package, the
        // item falls back to state 0.
        checkHWRecmdAppInCurTvAnd3288Mod();
    	if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
	}
	
	
	/** 
     * 先解析接收的json字符串，再改变应用的安装状态
     * str:电视返回给手机的json格式数据
     * msgType 消息类型
     *  */
	private void parseInstallFailJsonStringAndUpdateTvAppList(String str, int msgType ){
		Utils.LOG(LOG_TAG, "parseInstallFailJsonStringAndUpdateTvAppList()  str:  " + str + "  消息类型：" + msgType);
        if(str != null){
        	
	        String packageName = "";
	        Boolean bFrom3288 =false;
	        // If the JSON cannot be parsed or a key is missing, packageName keeps its initial
	        // value and returnCode stays 0, and the rest of the method still runs with them.
	        int returnCode = 0;
	        
	    	JSONTokener jsonParser = new JSONTokener(str);
			JSONObject  failInfo;
			try {
				failInfo = (JSONObject) jsonParser.nextValue();
				if(failInfo != null){
					if(failInfo.has("packageName")){
		        	   	packageName = failInfo.getString("packageName");
		        	}
		        			        	
		        	if(failInfo.has("errcode")){
	        	       returnCode = failInfo.getInt("errcode");
		        	}
		        			        	
		        	Utils.LOG(LOG_TAG, "包名：" + packageName);
		        	Utils.LOG(LOG_TAG, "errcode：" + returnCode);			        	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Both failure types clear the pending entry. They differ only in which install path
			// an item must be assigned to for its state to be reset.
			switch(msgType){
	    	case APK_ZJ_INSTALL_FAIL:
	    		bFrom3288 = false;

	    		if(mPackageNameBInstal != null && mPackageNameBInstal.containsKey(packageName)){
	    			mPackageNameBInstal.remove(packageName);
	    		}
	    		changeHWRecmdAppListWhenAppInstlFail(packageName, bFrom3288, returnCode);
	    		break;
	    	case APK_MODULE_INSTALL_FAIL:
	    		bFrom3288 = true;

	    		if(mPackageNameBInstal != null && mPackageNameBInstal.containsKey(packageName)){
	    			mPackageNameBInstal.remove(packageName);
	    		}
	    		changeHWRecmdAppListWhenAppInstlFail(packageName, bFrom3288, returnCode);
	    		break;
	    	
	    	
	    	default : Utils.LOG(LOG_TAG, "安装失败消息类型错误");			
	    		break;
			}
			
			Utils.LOG(LOG_TAG, "电视列表大小：" + LANTvControlTvAppManager.mAppList.size());
			// The recompute runs after the reset. If the TV still holds an older copy on the same
			// path, the item shows upgrade (3) rather than 0; if the package is absent and no
			// longer pending, it shows 0.
			checkHWRecmdAppInCurTvAnd3288Mod();  //1.先检查电视端是否存在，若存在，则还要比较版本号
			
			if (mAdapter != null) {
              mAdapter.notifyDataSetChanged();
		    }
        }
	}
	
	/** 
     * 应用安装失败后  改变应用安装状态
     * packageName:Apk包名   
     * bFrom3288:  bTrue ？从3288安装：整机安装
     *  */
		private void changeHWRecmdAppListWhenAppInstlFail(String packageName, Boolean bFrom3288, int returnCode){
			// Finds the first item whose package matches and whose assigned path equals the failed
			// path. It resets that item to state 0 and shows the reason for returnCode, so at most
			// one item changes and one dialog appears. Example: for an item assigned to 3288, a
			// failure reported as APK_ZJ_INSTALL_FAIL (bFrom3288 false) changes nothing and shows
			// no dialog.
			Utils.LOG(LOG_TAG, "changeHWRecmdAppListWhenAppInstlFail()");
			
			if(mRecmdAppItemListFromHW != null){
				for(int i = 0; i < mRecmdAppItemListFromHW.size(); i++){
					String hwApkName = mRecmdAppItemListFromHW.get(i).getAppName();
					String hwPackName = mRecmdAppItemListFromHW.get(i).getAppPackName();
					Boolean hwBInstall3288 = mRecmdAppItemListFromHW.get(i).isAssignTo3288();
					if(packageName.equals(hwPackName)){
						// Both Booleans are unboxed, and the test amounts to hwBInstall3288 ==
						// bFrom3288.
						if((hwBInstall3288 && bFrom3288) || (!hwBInstall3288 && !bFrom3288)){
							mRecmdAppItemListFromHW.get(i).setState(0);   //将状态置为 可安装状态
							InstallFailCode.showInstallFailReason(mContext, hwApkName, returnCode);   //弹出安装失败的提示框
							return;
						}
					}
				}
			}
	}
	
	/** 
     * 3288应用升级成功后，更新应用状态及电视端应用列表
     * str:升级成功的应用包名
     *  */
		private void parseModuleAppUpgradeSucess(String str){
			// Marks the matching item installed (2). It then swaps any module entry for the
			// package in the TV list for a new entry built from the HW item's name and versions,
			// so the next state check sees the upgraded version. If no item matches, the new entry
			// carries empty names and version code -1.
			Utils.LOG(LOG_TAG, "parseModuleAppUpgradeSucess()  str:  " + str);
			
			if(str != null){
				String packageName = str;
				String appName = "";
				String versionName = "";
				int apkVersionCode = -1;
				
				if(mPackageNameBInstal != null && mPackageNameBInstal.containsKey(packageName)){
	    			mPackageNameBInstal.remove(packageName);
	    		}
				
				if(mRecmdAppItemListFromHW != null){
					for(int k =0 ; k < mRecmdAppItemListFromHW.size(); k++){
						String hwPackName = mRecmdAppItemListFromHW.get(k).getAppPackName();
						
						if(hwPackName.equals(packageName)){
							appName = mRecmdAppItemListFromHW.get(k).getAppName();
							versionName = mRecmdAppItemListFromHW.get(k).getAppVersion();
							apkVersionCode = mRecmdAppItemListFromHW.get(k).getAppVersionCode();
							
							mRecmdAppItemListFromHW.get(k).setState(2);  //把状态改为已安装
							break;
						}
					}
				}
				
				// The TV list is changed only when it already has entries. Otherwise only the item
				// state and the pending map are updated.
				if(LANTvControlTvAppManager.mAppList != null && LANTvControlTvAppManager.mAppList.size() > 0){
					for(int i = 0; i < LANTvControlTvAppManager.mAppList.size(); i++){
						String tvPackName = LANTvControlTvAppManager.mAppList.get(i).getAppPackageName();
						Boolean b3288 = LANTvControlTvAppManager.mAppList.get(i).is3288ModuleApp();
								
						if(packageName.equals(tvPackName)){
							// Only a module copy is removed. A whole-machine copy of the same
							// package stays in the list next to the new module entry.
							if(b3288){
								LANTvControlTvAppManager.mAppList.remove(i);	
								break;
							}								
						}
					}
					
					// The new module entry is added even when no module entry existed before.
					MyAppItemInfo info = new MyAppItemInfo();
					info.setAppName(appName);
					info.setAppPackageName(packageName);
					info.setAppVersionName(versionName);
					info.setAppVersionCode(apkVersionCode);
					info.set3288ModuleFlag(true);  //设置为3288模块安装
					info.setUserInstallFlag(true);
							
					LANTvControlTvAppManager.mAppList.add(info);
					
					Utils.LOG(LOG_TAG, "电视列表大小：" + LANTvControlTvAppManager.mAppList.size());
					for(int k =0 ; k < LANTvControlTvAppManager.mAppList.size(); k++){
						Utils.LOG(LOG_TAG, "模块升级成功后电视端应用详情:　" + LANTvControlTvAppManager.mAppList.get(k).toString());
					}
				}
				
				// The TV entry now carries the HW version code, so compareVersion returns true and
				// the item keeps state 2.
				checkHWRecmdAppInCurTvAnd3288Mod();
				if (mAdapter != null) {
	                mAdapter.notifyDataSetChanged();
			    }
				
			}
	}
	
	/** 请求欢网接口，获取推荐应用列表  */
        private void getRecmdAppListFromHW() {
	       Utils.LOG(LOG_TAG, "getRecmdAppListFromHW()");
	       // The shown list is cleared before the thread starts, and it stays empty until
	       // GET_APPLIST_FROM_HW_SUCCESS refills it.
	       if(mRecmdAppItemListFromHW != null){
           	  mRecmdAppItemListFromHW.clear();
	       }
           // 开启一个新线程，从欢网获取推荐应用列表
            new Thread(new Runnable() {
                 public void run() {
                 	try {
                 		getTenRecmdApp();

                 	} catch (Exception e) {
     					e.printStackTrace();
     				} 
             	}
             }).start();
	}
        
        /** 
       * 获得推荐应用
       * */
    private void getTenRecmdApp(){
		// Runs on a worker thread. It builds the device-model string sent to HW from the TV chip,
		// the platform and whether a 3288 module answers, then sends the request. Only TVs
		// reporting CHiQ2 are requested; any other version posts CUR_TV_CHIQ_VERSION_NOT_SUPPORT.
		Utils.LOG(LOG_TAG, "getTenRecmdApp()");
        String phoneMac = PhoneBaceInfo.getPhoneWifiMac();
        String phoneMacReplacColon = null;
        // Colons are stripped from the phone's MAC, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff. A
        // null MAC means no request is sent and no message is posted.
        if (phoneMac != null){
        	phoneMacReplacColon = phoneMac.replace(":", "");
        }
    	String currTvDeviceModel = "";
    	String tvChip = TvBaceInfo.getTvChip();
        Utils.LOG(LOG_TAG, "tvChip:  " + tvChip);
		
        Utils.LOG(LOG_TAG, "CHiQ版本:  " + TvBaceInfo.getChiqVersion());
        if(TvBaceInfo.getChiqVersion().equals("CHiQ2")){
			
			Boolean has3288Module = false;
			// The module probe runs only when the TV supports float3288. Otherwise has3288Module
			// stays false and moduleHasInserted keeps its previous value.
			if(VersionCompatibility.isTvSupport(VersionCompatibility.float3288, mContext)){  //只有支持3288模块升级时才需要判断是否存在3288模块
				LANTvControl.ip_3288_mode = LANTvControl.get3288DeviceIP(); //获取3288模块的IP
				Utils.LOG(LOG_TAG, "ip_3288_mode：" + LANTvControl.ip_3288_mode);
				if(LANTvControl.ip_3288_mode != null){
					has3288Module = true ;
					moduleHasInserted = true;
				}else{
					has3288Module = false;
					moduleHasInserted = false;
				}
				Utils.LOG(LOG_TAG, "支持3288模块 有3288模块：" + has3288Module);
			}
			
				// Both known platforms build the same string. With a module, chip A1 gives
				// CH-A1s-Module-00-Mobile; without one it gives CH-A1-000-00-Mobile. Any other
				// platform leaves currTvDeviceModel empty, and that value is still sent.
				if(TvBaceInfo.getTvPlatform().equals("mtk5508")){
					Utils.LOG(LOG_TAG, "5508平台");
					if(has3288Module){
						tvChip = tvChip+"s";
						currTvDeviceModel = "CH-"+ tvChip + "-Module-00-Mobile";
					}else{
						currTvDeviceModel = "CH-"+ tvChip + "-000-00-Mobile";
					}
					
				}else if(TvBaceInfo.getTvPlatform().equals("mstar628")){
					Utils.LOG(LOG_TAG, "628平台");
					if(has3288Module){
						tvChip = tvChip+"s";
						currTvDeviceModel = "CH-"+ tvChip + "-Module-00-Mobile";
					}else{
						currTvDeviceModel = "CH-"+ tvChip + "-000-00-Mobile";
					}
				}
			            
            Utils.LOG(LOG_TAG, "currTvDeviceModel:  " + currTvDeviceModel);  
            
            String phoneSysVer = PhoneBaceInfo.getPhoneOSVersion();
            Utils.LOG(LOG_TAG, "phoneSysVer:  " + phoneSysVer);
    		
            // The request is sent only when both the MAC and the OS version are known. Otherwise
            // nothing is posted and the progress dialog stays open.
            if(phoneMacReplacColon != null && phoneSysVer != null){
                        byte xmlbyte[];
                        xmlbyte = madeXML(phoneMacReplacColon, currTvDeviceModel, phoneSysVer);  // 拼装要推荐应用的 xml格式包文
                        requestForAppListFromHW(xmlbyte); // 向HW发送请求
            }
		}else{
        	  mHandler.sendEmptyMessage(CUR_TV_CHIQ_VERSION_NOT_SUPPORT);
        }
    }
    

        /** 
       * code the xml
       * */
	private byte[] madeXML(String macAdress, String devmodel,
			String phoneSysVer) {
		// Serialises the request as UTF-8 XML. The mobileAppRequest root holds parameter (callid,
		// language, a client block with dnum, didtoken, devmodel and systemver, and a user block
		// with huanid and token), appClass asking for count 10 starting at 1, and apiversion. The
		// MAC is sent as both dnum and huanid; callid, didtoken and token are fixed literals.
		Utils.LOG(LOG_TAG, "手机Mac地址：" + macAdress + "  电视设备模型：" + devmodel
				+ "  手机系统版本：" + phoneSysVer);

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			// Passing null for standalone leaves that attribute out of the XML declaration.
			serializer.startDocument("utf-8", null);

			serializer.startTag("", "mobileAppRequest");

			serializer.startTag("", "parameter");
			serializer.startTag("", "callid");
			serializer.text("1234567");
			serializer.endTag("", "callid");

			serializer.startTag("", "language");
			serializer.text("zh_CN");
			serializer.endTag("", "language");

			serializer.startTag("", "client");
			serializer.startTag("", "dnum");
			serializer.text(macAdress);
			serializer.endTag("", "dnum");

			serializer.startTag("", "didtoken");
			serializer.text("1234323432432");
			serializer.endTag("", "didtoken");

			serializer.startTag("", "devmodel");
			serializer.text(devmodel);
			serializer.endTag("", "devmodel");

			serializer.startTag("", "systemver");
			serializer.text(phoneSysVer);
			serializer.endTag("", "systemver");
			serializer.endTag("", "client");

			serializer.startTag("", "user");
			serializer.startTag("", "huanid");
			serializer.text(macAdress);
			serializer.endTag("", "huanid");

			serializer.startTag("", "token");
			serializer.text("35464e54e564f");
			serializer.endTag("", "token");
			serializer.endTag("", "user");
			serializer.endTag("", "parameter");

			serializer.startTag("", "appClass");
			serializer.startTag("", "start");
			serializer.text("1");
			serializer.endTag("", "start");

			serializer.startTag("", "count");
			serializer.text("10");
			serializer.endTag("", "count");

			serializer.endTag("", "appClass");

			serializer.startTag("", "apiversion");
			serializer.text("3.0");
			serializer.endTag("", "apiversion");

			serializer.endTag("", "mobileAppRequest");
			serializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
			Utils.LOG(LOG_TAG, "生成URL出错！");
		}

		Utils.LOG(LOG_TAG, "发送过去的内容是：" + writer.toString());
		// This stays null only if UTF-8 encoding throws, and Java guarantees UTF-8 support.
		byte xmlbyte[] = null;
		try {
			xmlbyte = writer.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlbyte;

	}

	/** 
       * 发送xml
       * */
	private void requestForAppListFromHW(byte xmlbyte[]) {
		// Sends the XML body and turns the outcome into at most one handler message. It posts
		// success for a non-empty parsed list, and failure for a non-200 status, an empty list or
		// an I/O error. Throwables that are not IOExceptions are only logged and post nothing.
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL url = new URL("http://interface.appstore.huan.tv/service/appstore/getMobileApps");
			conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, to 5000 ms, so reading the response uses the
			// default timeout.
			conn.setConnectTimeout(5 * 1000);
			conn.setDoOutput(true);//需要输出
			conn.setDoInput(true);	//需要输入
			conn.setUseCaches(false); // 不允许缓存
			conn.setRequestMethod("POST");//设置POST方式连接
			
			//设置请求头参数
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接  
			conn.setRequestProperty("Charset", "UTF-8");  
			// Content-Length is the exact byte count of the UTF-8 body built by madeXML.
			conn.setRequestProperty("Content-Length",  
								String.valueOf(xmlbyte.length));  
			conn.setRequestProperty("Content-Type", "application/xml");
			
			//传递xml
			conn.getOutputStream().write(xmlbyte);						
			conn.getOutputStream().flush();								
			conn.getOutputStream().close();
			
			int responseCode = conn.getResponseCode();
			if (HttpURLConnection.HTTP_OK != responseCode){
				if (mHandler != null){
					mHandler.sendEmptyMessage(GET_APPLIST_FROM_HW_FAIL);
				}
				return;
			}
			is = conn.getInputStream();
			
			List<RecmdAppItem> appItems = new ArrayList<RecmdAppItem>();
			// ParserByPULL builds the items from the response stream. That list object itself
			// travels in the message to the main thread, where copyListData copies it.
			appItems = ParserByPULL.getAppInfos(is);
			Utils.LOG(LOG_TAG, "列表大小：" + appItems.size());
			if(mHandler != null){
				if(appItems != null && appItems.size() > 0){
					Message msg = new Message();
					msg.what = GET_APPLIST_FROM_HW_SUCCESS;
					msg.obj = appItems;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(GET_APPLIST_FROM_HW_FAIL);
				}
			}
		} catch (ConnectTimeoutException cte) {
			Utils.LOG(LOG_TAG, "连接超时");
			if(mHandler != null){
				mHandler.sendEmptyMessage(GET_APPLIST_FROM_HW_FAIL);
			}
			cte.printStackTrace();
		} catch (SocketTimeoutException ste) {
			Utils.LOG(LOG_TAG, "数据超时");
			if(mHandler != null){
				mHandler.sendEmptyMessage(GET_APPLIST_FROM_HW_FAIL);
			}
			ste.printStackTrace();
		}catch(IOException e){
			Utils.LOG(LOG_TAG, "IO异常");
			if(mHandler != null){
				mHandler.sendEmptyMessage(GET_APPLIST_FROM_HW_FAIL);
			}
			e.printStackTrace();
		}catch (Throwable e) {
			Utils.LOG(LOG_TAG, "请求数据遇到异常");
			e.printStackTrace();
		} finally {
			// The finally block releases the stream and the connection on every path, including
			// the early return for a non-200 status.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	
	/**
	 * Copies each field into a new item in the adapter's list, and every item starts at state 0,
	 * so states from an earlier load do not carry over. checkHWRecmdAppInCurTvAnd3288Mod must run
	 * afterwards to set the real states. A null input leaves the list unchanged.
	 */
	private void copyListData(List<RecmdAppItem> appItems){
		Utils.LOG(LOG_TAG, "copyListData()");
		if(appItems != null){
			mRecmdAppItemListFromHW.clear();
			for (int i = 0; i < appItems.size(); i++) {
                RecmdAppItem ra = new RecmdAppItem();
                ra.setAppName(appItems.get(i).getAppName());
                ra.setPackageName(appItems.get(i).getAppPackName());
                ra.setAppIntroduce(appItems.get(i).getAppIntroduce());
                ra.setVersionCode(appItems.get(i).getAppVersionCode());
                ra.setInstallTo3288(appItems.get(i).isAssignTo3288());
                ra.setAppVersion(appItems.get(i).getAppVersion());
                ra.setAppIconUrl(appItems.get(i).getAppIconUrl());
                ra.setAppPosterUrl(appItems.get(i).getAppPosterUrl());
                ra.setAppDownloadURL(appItems.get(i).GetAppDownloadURL());
                ra.setState(0);

                Utils.LOG(LOG_TAG, "欢网应用详情:　"+ra.toString());
                mRecmdAppItemListFromHW.add(ra);
            }
		}
	}
	

       /** 
       * 计算应用状态 结合电视获取的推荐应用
       * */
    private void checkHWRecmdAppInCurTvAnd3288Mod(){
    	// For each recommended item, scans the TV list for its package and sets a state: 2
    	// installed, 3 upgrade, 1 installing, 0 not installed. Every branch taken on a package
    	// match breaks out, so only the first TV entry with that package decides. Example for a
    	// whole-machine item with HW version 12: a whole-machine TV copy at 10 gives 3, or 1 if
    	// the package is pending; a copy at 12 gives 2 and removes the pending entry.
    	Utils.LOG(LOG_TAG, "checkHWRecmdAppInCurTvAnd3288Mod()");
    	// When the TV list is null nothing changes and the states stay as they were. An empty TV
    	// list sends every item to the not-installed branch.
    	if(mRecmdAppItemListFromHW != null &&  LANTvControlTvAppManager.mAppList != null){
			
			for(int i=0; i<mRecmdAppItemListFromHW.size(); i++){
				
				String packageNameFromHW = mRecmdAppItemListFromHW.get(i).getAppPackName();
	    		boolean bAssignTo3288 = mRecmdAppItemListFromHW.get(i).isAssignTo3288();
	    		int hwApkVersion = mRecmdAppItemListFromHW.get(i).getAppVersionCode();
	    		
	    		Utils.LOG(LOG_TAG, "欢网应用包名： " + packageNameFromHW);
	    		Utils.LOG(LOG_TAG, "欢网应用版本号： " + hwApkVersion);
	    		
				boolean apkExistInTvList = false;
				
				for(int j = 0; j < LANTvControlTvAppManager.mAppList.size(); j++){
	    			String packageNameFromTv = LANTvControlTvAppManager.mAppList.get(j).getAppPackageName();
	    			boolean bFrom3288 = LANTvControlTvAppManager.mAppList.get(j).is3288ModuleApp();
	    			int tvApkVersion = LANTvControlTvAppManager.mAppList.get(j).getAppVersionCode();
	    			
	    			Utils.LOG(LOG_TAG, "电视端应用版本号： " + tvApkVersion);
	    			
					if(packageNameFromHW.equals(packageNameFromTv)){   // 1. 若欢网应用存在于电视端 
						apkExistInTvList = true;
						
						// Same install path on both sides. An equal or higher TV version counts as
						// installed.
						if((bAssignTo3288 && bFrom3288) || (!bAssignTo3288 && !bFrom3288)){  //2.若欢网应用指定安装路径与电视有的路径相同
							if(compareVersion(tvApkVersion, hwApkVersion)){  //电视端版本不低于欢网版本
								mRecmdAppItemListFromHW.get(i).setState(2);  //已安装
								Utils.LOG(LOG_TAG, "将第" + i + "个欢网应用设为已安装, 本机或3288已存在该应用");
				   	    		if(mPackageNameBInstal != null && mPackageNameBInstal.containsKey(packageNameFromHW)){
					    			mPackageNameBInstal.remove(packageNameFromHW);
					    		}
								break;
							}else{       //电视端版本低
								if(mPackageNameBInstal != null){
									if(!mPackageNameBInstal.containsKey(packageNameFromHW)){ //5.之前未安装的应用 设置为升级
										mRecmdAppItemListFromHW.get(i).setState(3);   //若相同路径电视安装版本低，则显示“升级”
										Utils.LOG(LOG_TAG, "将第" + i + "个欢网应用设为升级状态, 本机或3288应用版本较低");
										break;
									}else{  //6.正在安装的应用，显示为“安装中”
										mRecmdAppItemListFromHW.get(i).setState(1);
										Utils.LOG(LOG_TAG, "同源应用，虽然本机或3288应用版本较低，但是当前正在升级，不处理");
									}
								    
								}
								break;
							}
						}else if(bAssignTo3288 && !bFrom3288){  //3.若指定安装到3288模块但整机已安装,直接设置为已安装状态
							mRecmdAppItemListFromHW.get(i).setState(2);
							Utils.LOG(LOG_TAG, "将第" + i + "个欢网应用设为已安装, 指定安装到3288,但是本机已存在,不再安装");
							if(mPackageNameBInstal != null && mPackageNameBInstal.containsKey(packageNameFromHW)){
				    			mPackageNameBInstal.remove(packageNameFromHW);
				    		}
							break;
							
						}else if(!bAssignTo3288 && bFrom3288){  //4.若指定安装到整机，但电视端应用在3288模块，则要比较版本号
							if(compareVersion(tvApkVersion, hwApkVersion)){  //3288模块版本不低于欢网版本
								mRecmdAppItemListFromHW.get(i).setState(2);  //已安装
								Utils.LOG(LOG_TAG, "将第" + i + "个欢网应用设为已安装, 指定安装到本机，但是3288模块已存在");
								if(mPackageNameBInstal != null && mPackageNameBInstal.containsKey(packageNameFromHW)){
					    			mPackageNameBInstal.remove(packageNameFromHW);
					    		}
								break;
							}else{       //3288模块版本低
								if(mPackageNameBInstal != null){
									if(!mPackageNameBInstal.containsKey(packageNameFromHW)){ //7.之前未安装的应用 设置为升级
										mRecmdAppItemListFromHW.get(i).setInstallTo3288(true);  //安装到3288(更改路径后，模块不存在时，要设为未安装)
										mRecmdAppItemListFromHW.get(i).setState(3);
										Utils.LOG(LOG_TAG, "当前没安装，将第" + i + "个欢网应用设为升级状态, 本机或3288应用版本较低,更改路径");
										break;
									}else{  //8.正在安装的应用，显示为“安装中”
										mRecmdAppItemListFromHW.get(i).setState(1);
										Utils.LOG(LOG_TAG, "不同源应用，虽然本机或3288应用版本较低，但是当前正在升级，不处理");
									}
		
								}
								break;
							}
						}							
					}
	    		}
				
				// When the package is not on the TV, a pending item shows as installing (1). The
				// exception is a module-assigned item while no module is detected: it returns to 0
				// and leaves the pending map, as happens to a module install in progress after
				// MODULE_3288_PULL_OUT.
				if(!apkExistInTvList){  //9.若电视端未安装此应用，根据是否正在安装设置状态
					if(mPackageNameBInstal != null && mPackageNameBInstal.containsKey(packageNameFromHW)){
		    			if(bAssignTo3288){  //该应用指定安装路径为3288模块
		    				
		    				if(!moduleHasInserted){  //若未检测到3288模块，则设为未安装状态
		    					Utils.LOG(LOG_TAG, "将第" + i + "个欢网推荐模块应用设为未安装");
		    					mRecmdAppItemListFromHW.get(i).setState(0);
		    					if(mPackageNameBInstal != null && mPackageNameBInstal.containsKey(packageNameFromHW)){
		    						mPackageNameBInstal.remove(packageNameFromHW);
		    					}
		    				}else{
		    					Utils.LOG(LOG_TAG, "将第" + i + "个欢网推荐模块应用设为正在安装");
		    					mRecmdAppItemListFromHW.get(i).setState(1);
		    				}
		    				
		    			}else{   //若指定安装到整机
		    				Utils.LOG(LOG_TAG, "将第" + i + "个欢网应用设为正在安装");
		    				mRecmdAppItemListFromHW.get(i).setState(1);
		    			}
		    			
		    		}else{
		    			Utils.LOG(LOG_TAG, "将第" + i + "个欢网应用设为未安装");
		    			mRecmdAppItemListFromHW.get(i).setState(0);
		    		}
					
				}
			}
		}
	}
    
    /**
     * True when the TV version code is equal or higher. TV 12 against HW 12 gives true; TV 11
     * against HW 12 gives false.
     */
    private boolean compareVersion(int apkVerFromTv, int apkVerFromHW){
       Utils.LOG(LOG_TAG, "compareVersion()");
   	   return (apkVerFromTv >= apkVerFromHW);
    }
	
	/**
	 * Called after a full list load, a module pull-out or a TV list change. It also closes the
	 * progress dialog each time.
	 */
	private void refreshListView() {
		Utils.LOG(LOG_TAG, "refreshListView()");
		if (mAdapter != null) {
		    Utils.LOG(LOG_TAG, "再次刷新ListView");
		    mAdapter.notifyDataSetChanged();
		}
		
		if (proDialog != null) {
	       proDialog.cancel();
	    }
	}
	
	@Override 
    public void finish(){
		// The static handler is cleared before finishing, so any post guarded by a null check is
		// dropped once this screen has left.
		mHandler = null;
		super.finish();
	}
	
	
	/**
	 * Renders one row per item of mRecmdAppItemList, which is the activity's own list object. Each
	 * row's buttons depend on the item's state, and their clicks drive install, upgrade and launch
	 * on the TV.
	 */
	public class RecmdAppListViewAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater mInflater;
		/**
		 * The constructor replaces this with the list passed in.
		 */
		private List<RecmdAppItem> mRecmdAppItemList = new ArrayList<RecmdAppItem>();
		private final static String TAG = "RecmdAppListViewAdapter  RecommandAppActivity";
		
		RecmdAppListViewAdapter(Context context, List<RecmdAppItem> list){
			this.mContext  = context;
			this.mInflater = LayoutInflater.from(mContext);
			this.mRecmdAppItemList = list;
		}
		
		public int getCount() {
			return mRecmdAppItemList.size();
		}

		public Object getItem(int position) {
		    return mRecmdAppItemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		final class ViewHolder { 
			public ImageView ivAppIcon;  
			public TextView tvAppName;  
			public TextView tvAppInfo;  
			public Button btnInstall; 
			public Button btnInstalled;
			public ImageView ivAppPoster;
		}
		
		
        /** 
         * listview每项应用的数据填充
         * */
		public View getView(final int position, View convertView, ViewGroup parent) {
            Utils.LOG(TAG, "getView   position:  " + position);
            ViewHolder holder = null; 
            if (convertView == null) { 
                // Inflating with a null parent drops the layout params declared on the item
                // layout's root.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.recmd_app_list_item, null); //加载布局   
                holder = new ViewHolder();
                holder.ivAppIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                holder.tvAppName = (TextView) convertView.findViewById(R.id.appName);
                holder.tvAppInfo = (TextView) convertView.findViewById(R.id.appInfo);
                holder.btnInstall = (Button) convertView.findViewById(R.id.install);
                holder.btnInstalled = (Button) convertView.findViewById(R.id.installed);
                holder.ivAppPoster = (ImageView) convertView.findViewById(R.id.appPoster);
                convertView.setTag(holder); 
            }else { 
                holder = (ViewHolder)convertView.getTag(); 
            }    
            
            final RecmdAppItem ra = mRecmdAppItemList.get(position);//推荐应用项
            final String apkName = ra.getAppName();//应用名称
            Utils.LOG(TAG, "apkName:  " + apkName);
            holder.tvAppName.setText(apkName);
            holder.tvAppInfo.setText(ra.getAppIntroduce());
            final String packageName = ra.getAppPackName();
            Utils.LOG(TAG, "packageName:  " + packageName);
            Utils.LOG(TAG, "应用状态:  " + ra.getState());
            
            // State 2 shows only the installed (launch) button. States 1, 3 and any other value
            // share the install button, labelled 安装中, 升级 or 安装, and the click handler later reads
            // that label to decide what to do.
            if(2 == ra.getState()){   // 应用已安装
            	holder.btnInstalled.setVisibility(View.VISIBLE);
            	holder.btnInstall.setVisibility(View.GONE);
            }else{
            	
            	if(1 == ra.getState()){  //安装中
            		holder.btnInstalled.setVisibility(View.GONE);
                	holder.btnInstall.setVisibility(View.VISIBLE);
            		holder.btnInstall.setText("安装中");
            	}else if(3 == ra.getState()){  //升级
            		holder.btnInstalled.setVisibility(View.GONE);
	                holder.btnInstall.setVisibility(View.VISIBLE);
	                holder.btnInstall.setText("升级");
            	}else{
            		holder.btnInstalled.setVisibility(View.GONE);
	                holder.btnInstall.setVisibility(View.VISIBLE);
            		holder.btnInstall.setText("安装");
            	}
            	
            }
            
            if(mDownloader == null){
           	    mDownloader = new ImageDownloader();
            }
            
            // Default images are set first, so a recycled row does not keep another item's picture
            // while its own download runs.
            holder.ivAppIcon.setImageResource(R.drawable.chiq_default_img);  //先添加默认图
            holder.ivAppPoster.setImageResource(R.drawable.chiq_default_bigposter);
			
            String iconUrl = ra.getAppIconUrl(); //小图标的path
            Utils.LOG(TAG, "iconUrl:  " + iconUrl);
            if(iconUrl != null){   //添加联网图片
                // The URL is stored as the view's tag. The callback looks the view up by that tag
                // in the ListView, so if the row has since been recycled for a different URL, the
                // bitmap is not applied to it. The tag is then cleared so later lookups for the
                // same URL do not match this view.
                holder.ivAppIcon.setTag(iconUrl);
            	if(mDownloader != null){
	            	mDownloader.imageDownload(iconUrl, holder.ivAppIcon,"/mscreensynergy/hwRecmdApp", RecommandAppActivity.this, new OnImageDownload(){
					@Override
					public void onDownloadSucc(Bitmap bitmap, String c_url,ImageView mimageView) {
						ImageView imageView = (ImageView)mListView.findViewWithTag(c_url);  
						if(imageView!=null){
							imageView.setImageBitmap(bitmap);
							imageView.setTag("");
						}
					}
	            	
	            	});
            	}
            }else{  // 显示默认小图标
            	Utils.LOG(TAG, "显示默认小图标：" + position);
            	holder.ivAppIcon.setImageResource(R.drawable.chiq_default_img);
            }
            
            String posterUrl = ra.getAppPosterUrl(); //大图海报的path
            Utils.LOG(TAG, "posterUrl:  " + posterUrl);
            if(posterUrl != null){   //添加联网图片
            	holder.ivAppPoster.setTag(posterUrl);
            	if(mDownloader != null){
		            mDownloader.imageDownload(posterUrl, holder.ivAppPoster,"/mscreensynergy/hwRecmdApp", RecommandAppActivity.this, new OnImageDownload(){
		    		@Override
		    		public void onDownloadSucc(Bitmap bitmap, String c_url,ImageView mimageView) {
		    			ImageView imageView = (ImageView)mListView.findViewWithTag(c_url);  
		    			if(imageView!=null){
		    				imageView.setImageBitmap(bitmap);
		    				imageView.setTag("");
		    			}
		    		}
		        	}); 
            	}
            }else{  //显示默认海报
            	Utils.LOG(TAG, "显示默认海报：" + position);
            	holder.ivAppPoster.setImageResource(R.drawable.chiq_default_bigposter);
            }
            
            holder.btnInstall.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
	        	  // A click does nothing at all when the TV lacks tvSoftManager. Without a
	        	  // connection, the bind notice is shown instead.
	        	  if (VersionCompatibility.isTvSupport(VersionCompatibility.tvSoftManager, mContext)) {
		         	 if (LANTvControl.isConnectDevice()) {    //判断电视连接状态
		         		 Button btn = (Button) arg0;
				         // The label was set from the state in getView, or by an earlier click,
				         // and it decides the action here.
				         if(btn.getText().equals("安装中")){
				        	ChToast.makeTextAtMiddleScreen(mContext, "正在安装中", Toast.LENGTH_SHORT);
				         }else{
				        	 // Module-assigned items need a detected module. The toast wording
				        	 // follows the button label, so a module item with no module gets no
				        	 // toast if its label is anything other than 安装 or 升级.
				        	 if(ra.isAssignTo3288() && !moduleHasInserted){  //3288模块不存在,不支持安装
				        		 if(btn.getText().equals("安装")){
				        			ChToast.makeTextAtMiddleScreen(mContext, "安装失败:3288模块未插入或已拔出", Toast.LENGTH_SHORT);
				        		 }else if(btn.getText().equals("升级")){
				        			ChToast.makeTextAtMiddleScreen(mContext, "升级失败:3288模块未插入或已拔出", Toast.LENGTH_SHORT);
					        	 }
				        	 }else{
				        		 // The label and the pending map are updated before the request is
				        		 // sent, so a list refresh during the install keeps showing state
				        		 // 1.
				        		 btn.setText("安装中");
			            		 mPackageNameBInstal.put(packageName, 1);  //在安装过程中，若应用List刷新，要根据这个值刷新应用的状态 为“安装中”
			            			    		 
			            		// The request is a single-app array: myInstallApplistInfo holds
			            		// one object with packagename, appDownUrl, bInstallTo3288 ("3"
			            		// when assigned to the module, otherwise "1"), bUpgrade (true when
			            		// the state is 3) and versionCode.
			            		JSONArray jsonArray = new JSONArray();
			            		JSONObject param= new JSONObject(); 
			            		try {
			            			param.put("packagename", ra.getAppPackName());  //包名
			            			param.put("appDownUrl", ra.GetAppDownloadURL());  //应用下载路径
				            		if(ra.isAssignTo3288()){  //安装路径
					            		param.put("bInstallTo3288", "3"); 
					            	}else{
					            		param.put("bInstallTo3288", "1");
					            	}
				            		if(3 == ra.getState()){  //判断是否是升级
				            			param.put("bUpgrade", true);
				            		}else{
				            			param.put("bUpgrade", false);
				            		}
				            		
			            			param.put("versionCode", ra.getAppVersionCode());
			            					
			            			jsonArray.put(param);
			            		} catch (JSONException e) {
			            			e.printStackTrace();			            					
			            		}
				            	
			            		JSONObject requestJsonObject = new JSONObject();
			            		try {
			            			requestJsonObject.put("myInstallApplistInfo", jsonArray);
			            		} catch (JSONException e) {
			            			e.printStackTrace();			            					
			            		}
				            					            				         
				            	String installInfo = requestJsonObject.toString();
				            	Utils.LOG(TAG, "请求安装的信息：" + installInfo );
				            	LANTvControlTvAppManager.installAppToTvSystemOr3288Module(installInfo);
				            	// The state is read before setState(1) below, so the report
				            	// matches the action the user clicked, upgrade or install.
				            	if(3 == ra.getState()){  //判断是否是升级
				            		ReportInfo.reportTvSoftManager(ReportInfo.UPGRADE_APP, apkName, packageName);
				            	}else{
				            		ReportInfo.reportTvSoftManager(ReportInfo.INSTALL_APP, apkName, packageName);
				            	}
				            	
				            	// The state changes without notifyDataSetChanged, because the
				            	// button label already reads 安装中.
				            	ra.setState(1); //设为正在安装状态
				            			            	
			                		
				        	}
				         }	 
		         	} else {
		         	     ChToast.makeTextAtMiddleScreen(mContext, getResources().getText(R.string.bind_TV_notice).toString(), Toast.LENGTH_SHORT);
		         	}
	           	}
              }
          });
            
          holder.btnInstalled.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View arg0) {
	            	if (VersionCompatibility.isTvSupport(VersionCompatibility.tvSoftManager, mContext)) {
					    if (LANTvControl.isConnectDevice()) {
					    	Utils.LOG(TAG, "即将启动的包名是：" + packageName);
					    	// Module-assigned items are not launched while no module is detected,
					    	// even if they show as installed.
					    	if(ra.isAssignTo3288() && !moduleHasInserted){   //若指定安装到3288，且未检测到3288模块，则不启动
					    		ChToast.makeTextAtMiddleScreen(mContext, "启动失败:3288模块未插入或已拔出", Toast.LENGTH_SHORT);
					    	}else{
						    	ChToast.makeTextAtMiddleScreen(mContext,"即将启动"+ apkName, Toast.LENGTH_SHORT);
						    	// The launch request goes to the TV by package name only,
						    	// whichever path the app was installed on.
						    	LANTvControlTvAppManager.startAppFromTv(packageName); 
				            	ReportInfo.reportTvSoftManager(ReportInfo.START_APP, apkName, packageName);
					    	}
						    	
					    } else {
					    	 ChToast.makeTextAtMiddleScreen(mContext, getResources().getText(R.string.bind_TV_notice).toString(), Toast.LENGTH_SHORT);
					    }
					}
				}
            });
			    
			    return convertView;
       }
	}
}
