/*
 * Holds the server-missing error code, the same "30" as in CifsConsts.
 */
package com.syvovio.mscreensynergy.cifs;

public class CifsErrorCode {
	/** ERR code */
	public static final String ERR_SERVER_NOT_EXEIST = "30";
}
