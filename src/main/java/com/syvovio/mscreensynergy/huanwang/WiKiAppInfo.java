/*
 * Holds a description and a big-logo string for an app, both null until their setters are called.
 */
package com.syvovio.mscreensynergy.huanwang;

public class WiKiAppInfo {

	private String dspcription = null;
	private String BigLogo = null;

	public void setdspcription(String Ndspcription) {
		dspcription = Ndspcription;
	}
	public String getdspcription() {
		return dspcription;
	}
	public void setBigLogo(String NBigLogo) {
		this.BigLogo = NBigLogo;
	}
	public String getBigLogo() {
		return BigLogo;
	}
}
