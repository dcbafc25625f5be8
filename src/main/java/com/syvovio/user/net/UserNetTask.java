/*
 * Sends one JSON request off the UI thread and hands the result object to a listener. The
 * constructor encodes the JSON with tea.hex_en. onPreExecute wraps it in a GET query, a JSON POST
 * body or a multipart POST carrying a file, then signals the listener that the request has
 * started. doInBackground sends the request and decodes a 200 body with tea.hex_de. On success
 * code it parses the body into the class passed to execute; otherwise it maps the server code
 * through transportErr into a UserBaseData. onPostExecute hands that object to the listener.
 */
package com.syvovio.user.net;

import android.R;
import android.os.AsyncTask;
import android.util.Log;

import com.syvovio.user.data.LoginData;
import com.syvovio.user.data.UserBaseData;
import com.syvovio.user.data.UserDataInfo;
import com.syvovio.user.tools.JsonUtil;

import java.io.UnsupportedEncodingException;

import javaTEA.tea;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UserNetTask extends AsyncTask<Object, R.integer, Object> {

	/**
	 * 1. httpGet 
	 */
	private HttpGet httpGet;
	
	/**
	 * 1. httpPost 
	 */
	private HttpPost httpPost;
	
	/**
	 * 4. 文件内容体 
	 */
	private FileBody fileBody;
	
	/**
	 * 2. 请求地址
	 */
	private String requrl;
	
	/**
	 * 3. 请求参数
	 */
	private String reqJson;
	
	/**
	 * 5. 请求方式 true = httpget,false = httppost(默认为httppost非文件内容体请求)
	 */
	private boolean httpMode = false;
	
	/**
	 * 6. 请求监听
	 */
	private UserNetListener netListener;
	
	/**
	 * 7. 请求过程中用到的json对象
	 */
	private JSONObject jObject;
	
	
	
	/**
	 * 
	 * @param reqUrl 请求地址 
	 * @param reqJson 请求参数
	 * @param requestmode 请求方式 true = httpget,false = httppost(默认为httppost)
	 * @param netListener 请求监听
	 */
	public UserNetTask(String reqUrl,String reqJson,Boolean requestmode,UserNetListener netListener){	
		// If encoding throws UnsupportedEncodingException, reqJson becomes an empty string and the
		// request is still built from it later.
		this.requrl = reqUrl;
		this.netListener = netListener; 
		try {
			this.reqJson = tea.hex_en(reqJson, "TEA_KEY_PLACEHOLDER", 16);
		} catch (UnsupportedEncodingException e) { 
			this.reqJson = "";
			e.printStackTrace();
		} 
		// This flag alone chooses GET; false falls through to one of the two POST forms in
		// onPreExecute.
		this.httpMode = requestmode;
	}
	
	
	
	/**
	 *  
	 * @param reqUrl 请求地址
	 * @param reqJson 请求参数
	 * @param fileBody 上传文件参数
	 * @param netListener 请求监听
	 */
	public UserNetTask(String reqUrl,String reqJson,FileBody fileBody,UserNetListener netListener){		
		this.requrl = reqUrl;
		this.netListener = netListener; 
		try {
			this.reqJson = tea.hex_en(reqJson, "TEA_KEY_PLACEHOLDER", 16);
		} catch (UnsupportedEncodingException e) {
			this.reqJson = "";
			e.printStackTrace();
		} 
		// httpMode keeps its false default here, so a non-null fileBody sends this task down the
		// multipart POST branch.
		this.fileBody = fileBody;
	}

	
	@Override
	protected void onPreExecute() {		
		 // Exactly one of httpGet or httpPost is built here. doInBackground picks whichever is
		 // non-null, so the AsyncTask order of onPreExecute before doInBackground is required.
		 if(httpMode){//get
			 // The encoded JSON travels as the value of the json query parameter.
			 httpGet = new HttpGet(requrl+"?json="+ reqJson);
		 }else if(null == fileBody){//post采用StringEntity
			 httpPost = new HttpPost(requrl);
			 StringEntity stringEntity = null;
			 try {
				stringEntity = new StringEntity(reqJson,"UTF-8");	
			} catch (UnsupportedEncodingException e) {				 
				e.printStackTrace();
			}			
			// The body is the encoded hex text, not raw JSON, even though it is labelled
			// application/json.
			stringEntity.setContentType("application/json");	 
			httpPost.setEntity(stringEntity);
		 }else{//有上传图片，采用StringBody，FileBody
		  httpPost = new HttpPost(requrl);
		  StringBody stringBody = null;
		  try {
			  stringBody = new StringBody(reqJson);			 
		  } catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
		   }
		  MultipartEntity entity = new MultipartEntity();
		  // The server receives two parts: "json" holding the encoded request and "image" holding
		  // the file.
		  entity.addPart("json", stringBody);
		  entity.addPart("image", fileBody);
		  httpPost.setEntity(entity); 
		 }
		 if(null != netListener){
			// This runs on the UI thread before any network work starts.
			netListener.onNetStart(); 
		 }
		super.onPreExecute();
	}
	
	
	@Override
	protected Object doInBackground(Object... params) {
		UserBaseData userBaseData;
		// A new client is created for each task and shut down in the finally block, so no
		// connections carry over between tasks.
		DefaultHttpClient httpClient = new DefaultHttpClient();
	    try {
	    	/**
	    	 * 连接超时与读超时需要设置
	    	 */
	    	httpClient.getParams().setParameter("http.connection.timeout", 5000);
	    	// The limits are in milliseconds: 5000 to connect and 10000 between socket reads.
	    	httpClient.getParams().setParameter("http.socket.timeout", 10000);
			HttpResponse httpResponse = httpClient.execute(null == httpGet?httpPost:httpGet); 
			int statuscode = httpResponse.getStatusLine().getStatusCode();
			if(statuscode == 200){	
				// The body is decoded with the same key and size argument used for the request, so
				// both sides must share them.
				String result = tea.hex_de(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"),"TEA_KEY_PLACEHOLDER",16);
				Log.v("---chuser----","---------resultL:::"+result);
				jObject = new JSONObject(result);
				if(null == jObject){
					userBaseData = new UserBaseData("9006","\u672a\u77e5\u5f02\u5e38");
				}else{
					// A missing "code" key throws JSONException, which the outer catch turns into
					// 9006.
					String retCode = jObject.getString("code");
					if(retCode.equalsIgnoreCase("00000")){
					    /*
					     * 此处根据传入参数判断服务器返回数据对应的对象
					     */
						if(null != params && params.length != 0){
							if(null != params[0]){
								// Class objects compare by identity, so the caller must pass
								// exactly UserDataInfo.class or LoginData.class to execute to get
								// a typed result.
								if(params[0].equals(UserDataInfo.class)){
									userBaseData = (UserDataInfo)parseJson2Object(result,UserDataInfo.class); 
								}else if(params[0].equals(LoginData.class)){ 
									userBaseData = (LoginData)parseJson2Object(result,LoginData.class);
								}else if(params[0].equals(UserDataInfo.class)){
									userBaseData = (UserDataInfo)parseJson2Object(result,UserDataInfo.class);
								}else{
									// Any other non-null class still counts as success but returns
									// only a base object with code 9000.
									userBaseData = new UserBaseData("9000","\u64cd\u4f5c\u6210\u529f");
								}
							}else{
								userBaseData = new UserBaseData("9000","\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd"); 
							}
						}else {
							userBaseData = new UserBaseData("9000","\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd"); 
						}
					}else{
						 // Characters 2 to 4 of the code are read as an integer; for example
						 // "AB015" gives "015", then 15, which transportErr maps to 1012. A code
						 // shorter than five characters or not numeric there throws, and the outer
						 // catch gives 9006.
						 int i = Integer.parseInt(retCode.substring(2,5));
						 userBaseData = transportErr(i);
					}
				}
			}else if (statuscode == 204) {  
				// A 204 response is reported as 9003, and every status other than 200 or 204
				// becomes 9006.
				userBaseData = new UserBaseData("9003","\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668");
            } else {  
            	userBaseData = new UserBaseData("9006","\u672a\u77e5\u5f02\u5e38");
            }
		} catch (Exception e) { 
			// Any failure in sending, decoding, parsing or casting ends here with the generic 9006
			// result instead of propagating.
			e.printStackTrace();
			 userBaseData = new UserBaseData("9006","\u672a\u77e5\u5f02\u5e38");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}		 
		// The returned value is a UserBaseData or one of its parsed subclasses, and it becomes the
		// argument of onPostExecute.
		return userBaseData;
	} 
	
	
		
	protected Object parseJson2Object(String jsonString,Class<?> clazz){
		// Parsing is delegated to JsonUtil with the full decoded text, so the target class must
		// match the whole response object.
		return (Object)JsonUtil.fromJson(jsonString, clazz);
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
		if(null != netListener){
			// Runs on the UI thread with whatever doInBackground returned.
			netListener.onHttpResponse(result); 
			
		}
		super.onPostExecute(result);
	}
	
	
	
	
	/**
	 * Translates the three-digit server error number into a client code and message by testing
	 * single values and ranges in order. The first match wins, and any unmatched number, such as
	 * 57 or 62 to 80, falls to 9006.
	 */
	public UserBaseData transportErr(int err){
		UserBaseData userBaseData ;
		
		// Leading-zero literals like 01 and 02 are octal, but single digits below 8 equal their
		// decimal values.
		if(err == 01){
			userBaseData = new UserBaseData("9007","\u6570\u636e\u5e93\u5f02\u5e38"); 			
		}else if(err >= 02 && err <= 04){
			userBaseData = new UserBaseData("9004","Json\u6570\u636e\u5f02\u5e38");
	    }else if(err >= 05 && err <= 9){
	    	userBaseData = new UserBaseData("9008","\u5e94\u7528\u5305\u540d\u9519\u8bef");
		}else if(err == 10){
			userBaseData = new UserBaseData("1026","\u624b\u673a\u53f7\u4e0d\u5408\u6cd5"); 
		}else if(err == 11){
			userBaseData = new UserBaseData("1007","\u53d1\u9001\u77ed\u4fe1\u5931\u8d25");
		}else if(err == 12){
			userBaseData = new UserBaseData("1010","\u77ed\u4fe1\u9a8c\u8bc1\u7801\u9519\u8bef");
		}else if(err == 13){
			userBaseData = new UserBaseData("1009","\u77ed\u4fe1\u9a8c\u8bc1\u7801\u8fc7\u671f");
		}else if(err == 14){
			userBaseData = new UserBaseData("1011","\u6ca1\u6709\u627e\u5230\u624b\u673a\u5bf9\u5e94\u7684\u9a8c\u8bc1\u7801");
		}else if(err == 15){
			userBaseData = new UserBaseData("1012","\u7528\u6237\u4e0d\u5b58\u5728");
		}else if(err >= 16 && err <=18){
			userBaseData = new UserBaseData("1002","\u5bc6\u7801\u9519\u8bef");
		}else if(err >= 19 && err <=21){
			userBaseData = new UserBaseData("1014","\u767b\u5f55\u72b6\u6001\u65e0\u6548");
		}else if(err ==22 || err ==46){//注销失败
			userBaseData = new UserBaseData("1015","\u6ce8\u9500\u5931\u8d25");
		}else if(err == 23){
			userBaseData = new UserBaseData("1013","\u7528\u6237\u5df2\u5b58\u5728");
		}else if(err >= 24 && err <=26){ 
			userBaseData = new UserBaseData("1005","\u7528\u6237\u683c\u5f0f\u9519\u8bef");
		}else if(err >=27 && err <=31){
			userBaseData = new UserBaseData("1006","\u5bc6\u7801\u683c\u5f0f\u9519\u8bef");
		}else if(err >=32 && err <=33){
			userBaseData = new UserBaseData("1016","\u6635\u79f0\u683c\u5f0f\u9519\u8bef");
		}else if(err >=34 && err <=35){
			userBaseData = new UserBaseData("1017","\u771f\u5b9e\u59d3\u540d\u683c\u5f0f\u9519\u8bef");
		}else if(err == 36){//生日格式
			userBaseData = new UserBaseData("1018","\u751f\u65e5\u4fe1\u606f\u4e0d\u5408\u6cd5");
		}else if(err == 37){//地址格式
			userBaseData = new UserBaseData("1019","\u5730\u5740\u4fe1\u606f\u4e0d\u5408\u6cd5");
		}else if(err == 38){//性别格式
			userBaseData = new UserBaseData("1020","\u6027\u522b\u4fe1\u606f\u4e0d\u5408\u6cd5");
		}else if(err == 39){//血型格式
			userBaseData = new UserBaseData("1021","\u8840\u578b\u4fe1\u606f\u4e0d\u5408\u6cd5");
		}else if(err == 40){//电子邮件格式
			userBaseData = new UserBaseData("1022","\u7535\u5b50\u90ae\u4ef6\u4fe1\u606f\u4e0d\u5408\u6cd5");
		}else if(err == 41){//qq号码格式
			userBaseData = new UserBaseData("1023","QQ\u53f7\u4e0d\u5408\u6cd5");
		}else if(err == 42){//星座格式
			userBaseData = new UserBaseData("1024","\u661f\u5ea7\u4e0d\u5408\u6cd5");
		}else if(err == 43){//属相格式
			userBaseData = new UserBaseData("1025","\u5c5e\u76f8\u4e0d\u5408\u6cd5");
		}else if(err == 44){//电话号码格式
			userBaseData = new UserBaseData("1026","\u7535\u8bdd\u53f7\u7801\u4e0d\u5408\u6cd5"); 
		}else if(err == 45){//个人信息发生错误
			userBaseData = new UserBaseData("1027","\u4e2a\u4eba\u4fe1\u606f\u4e0d\u5408\u6cd5");
		}else if(err == 47 || err == 48){
			userBaseData = new UserBaseData("1028","request\u9519\u8bef");
		}else if(err >= 49 && err <= 55){
			userBaseData = new UserBaseData("1029","\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
		}else if(err == 56){//设备信息错误
			userBaseData = new UserBaseData("1030","\u8bbe\u5907\u4fe1\u606f\u4e0d\u5408\u6cd5");
		}else if(err == 58 || err == 59){
			userBaseData = new UserBaseData("1031","\u5e94\u7528\u540d\u4e0d\u5408\u6cd5");
		}else if(err == 60 || err == 61){
			userBaseData = new UserBaseData("1032","\u5e94\u7528\u540d\u4e0d\u5408\u6cd5");
		}else if(err == 82){
			userBaseData = new UserBaseData("1033","\u66f4\u65b0\u5bc6\u4fdd\u624b\u673a\u5931\u8d25");
		}else if(err == 81){
			userBaseData = new UserBaseData("1036","\u5bc6\u4fdd\u624b\u673a\u672a\u8bbe\u7f6e");
		}else if(err == 99){
			userBaseData = new UserBaseData("1034","\u5bc6\u4fdd\u624b\u673a\u4e0d\u6b63\u786e");
		}else if(err == 83){
			userBaseData = new UserBaseData("1035","\u5df2\u7ecf\u8bbe\u7f6e\u5bc6\u4fdd\u624b\u673a");
		}else if(err == 'g'){//当前设备发生异地登录
			userBaseData = new UserBaseData("1038","\u60a8\u7684\u8d26\u53f7\u5728\u53e6\u4e00\u5730\u70b9\u767b\u9646\uff0c\u5982\u975e\u672c\u4eba\u64cd\u4f5c\uff0c\u8bf7\u4fee\u6539\u5bc6\u7801");
			Log.i("chuser","同类型设备已登录");			
		}else if(err == ('~')){//mac地址不合法
			userBaseData = new UserBaseData("1038","mac\u4e0d\u5408\u6cd5");
		}else if(err == ('y')){//mac地址不存在
			userBaseData = new UserBaseData("1038","mac\u4e0d\u5b58\u5728");
		}else if(err == 'g'){//当前设备发生异地登录
			userBaseData = new UserBaseData("1038","\u60a8\u7684\u8d26\u53f7\u5728\u53e6\u4e00\u5730\u70b9\u767b\u9646\uff0c\u5982\u975e\u672c\u4eba\u64cd\u4f5c\uff0c\u8bf7\u4fee\u6539\u5bc6\u7801");
		}else if(err == 131){//当前设备发生异地登录，同类型设备已登录
			userBaseData = new UserBaseData("1038","\u60a8\u7684\u8d26\u53f7\u5728\u53e6\u4e00\u5730\u70b9\u767b\u9646\uff0c\u5982\u975e\u672c\u4eba\u64cd\u4f5c\uff0c\u8bf7\u4fee\u6539\u5bc6\u7801");
			Log.i("chuser","同类型设备已登录");
		}else{
			userBaseData = new UserBaseData("9006","\u672a\u77e5\u5f02\u5e38");
		}	
		
		return userBaseData;		
		
	}
	
}
