/*
 * Runs a sign-up screen for an account keyed by a mobile number, with a verification code,
 * nickname and repeated password. Each field's TextWatcher drives a paired RadioButton: hidden
 * means nothing entered, visible and checked means valid, visible and unchecked means invalid.
 * checkRegisterInfo later reads only those indicator states, not the raw text. Requesting a code
 * and registering each run MyIppCoreService calls on a new thread and post one of the message
 * codes below to myHandle, which updates the views. pwd is shared so the password and repeat
 * watchers can compare against each other.
 */
package com.syvovio.mscreensynergy.sociality;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.ReturnString;
import com.syvovio.mscreensynergy.core.MyIppCoreService;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {

	private static final String LOG_TAG = "RegisterActivity";
	/**
	 * Message codes for myHandle; the three inner codes carry the result of the user-name check
	 * done before a code is sent, and the other two carry the registration outcome.
	 */
	private static final int INNER_USER_EXISTED = 11;
	private static final int INNER_INPUT_RIGHT_TEL = 12;
	private static final int INNER_SEND_CODE = 13;
	private static final int REGISTER_SUCCESSED = 1537;
	private static final int REGISTER_FAILED = 1538;

	/**
	 * Field indicators; when hidden, checkRegisterInfo reports "please enter", and when visible
	 * but unchecked it reports an error for that field.
	 */
	private RadioButton userNameState;
	private RadioButton idenfityingCodeState;
	private RadioButton nickNameState;
	private RadioButton passwordState;
	private RadioButton passwordRepeatState;
	/** 获取验证码按钮 */
	private Button getIdentifyingCodeButton;
	/** 验证码输入框计时提示框 */
	private TextView idenfityingCodeTimingTextView;
	private EditText userNameEditText;
	private EditText identifyingCodeEditText;
	private EditText passwordEditText;
	private EditText nickNameEditText;
	private EditText passwordRepeatEditText;
	private LinearLayout waitingImageviewLayout = null;

	/**
	 * Latest password text, kept current by the password watcher so the repeat watcher can compare
	 * without reading the other field; reset to empty when the password field is cleared.
	 */
	private String pwd = "";
	private CountDownTimer countDownTimer;
	private String timingString;
	private TextLength textLength;
	private MyInfoMemory infoMemory;
	/**
	 * Bundle key under which the register thread stores the failure text and myHandle reads it
	 * back.
	 */
	private final String registerfailedreason = "registerfailedreason";

	/**
	 * Inclusive bounds: a password of 6 to 8 characters is accepted, and a nickname whose weighted
	 * length is 1 to 10.
	 */
	private int minPasswordLenght = 6;
	private int maxPasswordLenght = 8;
	private int minNickNameLenght = 1;
	private int maxNickNameLenght = 10;

	Button registerButton = null;
	LinearLayout checkingLayout;
	LinearLayout waiting_layout;
	Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cy_register);
		// Must exist before onResume, which reads the remembered phone number from it.
		infoMemory = new MyInfoMemory(this);
		textLength = new TextLength();
		// Binds every view and listener; onResume relies on userNameEditText being set here.
		unitButtons();
	}

	protected void onResume() {
		// 预设已保存的用户名
		userNameEditText.setText(infoMemory.loadUserDate(MyInfoMemory.REMEMBER_REGISTER_PHONE));
		super.onResume();
	}

	/**
	 * Full 11-character input gets an exact pattern check; any other length is checked as a
	 * prefix, and the indicator is hidden while the prefix could still become a valid number. For
	 * example "138" stays hidden, while "12" shows unchecked.
	 */
	private void chackLoginName(String loginName) {

		if (loginName.length() == 11) {
			boolean checkOK = isMobileNumber(loginName);
			if (checkOK) {
				userNameState.setVisibility(View.VISIBLE);
				userNameState.setChecked(true);
			} else {
				userNameState.setVisibility(View.VISIBLE);
				userNameState.setChecked(false);
			}
		} else {
			boolean possibleTelephoneNumber = isPossibleTelephoneNumber(loginName);
			if (possibleTelephoneNumber) {
				userNameState.setVisibility(View.INVISIBLE);
			} else {
				userNameState.setVisibility(View.VISIBLE);
				userNameState.setChecked(false);
			}
		}

	}

	/**
	 * Pads the partial number with zeros to 11 digits and tests that, so "138" becomes
	 * "13800000000" and matches. Input already longer than 11 is left unchanged and fails the
	 * pattern.
	 */
	public boolean isPossibleTelephoneNumber(String unfullTelePhoneNumber) {
		String checkPhoneNumber = unfullTelePhoneNumber;
		int zeroNum;
		// 只输入了1时补一个5，便于判别。
		if (checkPhoneNumber.equals("1")) {
			checkPhoneNumber += "5";
		}
		zeroNum = 11 - checkPhoneNumber.length();
		while (zeroNum > 0) {
			checkPhoneNumber += "0";
			zeroNum--;
		}
		return isMobileNumber(checkPhoneNumber);
	}

	public boolean isMobileNumber(String telePhoneNumber) {
		// Exactly 11 digits: prefix 13x, 15x or 18x with any third digit, or 146/147, then 8 more
		// digits. The pattern is compiled on every call.
		Pattern p = Pattern
				.compile("^((13[0-9]|15[0-9]|14[6-7]|18[0-9])[0-9]{8})$");
		Matcher m = p.matcher(telePhoneNumber);
		return m.matches();
	}

	public void unitButtons() {
		checkingLayout = (LinearLayout) findViewById(R.id.checkingLayout);
		// Both overlays start hidden; checkingLayout is shown while the name check runs and
		// waiting_layout while registration runs, and myHandle hides them again.
		checkingLayout.setVisibility(View.GONE);
		waiting_layout = (LinearLayout) findViewById(R.id.waiting_layout);
		waiting_layout.setVisibility(View.GONE);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});

		registerButton = (Button) findViewById(R.id.regist_btn);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String errorInfoString = "";
				// An empty string means every indicator is visible and checked; otherwise all
				// field errors are shown together.
				errorInfoString = checkRegisterInfo();
				if (errorInfoString.length() != 0) {
					// All field errors are shown together, one per line.
					Toast.makeText(RegisterActivity.this, errorInfoString, Toast.LENGTH_SHORT)
							.show();
				} else {
					doRegister();
				}
			}

		});

		userNameEditText = (EditText) findViewById(R.id.editText_phone);
		userNameState = (RadioButton) findViewById(R.id.state_phone);
		userNameEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * 判断用户输入框的变化状况来实时判明格式。
			 */
			public void afterTextChanged(Editable s) {
				String loginName = userNameEditText.getText().toString();
				// Hiding the indicator makes checkRegisterInfo treat the name as not entered.
				if (loginName.length() == 0) {
					userNameState.setVisibility(View.INVISIBLE);
				} else {
					chackLoginName(loginName);
				}
			}
		});
		idenfityingCodeState = (RadioButton) findViewById(R.id.state_identifyingcode);
		identifyingCodeEditText = (EditText) findViewById(R.id.editText_identifyingcode);
		idenfityingCodeTimingTextView = (TextView) findViewById(R.id.txt_identifyingcodetiming);
		getIdentifyingCodeButton = (Button) findViewById(R.id.get_identifyingcode);
		// Makes the code field focusable and gives it focus when the screen opens.
		setIdentifyingCodeEditable(true);

		identifyingCodeEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * 判断验证码框字符的变化状况来实时判明格式。
			 */
			public void afterTextChanged(Editable s) {
				if (identifyingCodeEditText.getText().length() == 0) {
					idenfityingCodeState.setVisibility(View.INVISIBLE);
				} else {
					// A code of 4 to 8 characters counts as valid; any other non-empty length
					// shows unchecked.
					if (identifyingCodeEditText.getText().length() > 3
							&& identifyingCodeEditText.getText().length() < 9) {
						idenfityingCodeState.setVisibility(View.VISIBLE);
						idenfityingCodeState.setChecked(true);
					} else {
						idenfityingCodeState.setVisibility(View.VISIBLE);
						idenfityingCodeState.setChecked(false);
					}
				}
			}
		});
		// 验证码编辑框的计时器
		countDownTimer = new CountDownTimer(90 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Fires once a second for 90 seconds; with 45000 ms left a Chinese locale shows
				// "45" followed by the timer text, English shows the timer text then "45 s". For
				// any other language timingString is not reassigned and the previous text is shown
				// again.
				if (Locale.getDefault().getLanguage().contains("zh")) {
					timingString = (millisUntilFinished / 1000)
							+ getResources().getString(R.string.timer);
				} else if (Locale.getDefault().getLanguage().contains("en")) {
					timingString = " "
							+ getResources().getString(R.string.timer)
							+ (millisUntilFinished / 1000) + " s";
				}
				idenfityingCodeTimingTextView.setText(timingString);
				idenfityingCodeTimingTextView.setTextColor(Color.RED);
				idenfityingCodeTimingTextView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				// Re-enables the button that INNER_SEND_CODE disabled, allowing a new code
				// request.
				idenfityingCodeTimingTextView.setVisibility(View.INVISIBLE);
				getIdentifyingCodeButton.setClickable(true);
			}
		};
		getIdentifyingCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The number is remembered only when the indicator shows a complete valid number,
				// so onResume restores just such numbers.
				if (userNameState.getVisibility() == View.VISIBLE
						&& userNameState.isChecked()) {
					infoMemory.saveUserDate(MyInfoMemory.REMEMBER_REGISTER_PHONE, userNameEditText.getText()
							.toString());
				}
				checkingLayout.setVisibility(View.VISIBLE);
				// The existence lookup runs off the main thread; its outcome goes back through
				// myHandle because the views are updated there.
				new Thread() {
					public void run() {
						boolean check = MyIppCoreService
								.isUserNameExist(userNameEditText.getText()
										.toString());
						// Order matters: 11 characters and already registered gives
						// INNER_USER_EXISTED, fewer than 11 gives INNER_INPUT_RIGHT_TEL, and
						// everything else, including 12 or more characters, gives INNER_SEND_CODE,
						// where the code is requested only if the indicator is checked.
						if (userNameEditText.getText().length() == 11
								&& check) {
							myHandle.sendEmptyMessage(INNER_USER_EXISTED);
						} else if (userNameEditText.getText().length() < 11) {
							myHandle.sendEmptyMessage(INNER_INPUT_RIGHT_TEL);
						} else {
							myHandle.sendEmptyMessage(INNER_SEND_CODE);
						}
					}
				}.start();
			}
		});

		nickNameState = (RadioButton) findViewById(R.id.state_nickname);
		nickNameEditText = (EditText) findViewById(R.id.editText_nickname);
		nickNameEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			/**
			 * 判断用户输入框的变化状况来实时判明格式。
			 */
			public void afterTextChanged(Editable s) {
				String nicknameString = nickNameEditText.getText().toString();
				if (nickNameEditText.getText().toString().length() == 0) {
					nickNameState.setVisibility(View.INVISIBLE);
				} else {
					try {
						// Weighted length is getChineseCount doubled plus getStringInfo, compared
						// with the nickname bounds; above the maximum a toast appears on every
						// change until the text is short enough. An exception from TextLength is
						// printed and leaves the indicator as it was.
						if (textLength.getChineseCount(nicknameString) * 2
								+ textLength.getStringInfo(nicknameString) >= minNickNameLenght
								&& textLength.getChineseCount(nicknameString)
										* 2
										+ textLength
												.getStringInfo(nicknameString) <= maxNickNameLenght) {
							nickNameState.setVisibility(View.VISIBLE);
							nickNameState.setChecked(true);

						} else if (textLength.getChineseCount(nicknameString)
								* 2
								+ textLength.getStringInfo(nicknameString) > maxNickNameLenght) {
							Toast toast = Toast.makeText(
									RegisterActivity.this,
									getResources().getString(R.string.limited),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.BOTTOM | Gravity.CENTER,
									0, 50);
							toast.show();
							nickNameState.setVisibility(View.VISIBLE);
							nickNameState.setChecked(false);

						} else {
							nickNameState.setVisibility(View.VISIBLE);
							nickNameState.setChecked(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		passwordState = (RadioButton) findViewById(R.id.state_password);
		passwordEditText = (EditText) findViewById(R.id.editText_password);
		passwordRepeatEditText = (EditText) findViewById(R.id.editText_password2);
		passwordRepeatState = (RadioButton) findViewById(R.id.state_password2);
		passwordEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * 密码长度和重复密码对比。 注意控件的状态显示真和可见性。
			 */
			public void afterTextChanged(Editable s) {
				// Clearing the password hides its indicator and empties pwd; the repeat comparison
				// below still runs.
				if (passwordEditText.getText().length() == 0) {
					passwordState.setVisibility(View.INVISIBLE);
					pwd = "";
				} else {
					if (passwordEditText.getText().length() < minPasswordLenght
							|| passwordEditText.getText().length() > maxPasswordLenght) {
						passwordState.setVisibility(View.VISIBLE);
						passwordState.setChecked(false);
						pwd = passwordEditText.getText().toString();
					} else {
						passwordState.setVisibility(View.VISIBLE);
						passwordState.setChecked(true);
						pwd = passwordEditText.getText().toString();
					}
				}
				// Re-evaluated here so the repeat indicator stays right whichever field is edited
				// last; note that with both fields empty "" equals pwd and the repeat indicator
				// shows visible and checked.
				if (passwordRepeatEditText.getText().toString().equals(pwd)) {
					passwordRepeatState.setVisibility(View.VISIBLE);
					passwordRepeatState.setChecked(true);
				} else {
					passwordRepeatState.setVisibility(View.VISIBLE);
					passwordRepeatState.setChecked(false);
				}
			}
		});

		passwordRepeatEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * 重复密码与密码对比。
			 */
			public void afterTextChanged(Editable s) {
				// An empty repeat field hides its indicator, which checkRegisterInfo reports with
				// the passwordRepeatString text.
				if (passwordRepeatEditText.getText().toString().length() == 0) {
					passwordRepeatState.setVisibility(View.INVISIBLE);
				} else {
					String passwordRepeat = passwordRepeatEditText.getText()
							.toString();
					if (passwordRepeat.equals(pwd)) {
						passwordRepeatState.setVisibility(View.VISIBLE);
						passwordRepeatState.setChecked(true);
					} else {
						passwordRepeatState.setVisibility(View.VISIBLE);
						passwordRepeatState.setChecked(false);
					}
				}
			}
		});
	}

	/**
	 * 检测用户名，密码，昵称是否输入正确
	 * 
	 * @return 错误信息，为空表示正确
	 */
	public String checkRegisterInfo() {
		String errorInfo = "";
		// 0 is View.VISIBLE, so a hidden indicator means nothing entered. For example an empty
		// name plus a 3-character code yields two lines: "please enter" plus the name label, then
		// the code label plus the error text.
		if (userNameState.getVisibility() != 0) {
			errorInfo += getResources().getString(R.string.pleaseEnter);
			errorInfo += getResources().getString(R.string.userNameString);
			errorInfo += "\n";
		} else {
			if (!userNameState.isChecked()) {
				errorInfo += getResources().getString(R.string.userNameString);
				errorInfo += getResources().getString(R.string.error);
				errorInfo += "\n";
			}
		}
		if (idenfityingCodeState.getVisibility() != 0) {

			errorInfo += getResources().getString(R.string.pleaseEnter);
			errorInfo += " ";
			errorInfo += getResources()
					.getString(R.string.identifyingcodeString);
			errorInfo += "\n";
		} else {
			if (!idenfityingCodeState.isChecked()) {

				errorInfo += getResources().getString(
						R.string.identifyingcodeString);
				errorInfo += getResources().getString(R.string.error);
				errorInfo += "\n";
			}
		}
		if (nickNameState.getVisibility() != 0) {
			errorInfo += getResources().getString(R.string.pleaseEnter);
			errorInfo += " ";
			errorInfo += getResources().getString(R.string.nickNameString);
			errorInfo += "\n";
		} else {
			if (!nickNameState.isChecked()) {
				errorInfo += getResources().getString(R.string.nickNameString);
				errorInfo += getResources().getString(R.string.error);
				errorInfo += "\n";
			}
		}

		if (passwordState.getVisibility() != 0) {
			errorInfo += getResources().getString(R.string.pleaseEnter);
			errorInfo += " ";
			errorInfo += getResources().getString(R.string.passwordString);
			errorInfo += "\n";
		} else {
			if (!passwordState.isChecked()) {
				errorInfo += getResources().getString(R.string.passwordString);
				errorInfo += getResources().getString(R.string.error);
				errorInfo += "\n";
			}
		}
		// Unlike the other fields, the repeat message has no "please enter" prefix and no trailing
		// newline, so it is always the last part of the string.
		if (passwordRepeatState.getVisibility() != 0) {
			errorInfo += getResources().getString(
					R.string.passwordRepeatString);

		} else {
			if (!passwordRepeatState.isChecked()) {
				errorInfo += getResources().getString(
						R.string.passwordRepeatError);

			}
		}
		return errorInfo;
	}

	/**
	 * false removes both focus modes; true restores them and requests focus. Only true is passed
	 * in this class.
	 */
	public void setIdentifyingCodeEditable(boolean flag) {
		if (!flag) {
			identifyingCodeEditText.setFocusable(false);
			identifyingCodeEditText.setFocusableInTouchMode(false);
		} else {
			identifyingCodeEditText.setFocusableInTouchMode(true);
			identifyingCodeEditText.setFocusable(true);
			identifyingCodeEditText.requestFocus();
		}

	}

	/**
	 * 执行最后的注册
	 * 
	 * @return boolean
	 */
	public boolean doRegister() {
		// Hiding the register button stops a second submission until myHandle shows it again.
		waiting_layout.setVisibility(View.VISIBLE);
		registerButton.setVisibility(View.GONE);
		new Thread() {
			public void run() {
				boolean isRegisterSuccess = false;
				String nickName = "";
				String userName = "";
				String password = "";
				String identify = "";
				nickName = nickNameEditText.getText().toString();
				userName = userNameEditText.getText().toString();
				password = passwordEditText.getText().toString();
				identify = identifyingCodeEditText.getText().toString();
				
				// The literal text "null", in any letter case, is sent as an empty nickname.
				if(nickName == null 
				 || nickName != null && nickName.equalsIgnoreCase("null")){
					nickName = "";
				}
				
				String res = MyIppCoreService.regist(userName, password,
						identify, nickName);

				// ReturnString decides success from the raw server reply; on failure the same
				// reply is turned into the message text shown to the user.
				isRegisterSuccess = ReturnString.getInstance().isOperationSuccess(res);
				if (isRegisterSuccess) {
					myHandle.sendEmptyMessage(REGISTER_SUCCESSED);
				} else {
					// 注册失败通知。
					String errorRes = ReturnString.getInstance().getErrorStringByCode(res);

					Message failedMsg = new Message();
					failedMsg.what = REGISTER_FAILED;
					Bundle myBundle = new Bundle();
					myBundle.putString(registerfailedreason, errorRes);
					failedMsg.setData(myBundle);
					myHandle.sendMessage(failedMsg);
				}
			}
		}.start();
		// Returns as soon as the thread starts; the real outcome arrives later through myHandle.
		return true;
	}

	/**
	 * 得到字符串的长度，中文2，英文1。
	 * 
	 * @param value
	 * @return
	 */
	public int lengthString(String value) {
		int valueLength = 0;
		if ((null == value) || (value.length() == 0)) {
			return 0;
		}
		int cValueLength = value.length();
		valueLength = cValueLength;
		for (int clen = 0; clen < valueLength && clen < cValueLength; clen++) {
			if (value.charAt(clen) > 128) {
				valueLength++;
			}
		}
		return valueLength;
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can update
	 * views posted from the worker threads.
	 */
	Handler myHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_FAILED:
				waiting_layout.setVisibility(View.GONE);
				String reason = msg.getData().getString(registerfailedreason);
				// The button comes back so the user can correct the input and retry.
				registerButton.setVisibility(View.VISIBLE);
				Toast.makeText(RegisterActivity.this, reason, Toast.LENGTH_SHORT).show();
				break;
				
			case REGISTER_SUCCESSED:
				waiting_layout.setVisibility(View.GONE);
				registerButton.setVisibility(View.VISIBLE);
				Toast.makeText(RegisterActivity.this,
						getResources().getString(R.string.register_success),
						Toast.LENGTH_SHORT).show();
				// Closes the screen after success; the toast still shows because it is not tied to
				// the activity's views.
				finish();
				break;
				
			case INNER_USER_EXISTED:
				checkingLayout.setVisibility(View.GONE);
				// Marking the name unchecked makes checkRegisterInfo reject it until the text is
				// edited again.
				userNameState.setVisibility(View.VISIBLE);
				userNameState.setChecked(false);
				Toast toast_user_existed = Toast.makeText(RegisterActivity.this,
						getResources().getString(R.string.user_existing),
						Toast.LENGTH_SHORT);
				toast_user_existed
						.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
				toast_user_existed.show();
				break;
				
			case INNER_INPUT_RIGHT_TEL:
				// 在输入位数小于11位时，就提示长度不够。
				checkingLayout.setVisibility(View.GONE);
				userNameState.setVisibility(View.VISIBLE);
				userNameState.setChecked(false);
				Toast toast_wrongtel = Toast.makeText(RegisterActivity.this,
						getResources().getString(
								R.string.input_right_telephonenumber),
						Toast.LENGTH_SHORT);
				toast_wrongtel.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0,
						50);
				toast_wrongtel.show();
				break;
			case INNER_SEND_CODE:
				checkingLayout.setVisibility(View.GONE);
				// The button stays disabled until the timer's onFinish or onDestroy re-enables it.
				getIdentifyingCodeButton.setClickable(false);
				setIdentifyingCodeEditable(true);
				countDownTimer.start();
				if (userNameState.isChecked()) {
					System.out.println("获取验证码！");
					MyIppCoreService.getPhoneMD(userNameEditText.getText()
							.toString());
					Log.v(LOG_TAG, "getting identifyingCode.");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Cancels the timer so its callbacks stop updating views of a destroyed screen, then resets
	 * the timer display and button.
	 */
	@Override
	protected void onDestroy() {
		// 销毁界面重置计时的显示状态。
		countDownTimer.cancel();
		idenfityingCodeTimingTextView.setVisibility(View.INVISIBLE);
		getIdentifyingCodeButton.setClickable(true);
		super.onDestroy();
	}

	public void onAttachedToWindow() {
		// 设定窗口属性; from 4.0 on a type changed after the window is added throws.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Applied before super.onAttachedToWindow and only below API 14.
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
		super.onAttachedToWindow();
	}

	// 完成后台化功能
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("按键信息" + keyCode);
		// Home sends the app to the background with a notification from the core service instead
		// of finishing; the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			MyIppCoreService.runBackgroundNotify(this, this.getClass());
			moveTaskToBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}

}
