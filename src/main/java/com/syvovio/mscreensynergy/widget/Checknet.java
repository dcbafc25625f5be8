/*
 * Network checks: whether any interface reports a connected state, whether a single ping to a
 * fixed host succeeds, and whether the phone is on a connected Wi-Fi network whose SSID, after its
 * first character, begins with a fixed prefix. The two context-based checks return false rather
 * than throwing when a system call fails.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.syvovio.mscreensynergy.constant.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Checknet {

	/**
	 * 判断当前是否有已连接的网络
	 */
	static public boolean checkNetError(Context context) {
		if (context == null) {
			return false;
		}
		Config.debugPrint("Checknet", "=================checkNetError===========");
		// Any one CONNECTED entry sets res, and nothing resets it, so the order of interfaces does
		// not matter; the loop goes on only for logging.
		boolean res = false;
		try {
			ConnectivityManager nw = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Mobile, Wi-Fi and other interface entries are all checked together.
			NetworkInfo[] myNetworkInfo = nw.getAllNetworkInfo();
			if (myNetworkInfo != null && myNetworkInfo.length > 0) {

				for (int i = 0; i < myNetworkInfo.length; i++) {
					if (myNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						Config.debugPrint("checkNetError===getTypeName==" + i, "" + myNetworkInfo[i].getTypeName());
						res = true;
					}
				}
			}
		} catch (Exception e) {
			res = false;
		}
		Config.debugPrint("res=", "" + res);

		return res;
	}
	
	/**
	 * Blocks its thread until the ping process exits, so UI-thread callers stall for that time.
	 * Returns true only when the process exit status is 0.
	 */
	public final static boolean ping() {

        String url = "www.baidu.com";
 
        // Used only for the log line in finally.
        String result = null;
        Process p = null;
        BufferedReader in = null;
        try {
            // 向url发送一个ping包测试是否连得通
            p = Runtime.getRuntime().exec("ping -c 1 -w 100 " + url);
 
            // 读取ping的内容
            InputStream input = p.getInputStream();
            in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            // The output is drained before waitFor, since a full pipe could keep the process from
            // exiting.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            Log.d("------ping-----", "result content : " + stringBuffer.toString());
 
            // PING的状态
            int status = p.waitFor();
 
            if (status == 0) {
                result = "success";
                // Returning here still runs finally, which closes the reader and destroys the
                // process.
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            Log.d("----result---", "result = " + result);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
 
        }
        return false;
    }
	
	static public boolean isPhoneConnectTvHot(Context context) {
		boolean res = false;
		try {
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			// Wi-Fi must be enabled and checkNetError must also pass. Any exception, including one
			// from a null context, yields false.
			if (wifiManager.isWifiEnabled()) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					String wifiName = wifiInfo.getSSID();
					Config.debugPrint("SSID", wifiInfo.getSSID());
					// 验证是否已连接网络
					if (Checknet.checkNetError(context)) {
						// getSSID wraps the name in quotes, so substring(1) skips the leading
						// quote. Example: a 2-character value fails the length test before
						// substring is reached.
						if (wifiName != null && wifiName.length() > 3 && wifiName.substring(1).startsWith("CHiQ")) {
							res = true;
						}
					}
				}
			}
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

}
