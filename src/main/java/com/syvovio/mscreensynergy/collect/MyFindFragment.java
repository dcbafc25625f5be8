/*
 * Shows the signed-in user's favorites and opens a detail screen when a row is tapped.
 * onCreateView inflates the layout, builds the adapter over mCollection and a static Handler, then
 * either requests favorites from the server or shows a login prompt when no user name is set. The
 * handler is how FindCollectFileManager's callbacks reach this screen: MSG_UPDATE_LIST copies the
 * manager's shared list into mCollection and redraws, while MSG_DELETE_FIND_COLLECT passes
 * msg.arg1 on as the row to delete. A login-change listener repeats the server request once the
 * user signs in.
 */
package com.syvovio.mscreensynergy.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.chuser.ui.UserLoginActivity;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ListViewCompat;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.officialaccount.OAReportInfo;
import com.syvovio.mscreensynergy.officialaccount.OAVoteDetailActivity;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.video.OAVideoDetailActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.util.ArrayList;
import java.util.List;

public class MyFindFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	public static final String LOG_TAG = "OAAll  OACollection";
	public static final int MSG_DELETE_FIND_COLLECT = 1;
	public static final int MSG_DELETE_FIND_COLLECT_FROM_CLOUD = 2;
	public static final int MSG_UPDATE_LIST = 3;

    public int currentPos;
    public String currentStr;

	private static final String  TAG = "OAAll OACollection";
	
	private List<FindCollectItem> mCollection = new ArrayList<FindCollectItem>();
	private FindSlideAdapter slideAdapter = null;
	private Context mContext;
	private ListViewCompat mListView;
	UserInstantInfoFrac userInstantInfoFrac = null;
	private Button loginBtn=null;
	private RelativeLayout mNoCollection;
	private TextView noAccountTxt;
	/**
	 * Static so the manager can post to it without a fragment reference; each initView replaces
	 * it, so it serves the most recently built view.
	 */
	public static Handler mHandler;
	
	private OfficialAccountHttpRequest OAHttprequest = null;
	private View view;
	private ChProgressDialog pDialog;
	/**
	 * Lets hasUserPartAl(true) run only on the first role change seen by this fragment.
	 */
	private boolean loginOKFirstFlag = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	Log.d(TAG, "onCreate ()");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()");
		
    	view = inflater.inflate(R.layout.fragment_collect_myfind, container, false);
		mContext =  getActivity();  
        initView();
        
		OAHttprequest = new OfficialAccountHttpRequest();
		// The request only starts here, so showCollectInfo below shows whatever the shared list
		// already holds until MSG_UPDATE_LIST arrives.
		if (OfficialAccountHttpRequest.userName != null) {
	        FindCollectFileManager.getInstance(mContext).getCollectFromServer();
			this.loginBtn.setVisibility(View.GONE);
			this.noAccountTxt.setVisibility(View.GONE);
			showCollectInfo();
		}else{
			this.loginBtn.setVisibility(View.VISIBLE);
			this.noAccountTxt.setVisibility(View.VISIBLE);
			noAccountTxt.setText(getResources().getString(R.string.login_first));
		}
        
        registerLoginListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume ()");
	}
	
	 private void initView(){
	        mListView = (ListViewCompat) view.findViewById(R.id.collect_list) ;
			slideAdapter = new FindSlideAdapter(mContext, mCollection);
			mListView.setAdapter(slideAdapter);
	        mListView.setOnItemClickListener(this);
	        loginBtn=(Button) view.findViewById(R.id.oa_login_btn);
			noAccountTxt=(TextView) view.findViewById(R.id.noMyPublicAccountText);
	        mNoCollection = (RelativeLayout)view.findViewById(R.id.collect_empty);
	        // MSG_DELETE_FIND_COLLECT_FROM_CLOUD has no case here and falls through to default.
	        mHandler = new Handler(){
	        	@Override
	        	public void handleMessage(Message msg) {
	        		super.handleMessage(msg);
	        		switch(msg.what){
	        		case MSG_DELETE_FIND_COLLECT:
	        			LogUtils.Logger.log(LOG_TAG, "get message", "MSG_DELETE_FIND_COLLECT", null);
	        			deleteCollect(msg.arg1);
	        			break;
	        		case MSG_UPDATE_LIST:
	        			LogUtils.Logger.log(LOG_TAG, "get message", "MSG_UPDATE_LIST", null);
	        			showCollectInfo();
	        			break;
	        		default:
	        			break;
	        		}
	        	}
	        };
	        
	     	loginBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),UserLoginActivity.class);
					// Started through the activity with request code 1, so the result is delivered
					// to the activity rather than to this fragment.
					getActivity().startActivityForResult(intent, 1);
				}});
	 }
	
	 public void registerLoginListener() {
			LogUtils.Logger.log(TAG, "registerLoginListener called,userName is ", OfficialAccountHttpRequest.userName, null);
			// Does nothing when mContext is still null, so it must run after onCreateView assigns
			// it.
			if (mContext != null) {
				userInstantInfoFrac = UserInstantInfoFrac.getInfoFrac(mContext);
				userInstantInfoFrac.registerListener(new UserInstantInfoFrac.onChangeRoleListener() {
					@Override
					public void onChangeRold(String oldRoleInfo) {
						if ((userInstantInfoFrac != null) && (mContext != null)) {
					        FindCollectFileManager.getInstance(mContext).getCollectFromServer();
							loginBtn.setVisibility(View.GONE);
							noAccountTxt.setVisibility(View.GONE);
							OfficialAccountHttpRequest.getUserData();
					        UserInstantInfoFrac.setmContext(mContext);
							if (loginOKFirstFlag) {
								if (userInstantInfoFrac != null) {
									userInstantInfoFrac.hasUserPartAl(true);
									loginOKFirstFlag = false;
								}
							}
						}
					}
				});
			}
		}
	 
	    private CollectActivity getHomeActivity() {
	    	CollectActivity mainActivity = null;
	        if (getActivity() instanceof CollectActivity) {
	        	mainActivity = (CollectActivity) getActivity();
	        }
	        return mainActivity;
	   }
	    
	    public void deleteCollect(int pos){
	        // A pos of -1 asks the server to delete every favorite.
	        FindCollectFileManager.getInstance(mContext).delServerCollect(pos);
	    }
	    
	    public void deleteCollectToCloud(int pos, String strDeleteCollect) {    	
	    	pDialog.show();
	        
	    }

		
	    private void showCollectInfo(){
    		// Copies into the existing list rather than adopting the manager's, because the
    		// adapter was built over this list object in initView.
    		mCollection.clear();
    		mCollection.addAll(FindCollectFileManager.mFindCollectItemList);
    		if (mCollection.size() != 0){
    			for(FindCollectItem item:mCollection){
    				LogUtils.Logger.log(LOG_TAG, "MyFindFragment list data", item, null);
    			}
    			 mNoCollection.setVisibility(View.GONE);
                 mListView.setVisibility(View.VISIBLE);
                 CollectActivity.setClearBtnVisibility(View.VISIBLE);
            }
            else {
            	mListView.setVisibility(View.GONE);
        	    mNoCollection.setVisibility(View.VISIBLE);
        	    // The clear button stays visible while the other favorites list still has items.
        	    if(RequestCollectFileManager.mCollectItemList.size()==0){
    				CollectActivity.setClearBtnVisibility(View.GONE);
    			}
            }
    		slideAdapter.notifyDataSetChanged();
    	

	    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		FindCollectItem findItem = mCollection.get(position);
		if(findItem.getType() == null){
			LogUtils.Logger.log(TAG, "resource's type is", "null", "return");
			return;
		}
		// Non-numeric text throws NumberFormatException. Types 1 and 2 open the video detail
		// screen and 3 the vote screen; any other value opens nothing but is still reported with
		// mType 0, while type 2 is the only one not reported.
		int type= Integer.parseInt(findItem.getType());
		Intent intent = null;
		int mType = 0;
		boolean reportFlag = true;
		switch(type){
		case 1:
			mType = 1;
			intent = new Intent(mContext, OAVideoDetailActivity.class);
			break;
		case 2:
			mType = 2;
			intent = new Intent(mContext, OAVideoDetailActivity.class);
			reportFlag = false ;
			break;
		case 3:
			mType = 3;
			intent = new Intent(mContext, OAVoteDetailActivity.class);
			break;
		default:
			break;
		}
		if(reportFlag){
			OAReportInfo.reportOAOwnerPublicNumber("我的收藏", 
					findItem.getPublicId(), findItem.getPublicName(), findItem.getResTitle(), mType);
		}
		if(intent != null){
			Bundle bundle = new Bundle();
			bundle.putString("resId", findItem.getResId());
			bundle.putString("publicId", findItem.getPublicId());
			bundle.putString("publicName", findItem.getPublicName());
			// Treated as false when isSubscribe was never set.
			bundle.putBoolean("isSubsribe", Boolean.TRUE.equals(findItem.getIsSubscribe()));
			bundle.putString("resportEntranceType", "我的收藏");
			bundle.putInt("mType", mType);
			intent.putExtras(bundle);
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// With this null, the login listener's null check stops it from refreshing after the
		// fragment is destroyed.
		userInstantInfoFrac = null;
	}
	
	
}
