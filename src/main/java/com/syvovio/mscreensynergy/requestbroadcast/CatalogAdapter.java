package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvovio.mscreensynergy.R;

import java.util.HashMap;
import java.util.List;

/**
 * 点播分类格子：图标、名称（或分类名），以及评分状态或编辑时的加(+)/移除(-)标记。
 */
public class CatalogAdapter extends BaseAdapter {

    private Context mContext;
    private List<HashMap<String, Object>> mList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public CatalogAdapter(Context context, List<HashMap<String, Object>> list) {
        mContext = context;
        mList = list;
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder).cacheInMemory(true).build();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.request_video_item, parent, false);
        }
        HashMap<String, Object> item = mList.get(position);
        Object label = item.containsKey("label") ? item.get("label") : item.get("type");
        ((TextView) convertView.findViewById(R.id.request_item_label)).setText(label == null ? "" : label.toString());
        Object status = item.get("status");
        String mark = "add".equals(status) ? "+" : "remove".equals(status) ? "-" : status == null ? "" : status.toString();
        ((TextView) convertView.findViewById(R.id.request_item_status)).setText(mark);
        Object icon = item.get("icon");
        imageLoader.displayImage(icon == null ? null : icon.toString(),
                (ImageView) convertView.findViewById(R.id.request_item_icon), options);
        return convertView;
    }
}
