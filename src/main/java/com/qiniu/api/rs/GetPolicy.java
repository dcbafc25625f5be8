/*
 * Builds a time-limited download URL. It appends an e= deadline in Unix seconds to the base URL,
 * signs that whole string with the given Mac, and appends the signature as token.
 */
package com.qiniu.api.rs;

import com.qiniu.api.auth.AuthException;
import com.qiniu.api.auth.digest.DigestAuth;
import com.qiniu.api.auth.digest.Mac;

public class GetPolicy {
	public int expires;

	public String makeRequest(String baseUrl, Mac mac) throws AuthException {
		// An unset expiry of 0 becomes one hour and is written back into the field, so later calls
		// reuse it.
		if (this.expires == 0) {
			this.expires = 3600;
		}
		int deadline = (int) (System.currentTimeMillis() / 1000L + this.expires);

		String downloadUrl = (baseUrl.contains("?") ? new StringBuilder(
				String.valueOf(baseUrl)).append("&e=").toString()
				: new StringBuilder(String.valueOf(baseUrl)).append("?e=")
						.toString());
		downloadUrl = new StringBuilder(String.valueOf(downloadUrl)).append(
				deadline).toString();
		String token = DigestAuth.sign(mac, downloadUrl.getBytes());
		downloadUrl = new StringBuilder(String.valueOf(downloadUrl)).append(
				"&token=").append(token).toString();
		return downloadUrl;
	}
}
