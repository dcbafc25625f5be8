/*
 * Shows one entry of an ItemOptionData's value list at a time, with left and right buttons to step
 * through the entries and a row of dots that marks the current position. onCreateViewResource
 * inflates the layout, builds one dot per entry, starts at optionData.value and shows that entry.
 * Every change of index, the first one included, goes through setCurrentItemInfo: it writes the
 * index back into optionData, serializes it to JSON and sends it on a new thread. Numbered sends
 * and a shared lock keep sends one at a time and drop any send older than one already made.
 */
package com.syvovio.mscreensynergy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.collect.JsonUtil;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.itemdata.ItemOptionData;
import com.syvovio.mscreensynergy.menu.MenuBaseViewManger;

public class ScrollViewPager extends DefineBaseView implements View.OnClickListener{

	private ImageView leftBtn, rightBtn;
	private TextView item_nameView;
	private ViewGroup num_dot_layout;
	private ImageView[] imageViews;
	private ImageView imageView;

	private ItemOptionData optionData;
	/*当前索引*/
	private int currentItem = 0;
	/**
	 * Set only by addDotView, so it stays 0 when the value list is empty or optionData is null,
	 * and the right button then never advances.
	 */
	private int totalPageNum = 0;
	private MenuBaseViewManger.onDataChangeCallBack changeCallBack;
	
	public ScrollViewPager(Context context, ItemOptionData optionData) {
		super(context, null);
		this.optionData = optionData;
	}
	public View onCreateViewResource() {
		View view = ((FragmentActivity)mContext).getLayoutInflater().inflate(R.layout.scroll_view_layout, null);
		leftBtn = (ImageView) view.findViewById(R.id.left_btn);
		rightBtn = (ImageView) view.findViewById(R.id.right_btn);
		item_nameView = (TextView) view.findViewById(R.id.item_name);
		num_dot_layout = (LinearLayout) view.findViewById(R.id.num_dot);
		addDotView();
		addPageView();
		currentItem = optionData.value;
		setCurrentItemInfo();
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		return view;
	}

	@Override
	public void onReadResourceValue() {

	}

	@Override
	public void onReportData() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.left_btn:
				// Keeps the index within 0..totalPageNum-1; at either end a click changes nothing
				// and sends nothing. With 3 entries, a right click at index 2 does nothing.
				if(currentItem > 0) {
					currentItem--;
					setCurrentItemInfo();
				}
				break;
			case R.id.right_btn:
				if(currentItem < totalPageNum -1) {
					currentItem++;
					setCurrentItemInfo();
				}
				break;
			default:
				break;
		};

	}

	/**
	 * 	圆点
	 */
	private void addDotView() {
		if(optionData != null) {
			if(!optionData.getValues().isEmpty()) {
				totalPageNum = optionData.getValues().size();
				imageViews = new ImageView[totalPageNum];
				for (int i = 0; i < totalPageNum; i++) {
					imageView = new ImageView(mContext);
					// Sizes and margins here are raw pixels, so each dot is 8x8 px with 5 px on
					// each side.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8,8);
					params.setMargins(5, 0, 5, 0);
					imageView.setLayoutParams(params);
					imageViews[i] = imageView;
					if (i == 0) {
						//默认选中第一张图片
						imageViews[i].setBackgroundResource(R.drawable.direct_program_future);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.direct_program_onlivingtime);
					}
					num_dot_layout.addView(imageViews[i]);
				}
			}

		}

	}
	@SuppressLint("ParserError") private void setCurrentItemInfo() {

		// Refreshes the shown entry name before the dots, both from the same currentItem.
		addPageView();
		for (int i = 0; i < totalPageNum; i++) {
			if (i == currentItem) {
				imageViews[i].setBackgroundResource(R.drawable.direct_program_future);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.direct_program_onlivingtime);
			}
		}
		// The index is written back before serializing so that the JSON carries the newly chosen
		// entry.
		optionData.value = currentItem;
		jsonData = JsonUtil.toJson(optionData, ItemOptionData.class);

		// sendSeq is bumped on the calling thread, so each send gets a higher number than every
		// earlier one.
		mThread = new Thread(new send2TV(jsonData, ++sendSeq));
		mThread.start();
	}

	private Thread mThread;
	String jsonData;
	private final Object sendLock = new Object();
	private int sendSeq = 0;
	private int lastSentSeq = 0;
	class send2TV implements Runnable {

		private final String json;
		private final int seq;

		send2TV(String json, int seq) {
			this.json = json;
			this.seq = seq;
		}

		@Override
		public void run() {
			// Sends one at a time and skips a change older than one already sent.
			synchronized (sendLock) {
				// Threads may take the lock out of order; if send 5 runs first and sets
				// lastSentSeq to 5, send 4 then finds 4 <= 5 and is dropped.
				if (seq <= lastSentSeq) {
					return;
				}
				// Runs while holding sendLock, so a slow send holds back every later send until it
				// returns.
				LANTvControl.setConnectReq2TV(optionData.name, json);
				lastSentSeq = seq;
			}
		}
		
	}
	
	private void addPageView() {
		
		if(optionData != null) {
			if (!optionData.getValues().isEmpty()) {
				// currentItem is used as the list index and must lie within 0..size-1.
				item_nameView.setText(optionData.getValues().get(currentItem));
			}
		}

	}
}
