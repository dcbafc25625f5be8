package com.syvovio.chuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.chuser.data.RoleDataList;
import com.syvovio.chuser.data.UserRoleData;

/**
 * The user's home roles, the chosen one ticked, each with an edit link; the last row adds a role.
 */
public class RoleAdapter extends BaseAdapter {

	public interface onRoleAdapterListener {
		void onItemSelect(int position);
	}

	private final Context context;
	private RoleDataList dataList;
	private UserRoleData roledata;
	private onRoleAdapterListener listener;

	public RoleAdapter(Context context, UserRoleData roledata) {
		this.context = context;
		this.roledata = roledata;
	}

	public void setAdapterListener(onRoleAdapterListener listener) {
		this.listener = listener;
	}

	public void setDataList(RoleDataList dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public void setRoledata(UserRoleData roledata) {
		this.roledata = roledata;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (dataList == null ? 0 : dataList.data.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() - 1 ? dataList.data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		TextView name = new TextView(context);
		name.setPadding(24, 24, 24, 24);
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		UserRoleData role = (UserRoleData) getItem(position);
		if (role == null) {
			name.setText("+ 新建角色");
			return row;
		}
		boolean chosen = roledata != null && role.roleID != null && role.roleID.equals(roledata.roleID);
		name.setText((chosen ? "✓ " : "") + role.nickname);
		TextView edit = new TextView(context);
		edit.setPadding(24, 24, 24, 24);
		edit.setText("编辑");
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemSelect(position);
				}
			}
		});
		row.addView(edit);
		return row;
	}
}
