/*
 * Lists local videos with thumbnails and titles. In play mode a tap pushes the video through
 * MediaPusher.PushMediaTask; in select mode taps toggle checkboxes. The selected array keeps one
 * flag per video: setVideos and clearVideos rebuild it, and the click handlers index it by the
 * bound position. A long press outside select mode selects that item and posts an edit.show Tagged
 * event, but the checkboxes appear only once setSelectMode(true) is called. deleteSelected removes
 * files from disk and drops their items from the list.
 */
package com.syvovio.mscreensynergy.ui.tabProjection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.EventBus;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.media.MediaPusher;
import com.syvovio.mscreensynergy.common.Tagged;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 对接本地视频进行展示
 */
public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount works before setVideos.
     */
    private List<VideoItem> videos = new ArrayList<>();
    private Context context;
    /**
     * Passed to each PushMediaTask; it stays null until setListener is called.
     */
    private MediaPusher.PlayCallback listener;
    private boolean selectMode;

    /**
     * Starts empty rather than null, so hasSelection and clearSelection loop zero times.
     */
    private Boolean[] selected = new Boolean[0];

    public VideoAdapter(Context context, LocalVideosFragment listener) {
        this.context = context;
    }

    private void clearSelection() {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createVideoHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoViewHolder h = (VideoViewHolder) viewHolder;

        bindVideo(h, position);
    }

    public void setListener(MediaPusher.PlayCallback listener) {
        this.listener = listener;
    }

    public void bindVideo(final VideoViewHolder holder, final int position) {
        holder.video = videos.get(position);

        holder.title.setText(holder.video.getTitle());

        Log.i("VideoViewAdapter", "displaying " + holder.video.getThumbnailPath());

        String thumbnailPath = holder.video.getThumbnailPath();

        // Falls back to the preloading drawable when the thumbnail path is null or the file is
        // missing.
        if (thumbnailPath != null && new File(thumbnailPath).exists()) {
            ImageLoader.getInstance().displayImage("file://" + thumbnailPath, holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.ic_preloading);
        }

        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selected[position]);
        } else {
            // INVISIBLE rather than GONE, so the checkbox keeps its space in the row layout.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // 列表项点击时, 选择模式下切换选中状态, 否则通过 MediaPusher 推送播放
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectMode) {
                    selected[position] = !selected[position];
                    holder.checkBox.setChecked(selected[position]);
                } else {
                    new MediaPusher.PushMediaTask(context, listener).execute("2", holder.video.getPath());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!selectMode) {
                    // Clears earlier checks so the long-pressed item is the only one selected,
                    // then redraws so bound rows show it.
                    clearSelection();

                    selected[position] = true;
                    EventBus.post(new Tagged(VideoAdapter.this, "edit.show"));

                    notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    /**
     * Stores the given list itself, not a copy, and does not notify. A null argument keeps the old
     * videos but sets selected to null.
     */
    public void setVideos(List<VideoItem> videos) {
        if (videos == null) {
            selected = null;
            return;
        }
        this.videos = videos;
        selected = new Boolean[videos.size()];
        for (int i = 0; i < videos.size(); i++) {
            selected[i] = false;
        }
    }

    public void setSelectMode(boolean selectMode) {
        // Returns early when the mode is unchanged, avoiding a full redraw. Unlike the picture
        // adapter, leaving select mode does not clear the flags.
        if (this.selectMode == selectMode) return;

        this.selectMode = selectMode;

        notifyDataSetChanged();
    }

    public VideoViewHolder createVideoHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, viewGroup, false);

        return new VideoViewHolder(v);
    }

    /**
     * Returns on the first true flag; an empty array gives false.
     */
    public boolean hasSelection() {
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * A checked video whose file no longer exists is removed from the list but not counted as a
     * success, while one whose delete fails stays listed. Example: 3 checked, of which 1 is
     * deleted, 1 already missing and 1 fails, logs 1/3 and removes two items.
     */
    public void deleteSelected() {
        List<VideoItem> removed = new ArrayList<>();
        int success = 0, total = 0;
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                File f;
                total++;
                if ((f = new File(videos.get(i).getPath())).exists()) {
                    if (f.delete()) {
                        removed.add(videos.get(i));
                        success++;
                    }
                } else {
                    removed.add(videos.get(i));
                }
            }
        }
        Log.i("VideoViewAdapter", "成功删除" + success + "/" + total + "个文件");
        // Removing after the loop keeps videos.get(i) aligned with selected[i] during the walk.
        videos.removeAll(removed);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final TextView title;
        public final ImageView thumbnail;
        public final CheckBox checkBox;
        public VideoItem video;

        public VideoViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            title = (TextView) itemView.findViewById(R.id.title);
            thumbnail = (ImageView) itemView.findViewById(R.id.imageView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + title.getText() + "'";
        }
    }

    /**
     * Empties the list in place and resets selected to length 0, without notifying the
     * RecyclerView.
     */
    public void clearVideos() {
        videos.clear();
        selected = new Boolean[0];
    }
}
