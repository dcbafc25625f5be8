/*
 * Shows a list of DirectPlayItem in a MyListView through a DirectPlayAdapter. The list comes from
 * the constructor, or is empty when the no-argument constructor is used.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class DRecommendPlayFragment extends Fragment {
	private List<DirectPlayItem> myPlayList = null;
	private DirectPlayAdapter myPlayAdpter = null;
	private MyListView playListView = null;

	/**
	 * Starts with an empty list so the adapter always gets a list object.
	 */
	public DRecommendPlayFragment() {
		this.myPlayList = new ArrayList<DirectPlayItem>();
	}

	/**
	 * Keeps the given list itself rather than a copy.
	 */
	public DRecommendPlayFragment(List<DirectPlayItem> playList) {
		this.myPlayList = playList;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View findview = inflater.inflate(
				R.layout.direct_play_fragment, container, false);

		// A new adapter over the same list is built each time the view is created.
		myPlayAdpter = new DirectPlayAdapter(getActivity(), myPlayList);
		playListView = (MyListView) findview.findViewById(R.id.play_listview);
		playListView.setAdapter(myPlayAdpter);
		return findview;

	}

}
