/*
 * Lists the reservations saved for the currently connected device and lets the user delete them or
 * switch to their channel. onCreate builds the adapter, registers the static close handler,
 * cancels any pending countdown, then reloads orders from file into LANTvControl.hwOrderList and
 * copies this device's entries into orderList. A delete starts when HWMyOrderAdapter posts
 * Delet_ORDER_CHANNEL to myHandler, passes a confirm dialog and ends in deleteOrder. deleteOrder
 * cancels the alarm, removes the item from both lists and saves the file. The return button, the
 * Back key and a CLOSE_HWOrder_ACTIVITY message all go through finishActivity, which saves the
 * list before the screen closes.
 */
package com.syvovio.mscreensynergy.directbroadcast.hwepg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ippphone.MirrorView;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.MyAlertDialog;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.saveorder.FileManager;
import com.syvovio.mscreensynergy.directbroadcast.saveorder.SaveOrderItem;
import com.syvovio.mscreensynergy.mainui.RemoteControl;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.mainui.VoiceSearch;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;
import com.syvovio.mscreensynergy.service.OrderAlarmReceiver;

import java.util.ArrayList;
import java.util.List;

public class HWMyOrderActivity extends Activity {

	/**
	 * The adapter holds this same instance, so refreshOrderList clears and refills it in place and
	 * never replaces it.
	 */
	private List<SaveOrderItem> orderList = new ArrayList<SaveOrderItem>();
	private HWMyOrderAdapter orderAdapter = null;
	private ListView epgListview = null;
	private TextView textTitle = null;
	private ImageButton returnButton = null;
	
	private LinearLayout waitilng_linearlayout = null;
	private TextView progress_textview = null;
	private TextView listViewLine = null;

	private LinearLayout bottomLayout=null;
	private ImageButton remoteControlButton=null;
	private ImageButton voiceSearchButton=null;
	private ImageButton takeAwayButton=null;
	private MirrorView mirror;
	LinearLayout  layoutWaitingMirror;
	
