/*
 * Binds a ranked list of hot programs in a RecyclerView: name, hotness, description and poster.
 * Once their images load, the top three posters get a colored rank badge. Tapping a row starts
 * live playback of the program's channel on the connected TV, using the same chained task as the
 * channel list. The task looks up the playback service by channel code and plays it on the IPP
 * thread. It then records history and opens the controller screen, or shows a toast on failure.
 * The context must be a BaseActivity, since the click handlers cast it.
 */
package com.syvovio.mscreensynergy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.live.LivePlayHistory;
import com.syvovio.mscreensynergy.data.live.LiveDataManager;
import com.syvovio.mscreensynergy.data.live.hwbean.HwLiveHelper;
import com.syvovio.mscreensynergy.data.live.hwbean.PlaybackService;
import com.syvovio.mscreensynergy.data.model.ProgramItem;
import com.syvovio.mscreensynergy.exception.ServerException;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.Worker;
import com.syvovio.mscreensynergy.task.dispatch.IppThread;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class TvDirectHotAdapter extends RecyclerView.Adapter<TvDirectHotAdapter.DirectHotViewHolder> {

    private Context context;
    private List<ProgramItem> items;

    public TvDirectHotAdapter(Context context) {
        this.context = context;
    }

    /**
     * Draws on a mutable ARGB_8888 copy, so the bitmap handed over by the image loader is left
     * unchanged. A 42×42 square is filled at the top-left corner in the rank's color. The rank
     * number is drawn in a 30 px bold white font, centered on x=20 with its baseline at y=30.
     * Example: rank 2 fills the square with tv_direct_hot_index_two and writes "2". bindItem
     * passes only ranks 1 to 3; any other rank would keep white for both the square and the text.
     */
    private Drawable drawRankBadge(int rank, Bitmap bitmap) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);  // 设置字体为默认加粗
        textPaint.setColor(context.getResources().getColor(R.color.white));  // 设置文字画笔颜色
        textPaint.setTextSize(30F);                    // 设置文字大小，这里使用了硬编码

        Bitmap templateBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(templateBitmap);
        if (rank == 1) {                             // 第一、二、三名背景设置不同颜色
            textPaint.setColor(context.getResources().getColor(R.color.red));
        } else if (rank == 2) {
            textPaint.setColor(context.getResources().getColor(R.color.tv_direct_hot_index_two));
        } else if (rank == 3) {
            textPaint.setColor(context.getResources().getColor(R.color.tv_direct_hot_index_three));
        }
        // The square takes the paint's current color. The paint is then switched back to white so
        // the number stands out against the square.
        canvas.drawRect(0.0F, 0.0F, 42F, 42F, textPaint);  // 绘制图标背景矩形，这里使用了硬编码
        textPaint.setColor(context.getResources().getColor(R.color.white));  // 设置文字画笔颜色
        canvas.drawText(String.valueOf(rank), 20F, 30F, textPaint);          // 绘制图标文字，这里使用了硬编码
        canvas.save();

        return new BitmapDrawable(context.getResources(), templateBitmap);
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public DirectHotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DirectHotViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }


    /**
     * position is final because the image-loading callback uses it later to decide whether to draw
     * a badge. Content, divider and click listener are all reset on each bind because holders are
     * recycled.
     */
    public void bindItem(DirectHotViewHolder viewHolder, final int position) {
        final ProgramItem item = items.get(position);
        viewHolder.nameView.setText(item.getItemName());
        // The hot value is passed as a String, so the direct_hot placeholder must accept a string,
        // such as %s. A programme the guide gives no hotness shows none.
        viewHolder.hotView.setText(item.getItemHot() == null ? "" : String.format(context.getResources()
                .getString(R.string.direct_hot), String.valueOf(item.getItemHot())));
        viewHolder.descView.setText(item.getItemDesc());
        // Only onLoadingComplete changes the view; the other callbacks just log.
        ImageLoader.getInstance().displayImage(item.getIconPath(), viewHolder.iconView, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.d("TvDirectHotAdapter", "onLoadingCancelled()---");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.d("TvDirectHotAdapter", "onLoadingComplete()---" + imageUri);

                // Positions 0, 1 and 2 get badges ranked 1, 2 and 3. For example, position 0
                // becomes rank 1 on red. Rows below keep the poster as the loader displayed it.
                if (position < 3) {  // 海报前三名需要绘制排名
                    ((ImageView) view).setImageDrawable(drawRankBadge(position + 1, loadedImage));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.d("TvDirectHotAdapter", "onLoadingFailed()---");
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.d("TvDirectHotAdapter", "onLoadingStarted()---");
            }
        });
        //隐藏最后一个item的分割线
        if (position == getItemCount() - 1) {
            // Only the last row hides its divider; both states are set because of recycling.
            viewHolder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TvDirectHotAdapter", "onClick() play---");
                // Without a connected TV, a toast is shown and no task is started.
                if(!IppManager.getInstance().hasCurrentTv()) {
                    ((BaseActivity)context).showToast(R.string.not_connect_tv);
                    return;
                }

                Worker.of(new Task<String, PlaybackService>() {
                    @Override
                    public PlaybackService excute(String code) throws IOException, JSONException {
                        // A program with no channel code fails the task here, before any service
                        // lookup.
                        if (code == null) {
                            throw new RuntimeException("当前节目不支持播放.");
                        }
                        //根据当前频道code找到播放服务
                        List<PlaybackService> services = (List) LiveDataManager.getInstance().getPlaybackServices();
                        PlaybackService service = null;
                        for (PlaybackService candidate : services) {
                            if (candidate.getCode().equals(code)) {
                                service = candidate;
                            }
                        }
                        FileLogger.log("TvDirectHotAdapter", "play hwChannel " + service);
                        return service;
                    }
                })
                        .setFixedResult(item.getChannelCode())//channel code
                        .then(HwLiveHelper.playHwChannel())
                        .setDispatcher(IppThread.getInstance())
                        .bindActivity((BaseActivity)context)
                        .addActivityListener((Activity)context,new TaskListener<String, Integer>() {
                            @Override
                            public void onTaskStart(Task<String, Integer> task) {
                            }

                            @Override
                            public void onTaskSuccess(Task<String, Integer> task, Integer startCode) {
                                // Records the program's channel code with the current time in
                                // milliseconds, then opens the controller screen.
                                LivePlayHistory.insertData(context, new LivePlayHistory().init(item.getChannelCode(), System.currentTimeMillis()));
                                Intent intent = new Intent(context, ControllerActivity.class);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onTaskFail(Task<String, Integer> task, Throwable throwable) {
                                // A ServerException's message is shown directly; any other failure
                                // shows the generic live-start error.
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
    }

    public void setItems(List<ProgramItem> items) {
        // Only replaces the reference; null gives zero rows, and the caller has to notify the
        // adapter to redraw.
        this.items = items;
    }

    public DirectHotViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to the parent.
        return new DirectHotViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.tv_direct_adapter, parent, false));
    }

    protected class DirectHotViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView hotView;
        public TextView descView;
        public ImageView iconView;
        public ImageView dividerView;

        public DirectHotViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_direct_item_name);
            this.hotView = (TextView) itemView.findViewById(R.id.tv_direct_item_hot);
            this.descView = (TextView) itemView.findViewById(R.id.tv_direct_item_desc);
            this.iconView = (ImageView) itemView.findViewById(R.id.tv_direct_item_icon);
            this.dividerView = (ImageView) itemView.findViewById(R.id.tv_direct_item_line);
        }
    }
}
