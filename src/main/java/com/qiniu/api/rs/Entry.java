/*
 * Wraps a call result and, only when the call succeeded with a body, reads hash, fsize, putTime
 * and mimeType from its JSON. Any parse failure is kept as the exception, so ok() then returns
 * false.
 */
package com.qiniu.api.rs;

import com.qiniu.api.net.CallRet;

import org.json.JSONException;
import org.json.JSONObject;

public class Entry extends CallRet {
	private long fsize;
	private String hash;
	private String mimeType;
	private long putTime;

	public Entry(CallRet ret) {
		super(ret);

		// A failed or empty result leaves every parsed field at its default, 0 or null.
		if ((!(ret.ok())) || (ret.getResponse() == null))
			return;
		try {
			unmarshal(ret.getResponse());
		} catch (Exception e) {
			this.exception = e;
		}
	}

	private void unmarshal(String text) throws JSONException {
		JSONObject json = new JSONObject(text);

		this.hash = ((String) json.get("hash"));
		Object obj = json.get("fsize");
		// org.json gives a small number as Integer and a large one as Long, so both are widened to
		// long; any other type leaves the field at 0.
		if ((obj instanceof Long))
			this.fsize = ((Long) obj).longValue();
		else if ((obj instanceof Integer))
			this.fsize = new Long(((Integer) obj).intValue()).longValue();
		obj = json.get("putTime");
		if ((obj instanceof Long))
			this.putTime = ((Long) obj).longValue();
		else if ((obj instanceof Integer))
			this.putTime = new Long(((Integer) obj).intValue()).longValue();
		this.mimeType = ((String) json.get("mimeType"));
	}

	public long getFsize() {
		return this.fsize;
	}

	public String getHash() {
		return this.hash;
	}

	public String getMimeType() {
		return this.mimeType;
	}

	public long getPutTime() {
		return this.putTime;
	}
}
