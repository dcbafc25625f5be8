package com.syvovio.ipp2.device.manager;

public interface IPPDeviceEventListener {
	public void handlerDeviceEvent(IPPEvent event);
}
