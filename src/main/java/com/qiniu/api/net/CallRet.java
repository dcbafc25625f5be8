/*
 * Carries one call's outcome: a status code and either a response body or an exception. ok() needs
 * both a 2xx code and no exception, and the copy constructor lets subclasses start from an
 * existing result before parsing it.
 */
package com.qiniu.api.net;

public class CallRet {
	public int statusCode;
	public String response;
	public Exception exception;

	public CallRet() {
	}

	public CallRet(int statusCode, Exception exception) {
		this.statusCode = statusCode;
		this.exception = exception;
	}

	public CallRet(int statusCode, String response) {
		this.statusCode = statusCode;
		this.response = response;
	}

	public CallRet(CallRet ret) {
		this.statusCode = ret.statusCode;
		this.exception = ret.exception;
		this.response = ret.response;
	}

	public Exception getException() {
		return this.exception;
	}

	public String getResponse() {
		return this.response;
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public boolean ok() {
		// Integer division maps every code from 200 to 299 to 2; for example 204 / 100 == 2.
		return this.statusCode / 100 == 2 && this.exception == null;
	}

	public String toString() {
		if (this.exception != null)
			return this.exception.getMessage();
		if (this.response != null) {
			return this.response;
		}
		return String.valueOf(this.statusCode);
	}
}
