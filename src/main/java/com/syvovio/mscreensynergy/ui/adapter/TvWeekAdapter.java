/*
 * Shows one channel's program schedule in a RecyclerView, one row per ProgramSchedule with its
 * start time and title, and highlights the entry whose isPlay is true. setChannel supplies the
 * channel code and list, and must run before the view asks for items, since getItemCount reads the
 * list. When a TV is connected, tapping the highlighted row's play button looks up the matching
 * playback service. It then hands that service to HwLiveHelper.playHwChannel on the IppThread
 * dispatcher, and on success records the channel in the play history and opens ControllerActivity.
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
import com.syvovio.mscreensynergy.data.model.ProgramSchedule;
import com.syvovio.mscreensynergy.exception.ServerException;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.task.Worker;
import com.syvovio.mscreensynergy.task.dispatch.IppThread;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.util.FileLogger;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class TvWeekAdapter extends RecyclerView.Adapter {
	private Context context;

	private List<ProgramSchedule> programs;

	private String channelCode;

	/**
	 * Index of the playing row, or -1 when unknown; it is filled either while binding or by the
	 * scan in getPlayingPosition, and cleared by setChannel.
	 */
	private int selectedPosition = -1;

	public TvWeekAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return programs.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
		bindItem((TvWeekViewHolder) viewHolder, pos);
	}

	public void bindItem(TvWeekViewHolder holder, int pos) {
		final ProgramSchedule schedule = programs.get(pos);
		// Bind the holder with the content
		holder.timeView.setText(schedule.getShortStartTime());
		holder.infoView.setText(schedule.getProgram());

		// Set position flag
		if (schedule.isPlay()) { // Highlight item
			// Records the playing row as it is bound, so getPlayingPosition can return it without
			// scanning.
			selectedPosition = pos;

			holder.playIcon.setVisibility(View.VISIBLE);
			holder.playButton.setVisibility(View.VISIBLE);
			holder.infoView.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.playIcon.setVisibility(View.GONE);
			holder.playButton.setVisibility(View.GONE);
			holder.infoView.setTextColor(context.getResources().getColor(R.color.black));
		}
		// Only the last row hides its divider line; with 5 programs, only position 4 does.
		if (pos == getItemCount() - 1) {
			holder.lineView.setVisibility(View.INVISIBLE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}

		// Set onclick listeners
		if (schedule.isPlay()) {
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("TvWeekRecyclerAdapter", "onClick() play---");
					// Without a connected TV nothing is submitted, and the user only sees a toast.
					if (!IppManager.getInstance().hasCurrentTv()) {
						((BaseActivity) context).showToast(R.string.not_connect_tv);
						return;
					}

					// The first step maps a channel code to its PlaybackService; channelCode is
					// the value given to setFixedResult. Its result feeds
					// HwLiveHelper.playHwChannel, whose Integer result reaches the listener below.
					// The context is cast to BaseActivity and Activity, so the adapter must be
					// built with such an activity.
					Worker.of(new Task<String, PlaybackService>() {
						@Override
						public PlaybackService excute(String playbackCode)
								throws IOException, JSONException {
							PlaybackService playbackService = null;
							// query hw service
							List<PlaybackService> programs = LiveDataManager
									.fetchPlaybackServices().execute();
							// The loop scans the whole service list without stopping, so if
							// several services share the code the last one is kept; if none
							// matches, null is logged and returned.
							for (PlaybackService hwService : programs) {
								if (hwService.getCode().equals(playbackCode)) {
									playbackService = hwService;
								}
							}
							FileLogger.info("TvWeekRecyclerAdapter", "play hwChannel "
									+ playbackService);
							return playbackService;
						}
					}).setFixedResult(channelCode)
							.then(HwLiveHelper.playHwChannel())
							.setDispatcher(IppThread.getInstance())
							.bindActivity((BaseActivity) context)
							.addActivityListener((Activity) context, new TaskListener<String, Integer>() {
								@Override
								public void onTaskStart(Task<String, Integer> task) {

								}

								@Override
								public void onTaskSuccess(Task<String, Integer> task, Integer result) {
									// The history entry stores the channel code with the current
									// time in milliseconds, and is written before the controller
									// screen starts.
									LivePlayHistory.insertData(context, new LivePlayHistory().init(channelCode, System.currentTimeMillis()));
									// start control Activity
									Intent intent = new Intent(context,
											ControllerActivity.class);
									context.startActivity(intent);
								}

								@Override
								public void onTaskFail(Task<String, Integer> task, Throwable e) {
									// A ServerException's own message is shown as is; any other
									// failure gets the generic start-live error text.
									if (e instanceof ServerException) {
										((BaseActivity) context).showToast(e.getMessage());
									} else {
										((BaseActivity) context).showToast(R.string.error_fail_to_start_live);
									}
								}
							}).submit();
				}
			});
		}
	}

	public void setChannel(String channelCode, List<ProgramSchedule> programs) {
		this.channelCode = channelCode;
		this.programs = programs;
		this.selectedPosition = -1;
	}

	public TvWeekViewHolder createHolder(ViewGroup parent, int viewType) {
		return new TvWeekViewHolder(LayoutInflater.from(context).inflate(R.layout.tv_week_adapter, parent, false));
	}

	protected class TvWeekViewHolder extends RecyclerView.ViewHolder {
		public TextView timeView, infoView;

		public ImageView playIcon, lineView;

		public Button playButton;

		public TvWeekViewHolder(View itemView) {
			super(itemView);
			timeView = (TextView) itemView.findViewById(R.id.tv_week_item_time);
			infoView = (TextView) itemView.findViewById(R.id.tv_week_item_info);
			playIcon = (ImageView) itemView.findViewById(R.id.tv_week_item_play_icon);
			playButton = (Button) itemView.findViewById(R.id.tv_week_item_play);
			lineView = (ImageView) itemView.findViewById(R.id.tv_week_item_line);
		}
	}

	public int getPlayingPosition() {
		// The scan runs only while the position is unknown. The first schedule with isPlay set
		// wins, and the value stays -1 when none plays; with items 0 to 2 where only item 1 plays,
		// this returns 1.
		if (selectedPosition == -1) { // should init
			int index = -1;
			for (ProgramSchedule schedule : programs) {
				index++;
				if (schedule.isPlay()) {
					selectedPosition = index;
					break;
				}
			}
		}
		return selectedPosition;
	}
}
