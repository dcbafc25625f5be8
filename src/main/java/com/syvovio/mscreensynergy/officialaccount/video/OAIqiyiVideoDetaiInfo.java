/*
 * Holds a third-party id, a sequence and an OfficialAccountDetailInfo. The three-argument
 * constructor at once requests the video details through OfficialAccountHttpRequest, and the reply
 * callback fills in the play page. The callback also cancels the static progress dialog on
 * OAVideoDetailActivity, so that dialog must exist before the reply arrives.
 */
package com.syvovio.mscreensynergy.officialaccount.video;

import android.util.Log;

import com.syvovio.mscreensynergy.officialaccount.OfficialAccountDetailInfo;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OAIqiyiVideoDetaiInfo {

	private String thirdId;
	private String sequence;
	private OfficialAccountDetailInfo videoDetailInfo;
	private OfficialAccountHttpRequest OAHttpRequest;
	
	/**
	 * Creates no request object and sends no request.
	 */
	public OAIqiyiVideoDetaiInfo() {
		super();
	}

	public OAIqiyiVideoDetaiInfo(String thirdId,String sequence,
			OfficialAccountDetailInfo videoDetailInfo) {
		super();
		this.thirdId = thirdId;
		this.sequence = sequence;
		this.videoDetailInfo = videoDetailInfo;
		this.OAHttpRequest = new OfficialAccountHttpRequest();
		fillData();
	}

	private void fillData() {
		
		/** 爱奇艺视频详情 **/
		OAHttpRequest.getIqiyiVideoDetailInfo(thirdId,sequence, new OfficialAccountHttpOnStatus() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onResult(JSONObject result) {
				Log.v("LH", "getIqiyiVideoDetailInfo: " + result);
				if(OAVideoDetailActivity.pDialog.isShowing()){
					OAVideoDetailActivity.pDialog.cancel();
				}
				try {
					// Only reply code "1000" is used; a reply without "code" throws JSONException,
					// which is printed and leaves the detail info unchanged.
					if(result != null && result.getString("code").equals("1000")){
						JSONObject jo = result.optJSONObject("playItem");
						// Writes into the detail object the caller passed in; optString gives an
						// empty string when "play_page" is absent.
						if(jo != null) videoDetailInfo.setPlayPage(jo.optString("play_page"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
