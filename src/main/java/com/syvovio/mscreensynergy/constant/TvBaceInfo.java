/*
 * Caches the basic facts of the currently connected TV in static fields shared by the whole app:
 * version codes, platform, chip, CHiQ type, logged-in user, IP and screen size. Most getters load
 * lazily: when a field still holds its empty value ("" or -1), they call getTvVersionInfo, which
 * parses the JSON string held in LANTvControl.TvControler.mTVFunctionDescription and fills every
 * field whose key is present. Setters let other code overwrite any cached value. MAC addresses are
 * not kept here; they are written to and read from LocalSharedPreferences. The capability checks
 * combine these cached values to decide what the connected TV supports.
 */
package com.syvovio.mscreensynergy.constant;

import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LocalSharedPreferences;
import com.syvovio.mscreensynergy.core.VersionCompatibility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取,保存当前连接的电视基本信息
 */
public class TvBaceInfo {

	/**
	 * Platform identifiers compared against the "plateType" value parsed from the TV description.
	 */
	public static String mstart628 = "mstar628";
	public static String mtk5327 = "mtk5327";
	public static String mtk5508 = "mtk5508";

	// 支持电视端hold 事件的最小电视版本
	public static double longClickVer = 1.00014;

	/**
	 * Compared against the "key_chiq_type" value; only CHiQ2Version is checked in this class.
	 */
	public static String CHiQ1Version = "CHiQ1";
	public static String CHiQ2Version = "CHiQ2";

	/**
	 * 电视端版本号
	 */
	private static double tvpkgVersionCode = -1;
	/**
	 * -1 means not loaded yet; if the JSON lacks "apkVersion", it stays -1 and every getter call
	 * parses again.
	 */
	private static int tvapkVersionCode = -1;
	private static String tvPlatform = "";

	// 当前连接的CHiQ电视类型
	private static String CHiQVersion = "";
	// 当前连接电视登录的用户 ID
	private static String userId = "";
	private static String tvChip = "";

	// 当前连接电视IP
	private static String tvIp = "";
	private static int tvScreenWidth = 0;
	private static int tvScreenHeigh = 0;

	public static double getTvpkgVersionCode() {
		// Returns -1 when no device is connected or the description has no "pkgVersionCode", since
		// the parse then sets nothing.
		if (tvpkgVersionCode == -1) {
			getTvVersionInfo();
		}
		return tvpkgVersionCode;
	}

	public static void setTvpkgVersionCode(double tvVersionCode) {
		TvBaceInfo.tvpkgVersionCode = tvVersionCode;
	}

	public static String getTvChip() {
		if (tvChip.equals("")) {
			getTvVersionInfo();
		}
		return tvChip;
	}

	public static String getTvIp() {
		// Filled once from the connected device and cached; setTvIp can replace it, and a later
		// empty value makes the next call fetch it again.
		if (tvIp == null || tvIp.equals("")) {
			tvIp = LANTvControl.getConnectDevice().getDeviceIP();
		}
		return tvIp;
	}

	public static void setTvIp(String tvLanIp) {
		TvBaceInfo.tvIp = tvLanIp;
	}

	public static int getTvScreenWidth() {
		return tvScreenWidth;
	}

	public static void setTvScreenWidth(int tvScreenWidth) {
		TvBaceInfo.tvScreenWidth = tvScreenWidth;
	}

	public static int getTvScreenHeigh() {
		return tvScreenHeigh;
	}

	public static void setTvScreenHeigh(int tvScreenHeigh) {
		TvBaceInfo.tvScreenHeigh = tvScreenHeigh;
	}

	public static int getTvapkVersionCode() {
		if (tvapkVersionCode == -1) {
			getTvVersionInfo();
		}
		return tvapkVersionCode;
	}

	public static void setTvapkVersionCode(int tvapkVersionCode) {
		TvBaceInfo.tvapkVersionCode = tvapkVersionCode;
	}

	public static String getTvPlatform() {
		// A null platform skips the parse and is turned into "" below, so callers never receive
		// null.
		if (tvPlatform != null && tvPlatform.equals("")) {
			getTvVersionInfo();
		}
		if (tvPlatform == null) {
			tvPlatform = "";
		}
		return tvPlatform;
	}

