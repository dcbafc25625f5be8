/*
 * Shows the episode list of one VOD title as either a single-column list or a five-column grid.
 * newInstance stores the title's detail as Gson JSON, together with a flag, in the arguments.
 * onCreate parses them back and copies the episode list, and onCreateView picks the layout manager
 * and hands everything to an EpisodeAdapter. The flag is inverted along the way: the adapter's
 * compact mode is on exactly when the list is linear.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.model.IdTitle;
import com.syvovio.mscreensynergy.data.vod.bean.detail.VodDetail;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.ui.GridSpacingItemDecoration;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class VideoEpisodeFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate; true selects the grid.
     */
    private boolean shortName;

    /**
     * Overwritten in onCreate: 1 for the linear list, 5 for the grid.
     */
    private int columnCount = 5;
    private VodDetail vodDetail;
    private List<IdTitle> episodes;


    public static VideoEpisodeFragment newInstance(VodDetail vod, boolean shortName) {
        VideoEpisodeFragment fragment = new VideoEpisodeFragment();
        Bundle args = new Bundle();
        // Stored as JSON in the arguments so the detail is still there when the framework
        // recreates the fragment from them.
        args.putString("vod", new Gson().toJson(vod,VodDetail.class));
        args.putBoolean("shortName", shortName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public VideoEpisodeFragment() {
    }

    public boolean isLinearLayout() {
        //判断是否有短集名
        return !shortName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shortName = getArguments().getBoolean("shortName");
        // For example, shortName true gives a 5-column grid and false gives a single column.
        columnCount = isLinearLayout() ? 1 : 5;

        String json = getArguments().getString("vod");
        vodDetail = new Gson().fromJson(json,VodDetail.class);

        episodes = new ArrayList<IdTitle>();
        // Copied into a separate list, so the adapter does not hold the parsed detail's own list.
        episodes.addAll(vodDetail.getEpisodeList());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Nothing is set up unless the inflated root is itself a RecyclerView; otherwise the bare
        // view is returned.
        View view = inflater.inflate(R.layout.movie_episode, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;

            RecyclerView.ItemDecoration decoration;
            // Both branches add the same spacing decoration, built from columnCount and the px12
            // dimension; only the layout manager differs.
            if (isLinearLayout()) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                int px12 = (int) this.getActivity().getResources().getDimension(R.dimen.px12);
                decoration = new GridSpacingItemDecoration(columnCount, px12, true);
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
                int px12 = (int) this.getActivity().getResources().getDimension(R.dimen.px12);
                decoration = new GridSpacingItemDecoration(columnCount, px12, true);
            }
            recyclerView.addItemDecoration(decoration);

            // isLinearLayout also serves as the adapter's compact flag, so the linear list shows
            // episode titles and the grid shows numeric IDs.
            recyclerView.setAdapter(new EpisodeAdapter(vodDetail, episodes, isLinearLayout()));
        }
        return view;
    }

}
