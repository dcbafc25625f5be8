package com.syvovio.mscreensynergy.tools;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.syvovio.chuser.data.SynchronyData;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.officialaccount.weather.GPSLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's position from the system's location providers, until stopLocationClinet. Each fix,
 * with its address from the Geocoder (the weather's city and area), goes to the registered
 * listeners; with sendToTv set it is also handed to the connected TV.
 */
public class CHLocationServlet implements LocationListener {
	private static final SynchronyData synchdata = new SynchronyData();
	private final List<LocationCallBackListener> listeners = new ArrayList<LocationCallBackListener>();
	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final boolean sendToTv;

	public interface LocationCallBackListener {
		void locationback(SynchronyData data);
	}

	public CHLocationServlet(Context context, boolean sendToTv) {
		this.sendToTv = sendToTv;
		geocoder = new Geocoder(context, Locale.getDefault());
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			for (String provider : locationManager.getProviders(true)) {
				locationManager.requestLocationUpdates(provider, 60000L, 0f, this, Looper.getMainLooper());
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (last != null) {
			onLocationChanged(last);
		}
	}

	public static SynchronyData getSynchdata() {
		return synchdata;
	}

	public void registerfindCallBackListener(LocationCallBackListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (synchdata.getLatitude() != null) {
			listener.locationback(synchdata);
		}
	}

	public void unregisterfindCallBackListener(LocationCallBackListener listener) {
		listeners.remove(listener);
	}

	public void stopLocationClinet() {
		locationManager.removeUpdates(this);
		listeners.clear();
	}

	@Override
	public void onLocationChanged(Location location) {
		synchdata.setLongitude(String.valueOf(location.getLongitude()));
		synchdata.setLatitude(String.valueOf(location.getLatitude()));
		synchdata.setaddressinfo(GPSLocationListener.getFullAddress(geocoder, location.getLatitude(), location.getLongitude()));
		synchdata.setWeatherAddress(synchdata.getaddressinfo());
		if (sendToTv && LANTvControl.isConnectDevice()) {
			LANTvControl.getConnectDevice().setLocationInfo(synchdata.getLongitude(), synchdata.getLatitude(), synchdata.addressinfo);
		}
		for (LocationCallBackListener listener : new ArrayList<LocationCallBackListener>(listeners)) {
			listener.locationback(synchdata);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
