package com.syvovio.mscreensynergy.collect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.history.SlideView;

import java.util.List;

/**
 * 点播收藏列表：每行可左滑，点删除区通知 MyRequestbroadcaastFragment 删除该项。
 */
public class RequestSlideAdapter extends BaseAdapter implements SlideView.OnSlideListener {

	protected Context mContext;
	private List<? extends CollectItme> mList;
	private SlideView mLastSlideViewWithStatusOn;

	public RequestSlideAdapter(Context context, List<? extends CollectItme> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SlideView slideView = (SlideView) convertView;
		if (slideView == null) {
			slideView = new SlideView(mContext);
			slideView.setContentView(LayoutInflater.from(mContext).inflate(R.layout.collect_list_item, null));
			slideView.setOnSlideListener(this);
		}
		CollectItme item = mList.get(position);
		item.slideView = slideView;
		slideView.shrink();
		bindItem(item, (ImageView) slideView.findViewById(R.id.collect_item_poster),
				(TextView) slideView.findViewById(R.id.collect_item_name));
		slideView.findViewById(R.id.holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler handler = deleteHandler();
				if (handler != null) {
					Message msg = handler.obtainMessage(1);
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});
		return slideView;
	}

	protected void bindItem(CollectItme collectItme, ImageView poster, TextView name) {
		RequestCollectItem item = (RequestCollectItem) collectItme;
		ImageLoader.getInstance().displayImage(item.getVideoIconUrl(), poster);
		name.setText(item.getVideoName());
	}

	protected Handler deleteHandler() {
		return MyRequestbroadcaastFragment.mHandler;
	}

	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		if (status == SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
}
