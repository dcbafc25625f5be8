/*
 * Hosts the role-management fragments in one container, starting with RoleFragment. addNewFragment
 * creates the requested fragment, gives it functionListener, pushes it onto the back stack and
 * counts it in pageNum. Fragments set the title bar through onTitleShowInfo, and the right-hand
 * text decides what the function button does. popBackStackPage is the single way back. When the
 * last page leaves, it finishes the activity and sends message 1 to
 * OfficialAccountManageSubActivity's handler.
 */
package com.syvovio.chuser.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.chuser.data.UserData;
import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountManageSubActivity;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.DeleteHomePartDialog;
import com.syvovio.user.net.RoleNetFractory;
import com.syvovio.user.net.RoleOptitionListener;
import com.syvovio.user.net.UserInstantInfoFrac;

/**
 * role display activity
 *
 */
public class HomeRoleActivity extends ChFragmentActivity implements View.OnClickListener{
	private SharedPref sharedPref;
	private TextView leftTextView,rightTextView;
	private ImageButton backButton;
	private FragmentManager fragmentManager;
	private UserBaseFragment baseFragment;
	private DeleteHomePartDialog delDialog;
	private ChProgressDialog progressDialog;
	private RelativeLayout bacLayout;
	/**
	 * Incremented by addNewFragment and decremented by popBackStackPage; once it reaches zero the
	 * activity finishes.
	 */
	private int pageNum = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_home_layout);
		
		fragmentManager = getSupportFragmentManager();
		initUISource();

		progressDialog = new ChProgressDialog(this);
		addNewFragment(RoleFragment.class);
	}

	private void initUISource() {
		
		leftTextView = (TextView) findViewById(R.id.collect_title);
		rightTextView = (TextView)findViewById(R.id.function_btn);
		bacLayout = (RelativeLayout)findViewById(R.id.back_layout);
		bacLayout.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
	}

	private void addNewFragment(Object object) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The current fragment is hidden before the new one replaces it in the container.
		if (baseFragment!=null) {
			transaction.hide(baseFragment);
		}
		
		if (object.equals(RoleFragment.class)) {
			baseFragment = new RoleFragment();
		}
		else if (object.equals(UserEditRoleFragement.class)) {
			baseFragment = new UserEditRoleFragement();
		}
		else if (object.equals(AccountMangeFragment.class)) {
			baseFragment = new AccountMangeFragment();
		}else {
			// Any other class returns before the commit, so the hide above is never applied and
			// nothing changes.
			return;
		}
		transaction.replace(R.id.view_layout, baseFragment);
		
		// Set before the commit, so the fragment's onCreate can already call back into the title
		// bar.
		baseFragment.setBaseListener(functionListener);
		transaction.addToBackStack(null);
		pageNum++;
		// commitAllowingStateLoss lets the change go through even after state is saved, but the
		// change can be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	
	}
	
	UserBaseFragment.onUserFunctionListener functionListener = new UserBaseFragment.onUserFunctionListener() {
		
		@Override
		public void onTitleShowInfo(String leftTextInfo, String rightxtShowEnable) {
			leftTextView.setText(leftTextInfo);
			rightTextView.setText(rightxtShowEnable);
		}
		
		@Override
		public void onAddNewFragment(Class<?> cls, Object obj) {
			// obj must be a UserRoleData or null; anything else throws ClassCastException. It is
			// stored in the static roledata that the delete dialog and delete callback use.
			roledata =(UserRoleData) obj;
			addNewFragment(cls);
		}
		
		@Override
		public void removeCurrentPage() {
			popBackStackPage();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back press is handled; repeats and other keys return false without
		// calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			popBackStackPage();
			result = true;
		}
		return result;
	}
	
	private void popBackStackPage() {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Example: after onCreate pageNum is 1 and opening account management makes it 2. Back
		// then drops it to 1 and pops; back again drops it to 0 and finishes.
		pageNum--;
		// The removal is committed only in the pop branch; when finishing, this transaction is
		// dropped.
		fragmentTransaction.remove(baseFragment);
		if(fragmentManager.getBackStackEntryCount() != 0 && pageNum >0) {   
			fragmentManager.popBackStack();   
			fragmentTransaction.commitAllowingStateLoss();   
        } else {  
        	finish();
        	// Sent after finish, to tell the hosting screen that role management has closed.
        	OfficialAccountManageSubActivity.handler.sendEmptyMessage(1);
		}
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Static, so it holds the role last passed through onAddNewFragment for the delete dialog and
	 * callback.
	 */
	public static UserRoleData roledata;
	DeleteHomePartDialog.dialogClickEventListener eventlistener = new DeleteHomePartDialog.dialogClickEventListener() {
		
		@Override
		public void delRoleEvent(UserRoleData data) {
			
			// The delete request uses the role's ID and reports progress and the result through
			// optionListener.
			RoleNetFractory.getInstance(getApplicationContext()).delDetailRole(data.roleID, optionListener);
		}
	};
	
	RoleOptitionListener optionListener = new RoleOptitionListener() {
		
		@Override
		public void onStart() {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		
		@Override
		public void onHttpCallback(String info) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// A null or empty response is ignored after the spinner is dismissed.
			if (info !=null && !info.equals("")) {
				Log.v("RoleOptitionListener", "response-----"+info);
				UserData userData = (UserData) parseJson2Object(info, UserData.class);
				// Any code ending in "0000" counts as a successful delete.
				if (userData.code.endsWith("0000")) {
					
					// Stored role info is cleared only when the deleted role is the user's current
					// part id.
					if (roledata.roleID.equals(UserInstantInfoFrac.getInstance().getUserPartId())) {	
						UserInstantInfoFrac.getInstance().storeUserRoleInfo(null, true);
						// the cloud sync leaves the deleted member too: the user's own lists are used again
						UserInstantInfoFrac.getInstance().setUserHomeRoleNotify(null);
					}
					// After every successful delete the cached role list is dropped, and the page
					// closes.
					UserInstantInfoFrac.getInstance().setRoleDataList(null);
				
					popBackStackPage();
				}
			}
		}
	};
	protected Object parseJson2Object(String jsonString, Class<?> cls) {
		return JsonUtil.fromJson(jsonString, cls);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_layout) {
			popBackStackPage();
		}
		else if (v.getId() == R.id.function_btn) {
			   // The action is chosen by comparing the right-hand text with string resources, so
			   // whatever title a fragment sets decides the button's effect. Any other text does
			   // nothing.
			   if (rightTextView.getText().toString().equals(getResources().getString(R.string.delete_account))) {
					// An open dialog is dismissed before a new one is made for the current
					// roledata.
					if (delDialog != null && delDialog.isShowing()) {
						delDialog.dismiss();
					}
					delDialog = new DeleteHomePartDialog(this,roledata,eventlistener);
					delDialog.show();
					
				}
			   else if (rightTextView.getText().toString().equals(getResources().getString(R.string.account_manger))) {
				   addNewFragment(AccountMangeFragment.class);
			   }
		}
		else if (v.getId() == R.id.backBtn) {
			popBackStackPage();
		}
	}
	
	
}
