/*
 * Keeps a handler and a progress dialog supplied by the caller; getdataFromWH shows the dialog,
 * then creates a GetHuanChannelInfo bound to that handler and calls getChannelInfoSyn. The dialog
 * is never dismissed here, so whatever handles the handler's results has to dismiss it. The
 * context argument is not stored.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.content.Context;
import android.os.Handler;

import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;

public class Fill_Fragment {

	private MyProgressDialog waitdialog=null;

	private GetHuanChannelInfo getchannelinfo;


	public static final int GETPROGRAMFORMHWSUCCESS = 0x00020001;
	public static final int GETPROGRAMFORMHWFAILD = 0x00200002;
	public static final int GET_CHANNEL_CODE_FROM_TV_SUCCESS = 0x00200003;
	public static final int GET_CHANNEL_CODE_FROM_TV_FAILED = 0x00200004;
	public static final int ALERT_UNCONNECT_TV = 0x00200005;
	public Handler classifyhandler;

	public Fill_Fragment(Context mContext, Handler handler, MyProgressDialog waitdialog) {
		this. classifyhandler = handler;
		this. waitdialog = waitdialog;
	}

	public void getdataFromWH(){
		// The dialog must be non-null, and it is shown before the request starts.
		waitdialog.show();
		getchannelinfo = new GetHuanChannelInfo(classifyhandler);
		getchannelinfo.getChannelInfoSyn();
	}
}
