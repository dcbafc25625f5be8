/*
 * Builds the "my" page: a header with the user's name and avatar above a list of rows, each of
 * which opens another screen or dialog. onCreate creates the static updateHandler and registers a
 * role-change listener. Other code posts to updateHandler to show or hide rows, refresh the header
 * or update the location text. onCreateView inflates the layout and initView looks up the rows and
 * attaches their click listeners. On each resume refreshRoleInfo reads the stored role and calls
 * initUserInfo(true), which may fetch role details; the network callback stores the reply and
 * posts 100, which redraws with initUserInfo(false) and so fetches nothing further.
 */
package com.syvovio.mscreensynergy.mainui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.chuser.data.RoleEditData;
import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.chuser.data.UserUnitInfoIpp;
import com.syvovio.chuser.devices.MybindingDeviceActivity;
import com.syvovio.chuser.ui.HomeRoleActivity;
import com.syvovio.chuser.ui.UserLoginActivity;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.cifs.CifsServerListActivity;
import com.syvovio.mscreensynergy.collect.CollectActivity;
import com.syvovio.mscreensynergy.constant.ConstantData;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgramActivity;
import com.syvovio.mscreensynergy.history.HistoryActivity;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.localmedia.MyMediaActivity;
import com.syvovio.mscreensynergy.localmedia.MyTranscribeActivity;
import com.syvovio.mscreensynergy.menu.MenuFragmentActivity;
import com.syvovio.mscreensynergy.myapplications.MyApplicationActivity;
import com.syvovio.mscreensynergy.officialaccount.MySubscribe.OAMySubscribeActivity;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.update.AboutAppActivity;
import com.syvovio.mscreensynergy.update.dtv.DtvUpdate;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.setting.location.ui.LocationActivity;
import com.syvovio.user.net.RoleNetFractory;
import com.syvovio.user.net.RoleOptitionListener;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class OwnerFragment extends Fragment {
    final String LOG_TAG = "OwnerFragment";
    private View HoldView = null;
    private ImageView myAvatar = null;
    private RelativeLayout myDevices, myRecord, mySave, myApps, setTVmode, localNet, myHistory, myReserve;
    private RelativeLayout localMedium, mydirect_ProgramReserve;
    /**
     * Set by initUserInfo from the stored user object; null, or a null user id, means nobody is
     * signed in.
     */
    public static UserUnitInfoIpp infoipp = null;
    /**
     * Role shown in the header. refreshRoleInfo reads it from the store and the network callback
     * replaces it; addRoleInfo reads its icon URL to choose the avatar.
     */
    private UserRoleData roleData;
    private TextView locationTextView;
    /**
     * Message codes for updateHandler. The handler also handles 100 (redraw the header), 125 (role
     * changed), 0 and 1 (hide or show the DTV update row) and 2 (location text).
     */
    public final static int SHOW_DEVICE = 200;
    public final static int NOT_SHOW_DEVICE = 300;
    public final static int SHOW_MYAPP = 400;
    public final static int NOT_SHOW_MYAPP = 500;

    private RelativeLayout about_app_layout,location_layout,dtv_update_layout;
    /**
     * Filled from the bundle of message 2. When a key is absent, a resource string is used
     * instead.
     */
    private String provinceStr, cityStr, supplierStr;
    /**
     * Static so other classes can post to it. It is created in onCreate and set to null in
     * onDestroy, so senders test for null before posting, as both listeners below do.
     */
    public static Handler updateHandler;
    private Context mContext;

    ImageLoader imgLoader = ImageLoader.getInstance();
    /**
     * Built in onCreate. It shows the default phone avatar while loading and for an empty URI, and
     * caches images in memory and on disk.
     */
    DisplayImageOptions myAvatarImgOptions;

    private SharedPref sharedPref;

    private TextView userTextView;
    private String userName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_DEVICE:
                        myDevices.setVisibility(View.VISIBLE);
                        break;

                    case NOT_SHOW_DEVICE:
                        myDevices.setVisibility(View.GONE);
                        break;

                    case SHOW_MYAPP:
                        myApps.setVisibility(View.VISIBLE);
                        break;

                    case NOT_SHOW_MYAPP:
                        myApps.setVisibility(View.GONE);
                        break;
                    // Sent by the role-details callback after it stores the reply. Passing false
                    // redraws without fetching again, so fetch, reply and redraw do not loop.
                    case 100:
                        initUserInfo(false);
                        break;
                    // Sent by rolechanglistener; the stored role is read again and its details are
                    // fetched.
                    case 125:
                        refreshRoleInfo();
                        break;
                    case 0://隐藏
	                    	dtv_update_layout.setVisibility(View.GONE);
	                    	break;
                    case 1://显示
                        dtv_update_layout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // Dropped when the view has not been created yet.
                        if (HoldView == null) {
                            break;
                        }
	                    	// Bundle.getString(key, default) returns the default when the key is
	                    	// missing or maps to null.
	                    	provinceStr = msg.getData().getString("province", mContext.getString(R.string.location_province));
	                    	cityStr = msg.getData().getString("city", mContext.getString(R.string.location_city));
	                    	supplierStr = msg.getData().getString("supplier", mContext.getString(R.string.location_operators));
	                    	// The text is built as the supplier label followed by "province - city
	                    	// - supplier". For example, A, B and C give the label plus "A - B -
	                    	// C". The location row is hidden at the same time.
	                    	locationTextView.post(new Runnable() {
	                            @Override
	                            public void run() {
	                            	location_layout.setVisibility(View.GONE);
	                            	locationTextView.setText(mContext.getString(R.string.dtv_supplier) + provinceStr + " - " + cityStr + " - " + supplierStr);
	                            }
	                        });
	                    	break;
                }
                super.handleMessage(msg);
            }
        };
        myAvatarImgOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.avatar_small_phone)
                .showImageForEmptyUri(R.drawable.avatar_small_phone)
                .build();
        // From here, a role change anywhere reported through UserInstantInfoFrac posts 125 to
        // updateHandler.
        UserInstantInfoFrac.getInstance().registerListener(rolechanglistener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity. Click handlers and updateHandler use it to start screens and read
        // strings.
        mContext = getActivity();
        HoldView = inflater.inflate(R.layout.main_owner, container, false);
        userTextView = (TextView) HoldView.findViewById(R.id.user_txt);
        sharedPref = new SharedPref(mContext, "chiq_preference");
        // Must run after HoldView is inflated, because every row is looked up from it.
        initView();
        return HoldView;
    }

    @Override
    public void onDestroy() {
        // Later senders see null and skip posting, so no message reaches this fragment's views.
        updateHandler= null;
        super.onDestroy();
    }

    /**
     * Redraws the header. The avatar is reset to the default first, and addRoleInfo replaces it at
     * the end. The name is the role nickname when a role id exists, else the user id, else the
     * login prompt. When isUpdate is true and a role exists, the role details are also fetched.
     */
    private void initUserInfo(boolean isUpdate){
        infoipp = UserInstantInfoFrac.getInstance().getStoreUserObj();
        myAvatar.setImageResource(R.drawable.avatar_small_phone);

        // The devices row is hidden when signed out. When signed in, it is shown only on the
        // mtk5508 platform; on other platforms its visibility is left unchanged.
        if (infoipp == null || null == infoipp.getuserid()){
            // 非登录时隐藏<我的设备>
            myDevices.setVisibility(View.GONE);
        }else{
            // 登录后显示<我的设备>
            if ((TvBaceInfo.getTvPlatform() != null) && TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508)){
                myDevices.setVisibility(View.VISIBLE);
            }
        }
        if ((infoipp != null) && (null != infoipp.getuserid()) && !infoipp.getuserid().equals("")){
            if ((roleData != null) && (null != roleData.getroleID()) && !roleData.getroleID().equals("")){
            	userTextView.setText(roleData.getnickname());
            	if(isUpdate){
            		RoleNetFractory.getInstance(getActivity()).getRoleDetailInfo(roleData.getroleID(),listener);
            	}
            }else{
                userTextView.setText(infoipp.getuserid());
            }
        }else{
            userTextView.setText(getActivity().getResources().getString(R.string.login_first));
        }
        addRoleInfo();
    }

    /**
     * Thin wrapper over JsonUtil.fromJson; the caller casts the result to the class it passed.
     */
    protected Object parseJson2Object(String jsonString, Class<?> cls) {
        return JsonUtil.fromJson(jsonString, cls);
    }
    
    /**
     * Callback for getRoleDetailInfo, started from initUserInfo(true).
     */
    RoleOptitionListener listener = new RoleOptitionListener() {
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onHttpCallback(String info) {
			// A null reply is ignored. If the reply does not parse, roleData keeps its earlier
			// value, but that value is still stored and the header still redrawn.
			if(null !=info){
				RoleEditData editData = (RoleEditData) parseJson2Object(info, RoleEditData.class);
				if(null !=editData){
					roleData = editData.data;
				}
				UserInstantInfoFrac.getInstance().storeUserRoleInfo(roleData,false);
				if (updateHandler != null) {
					// The redraw goes through updateHandler rather than touching views here, so it
					// runs on the handler's thread.
					updateHandler.sendEmptyMessage(100);
				}
			}
		}
	};
	/**
	 * Registered in onCreate; its only action is to post 125, if the handler still exists.
	 */
	UserInstantInfoFrac.onChangeRoleListener rolechanglistener = new UserInstantInfoFrac.onChangeRoleListener() {
		@Override
		public void onChangeRold(String id) {
            if (updateHandler != null) {
                updateHandler.sendEmptyMessage(125);
            }
		}
	};
    /**
     * Looks up each row from HoldView and attaches its click handler. Most rows report the module
     * name through ReportInfo, then start a screen.
     */
    private void initView() {
    	// The image loader must be initialized before addRoleInfo calls displayImage.
    	imgLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        myAvatar = (ImageView) HoldView.findViewById(R.id.myavatar);
        RelativeLayout myInfo = (RelativeLayout) HoldView.findViewById(R.id.myinfo);
        myInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// TV info is sent on every tap. Then an empty user id opens the login screen, and
            	// any other id opens the role home screen.
            	UserInstantInfoFrac.getInstance().sendTVinfo2Web();
                if (TextUtils.isEmpty(UserInstantInfoFrac.getInstance().getUserId())) {
                    startActivity(new Intent(mContext, UserLoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, HomeRoleActivity.class));
                }
            }
        });
        // 我的收藏
        mySave = (RelativeLayout) HoldView.findViewById(R.id.mysave);
        mySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CollectActivity.class);
                if (null != intent) {
                    try {
                        // The report is sent before the start, so it is counted even when the
                        // start throws ActivityNotFoundException, which is only logged.
                        ReportInfo.reportMyModule("我的收藏");
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(LOG_TAG, "fail to start CollectActivity: " + e.toString());
                    }
                }
            }
        });

        // 我的订阅
        myReserve = (RelativeLayout) HoldView.findViewById(R.id.my_reserve);
        myReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row and the ones from the local network row onward have no try block around
                // the start.
                ReportInfo.reportMyModule("我的订阅");
                Intent intent = new Intent(mContext, OAMySubscribeActivity.class);
                mContext.startActivity(intent);
            }
        });

        // 观看记录
        myHistory = (RelativeLayout) HoldView.findViewById(R.id.myhistory);
        myHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HistoryActivity.class);
                if (null != intent) {
                    try {
                        ReportInfo.reportMyModule("观看记录");
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(LOG_TAG, "fail to start WatchHistoryActivity: " + e.toString());
                    }
                }
            }
        });

        // 我的录制
        myRecord = (RelativeLayout) HoldView.findViewById(R.id.myRec);
        myRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyTranscribeActivity.class);
                if (null != intent) {
                    try {
                        ReportInfo.reportMyModule("我的录制");
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(LOG_TAG, "fail to start MyTranscribeActivity: " + e.toString());
                    }
                }
            }
        });

        //我的应用
        myApps = (RelativeLayout) HoldView.findViewById(R.id.my_apps);
        // Hidden unless the version is CHiQ2 and the TV reports support for tvSoftManager. Even then it is
        // shown only on the two listed platforms; otherwise the layout's visibility stays.
        if(!(TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version) && (VersionCompatibility.isTvSupport(VersionCompatibility.tvSoftManager,null)))){
        	myApps.setVisibility(View.GONE);
        }else{
        	if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508) || TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628)) {
                myApps.setVisibility(View.VISIBLE);
            } 
        }
        myApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //电视没有绑定，不跳转
                if (!LANTvControl.isConnectDevice()) {
                    // Shows the bind-TV notice and stops, so the apps screen opens only while a
                    // device is connected.
                    ChToast.makeTextAtMiddleScreen(mContext, getResources().getString(R.string.bind_TV_notice), Toast.LENGTH_SHORT);
                    return;
                }

                Intent intent = new Intent(mContext, MyApplicationActivity.class);
                if (null != intent) {
                    try {
                        ReportInfo.reportMyModule("我的应用");
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(LOG_TAG, "fail to start MyApplicationActivity: " + e.toString());
                    }
                }
            }
        });

        //我的设备
        myDevices = (RelativeLayout) HoldView.findViewById(R.id.my_devices);
        // Its visibility is set by initUserInfo and by messages SHOW_DEVICE and NOT_SHOW_DEVICE.
        myDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MybindingDeviceActivity.class);
                if (null != intent) {
                    try {
                        ReportInfo.reportMyModule("我的设备");
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(LOG_TAG, "fail to start MybindingDeviceActivity: " + e.toString());
                    }
                }
            }
        });

        //设置电视
        setTVmode = (RelativeLayout)HoldView.findViewById(R.id.settv_mode);
        setTVmode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a connected device, the report is made and a toast shown. With one, the
                // menu opens only if the TV supports setTv; otherwise a tap does nothing here.
                if (LANTvControl.getConnectDevice() == null) {
                    ReportInfo.reportMyModule("设置电视");
                    ChToast.makeTextAtMiddleScreen(mContext.getApplicationContext(), getResources().getString(R.string.tv_list_no_tv_notify), Toast.LENGTH_SHORT);
                } else {
                    if(VersionCompatibility.isTvSupport(VersionCompatibility.setTv, mContext.getApplicationContext())){
                        ReportInfo.reportMyModule("设置电视");
                        startActivity(new Intent(mContext.getApplicationContext(), MenuFragmentActivity.class));
                    }
                }
            }
        });

        //局域网
        localNet = (RelativeLayout)HoldView.findViewById(R.id.mylocalnet);
        localNet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReportInfo.reportMyModule("我的局域网");
                Intent intent = new Intent();
                intent.setClass(mContext, CifsServerListActivity.class);
                startActivity(intent);
            }
        });

        //手机共享-本地媒体
        localMedium = (RelativeLayout)HoldView.findViewById(R.id.localmedium);
        localMedium.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReportInfo.reportMyModule("手机共享");
                Intent intent = new Intent();
                intent.setClass(mContext, MyMediaActivity.class);
                startActivity(intent);
            }
        });
        
        //我的预约-预约节目
        mydirect_ProgramReserve = (RelativeLayout)HoldView.findViewById(R.id.myprogramreserve);
        mydirect_ProgramReserve.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReportInfo.reportMyModule("我的预约");
                Intent intent = new Intent();
                intent.setClass(mContext, ReserveProgramActivity.class);
                startActivity(intent);
            }
        });
        
        
        about_app_layout = (RelativeLayout) HoldView.findViewById(R.id.about_app_layout);
        about_app_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ReportInfo.reportMyModule("关于CHiQ电视");
				Intent intent = new Intent();
				intent.setClass(mContext, AboutAppActivity.class);
				startActivity(intent);
			}
		});
        
        //所在地区
        location_layout = (RelativeLayout) HoldView.findViewById(R.id.location_layout);
        //屏蔽我的页面的地区显示
        location_layout.setVisibility(View.GONE);
        location_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, LocationActivity.class);
				startActivity(intent);
			}
		});
        
        //dtv_update_layout
        dtv_update_layout = (RelativeLayout) HoldView.findViewById(R.id.dtv_update_layout);
        // Opens the DTV update dialog against the host activity. Messages 0 and 1 set this row's
        // visibility.
        dtv_update_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DtvUpdate.getInstance().showDtvUpdateDialog(getActivity());
			}
		});
        // Used only by message 2, which writes the supplier and location text into it.
        locationTextView = (TextView)HoldView.findViewById(R.id.location);        
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Log.d(LOG_TAG, "我的模块onPause()");

        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "我的模块onResume()");
        // Runs before super.onResume. The header is redrawn from the stored role on every resume,
        // and a role-details fetch follows when a role exists.
        refreshRoleInfo();
        super.onResume();
    }

    /**
     * Takes the role from the store, then redraws with a fetch. This is used both on resume and
     * for message 125.
     */
    private void refreshRoleInfo() {
        roleData = UserInstantInfoFrac.getInstance().getUserRoleObj();
        initUserInfo(true);
    }

    @Override
    public void onStart() {
        Log.d(LOG_TAG, "我的模块onStart()");
        super.onStart();
    }

    private void addRoleInfo(){    	    	        
        if ((roleData != null) && (null != roleData.geticonURL()) && roleData.geticonURL().startsWith("http://")) {
            imgLoader.displayImage(roleData.geticonURL(), myAvatar, myAvatarImgOptions);
        } else if ((roleData != null) && (roleData.geticonURL() != null) && !roleData.geticonURL().equals("")) {
        	// 内置头像编号
        	int head_id = 0;
        	try {
        		head_id = Integer.parseInt(roleData.geticonURL());
        	} catch (NumberFormatException e) {
        		// After a parse failure head_id stays 0, which fails the range test below, so the
        		// default avatar set in initUserInfo remains.
        		Log.e(LOG_TAG, "invalid head id: " + e.toString());
        	}
        	// Only 1 to 6 map to built-in avatars, through index n - 1; for example, "3" selects
        	// ConstantData.head_id[2].
        	if(head_id > 0 && head_id < 7)
        		myAvatar.setImageDrawable(getResources().getDrawable(ConstantData.head_id[head_id -1]));
        } else {
            // When no URL is saved, the loader gets null, which it treats as an empty URI, so the
            // default avatar from myAvatarImgOptions is shown.
            String avatarRemoteUrl = MainActivity.sharedPref.getString("user_remote_head_url", null);
            imgLoader.displayImage(avatarRemoteUrl, myAvatar, myAvatarImgOptions);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
