package com.syvovio.user.consdata;

/**
 * Address of the user server; the setting "user.server" names another one.
 */
public class NetData {
	public static final String INTF_USER_URL = System.getProperty("user.server", "http://203.0.113.10:80/api/v1/user");
}
