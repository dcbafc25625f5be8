package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.syvovio.mscreensynergy.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {

	private static final String TAG = "localMedia Utils";
	private static final String NO_IP = "0.0.0.0";

	public static void LOG(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static boolean isWifiEnable(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}

	public static String getWifiIpAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	public static String getWifiSSID(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null ? null : info.getSSID();
	}

	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LOG(TAG, "getLocalIpAddress() " + e);
		}
		return NO_IP;
	}

	public static String makeUriFromPath(int idx, int type, String ip, int port) {
		MediaItem item = MediaLocalSet.getInstance().getMediaLocalSet(type).get(idx);
		return "http://" + ip + ":" + port + Uri.encode(item.getMediaPath(), "/");
	}

	/** A picture's address names it by its index (?id=), as IppDlnaDmc.isImgUrl reads pictures; other media carry the push's token. */
	public static String makeUriFromPath(int idx, int type, String ip, int port, int token) {
		return makeUriFromPath(idx, type, ip, port) + (type == MyMediaActivity.MEDIA_TYPE_IMAGE ? "?id=" + idx : "?token=" + token);
	}

	public static int getImageOrientation(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (o == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			} else if (o == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} else if (o == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (IOException e) {
			LOG(TAG, "getImageOrientation() " + e);
		}
		return 0;
	}

	public static byte[] getImageByte(Context context, int idx) {
		return creatCoverImage(MediaLocalSet.getInstance().getMediaLocalSet(MyMediaActivity.MEDIA_TYPE_IMAGE).get(idx).getMediaPath(), context);
	}

	public static byte[] creatCoverImage(String path, Context context) {
		Bitmap bmp = path == null
				? BitmapFactory.decodeResource(context.getResources(), R.drawable.media_def_cover_image)
				: ImageResizer.decodeSampledBitmapFromFile(path, 200, 150);
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
