/*
 * Parses one provider entry of a JSON response into its name, two icon strings, a list of
 * definition codes, item lists and episode counts. If an "all" object is present, its items fill
 * one combined list. Otherwise each recognised definition code ("SD", "HD", "XD", "BD") fills its
 * own list from the matching lower-case object. The getters return the internal lists themselves,
 * so callers share them with this object.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import com.syvovio.mscreensynergy.localmedia.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoDProvider {
	public static final String TAG = "VideoDProvider RequestBroadcastCyf";

	/**
	 * Any exception, such as a missing key or wrong type, ends parsing at that point. Fields
	 * already set keep their values, later lists stay null and the counts stay 0.
	 */
	public VideoDProvider(JSONObject provider) {
		try {
			name = provider.getString("name");
			Utils.LOG(TAG, "片源提供商名字："+ name);
			providerIcon = provider.getString("icon");
			providerIconChecked = provider.getString("iconChecked");
			definitions = new ArrayList<String>();
			// "definitions" is required; its strings are kept in their JSON order, which decides
			// the order of the per-definition loop below.
			for (int i = 0; i < provider.getJSONArray("definitions").length(); i++) {
				definitions.add(provider.getJSONArray("definitions").getString(i));
			}
			// When "all" is present, only items is filled and the four per-definition lists stay
			// null; otherwise items stays null.
			if (provider.has("all")) {
				JSONObject all = provider.getJSONObject("all");
				episodeCount = all.getInt("episodes");
				episodeTotal = all.getInt("episodes_total");
				items = new ArrayList<JSONObject>();
				for (int i = 0; i < all.getJSONArray("items").length(); i++) {
					items.add(all.getJSONArray("items").getJSONObject(i));
				}
			} else {
				// Unknown codes are skipped. Each matching code overwrites episodeCount and
				// episodeTotal, so the last match wins: definitions ["SD","HD"] take both counts
				// from "hd". A code listed twice appends its items twice, because a list is only
				// created while it is still null.
				for (int j = 0; j < definitions.size(); j++) {
					if (definitions.get(j).equals("SD")) {
						if (sdItems == null) {
							sdItems = new ArrayList<JSONObject>();
						}
						JSONObject sd = provider.getJSONObject("sd");
						for (int i = 0; i < sd.getJSONArray("items").length(); i++)
							sdItems.add(sd.getJSONArray("items").getJSONObject(i));
						episodeCount = sd.getInt("episodes");
						episodeTotal = sd.getInt("episodes_total");
					} else if (definitions.get(j).equals("HD")) {
						if (hdItems == null) {
							hdItems = new ArrayList<JSONObject>();
						}
						JSONObject hd = provider.getJSONObject("hd");
						for (int i = 0; i < hd.getJSONArray("items").length(); i++)
							hdItems.add(hd.getJSONArray("items").getJSONObject(i));
						episodeCount = hd.getInt("episodes");
						episodeTotal = hd.getInt("episodes_total");
					} else if (definitions.get(j).equals("XD")) {
						if (xdItems == null) {
							xdItems = new ArrayList<JSONObject>();
						}
						JSONObject xd = provider.getJSONObject("xd");
						for (int i = 0; i < xd.getJSONArray("items").length(); i++)
							xdItems.add(xd.getJSONArray("items").getJSONObject(i));
						episodeCount = xd.getInt("episodes");
						episodeTotal = xd.getInt("episodes_total");
					} else if (definitions.get(j).equals("BD")) {
						if (bdItems == null) {
							bdItems = new ArrayList<JSONObject>();
						}
						JSONObject bd = provider.getJSONObject("bd");
						for (int i = 0; i < bd.getJSONArray("items").length(); i++)
							bdItems.add(bd.getJSONArray("items").getJSONObject(i));
						episodeCount = bd.getInt("episodes");
						episodeTotal = bd.getInt("episodes_total");
					}
				}
			}
		} catch (Exception e) {

		}
	}

	public String getName() {
		return name;
	}

	public int getEpisodeCount() {
		return episodeCount;
	}

	public int getEpisodeTotal() {
		return episodeTotal;
	}

	public String getProviderIcon() {
		return providerIcon;
	}

	public String getProviderIconChecked() {
		return providerIconChecked;
	}

	public ArrayList<String> getDefinitions() {
		return definitions;
	}

	public ArrayList<JSONObject> getItems() {
		return items;
	}

	public ArrayList<JSONObject> getSDItems() {
		return sdItems;
	}

	public ArrayList<JSONObject> getHDItems() {
		return hdItems;
	}

	public ArrayList<JSONObject> getXDItems() {
		return xdItems;
	}

	public ArrayList<JSONObject> getBDItems() {
		return bdItems;
	}

	private String name;
	private String providerIcon;
	private String providerIconChecked;
	private ArrayList<String> definitions;
	private ArrayList<JSONObject> items;
	private ArrayList<JSONObject> sdItems;
	private ArrayList<JSONObject> hdItems;
	private ArrayList<JSONObject> xdItems;
	private ArrayList<JSONObject> bdItems;
	/**
	 * Stay 0 if the JSON lacks the counts or parsing stops before they are read.
	 */
	private int episodeCount = 0;
	private int episodeTotal = 0;
	private String cover_id = "";
	private String video_id = "";
	private String title = "";

}
