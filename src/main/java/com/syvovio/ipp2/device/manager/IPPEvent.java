/*
 * Wraps a device notification as an event message whose kind is held in eventId. The device is
 * given as a serial, a protocol buffer or a LocalDeviceInfo, depending on the constructor.
 */
package com.syvovio.ipp2.device.manager;

import com.syvovio.ipp2.util.IPPProtocolBuffer;

import org.rallera.bus.samples.simpleservice.LocalDeviceInfo;

public class IPPEvent extends IPPMessage {
	public static final int EVENT_TYPE_DEVICE_UP = 0x00100001;
	public static final int EVENT_TYPE_DEVICE_DOWN = 0x00100002;
	public static final int EVENT_TYPE_DEVICE_EVENT = 0x00100003;
	public static final int EVENT_TYPE_AsyncControl_EVENT = 0x00100004;
	public static final int EVENT_TYPE_DeviceInfoUpdate = 0x00100005;
	private int eventId;

	/**
	 * Appends eventId after the deviceId and type header the parent constructor writes.
	 */
	public IPPEvent(String deviceId, int eventId) {
		super(deviceId, MSG_TYPE_EVENT);
		this.eventId = eventId;
		params.putValue(eventId);
	}

	public IPPEvent(String deviceId, IPPProtocolBuffer params, int eventId) {
		super(deviceId, MSG_TYPE_EVENT, params);
		this.eventId = eventId;
	}

	public IPPEvent(LocalDeviceInfo deviceInfo, int eventId) {
		super(deviceInfo, MSG_TYPE_EVENT);
		this.eventId = eventId;
	}

	public int getEventId() {
		return eventId;
	}

	/**
	 * Events built from a serial have no device, so device.getSN() throws and the stored deviceId
	 * is returned instead.
	 */
	public String getSN() {
		try {
			return device.getSN();
		} catch (Exception e) {
			return getDeviceId();
		}
	}
}
