/*
 * Base for the account fragments. onCreate builds the preference store and a progress dialog.
 * setBaseListener wires in the host that opens pages, sets titles and removes the current page. It
 * also shows or hides the app's media control bars through their static state methods.
 */
package com.syvovio.chuser.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ListenControlBar;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

public class UserBaseFragment extends Fragment{
	protected SharedPref sharedPref;
	/**
	 * Null until the host calls setBaseListener; subclasses call it without checking.
	 */
	protected onUserFunctionListener listener;
	protected ChProgressDialog progressdialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPref =new SharedPref(getActivity(), "chiq_preference");
		progressdialog=new ChProgressDialog(getActivity());
	}
	
	
	public void setBaseListener(onUserFunctionListener l){
		listener=l;
	}
	
	protected Object parseJson2Object(String jsonString, Class<?> cls) {
		return JsonUtil.fromJson(jsonString, cls);
	}
	
	/**
	 * Implemented by the host; onAddNewFragment gets the fragment class to open and one argument
	 * object for it.
	 */
	public interface onUserFunctionListener{
		public void onAddNewFragment(Class<?> fragmentCls,Object data);
		public void onTitleShowInfo(String centerInfo,String rightInfo); 
		public void removeCurrentPage();
	}


	/**
	 * 恢复显示各播放控制条
	 */
	public void showControlBar() {
		// Only bars that are not closed are resumed; the Cifs and Listen bars are handed the top
		// activity and decide for themselves.
		if (!PlayControlBar.isClosed()) {
			PlayControlBar.resumeAll();
		}

		CifsPlayCtrlBar.resumePreShow(ChActivity.topInstance);

		if (!LocalMediaPlayCtrlBar.isClosed()) {
			LocalMediaPlayCtrlBar.resumeAll();
		}

		if(!OAPlayControlBar.isClosed()) {
			OAPlayControlBar.resumeAll();
		}

		ListenControlBar.resumePreShow(ChActivity.topInstance);
	}

	/**
	 * 隐藏各播放控制条
	 */
	public void hideControlBar() {

		// Each bar is hidden only while it is open; the Cifs bar instead shows its pop-up button
		// whenever its state is not CLOSE.
		if (PlayControlBar.isControllerBoardOpen()) {
			PlayControlBar.closeControllerBoard();
		}
		if (PlayControlBar.isControlBarOpen()) {
			PlayControlBar.hideControlBar();
		}
		if (OAPlayControlBar.isControlBarOpen()) {
			OAPlayControlBar.hideControlBar();
		}
		/*
		 * Cifs控制条未关闭时显示弹出按钮
		 */
		if (CifsPlayCtrlBar.getCurrentShowState() != CifsPlayCtrlBar.CifsPlayCtrlbarState.CLOSE) {
			CifsPlayCtrlBar.showPopBtn();
		}

		if (LocalMediaPlayCtrlBar.isControlBarOpen()) {
			LocalMediaPlayCtrlBar.hideControlBar();
		}

		if (ListenControlBar.currentShowState != ListenControlBar.ListenPlayCtrlbarState.CLOSE) {
			ListenControlBar.hideControlBar();
		}
	}
	
	public void startProgressDialog() {
		// progressdialog is created in onCreate, so these two methods must not run before it.
		if(!progressdialog.isShowing()){
			progressdialog.show();
		}
	}

	public void stopProgressDialog() {
		if(progressdialog.isShowing()){
			progressdialog.dismiss();
		}
	}

}
