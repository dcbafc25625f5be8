package com.syvovio.util;

/**
 * 获取mac地址的常量
 */
class GetMacConst {
	/** wlan0设备的地址 */
	static final String WLAN0PLACE = "/sys/class/net/wlan0/address";
	/** wlan0设备名称 */
	static final String WLAN0NAME = "wlan0";
	/** eth0设备地址 */
	static final String ETH0PLACE = "/sys/class/net/eth0/address";
	/** eth0设备名称 */
	static final String ETH0NAME = "eth0";
}