	/**
	 * Posted by HWMyOrderAdapter's delete button to myHandler, with the SaveOrderItem in msg.obj.
	 */
	public static final int Delet_ORDER_CHANNEL = 260;
	public static final int CLOSE_HWOrder_ACTIVITY = 261;
	/**
	 * Static so that code outside this screen can post CLOSE_HWOrder_ACTIVITY. It is set in
	 * onCreate and set back to null in finishActivity, so a sender must check it for null first.
	 */
	public static Handler closeHWOrderHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epg_my_order);

		// initUI has to run before getOrderChannelList, because refreshOrderList uses orderAdapter
		// and listViewLine, which initUI assigns.
		initUI();

		initCloseHandler();

		// Any pending OrderAlarmReceiver.countdown is cancelled and cleared whenever this screen is
		// created.
		if (OrderAlarmReceiver.countdown != null) {
			OrderAlarmReceiver.countdown.cancel();
			OrderAlarmReceiver.countdown = null;
		}
		getOrderChannelList();
	}

	private void initUI() {
		textTitle = (TextView) findViewById(R.id.textView_title);
		textTitle.setText(R.string.main_reserve);

		epgListview = (ListView) findViewById(R.id.myorder_listview);
		orderAdapter = new HWMyOrderAdapter(HWMyOrderActivity.this, orderList, myHandler);
		epgListview.setAdapter(orderAdapter);

		waitilng_linearlayout = (LinearLayout) findViewById(R.id.waitilng_linearlayout);
		layoutWaitingMirror=(LinearLayout) findViewById(R.id.waitingMirror_Layout);
		progress_textview = (TextView) findViewById(R.id.progress_textview);
		waitilng_linearlayout.setVisibility(View.GONE);
		
		listViewLine = (TextView) findViewById(R.id.listview_line_myorder);
		returnButton = (ImageButton) findViewById(R.id.return_btn);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		initBottomButton();
	}
	
	/** 初始化底部边界按钮*/
	private void initBottomButton(){
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_button_layout);
		remoteControlButton = (ImageButton) findViewById(R.id.remote_control);
		voiceSearchButton = (ImageButton) findViewById(R.id.voice_search);
		takeAwayButton = (ImageButton) findViewById(R.id.take_away);
		remoteControlButton.setOnClickListener(new RemoteControl(HWMyOrderActivity.this,remoteControlButton));
		voiceSearchButton.setOnClickListener(new VoiceSearch(HWMyOrderActivity.this,bottomLayout,voiceSearchButton));
		// ViewPageFragment.targetTelIp is read once, when this listener is built in onCreate.
		takeAwayButton.setOnClickListener(new TakeAwayOnClickListener(HWMyOrderActivity.this, ViewPageFragment.targetTelIp, layoutWaitingMirror));
	}
	
	
	
	/**
	 * Handles only Delet_ORDER_CHANNEL, whose msg.obj must be a SaveOrderItem; it shows the
	 * confirm dialog and ignores any other code.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Delet_ORDER_CHANNEL:
				SaveOrderItem item = (SaveOrderItem)msg.obj;
				alertDeleteOrder(item);
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 显示等待或失败信息
	 */
	public void displayDialog(String str) {
		new MyAlertDialog().alertMessage(HWMyOrderActivity.this, str);
	}

	private void getOrderChannelList() {
		// The divider stays hidden unless refreshOrderList finds at least one order.
		listViewLine.setVisibility(View.INVISIBLE);		
		// The file is reloaded into LANTvControl.hwOrderList first, so the filter below works on
		// the saved orders.
		FileManager.getInstance().readHwOrderToMemory();
		refreshOrderList();
	}

	private void refreshOrderList() {
		orderList.clear();
		String deviceUUID = LANTvControl.getUUID();
		// A null or empty UUID leaves the list empty. Otherwise each stored order is kept only if
		// its device UUID matches, so three saved orders with two for this device show two rows.
		if (deviceUUID != null && !deviceUUID.equals("")) {
			int size = LANTvControl.hwOrderList.size();
			for (int i = 0; i < size; i++) {
				if (LANTvControl.hwOrderList.get(i).getDeviceUUID()
						.equals(LANTvControl.getUUID())) {
					orderList.add(LANTvControl.hwOrderList.get(i));
				}
			}
		}
		if(orderList.size()>0){
			listViewLine.setVisibility(View.VISIBLE);
		}
		orderAdapter.notifyDataSetChanged();
	}

	/**
	 * Deletion runs only from the positive button, and the negative button just dismisses. An
	 * exception while building or showing the dialog is printed, and nothing is deleted.
	 */
	private void alertDeleteOrder(final SaveOrderItem deleteItem) {
	
		try {
			new AlertDialog.Builder(HWMyOrderActivity.this)
					.setTitle("提示")
					.setMessage("确定要删除该预约？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteOrder(deleteItem);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 取消预约
	 */
	private void deleteOrder(SaveOrderItem deleteItem) {
		progress_textview.setText(R.string.Deleteing_Order);
		boolean isFindOrderInLocal = false;
		if (deleteItem != null) {
			int orderSize = LANTvControl.hwOrderList.size();
			
			// An order matches on device UUID, channel name, programme name, start date and start
			// time. The break stops right after the removal, so only the first match is removed
			// and the old orderSize is not used again.
			for (int i = 0; i < orderSize; i++) {
				SaveOrderItem orderItem = LANTvControl.hwOrderList.get(i);
				// 匹配删除项的索引
				if (orderItem != null && 
						orderItem.getDeviceUUID().equals(LANTvControl.getUUID()) && 
						orderItem.getChannelName().equals(deleteItem.getChannelName()) && 
						orderItem.getProgrammeName().equals(deleteItem.getProgrammeName()) && 
						orderItem.getStartDate().equals(deleteItem.getStartDate()) && 
						orderItem.getStartProTime().equals(deleteItem.getStartProTime())) {
					
					System.out.println("取消预约 ==" + orderItem.getProgrammeName());
					LANTvControl.cancelOrderAlerm(deleteItem.getAlertCode());
					// deleteItem is the object the adapter took from orderList, so this removes
					// the shown row. The stored twin, orderItem, is removed from the shared list
					// under its lock, and the file is rewritten afterwards.
					orderList.remove(deleteItem);
					synchronized (LANTvControl.hwOrderList) {
						LANTvControl.hwOrderList.remove(orderItem);
					}
					FileManager.getInstance().saveHwOrder(LANTvControl.hwOrderList);
					isFindOrderInLocal = true;
					break;
				}
			}
			// When nothing matches, a failure toast appears, and the adapter is still refreshed.
			if (!isFindOrderInLocal) {
				deleteOrderChannelFail();
			}
			orderAdapter.notifyDataSetChanged();
		}

	}

	private void deleteOrderChannelFail() {
		Toast.makeText(HWMyOrderActivity.this, "删除预约失败！", Toast.LENGTH_LONG)
				.show();
		
	}

	/**
	 * The whole shared order list is written to file before the screen finishes, and clearing the
	 * static handler stops later close messages from reaching this instance.
	 */
	public void finishActivity() {	
		FileManager.getInstance().saveHwOrder(LANTvControl.hwOrderList);
		closeHWOrderHandler =null;
		finish();
	}


	private void initCloseHandler() {

		closeHWOrderHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CLOSE_HWOrder_ACTIVITY:
					try {				
						finishActivity();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;			
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
