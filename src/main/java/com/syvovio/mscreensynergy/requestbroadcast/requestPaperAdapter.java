package com.syvovio.mscreensynergy.requestbroadcast;

import android.view.View;

import com.syvovio.mscreensynergy.officialaccount.fragment.SmartPaperAdapter;

import java.util.List;

public class requestPaperAdapter extends SmartPaperAdapter {

    public requestPaperAdapter(List<? extends View> mListViews) {
        super(mListViews);
    }
}
