/*
 * Shows a menu dialog described by a JSON string: a title, a message and a row of buttons. The
 * string constructor parses the JSON into ItemDialogData, and onCreate fills in the texts and
 * builds one equal-width text button per entry. A click stores the button index in the data and
 * serializes the whole data object. It then sends the result to the TV under the item's name on a
 * new thread and dismisses the dialog.
 */
package com.syvovio.mscreensynergy.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.itemdata.ItemDialogData;
import com.syvovio.mscreensynergy.menu.MenuFragmentActivity;
import com.syvovio.mscreensynergy.tools.Google_Gson;

public class MenuAdapterDialog extends Dialog implements View.OnClickListener {
	private TextView titleTxt;
	private TextView infoTxt;
	private LinearLayout layout;
	private Context mContext;
	private int layout_width,layout_height;
	private ItemDialogData dialogData;
	private Thread mThread;

	/**
	 * Parsing happens after the theme constructor returns, so dialogData is ready before onCreate;
	 * with the int-only constructor it stays null and the inflated layout is left unfilled.
	 */
	public MenuAdapterDialog(Context context, String dataStr) {
		this(context, R.style.dialog);
		dialogData = (ItemDialogData)parseJson2Object(dataStr, ItemDialogData.class);
	}

	public MenuAdapterDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dialog_layout);
		
		titleTxt = (TextView)findViewById(R.id.dialog_title);
		infoTxt = (TextView)findViewById(R.id.dialog_info);
		layout = (LinearLayout)findViewById(R.id.btn_layout);
		
		initUIResource();
	}

	@SuppressWarnings("deprecation")
	private void initUIResource() {
		// A null data object skips all text and button setup.
		if (dialogData != null) {
			titleTxt.setText(dialogData.getTitle());
			infoTxt.setText(dialogData.getInfo());
			setTextViewType(titleTxt);
			setTextViewType(infoTxt);
			PopStackBtnValue();
		}
	}
	
	private void setTextViewType(TextView textView) {
		// The title, the message and every button share this grey colour and large size.
		textView.setTextColor(Color.parseColor("#666666"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.font_big_size));
	}
	
	@SuppressWarnings("deprecation")
	private void PopStackBtnValue() {
		// buttonCount must be positive because it divides the width, and buttons must hold at
		// least that many labels; e.g. a 600 px width with 3 buttons gives 200 px per button.
		TextView[] textView = new TextView[dialogData.buttonCount];
		layout_width = mContext.getResources().getDimensionPixelSize(R.dimen.set_dialog_width);
		final int btn_item_width = layout_width/dialogData.buttonCount;
		for (int i = 0; i < dialogData.buttonCount; i++) {
			LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(btn_item_width, 
					LinearLayout.LayoutParams.FILL_PARENT);
			btParams.gravity = Gravity.CENTER;
    		textView[i] = new TextView(mContext);
    		textView[i].setText(dialogData.buttons.get(i));
    		textView[i].setGravity(Gravity.CENTER);
    		textView[i].setLayoutParams(btParams);
    		setTextViewType(textView[i]);
    		layout.addView(textView[i]);
    		// The tag carries the index that onClick reads back.
    		textView[i].setTag(i);
    		textView[i].setOnClickListener(this);
		}
	}
	
	/**
	 * Adds a 2 px wide, full-height divider image to the button row.
	 */
	private void addDividerLine() {
		ImageView imView = new ImageView(mContext);
		imView.setImageResource(R.drawable.local_tab_divideline);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT);
		imView.setLayoutParams(lineParams);
		layout.addView(imView);
	}
	
	private  Object parseJson2Object(String jsonString, Class<?> cls) {
		return JsonUtil.fromJson(jsonString, cls);
	}

	
	@Override
	public void onClick(View v) {
		// Index 0 also starts the shared loading dialog when one exists and is not already
		// showing.
		int item_num = (Integer)v.getTag();
		if (item_num == 0) {
			if (MenuFragmentActivity.loadingDialog != null && !MenuFragmentActivity.loadingDialog.isShowing()) {
				MenuFragmentActivity.loadingDialog.setProgressTime(6000);
				MenuFragmentActivity.loadingDialog.onStartDialog();
			}
		}
		dialogData.value = item_num;
		sendInfo2TV(dialogData.getBtnListInfo().get(item_num));
		dismiss();
	}
	
	private void sendInfo2TV(String info) {
		// Serialized on the UI thread before the thread starts, so the sent JSON carries the index
		// set by this click.
		final String jsondata = Google_Gson.toJson(dialogData, ItemDialogData.class);
		// The send to the TV runs off the UI thread; mThread keeps only the most recently started
		// thread.
		mThread = new Thread (new Runnable() {
			
			@Override
			public void run() {
				LANTvControl.setConnectReq2TV(dialogData.name, jsondata);
			}
		});
		mThread.start();
	}
}
