/*
 * Wraps the account server's HTTP calls for sign-up, login and logout, password resets, profile
 * and binding changes, an upload token and delivery addresses behind one shared service object.
 * Every public request method follows the same path. It reads the Context from CHCloudSystemInit
 * and builds the URL and body through HttpDataProvider. It then checks input, context and network,
 * throwing IPPUserException synchronously on failure, and finally starts an AsyncHttpTask whose
 * listener sorts the reply status into the success, fail or error callback of ICHBaseHttpCallBack
 * with a BridgeTaskEvent made for that call. The three login methods store a LoginResponse whose
 * token and openId later requests put into their URLs and bodies. Every status-500 reply passes
 * through one static cached error body shared by all methods.
 */
package com.syvovio.clound.account.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.syvovio.clound.account.baseapi.AsyncHttpTask;
import com.syvovio.clound.account.baseapi.HttpDataProvider;
import com.syvovio.clound.account.baseapi.HttpDataProvider.onAsyncTaskListener;
import com.syvovio.clound.account.exception.CHCloudSystemInit;
import com.syvovio.clound.account.exception.ErrCode;
import com.syvovio.clound.account.exception.IPPUserException;
import com.syvovio.clound.account.intf.HttpConfig;
import com.syvovio.clound.account.intf.ICHBaseHttpCallBack;
import com.syvovio.clound.account.model.BBSRegisterResponse;
import com.syvovio.clound.account.model.BBSUserInfo;
import com.syvovio.clound.account.model.BaseMsg;
import com.syvovio.clound.account.model.BridgeTaskEvent;
import com.syvovio.clound.account.model.DeliveryAddr;
import com.syvovio.clound.account.model.DeliveryAddrResponse;
import com.syvovio.clound.account.model.ErrorResponse;
import com.syvovio.clound.account.model.HttpBaseStats;
import com.syvovio.clound.account.model.LoginResponse;
import com.syvovio.clound.account.model.QiNiuResponse;
import com.syvovio.clound.account.model.UserDetialResponse;
import com.syvovio.clound.account.model.UserInfo;
import com.syvovio.clound.account.model.UserInfoResponse;
import com.syvovio.clound.account.usermanager.UserLoginListener;
import com.syvovio.user.tools.JsonUtil;
import com.syvovio.clound.account.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountService implements HttpConfig{
	/**
	 * The one shared instance handed out by getInstance. logout reads the stored token through
	 * getInstance rather than through this, so the login that other methods use must live on this
	 * instance.
	 */
	private static UserAccountService accountService;
	/**
	 * Listener told about login and logout. userLogin calls it with the username on a 200 reply,
	 * and logout calls it on a 200 reply. Both check for null first, so leaving it null simply
	 * turns the notices off.
	 */
	private UserLoginListener mIPPUserListener = null;
	/**
	 * Becomes true only on a 200 reply to userLogin and false only on a 200 reply to logout.
	 * loginFromBBS and bindlogin store a LoginResponse but never touch this flag, so a token can
	 * be held while the flag still reads false.
	 */
	private boolean isLogin = false;
	private String TAG = UserAccountService.class.getSimpleName();
	
	/**
	 * Starts as an empty LoginResponse so that gettoken and getopenId can be called before any
	 * login without a null check. userLogin, loginFromBBS and bindlogin replace it on success.
	 * Each token-carrying request reads it once, while the request is being built, and never again
	 * when the reply comes back.
	 */
	private  LoginResponse loginResponse = new LoginResponse();
	/**
	 * Returns the stored login as held, so changes a caller makes to the returned object are seen
	 * by every later token-carrying request.
	 */
	public LoginResponse getLoginResponse() {
		return loginResponse;
	}

	/**
	 * Lets a caller install a token and openId obtained some other way. Requests already started
	 * keep the values they read when their URL and body were built.
	 */
	public void setLoginResponse(LoginResponse loginResponse) {
		this.loginResponse = loginResponse;
	}

	/** 获取SDK唯一模块 */
	public static UserAccountService getInstance() {
		// Creates the instance on the first call and returns that same object on every later call,
		// so all state in it is shared by whoever calls getInstance.
		if (null == accountService)
			accountService = new UserAccountService();
		return accountService;
	}

	/**
	 * Stored as given. Passing null turns off both the login and the logout notices.
	 */
	public void setIPPUserListener(UserLoginListener iPPUserListener) {
		this.mIPPUserListener = iPPUserListener;
	}

	/**
	 * 注册
	 * 
	 * @param event
	 *            请求标示
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param phone
	 *            手机号
	 * @param email
	 *            邮箱
	 * @param authCode
	 *            验证码
	 * @param callBack
	 *            回调
	 * @throws IPPUserException
	 */
	public void register(final int event, String username, String password,
			String phone, String email, String authCode,
			final ICHBaseHttpCallBack callBack) throws IPPUserException {
		
		// Registers an account from username, password, phone, email and a verification code. Only
		// status 201 counts as success. The LoginResponse in the reply is passed to the caller but
		// is not stored as the current login, and isLogin is left as it was.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		// The URL and body are built before any of the checks below, so HttpDataProvider receives
		// the arguments even when the checks then reject them.
		String url = HttpDataProvider.getInstance().getRegisterUrl();
		String params = HttpDataProvider.getInstance().register(username,
				password, phone, email, authCode);
		// A new event is made for each call and captured by the listener. Calls running at the
		// same time therefore never share or overwrite each other's event.
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();

		// Checks run in the order input, context, network. Each failure throws IPPUserException at
		// once, no request starts and the callback is never invoked. equals("") only rejects empty
		// strings. Phone, email and authCode are not checked here at all.
		if (username.equals("") || password.equals("")) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,
					ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		// The context comes from CHCloudSystemInit, so a null here means that system has not been
		// given one yet. The code used is USER16_NOTINIT_EXP.
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,
					ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,
					ErrCode.USER18_NONET_EXP.msg_ch);
		}
		
		// The third argument is true in every call that sends a body built by HttpDataProvider. It
		// is false in every call that passes an empty body and puts everything in the URL. execute
		// starts the request, and this method returns without waiting for the reply.
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				// Logs only the status code. For this method the body is not logged, unlike most
				// of the later methods.
				LogUtil.e("register",baseStats.code+"");
				// The event id is set as soon as the reply arrives, before any branch. Every
				// callback path, the code-0 error path included, therefore carries it.
				taskEvent.setEvent(event);
				// Dispatch by status. 201 succeeds with a LoginResponse. 0 goes to the error
				// callback. 500 is reported from the shared cache. Every other code goes to the
				// fail callback with the body parsed as ErrorResponse. A 200 reply to this call
				// therefore ends up in the fail callback, not the success one.
				if (baseStats.code == 201) { // 成功
					LoginResponse resp = JsonUtil.fromJson(baseStats.msg,
							LoginResponse.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					// In the code-0 branch only the event id is set and no data is attached. Error
					// handlers must not expect getData to hold anything from this call.
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					// The pattern only requires the body to start with { or [ and end with } or ].
					// Because . does not match line breaks, a body spread over several lines fails
					// it. For example {"code":1,"info":"a","des":"b"} passes and goes on to be
					// parsed.
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							// Only an object that has all three keys code, info and des replaces
							// the shared cache. A body like [1] passes the pattern, but new
							// JSONObject throws on it. The exception is caught and printed, and
							// the cache stays unchanged.
							if(json.has("code") && json.has("info") &&json.has("des")){
								// The write goes to the static field, so it changes what every
								// method, on any instance, reports for later 500 replies.
								ServerErrorMsg = baseStats.msg;
							}else{
								// A well-formed object that lacks one of the three keys is only
								// logged. The cache keeps its previous value.
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							// Parse errors are swallowed here, so control still reaches the fail
							// callback below with the old cached body.
							e.printStackTrace();
						}
							
					} 
					// The fail callback always receives the cached body, which need not be this
					// reply. A plain-text 500 such as Internal error leaves the cache alone. The
					// caller then sees the last well-formed 500 body seen by any method, or the
					// built-in default if none has arrived yet.
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else {
					// Any status other than 201, 0 or 500 is handed to JsonUtil as an
					// ErrorResponse body. What arrives in the callback for text that is not JSON
					// depends on JsonUtil.
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}

		}).execute();
	}
	/**
	 * Static and shared by every method and every instance. Each well-formed 500 reply overwrites
	 * it, and each 500 reply, well-formed or not, is reported from it. The initial value is the
	 * fallback used before any such reply has been seen, and it carries the same code, info and
	 * des keys that the check requires.
	 */
	static String ServerErrorMsg  = "{\"code\":200021030,\"info\":\"服务器升级中\",\"des\":\"服务器升级中\"}";
	/**
	 * 手机号码注册
	 * 
	 * @param event
	 * @param phone
	 * @param password
	 * @param authCode
	 * @param callBack
	 * @throws IPPUserException
	 */
	public void registerByPhone(final int event, String phone,
			String password,  String authCode,final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Registers by phone number, password and verification code. As in register, only 201
		// means success. The LoginResponse in the reply is handed on but not stored, and isLogin
		// stays unchanged.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getRegisterByPhoneUrl();
		String params = HttpDataProvider.getInstance().registerByPhone(
				phone,password, authCode);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// All three inputs must be non-empty here. register, by contrast, checks only username and
		// password.
		if (phone.equals("") || password.equals("") || authCode.equals("")  ) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		// The body built above from phone, password and authCode is sent, so the flag is true.
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("registerByPhone", baseStats.code+"");
				taskEvent.setEvent(event);
				// 201 is the only success code. A 200 reply falls through to the last branch and
				// reaches the caller as a failure.
				if (baseStats.code == 201) { 
					// 成功
					LoginResponse resp = JsonUtil.fromJson(baseStats.msg,
							LoginResponse.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					// No data is attached on code 0. The caller gets only the event id it passed
					// in.
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					// This is the same shape check as in every other method. Only its outcome for
					// the shared cache differs from reply to reply.
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					// The reported body comes from the shared cache. A reply that failed the shape
					// check therefore still yields the last accepted 500 body, or the default.
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				} else {
					// Parsed as ErrorResponse whatever the status, whether a 4xx or any other code
					// besides 201, 0 and 500.
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}

		}).execute();
	}

	

	/**
	 * 邮箱注册
	 * 
	 * @param event
	 * @param email
	 * @param password
	 * @param authCode
	 * @param callBack
	 * @throws IPPUserException
	 */
	public void registerByEmail(final int event, String email, String password, String authCode, final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Registers by email address, password and verification code. Success is status 201, and
		// the LoginResponse is passed on but never stored as the current login.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getRegisterByEmailUrl();
		// The email and code go into the body. No part of this request depends on a prior login.
		String params = HttpDataProvider.getInstance().registerByEmail(email, password, authCode);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// All three inputs must be non-empty strings. A null one is not turned into
		// USER08_INPPUT_ERR, because calling equals on it throws first.
		if (email.equals("") || password.equals("") || authCode.equals("")) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}

		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("registerByEmail", baseStats.code+"");
				taskEvent.setEvent(event);
				// As with the other register calls, 201 marks success here, while 200 would be
				// reported as a failure.
				if (baseStats.code == 201) { // 成功
					LoginResponse resp = JsonUtil.fromJson(baseStats.msg,LoginResponse.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				} else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								// A well-formed 500 from this endpoint changes what every other
								// method later reports for its own 500 replies.
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					// The caller gets the cached body, so for a malformed 500 the error it sees
					// may have come from an earlier request.
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				} else {
					// The body of a non-500 failure is parsed as ErrorResponse, which is then set
					// as the event's data.
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}

		}).execute();
	}

	/**
	 * 用户登录
	 * 
	 * @param event
	 * @param username
	 *            用户名（手机号，邮箱）
	 * @param password
	 *            密码
	 * @param captcha
	 * @param openId
	 * @param callBack
	 * @throws IPPUserException
	 */
	public void userLogin(final int event, final String username, String password,
			String captcha, String openId,
			final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Logs in with a username that may be a user name, phone number or email. On status 200
		// the reply becomes the stored login. Every method that later sends a token then uses its
		// token and openId until another login replaces it.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getUserLogin();
		// captcha and openId are passed to HttpDataProvider without any check. Only username and
		// password are validated below.
		String  params = HttpDataProvider.getInstance().userLogin(
				username, password, captcha,  openId);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Input, then context, then network. Any failure throws before the request, so the stored
		// login and isLogin keep their old values.
		if (username.equals("") || password.equals("")) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,
					ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,
					ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,
					ErrCode.USER18_NONET_EXP.msg_ch);
		}
		// A body is sent, so the flag is true, as in the other calls that send one.
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {

			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("用户登录", baseStats.code+"");
				taskEvent.setEvent(event);
				// Login uses 200 rather than the 201 of the register methods. Any other code takes
				// one of the failure paths.
				if (baseStats.code == 200) { // 登录成功
					// The parsed reply is both stored and passed to the caller. The callback and
					// later requests therefore see the same object.
					LoginResponse resp = JsonUtil.fromJson(baseStats.msg,LoginResponse.class);
					
					// Stored before the success callback runs, so a request started from inside
					// that callback already sends the new token and openId.
					UserAccountService.this.setLoginResponse(resp);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
					// isLogin becomes true only after the success callback returns. getIsLogin
					// called from inside that callback still reports the earlier state.
					isLogin = true;
					// The listener gets the username exactly as the caller typed it, not a value
					// taken from the reply.
					if( mIPPUserListener != null  ){
						mIPPUserListener.userLoginListener(username);
					}
				}else if(baseStats.code == 0){
					// On code 0 the stored login and isLogin are left untouched, and the error
					// callback receives no data.
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					// A failed login, including a 500, leaves the previously stored LoginResponse
					// in place. Token-carrying calls keep using the older login.
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 登录失败
					// The fail path does not clear isLogin or the stored login either, so a failed
					// second login leaves the first one active.
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}

	/**
	 * 用户登出（退出登录）
	 * 
	 * @param event
	 * @param extra
	 * @param callBack
	 * @throws IPPUserException
	 */
	public void logout(final int event, String extra, final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Logs out the stored login. The token and openId go into the URL together with extra, and
		// the request body is empty.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		// Read through getInstance rather than this. Both are the same object whenever the service
		// was obtained from getInstance.
		String token = UserAccountService.getInstance().getLoginResponse().gettoken();
		String openId = UserAccountService.getInstance().getLoginResponse().getopenId();
		
		// extra is placed in the URL without any check, and there is no input validation in this
		// method.
		String url = HttpDataProvider.getInstance().getLogoutUrl(token,openId,extra);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Only context and network are checked. With no prior login the URL is built from the
		// empty LoginResponse values.
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,
					ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,
					ErrCode.USER18_NONET_EXP.msg_ch);
		}
		
		// Empty body with the flag false, the same pattern as the other calls that carry
		// everything in the URL.
		new AsyncHttpTask(url, "", false, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("退出登录", baseStats.code+"");
				LogUtil.e("退出登录", baseStats.msg);
				taskEvent.setEvent(event);
				// On 200 the flag is cleared and the listener is told, and only then is the reply
				// parsed and the caller called back. The stored LoginResponse is not cleared, so
				// token-carrying calls after logout still send the old token.
				if (baseStats.code == 200) { // 注销成功
					// isLogin is cleared before the callback runs, the opposite order to
					// userLogin. getIsLogin inside the logout callback already reports false.
					isLogin = false;
					if(mIPPUserListener != null ){
						mIPPUserListener.userLogoutListener();
					}
					// Parsed as BaseMsg after the listener has already heard of the logout. A
					// parse problem here cannot undo the flag change.
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					// On code 0 the flag stays true and the listener is not told. The state only
					// changes on a 200 reply.
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 注销失败
					// Any other failure also leaves isLogin and the listener untouched.
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}

	/**
	 * 重置密码通过手机号码
	 * 
	 * @param event
	 * @param phone
	 *            手机号码
	 * @param authCode
	 *            验证码
	 * @param password
	 *            密码
	 * @param extra
	 * @param callBack
	 * @throws IPPUserException
	 */
	public void resetPwdByPhone(final int event, String phone,String authCode, String password, String extra,final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Resets the password using a phone number and verification code, with no login needed.
		// extra is sent along without any check.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getResetPwdByPhoneUrl();
		// Note the argument order phone, authCode, password, extra, which matches this method's
		// own parameter order.
		String params = HttpDataProvider.getInstance().resetPwdByPhone(phone,authCode, password,extra);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Phone, code and new password must each be non-empty. extra may be empty.
		if (phone.equals("") || authCode.equals("") || password.equals("")) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("手机重置密码", baseStats.code+"");
				LogUtil.e("手机重置密码", baseStats.msg);
				taskEvent.setEvent(event);
				// 200 is success, and the reply is handed on as BaseMsg. Nothing in this service's
				// state changes.
				if (baseStats.code == 200) { //  成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					// The 500 path reports the shared cached body, as in every other method.
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					// The failure body is parsed as ErrorResponse and attached to the event.
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}

	/**
	 * 重置密码 (邮箱)
	 * @param event
	 * @param email    邮箱地址
	 * @param authCode 验证码
	 * @param password 密码
	 * @param extra    额外信息
	 * @param callBack
	 * @throws IPPUserException
	 */
	public void resetPwdByEmail(final int event, String email,String authCode, String password, String extra,final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Resets the password using an email address and verification code. Like the phone version
		// it needs no login and changes no stored state.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getResetPwdByEmailUrl();
		String params = HttpDataProvider.getInstance().resetPwdByEmail(email, authCode, password, extra);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Email, code and new password must be non-empty. extra is not checked.
		if (email.equals("") || authCode.equals("") || password.equals("")) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("邮箱重置密码", baseStats.code+"");
				LogUtil.e("邮箱重置密码", baseStats.msg);
				taskEvent.setEvent(event);
				// 200 is success with a BaseMsg payload. Both reset methods use 200, not the 201
				// of registration.
				if (baseStats.code == 200) { //  成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					// As elsewhere, the cached body is what the caller receives on a 500.
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();

	}

	/**
	 * 查询帐户验证有效性
	 * 
	 * @param event
	 *            标识请求
	 * @param userName
	 *            用户名
	 * @param authCode
	 *            验证码
	 * @param callBack
	 *            回调
	 */
	public void checkUser(final int event, String userName, String authCode, final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Asks whether a username and verification code are valid. On success the raw reply string
		// is handed over unparsed, so the success callback must read getData as a String, not a
		// model object.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getCheckUserUrl();
		String params = HttpDataProvider.getInstance().CheckUser(userName, authCode);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Both inputs must be non-empty. The request itself needs no login.
		if (userName.equals("") || authCode.equals("") ) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("查询帐户验证有效性", baseStats.code+"");
				LogUtil.e("查询帐户验证有效性", baseStats.msg);
				taskEvent.setEvent(event);
				// On 200 the body is passed through as text. The error paths still deliver an
				// ErrorResponse, so the data type depends on which callback fires.
				if (baseStats.code == 200) { //  成功
					taskEvent.setData(baseStats.msg);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}


	
	/**
	 * 添加用户名
	 * @param event
	 * @param username       用户名
	 * @param extra
	 * @param callBack
	 * @throws IPPUserException 
	 */
	
	public void addUsername(final int event, String username, String extra,final ICHBaseHttpCallBack callBack) throws IPPUserException{
		// Adds a username to the logged-in account. The stored token goes into the URL and the
		// stored openId into the body, so a prior login is needed for the server to know the
		// account.
		Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		// The token is read here, at call time. A login that completes after this call starts does
		// not affect this request.
		String url = HttpDataProvider.getInstance().getAddUsernameUrl(ltoken);
		String params = HttpDataProvider.getInstance().addUsername(username, openId,extra);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Only the new username is checked. extra and the stored token and openId are sent as they
		// are.
		if (username.equals("") ) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("添加用户名", baseStats.code+"");
				LogUtil.e("添加用户名", baseStats.msg);
				taskEvent.setEvent(event);
				// 200 is success with a BaseMsg payload. The stored login is not updated with the
				// new name.
				if (baseStats.code == 200) { //  成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				
			}
		}).execute();
	}
	
	/**
	 * 更新用户信息
	 * @param event
	 * @param userName    用户名
	 * @param userInfo    用户基本信息
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public 	void updateUserInfo(final int event, String userName, UserInfo userInfo,
			final ICHBaseHttpCallBack callBack) throws IPPUserException{
		// Sends profile changes for the logged-in account, using the token in the URL and openId,
		// userName and userInfo in the body.
		Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		String url = HttpDataProvider.getInstance().getUpdateUserInfoUrl(ltoken);
		// The body is built from userInfo and userName without any check here. Empty fields reach
		// HttpDataProvider unchanged.
		String params = HttpDataProvider.getInstance().updateUserInfo(openId, userName, userInfo);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Only context and network are checked, so the method throws nothing for its own
		// arguments.
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("修改用户信息", baseStats.code+"");
				LogUtil.e("修改用户信息", baseStats.msg);
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				
			}
		}).execute();
	}

	
	/**
	 * 修改密码
	 * @param event
	 * @param oldPasswd    旧密码
	 * @param newPasswd    新密码
	 * @param rePasswd     新密码
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void updatePassword(final int event, String oldPasswd, String newPasswd,
			String rePasswd, final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Changes the password of the logged-in account. The stored token goes in the URL, and
		// openId with the old, new and repeated password goes in the body.
		Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		String url = HttpDataProvider.getInstance().getUpdatePasswordUrl(ltoken);
		// All three password strings are passed on as given. Any comparison between newPasswd and
		// rePasswd happens outside this method.
		String params = HttpDataProvider.getInstance().updatePassword(openId, oldPasswd, newPasswd, rePasswd);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Only the old and new passwords must be non-empty. rePasswd is neither checked for empty
		// nor compared with newPasswd here.
		if (oldPasswd.equals("") || newPasswd.equals("") ) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("修改密码", baseStats.code+"");
				LogUtil.e("修改密码", baseStats.msg);
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				
			}
		}).execute();
	}
	
	/**
	 * 获取用户基本信息
	 * @param event
	 * @param callBack
	 * @throws IPPUserException
	 */
	public void getUserInfo(final int event,final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Fetches the basic profile of the logged-in account. Both token and openId go into the
		// URL, and no body is sent.
		Context context = CHCloudSystemInit.getInstance().getContext();
		
		String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		// Values come from the stored login. Before any login they are those of the empty
		// LoginResponse created with the field.
		String url = HttpDataProvider.getInstance().getUserInfoUrl(ltoken, openId);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		
		// The URL carries everything, so the body is empty and the flag false.
		new AsyncHttpTask(url, "", false, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("获取用户基本信息", baseStats.code+"");
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					// On 200 the reply is parsed as UserInfoResponse. Nothing is cached, so each
					// call fetches again.
					UserInfoResponse resp = JsonUtil.fromJson(baseStats.msg,UserInfoResponse.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				
			}
		}).execute();
	}
	
	/**
	 * 令牌是否合法
	 * 
	 * @param event
	 *            标识请求
	 * @param token
	 *            令牌
	 * @param callBack
	 *            回调
	 * @throws IPPUserException 
	 */
	public void checkToken(final int event, String token, final ICHBaseHttpCallBack callBack) throws IPPUserException  {
		// Checks whether a given token is valid. The stored login's token goes into the URL and
		// its openId, together with the token under test, into the body, so two different tokens
		// can be in one request.
		Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		// The method name spells the word differently from the method, and both names are used
		// exactly as HttpDataProvider declares them.
		String url = HttpDataProvider.getInstance().getCheckTockenURL(ltoken);
		// The token parameter is not checked for empty, so an empty string is sent as it is.
		String params = HttpDataProvider.getInstance().CheckTocken(openId, token);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code, ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
	    // A null context makes isNetworkAvailable return false, so the context check above runs
	    // first and a missing context is reported as USER16_NOTINIT_EXP.
	    if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code, ErrCode.USER18_NONET_EXP.msg_ch);
		}
		
		
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				
				LogUtil.e("令牌是否合法", baseStats.code+"");
				LogUtil.e("令牌是否合法", baseStats.msg);
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					// On 200 the raw body string is handed over. The caller decides from it
					// whether the token is valid, since a 200 alone does not say so.
					taskEvent.setData(baseStats.msg);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();

	}

	/************************************** 用户相关 ************************************************/
	
	/**
	 * 查询用户是否存在
	 * @param event
	 * @param username    可以是  用户名、手机号、邮箱
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void isExisted(final int event, String username, final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Checks whether a username, phone number or email already exists. No login is needed, and
		// the value is placed in the URL.
		Context context = CHCloudSystemInit.getInstance().getContext();
		// The URL is built from username before it is checked below, so HttpDataProvider sees even
		// an empty value.
		String url = HttpDataProvider.getInstance().getIsExistedUrl(username);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		
		// Only an empty string is rejected. The request has no body.
		if (username.equals("") ) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		
		new AsyncHttpTask(url, "", false, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("用户名、手机号、邮箱是否存在", baseStats.code+"");
				LogUtil.e("用户名、手机号、邮箱是否存在", baseStats.msg);
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					// Success data is the raw reply text. The answer to whether the user exists
					// has to be read from it by the caller.
					taskEvent.setData(baseStats.msg);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}
	
	/**
	 * 查询用户详细信息
	 * @param event
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void getUserDetial(final  int event,final  ICHBaseHttpCallBack callBack ) throws IPPUserException{
		// Fetches the detailed profile of the logged-in account, with token and openId in the URL
		// and an empty body.
		Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		// A prior login must have stored the token and openId. Otherwise the URL carries the empty
		// defaults.
		String url = HttpDataProvider.getInstance().getUserDetailUrl(ltoken, openId);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, "", false, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("获取用户详细信息", baseStats.code+"");
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					// On 200 the reply is parsed as UserDetialResponse, a model separate from the
					// one getUserInfo returns.
					UserDetialResponse rep = JsonUtil.fromJson(baseStats.msg,UserDetialResponse.class);
					taskEvent.setData(rep);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}
	
	
	/*
	 *论坛用户手机号注册
	 */
	public void bbsRegisterByPhone(final int event, String account,String password, String captcha, final ICHBaseHttpCallBack callBack) throws IPPUserException{
		// Registers a forum account by phone number. Success is 201 with a BBSRegisterResponse,
		// which is not stored as a login.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getBbsRegisterByPhoneUrl();
		String params = HttpDataProvider.getInstance().BbsRegisterByPhone(account, password,captcha);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Account, password and captcha must all be non-empty strings.
		if (account.equals("") || password.equals("") || captcha.equals("")  ) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("论坛用户手机号注册", baseStats.code + ""); // 反馈状态码
				taskEvent.setEvent(event);
				// As with the other register calls, only 201 counts as success.
				if (baseStats.code == 201) { // 成功
					// Unlike loginFromBBS, this reply is not copied into the stored LoginResponse,
					// so later token-carrying calls are unaffected.
					BBSRegisterResponse resp = JsonUtil.fromJson(baseStats.msg,BBSRegisterResponse.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				
			}
		}).execute();
	}
	
	/*
	 *论坛用户邮箱注册
	 */
	public void bbsRegisterByEmail(final int event, String account,String password, String captcha, final ICHBaseHttpCallBack callBack) throws IPPUserException{
		
		// Registers a forum account by email. Checks, status handling and the BBSRegisterResponse
		// payload match the phone version, and nothing is stored.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getBbsRegisterByEmailUrl();
		String params = HttpDataProvider.getInstance().BbsRegisterByEmail(account, password,captcha);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		if (account.equals("") || password.equals("") || captcha.equals("")  ) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("论坛用户邮箱注册", baseStats.code + ""); // 反馈状态码
				taskEvent.setEvent(event);
				// 201 means success. A 200 reply here would be reported through the fail callback.
				if (baseStats.code == 201) { // 成功
					BBSRegisterResponse resp = JsonUtil.fromJson(baseStats.msg,BBSRegisterResponse.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				
			}
		}).execute();
		
		
	}

	/*
	 * 论坛用户登录
	 */
	public void loginFromBBS(final int event, String username, String password, final ICHBaseHttpCallBack callBack) throws IPPUserException{
		
		// Logs in through the forum endpoint. On 200 the forum token and openId become the stored
		// login, but isLogin and the listener are left untouched, unlike userLogin.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getLoginFromBBSUrl();
		String params = HttpDataProvider.getInstance().LoginFromBBS(username, password);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Only username and password are checked. Both must be non-empty.
		if (username.equals("") || password.equals("")) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("BBS用户登录", baseStats.code+"");
				taskEvent.setEvent(event);
				// 200 is success, matching userLogin rather than the 201 of the register calls.
				if (baseStats.code == 200) { // 登录成功
					BBSRegisterResponse resp = JsonUtil.fromJson(baseStats.msg,BBSRegisterResponse.class);
					// The caller receives the forum reply itself, not the LoginResponse built from
					// it below.
					taskEvent.setData(resp);
					// The forum reply is a BBSRegisterResponse, so only its token and openId are
					// copied into a fresh LoginResponse. Every other field of the stored login
					// stays at its default, and any field an earlier login had filled is lost.
					LoginResponse response = new LoginResponse();
					response.settoken(resp.getToken());
					response.setopenId(resp.getOpenId());
					// Stored before the callback, so requests started from inside it already send
					// the forum token.
					UserAccountService.this.setLoginResponse(response);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}
				else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 登录失败
					// A failed forum login leaves the previously stored login in place.
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();

		

	}
	
	/*
	 * 新旧用户迁移
	 */
	public void syncRegister(final int event, final BBSUserInfo userInfo,final ICHBaseHttpCallBack callBack) throws IPPUserException{
		// Moves an account described by BBSUserInfo onto this server. Success is 201 with a
		// LoginResponse that is passed on but not stored.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		String url = HttpDataProvider.getInstance().getSyncRegisterUrl();
		// The URL is logged before any check runs.
		LogUtil.e("用户迁移URL", url);
		String params = HttpDataProvider.getInstance().syncRegister(userInfo);
		
		// Only the phone field is validated, and only after the URL and body have already been
		// built from userInfo. A null userInfo or phone makes this line throw NullPointerException
		// rather than IPPUserException.
		if (userInfo.getPhone().equals("")) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("用户迁移", baseStats.code+"");
				taskEvent.setEvent(event);
				// The same 201 success rule applies as for the other account-creating calls.
				if (baseStats.code == 201) { // 成功
					LoginResponse resp = JsonUtil.fromJson(baseStats.msg,LoginResponse.class);
					taskEvent.setData(resp);
					// The login in the reply is not stored. To use it, the caller must log in or
					// pass it to setLoginResponse.
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}else {
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();

		
		
	}
	
	/**
	 * 绑定邮箱
	 * @param event
	 * @param mEmail    邮箱地址
	 * @param mCaptcha  验证码
	 * @param password  密码
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void bindEmail(final int event, String mEmail, String mCaptcha,
			String password, final ICHBaseHttpCallBack callBack)  throws IPPUserException{
		// Binds an email address to the logged-in account, with the stored token in the URL and
		// email, captcha, openId and password in the body.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		String url = HttpDataProvider.getInstance().getBindEmailUrl(ltoken);
		// The argument order here is email, captcha, openId, password, which differs from this
		// method's own parameter order.
		String params = HttpDataProvider.getInstance().bindEmail(mEmail, mCaptcha, openId, password);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Only the email and captcha must be non-empty. password is sent unchecked.
		if (mEmail.equals("")  ||  mCaptcha.equals("") ) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		
		new  AsyncHttpTask(url, params, true, new onAsyncTaskListener() {		
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("绑定邮箱", baseStats.code+"");
				LogUtil.e("绑定邮箱", baseStats.msg);
				taskEvent.setEvent(event);
				// 200 is success with a BaseMsg payload. The stored login is not refreshed.
				if (baseStats.code == 200) { // 成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}else {
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
		
	}
	
	/**
	 * 绑定手机号
	 * @param event
	 * @param mPhone    手机号
	 * @param mCaptcha  验证码
	 * @param password
	 * @param callBack  
	 * @throws IPPUserException 
	 */
	public 	void bindPhone(final int event, String mPhone, String mCaptcha,
			String password,final ICHBaseHttpCallBack callBack)throws IPPUserException{
		// Binds a phone number to the logged-in account. It follows the same shape as bindEmail,
		// with the token in the URL and the rest in the body.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		String url = HttpDataProvider.getInstance().getBindPhoneUrl(ltoken);
		String params = HttpDataProvider.getInstance().bindPhone(mPhone, mCaptcha, openId,password);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Phone and captcha must be non-empty. password is not checked.
		if (mPhone.equals("")  ||  mCaptcha.equals("") ) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {		
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("绑定手机号码", baseStats.code+"");
				LogUtil.e("绑定手机号码", baseStats.msg);
				taskEvent.setEvent(event);
				// 200 is success with a BaseMsg payload, and no state in this service changes.
				if (baseStats.code == 200) { // 成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}else {
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
		
	}
	
	
	
	/**
	 * 第三方账号查询登陆
	 * @param event
	 * @param mOpenId    第三方账号
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void bindlogin(final int event, String mOpenId, final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Logs in with a third-party openId alone. On 200 the LoginResponse replaces the stored
		// login as in userLogin, but isLogin stays as it was and no listener is called.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getBindLoginUrl();
		String params = HttpDataProvider.getInstance().BindLogin(mOpenId);
		LogUtil.e("getBindLoginUrl", url);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// An empty openId is rejected only after the URL has been logged and the body built.
		if (mOpenId.equals("")  ) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {		
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("第三方账号查询登陆", baseStats.code+"");
				taskEvent.setEvent(event);
				// 200 is success. The reply is set as the event data and also becomes the stored
				// login.
				if (baseStats.code == 200) { // 成功
					LoginResponse resp = JsonUtil.fromJson(baseStats.msg,LoginResponse.class);
					taskEvent.setData(resp);
					// Stored before the callback, so follow-up requests made from inside it use
					// the new token.
					UserAccountService.this.setLoginResponse(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}else {
					// A failure leaves the earlier stored login untouched.
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
		
	}
	
	/**
	 * 第三方账号与本地账号绑定
	 * @param event
	 * @param account
	 * @param password
	 * @param mOpenId
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void accountbind(final int event, String account, String password, String mOpenId, final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Links a third-party openId to an existing account given by account and password. The
		// reply is not stored as a login, even on success.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		String url = HttpDataProvider.getInstance().getAccountBindUrl();
		String params = HttpDataProvider.getInstance().AccountBind(account, password, mOpenId);
		// All three inputs must be non-empty before any request is made.
		if (account.equals("") || password.equals("") || mOpenId.equals("")) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {		
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e(" 第三方账号与本地账号绑定", baseStats.code+"");
				LogUtil.e(" 第三方账号与本地账号绑定", baseStats.msg);
				taskEvent.setEvent(event);
				// 200 is success with a BaseMsg payload. To act as that account afterwards,
				// bindlogin or another login is still needed.
				if (baseStats.code == 200) { // 成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}else {
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}
	
	/**
	 * 第三方账号是否绑定
	 * @param event
	 * @param mOpenId    第三方账号
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void isbinded(final int event, String mOpenId, final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Asks whether a third-party openId is already bound to an account. No login is needed.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getIsBindedUrl();
		String params = HttpDataProvider.getInstance().IsBinded(mOpenId);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		if (mOpenId.equals("")  ) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {		
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("验证第三方是否与本地绑定", baseStats.code+"");
				LogUtil.e("验证第三方是否与本地绑定", baseStats.msg);
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { // 成功
					// The raw reply text is handed over on 200. Whether the openId is bound has to
					// be read from it by the caller.
					taskEvent.setData(baseStats.msg);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}else {
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}
	
	
	/**
	 * 获取七牛token
	 * @param event
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void getQiNiuToken( final int event, final ICHBaseHttpCallBack callBack ) throws IPPUserException{
		// Fetches an upload token from the server using the stored token and openId in the URL,
		// with an empty body.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		final String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		String url = HttpDataProvider.getInstance().getQiNiuToken(ltoken, openId);	
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}	
		new AsyncHttpTask(url, "", false, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				taskEvent.setEvent(event);
				// Only this method copies the HTTP status into the event, and it does so before
				// dispatch. Every callback here, including the code-0 one, can read the status.
				taskEvent.setStatus(baseStats.code);
				if (baseStats.code == 200) { //  成功
					// On 200 the reply is parsed as QiNiuResponse. The token is handed to the
					// caller and not kept by this service.
					QiNiuResponse qiniuResp = JsonUtil.fromJson(baseStats.msg, QiNiuResponse.class);
					taskEvent.setData(qiniuResp);
					LogUtil.e("qiniu baseStats.msg", baseStats.code+"");
					LogUtil.e("qiniu baseStats.msg", ServerErrorMsg);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					// The 500 path behaves as in every other method, so getStatus says 500 while
					// getData may hold an older cached body.
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else { // 失败
					LogUtil.e("qiniu baseStats.msg", baseStats.code+"");
					LogUtil.e("qiniu baseStats.msg", "qiniu baseStats.msg"+baseStats.msg);
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();	
	} 
	
	/**
	 * 头像
	 * @param event
	 * @param avatar
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void avatar(final int event, String avatar, final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Sends a new avatar value for the logged-in account, with token and openId in the URL and
		// the avatar in the body.
		Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		String url = HttpDataProvider.getInstance().getavatarUrl(ltoken, openId);
		// The avatar string is not checked for empty here. Only context and network can make this
		// method throw.
		String params = HttpDataProvider.getInstance().avatar(avatar);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				// Unlike most methods, this callback logs neither the status nor the body.
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}else {
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}
	
	/*********************************************** 收获管理  ********************************************************/
	
	/**
	 * 查询所有的收货地址
	 * @param event 
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void getDeliveryAddrList( final int event, final ICHBaseHttpCallBack callBack ) throws IPPUserException{
		// Lists all delivery addresses of the logged-in account, with token and openId in the URL
		// and an empty body.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();		
		String openId = getLoginResponse().getopenId();
		String url = HttpDataProvider.getInstance().getDeliveryAddrListUrl(ltoken, openId);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		// The request has no body, so the flag is false, as in the other URL-only calls.
		new AsyncHttpTask(url, "", false,  new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("获取收货地址", baseStats.code+"");
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					// The list made on this line is replaced by the one Gson returns on the next
					// line.
					List<DeliveryAddrResponse> resp = new ArrayList<DeliveryAddrResponse>();
					Gson gson = new Gson();
					// The reply is a JSON array, so Gson with a TypeToken for
					// List<DeliveryAddrResponse> is used. Every other method in this file calls
					// JsonUtil.fromJson with a single class instead.
					resp = gson.fromJson(baseStats.msg, new TypeToken<List<DeliveryAddrResponse>>(){}.getType());
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}else {
					// Error replies still arrive as ErrorResponse, so the data type depends on
					// which callback fires.
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();	
	}
	
	/**
	 *添加收货地址
	 * @param event
	 * @param deliveryAddr  收货信息类
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void addDeliveryAddr(final int event, DeliveryAddr deliveryAddr, final ICHBaseHttpCallBack callBack )   throws IPPUserException {
		// Adds a delivery address for the logged-in account, with token and openId in the URL and
		// the address fields in the body.
		Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		String url = HttpDataProvider.getInstance().getAddDeliveryAddrUrl(ltoken, openId);	
		String params = HttpDataProvider.getInstance().addDeliveryAddr(deliveryAddr);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// Six fields must all be non-empty: province, city, area, detail, contact name and contact
		// phone. A getter returning null makes equals throw NullPointerException instead of
		// IPPUserException.
		if (deliveryAddr.getlProvince().equals("") || deliveryAddr.getlCity().equals("")|| deliveryAddr.getlArea().equals("") || 
				deliveryAddr.getAddrDetail().equals("") || deliveryAddr.getLinkmanName().equals("")||deliveryAddr.getLinkmanTel().equals("")) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true,  new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("添加收货地址", baseStats.code+"");
				LogUtil.e("添加收货地址", baseStats.msg);
				taskEvent.setEvent(event);
				// 200 is success with a BaseMsg payload. The new address's id is not read here, so
				// the caller refetches the list if it needs it.
				if (baseStats.code == 200) { //  成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}else {
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}
	
	/**
	 * 删除收货地址
	 * @param event
	 * @param addrId  收货地址id
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void deleteDeliveryAddr(final int event, int addrId, final ICHBaseHttpCallBack callBack)  throws IPPUserException{
		// Deletes one delivery address by id, with token and openId in the URL and the id in the
		// body.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();		
		String openId = getLoginResponse().getopenId();
		String url = HttpDataProvider.getInstance().getdeleteDeliveryAddrUrl(ltoken, openId);
		// addrId is an int, so it is always present. Any id, zero or negative included, is sent to
		// the server to judge.
		String params = HttpDataProvider.getInstance().deleteDeliveryAddr(addrId);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		if (new StringBuilder(String.valueOf(addrId)).toString().equals("")) {
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("删除收货信息", baseStats.code+"");
				LogUtil.e("删除收货信息", baseStats.msg);
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}else {
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();	
	}
	
	/**
	 * 修改收货地址
	 * @param event
	 * @param addrId      收货地址id 
	 * @param deliveryAddr   收货信息类
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void updateDeliveryAddr(final int event, int addrId, DeliveryAddr deliveryAddr, final ICHBaseHttpCallBack callBack )throws IPPUserException {
		// Updates the delivery address with the given id. Unlike addDeliveryAddr, no field of
		// deliveryAddr is checked before sending.
		Context context = CHCloudSystemInit.getInstance().getContext();
		String ltoken = getLoginResponse().gettoken();
		String openId = getLoginResponse().getopenId();
		String url = HttpDataProvider.getInstance().getupdateDeliveryAddrUrl(ltoken, openId);	
		// Both the id and the whole address object go into the body built by HttpDataProvider.
		String params = HttpDataProvider.getInstance().updateDeliveryAddr(addrId, deliveryAddr);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {
			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("修改收货信息", baseStats.code+"");
				LogUtil.e("修改收货信息", baseStats.msg);
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}else {
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}

	
	/**
	 * 网络是否可用
	 * @param context
	 * @return
	 */
	public boolean isNetworkAvailable(Context context) {
		// Returns true only when every step succeeds: a non-null context, a ConnectivityManager
		// from it, an active network, and that network reporting both connected and available. A
		// null anywhere along the way gives false.
		if (context != null) {
			// getSystemService can return null, for example in some test contexts, and the next
			// check covers that case.
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// A network may be reported but not connected. Only a connected one goes on to the
				// availability check, whose answer is returned.
				if (info != null && info.isConnected()) {
					return info.isAvailable();
				}
			}
		}
		// Reached for a null context, no ConnectivityManager, no active network or a network that
		// is not connected.
		return false;
	}

	
	/**
	 * 获取验证码
	 * @param event
	 * @param phone
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void getAuthCode(final int event, String phone, final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Requests a verification code for a phone number. No login is needed, the phone is placed
		// in the URL, and no body is sent.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getAuthCodeUrl(phone);
		// The URL, and with it the phone number, is logged before the phone is checked for empty.
		LogUtil.e("获取验证码访问URl", url);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// An empty phone is rejected. The format of the number is not checked.
		if( phone.equals("") ){
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		// Empty body and flag false, as for the other calls that carry their data in the URL.
		new AsyncHttpTask(url, "", false, new onAsyncTaskListener() {			
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("获取验证码", baseStats.code+"");
				LogUtil.e("获取验证码", baseStats.msg);
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					BaseMsg resp = JsonUtil.fromJson(baseStats.msg,BaseMsg.class);
					taskEvent.setData(resp);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else {
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
		
	}
	
	
	
	/**
	 * 验证码是否合法
	 * @param event
	 * @param phone
	 * @param mPasswd
	 * @param mCaptcha
	 * @param callBack
	 * @throws IPPUserException 
	 */
	public void verifyAuthCode(final int event, String phone, String mPasswd,
			String mCaptcha, final ICHBaseHttpCallBack callBack) throws IPPUserException {
		// Checks a phone number, password and code against the server. On 200 the raw reply text
		// is handed over for the caller to read.
		final Context context = CHCloudSystemInit.getInstance().getContext();
		String url = HttpDataProvider.getInstance().getVerifyAuthCodeUrl();
		String params = HttpDataProvider.getInstance().verifyAuthCode(phone, mPasswd, mCaptcha);
		final BridgeTaskEvent taskEvent = new BridgeTaskEvent();
		// All three inputs must be non-empty before the request starts.
		if( phone.equals("") || mPasswd.equals("") ||  mCaptcha.equals("")){
			throw new IPPUserException(ErrCode.USER08_INPPUT_ERR.code,ErrCode.USER08_INPPUT_ERR.msg_ch);
		}
		if (context == null) {
			throw new IPPUserException(ErrCode.USER16_NOTINIT_EXP.code,ErrCode.USER16_NOTINIT_EXP.msg_ch);
		}
		if (!isNetworkAvailable(context)) {
			throw new IPPUserException(ErrCode.USER18_NONET_EXP.code,ErrCode.USER18_NONET_EXP.msg_ch);
		}
		new AsyncHttpTask(url, params, true, new onAsyncTaskListener() {	
			@Override
			public void onTaskCallBack(HttpBaseStats baseStats) {
				LogUtil.e("验证码是否合法", baseStats.code+"");
				LogUtil.e("验证码是否合法", baseStats.msg);
				taskEvent.setEvent(event);
				if (baseStats.code == 200) { //  成功
					// Success here only means the server answered 200. The result of the check
					// itself is inside the text passed to the caller.
					taskEvent.setData(baseStats.msg);
					callBack.getHttpSuccessCallBack(taskEvent);
				}else if(baseStats.code == 0){
					callBack.getHttpErrorCallBack(taskEvent);
				}else if (baseStats.code == 500) {
//					Json: {"code":200021030,"info":"服务器升级中","des":"服务器升级中"}
					String  msg = baseStats.msg;
					if (msg.matches("^(\\{|\\[).*?(\\]|\\})$")) {
						JSONObject json;
						try {
							json = new JSONObject(baseStats.msg);
							if(json.has("code") && json.has("info") &&json.has("des")){
								ServerErrorMsg = baseStats.msg;
							}else{
								LogUtil.e("服务器返回消息", "格式错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
					} 
					msg = ServerErrorMsg;
					ErrorResponse err = JsonUtil.fromJson(msg,
							ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
				else {
					String msg = baseStats.msg;
					ErrorResponse err = JsonUtil.fromJson(msg,ErrorResponse.class);
					taskEvent.setData(err);
					callBack.getHttpFailCallBack(taskEvent);
				}
			}
		}).execute();
	}

	public boolean getIsLogin() {
		
		// Reports only the flag kept by userLogin and logout. A login made through loginFromBBS or
		// bindlogin does not show here, even though it stores a token.
		return isLogin;
	}
	
}
