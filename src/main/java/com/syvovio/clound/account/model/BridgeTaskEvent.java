/*
 * Carries an int event, an int status and an Object payload, which default to 0, 0 and null.
 * getData returns the payload uncast, so receivers must cast it themselves.
 */
package com.syvovio.clound.account.model;

/***
 *  UI和Main任务桥梁 
 *
 *
 */
public class BridgeTaskEvent
{
	private int event;

	private int status;
	
	private Object mObject;	
	
	public Object getData() {
		return mObject;
	}
	public int getEvent() {
		return event;
	}
	public int getStatus() {
		return status;
	}
	public void setData(Object mObject) {
		this.mObject = mObject;
	}
	public void setEvent(int event) {
		this.event = event;
	}
	public void setStatus(int status) {
		this.status = status;
	}

}