	public static void setTvPlatform(String tvPlatform) {
		TvBaceInfo.tvPlatform = tvPlatform;
	}

	public static void setTvChip(String tvChip) {
		TvBaceInfo.tvChip = tvChip;
	}

	public static void setUserId(String tvLogInUserId) {
		Config.debugPrint("TvBaceInfo", "tvLogInUserId=" + tvLogInUserId);
		TvBaceInfo.userId = tvLogInUserId;
	}

	public static String getUserId() {
		return userId;
	}

	public static String getConnectTvEtherMac() {
		return LocalSharedPreferences.getPreConnectTvEtherMac();
	}

	public static String getConnectTvWifiMac() {
		return LocalSharedPreferences.getPreConnectTvWifiMac();
	}

	public static String getPreConnectedTvName() {
		return LocalSharedPreferences.getPreConnectedTvName();
	}

	public static void setChiqVersion(String chiqVersion) {
		CHiQVersion = chiqVersion;
	}

	public static String getChiqVersion() {
		// Same lazy load as getTvPlatform: parse only when empty, and map null to "".
		if (CHiQVersion != null && CHiQVersion.equals("")) {
			getTvVersionInfo();
		}
		if (CHiQVersion == null) {
			CHiQVersion = "";
		}
		return CHiQVersion;
	}

	public static boolean supportLongClick() {
		// Reads the cached field directly without triggering a parse, so this returns false until
		// some earlier call has stored the platform.
		return tvPlatform.equals(mstart628) || tvPlatform.equals(mtk5508);
	}

	public static boolean supportShutDownTv() {
		return tvPlatform.equals(mstart628) || tvPlatform.equals(mtk5508);
	}

	public static boolean isTvHaveSettingNetwork() {
		boolean res = false;
		// The "netstatus" setting is only queried when the connected TV's version supports it; a
		// value of exactly "1" means the network is set up, and anything else, including null,
		// gives false.
		if (LANTvControl.isConnectDevice()
				&& VersionCompatibility.isTvSupport(VersionCompatibility.canGetTvNetstatu, null)) {
			String netstatus = LANTvControl.TvControler.getSettingMtnaData("netstatus", "", false);
			Config.debugPrint("LANTvControl", "isTvHaveSettingNetwork netstatus=" + netstatus);
			if (netstatus != null && netstatus.equals("1")) {
				res = true;
			}
		}
		return res;
	}

