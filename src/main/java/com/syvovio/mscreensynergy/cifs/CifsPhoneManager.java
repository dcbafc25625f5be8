/*
 * Singleton that sends CIFS requests to the TV through LANTvControl and keeps the phone's cached
 * view of the results. Each request builds a JSON string, calls LANTvControl and turns the reply
 * into a two-character code or returns it raw. Server-list replies rebuild localServerList, and
 * successful logon replies attach the returned file list to the cached server whose IP matches.
 * Logon credentials are kept per server in SharedPreferences through two static helpers, and a
 * background HandlerThread receives callbacks registered with IppCallback.
 */
package com.syvovio.mscreensynergy.cifs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.syvovio.mscreensynergy.constant.ConstantData;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.LANTvControl;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jcifs.UniAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class CifsPhoneManager implements Handler.Callback {
	
	/**
	 * Cache of servers from the last getServerList call; getServerByIP searches only this list, so
	 * a logon file list can be stored only for a server listed here.
	 */
	private ArrayList<CifsServer> localServerList;
	private CifsPhone cifsPhone;
	private static CifsPhoneManager cifsPhoneManager = null;
	private Looper tlooper = null;
	private Handler mCallbackHandler = null;
	private IppCallback ippCallback = null;
	
	private static String TAG = "cifs CifsPhoneManager";
	
	private CifsPhoneManager() {
		
		localServerList = new  ArrayList<CifsServer>();
		cifsPhone = new CifsPhone();	
	
		 // The callback handler runs on its own looper thread, so messages from IppCallback are
		 // handled off the main thread.
		 HandlerThread thread = new HandlerThread("smbfs.CallbackHandler");
		 thread.start();
		 Log.i("JOHNDOE", "current thread id is " + thread.getId());
		 tlooper = thread.getLooper();
		 mCallbackHandler = new Handler(thread.getLooper(), this); 
	
		 ippCallback = IppCallback.getInstants();
		 ippCallback.registerCifsCallbackHandler(mCallbackHandler);
	}
	
	
	/**
	 * Created lazily on the first call; later calls return the same instance, so the constructor's
	 * callback thread starts only once.
	 */
	public static CifsPhoneManager getCifsPhoneManagerInstance() {
		if (cifsPhoneManager == null) {
			cifsPhoneManager = new CifsPhoneManager();
			
		}
		return cifsPhoneManager;
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		
		case ConstantData.IPP_CIFS_SERVERLIST_CALLBACK:
			LogUtils.Logger.log(TAG, "callback get msg from tv " , (String) msg.obj, null);
			break;

		default:
			break;
		}
		// Returning true marks every message as handled, unknown codes included.
		return true;
	}
	
	
