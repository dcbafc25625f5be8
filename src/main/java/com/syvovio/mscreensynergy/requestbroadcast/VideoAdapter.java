package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class VideoAdapter extends CatalogAdapter {

    public VideoAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list);
    }
}
