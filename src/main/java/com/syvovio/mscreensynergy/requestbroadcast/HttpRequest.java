/*
 * Builds and sends JSON requests to a remote cloud service for video search, catalogs, details,
 * comments, votes, user profiles and play requests. Each public method names a service method for
 * bulidURL, wraps a fresh client object from bulidClientPram together with its own fields into one
 * JSON body, and hands URL, body and callback to getRequest. Any exception while building the body
 * sends errStr to the callback instead, and no request is made. getHotKeywordList and
 * searchVideoList instead call callServer directly and return the raw result.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.graphics.Bitmap;
import android.util.Base64;

import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.widget.Checknet;
import com.syvovio.mscreensynergy.widget.URLConnectionHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the shared request settings; the device fields are filled once in the constructor and
 * reused by every request.
 */
public class HttpRequest {
	public final static String TAG = "HttpRequest  RequestBroadcastCyf";
	/**
	 * Reply passed to callbacks when a body cannot be built; its code 1001 matches the offline
	 * reply in getRequest, so callers cannot tell the two cases apart by code alone.
	 */
	private final String errStr = "{\"code\": \"1001\",\"message\":\"参数错误\"}";
	private String appKey = "YOUR_APP_KEY";
	private String serverIP = "service.example";
	/**
	 * Sent as the v query parameter on every URL; several bodies also carry their own "version"
	 * field, set separately to the same value.
	 */
	private String version = "2";
	private String sn;
	private String uid = "default_user";
	private String agent_name = "chiq_phone_android";
	private String agent_ver;
	private String device = "PHONE";

	/**
	 * sn and agent_ver are read once here, so a changed MAC or app version is only picked up by a
	 * new instance.
	 */
	public HttpRequest() {
		sn = PhoneBaceInfo.getPhoneWifiMac();
		agent_ver = PhoneBaceInfo.getCurrentVersionName();
	}

	/**
	 * When Checknet.checkNetError returns false for the discovery service's context, the callback
	 * gets the offline reply at once on the calling thread and nothing is sent. Otherwise a new
	 * HttpNetTask is executed with the URL, body and callback, and it is left to deliver the
	 * reply.
	 */
	private void getRequest(String url, String strJson, HttpOnStatus httpOnStatus) {
		Utils.LOG(TAG, "getRequest(String, String, HttpOnStatus)");
		if (!Checknet.checkNetError(DeviceDiscoverService.getContext())) {
			String res = "{\"code\":\"1001\",\"message\":\"亲，没有联网哟~请检查网络设置\"}";
			httpOnStatus.onResult(res);
		} else {
			HttpNetTask request = new HttpNetTask(url, strJson, httpOnStatus);
			request.execute();
		}
	}

	private String bulidURL(String method) {
		String url = "http://" + serverIP + "/cloud/services?appKey=" + appKey;
		url += "&method=" + method;
		url += "&v=" + version;
		url += "&format=json";
		return url;
	}

