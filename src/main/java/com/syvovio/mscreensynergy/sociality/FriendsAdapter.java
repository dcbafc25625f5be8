/*
 * Turns each MyContactInfo in the list it receives into a row. FriendsActivity refills that same
 * list in place, so notifyDataSetChanged is enough to show new data. Each row shows a photo, the
 * name (or the phone number when no usable nickname exists), the phone number and a localized
 * online-state label. A checkbox is shown only while FriendsActivity.isclickDelBtn is true, and
 * checked rows are recorded in state by position, which the activity reads when deleting and
 * clears afterwards.
 */
package com.syvovio.mscreensynergy.sociality;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Hold an array of contact items and how they should be
 * displayed (by an array of views) 
 * 好友adpter
 */
@SuppressLint("UseSparseArrays")
public class FriendsAdapter extends BaseAdapter {

	public Handler friendsHandle = null;
	public static final int INNER_SHOW_SELECT_FRIENDS    = 0x00;
	/**
	 *被选中的CheckBox所在的位置
	 */
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	private Context mContext;
	private ArrayList<MyContactInfo> mContracts;
	
	public FriendsAdapter() {
	}
	
	public FriendsAdapter(Context context, ArrayList<MyContactInfo> contracts) {
		mContext = context;
		mContracts = contracts;
	}

	@Override
	public int getCount() {
		// An empty list reports 0 rows.
		return !mContracts.isEmpty() ? mContracts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mContracts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not follow a friend when the list is rebuilt.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MyContactInfo contact = mContracts.get(position);
		// convertView is ignored and every row is inflated fresh, so the checked state lives in
		// state and not in recycled views.
		LinearLayout layout = new LinearLayout(mContext);
		LayoutInflater inflateLayout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(layout != null){
			layout.removeAllViewsInLayout();
		}
		inflateLayout.inflate(R.layout.cy_friend_item, layout, true);
		
			ImageView photoImageView = (ImageView) layout.findViewById(R.id.photo);
			if(contact.getPhoto() != null){
				photoImageView.setBackgroundColor(mContext.getResources().getColor(R.color.color_nocolor));
				photoImageView.setImageBitmap(contact.getPhoto());
			}
			
			TextView nameTextView = (TextView) layout.findViewById(R.id.name);
			TextView   telTextView = (TextView)layout.findViewById(R.id.tel);
			TextView   statusTextView = (TextView)layout.findViewById(R.id.status);
			
			//多语言适配
			String friendNickName = contact.getNickName();
			String telephoneNum = contact.getPhoneNumber();
			String onLineState  = contact.getOnlineStatus();
			{
				// Maps the state code to a label: "1" phone, "2" TV, "3" both, anything else
				// offline. For example, "3" under zh shows 手机/电视在线 and under en shows Mobile/TV
				// Online. In other locales the raw code is shown.
				if (Locale.getDefault().getLanguage().contains("zh")) {
					if (onLineState.equals("1")) {
						onLineState = "手机在线";
					} else if (onLineState.equals("2")) {
						onLineState = "电视在线";
					} else if (onLineState.equals("3")) {
						onLineState = "手机/电视在线";
					} else {
						onLineState = "离线";
					}
				} else if (Locale.getDefault().getLanguage().contains("en")) {
					if (onLineState.equals("1")) {
						onLineState = "Mobile Online";
					} else if (onLineState.equals("2")) {
						onLineState = "TV Online";
					} else if (onLineState.equals("3")) {
						onLineState = "Mobile/TV Online";
					} else {
						onLineState = "Offline";
					}
				}
			}
				
			// A missing, empty or literal "null" nickname falls back to the phone number, which
			// then appears in both text views.
			if(friendNickName == null || friendNickName.equals("") || friendNickName.equals("null")){	
				nameTextView.setText(telephoneNum);
				telTextView.setText(telephoneNum);
				statusTextView.setText(onLineState);
			}else{
				nameTextView.setText(friendNickName);
				telTextView.setText(telephoneNum);
				statusTextView.setText(onLineState);
			}
			
			//checkbox删除好友
			CheckBox check = (CheckBox) layout.findViewById(R.id.checkbox);
			if(FriendsActivity.isclickDelBtn){
				check.setVisibility(View.VISIBLE);
			}else{
				check.setVisibility(View.GONE);
			}
			// The listener is attached before setChecked below, so restoring a box also runs it:
			// true re-puts the position and false removes it, which leaves state unchanged.
			check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					
					if(arg1){
						state.put(position, arg1);//将checkbox的状态保存起来
					}else{
						state.remove(position);
					}
				}
			});
			//对checkBox进行赋值，如果已被标记则呈现被选择的状态
			check.setChecked((state.get(position) != null? true : false));
		
		return layout;
	}

}
