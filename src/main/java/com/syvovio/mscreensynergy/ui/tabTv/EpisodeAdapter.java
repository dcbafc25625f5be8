/*
 * Shows the episodes of one VOD title as selectable rows and starts playback of the episode that
 * is tapped. A tap highlights the row, then submits a background player check built from the
 * title's detail and the episode. In the success callback the play is saved to history, and the
 * result decides whether the controller activity opens or an error toast appears. Failures while
 * setting up the task and failures of the task itself both end in a toast, and server errors show
 * their own message.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.model.IdTitle;
import com.syvovio.mscreensynergy.data.vod.ProviderItemFinder;
import com.syvovio.mscreensynergy.data.vod.VodItemHolder;
import com.syvovio.mscreensynergy.data.vod.VodPlayHelper;
import com.syvovio.mscreensynergy.data.vod.bean.detail.DetailVodItem;
import com.syvovio.mscreensynergy.data.vod.bean.detail.VodDetail;
import com.syvovio.mscreensynergy.exception.ServerException;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.task.Worker;
import com.syvovio.mscreensynergy.task.dispatch.IppThread;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection.HistoryStore;
import com.syvovio.mscreensynergy.util.FileLogger;

import java.util.List;

//显示视频的列表的适配器
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {
    /**
     * Shared with the fragment that creates the adapter; its order defines the row positions.
     */
    private final List<IdTitle> episodes;
    /**
     * Picks both the row layout and the label: the title when true (the numeric ID for an episode
     * without a title), the numeric ID when false.
     */
    private final boolean compact;
    /**
     * Detail of the title being browsed. It supplies the provider name and is passed to both the
     * player check and the history record.
     */
    private final VodDetail vodDetail;

    /**
     * Position of the highlighted row, or -1 while no row has been tapped, so at most one row is
     * highlighted.
     */
    private int selectedPosition = -1;

    public EpisodeAdapter(VodDetail vod, List<IdTitle> episodes, boolean compact) {
        this.episodes = episodes;
        this.compact = compact;
        this.vodDetail = vod;
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEpisodeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        bindEpisode(holder, position);
    }

    public void bindEpisode(final EpisodeViewHolder holder, final int position) {
        // Stored on the holder so the click works on the episode bound now, not on whatever the
        // recycled view showed before.
        holder.episode = episodes.get(position);
        holder.textView.setText(compact && episodes.get(position).getTitle() != null ? episodes.get(position).getTitle() : ("" + episodes.get(position).getID()));
        // Recycled holders are re-evaluated on every bind, so the highlight follows the position
        // and not the view.
        holder.textView.setSelected(position == selectedPosition);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Context context = view.getContext();

                // walk up the wrappers to the hosting activity
                while (context instanceof ContextWrapper && !(context instanceof BaseActivity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }

                try {
                    // Redraws the previously highlighted row so that its bind clears the selected
                    // state. The new row is highlighted directly instead of through a rebind.
                    if (selectedPosition != -1) {
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                    holder.textView.setSelected(true);

                    ProviderItemFinder finder = new ProviderItemFinder(vodDetail);

                    // The episode must be a DetailVodItem at runtime. Any other IdTitle throws
                    // ClassCastException here, and the catch below turns that into the generic
                    // failure toast.
                    final VodItemHolder itemHolder = new VodItemHolder((DetailVodItem) holder.episode);
                    if (itemHolder == null) {
                        CHiQApplication.getInstance().showToast(R.string.vod_server_wrong);
                    }

                    // A final copy so the anonymous listener can use the activity found by the
                    // loop above.
                    final Context hostContext = context;
                    // The checker runs on the IppThread dispatcher and its callbacks are bound to
                    // the host activity. The casts here only succeed if the loop above ended on a
                    // BaseActivity.
                    Worker.<String,Integer>of(
                            VodPlayHelper.createPlayerChecker(vodDetail.getCurrentProviderName(), itemHolder.item, vodDetail))
                            .setDispatcher(IppThread.getInstance())
                            .bindActivity((BaseActivity) hostContext)
                            .addActivityListener((BaseActivity) hostContext, new TaskListener<String, Integer>() {
                                @Override
                                public void onTaskStart(Task<String, Integer> task) {
                                }

                                @Override
                                public void onTaskSuccess(Task<String, Integer> task, Integer result) {
                                    // The history entry is written before the result is checked,
                                    // so it is recorded even when the player reports -1.
                                    new HistoryStore(view.getContext())
                                            .save(VodPlayHelper.buildHistoryRecord(vodDetail, itemHolder.item));
                                    // -1 is the checker's failure value; any other result opens
                                    // the controller activity.
                                    if (result == -1){
                                        Log.e("MovieEpisodeRVA","startVodPlayer result ==" + result);
                                        ((BaseActivity) hostContext).showToast(hostContext.getString(R.string.error_vod_start_fail));
                                    }else {
                                        hostContext.startActivity(new Intent(hostContext, ControllerActivity.class));
                                    }
                                }

                                @Override
                                public void onTaskFail(Task<String, Integer> task, final Throwable error) {
                                    Log.e("MovieEpisodeRVA","播放失败", error);
                                    if (hostContext instanceof BaseActivity) {
                                        // A ServerException's own message is shown to the user;
                                        // any other error gets the generic VOD failure string.
                                        if (error instanceof ServerException)
                                            ((BaseActivity) hostContext).showToast(error.getMessage());
                                        else
                                            ((BaseActivity) hostContext).showToast(hostContext.getString(R.string.fail_to_vod));
                                    }
                                }
                            })
                            .submit();

                } catch (Throwable e) {
                    // Catches anything thrown while building or submitting the task, such as the
                    // cast above, and reports it the same way as a failed task.
                    FileLogger.errorWithThrowable("MovieEpisodeRVA", "播放VOD失败", e);
                    if (e instanceof ServerException) {
                        ((BaseActivity) context).showToast(e.getMessage());
                    } else {
                        ((BaseActivity) context).showToast(context.getString(R.string.fail_to_vod));
                    }
                }
            }
        });
    }

    public EpisodeViewHolder createEpisodeViewHolder(ViewGroup parent, int viewType) {
        int layout = compact ? R.layout.item_episode2 : R.layout.item_episode;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new EpisodeViewHolder(view);
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView textView;

        /**
         * The episode bound to this row, replaced on every bind and read by the click listener.
         */
        public IdTitle episode;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
