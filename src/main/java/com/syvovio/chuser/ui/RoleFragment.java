/*
 * Shows the user's roles in a list and lets the user pick the current role or open the role
 * editor. On create and again on every resume it reads the stored user record from shared
 * preferences and asks RoleNetFractory for that user's roles. The JSON reply is posted through
 * mHandler, parsed into a RoleDataList, cached in UserInstantInfoFrac and given to the adapter.
 * Clicks change and store the current role or lead to UserEditRoleFragement through the host
 * listener, which onResume also uses, so setBaseListener must be called before the fragment
 * resumes.
 */
package com.syvovio.chuser.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.chuser.adapter.RoleAdapter;
import com.syvovio.chuser.data.RoleDataList;
import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.chuser.data.UserUnitInfoIpp;
import com.syvovio.mscreensynergy.R;
import com.syvovio.user.net.RoleNetFractory;
import com.syvovio.user.net.RoleOptitionListener;
import com.syvovio.user.net.UserInstantInfoFrac;

public class RoleFragment extends UserBaseFragment implements AdapterView.OnItemClickListener{
	
	private String TAG = RoleFragment.class.getSimpleName();
	private RoleAdapter adapter;
	private ListView roveListView;
	public UserRoleData roledata;
	private TextView textView;
	private RoleDataList roleDataList;
	
	/**
	 * The progress dialog opens when a request starts and closes on every reply, but a null reply
	 * is dropped and the list keeps its old data.
	 */
	RoleOptitionListener rolelistener= new RoleOptitionListener() {
		@Override
		public void onStart() {
			startProgressDialog();
		}

		@Override
		public void onHttpCallback(String info) {
			Log.v("RoleOptitionListener", "<<<<<<< info:::"+info);
			stopProgressDialog();
			if (info != null) {
				Message msg = mHandler.obtainMessage();
				msg.obj = info;
				mHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Created without a Looper, so it delivers on the thread that built the fragment; msg.obj
	 * carries the raw JSON string from rolelistener.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			setAdapterData((String) msg.obj);
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter gets the cached current role before any list has been fetched.
		roledata=UserInstantInfoFrac.getInstance().getUserRoleObj();
		adapter=new RoleAdapter(getActivity(),roledata);
		// The first fetch starts before the view exists; onResume fetches again through
		// initUiData.
		addUserInfoData();
		adapter.setAdapterListener(adapterListenerlistener);
	}
	
	
	/**
	 * The last adapter position opens the editor with a new empty role, any other position with
	 * that entry of roleDataList. For example, with a count of 4, position 3 creates a role and
	 * positions 0 to 2 edit one.
	 */
	RoleAdapter.onRoleAdapterListener adapterListenerlistener=new RoleAdapter.onRoleAdapterListener() {
		@Override
		public void onItemSelect(int position) {
			if(position == (adapter.getCount() - 1)){
				listener.onAddNewFragment(UserEditRoleFragement.class, new UserRoleData());
			}
			else {
				listener.onAddNewFragment(UserEditRoleFragement.class, roleDataList.data.get(position));
			}
		}
	};

	private void addUserInfoData() {
		getUserRoleList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		View baseView = inflater.inflate(R.layout.role_listview, null);
		roveListView = (ListView) baseView.findViewById(R.id.role_list);
		roveListView.setOnItemClickListener(this);
		roveListView.setAdapter(adapter);
		textView = (TextView) baseView.findViewById(R.id.notify);
		return baseView;
	}
	
	private void setAdapterData(String datainfo){
		// Null or empty text is skipped, keeping the previous list; otherwise the parsed list
		// replaces both the shared cache and the adapter data.
		if (datainfo!=null && !datainfo.equals("")) {
			roleDataList = (RoleDataList) parseJson2Object(datainfo,
					RoleDataList.class);
			UserInstantInfoFrac.getInstance().setRoleDataList(roleDataList);
			adapter.setDataList(roleDataList);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Re-reads the cached current role so changes stored while paused reach the adapter, then
	 * fetches the list again.
	 */
	private void initUiData(){
		roledata=UserInstantInfoFrac.getInstance().getUserRoleObj();
		adapter.setRoledata(roledata);
		addUserInfoData();
	}
	
	
	@Override
	public void onResume() {
		initUiData();
		listener.onTitleShowInfo(getActivity().getResources().getString(R.string.home_persion), getActivity().getResources().getString(R.string.account_manger));
		// The notice asking the user to create a role first shows whenever there is no current
		// role with a non-empty ID.
		if(roledata !=null && !TextUtils.isEmpty(roledata.roleID)){
	    	textView.setVisibility(View.GONE);
	    }else {
	    	textView.setVisibility(View.VISIBLE);
	    	textView.setText(getActivity().getResources().getString(R.string.create_part_first));
	    }
		super.onResume();
	}
	
	//选中点击的角色；点击最后一项时进入新建角色页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions inside the fetched list change the role; it is announced and stored only
		// when its ID differs from the current one, so tapping the current role again writes
		// nothing.
		if(roleDataList!=null && roleDataList.data.size() > position) {
			if(roledata==null ||
					roledata.roleID==null ||
					!roledata.roleID.equals(roleDataList.data.get(position).roleID)){
				roledata=roleDataList.data.get(position);
				UserInstantInfoFrac.getInstance().setUserHomeRoleNotify(roledata);
				UserInstantInfoFrac.getInstance().storeUserRoleInfo(roledata, true);
			}
			textView.setVisibility(View.GONE);
		}		
		// This check is separate from the one above, so a last row that also indexes the list both
		// selects that role and opens the editor.
		if(position == (adapter.getCount() - 1)){
			listener.onAddNewFragment(UserEditRoleFragement.class, new UserRoleData());
		}
		// Runs on every click, so the adapter always gets whichever role is current now.
		adapter.setRoledata(roledata);
	}
	
	
	private void getUserRoleList() { 
		// Defaults to an empty string; when parsing gives null, no request is sent.
		String userinfo=sharedPref.getString("user_info_remote","");
		UserUnitInfoIpp info=(UserUnitInfoIpp) parseJson2Object(userinfo, UserUnitInfoIpp.class);
		if(info!=null){
			RoleNetFractory.getInstance(getActivity()).getUserRoleList(info.getuserid(), rolelistener);
		}
	}
	

}
