/*
 * Shows the footer bar under the subscription list, with the layout inflated into this view and a
 * default hint text. Tapping the bar opens OfficialAccountManageSubActivity for a result. The
 * view's context must be an Activity, because the tap handler casts it to one.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

/**
 * 
 * @file AddSubView.java
 * @Description: "我的订阅"底部栏目显示控件
 *
 */
public class AddSubView extends LinearLayout{

	private Context mContext = null;
	private RelativeLayout rlt = null;
	private ImageView addImage = null;
	private TextView showMsg = null;
	
	public AddSubView(Context context) {
		this(context,null);
	}

	public AddSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initChildView(context);
	}

	/**
	 * 加载该栏目下布局
	 * @param context 上下文
	 */
	public void initChildView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.oa_add_sub_bar,this,true);
		
		rlt = (RelativeLayout)this.findViewById(R.id.add_sub_llt);
		// The click starts the management screen with request code 305, so the hosting Activity's
		// onActivityResult must check that same code to react when it closes.
		rlt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,OfficialAccountManageSubActivity.class);
				((Activity)mContext).startActivityForResult(intent, 305);
			}
		});
		addImage = (ImageView)this.findViewById(R.id.add_friend_image);
		showMsg = (TextView)this.findViewById(R.id.add_sub_textview);
		// The hint text is set once when the view is built; nothing here changes it later.
		showMsg.setText(mContext.getResources().getString(R.string.oa_footer_hint_undata));
	}
}
