/*
 * Acts as a singleton location listener that turns each location fix into a city/area pair for
 * weather lookups. onLocationChanged reverse-geocodes the fix with Geocoder into one address
 * string, and getWeatherAddress(String) splits it on the province, city and county characters. A
 * two-element result replaces the static weatherAddress list and is written to SharedPreferences.
 * getWeatherAddress(Context) serves the static list and reloads it from those preferences when it
 * is empty. The instance, the Context and the address list are all static, so every caller shares
 * them.
 */
package com.syvovio.mscreensynergy.officialaccount.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.syvovio.mscreensynergy.cifs.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GPSLocationListener implements LocationListener {

	private static GPSLocationListener myLocationListenerInstance = null;
	/**
	 * Replaced on every getMyLocationListenerInstence call after the first, so the listener always
	 * uses the most recently supplied Context.
	 */
	private static Context mContext = null;
	public static final String TAG = "OAAll  weather";
	public static final String OAGEOSharePreferName = "OAGEOSharePrefer";

	/**
	 * Shared, mutable state: setWeatherAddress swaps the reference, while
	 * getGeoLocationInfoFromLocal clears and refills the list in place.
	 */
	public static List<String> weatherAddress = new ArrayList<String>();

	private GPSLocationListener(Context ctx) {
		mContext = ctx;
	}

	public static GPSLocationListener getMyLocationListenerInstence(Context ctx) {
		if (myLocationListenerInstance == null) {
			myLocationListenerInstance = new GPSLocationListener(ctx);
		} else {
			mContext = ctx;
		}
		return myLocationListenerInstance;
	}

	public static void setWeatherAddress(List<String> weatherAddr) {
		weatherAddress = weatherAddr;

	}

	/**
	 * An empty list triggers a load from preferences. If nothing was saved, the same empty list
	 * comes back.
	 */
	public static List<String> getWeatherAddress(Context ctx) {
		if (weatherAddress.size() == 0) {
			weatherAddress = getGeoLocationInfoFromLocal(ctx);
		}

		return weatherAddress;
	}

	@Override
	public void onLocationChanged(Location loc) {
		// Obtenemos la latitud
		double lat = loc.getLatitude();
		double longtitude = loc.getLongitude();

		String text = "My current location is: " + "Latitud = " + lat + "Longitud = " + longtitude;
		LogUtils.Logger.log(TAG, null, text, null);

		// 获取地址
		String fullAddress = getFullAddress(new Geocoder(mContext, Locale.getDefault()), lat, longtitude);

		// The address is empty when the geocoder threw IOException or found no match.
		if (fullAddress.length() == 0) {
			LogUtils.Logger.log(TAG, null, "fullAddress is full", null);
			return;
		}

		LogUtils.Logger.log(TAG, "fullAddress is full", fullAddress, null);

		// 解析地址
		List<String> weatherAddr = getWeatherAddress(fullAddress);

		// The parser returns an empty list when the address has no city character. Anything other
		// than a full pair stops here, so preferences keep their last good value.
		if (weatherAddr.size() != 2) {
			LogUtils.Logger.log(TAG, null, "weatherAddr is wrong", null);
			return;
		}

		LogUtils.Logger.log(TAG, null, "weatherAddr is " + weatherAddr.get(0) + weatherAddr.get(1), null);

		setWeatherAddress(weatherAddr);

		saveGeoLocationInfo(mContext, weatherAddr);

		return;
	}

	public static String getFullAddress(Geocoder geocoder, double lat, double longitue) {
		String addressStr = "";

		List<Address> addresses = new ArrayList<Address>();
		try {
			// Asks for at most one result. On IOException, addresses stays the empty list, so the
			// method returns "".
			addresses = geocoder.getFromLocation(lat, longitue, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}


		StringBuilder sb = new StringBuilder();
		if (addresses.size() > 0) {
			Address address = addresses.get(0);


			// getMaxAddressLineIndex() is the index of the last line, not the line count
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
				sb.append(address.getAddressLine(i));

			addressStr = sb.toString();
		}

		LogUtils.Logger.log("weather", null, addresses, null);
		return addressStr;
	}

	@Override
	public void onProviderDisabled(String provider) {
		LogUtils.Logger.log("weather", null, "GPS disable", null);
	}

	@Override
	public void onProviderEnabled(String provider) {
		LogUtils.Logger.log("weather", null, "GPS enable", null);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 将定位地址（格式：xx省xx市xx市xx路xx站）解析为城市与地区
	 */
	public static List<String> getWeatherAddress(String address) {
		// Example: "P省CC市A市R路" drops everything through the province character to give "CC市A市R路".
		// The city becomes "CC", leaving "A市R路". The next city character at index 1 gives the area
		// "A", which is padded to "A市" because it is one character long. The result is ["CC",
		// "A市"]. With no second city or county marker, the area repeats the city. A null address
		// returns a fixed default pair.
		List<String> addressList = new ArrayList<String>();
		if (address == null) {
			LogUtils.Logger.log(TAG, "baidu SDK return address is ", null, null);
			addressList.add("上海");
			addressList.add("上海");

			return addressList;
		}

		String cityAddr = "";
		String areaAddr = "";

		int pos = 0;
		pos = address.indexOf("省");
		// The check is strictly greater than 0, so a province character at index 0 is not
		// stripped. The same applies to the area markers below.
		if (pos > 0) {
			address = address.substring(pos + 1, address.length());
		}

		pos = address.indexOf("市");
		// No city character means the empty list, which callers treat as a failed parse.
		if (pos < 0) {
			return addressList;
		} else {
			cityAddr = address.substring(0, pos);
		}

		address = address.substring(pos + 1, address.length());

		pos = address.indexOf("市");
		if (pos > 0) {
			areaAddr = address.substring(0, pos);
			if (areaAddr.length() == 1) {
				areaAddr = areaAddr + "市";
			}
			addressList.add(cityAddr);
			addressList.add(areaAddr);
		} else {
			pos = address.indexOf("县");
			if (pos > 0) {
				areaAddr = address.substring(0, pos);
				if (areaAddr.length() == 1) {
					areaAddr = areaAddr + "县";
				}

				addressList.add(cityAddr);
				addressList.add(areaAddr);
			} else {
				areaAddr = cityAddr;
				addressList.add(cityAddr);
				addressList.add(areaAddr);
			}
		}

		return addressList;
	}

	/**
	 * weatherAddr must hold at least two elements or get throws IndexOutOfBoundsException. commit
	 * writes synchronously.
	 */
	public static void saveGeoLocationInfo(Context context, List<String> weatherAddr) {
		SharedPreferences sharedPre = context.getSharedPreferences(OAGEOSharePreferName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("city", weatherAddr.get(0));
		editor.putString("area", weatherAddr.get(1));
		editor.commit();
	}

	private static List<String> getGeoLocationInfoFromLocal(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(OAGEOSharePreferName, Context.MODE_PRIVATE);
		// "no" is the missing-value default. Because the check uses contains, a stored value that
		// includes "no" anywhere is also treated as absent.
		String city = sharedPre.getString("city", "no");
		String area = sharedPre.getString("area", "no");

		if (city.contains("no") || area.contains("no")) {
			// Returns the shared static list itself, so callers and the static field refer to the
			// same object.
			GPSLocationListener.weatherAddress.clear();
			LogUtils.Logger.log(TAG, "get GeoLocation from local:", "is null", null);
			return GPSLocationListener.weatherAddress;
		} else {
			LogUtils.Logger.log(TAG, "get GeoLocation from local:", city + area, null);
		}

		GPSLocationListener.weatherAddress.clear();
		GPSLocationListener.weatherAddress.add(city);
		GPSLocationListener.weatherAddress.add(area);
		return GPSLocationListener.weatherAddress;

	}

}
