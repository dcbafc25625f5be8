/*
 * Wraps one HttpBaseStats in a public result field that getRestult and setRestult also read and
 * write.
 */
package com.syvovio.clound.account.model;

public class BaseMsg 
{
	public HttpBaseStats result;
	
	public HttpBaseStats getRestult() {
		return result;
	}
	public void setRestult(HttpBaseStats restult) {
		this.result = restult;
	}
}
