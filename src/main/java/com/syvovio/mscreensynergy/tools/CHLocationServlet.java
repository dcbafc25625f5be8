package com.syvovio.mscreensynergy.tools;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.syvovio.chuser.data.SynchronyData;
import com.syvovio.mscreensynergy.core.LANTvControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's position, from the system's last known location. With sendToTv set, the position
 * is also handed to the connected TV.
 */
public class CHLocationServlet {
	private static final SynchronyData synchdata = new SynchronyData();
	private static final List<LocationCallBackListener> listeners = new ArrayList<LocationCallBackListener>();

	public interface LocationCallBackListener {
		void locationback(SynchronyData data);
	}

	public CHLocationServlet(Context context, boolean sendToTv) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (location == null || l.getTime() > location.getTime())) {
					location = l;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location == null) {
			return;
		}
		synchdata.setLongitude(String.valueOf(location.getLongitude()));
		synchdata.setLatitude(String.valueOf(location.getLatitude()));
		if (sendToTv && LANTvControl.isConnectDevice()) {
			LANTvControl.getConnectDevice().setLocationInfo(synchdata.getLongitude(), synchdata.getLatitude(), synchdata.addressinfo);
		}
		for (LocationCallBackListener listener : new ArrayList<LocationCallBackListener>(listeners)) {
			listener.locationback(synchdata);
		}
	}

	public static SynchronyData getSynchdata() {
		return synchdata;
	}

	public void registerfindCallBackListener(LocationCallBackListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
}
