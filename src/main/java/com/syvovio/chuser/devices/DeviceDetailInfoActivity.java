/*
 * Shows one device's details on a single screen. onCreate reads twelve string extras from the
 * launching Intent into the device fields. Then initUI fills each labelled TextView with a
 * resource label followed by its value, so the fields must be read before initUI runs. The extra
 * keys match DeviceInfo's field names plus "id". Both the return button and the title close the
 * screen.
 */
package com.syvovio.chuser.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

public class DeviceDetailInfoActivity extends Activity {

	private static final String TAG = "DeviceDetailInfoActivity";
	public static int screenWidth = 0;
	private Context context = null;
	private ImageButton returnBtn;
	private TextView idText ;
	private TextView macText ;
	private TextView nameText ;
	private TextView snText ;
	private TextView andVerText ;
	private TextView kernelText ;
	private TextView cpuText ;
	private TextView fpuText ;
	private TextView gpuText ;
	private TextView resText ;
	private TextView digitalText ;
	private TextView sysVerText ;

	private String deviceID;
	private String deviceMac;
	private String deviceName;
	private String deviceSN;
	private String deviceSysVer;
	private String deviceAndVer;
	private String deviceKernel;
	private String deviceCpu;
	private String deviceFpu;
	private String deviceGpu;
	private String deviceDigital;
	private String deviceRes;
	 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.device_detail_info);
		 
		Intent intent = this.getIntent();
		try {
			// getExtras() returns null when the Intent carries no extras, which throws here. An
			// absent key instead yields null, and its label then shows the text "null" because
			// string concatenation renders null that way.
			deviceID = intent.getExtras().getString("id");
			deviceSN = intent.getExtras().getString("sn");
			deviceMac = intent.getExtras().getString("mac");
			deviceName = intent.getExtras().getString("devname");
			deviceSysVer = intent.getExtras().getString("system");
			deviceAndVer = intent.getExtras().getString("android");
			deviceKernel = intent.getExtras().getString("kernel");
			deviceCpu = intent.getExtras().getString("cpu");
			deviceFpu = intent.getExtras().getString("fpu");
			deviceGpu = intent.getExtras().getString("gpu");
			deviceRes = intent.getExtras().getString("resolution");
			deviceDigital = intent.getExtras().getString("digital");
		} catch (Exception e) {
			// finish() only requests the close, so onCreate carries on into initUI with whatever
			// fields were read before the failure.
			finish();
		}
		initUI();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initUI() {
		returnBtn = (ImageButton) findViewById(R.id.device_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.device_title);
		// The device name leads the title text, followed by a fixed suffix.
		title.setText(deviceName + "设备详细信息");
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each view is looked up and given its text once; nothing in this class updates these
		// views afterwards.
		idText = (TextView) findViewById(R.id.device_id);
		idText.setText(getResources().getString(R.string.device_id) + deviceID);
		macText = (TextView) findViewById(R.id.device_mac);
		macText.setText(getResources().getString(R.string.device_mac) + deviceMac);
		nameText = (TextView) findViewById(R.id.device_name);
		nameText.setText(getResources().getString(R.string.device_name) + deviceName);
		snText = (TextView) findViewById(R.id.device_sn);
		snText.setText(getResources().getString(R.string.device_sn) + deviceSN);
		sysVerText = (TextView) findViewById(R.id.device_sysver);
		sysVerText.setText(getResources().getString(R.string.device_system) + deviceSysVer);
		andVerText = (TextView) findViewById(R.id.device_andver);
		andVerText.setText(getResources().getString(R.string.device_android) + deviceAndVer);
		kernelText = (TextView) findViewById(R.id.device_kernel);
		kernelText.setText(getResources().getString(R.string.device_kernel) + deviceKernel);
		cpuText = (TextView) findViewById(R.id.device_cpu);
		cpuText.setText(getResources().getString(R.string.device_cpu) + deviceCpu);
		fpuText = (TextView) findViewById(R.id.device_fpu);
		fpuText.setText(getResources().getString(R.string.device_fpu) + deviceFpu);
		gpuText = (TextView) findViewById(R.id.device_gpu);
		gpuText.setText(getResources().getString(R.string.device_gpu) + deviceGpu);
		resText = (TextView) findViewById(R.id.device_resolution);
		resText.setText(getResources().getString(R.string.device_resolution) + deviceRes);
		digitalText = (TextView) findViewById(R.id.device_digital);
		digitalText.setText(getResources().getString(R.string.device_digital) + deviceDigital);
		
	}

}
