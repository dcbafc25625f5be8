/*
 * Lists the stored accounts and lets the user switch between them. onCreate builds UserListAdapter
 * from the stored account info and marks the current user. Picking a stored account makes it the
 * current user through UserInstantInfoFrac, and the last row opens UserLoginActivity. onResume
 * reloads the account info and current user and pushes them into the adapter, so changes made
 * elsewhere, such as after a login, show up on return.
 */
package com.syvovio.chuser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.chuser.adapter.UserListAdapter;
import com.syvovio.chuser.data.UserStoreInfo;
import com.syvovio.chuser.data.UserUnitInfoIpp;
import com.syvovio.mscreensynergy.R;
import com.syvovio.user.net.UserInstantInfoFrac;

public class AccountMangeFragment extends UserBaseFragment implements AdapterView.OnItemClickListener{
	private UserListAdapter adapter;
	private UserStoreInfo  infos;
	private ListView roveListView;
	private UserUnitInfoIpp data= null;
	private String TAG = AccountMangeFragment.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// HomeRoleActivity sets this listener before committing the fragment, so the title bar
		// shows the account-management label with an empty right-hand text.
		if (listener != null) {
			listener.onTitleShowInfo(getActivity().getResources().getString(R.string.account_manger), "");
		}
		
		infos =  UserInstantInfoFrac.getInstance().getStoreUserInfo();
		adapter = new UserListAdapter(getActivity(),infos);
		data=UserInstantInfoFrac.getInstance().getStoreUserObj();
		adapter.setSelUserInfo(data);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View baseView = inflater.inflate(R.layout.role_listview, null);
		roveListView = (ListView)baseView.findViewById(R.id.role_list);
		roveListView.setAdapter(adapter);
		roveListView.setOnItemClickListener(this);

		return baseView;
	}
	
	@Override
	public void onDestroy() {
		Log.v(TAG, "------  onDestroy  called ------");
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bounds check keeps positions past the stored accounts, such as the last row, from
		// changing data.
		if (infos!=null && infos.infoIpps.size()>position) {
			data = infos.infoIpps.get(position);
			
			// The cached role list is dropped only when the chosen account differs from the
			// current user id.
			if (!( UserInstantInfoFrac.getInstance().getUserId().equals(data.getuserid()) )) {
				UserInstantInfoFrac.getInstance().setRoleDataList(null);
			}
			UserInstantInfoFrac.getInstance().storeUserInfo(data, true);
		}
		// The last row opens the login screen; any other row marks data as the selected account in
		// the adapter.
		if (position == adapter.getCount()-1) {
			Log.v(TAG, "<<<<<< onItemClick <<<<<"+position);
			startActivity(new Intent(getActivity(), UserLoginActivity.class));
		}else{
			adapter.setRoledata(data);
		}
	}


	@Override
	public void onResume() {
		Log.v(TAG, "------  onResume  called ------");
		infos =  UserInstantInfoFrac.getInstance().getStoreUserInfo();
		data = UserInstantInfoFrac.getInstance().getStoreUserObj();
		adapter.setinfodata(infos,data);
		super.onResume();
	}
}
