package com.syvovio.chuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.chuser.data.UserStoreInfo;
import com.syvovio.chuser.data.UserUnitInfoIpp;

/**
 * The accounts used on this phone, the current one ticked; the last row adds an account.
 */
public class UserListAdapter extends BaseAdapter {
	private final Context context;
	private UserStoreInfo infos;
	private UserUnitInfoIpp selected;

	public UserListAdapter(Context context, UserStoreInfo infos) {
		this.context = context;
		this.infos = infos;
	}

	public void setSelUserInfo(UserUnitInfoIpp selected) {
		this.selected = selected;
	}

	public void setRoledata(UserUnitInfoIpp selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	public void setinfodata(UserStoreInfo infos, UserUnitInfoIpp selected) {
		this.infos = infos;
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (infos == null ? 0 : infos.infoIpps.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() - 1 ? infos.infoIpps.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = new TextView(context);
		view.setPadding(24, 24, 24, 24);
		UserUnitInfoIpp info = (UserUnitInfoIpp) getItem(position);
		if (info == null) {
			view.setText("+ 添加账号");
		} else {
			boolean chosen = selected != null && info.userid != null && info.userid.equals(selected.userid);
			view.setText((chosen ? "✓ " : "") + info.userid);
		}
		return view;
	}
}
