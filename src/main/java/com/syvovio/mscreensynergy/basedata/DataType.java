/*
 * Names the kinds of screens and setting items, from guide and page views to network, tuner scan,
 * channel, zone and app entries.
 */
package com.syvovio.mscreensynergy.basedata;

public enum DataType {
	guide,
	nomoarl_page,
	page,
	item_havesub,
	item_option,
	item_progress,
	item_info,
	item_source,
	item_time,
	item_net_ip,//ip设置
	item_net_pppoe,
	item_net_wifi,
	item_net_softap,
	item_dtv_scan,
	item_atv_scan,
	item_dtv_channels,
	item_atv_channels,
	item_dialog,
	item_image,
	item_name_set,
	item_zone,
	item_one_key_app,
	item_net_cable,
	item_net_cable_info,//当前所接网络信息
	item_switch,
	item_zone_provice,//省级
	item_zone_city//地级(市)
}
