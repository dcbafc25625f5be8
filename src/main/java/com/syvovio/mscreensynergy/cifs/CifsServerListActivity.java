/*
 * Shows the servers found on the local network and opens a logon screen for the one the user taps.
 * A worker thread runs on creation, and again when refresh is pressed while a device is connected.
 * It reads the manager's cached server list; if that list is empty, it shows a progress dialog,
 * asks the manager to scan, dismisses the dialog and acts on the returned code. All UI work goes
 * through getServerlistHandler, so the worker never touches views. The adapter draws straight from
 * the serverList field, which the handler replaces from the manager before notifying it.
 */
package com.syvovio.mscreensynergy.cifs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.tools.NetWorkUtils;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.ArrayList;

public class CifsServerListActivity extends ChActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private static final String TAG = "CifsServerListActivity cifs";
	private ArrayList<CifsServer> serverList = new ArrayList<CifsServer>();
	private Thread getServerListThread = null;
	private ListView serverListView ;
	private MyAdapter serverListAdapter = null;
	private Context context;
	private View emptyView = null;
	private static final int MSG_PROGRESS_SHOW = 0X01;
	private static final int MSG_FRESH_LIST = 0X02;
	private ProgressDialog progress = null;
	private static final int MSG_PROGRESS_DISSMISS = 0X03;
	private TextView titleText = null;
	private View headView = null;
	private static final int MSG_TOAST = 0X04;
	private ImageButton freshBtn = null;
	private ImageButton returnBtn = null;
	private static final int MSG_GETLIST_RETURN = 0X05;
	private String notifyUserDevice;
	private NetWorkUtils netWorkUtils;
	private CifsPhoneManager cifsManger;
	/**
	 * Created while the activity is constructed on the main thread, so every case runs there even
	 * when a message is posted from the worker.
	 */
	private Handler getServerlistHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PROGRESS_SHOW:
				// Any dialog still showing is dismissed first, so repeated refreshes do not stack
				// dialogs.
				if(progress != null){
					progress.dismiss();
				}
				progress = new ChProgressDialog(context);
				String freshing = getString(R.string.cifs_freshing_serverlist).toString();
				progress.setMessage(freshing);
				progress.show();
				break;
			case MSG_FRESH_LIST:
				// The list is re-read from the manager rather than taken from msg.obj, which may
				// hold either a list or a result code.
				serverList = cifsManger.getLocalServerList();
				if(serverList != null)
					serverListAdapter.notifyDataSetChanged();
				if(serverList == null || serverList.size() == 0){
					String notifyUserString = (getString(R.string.cifs_notify_user_check_net_file_fresh)).toString();
					toastMessage(notifyUserString);
				}
				break;
			case MSG_PROGRESS_DISSMISS:
				if(progress != null){
					progress.dismiss();
				}
				break;
			case MSG_TOAST:
				String msgString = (String)msg.obj;
				ChToast.makeTextAtMiddleScreen(context, msgString, Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cifs_server_list);
		serverListView = (ListView)findViewById(R.id.cifs_server_listview);
		emptyView = (TextView) findViewById(R.id.empty_serverlist);
		if(serverList.size() == 0){
			serverListView.setEmptyView(emptyView);
		}
		serverListAdapter = new MyAdapter(this);
		serverListView.setAdapter(serverListAdapter);
		serverListView.setOnItemClickListener(this);
        netWorkUtils = new NetWorkUtils(this);
        // cifsManger has to be set before init, because init starts the worker thread that uses
        // it.
        cifsManger = CifsPhoneManager.getCifsPhoneManagerInstance();
		init();
		ReportInfo.setStartTime();
	}
	private void checkNetWork(){
	}
	private void init(){
		context = this;
		String titleString = getString(R.string.cifs_tilte_LAN_servre).toString();
		notifyUserDevice = getString(R.string.cifs_notify_user_connect_device).toString();
		setHeadTitle(titleString);
		// headView is assigned inside setHeadTitle, so that call must come before these lookups.
		freshBtn = (ImageButton) headView.findViewById(R.id.cifs_fresh_btn);
		freshBtn.setOnClickListener(this);
		returnBtn = (ImageButton) headView.findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(this);
		startGetServerListThread();
	}
	private void setHeadTitle(String titleString){
		headView =  findViewById(R.id.cifs_serverlist_head);
		titleText = (TextView)headView.findViewById(R.id.cifs_typeNameTextView);
		titleText.setClickable(true);
		titleText.setFocusable(true);
		titleText.setOnClickListener(this);
		titleText.setText(titleString);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title closes the screen just as the return button does.
		case R.id.cifs_typeNameTextView:
		case R.id.returnBtn:
			finish();
			break;
		case R.id.cifs_fresh_btn:
			// Without a connected device, the refresh is refused with a toast. Otherwise the cache
			// is cleared first, so the worker finds it empty and performs a fresh scan.
			boolean bConn = LANTvControl.isConnectDevice();
			if(!bConn){
				toastMessage(notifyUserDevice);
				return;
			}
			cifsManger.clearLocalServerList();
			startGetServerListThread();
			break;
		default:
			break;
		}
	}
	/**
	 * Routes the text through the handler, so the worker thread can raise a toast as well.
	 */
	private void toastMessage(String msg){
		Message toastMsg = new Message();
		toastMsg.what = MSG_TOAST;
		toastMsg.obj = msg;
		getServerlistHandler.sendMessage(toastMsg);
	}
	private void startGetServerListThread(){
		getServerListThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<CifsServer> newServerList;
				newServerList = cifsManger.getLocalServerList();
				// Only an empty cache triggers a scan; a non-empty cache is simply redisplayed.
				if(newServerList.size() == 0){
					Message progressShowMsg = new Message();
					progressShowMsg.what = MSG_PROGRESS_SHOW;
					progressShowMsg.obj = null;
					getServerlistHandler.sendMessage(progressShowMsg);
					// The worker waits here for the manager's result code, which goes to
					// processReturnResult after the dismiss message is posted.
					String returnErrorCode = cifsManger.getServerList("force_fresh_no");
					LogUtils.Logger.log(TAG, "get from manager", newServerList.size(),  null	);

					Message progressDismissMsg = new Message();
					progressDismissMsg.what = MSG_PROGRESS_DISSMISS;
					progressDismissMsg.obj = returnErrorCode;
					getServerlistHandler.sendMessage(progressDismissMsg);
					processReturnResult(returnErrorCode);
				}else{
					Message msg = new Message();
					msg.what = MSG_FRESH_LIST;
					msg.obj = newServerList;
					getServerlistHandler.sendMessage(msg);
				}
			}
		});
		getServerListThread.start();
	}
	/**
	 * Code 00 (any case) refreshes the list from the manager, and 03 asks the user to check the
	 * network. For null or any other code nothing is sent, so the list stays as it was.
	 */
	private void processReturnResult(String returnErrorCode){
		Message msg = new Message();
		if(returnErrorCode != null && returnErrorCode.equalsIgnoreCase("00")){
			msg.what = MSG_FRESH_LIST;
			msg.obj = returnErrorCode;
			getServerlistHandler.sendMessage(msg);
		}else if(returnErrorCode != null && returnErrorCode.equalsIgnoreCase("03")){
			String notifyUserString = (getString(R.string.cifs_notify_user_check_net_file_fresh)).toString();
			toastMessage(notifyUserString);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same serverList the adapter draws from. Only the server's
		// address and name are filled in; the credentials go as empty strings and auto_logon as
		// false.
		Intent intent  = new Intent(this, CifsLogonActivity.class);
		intent.putExtra("SERVERIP", serverList.get(position).getIP());
		intent.putExtra("SERVERNAME", serverList.get(position).getName());
		intent.putExtra("username", "");
		intent.putExtra("passwd", "");
		intent.putExtra("auto_logon", false);        
		startActivity(intent);
	}
	@Override
	public void finish() {
		ReportInfo.ReportSubClassUsedTime("\u6211\u7684\u677f\u5757");
		super.finish();
	}
	
	/**
	 * Reads the enclosing activity's serverList on every call, so replacing that field and calling
	 * notifyDataSetChanged is enough to redraw.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		
        private class ViewHolder{
        	public ImageView img;
            public TextView  name;
            public TextView   ip;
        }
        
        private MyAdapter(Context context){
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return serverList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return serverList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
            // Rows are inflated once and their child views cached in a ViewHolder tag. Recycled
            // rows reuse those views, and only the name and address text is reset.
            if(convertView == null){
                holder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.cifs_server_list_item, null);
				holder.img = (ImageView)convertView.findViewById(R.id.server_image);
				holder.name = (TextView)convertView.findViewById(R.id.server_name);
				holder.ip = (TextView)convertView.findViewById(R.id.server_ip);
				convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.name.setText(serverList.get(position).getName());
            holder.ip.setText(serverList.get(position).getIP());
            return convertView;
        }
    }
}
