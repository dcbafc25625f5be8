package com.syvovio.mscreensynergy.history;

import android.content.Context;

import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgramSlideView;

/**
 * 可左滑露出删除区的一行。
 */
public class SlideView extends ReserveProgramSlideView {

    public SlideView(Context context) {
        super(context);
    }
}
