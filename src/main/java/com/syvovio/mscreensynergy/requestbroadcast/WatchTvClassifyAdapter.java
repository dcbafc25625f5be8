package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class WatchTvClassifyAdapter extends CatalogAdapter {

    public WatchTvClassifyAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list);
    }
}
