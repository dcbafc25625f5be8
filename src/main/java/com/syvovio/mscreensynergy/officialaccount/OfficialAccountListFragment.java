/*
 * Shows one tab of the official-account subscription manager as a list, picking its data source
 * and list widget from the integer id in the fragment arguments. An id of 0 shows the user's
 * subscriptions, 2 shows a paged ranking with pull-to-load, and 1 or any other value shows a
 * category fetched through getPublic. onCreateView wires the views and calls firstLoading, whose
 * request callback feeds initListView, initRankListView or initMySubListView. The static mySublist
 * is shared by every instance, so a change made by one tab is seen by all of them. Tapping a row
 * opens the account's page for result, and onActivityResult writes the returned subscription flag
 * back into the lists.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.chuser.ui.UserLoginActivity;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.fragment.OtherOfficialAccountFragment;
import com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.Checknet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公众号各订阅分类页面
 * 
 */
public class OfficialAccountListFragment extends Fragment implements OAManageListView.IXListViewListener{
    public static final String TYPEONE = "1";
    public static final String TYPETWO = "2";
	/**
	 * Shared across all instances; null means not fetched yet, and firstLoading for id 0 reuses a
	 * non-null list instead of requesting it again.
	 */
	public static List<OfficialAccountInfo> mySublist = null;
	
	public static String RANKKEY = "rankKey";
	public static String NEWSKEY = "newsKey";
	public static String MYSUBKEY = "mySubKey";
	
	private View HoldView;
	private Context mContext = null;
	private ListView listView = null;
	private List<OfficialAccountInfo> list = null;
	private List<OfficialAccountInfo> rankList = null; //排行榜数据
	private OfficialAccountListAdapter adapter = null; 
	private RelativeLayout RtlView = null;
	OfficialAccountMySubListFragmentAdapter mySubAdapter = null; //我的订阅适配器
	OfficialAccountHttpRequest request = null;	

	private TextView noNetworkText = null;
	private Button loginBtn = null;
	private Button refreshBtn = null;	
	private boolean isLogIn = false;
	private ChProgressDialog progressDialog = null;

    /**
     * Next ranking page to ask for; firstLoading resets it to 1 and each non-empty ranking page
     * advances it.
     */
    private int requirePage = 1;
    /**
     * A ranking page with fewer rows than this is treated as the last one.
     */
    private int pageSize = 9;    
	
	private int id; //0：我的订阅 >0其他订阅分组
	private String categoryId; //公众号分组id
	public OfficialAccountListFragment(){
		
	}
	
