/*
 * Serializable record of one followed programme, identified by channel and event index, with names
 * and notification start and end date and time.
 */
package com.syvovio.ipp;

import java.io.Serializable;

public class OrderChannel implements Serializable{

	
	private static final long serialVersionUID = 1L;
	public int    channelIndex;
	public int    eventIndex;
    public String programmerName;
    public String channelName;
    public Date   startNotifyDate;
    public Time   startNotifyTime;
    public Date   endNotifyDate;
    public Time   endNotifyTime;
}
