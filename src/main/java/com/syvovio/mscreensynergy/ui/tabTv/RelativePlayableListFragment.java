/*
 * Shows the videos related to one video id in a grid. newInstance puts the id into the fragment
 * arguments and onCreate reads it back. onCreateView inflates the list, sets up the grid spacing
 * and submits the related-recommend task from VodManager with that id. When the task succeeds, the
 * results become the RecyclerView's adapter; the start and fail callbacks do nothing, so the list
 * stays empty on failure.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.VodManager;
import com.syvovio.mscreensynergy.data.vod.bean.relatedrecommend.RelatedRecommend;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.task.Worker;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.ui.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RelativePlayableListFragment extends BaseFragment {
    private String videoId;
    private List<PlayableItem> relatedItems = new ArrayList<>();

    /**
     * The id travels in the arguments Bundle, which Android keeps when it recreates the fragment,
     * and onCreate reads it back under the same "videoId" key.
     */
    public static RelativePlayableListFragment newInstance(String videoId) {
        RelativePlayableListFragment fragment = new RelativePlayableListFragment();
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been built through newInstance; otherwise getArguments()
        // returns null here.
        videoId = getArguments().getString("videoId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playablelist_list2, container, false);

        Context context = view.getContext();
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        GridSpacingItemDecoration.setUpGrid(context, recyclerView);

        ((Worker) VodManager.getInstance().loadRelatedRecommends())
                .setFixedResult(videoId)
                .bindFragment(this)
                .addActivityListener(getActivity(), new TaskListener<String, List<RelatedRecommend>>() {
                    @Override
                    public void onTaskStart(Task<String, List<RelatedRecommend>> task) {

                    }

                    @Override
                    public void onTaskFail(Task<String, List<RelatedRecommend>> task, Throwable error) {

                    }

                    @Override
                    public void onTaskSuccess(Task<String, List<RelatedRecommend>> task, List<RelatedRecommend> result) {
                        // Copies the recommendations into a list typed as PlayableItem, sized to
                        // the result count; addAll accepts them because RelatedRecommend is a
                        // PlayableItem type.
                        List<PlayableItem> relatedItems1 = new ArrayList<PlayableItem>(result.size());
                        relatedItems1.addAll(result);
                        // Each successful result builds a new adapter that replaces the current
                        // one, and the grid setup is run again with the activity as context.
                        PlayableAdapter adapter = new PlayableAdapter(getActivity(),
                                relatedItems1 , "");
                        recyclerView.setAdapter(adapter);
                        GridSpacingItemDecoration.setUpGrid(getActivity(), recyclerView);
                    }
                })
                .submit();
        // Returns before the task finishes; the adapter is attached later from onTaskSuccess
        // through the captured final recyclerView.
        return view;
    }
}
