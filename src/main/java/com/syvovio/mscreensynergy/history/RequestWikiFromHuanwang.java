package com.syvovio.mscreensynergy.history;

import com.syvovio.mscreensynergy.huanwang.HuanRequst;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按频道和时间向欢网查询当时播出的节目：返回 {海报, 节目名, 频道名}，查不到时为空数组。
 */
public class RequestWikiFromHuanwang {

	public String[] GetProgramsByChannel(String channelCode, String time) {
		if (channelCode == null || time == null || time.length() < 16) {
			return new String[0];
		}
		String minute = time.substring(0, 16);
		JSONObject result = new HuanRequst().getProgramsByChannel(channelCode, minute, minute);
		if (result == null) {
			return new String[0];
		}
		JSONArray programs = result.optJSONArray("programs");
		if (programs == null || programs.length() == 0) {
			return new String[0];
		}
		JSONObject program = programs.optJSONObject(programs.length() - 1);
		JSONObject channel = result.optJSONObject("channel");
		return new String[] {program.optString("wiki_cover"), program.optString("name"),
				channel == null ? "" : channel.optString("name")};
	}
}
