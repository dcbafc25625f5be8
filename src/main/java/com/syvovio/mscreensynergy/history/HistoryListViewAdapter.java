/*
 * Binds RecordItem rows into swipe-to-delete rows: each history_record_item view is wrapped in a
 * SlideView whose slide events come back to this adapter, which keeps at most one row open.
 * Binding fills poster, title and an info line, collapses the reused row, and sizes the delete
 * area to a quarter of the screen width. Tapping the delete area removes nothing here; it sends
 * the row position to HistoryActivity's handler.
 */
package com.syvovio.mscreensynergy.history;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.CHUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 *  观看历史ListView适配器
 */
public class HistoryListViewAdapter extends BaseAdapter implements SlideView.OnSlideListener{
    
    private Context mContext;
    private LayoutInflater mInflater;
    private List<HistoryItem.RecordItem> mRecordList;
    private ImageLoader imgLoader = ImageLoader.getInstance();
    private DisplayImageOptions imgOptions;
    
    /**
     * The context must be an Activity, because getView casts it to read the screen width.
     */
    HistoryListViewAdapter(Context context, List<HistoryItem.RecordItem> list) {
        super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		mRecordList = list;
		
	     // 初始化ImageLoader Options
   		 imgOptions = new DisplayImageOptions.Builder()
   				.cacheInMemory(true)
   				.showImageForEmptyUri(R.drawable.history_poster_default)
   				.showImageOnFail(R.drawable.history_poster_default)
   				.showImageOnLoading(R.drawable.history_poster_default)
   				.build();
    }

    @Override
    public int getCount() {
        return mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // getView only ever returns SlideViews built below, so a recycled convertView can be cast
        // back to one.
        SlideView slideView = (SlideView) convertView;
        ViewHolder holder;
        
        if (slideView == null) {
            View itemView = mInflater.inflate(R.layout.history_record_item, null);
            
            slideView = new SlideView(mContext);
            slideView.setContentView(itemView);
            
            // Registering the adapter lets onSlide close a previously opened row when another one
            // starts sliding.
            slideView.setOnSlideListener(this);
            
            holder = new ViewHolder(slideView);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }
        HistoryItem.RecordItem item = mRecordList.get(position);
        // The record keeps its current SlideView, and shrink collapses it so a recycled row that
        // was left open does not show its delete area on a new record.
        item.slideView = slideView;
        item.slideView.shrink();

        //海报图
		imgLoader.displayImage(item.videoPoster,holder.ivVideoPoster,imgOptions);
        //节目名称
        holder.tvViedoName.setText(item.videoName);
        //点播\直播显示
		if(item.videoType.equals(HistoryItem.VIDEOTYPE_DIRECTBROADCAST)){
			// Live rows show videoInfo over the start time; on-demand rows show videoInfo over
			// either the history_done text, when the timestamp is "0", or the watched position.
			holder.tvVideoInfo.setText(item.videoInfo + "\n" + item.videoStartTime);
		}else{
			if(item.videoTimeStamp.equals("0")){
				holder.tvVideoInfo.setText(item.videoInfo + "\n" + mContext.getString(R.string.history_done));
			}else{
				holder.tvVideoInfo.setText(item.videoInfo + "\n观看至" + CHUtil.changeTimeStamptoHHMMSS(item.videoTimeStamp));
			}
		}

        // The position is captured at bind time, so the message carries the index the row held
        // when it was last bound.
        final int pos = position;
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	//向HistoryActivity发送删除节目消息
				Message msg = new Message();
				// what = MSG_DELETE_HISTORY with arg1 = position is the delete request;
				// HistoryActivity.mHandler must be set before a click, or this throws.
				msg.what = HistoryActivity.MSG_DELETE_HISTORY;
				msg.arg1 = pos;
				HistoryActivity.mHandler.sendMessage(msg);
            }
		});
		
		//动态更新delete区域的宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example a 1080-pixel-wide screen gives a 270-pixel delete area, stretched to the
		// full row height.
		int deleteholderWidth = dm.widthPixels/4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(deleteholderWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		holder.deleteHolder.setLayoutParams(params);
		
        return slideView;
    }
    
    // 当前处于展开状态的条目
    private SlideView mLastSlideViewWithStatusOn;
    
    /**
     * Keeps at most one row open: a different row sliding closes the last open one, and status SLIDE_STATUS_ON
     * records the new one as open.
     */
    @Override
    public void onSlide(View view, int status) {
        
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        
        if (status == SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }
    
    /**
     * The lookups run on the SlideView, which holds the inflated history_record_item as its content.
     */
    private static class ViewHolder {
        public ImageView ivVideoPoster;
        public TextView tvViedoName;
        public TextView tvVideoInfo;
        public ViewGroup deleteHolder;
        
        ViewHolder(View view) {
        	ivVideoPoster = (ImageView) view.findViewById(R.id.poster);
            tvViedoName = (TextView) view.findViewById(R.id.name);
            tvVideoInfo = (TextView) view.findViewById(R.id.info);
            deleteHolder = (ViewGroup)view.findViewById(R.id.holder);
        }
    }
    

}