/**
 * 用于smb服务器查询，传递查询is_force_fresh
 */
	public String getServerList(String isForceFresh) {
		LogUtils.Logger.log(TAG, " from client", "isForceFresh:  " + isForceFresh, null);
		JSONObject isForceFreshJsonObject = new JSONObject();
		try {
			isForceFreshJsonObject.put("is_force_fresh", isForceFresh);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example, isForceFresh "true" produces {"is_force_fresh":"true"}.
		String isForceInfo = isForceFreshJsonObject.toString();
	   String serverListString =  LANTvControl.getCifsServerlist(isForceInfo);
	   LogUtils.Logger.log(TAG, "return from tv","serverListString:  " + serverListString, null);
	   
		String returnflag = null;
	
		// A null reply maps to "03", the same code processLogonReturnResult uses for a missing
		// logon reply; any non-null reply becomes "00" once the cache is rebuilt.
		if (serverListString == null) {
			 returnflag = "03";
		} else {
			    ArrayList<CifsServerBean> serverbeanList = (ArrayList<CifsServerBean>) JSON.parseArray(serverListString, CifsServerBean.class);
			    creatLocalServerList(serverbeanList);
				returnflag = "00";
		 }
	   
	   return returnflag;
	 
		
	}
	
	
	private void creatLocalServerList(ArrayList<CifsServerBean> serverList) {
		
		// The cache is cleared before the null or empty check, so an empty reply leaves no servers
		// cached.
		localServerList.clear();
		if (serverList == null || serverList.size() == 0) {
			return;
		}
	
		Iterator<CifsServerBean> iterator =  serverList.iterator();
		while (iterator.hasNext()) {
			   CifsServerBean serverBean = iterator.next();
			   // Only IP and name are copied from each bean into the new CifsServer.
			   CifsServer server =   new CifsServer(serverBean.getIP(), serverBean.getName());
			   localServerList.add(server);
		}
	}
	
/*
 * 获取最新的ServerList
 */
	public ArrayList<CifsServer> getLocalServerList() {
		// Returns the live list, not a copy, so callers see later rebuilds and clears.
		return this.localServerList;
	}
	
/*
 * 用于清空服务器清单
 */
	public void clearLocalServerList(){
		localServerList.clear();
	}
	
/**
 * 返回最新的文件清单
 */
 	public ArrayList<File> getLocalFileList(String serveIP) {
		
		// Null when no cached server has this IP.
		CifsServer server = getServerByIP(serveIP);
		if (server != null) {
			return server.getFileList();
			
		}else {
			return null;
		}
	}
	
/**
 * 请求电视的服务器登陆
 */
	public String requestTVLogonServer(CifsServer server) {
		LogUtils.Logger.log(TAG, null, "begin to logon", null);
		// Credentials must be attached with setUser before this call; the logon activity does so
		// just before calling.
		CifsServerUser user = server.getUser();
		String username = user.getUserName();
		String passwd = user.getPasswd();
		
		JSONObject logonInfoJsonObject = new JSONObject();
		try {
			logonInfoJsonObject.put("username", username);
			logonInfoJsonObject.put("passwd", passwd);
			logonInfoJsonObject.put("phoneID", "123456");
			logonInfoJsonObject.put("serverIP", server.getIP());
			LogUtils.Logger.log(TAG, "from phone client", "username: " + " " + 
			username + 
			"serverip: " + " " + server.getIP()
					+ "phoneID: " + " " + cifsPhone.getPhoneID(), null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String logonInfo = logonInfoJsonObject.toString();

		
		String logonReturn = LANTvControl.requestTVLogonServer(logonInfo);
		LogUtils.Logger.log(TAG, "return from tv","logonReturn:  " + logonReturn, null);
		
		return  processLogonReturnResult(logonReturn);
		
	}
	
	/**
	 * Converts the TV's reply into a code: null becomes "03", the literal "overlength" becomes
	 * "04", and anything else is parsed as JSON and its error_code returned. If parsing fails
	 * before error_code is read, the result is null.
	 */
	private String processLogonReturnResult(String logonReturn) {
		/*网络异常*/
		if (logonReturn == null) {
			String notifyUserString = "03";
			return notifyUserString;
		}
		LogUtils.Logger.log(TAG, "retun from server", logonReturn, null);
        String errorCode = null;
		
		if (logonReturn.equalsIgnoreCase("overlength")) {
			errorCode = "04";
		}else {
			try {
				JSONObject logonReturnJson = new JSONObject(logonReturn);
				errorCode = logonReturnJson.getString("error_code");
				String serverIP = null;
				String filelistString = null;
				// On "00" the reply must also carry username, passwd, serverIP and logon_return.
				// getString throws when a key is missing, which skips the rest, but errorCode is
				// already set and is still returned.
				if (errorCode != null && errorCode.equalsIgnoreCase("00")) {
					// These values are read and discarded; the calls only require the keys to
					// exist.
					logonReturnJson.getString("username");
					logonReturnJson.getString("passwd");
					serverIP = logonReturnJson.getString("serverIP");
					filelistString = logonReturnJson.getString("logon_return");
					ArrayList<File> fileList = getFileList(filelistString);
					CifsServer logonServer = getServerByIP(serverIP);
					// The list is stored only when serverIP matches a server cached by
					// getServerList; otherwise the logon still returns "00" with no file list
					// saved.
					if (logonServer != null &&  fileList != null) {
						updateLocalFilelist(logonServer, fileList);
						LogUtils.Logger.log(TAG, "get file size from tv: ", fileList.size(), null);
					}else {
						LogUtils.Logger.log(TAG, "some thing is wrong or tv return null", null, null);
					}
				}
			
				
			} catch (JSONException e) {
			
				e.printStackTrace();
			}
			
		}
		
		return errorCode;
	}
	
	/**
	 * 控制投屏
	 * 
	 */
	public String requeatTVPlay(String serverIP, String filePath) {
		
		JSONObject requestPlayJson = new JSONObject();
		try {
			requestPlayJson.put("serverIP", serverIP);
			requestPlayJson.put("filePath", filePath);
			
			LogUtils.Logger.log(TAG, "from phone client", "serverIP: " + " " + 
					serverIP + "filePath: " + " " + filePath,  null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestPlayInfo = requestPlayJson.toString();

		
		// The TV's reply is returned unchanged, without the code mapping used in the logon path.
		String requestPlayReturn = LANTvControl.requestTVPlay(requestPlayInfo);
		LogUtils.Logger.log(TAG, "return from tv","requestPlayReturn:  " + requestPlayReturn, null);
	   
		return requestPlayReturn;
	}
	
	private ArrayList<File> getFileList(String filelistString){
		if (filelistString == null) {
			return null;
		}else {
			 List<File> temp =  JSON.parseArray(filelistString, File.class);
			 ArrayList<File> fileList = (ArrayList<File>)temp;
			 return  fileList;
		}
	}
	
	private void updateLocalFilelist(CifsServer server, ArrayList<File> fileList) {
		
		server.setFileList(fileList);
	}
	
	public void clearLocalFilelist(CifsServer server) {
		
		// Membership is checked by IP, but the list cleared is the one on the argument itself, not
		// on the cached object found.
		if ( getServerByIP(server.getIP()) == null) {
			LogUtils.Logger.log(TAG, null, "some things is wrong,target server is null ", null);
			return;
		}else {
			    server.getFileList().clear();
		}
		
	}
	
	public CifsServer getServerByIP(String IP){
		// Linear, case-insensitive match on IP that returns the first hit; a null IP matches
		// nothing, since equalsIgnoreCase(null) is false.
		Iterator<CifsServer> iterator = this.localServerList.iterator();
		while (iterator.hasNext()) {
			   CifsServer server = iterator.next();
			   String serverIP = server.getIP();
			   if (serverIP != null 
					   && serverIP.equalsIgnoreCase(IP)) {
				       return server;
				}
		}
		
		return null;
	}
	
	/**
	 * Resolves the address with jcifs and returns its first NetBIOS called name; the loop only
	 * prints the remaining names. An unresolvable host yields null.
	 */
	public String getServerComputerName(String serverIP){
		UniAddress ip;
		String pcName;
		try
        {
			
            ip = UniAddress.getByName(serverIP);
            pcName = ip.firstCalledName();
            String calledName = pcName;
 
            do
            {
                System.out.println("calledName=" + calledName);
                calledName = ip.nextCalledName();
            } while (calledName != null);
 
            return pcName;
 
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            
            return null;
        }
	}
	
	/**
	 * Each server gets its own private preferences file named by sharePreferName, holding
	 * "username" and "password" keys; commit writes synchronously before returning.
	 */
	public static void saveLoginInfo(Context context, String sharePreferName,
			String username, String password) {

		// 首先获取Preferences
		SharedPreferences sharedPre = context.getSharedPreferences(
				sharePreferName, Context.MODE_PRIVATE);
		// 获取编辑器Editor
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("username", username);
		editor.putString("password", password);
		editor.commit();
	}

	public static CifsServerUser getLoginInfo(Context context, String sharePreferName) {

		SharedPreferences sharedPre = context.getSharedPreferences(
				sharePreferName, Context.MODE_PRIVATE); 
		// Missing keys default to empty strings, so the returned user and its fields are never
		// null.
		String userName = sharedPre.getString("username", "");
		String passwd = sharedPre.getString("password", "");
		CifsServerUser user = new CifsServerUser(userName, passwd);
		return user;
	}
	
}
