/*
 * Result record returned by the CheckSignApi crypto and signing methods: a hex status code with
 * its message, plus whichever of output bytes, SHA-256 digest and signature the operation
 * produced, while the others stay null.
 */
package com.syvovio.entity;

import com.syvovio.common.ErrorCryptoUtils;

import java.util.Arrays;

public class CryptEntity {
	private String code;
	private byte[] hash256;
	private String msg;
	private byte[] param;
	private byte[] signedmsg;

	public String getCode() {
		return code;
	}

	public byte[] getHash256() {
		return hash256;
	}

	public String getMsg() {
		return msg;
	}

	public byte[] getParam() {
		return param;
	}

	public byte[] getSignedmsg() {
		return signedmsg;
	}

	/**
	 * The code is stored as hex text with a "0x" prefix, so 8198 becomes "0x2006" and 0 becomes
	 * "0x0". msg is looked up from the same int through ErrorCryptoUtils. msg has no setter, so it
	 * changes only through this method.
	 */
	public void setCode(int code) {
		msg = ErrorCryptoUtils.ErrorCrypto(code);
		this.code = "0x" + Integer.toHexString(code);
	}

	public void setHash256(byte[] hash256) {
		this.hash256 = hash256;
	}

	public void setParam(byte[] param) {
		this.param = param;
	}

	public void setSignedmsg(byte[] signedmsg) {
		this.signedmsg = signedmsg;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each byte array as signed decimal values, or "null" when unset.
		return "CryptEntity [code=" + code + ", msg=" + msg + ", param="
				+ Arrays.toString(param) + ", hash256="
				+ Arrays.toString(hash256) + ", signedmsg="
				+ Arrays.toString(signedmsg) + "]";
	}

}
