/*
 * Asks the user to turn on location. The confirm button opens the system location settings and
 * falls back to general settings if that fails. The cancel button instead stores a fixed two-entry
 * place list through GPSLocationListener. Either button then dismisses the dialog.
 */
package com.syvovio.mscreensynergy.widget;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.weather.GPSLocationListener;

import java.util.ArrayList;
import java.util.List;

public class HintUserOpenGPSDialog extends Dialog implements View.OnClickListener {
	private TextView sureTextView;
	private TextView cancleTextView;
	private TextView delTextView;
	private Context mContext;

	/**
	 * Stores the context that onClick later hands to the location save and to the settings launch;
	 * the style comes from R.style.dialog.
	 */
	public HintUserOpenGPSDialog(Context context) {
		this(context, R.style.dialog);
		mContext = context;
	}

	public HintUserOpenGPSDialog(Context context, int theme) {
		super(context, theme);
	}

	protected HintUserOpenGPSDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_hint_user_opne_gps);
		sureTextView = (TextView) findViewById(R.id.sure_btn);
		cancleTextView = (TextView) findViewById(R.id.cancle_btn);
		sureTextView.setOnClickListener(this);
		cancleTextView.setOnClickListener(this);
		delTextView = (TextView)findViewById(R.id.sure_del_txt);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancle_btn) {
			List<String> weatherAddress = new ArrayList<String>();
			weatherAddress.add("成都");
			weatherAddress.add("成都");
			GPSLocationListener.saveGeoLocationInfo(mContext, weatherAddress);
		}else if (v.getId() == R.id.sure_btn) {
			openGPS(mContext);
		}
		// Reached for both buttons, so the dialog closes whether or not a settings screen opened.
		dismiss();
	}
	
	/**
     * 打开定位设置界面，失败时打开系统设置
     * @param ctx
     */
    public void openGPS(Context ctx){
    	Intent GPSIntent = new Intent();  
        GPSIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");  
        // The flag is needed because ctx may be a non-Activity context, such as an application
        // context, and Android starts activities from such a context only in a new task.
        GPSIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
        	ctx.startActivity(GPSIntent);
        } catch (ActivityNotFoundException ex) {
            // The same intent is reused with only its action changed, so the new-task flag carries
            // over; a failure of this fallback is swallowed and the dialog still closes.
            GPSIntent.setAction("android.settings.SETTINGS");
            
            try {
            	ctx.startActivity(GPSIntent);
            } catch (Exception e) {
            }
        }
    }
}
