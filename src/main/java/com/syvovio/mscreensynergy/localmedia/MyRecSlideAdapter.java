/*
 * Fills a swipe-to-delete list of recordings from the static MyTranscribeActivity.mRecList.
 * getView wraps each inflated row in a MyRecSlideView, caches its child views in a ViewHolder, and
 * attaches a delete handler to the row's holder view. Deleting removes the MediaStore video
 * record, the file on disk and the list entry, hides MyTranscribeActivity.deleteall once the list
 * is empty, and refreshes the list. Through onSlide, the adapter keeps at most one expanded row
 * open, collapsing the previous one when another row slides.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.app.Activity;
import android.content.Context;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.io.File;

/**
 * @Title : MyRecSlideAdapter.java
 */
public class MyRecSlideAdapter extends BaseAdapter implements MyRecSlideView.OnSlideListener {
    private static final String TAG = "MyRecSlideAdapter";
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The last row that reported itself as expanded; onSlide collapses it when a different row
     * slides.
     */
    private MyRecSlideView mLastSlideViewWithStatusOn;

    /**
     * 构造函数
     *
     * @param context:上下文
     */
    MyRecSlideAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Count and items come straight from the shared list, so any change to it needs
        // notifyDataSetChanged.
        return MyTranscribeActivity.mRecList.size();
    }

    @Override
    public Object getItem(int position) {
        return MyTranscribeActivity.mRecList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Utils.LOG(TAG, "position()" + position);
        // A recycled row already holds its ViewHolder in its tag; a new row is inflated, wrapped,
        // registered for slide events and tagged.
        MyRecSlideView slideView = (MyRecSlideView) convertView;
        if (slideView == null) {
            View itemView = mInflater.inflate(R.layout.rec_listview_item, null);
            slideView = new MyRecSlideView(mContext);
            slideView.setContentView(itemView);
            slideView.setOnSlideListener(this);
            ViewHolder viewHolder = new ViewHolder(slideView);
            slideView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) slideView.getTag();
        MediaItem item = MyTranscribeActivity.mRecList.get(position);
        // The item keeps a reference to the row now showing it, and shrink collapses a recycled
        // row that was left open.
        item.slideView = slideView;
        item.slideView.shrink();

        holder.tvVideoName.setText(item.getMediaName());
        holder.tvVideoTotalTime.setText(item.getMediaTotalTime());
        Utils.LOG(TAG, "item.getMediaName()" + item.getMediaName());
        // The listener captures this position, so it deletes whatever entry sits at that index
        // when it is tapped.
        final int pos = position;
        holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the MediaStore record by its _ID first, then the file at the item's
                // path, and only then the list entry, because both earlier steps read that entry.
                if (MyTranscribeActivity.mRecList.size() != 0) {
                    mContext.getContentResolver().delete(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Video.Media._ID + "="
                                    + MyTranscribeActivity.mRecList.get(pos).getMediaId(), null);
                    /**删除手机上的文件*/
                    File file = new File(
                            MyTranscribeActivity.mRecList.get(pos)
                                    .getMediaPath());
                    file.delete();
                    MyTranscribeActivity.mRecList.remove(pos);
                    Utils.LOG(TAG,
                            "After remove  MediaLocalSet.mRecList.size()"
                                    + MyTranscribeActivity.mRecList.size());
                    // Once the last recording is gone, the delete-all control is hidden.
                    if (MyTranscribeActivity.mRecList.size() == 0) {
                        MyTranscribeActivity.deleteall
                                .setVisibility(View.GONE);
                    }
                }
                // The list is refreshed even when it was already empty.
                MyRecSlideAdapter.this.notifyDataSetChanged();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // The variable holds the screen width; the delete area gets a quarter of it, for example
        // 270 px on a 1080 px screen.
        int height = dm.widthPixels;
        int deleteholderWidth = height / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                deleteholderWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.deleteHolder.setLayoutParams(params);
        return slideView;
    }

    @Override
    public void onSlide(View view, int status) {
        // A row sliding other than the remembered one collapses the remembered one first.
        if (mLastSlideViewWithStatusOn != null
                && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        // 2: 滑动项已展开
        if (status == 2) {
            // Only an expanded status replaces the remembered row.
            mLastSlideViewWithStatusOn = (MyRecSlideView) view;
        }
    }

    /**
     * Looked up once per new row and reused on each rebind to avoid repeated findViewById calls.
     */
    private static class ViewHolder {
        public ImageView ivVideoIcon;
        public TextView tvVideoName;
        public TextView tvVideoTotalTime;
        public ImageView ivPlayingIcon;
        public ViewGroup deleteHolder;

        ViewHolder(View view) {
            ivVideoIcon = (ImageView) view.findViewById(R.id.recIcon);
            tvVideoName = (TextView) view.findViewById(R.id.recNameTextView);
            tvVideoTotalTime = (TextView) view.findViewById(R.id.recTotalTimeTextView);
            ivPlayingIcon = (ImageView) view.findViewById(R.id.recIsPlaying);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }
}
