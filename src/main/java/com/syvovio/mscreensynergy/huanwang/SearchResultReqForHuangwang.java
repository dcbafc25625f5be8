package com.syvovio.mscreensynergy.huanwang;

import com.syvovio.mscreensynergy.data.live.HwNetInterface;
import com.syvovio.mscreensynergy.search.data.SearchDirectData;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播搜索：热门搜索词与按关键字搜索节目，请求欢网节目单接口。
 */
public class SearchResultReqForHuangwang {

	private JSONObject post(String action, JSONObject param) throws Exception {
		JSONObject req = new JSONObject();
		req.put("action", action);
		req.put("developer", new JSONObject().put("apikey", HuanRequst.API_KEY).put("secretkey", HuanRequst.SECRET_KEY));
		req.put("device", new JSONObject().put("dnum", HuanRequst.DNUM));
		req.put("user", new JSONObject().put("userid", HuanRequst.USER_ID));
		req.put("param", param);
		return new JSONObject(HwNetInterface.postJson(new OkHttpClient(), req.toString()));
	}

	/**
	 * 热门搜索词；请求失败时为空列表。
	 */
	public List<String> SearchSuggest() {
		List<String> words = new ArrayList<String>();
		try {
			JSONArray tag = post("SearchSuggest", new JSONObject()).optJSONArray("tag");
			for (int i = 0; tag != null && i < tag.length(); i++) {
				words.add(tag.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return words;
	}

	/**
	 * Programmes whose name or title holds the keyword, airing between the two times
	 * ("yyyy-MM-dd HH:mm"; null leaves the server's default of the coming week).
	 */
	public List<SearchDirectData> SearchProgramBySP(String keyword, String startTime, String endTime) {
		List<SearchDirectData> list = new ArrayList<SearchDirectData>();
		try {
			JSONObject param = new JSONObject().put("keyword", keyword);
			param.putOpt("start_time", startTime);
			param.putOpt("end_time", endTime);
			JSONArray programs = post("SearchProgramBySP", param).optJSONArray("programs");
			for (int i = 0; programs != null && i < programs.length(); i++) {
				JSONObject p = programs.getJSONObject(i);
				SearchDirectData data = new SearchDirectData();
				data.setId(p.optString("wiki_id"));
				data.setName(p.optString("name"));
				data.setChannel(p.optString("channel_name"));
				data.setTime(p.optString("start_time"));
				data.setPoster(p.optString("wiki_cover"));
				JSONArray tags = p.optJSONArray("tags");
				String types = "";
				for (int j = 0; tags != null && j < tags.length(); j++) {
					types += (j > 0 ? " " : "") + tags.getString(j);
				}
				data.setTypes(types);
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
