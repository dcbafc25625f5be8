/*
 * Registration page of the guide flow. An 11-character phone number changes the look of the code
 * button, and tapping that button requests an SMS code and starts a 60-second countdown. A Timer
 * decrements timeWait each second on its own thread and posts to a Handler that holds the fragment
 * weakly; the handler updates the button on the thread that created it and stops the countdown at
 * zero. The register button checks the form and sends either a TV-bound or a plain registration.
 * The shared listener treats a successful UserDataInfo as a finished login, and answers a
 * successful plain UserBaseData with an automatic login whose reply returns to the same listener.
 */
package com.syvovio.mscreensynergy.guide;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.syvovio.chuser.data.DeviceInfo;
import com.syvovio.chuser.data.SynchronyData;
import com.syvovio.chuser.data.UserUnitInfoIpp;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.tools.MacUtils;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.Checknet;
import com.syvovio.user.data.UserBaseData;
import com.syvovio.user.data.UserDataInfo;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.syvovio.user.net.UserNetFractory;
import com.syvovio.user.net.UserNetListener;
import com.syvovio.user.tools.Blowfish;
import com.syvovio.user.tools.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterFragment extends BaseFragment implements View.OnClickListener{

	private EditText phoneEditText,verifyEditText,inputpwdEditText,repwdEditText;
	private Button registerBtn,getCodeBtn;
	private ImageButton backButton;
	
	
	protected UserNetFractory netFractory;//处理登录注册的网络请求 直接引用user模块接口
	/**
	 * Created in onCreateView; only userid is set here, and addressinfo is passed as it stands to
	 * the TV-bound registration.
	 */
	private SynchronyData synchdata;//注册的信息
	private DeviceInfo deviceinfo;
	protected ChProgressDialog loadingDialog;//弹出进度加载框
	
	//倒计时
	private static Timer timer = null;
	/**
	 * The timer field above is static and shared by every instance of this class, so
	 * startWaitingTime cancels any earlier timer before making a new one; the task is per
	 * instance.
	 */
	private MyTask task;
	/**
	 * Seconds left in the countdown: reset to 60 per request, decremented on the Timer thread and
	 * read on the handler's thread.
	 */
	private int timeWait = 60;
	private UserRegisterFragmentHandler timeHandler = null;


		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_register, null);
		netFractory = UserNetFractory.getInstance(getActivity());
		synchdata = new SynchronyData();
		timeHandler = new UserRegisterFragmentHandler(this);
		initUI(view);
		return view;
	}
	
	private void initUI(View view){
		registerBtn = (Button)view.findViewById(R.id.btn_regesiter);
        registerBtn.setOnClickListener(this);		
        getCodeBtn = (Button)view.findViewById(R.id.get_id_btn);
        getCodeBtn.setOnClickListener(this);
        phoneEditText = (EditText)view.findViewById(R.id.phonenum_edit);
        phoneEditText.addTextChangedListener(mTextWatcher);
        verifyEditText = (EditText)view.findViewById(R.id.veridy_edit);
        inputpwdEditText = (EditText)view.findViewById(R.id.input_pwd_edit);
        repwdEditText = (EditText)view.findViewById(R.id.re_input_pwd);
        backButton = (ImageButton)view.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        
	}
	
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // temp comes from onTextChanged; exactly 11 characters shows user_sure_btn and any
            // other length shows get_veridy. Only the look changes, since onClick checks the
            // length again.
            if (temp.length() == 11) {
                getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_sure_btn));
            } else {
            	getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.get_veridy));
            }
        }
    };

	@Override
	public void IPPCallBack(String pagername, String msgString) {
		
	}

	@Override
	public void updateCurrentPageInfo(String info) {
		
	}

	@Override
	public void registerPageClickListener(onPageClickListener listener,
			String info) {
		pageClickListener = listener;
	}

	@Override
	public void onIppDeviceFindService(boolean findresult) {
		
	}

	@Override
	public void onClick(View v) {
		if(v == backButton)
		pageClickListener.onTurnLoginPage();
		else if (v == getCodeBtn) {//获取手机验证码
			// Here the phone must be exactly 11 characters, unlike the login page's 11 or more.
			if (phoneEditText.getText() == null ||phoneEditText.getText().length() != 11) {
				ChToast.makeTextAtMiddleScreen(getActivity(),getResources()
						.getString(R.string.phone_reg), Toast.LENGTH_SHORT);
			}else {
				// The countdown makes the button non-clickable, so a tap during it sends no second
				// request.
				if (getCodeBtn.isClickable())
					startWaitingTime();
			}
		} else if (v == registerBtn) {
			// Checks run in order: phone length, non-empty code, matching passwords, then password
			// length; the first failure shows its toast.
			if (phoneEditText.getText() == null || phoneEditText.getText().length() != 11) {
				ChToast.makeTextAtMiddleScreen(getActivity(),getResources()
						.getString(R.string.phone_reg), Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(verifyEditText.getText())) {
				ChToast.makeTextAtMiddleScreen(getActivity(),getResources()
						.getString(R.string.input_verify), Toast.LENGTH_SHORT);
			} else if (inputpwdEditText.getText() != null
					&& inputpwdEditText.getText().toString()
							.equals(repwdEditText.getText().toString())) {
				// Five characters or fewer is rejected, so six is the shortest accepted password.
				if (inputpwdEditText.getText().length() <= 5) {
					ChToast.makeTextAtMiddleScreen(getActivity(),getResources()
							.getString(R.string.input_pwd), Toast.LENGTH_SHORT);
				} else{
					HideKeyboard(phoneEditText);
					// Unlike userLogin, this test reads the user id from UserInstantInfoFrac and
					// has no version check.
					if (LANTvControl.isConnectDevice()
							&& TextUtils.isEmpty(UserInstantInfoFrac.getInstance()
									.getUserId())) {
						String tvDescribleinfo = LANTvControl.TvControler
								.mTVFunctionDescription;
						if (tvDescribleinfo != null
								&& !tvDescribleinfo.equals("")) {
							deviceinfo = (DeviceInfo) parseJsonToBean(
									tvDescribleinfo, DeviceInfo.class);
							if (!TextUtils.isEmpty(deviceinfo.mac)) {
								try {
									// The TV's mac is stripped of formatting and passed through
									// MacUtils.encryption. The password goes as typed, since
									// Blowfish is applied only for the later login.
									netFractory.userRegisterForTV(
											phoneEditText.getText().toString(),
											verifyEditText.getText().toString(),
											inputpwdEditText.getText().toString(),
											MacUtils.encryption(MacUtils
													.delFormatMac(deviceinfo.mac)),
											deviceinfo.sn, synchdata.addressinfo,
											listener);
								} catch (Exception e) {
									// A throw here is only printed; no plain registration is
									// tried.
									e.printStackTrace();
								}
							} else
								netFractory.userRegister(phoneEditText.getText()
										.toString(), verifyEditText.getText()
										.toString(), inputpwdEditText.getText()
										.toString(), listener);
						} else
							netFractory.userRegister(phoneEditText.getText()
									.toString(), verifyEditText.getText()
									.toString(), inputpwdEditText.getText()
									.toString(), listener);
					} else{
						netFractory.userRegister(
								phoneEditText.getText().toString(), verifyEditText
										.getText().toString(), inputpwdEditText
										.getText().toString(), listener);
					}
					
				}
			} else
				ChToast.makeTextAtMiddleScreen(getActivity(),getResources()
						.getString(R.string.pwd_not_allow), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 *@todo 注册后登录
	 * @param username	用户的Id
	 * @param password	用户登录的加密密码
	 * @param listener	网络请求的回调接口
	 */
	private void userLogin(String username,String password,UserNetListener listener){
		// Same choice as on the login page: a TV-bound login only for a connected TV with no user
		// id and CHiQ2Version, and a plain login otherwise. Called only after a successful
		// registration reply.
		if (LANTvControl.isConnectDevice()
				&& TextUtils.isEmpty(TvBaceInfo.getUserId())
				&& TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version)) {
			String tvDescribleinfo = LANTvControl.TvControler.mTVFunctionDescription;
			if (tvDescribleinfo != null && !tvDescribleinfo.equals("")) {
				deviceinfo = (DeviceInfo) parseJsonToBean(
						tvDescribleinfo, DeviceInfo.class);
				if (!TextUtils.isEmpty(deviceinfo.mac)) {
					try {
						netFractory.userLogin(username, password,
								deviceinfo.mac.toLowerCase(),
								deviceinfo.sn,
								TvBaceInfo.getTvPlatform(),
								listener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					netFractory.userLogin(username, password, listener);
			} else
				netFractory.userLogin(username, password, listener);
		} else
			netFractory.userLogin(username, password, listener);
	}
	
	UserNetListener listener = new UserNetListener() {
		
		@Override
		public void onAddFail(int arg0) {
			stopDialog();
			ChToast.makeTextAtMiddleScreen(getActivity(),getResources().getString(R.string.net_noconnect_error), Toast.LENGTH_SHORT);
		}
		
		@Override
		public void onHttpResponse(Object object) {
			stopDialog();
			// A UserDataInfo with a code ending in "000" counts as a finished login; a null object
			// matches neither branch and only dismisses the dialog.
			if (object instanceof UserDataInfo
					&& ((UserBaseData) object).code.endsWith("000")) {
				synchdata.userid = phoneEditText.getText().toString();
				if(UserInstantInfoFrac.getInstance().iSendInfo2TV()){
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Log.v("send to tv", "--------------");
							LANTvControl.setUserInfo2Tv(JsonUtil.toJson(synchdata));
							
						}
					}).start();
				}
				UserInstantInfoFrac.getInstance().sendTVinfo2Web();
				UserInstantInfoFrac.getInstance().storeUserInfo(
						new UserUnitInfoIpp(phoneEditText.getText().toString(), ""),
						false);
				UserInstantInfoFrac.getInstance().insertUsers(
						new UserUnitInfoIpp(phoneEditText.getText().toString(), ""));
				pageClickListener.onTurn2CitySelPage();
			} else if (object instanceof UserBaseData) {
				UserBaseData baseData = (UserBaseData) object;
				if (baseData.code.endsWith("000")) {
					// Registration succeeded, so the user is logged in with the Blowfish-encrypted
					// password; that reply re-enters this listener.
					userLogin(
							phoneEditText.getText().toString(),
							new Blowfish("YOUR_BLOWFISH_KEY")
									.encryptString(
											inputpwdEditText.getText()
													.toString()),
							listener);
				} else {
					// The server message is shown and reported as a userregister error.
					ChToast.makeTextAtMiddleScreen(getActivity(), baseData.getMsg(),
							Toast.LENGTH_SHORT);
					new ReportInfo();
					ReportInfo.reportRequestPlatformError("用户系统",
							"userregister", baseData.getMsg());
				}
			}
			
		}
		
		@Override
		public void onNetStart() {
			startDialog();
		}
	};
	
	
	
	private void changeWatingTime() {
		// Each tick shows the seconds left. Starting from 60, the first tick, one second after the
		// request, shows 59, and the sixtieth shows 0 and ends the countdown.
		getCodeBtn.setText(timeWait + "");
		if (timeWait <= 0) {
			if (timer != null) {
				timer.cancel();
				// Setting the static field to null lets the next request create a fresh Timer.
				timer.purge();
				timer = null;
			}
			if (task != null) {
				task.cancel();
			}
			setBtnclickable();
		}
	}
	
	private void setBtnclickable() {
		// Restores the label and clickability removed when the countdown began.
		getCodeBtn.setText(getResources().getString(R.string.get_verify));
		getCodeBtn.setClickable(true);
	}

	private void showNetErrorToast(String msg) {
		if (getActivity() != null) {
			ChToast.makeTextAtMiddleScreen(getActivity(), msg, Toast.LENGTH_SHORT);
		}
	}
	
	

	/**
	 * Needs a non-empty phone number. If an activity is attached and Checknet reports no network,
	 * only a toast is shown; a detached fragment still sends the request.
	 */
	private void startWaitingTime() {
		final String phoneNumber = phoneEditText.getText().toString();
		if (!TextUtils.isEmpty(phoneNumber)) {
			Context tmpContext = getActivity();
			if (tmpContext != null && !Checknet.checkNetError(tmpContext)) {
				String msgString = getActivity().getResources().getString(
						R.string.alert_connect_net);
				showNetErrorToast(msgString);
			} else {
				try {
					timeWait = 60;
					// No listener is passed, so this page reacts to no reply for the SMS request,
					// and the countdown starts whatever its outcome.
					netFractory.userGetSms(phoneNumber, null);
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					timer = new Timer();
					task = new MyTask();
					// The first tick comes after one second, then one per second.
					timer.schedule(task, 1000, 1000);
					// 倒计时结束前不能再次获取验证码
					getCodeBtn.setClickable(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}
	
	/**
	 * Same as on the login page: one dialog, never shown twice.
	 */
	public void startDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ChProgressDialog(getActivity());
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void stopDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops the ticks; the static field keeps the cancelled Timer, which startWaitingTime
		// cancels again before replacing it.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	class MyTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread; the UI change is left to the handler, which ignores
			// message.what.
			timeWait--;
			Message message = new Message();
			message.what = 1;
			if (timeHandler != null) {
				timeHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Static, with a WeakReference, so queued tick messages do not hold the fragment; ticks are
	 * dropped once the fragment is gone or its activity is finishing.
	 */
	public static class UserRegisterFragmentHandler extends Handler {
		WeakReference<UserRegisterFragment> myFragment;

		UserRegisterFragmentHandler(UserRegisterFragment fragment) {
			myFragment = new WeakReference<UserRegisterFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UserRegisterFragment myRegisterFrag = myFragment.get();
			if (myRegisterFrag == null
					|| myRegisterFrag.getActivity() == null
					|| myRegisterFrag.getActivity().isFinishing()) {
				return;
			}
			myRegisterFrag.changeWatingTime();
		};
	}

}
