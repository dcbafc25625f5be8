/*
 * Request message naming a device and a serviceId. accessIPPDeviceService sends its payload and
 * wraps the reply bytes in a new instance.
 */
package com.syvovio.ipp2.device.manager;

import com.syvovio.ipp2.util.IPPProtocolBuffer;

public class IPPService extends IPPMessage {
	
	public static final int IPPSERVIE_TYPE_CERTIFY = 0x20000001;
	public static final int IPPSERVICE_TYPE_GET_IP = 0x20000002;
	public static final int IPPSERVICE_TYPE_GET_DEVICELIST = 0x20000003;

	private int serviceId;

	/**
	 * serviceId follows the header, so it is the first part of what getParamsBuffer returns.
	 */
	public IPPService(String deviceId, int serviceId) {
		super(deviceId, MSG_TYPE_REQUEST);
		this.serviceId = serviceId;
		params.putValue(serviceId);
	}

	public IPPService(String deviceId, IPPProtocolBuffer params,
			int serviceId) {
		super(deviceId, MSG_TYPE_REQUEST, params);
		this.serviceId = serviceId;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

}
