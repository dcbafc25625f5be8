package com.syvovio.chuser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvovio.chuser.data.UserData;
import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.user.net.RoleNetFractory;
import com.syvovio.user.net.RoleOptitionListener;
import com.syvovio.user.net.UserInstantInfoFrac;

/**
 * Edits the nickname of the home role chosen in HomeRoleActivity, or creates a new role.
 */
public class UserEditRoleFragement extends UserBaseFragment {
	private EditText nameEditText;
	private UserRoleData roleData;

	RoleOptitionListener saveListener = new RoleOptitionListener() {
		@Override
		public void onStart() {
			startProgressDialog();
		}

		@Override
		public void onHttpCallback(String info) {
			stopProgressDialog();
			if (info != null && !info.equals("")) {
				UserData userData = (UserData) parseJson2Object(info, UserData.class);
				if (userData != null && userData.code != null && userData.code.endsWith("0000")) {
					UserInstantInfoFrac.getInstance().setRoleDataList(null);
					listener.removeCurrentPage();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		roleData = HomeRoleActivity.roledata != null ? HomeRoleActivity.roledata : new UserRoleData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		nameEditText = new EditText(getActivity());
		nameEditText.setText(roleData.nickname);
		nameEditText.setHint(R.string.nickNameString);
		layout.addView(nameEditText);
		Button saveButton = new Button(getActivity());
		saveButton.setText("保存");
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nameEditText.getText().toString().trim().length() == 0) {
					return;
				}
				roleData.nickname = nameEditText.getText().toString();
				RoleNetFractory.getInstance(getActivity()).editRole(UserInstantInfoFrac.getInstance().getUserId(),
						JsonUtil.toJson(roleData), saveListener);
			}
		});
		layout.addView(saveButton);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listener != null) {
			listener.onTitleShowInfo(roleData.roleID == null ? "新建角色" : roleData.nickname,
					roleData.roleID == null ? "" : getResources().getString(R.string.delete_account));
		}
	}
}
