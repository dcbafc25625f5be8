package com.syvovio.mscreensynergy.collect;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 发现收藏列表：显示标题和公众号名称，删除通知 MyFindFragment。
 */
public class FindSlideAdapter extends RequestSlideAdapter {

	public FindSlideAdapter(Context context, List<FindCollectItem> list) {
		super(context, list);
	}

	@Override
	protected void bindItem(CollectItme collectItme, ImageView poster, TextView name) {
		FindCollectItem item = (FindCollectItem) collectItme;
		name.setText(item.getResTitle() + "\n" + item.getPublicName());
	}

	@Override
	protected Handler deleteHandler() {
		return MyFindFragment.mHandler;
	}
}
