/*
 * Shows the episode selector inside a DirectRequestBarView. Its label list is the same object as
 * the bar's jsList, so showEpisoderInfo clears and refills that shared list and then notifies the
 * adapter. Only the two-argument constructor inflates the layout and builds the adapter that
 * showEpisoderInfo and refresh use. "variety" content gets titled rows from the most-used
 * provider, and other content gets numbered grid cells.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.localmedia.Utils;

import java.util.HashMap;
import java.util.List;

public class VideoDViewEpisoder extends RelativeLayout {
	private static final String TAG = "VideoDViewEpisoder  RequestBroadcastCyf";
	private Context mContext;
	private List<HashMap<String, Object>> jsList;
	public GridView jsGridView;
	public ListView jsListView;
	private VideoDVEpisoderAdapter jsAdapter;
	private DirectRequestBarView mActivity;

	/**
	 * Leaves the context, bar, list and adapter unset.
	 */
	public VideoDViewEpisoder(Context context) {
		super(context);
	}

	public VideoDViewEpisoder(Context context, DirectRequestBarView activity) {
		super(context);
		this.mContext = context;
		this.mActivity = activity;
		// Holds a reference, not a copy, so changes here are seen by the bar and the adapter.
		jsList = activity.jsList;
		LayoutInflater.from(context).inflate(R.layout.dirreq_episoder_layout, this);
		initView();
	}

	/**
	 * Only one of the two views is made visible and given the adapter, chosen by the model at
	 * construction time.
	 */
	private void initView() {
		jsGridView = (GridView) findViewById(R.id.jsGridView);
		jsListView = (ListView) findViewById(R.id.jsListView);
		jsAdapter = new VideoDVEpisoderAdapter(mContext, jsList, mActivity);
		if (mActivity.getVideoData().getModel().equals("variety")) {
			Utils.LOG(TAG, "综艺节目");
			jsListView.setVisibility(View.VISIBLE);
			jsListView.setAdapter(jsAdapter);
		} else {
			Utils.LOG(TAG, "电视剧节目");
			jsGridView.setVisibility(View.VISIBLE);
			jsGridView.setAdapter(jsAdapter);
		}

	}

	public void showEpisoderInfo() {
		// Clearing first keeps repeated calls from appending a second set of labels.
		jsList.clear();
		VideoDetailData videoData = mActivity.getVideoData();
		if (videoData.getModel().equals("variety")) {
			// getMostProvider is used as an index into getProviderList.
			VideoDProvider vdp = videoData.getProviderList().get(videoData.getMostProvider());
			// Labels come from the first item list whose size matches the episode count
			if (vdp.getItems() != null) {
				// An exception leaves any labels already added, and these then block every later
				// fallback because jsList is no longer empty.
				try {
					// A list is used only if its size equals the episode count: a count of 10 with
					// 9 items skips to the next list.
					if (vdp.getItems().size() == videoData.getEpisodeCount()) {
						for (int i = 0; i < videoData.getEpisodeCount(); i++) {
							HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
							String label = "";
							// An item without "title" gets an empty label, so the row count still
							// matches the episode count.
							if (vdp.getItems().get(i).has("title"))
								label = vdp.getItems().get(i).get("title").toString();
							itemHashMap.put("label", label);
							jsList.add(itemHashMap);
						}
					}
				} catch (Exception e) {
				}
			}
			// Fallbacks run in the order SD, HD, BD, XD, each only while jsList is still empty. If
			// none matches, the list stays empty.
			if (vdp.getSDItems() != null && jsList.size() == 0) {
				try {
					if (vdp.getSDItems().size() == videoData.getEpisodeCount()) {
						for (int i = 0; i < videoData.getEpisodeCount(); i++) {
							HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
							String label = "";
							if (vdp.getSDItems().get(i).has("title"))
								label = vdp.getSDItems().get(i).get("title").toString();
							itemHashMap.put("label", label);
							jsList.add(itemHashMap);
						}
					}
				} catch (Exception e) {
				}
			}
			if (vdp.getHDItems() != null && jsList.size() == 0) {
				try {
					if (vdp.getHDItems().size() == videoData.getEpisodeCount()) {
						for (int i = 0; i < videoData.getEpisodeCount(); i++) {
							HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
							String label = "";
							if (vdp.getHDItems().get(i).has("title"))
								label = vdp.getHDItems().get(i).get("title").toString();
							itemHashMap.put("label", label);
							jsList.add(itemHashMap);
						}
					}
				} catch (Exception e) {
				}
			}
			if (vdp.getBDItems() != null && jsList.size() == 0) {
				try {
					if (vdp.getBDItems().size() == videoData.getEpisodeCount()) {
						for (int i = 0; i < videoData.getEpisodeCount(); i++) {
							HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
							String label = "";
							if (vdp.getBDItems().get(i).has("title"))
								label = vdp.getBDItems().get(i).get("title").toString();
							itemHashMap.put("label", label);
							jsList.add(itemHashMap);
						}
					}
				} catch (Exception e) {
				}
			}
			if (vdp.getXDItems() != null && jsList.size() == 0) {
				try {
					if (vdp.getXDItems().size() == videoData.getEpisodeCount()) {
						for (int i = 0; i < videoData.getEpisodeCount(); i++) {
							HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
							String label = "";
							if (vdp.getXDItems().get(i).has("title"))
								label = vdp.getXDItems().get(i).get("title").toString();
							itemHashMap.put("label", label);
							jsList.add(itemHashMap);
						}
					}
				} catch (Exception e) {
				}
			}
		} else {
			// Numbered labels start at 1, so a count of 3 gives "1", "2", "3", matching the
			// adapter's 1-based curEpisoder test. A count of 0 leaves the list empty.
			for (int i = 1; i <= mActivity.getVideoData().getEpisodeCount(); i++) {
				HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
				itemHashMap.put("label", i + "");
				jsList.add(itemHashMap);
			}
		}
		jsAdapter.notifyDataSetChanged();
	}

	/**
	 * Redraws without rebuilding labels, for example after Constant.curEpisoder changes.
	 */
	public void refresh() {
		jsAdapter.notifyDataSetChanged();
	}
}
