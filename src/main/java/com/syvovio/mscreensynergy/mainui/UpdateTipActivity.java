/*
 * A portrait-only activity whose only job is to show one update dialog. Callers set the static
 * new-version name and description before starting it. The message combines them with the
 * installed version name from CurrentVersion. A null field prints as "null". Download sends a
 * message to LeftFragment's static handler. Both buttons and cancelling finish the activity.
 */
package com.syvovio.mscreensynergy.mainui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.update.CurrentVersion;
import com.syvovio.mscreensynergy.mainui.fragment.LeftFragment;

public class UpdateTipActivity extends Activity {
	/**
	 * These are static, so they are shared across launches and never reset here, and a later
	 * launch shows the last values set.
	 */
	public static String updateTipNewVerName =null;
	public static String updateTipNewVersionDes = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.updatetip);
		openServerVersionHighestDialog();
	}
	
	/**
	 * 打开对话框，提示当前版本信息
	 */
	private void openServerVersionHighestDialog() {
		
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(getResources().getString(R.string.app_name)
				+ "检查更新");
		build.setMessage(
				"当前版本:" + CurrentVersion.getVerName(this) + "\n" + "最新版本:"+ updateTipNewVerName + "\n"+ 
				"更新详情:" + 
			    "\n"+ updateTipNewVersionDes); 
		build.setPositiveButton("下载最新版本", new android.content.DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Sends message INNER_DOWNLOAD_SERVER_HIGHEST_VERSION to LeftFragment's handler.
    			// Any exception, such as an unset handler, is swallowed and the activity still
    			// closes.
    			try {
    				LeftFragment.leftHandler
    				.sendEmptyMessage(LeftFragment.INNER_DOWNLOAD_SERVER_HIGHEST_VERSION);
    			} catch (Exception e) {
    				UpdateTipActivity.this.finish();
    			}
    			UpdateTipActivity.this.finish();
    		}
    	});	
		// Declining only closes the activity and sends no message.
		build.setNegativeButton("暂不下载", new android.content.DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			UpdateTipActivity.this.finish();
    		}
    	});
		// Cancelling the dialog, e.g. with the back key, finishes the activity so it does not stay
		// open with no dialog.
		build.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				UpdateTipActivity.this.finish();
			}
		});

		Dialog serverVersionDialog = build.create();
		serverVersionDialog.show();	
	}
	
	@Override
	public  void onPause(){
		super.onPause();
	}
	
	

}
