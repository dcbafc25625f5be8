package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;

import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgramSlideView;

/**
 * 我的录制列表的一行：左滑露出删除区。
 */
public class MyRecSlideView extends ReserveProgramSlideView {

    public MyRecSlideView(Context context) {
        super(context);
    }
}
