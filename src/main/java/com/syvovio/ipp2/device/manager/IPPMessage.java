/*
 * Base message carrying a device ID, a type byte and an IPPProtocolBuffer of parameters. Built
 * from a string ID, its buffer starts with that ID and the type as a header, and getParamsBuffer
 * later skips that header to return only the payload.
 */
package com.syvovio.ipp2.device.manager;

import com.syvovio.ipp2.util.IPPProtocolBuffer;

import java.util.List;

import org.rallera.bus.samples.simpleservice.LocalDeviceInfo;

public class IPPMessage {
	public static final byte MSG_TYPE_EVENT = 1;
	public static final byte MSG_TYPE_REQUEST = 2;
	public static final byte MSG_TYPE_RESPONSE = 3;
	public static final byte MSG_TYPE_ERROR = 4;

	private static String IntegerToHexString(int v) {
		String hex = Integer.toHexString(v);
		switch (hex.length()) {
		case 3:
		case 5:
		case 7:
			return "0" + hex;
		default:
			return hex;
		}
	}

	private String deviceId;
	private byte type;
	IPPProtocolBuffer params;
	protected LocalDeviceInfo device;

	/**
	 * deviceId is always the padded-hex device ID, even when an SN exists. params stays null here,
	 * so getParams returns null.
	 */
	public IPPMessage(LocalDeviceInfo deviceInfo, byte type) {
		this.device = deviceInfo;
		this.deviceId = IntegerToHexString(deviceInfo.getDeviceID());
		this.type = type;

	}

	protected IPPMessage(String deviceId, byte type) {
		this.type = type;
		this.deviceId = deviceId;
		this.params = new IPPProtocolBuffer();
		params.putValue(deviceId);
		params.putValue(type);
	}

	public IPPMessage(String deviceId, byte type, IPPProtocolBuffer params) {
		this.deviceId = deviceId;
		this.type = type;
		this.params = params;
	}

	public String getAsciiString() {
		return params.getAsciiString();
	}

	public String getDeviceId() {
		return deviceId;
	}

	public IPPProtocolBuffer getParams() {
		return params;
	}

	/**
	 * Expects the buffer to start with a string and then a byte. It rewinds, reads both to find
	 * where the payload begins, copies the rest and restores the caller's read position. With n
	 * bytes in total and the header ending at start, the result has n − start bytes.
	 */
	public byte[] getParamsBuffer() {
		List<Byte> bytes = params.getBufferList();
		int idex = params.getBufferIndex();
		params.resetParse();
		params.getStringValue();
		params.getByteValue();
		int start = params.getBufferIndex();
		byte[] ret = new byte[bytes.size() - start];
		for (int i = start; i < bytes.size(); i++) {
			ret[i - start] = bytes.get(i);
		}
		params.setBufferIndex(idex);
		return ret;
	}

	public byte getType() {
		return type;
	}
}
