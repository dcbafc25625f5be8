/*
 * Wraps an upload call result and reads an optional hash from its JSON body; a parse error is
 * stored as the exception.
 */
package com.qiniu.api.rs;

import com.qiniu.api.net.CallRet;

import org.json.JSONException;
import org.json.JSONObject;

public class PutFileRet extends CallRet {
	private String hash;

	public PutFileRet(CallRet ret) {
		super(ret);
		// Unlike Entry, parsing is tried whatever the status code is.
		if (this.response == null)
			return;
		try {
			unmarshal(ret.getResponse());
		} catch (Exception e) {
			this.exception = e;
		}
	}

	private void unmarshal(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		if (json.has("hash"))
			this.hash = ((String) json.get("hash"));
	}

	public String getHash() {
		return this.hash;
	}
}
