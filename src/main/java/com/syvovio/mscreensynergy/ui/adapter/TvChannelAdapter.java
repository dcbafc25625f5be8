/*
 * Binds TV channel rows in a RecyclerView. Each row shows the first and second program text and
 * the channel logo, opens a channel detail screen when tapped, and starts live playback on the TV
 * through its play button. Playback runs as a chained task: the first step finds the playback
 * service whose code equals the channel's code, then HwLiveHelper.playHwChannel plays it on the
 * IPP dispatcher thread. On success, the channel is recorded in the play history and the
 * controller screen opens; on failure, a toast is shown. The context must be a BaseActivity
 * because the click handlers cast it.
 */
package com.syvovio.mscreensynergy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.live.LivePlayHistory;
import com.syvovio.mscreensynergy.data.live.LiveDataManager;
import com.syvovio.mscreensynergy.data.live.hwbean.HwLiveHelper;
import com.syvovio.mscreensynergy.data.live.hwbean.PlaybackService;
import com.syvovio.mscreensynergy.data.model.ChannelInfo;
import com.syvovio.mscreensynergy.exception.ServerException;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.Worker;
import com.syvovio.mscreensynergy.task.dispatch.IppThread;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.ui.tabTv.TvChannelDetailActivity;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class TvChannelAdapter extends RecyclerView.Adapter<TvChannelAdapter.ChannelViewHolder> {

    private Context context;
    /**
     * Null until setChannels, giving zero rows. setChannels only replaces the reference, so the
     * caller has to notify the adapter to redraw.
     */
    private List<ChannelInfo> channels;

    public TvChannelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (channels != null)
            return channels.size();
        else
            return 0;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder viewHolder, int position) {
        bindChannel(viewHolder, position);
    }


    /**
     * Sets content and both listeners on every call. Since holders are recycled, each listener is
     * replaced so it refers to this position's channel.
     */
    public void bindChannel(ChannelViewHolder viewHolder, final int position) {
        final ChannelInfo channel = channels.get(position);

        viewHolder.titleView.setText(channel.getChannelFirstProgram());
        viewHolder.subtitleView.setText(channel.getChanelSecondProgram());
        ImageLoader.getInstance().displayImage(channel.getChannelIcon(), viewHolder.logoView);
        //进入频道详情
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TvChannelRecycler", "onClick() icon---");

                // The detail screen receives the channel's name and code as the "channelName" and
                // "channelCode" extras.
                Intent intent = new Intent(context, TvChannelDetailActivity.class);
                intent.putExtra("channelName", channel.getChannelName());
                intent.putExtra("channelCode", channel.getChannelCode());
                context.startActivity(intent);
            }
        });
        //播放按钮
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TvChannelRecycler", "onClick() play---");
                // Without a connected TV, a toast is shown and no task is started.
                if(!IppManager.getInstance().hasCurrentTv()) {
                    ((BaseActivity)context).showToast(R.string.not_connect_tv);
                    return;
                }

                // The channel code given to setFixedResult below is the code compared in this
                // lookup step. bindActivity and addActivityListener attach the callbacks to the
                // hosting activity.
                Worker.of(new Task<String, PlaybackService>() {
                    @Override
                    public PlaybackService excute(String code) throws IOException, JSONException {
                        //根据当前频道code找到播放服务
                        PlaybackService service = null;
                        // The service list is cast through a raw List to reach
                        // List<PlaybackService>. Every candidate is logged. When several share the
                        // code, the last one wins; when none matches, null is passed to the play
                        // step.
                        for (PlaybackService candidate : (List<PlaybackService>) (List) LiveDataManager.getInstance()
                                .getPlaybackServices()) {
                            FileLogger.log("TvChannelRecycler",
                                    "-" + candidate.getName() + " " + candidate.getCode() + " "
                                    + candidate.getLogicNumber());
                            if (candidate.getCode().equals(code)) {
                                service = candidate;
                            }
                        }
                        FileLogger.log("TvChannelRecycler", "play hwChannel " + service);
                        return service;
                    }
                })
                        .setFixedResult(channel.getChannelCode())//channel code
                        .then(HwLiveHelper.playHwChannel())
                        .setDispatcher(IppThread.getInstance())
                        .bindActivity((BaseActivity)context)
                        .addActivityListener((Activity)context,new TaskListener<String, Integer>() {
                            @Override
                            public void onTaskStart(Task<String, Integer> task) {
                            }

                            @Override
                            public void onTaskSuccess(Task<String, Integer> task, Integer startCode) {
                                // The history entry stores the channel code with the current time
                                // in milliseconds, and is written before the controller screen
                                // opens.
                                LivePlayHistory.insertData(context, new LivePlayHistory().init(channel.getChannelCode(), System.currentTimeMillis()));
                                Intent intent = new Intent(context, ControllerActivity.class);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onTaskFail(Task<String, Integer> task, Throwable throwable) {
                                // A ServerException's own message is shown as is; any other
                                // failure shows the generic live-start error.
                                if (throwable instanceof ServerException) {
                                    ((BaseActivity)context).showToast(throwable.getMessage());
                                } else {
                                    ((BaseActivity)context).showToast(R.string.error_fail_to_start_live);
                                }
                            }
                        })
                        .submit();
            }
        });
        //隐藏最后一个item的分割线
        if (position == getItemCount() - 1) {
            // Only the last row hides its divider. Both states are set because recycled holders
            // may carry the other one.
            viewHolder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    public void setChannels(List<ChannelInfo> channels) {
        this.channels = channels;
    }

    public ChannelViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the layout params come from the
        // RecyclerView while the RecyclerView does the attaching.
        return new ChannelViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.tv_channel_adapter, parent, false));
    }

    protected class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView logoView;
        public Button playButton;
        public ImageView dividerView;

        /**
         * Child views are looked up once here, when the holder is created, and reused on every
         * later bind.
         */
        public ChannelViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_channel_item_first);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_channel_item_second);
            this.logoView = (ImageView) itemView.findViewById(R.id.tv_channel_logo);
            this.playButton = (Button) itemView.findViewById(R.id.tv_channel_play);
            this.dividerView = (ImageView) itemView.findViewById(R.id.tv_channel_item_line);
        }
    }
}
