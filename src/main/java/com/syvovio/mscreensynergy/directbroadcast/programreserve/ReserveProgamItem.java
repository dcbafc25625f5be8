/*
 * Mutable holder for one reserved programme, filled from JSON or the old delimited cache; the
 * adapter also stores its bound row view in slideView.
 */
package com.syvovio.mscreensynergy.directbroadcast.programreserve;

public class ReserveProgamItem {
	public ReserveProgramSlideView  slideView;
	public int channelIndex = -1;
	public String channelName = "";
	public String programName = "";
	public String startTime = "";
	public String endtime = "";
	public String startTimeFullFormat = "";
	public String endTimeFullFormat = "";
	public String date = "";
	public String programLogoPath = "";
	public String code = "";
	public boolean isHaveAlert = false;
	public String wikiTitle = "";
}
