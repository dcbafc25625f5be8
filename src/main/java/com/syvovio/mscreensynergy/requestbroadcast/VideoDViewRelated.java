/*
 * Hosts the related-videos grid. Its adapter reads the DirectRequestBarView's relatedList by
 * reference, so the bar fills that list and then calls showRelated, which only redraws.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.syvovio.mscreensynergy.R;

import java.util.HashMap;
import java.util.List;

public class VideoDViewRelated extends RelativeLayout {
	private Context mContext;
	private List<HashMap<String, Object>> relatedList;
	private GridView relatedGridView;
	private VideoDRelatedAdapter relatedAdapter;

	public VideoDViewRelated(Context context, DirectRequestBarView dreqBar) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.dirreq_related_layout, this);
		// Must be assigned before initView, because the adapter captures this reference.
		relatedList = dreqBar.relatedList;
		initView();
	}

	private void initView() {
		relatedGridView = (GridView) findViewById(R.id.relatedGridView);
		relatedAdapter = new VideoDRelatedAdapter(mContext, relatedList);
		relatedGridView.setAdapter(relatedAdapter);
	}

	public void showRelated() {
		relatedAdapter.notifyDataSetChanged();
	}
}
