/*
 * Lists public accounts fetched by an HTTP request on a background thread and records the ones the
 * user picks. onCreate builds an empty adapter and starts the fetch, showing a dialog through
 * dialogEventListener. The thread stores the result and posts 100. The handler then dismisses the
 * dialog and fills the list or shows the not_getmsg notice. The OK button copies the public ids of
 * selected names into accountList and moves on with "Y".
 */
package com.syvovio.mscreensynergy.guide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountInfo;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SubScribeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener{

	private ListView			 subListView;
	private Button				 next_btn;
	
	private ArrayList<OfficialAccountInfo> accountInfos;
	
	private InstallBaseAdapter   baseAdapter;
	
	private TextView			 subTextView;
	private	TextView			 not_getmsg;
	/**
	 * Static and shared across pages; onClick only appends to it, so ids from repeated
	 * confirmations accumulate.
	 */
	public static List<String> accountList = new ArrayList<String>();
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseAdapter = new InstallBaseAdapter(GuideFragementActivity.guideContext, null);
		getPublicAccountReq();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View installappview = inflater.inflate(R.layout.install_apk_layout, null);
		
		subListView = (ListView)installappview.findViewById(R.id.apk_list);
		next_btn = (Button)installappview.findViewById(R.id.ok_btn);
		subTextView = (TextView)installappview.findViewById(R.id.citysel_txt);
		subTextView.setText(GuideFragementActivity.guideContext.getResources().getString(R.string.one_key_account));
		not_getmsg = (TextView)installappview.findViewById(R.id.not_getmsg);
		
		next_btn.setOnClickListener(this);
		
		subListView.setAdapter(baseAdapter);
		subListView.setOnItemClickListener(this);
		
		inGflag = true;
		return installappview;
	}
	
	private Thread mThread;
	public static boolean inGflag = false;
	private void getPublicAccountReq() {
		
		// dialogEventListener must already be set when onCreate runs, since the dialog is shown
		// before the thread starts.
		dialogEventListener.onDialogShowEvent("");
		
		accountInfos = new ArrayList<OfficialAccountInfo>();
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Replaces the empty list built above; a null result leads to the not_getmsg
				// notice, and onClick then records nothing.
				accountInfos = new OfficialAccountHttpRequest().user_viplist();
				mHandler.sendEmptyMessage(100);
			}
		});
		mThread.start();
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only code 100 dismisses the dialog, but every message refreshes the list.
			if(msg.what == 100) {								
				dialogEventListener.onDialogDismissEvent();
			}
			updateCurrentPageInfo("");
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void registerPageClickListener(onPageClickListener listener, String str) {
		pageClickListener = listener;
	}
	@Override
	public void IPPCallBack(String currentPageInfo, String ippCallBackInfo) {
	}
	
	@Override
	public void updateCurrentPageInfo(String str) {
		List<String> nameList = new ArrayList<String>();
		// Names follow account order; a null or empty result shows the notice instead and leaves
		// the adapter untouched.
		if(accountInfos != null && !accountInfos.isEmpty()) {
			for(OfficialAccountInfo accinfo : accountInfos) {
				nameList.add(accinfo.getPublicName());
			}
			baseAdapter.setAppList(nameList);
		}else {
			not_getmsg.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onIppDeviceFindService(boolean isMatch) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ok_btn) {
			if(accountInfos != null) {
				for(OfficialAccountInfo accinfo : accountInfos) {
					// Matches by public name, so two accounts sharing a selected name are both
					// added.
					if(baseAdapter.getSelectAPPList().contains(accinfo.getPublicName())) {
						accountList.add(accinfo.getPublicId());
					}
				}
			}
			pageClickListener.onNextCallBack("Y");
		}
	}
}
