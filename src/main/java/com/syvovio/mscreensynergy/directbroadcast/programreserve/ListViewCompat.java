package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 预约列表，其中每行是可左滑删除的ReserveProgramSlideView。
 */
public class ListViewCompat extends ListView {

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
