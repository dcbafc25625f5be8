/*
 * Starts a request for one day's programmes of a channel through GetHuanChannelInfo, showing the
 * given progress dialog first. CurrentDay_Fragment's DayHandler treats the three constants below
 * as result codes and dismisses the dialog.
 */
package com.syvovio.mscreensynergy.directbroadcast.programlist;

import android.content.Context;
import android.os.Handler;

import com.syvovio.mscreensynergy.directbroadcast.MyProgressDialog;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;

public class Fill_ProgramFragment {
	public static final int GETWEEKPROGRAMFORMHWSUCCESS = 0x00020003;
	public static final int GETWEEKPROGRAMFORMHWSUCCESS_NULL = 0x00020005;
	public static final int GETWEEKPROGRAMFORMHWFAILD = 0x00200004;
	private String ChannelName = "";
	private int ChannelIndex = -1;
	private String channelCode = "";
	private int whichDay;
	public Handler programhandler;
	private GetHuanChannelInfo getchannelinfo;
	private MyProgressDialog waitdialog;
	public Fill_ProgramFragment(Context mContext,int whichday,String ChannelName, int ChannelIndex,Handler handler, MyProgressDialog waitdialog, String channelCode) {
		this.whichDay = whichday;
		this.ChannelName = ChannelName;
		this.ChannelIndex = ChannelIndex;
		this.programhandler = handler;
		this.waitdialog = waitdialog;
		this.channelCode = channelCode;
	}
	
	public void getdataFromWH(){
		waitdialog.show();
		getchannelinfo = new GetHuanChannelInfo(programhandler);
		// A non-empty channelCode selects the overload taking the code; a null or empty one falls
		// back to name, index and day only.
		if (channelCode != null && !channelCode.equals(""))
		{
			getchannelinfo.getChannelProgrammeByDaySyn(ChannelName,channelCode, ChannelIndex,whichDay);
		}
		else
		{
			getchannelinfo.getChannelProgrammeByDaySyn(ChannelName, ChannelIndex,whichDay);
		}
	}
}
