package com.syvovio.mscreensynergy.mainui.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.mainui.VoiceSearch;
import com.syvovio.mscreensynergy.widget.ChActivity;

/**
 * The channels and programmes that a spoken or typed search matched; picking one switches the TV
 * to it.
 */
public class SearchChannelActivity extends ChActivity {
	public static SearchChannelActivity currentSearchChannelActivity = null;
	public static Handler searchChannelHandler = null;
	private ListView matchesListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matches_programs_dialog);
		currentSearchChannelActivity = this;
		setTitle(getIntent().getStringExtra("searchKeyWord"));
		matchesListView = (ListView) findViewById(R.id.matches_listview);
		matchesListView.setAdapter(VoiceSearch.matchesProgramsAdapter);
		matchesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LANTvControl.changeChannel(VoiceSearch.matchesProgramsList.get(position));
				finish();
			}
		});
		searchChannelHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				if (data != null && data.getString("searchKeyWord") != null) {
					setTitle(data.getString("searchKeyWord"));
				}
				if (VoiceSearch.matchesProgramsAdapter != null) {
					VoiceSearch.matchesProgramsAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	public Handler getSearchChannelHandler() {
		return searchChannelHandler;
	}

	@Override
	public void onDestroy() {
		currentSearchChannelActivity = null;
		searchChannelHandler = null;
		super.onDestroy();
	}
}
