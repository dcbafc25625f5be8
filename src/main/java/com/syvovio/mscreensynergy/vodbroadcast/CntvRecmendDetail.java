/*
 * Holds the name, poster URL and play id of one recommended program.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

class CntvRecmendDetail{
	public String name=null;
	public String picurl=null;
	public String id=null;
}