	// 连接电视机是否导航到登录界面
	public static boolean isNeedTurnToLoginUI() {
		boolean res = false;
		Config.debugPrint("LANTvControl", "-----TvBaceInfo.getTvPlatform()-="
				+ TvBaceInfo.getTvPlatform());
		if (LANTvControl.isConnectDevice()) {
			Config.debugPrint("LANTvControl 连接电视的名字=", LANTvControl.getConnectDevice().mName);
		}
		Config.debugPrint("LANTvControl", "-----TvBaceInfo.getUserId()-="
				+ TvBaceInfo.getUserId());
		// True only when the platform is mtk5508 or mstar628, the CHiQ type is CHiQ2, and no user
		// is logged in on the TV. Each getter here may trigger a parse if its field is still
		// empty.
		if (TvBaceInfo.getTvPlatform() != null
				&& (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508) || TvBaceInfo
						.getTvPlatform().equals(TvBaceInfo.mstart628))
				&& TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version)
				&& (TvBaceInfo.getUserId() == null || TvBaceInfo.getUserId().equals(""))) {
			res = true;
		}
		return res;
	}

	// 连接电视机是否处于引导页面
	public static boolean isConnectTvInGidenScreen() {
		boolean res = false;
		JSONObject jobj;
		try {
			if (LANTvControl.isConnectDevice()
					&& LANTvControl.TvControler.mTVFunctionDescription != null
					&& !LANTvControl.TvControler.mTVFunctionDescription.equals("")) {
				Config.debugPrint(
						"LANTvControl",
						"----isConnectTvInGidenScreen---Function="
								+ LANTvControl.TvControler.mTVFunctionDescription);
				jobj = new JSONObject(LANTvControl.TvControler.mTVFunctionDescription);
				// The guide flag is trusted only if the description also has "apkVersion"; optInt
				// gives 0 for a missing "isInGuidingScreen", so that case yields false.
				if (jobj != null && jobj.has("apkVersion")) {
					if (jobj.optInt("isInGuidingScreen") == 1) {
						res = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Config.debugPrint("LANTvControl", "----isConnectTvInGidenScreen---res=" + res);
		return res;
	}

	public static String getTvAPKVersionName() {
		// Stays "" when not connected, when the key is absent or when the JSON cannot be parsed.
		String tvApkVersion = "";
		JSONObject jobj;
		try {
			if (LANTvControl.isConnectDevice()
					&& LANTvControl.TvControler.mTVFunctionDescription != null
					&& !LANTvControl.TvControler.mTVFunctionDescription.equals("")) {
				jobj = new JSONObject(LANTvControl.TvControler.mTVFunctionDescription);
				if (jobj != null && jobj.has("key_cur_tvapk_version")) {
					tvApkVersion = jobj.optString("key_cur_tvapk_version");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tvApkVersion;
	}

	/**
	 * Each key is applied only if present, so a missing key leaves the earlier cached value
	 * untouched. A malformed string throws JSONException at construction, which is printed and
	 * leaves all fields unchanged.
	 */
	public static void getTvVersionInfo() {
		JSONObject jobj;
		String chiqVersion;
		String tvChip;
		String wifiMac;
		String etherMac;
		try {
			if (LANTvControl.isConnectDevice()
					&& LANTvControl.TvControler.mTVFunctionDescription != null
					&& !LANTvControl.TvControler.mTVFunctionDescription.equals("")) {
				Config.debugPrint(
						"LANTvControl",
						"----getTvVersionInfo---Function="
								+ LANTvControl.TvControler.mTVFunctionDescription);
				jobj = new JSONObject(LANTvControl.TvControler.mTVFunctionDescription);
				if (jobj != null && jobj.has("apkVersion")) {
					int tvapkVersionCode = jobj.optInt("apkVersion");
					TvBaceInfo.setTvapkVersionCode(tvapkVersionCode);
				}
				if (jobj != null && jobj.has("pkgVersionCode")) {
					double tvpkgVersionCode = jobj.optDouble("pkgVersionCode");
					TvBaceInfo.setTvpkgVersionCode(tvpkgVersionCode);
				}
				if (jobj != null && jobj.has("plateType")) {
					String tvPlatform = jobj.optString("plateType");
					TvBaceInfo.setTvPlatform(tvPlatform);
				}
				if (jobj != null && jobj.has("userid")) {
					String loginUserId = jobj.optString("userid");
					Config.debugPrint("LANTvControl", "loginUserId=" + loginUserId);
					TvBaceInfo.setUserId(loginUserId);
				}
				if (jobj != null && jobj.has("key_chiq_type")) {
					chiqVersion = jobj.optString("key_chiq_type");
					TvBaceInfo.setChiqVersion(chiqVersion);
				}
				if (jobj != null && jobj.has("socType")) {
					String tempTvChip = jobj.optString("socType");
					// The raw "socType" value is reduced to the part after the first "-" before
					// caching.
					tvChip = TvBaceInfo.spiltCurTvChip(tempTvChip);
					Config.debugPrint("LANTvControl", "tvChip=  " + tvChip);
					TvBaceInfo.setTvChip(tvChip);
				}
				if (jobj != null && jobj.has("wlanMac")) {
					wifiMac = jobj.optString("wlanMac");
					// MACs go straight to shared preferences, so they outlive this process and are
					// read back by getConnectTvWifiMac and getConnectTvEtherMac.
					LocalSharedPreferences.savePreConnectTvWifiMac(wifiMac);
				}
				if (jobj != null && jobj.has("ethMac")) {
					etherMac = jobj.optString("ethMac");
					LocalSharedPreferences.savePreConnectTvEtherMac(etherMac);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 取 socType 中 "-" 之后的机芯名
	private static String spiltCurTvChip(String tvChip) {
		String chip = "";
		if (tvChip != null && !tvChip.equals("")) {
			// Example: "A-B" splits into ["A","B"] and gives "B"; "A-B-C" gives "B"; a value with
			// no "-" gives one part and thus "".
			String[] parts = tvChip.split("-");
			if (parts.length > 1) {
				chip = parts[1];
			}
		}
		Config.debugPrint("LANTvControl", "当前电视机芯:  " + chip);
		return chip;
	}
}
