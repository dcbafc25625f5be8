/*
 * Four private strings for a soft AP and TV, with no accessors.
 */
package com.syvovio.mscreensynergy.basedata;

public class SoftAPData {
	private String apSSID;   //ApsSID
	private String apPWD;    //AP Password  
	private String tvMACAd;
	private String tvName;
}
