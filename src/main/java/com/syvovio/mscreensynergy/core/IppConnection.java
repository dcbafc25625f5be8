package com.syvovio.mscreensynergy.core;

import android.os.IBinder;

public class IppConnection {
	public static IBinder mBinder;
}