	/**
	 * id and categoryId stay unset here and are only read back in onCreateView.
	 */
	public OfficialAccountListFragment(int id, String categoryId){
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("categoryId", categoryId);
		setArguments(args);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	HoldView = inflater.inflate(R.layout.official_account_list, container, false);
		// The ids come from the arguments, which a fragment recreated through the empty
		// constructor keeps.
		id = getArguments().getInt("id");
		categoryId = getArguments().getString("categoryId");
		//取得Fragment的上下文对象
		mContext = getActivity();
		
		// The cast requires the host activity to be OfficialAccountManageSubActivity; any other
		// host throws ClassCastException.
		progressDialog = ((OfficialAccountManageSubActivity)mContext).getProgressDialog();		
		RtlView = (RelativeLayout)HoldView.findViewById(R.id.fragmentRtl);
		// Only id 2 gets the OAManageListView with a footer and load-more listener. onLoad,
		// onLoadMore and initRankListView cast listView to that type, so they depend on id being
		// 2.
		if(id == 2){
	    	listView = (OAManageListView)HoldView.findViewById(R.id.publicAccountListView);
	    	listView.setVisibility(View.VISIBLE);
	    	((OAManageListView)listView).setXListViewListener(this);
	    	((OAManageListView)listView).setPullLoadEnable(true);
	    	((OAManageListView)listView).setListViewFootVisibility(true);		
		} else{
			listView = (ListView)HoldView.findViewById(R.id.oa_manage_list);
			listView.setVisibility(View.VISIBLE);
		}

		// Category tabs index into list, while the subscription tab indexes into the shared
		// mySublist.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				//拉取HomePage数据
				if(id > 0)
					startHomePage(list, position);
				else
					startHomePage(mySublist, position);
				
			}
			
		});
		
		this.noNetworkText = (TextView)HoldView.findViewById(R.id.noPublicAccountNetworkText);
		loginBtn = (Button)HoldView.findViewById(R.id.oa_login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,UserLoginActivity.class);
				// Uses the same request code as the account page, so both results arrive in
				// onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		
		firstLoading();
	    return HoldView;
    }

    public void firstLoading(){
    	Log.d("js","重新加载。。。。");
    	// A new request object on each reload; onLoadMore and setMySub reuse this field, so
    	// firstLoading must run before them.
    	request = new OfficialAccountHttpRequest();
    	requirePage = 1;
		// Both prompts start hidden on every reload.
		noNetworkText.setVisibility(View.GONE);
		loginBtn.setVisibility(View.GONE);
    	switch (id) {
			case 0: //我的订阅
				if(mySublist != null){
					mySubAdapter = new OfficialAccountMySubListFragmentAdapter(mContext, mySublist);
					listView.setAdapter(mySubAdapter);
					mySubAdapter.notifyDataSetChanged();
					setNotData();
				}else{
					// With no user name known, a login prompt and button are shown instead of
					// sending the request.
					if(OfficialAccountHttpRequest.userName != null)			
					request.mySub("2", new OfficialAccountHttpOnStatus() {
						
						@Override
						public void onStart() {
							progressDialog.show();
						}
						
						@Override
						public void onResult(JSONObject result) {
							progressDialog.cancel();
							initMySubListView(result);
						}
					});
					else{
						noNetworkText.setText(mContext.getResources().getString(R.string.login_first));
						noNetworkText.setVisibility(View.VISIBLE);
						loginBtn.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 1: //最新发布
				request.getPublic("2", categoryId, new OfficialAccountHttpOnStatus() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onResult(JSONObject result) {
						progressDialog.cancel();
						initListView(result);
					}
				});
			break;
			case 2: //排行榜
				request.getRank(requirePage + "", new OfficialAccountHttpOnStatus() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onResult(JSONObject result) {
						progressDialog.cancel();
						initRankListView(result);
					}
				});
			break;
			default:
				request.getPublic("1", categoryId, new OfficialAccountHttpOnStatus() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onResult(JSONObject result) {
						initListView(result);
					}
				});
				break;
		}
    	
    }
    
    /**
     * 初始化视图
     * @param result
     */
    public void initListView(JSONObject result) {
    	if(result != null){
			// Each result replaces list entirely, so category tabs hold one page only.
			list = OfficialAccountParseJson.getOfficialAccounts(result);
			adapter = new OfficialAccountListAdapter(mContext, list);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// isLogIn is set by secondLoad, so the tab update runs once after a reload that
			// followed login and is then cleared.
			if(isLogIn){
				OfficialAccountManageSubActivity.updateFragmentData();
				isLogIn = false;
			}
			requirePage ++;
    	}else{
    		ChToast.makeText(mContext, mContext.getResources().getString(R.string.operation_failed_please_try_again_later),Toast.LENGTH_SHORT);
    	}
    }

    public void initRankListView(JSONObject result) {
    	if(result != null){
			// Example: page 1 returns 9 rows, so list is cleared, 9 rows are added, a new adapter
			// is bound, pull-load stays on and requirePage becomes 2. Page 2 then returns 4 rows,
			// which are appended and the existing adapter notified; 4 < 9 turns pull-load off and
			// requirePage becomes 3.
			List<OfficialAccountInfo> tlist = OfficialAccountParseJson.getOfficialAccounts(result);
			if(tlist.size() > 0){
				// requirePage holds the next page index for getRank. At 1 it is a fresh load, so
				// earlier rows are cleared before the new ones are added.
				if(requirePage == 1){
					if(list != null){
						list.clear();
					}else{
						list = new ArrayList<OfficialAccountInfo>();
					}
				}
				list.addAll(tlist);
				// Page 1 always binds a fresh adapter so the view shows the current list; later
				// pages only notify the existing one.
				if(adapter != null && requirePage != 1)			
					adapter.notifyDataSetChanged();
				else{
					adapter = new OfficialAccountListAdapter(mContext, list);
					listView.setAdapter(adapter);
				}
				if(isLogIn){
					OfficialAccountManageSubActivity.updateFragmentData();
					isLogIn = false;
				}
				
				Log.d("js","my xxxxxxx:"+tlist.size());
				// A page shorter than pageSize (9) is the last one, so pull-to-load is switched
				// off. When even page 1 is short, the footer is hidden as well.
				if(tlist.size() < pageSize){	
					((OAManageListView)listView).setListViewFootVisibility(true);
					((OAManageListView)listView).setPullLoadEnable(false);
					if(requirePage == 1)
						((OAManageListView)listView).setListViewFootVisibility(false);
				}else{
					Log.d("js","执行xxxxxxx");
					((OAManageListView)listView).setPullLoadEnable(true);
				}
				requirePage ++;
			}else{
				((OAManageListView)listView).setPullLoadEnable(false);
			}
    	}else{
    		ChToast.makeText(mContext, mContext.getResources().getString(R.string.operation_failed_please_try_again_later),Toast.LENGTH_SHORT);
    	}
    	// Runs on every outcome, including a null result, so the footer leaves its loading state.
    	onLoad();
    }  
    
    public void initMySubListView(JSONObject result) {
    	if(result != null){
    		// Replaces the shared list, then asks the activity to refresh the other tabs against
    		// it.
    		mySublist = OfficialAccountParseJson.getOfficialAccounts(result);
    		mySubAdapter = new OfficialAccountMySubListFragmentAdapter(mContext, mySublist);
			listView.setAdapter(mySubAdapter);
			OfficialAccountManageSubActivity.updateFragmentData();
			setNotData();
    	}else{
            ChToast.makeText(mContext, mContext.getResources().getString(
					R.string.operation_failed_please_try_again_later),Toast.LENGTH_SHORT);
		}

    }
    

    /**
     * Brings the isSubsribe flags of list into line with mySublist by publicId. Example: row A is
     * flagged but mySublist holds [B, C], so the inner loop reaches index 1 with no match and
     * clears A. Row D is unflagged and mySublist holds D, so D is set.
     */
    public void update(){
//    	若登录则隐藏提示信息语和登录按钮
		if (OfficialAccountHttpRequest.isLogin(mContext)) {
			if (noNetworkText != null) {
				noNetworkText.setVisibility(View.GONE);
			}
			if (loginBtn != null) {
				loginBtn.setVisibility(View.GONE);
			}
		}
		
		if(list != null){
			// The matching loops below never run on an empty mySublist, so this branch clears the
			// first flagged row it finds and returns.
			if(mySublist != null && mySublist.size() == 0){
				for (OfficialAccountInfo tinfo : list) {
					if(tinfo.getIsSubsribe()){
						tinfo.setIsSubsribe(false);
						break;
					}
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				return;
			}
			
			int i;
			for (OfficialAccountInfo tinfo : list) {
				if(tinfo.getIsSubsribe()){
					for(i = 0; i < mySublist.size(); i++){
						if(tinfo.getPublicId().equals(mySublist.get(i).getPublicId()))
							break;
						// A flag is cleared only when the last index is reached without a match; a
						// match breaks out first.
						if(i == mySublist.size() - 1){
							tinfo.setIsSubsribe(false);
						}
					}
				}else{
					for(i = 0; i < mySublist.size(); i++){
						if(tinfo.getPublicId().equals(mySublist.get(i).getPublicId())){
							tinfo.setIsSubsribe(true);
							break;
						}
					}
				}
			}
			
			if(adapter == null){
				adapter = new OfficialAccountListAdapter(mContext, list);
		   		adapter.notifyDataSetChanged();
			}else{
		   		adapter.setList(list);
		   		adapter.notifyDataSetChanged();
			}
		}else{
			if(mySublist != null){
				Log.d("js","mySublist.size" + mySublist.size());
				mySubAdapter = new OfficialAccountMySubListFragmentAdapter(mContext, mySublist);
				listView.setAdapter(mySubAdapter);
				mySubAdapter.notifyDataSetChanged();
			}else{
				setMySub();
			}
			setNotData();
		}

    }

    /**
     * Removes only the first entry with this publicId and does nothing while mySublist is null.
     */
    public static void removeMySubListItem(String publicId){
    	if(mySublist != null){
			for(int i = 0; i < mySublist.size(); i++){
				if(mySublist.get(i).getPublicId().equals(publicId)){
					mySublist.remove(i);
					break;
				}
			}
    	}else{
    		return;
    	}
    }
    
    /**
     * 子页面返回，获取订阅状态
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.d("js","resultCode:"+resultCode);
		// A result code of -5 with the user logged in re-fetches the subscription list.
		if(resultCode == -5){            	
			if(OfficialAccountHttpRequest.isLogin(mContext)){
				setMySub();
            }
		}
		//取得从homepage返回状态参数
		if(requestCode == 1 && resultCode == 200){
		//取得返回的position position
			Bundle bundle = data.getExtras();
			int position = bundle.getInt("position");
			boolean isSubsribe = bundle.getBoolean("isSubsribe");
			Log.d("js","position:"+position + " isSubsribe:"+isSubsribe);
			// Category tabs act only when the flag actually changed. Unsubscribing removes by
			// publicId from the shared list, and subscribing appends the same row object, creating
			// the list if needed.
			if(id > 0 ){ //从订阅分组页面返回
				//更新订阅状态
				if(list != null && list.get(position).getIsSubsribe() != isSubsribe){
					list.get(position).setIsSubsribe(isSubsribe);
					adapter.notifyDataSetChanged();
					//更新我的订阅公众号列表
					if(!isSubsribe){
						removeMySubListItem(list.get(position).getPublicId());						
					}else{
						if(mySublist == null)
							mySublist = new ArrayList<OfficialAccountInfo>();						
						mySublist.add(list.get(position));						
					}
					OfficialAccountManageSubActivity.updateFragmentData();
				}
			}else{
				//我的订阅页面
				if(mySublist != null && !isSubsribe){
					mySublist.remove(position);
					mySubAdapter.notifyDataSetChanged();
					OfficialAccountManageSubActivity.updateFragmentData();
				}
			}
		}
	}
	
	public void startHomePage(List<OfficialAccountInfo> list, int position){
		String appType = list.get(position).getUrlOrApp();
		String thirdUrl = list.get(position).getThirdUrl();
		String publicName = list.get(position).getPublicName();
		String publicId = list.get(position).getPublicId();
		
		// An app type of "1" opens thirdUrl through startWebApp. Anything else, including null,
		// opens the account page for result, with position passed so the reply can find its row.
		if(appType != null && appType.equals("1")){
			OtherOfficialAccountFragment.startWebApp(mContext, thirdUrl, publicId,publicName,"订阅管理");
		}else{
			Intent homepageIntent = new Intent(mContext, OfficialAccountHomePageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("officalPublicId", list.get(position).getPublicId());
			bundle.putString("officialName", list.get(position).getPublicName());
			bundle.putBoolean("hasSub", list.get(position).getIsSubsribe());
			bundle.putString("avatarUrl", list.get(position).getPublicUrl());
			bundle.putString("reportEntrance","订阅管理");	//统计信息
			bundle.putInt("position",position);
			homepageIntent.putExtras(bundle);
			startActivityForResult(homepageIntent,1);     								
		}		
	}
	
	/**
	 * Hides both prompts when subscriptions exist and shows the empty-list text when there are
	 * none. A null mySublist leaves the prompts as they are. postInvalidate can also be called off
	 * the UI thread.
	 */
	public void deleteMyList(){
		if(mySublist != null){
    		if(mySublist.size() > 0){
    			noNetworkText.setVisibility(View.VISIBLE);
    			noNetworkText.setVisibility(View.GONE);
        		loginBtn.setVisibility(View.GONE);
        		RtlView.postInvalidate();
    		}
    		else{
    			noNetworkText.setText(mContext.getResources().getString(R.string.my_public_account_no_list));
        		noNetworkText.setVisibility(View.VISIBLE);        		
        		loginBtn.setVisibility(View.GONE);
    		}
    	}
		RtlView.postInvalidate();
	}
	/**
	 * Same prompt logic as deleteMyList, but it invalidates directly, so it must run on the UI
	 * thread. It also triggers a click on the container when the list is non-empty.
	 */
	public void setNotData(){
    	if(mySublist != null){
    		if(mySublist.size() > 0){
    			RtlView.performClick();
    			noNetworkText.setVisibility(View.GONE);
        		loginBtn.setVisibility(View.GONE);
    		}
    		else{
    			noNetworkText.setText(mContext.getResources().getString(R.string.my_public_account_no_list));
        		noNetworkText.setVisibility(View.VISIBLE);
        		loginBtn.setVisibility(View.GONE);
    		}
    	}
		RtlView.invalidate();
	}
    
    /**
     * Ends the footer's loading state after each load-more attempt.
     */
    private void onLoad(){

        ((OAManageListView)listView).stopLoadMore();
	}

	/**
	 * Pull-to-refresh performs no action.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Fetches page requirePage only when checkNetError returns true. Otherwise it shows a
		// toast, stops the footer and keeps pull-load on so the user can retry.
		if (Checknet.checkNetError(DeviceDiscoverService.getContext())) {
			request.getRank(requirePage + "", new OfficialAccountHttpOnStatus() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onResult(JSONObject result) {
					progressDialog.cancel();
					initRankListView(result);
				}
			});
		} else {
            ChToast.makeText(mContext, "亲，没有联网哟~请检查网络设置",Toast.LENGTH_SHORT);
            onLoad();
            ((OAManageListView)listView).setPullLoadEnable(true);
        }
				
	}
	
	/**
	 * Re-fetches the subscription list using the request object created by firstLoading.
	 */
	public void setMySub(){
		request.mySub("2", new OfficialAccountHttpOnStatus() {
			
			@Override
			public void onStart() {
				progressDialog.show();
			}
			
			@Override
			public void onResult(JSONObject result) {
				progressDialog.cancel();
				initMySubListView(result);
			}
		});
	}
	
	/**
	 * Sets isLogIn so the next category or ranking result notifies the activity once.
	 */
	public void secondLoad(){
		isLogIn = true;
		firstLoading();
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}


}
