/*
 * Shows the setup guide's password page. The eye icon toggles whether the typed Wi-Fi password is
 * visible, Connect forwards a non-empty password to the registered page listener, and Cancel sends
 * the listener back to network selection. onCreateView must run before any click, because it binds
 * the views and sets this fragment as their click handler. registerPageClickListener must have
 * supplied pageClickListener before Connect or Cancel is tapped.
 */
package com.syvovio.mscreensynergy.guide;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.ChToast;

public class WifiPwdInputFragment extends BaseFragment implements OnClickListener {

	private EditText pwdEditText;
	private ImageView checkView;
	private Button connectButton;
	private Button cancleButton;
	
	
	/**
	 * Dispatches on the clicked view's id. An empty password only shows a short centred toast and
	 * sends nothing, so the listener only ever receives a non-empty string.
	 */
	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.check_box) {
			switchWifiPwdState();
		}else if (arg0.getId() == R.id.connect_btn) {
			if (TextUtils.isEmpty(pwdEditText.getText().toString())) {
				ChToast.makeTextAtMiddleScreen(GuideFragementActivity.guideContext, GuideFragementActivity.guideContext.getResources().getString(
						R.string.wifi_pwd_notallow), Toast.LENGTH_SHORT);
			}else {
				// The first argument is passed as null, so only the password text is supplied from
				// this page.
				pageClickListener.onInputPWDCallBack(null, pwdEditText.getText().toString());
			}		
		}else if (arg0.getId() == R.id.cancle_btn) {
			// Passes true to the network-selection callback; what the flag means is up to the
			// listener.
			pageClickListener.onNetSelCallBack(true);
		}
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Reads the current mode from the icon itself rather than from a field. It compares the shown
	 * drawable's constant state with the visible-icon resource, swaps the icon, and then sets the
	 * matching input type. Example: the icon shows the visible image, so stateFlag is false, the
	 * icon becomes the invisible image and the field masks its text again.
	 */
	private void switchWifiPwdState() {
		boolean stateFlag;
		if (checkView.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.wifi_pwd_visable).getConstantState())) {
			stateFlag = false;
			checkView.setImageResource(R.drawable.wifi_pwd_invisable);
		}else {
			stateFlag = true;
			checkView.setImageResource(R.drawable.wifi_pwd_visable);
		}

		if (stateFlag) {
			pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
		}
		else {
			pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from a container are not applied to
		// the root view.
		View pwdView=inflater.inflate(R.layout.wifi_pwd_input, null);
		pwdEditText = (EditText)pwdView.findViewById(R.id.input_pwd_txt);
		checkView = (ImageView)pwdView.findViewById(R.id.check_box);
		connectButton = (Button)pwdView.findViewById(R.id.connect_btn);
		cancleButton = (Button)pwdView.findViewById(R.id.cancle_btn);

		checkView.setOnClickListener(this);
		connectButton.setOnClickListener(this);
		cancleButton.setOnClickListener(this);
		return pwdView;
	}

	@Override
	public void IPPCallBack(String pagename, String context) {
		
	}

	/**
	 * Stores the listener and page name in fields inherited from BaseFragment; the click handler
	 * depends on this having been called.
	 */
	@Override
	public void registerPageClickListener(onPageClickListener listener,
			String pagenameString) {
		pageClickListener = listener;
		pageInfoStr = pagenameString;	
	}

	@Override
	public void updateCurrentPageInfo(String context) {
		
	}

	@Override
	public void onIppDeviceFindService(boolean status) {
		
	}

}