	/**
	 * Builds a new client object on each call, so callers may add keys to it (as
	 * directToRequestBroadcast does with mac) without affecting later requests.
	 */
	private JSONObject bulidClientPram() throws Exception {
		Utils.LOG(TAG, "bulidClientPram()");
		String termType = "";
		JSONObject client = new JSONObject();
		client.put("sn", sn);
		client.put("uid", uid);
		client.put("agent_name", agent_name);
		// A null version is replaced and stored in the field, so later calls reuse the fallback.
		if (agent_ver == null)
			agent_ver = "2.2.005";
		client.put("agent_ver", agent_ver);
		client.put("device", device);
		// termType defaults to an empty string and stays empty for an unknown or null platform.
		if (TvBaceInfo.getTvPlatform() != null) {
			if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5327)) {
				// On the 5327 platform the CHiQ version is not checked: feature support alone adds
				// ",chiq1".
				if (VersionCompatibility.isTvSupport(VersionCompatibility.isSupportTengXuShiPin, null)) {
					termType = "5327,chiq1";
				} else {
					termType = "5327";
				}
			} else if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628)) {
				// For 628 and 5508 with isSupportTengXuShiPin, the suffix follows getChiqVersion;
				// a null or unrecognised version leaves termType empty rather than falling back to
				// the bare platform, e.g. 628 with "CHiQ3" sends "".
				if (VersionCompatibility.isTvSupport(VersionCompatibility.isSupportTengXuShiPin, null)) {
					if (TvBaceInfo.getChiqVersion() != null) {
						if (TvBaceInfo.getChiqVersion().equals("CHiQ1")) {
							termType = "628,chiq1";
						} else if (TvBaceInfo.getChiqVersion().equals("CHiQ2")) {
							termType = "628,chiq2";
						}
					}
				} else {
					termType = "628";
				}
			} else if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508)) {
				if (VersionCompatibility.isTvSupport(VersionCompatibility.isSupportTengXuShiPin, null)) {
					if (TvBaceInfo.getChiqVersion() != null) {
						if (TvBaceInfo.getChiqVersion().equals("CHiQ1")) {
							termType = "5508,chiq1";
						} else if (TvBaceInfo.getChiqVersion().equals("CHiQ2")) {
							termType = "5508,chiq2";
						}
					}
				} else {
					termType = "5508";
				}
			}
		}
		client.put("termType", termType);
		Utils.LOG(TAG, "sn:  " + sn + "  agent_ver:  " + agent_ver + "  termType:  " + termType);
		return client;
	}

	/**
	 * Returns null for a null bitmap or on an IOException; otherwise the JPEG bytes as Base64.
	 */
	private String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Quality 80 of 0–100 trades size for detail before Base64 grows the data by about
				// a third.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 可以控制压缩率0-100

				baos.flush();
				baos.close();

				// Reading the bytes after close works because closing a ByteArrayOutputStream has
				// no effect on its buffer; the second close in finally is equally harmless.
				byte[] byteArray = baos.toByteArray();
				// DEFAULT mode breaks the output into lines, so the string contains newlines
				// inside the JSON value.
				result = Base64.encodeToString(byteArray, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * A non-null body selects POST and null selects GET; every caller here passes a built body, so
	 * they all POST. It runs on the caller's thread and returns the raw response text.
	 */
	String callServer(String strUrl, String strJson) throws ClientProtocolException, IOException {
		String result = "";
		if (strJson != null) {
			result = URLConnectionHelper.sendPost(strUrl, strJson);
		} else {
			result = URLConnectionHelper.sendGet(strUrl);
		}
		return result;
	}

	public void getHotKeyword(HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.hotkeyword.get");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * Blocks on the network and returns the "name" of each entry in "hotKeywords". Any failure (no
	 * network, bad JSON, missing array) is swallowed, giving an empty list or the names read
	 * before the failing entry.
	 */
	public List<String> getHotKeywordList() {
		List<String> list = new ArrayList<String>();
		String httpURL = bulidURL("ch.tvmall.chiq.hotkeyword.get");
		String strJson = "";
		String res = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			strJson = json.toString();
			res = callServer(httpURL, strJson);
			JSONObject jsonObj = new JSONObject(res);
			JSONArray jsonArr = jsonObj.getJSONArray("hotKeywords");
			String nameStr = "";
			for (int i = 0; i < jsonArr.length(); i++) {
				nameStr = jsonArr.getJSONObject(i).getString("name");
				list.add(nameStr);
			}
			return list;
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Asynchronous form of searchVideoList; both send the same body to the same service method.
	 */
	public void searchVideo(String searchWord, int pageCount, int pageIndex, int pageSize, String resIconType, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.resource.search");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("searchWord", searchWord);
			json.put("pageCount", pageCount);
			json.put("pageIndex", pageIndex);
			json.put("pageSize", pageSize);
			json.put("resIconType", resIconType);
			json.put("version", "2");
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * The returned list always holds exactly one string or none.
	 */
	public List<String> searchVideoList(String searchWord, int pageCount, int pageIndex, int pageSize, String resIconType) {
		List<String> result = new ArrayList<String>();
		// Seeded with errStr so a failure while building the body returns [errStr].
		result.add(errStr);
		Utils.LOG(TAG, "searchVideoList( String, int, int, int, String)");
		Utils.LOG(TAG, "searchWord: " + searchWord + "  pageCount: " + pageCount + "  pageSize: " + pageSize + "  resIconType: " + resIconType);
		String httpURL = bulidURL("ch.tvmall.chiq.resource.search");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("searchWord", searchWord);
			json.put("pageCount", pageCount);
			json.put("pageIndex", pageIndex);
			json.put("pageSize", pageSize);
			json.put("resIconType", resIconType);
			json.put("version", "2");
			strJson = json.toString();
			// Cleared before the call, so if callServer throws the caller gets an empty list
			// rather than errStr.
			result.clear();
			result.add(callServer(httpURL, strJson));
		} catch (Exception e) {
			Utils.LOG(TAG, "搜索异常 ");
		}
		Utils.LOG(TAG, "result: " + result);
		return result;
	}

	/**
	 * Only the category and version accompany the client object.
	 */
	public void getFilter(String categoryId, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.filter.get");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("categoryId", categoryId);
			json.put("version", "2");
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * The four filter strings are sent as filter_keyword_id, filter_age_id,
	 * filter_country_group_id and filter_condition_id.
	 */
	public void getVideoList(String categoryId, int pageCount, int pageIndex, int pageSize, String resIconType, String filterID, String filterYear, String filterArea,
			String filterCondition, HttpOnStatus httpOnStatus) {
		Utils.LOG(TAG, "getVideoList(String, int, int, int, String, String, String, String, String, HttpOnStatus)");
		Utils.LOG(TAG, "categoryId:  " + categoryId + "  pageCount:  " + pageCount + "  pageIndex:  " + pageIndex + "  pageSize:  " + pageSize);
		String httpURL = bulidURL("ch.tvmall.chiq.resource.list");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("categoryId", categoryId);
			json.put("pageCount", pageCount);
			json.put("pageIndex", pageIndex);
			json.put("resIconType", resIconType);
			// JSONObject.put with a null value removes the key, so a null filter is simply absent
			// from the body rather than sent as null.
			json.put("filter_keyword_id", filterID);
			json.put("filter_age_id", filterYear);
			json.put("filter_country_group_id", filterArea);
			json.put("filter_condition_id", filterCondition);
			json.put("pageSize", pageSize);
			json.put("version", "2");
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * Also sends the phone ID as mac and a fixed providerCode.
	 */
	public void getVideoDetailInfo(String videoID, String resIconType, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.resource.detail");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("id", videoID);
			json.put("resIconType", resIconType);
			json.put("mac", PhoneBaceInfo.getPhoneID());
			json.put("providerCode", "chiq");
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		Utils.LOG(TAG, "url:  " + httpURL);
		Utils.LOG(TAG, "strJson:  " + strJson);
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * Sends only the recommendType beside the client object; no version field is added to the
	 * body.
	 */
	public void getRecommendInfo(String recommendType, HttpOnStatus httpOnStatus) {
		Utils.LOG(TAG, "getRecommendInfo(String, HttpOnStatus)");
		Utils.LOG(TAG, "recommendType:  " + recommendType);
		String httpURL = bulidURL("ch.tvmall.chiq.recommend.get");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("recommendType", recommendType);
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		Utils.LOG(TAG, "url:  " + httpURL);
		Utils.LOG(TAG, "strJson:  " + strJson);
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * Requests the category tree; the body carries only the client object and version.
	 */
	public void getVideoCatalog(HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.category.get");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("version", "2");
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		Utils.LOG(TAG, "url:  " + httpURL);
		Utils.LOG(TAG, "strJson:  " + strJson);
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * Same body shape as getVideoDetailInfo minus the phone ID.
	 */
	public void getRelatedVideoList(String videoID, String resIconType, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.resource.relatedrecommend");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("id", videoID);
			json.put("resIconType", resIconType);
			json.put("providerCode", "chiq");
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * oprateType is passed through unchecked; the service decides which values are valid.
	 */
	public void doLike(String videoID, String oprateType, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.resource.vote");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("id", videoID);
			json.put("oprateType", oprateType);
			json.put("mac", PhoneBaceInfo.getPhoneID());
			json.put("version", "2");
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * The comment text goes into the JSON unchanged; JSONObject escapes quotes and control
	 * characters when serialised.
	 */
	public void doAddComment(String videoID, String content, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.comment.add");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("id", videoID);
			json.put("mac", PhoneBaceInfo.getPhoneID());
			json.put("content", content);
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * Unlike the video list calls, no pageSize is sent, only pageCount and pageIndex.
	 */
	public void getComments(String videoID, int pageCount, int pageIndex, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.comment.get");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("id", videoID);
			json.put("mac", PhoneBaceInfo.getPhoneID());
			json.put("pageCount", pageCount);
			json.put("pageIndex", pageIndex);
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * id here is the comment's id, not a video id.
	 */
	public void doVoteComment(String commentId, String oprateType, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.comment.vote");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("id", commentId);
			json.put("mac", PhoneBaceInfo.getPhoneID());
			json.put("oprateType", oprateType);
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * A null array throws inside the try and is reported as errStr; an empty array sends "ids":
	 * [].
	 */
	public void getPosters(String[] videoIDs, String resIconType, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.icons.get");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			JSONArray ids = new JSONArray();
			for (int i = 0; i < videoIDs.length; i++) {
				ids.put(videoIDs[i]);
			}
			json.put("ids", ids);
			json.put("resIconType", resIconType);
			json.put("version", "2");
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * The bitmap is converted here; a null bitmap gives a null picture, which leaves the picture
	 * key out of the body.
	 */
	public void doAddUserInfo(String nickname, Bitmap picture, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.userinfo.add");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("nickname", nickname);
			json.put("mac", PhoneBaceInfo.getPhoneID());
			json.put("picture", bitmapToBase64(picture));
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * Looks up the profile by the phone ID sent as mac.
	 */
	public void getUserInfo(HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.userinfo.get");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("mac", PhoneBaceInfo.getPhoneID());
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * Sends the subject id with the phone ID as mac.
	 */
	public void getSubjectList(String subjectId, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.subject.get");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("subjectId", subjectId);
			json.put("mac", PhoneBaceInfo.getPhoneID());
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * Unlike the other calls, mac here is the connected TV's Ethernet MAC, sent with the TV app's
	 * version name; a null value drops that key from the body.
	 */
	public void doReport(String id, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.play.report");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("mac", TvBaceInfo.getConnectTvEtherMac());
			json.put("mobileCHiQTVVersion", TvBaceInfo.getTvAPKVersionName());
			json.put("id", id);
			json.put("version", "2");
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * picture is sent as given, with no Base64 conversion as in doAddUserInfo.
	 */
	public void modifyUserInfo(String nickname, String picture, HttpOnStatus httpOnStatus) {
		String httpURL = bulidURL("ch.tvmall.chiq.userinfo.mod");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			json.put("client", client);
			json.put("mac", PhoneBaceInfo.getPhoneID());
			json.put("nickname", nickname);
			json.put("picture", picture);
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		getRequest(httpURL, strJson, httpOnStatus);
	}

	/**
	 * Sends one play request for the connected TV, describing the title by name, type and optional
	 * cast, director and host lists.
	 */
	public void directToRequestBroadcast(String name, String type, ArrayList<String> cast, ArrayList<String> director, ArrayList<String> host,
			HttpOnStatus httpOnStatus) {
		Utils.LOG(TAG, "directToRequestBroadcast( String, String,ArrayList<String>, ArrayList<String>, ArrayList<String>, HttpOnStatus)");
		Utils.LOG(TAG, "name:  " + name + "  type:  " + type);
		String httpURL = bulidURL("ch.tvmall.chiq.resource.dibbing");
		String strJson = "";
		try {
			JSONObject json = new JSONObject();
			JSONObject client = bulidClientPram();
			// Falls back from the TV's Ethernet MAC to its Wi-Fi MAC and then to an empty string,
			// so the client object always has a mac key.
			String mac = TvBaceInfo.getConnectTvEtherMac();
			if (mac == null) {
				mac = TvBaceInfo.getConnectTvWifiMac();
			}
			if (mac == null) {
				mac = "";
			}
			// Only this request adds mac inside the client object instead of at the top level.
			client.put("mac", mac);
			json.put("client", client);
			JSONObject searchWord = new JSONObject();
			JSONArray dibingList = new JSONArray();
			JSONObject object = new JSONObject();// 点播信息JSONObject
			object.put("name", name);
			object.put("type", type);
			JSONArray castArr = new JSONArray();
			// A null list throws inside the try and is reported as errStr; an empty list leaves
			// its key out of the body.
			for (int i = 0; i < cast.size(); i++) {
				castArr.put(cast.get(i));
			}
			if (castArr.length() > 0) {
				object.put("cast", castArr);
			}
			JSONArray directorArr = new JSONArray();
			for (int i = 0; i < director.size(); i++) {
				directorArr.put(director.get(i));
			}
			if (directorArr.length() > 0) {
				object.put("director", directorArr);
			}
			JSONArray hostArr = new JSONArray();
			for (int i = 0; i < host.size(); i++) {
				hostArr.put(host.get(i));
			}
			if (hostArr.length() > 0) {
				object.put("host", hostArr);
			}
			dibingList.put(object);
			searchWord.put("dibingList", dibingList);
			// searchWord is sent as a JSON string, not a nested object; with name "A", type
			// "movie", one cast member "x" and empty other lists, its value is the text
			// {"dibingList":[{"name":"A","type":"movie","cast":["x"]}]}.
			json.put("searchWord", searchWord.toString());
			strJson = json.toString();
		} catch (Exception e) {
			httpOnStatus.onResult(errStr);
			return;
		}
		Utils.LOG(TAG, "url:  " + httpURL);
		Utils.LOG(TAG, "strJson:  " + strJson);
		getRequest(httpURL, strJson, httpOnStatus);
	}

}
