/*
 * Shows online app entries in a ListView. Each row has an icon loaded from the entry's icon URL,
 * with a placeholder while it loads, and the entry's title. Rows are recycled through a holder
 * stored in the view tag, so child views are looked up only once per inflated row. When no list is
 * set, there are zero rows and getItem returns null.
 */
package com.syvovio.mscreensynergy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.app.bean.HwAppInfo;
import com.syvovio.mscreensynergy.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineAppAdapter extends BaseAdapter {
    private List<HwAppInfo> apps;
    private Context context;
    private ArrayList<CharSequence> titles;

    public OnlineAppAdapter(Context context, List<HwAppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setTitles(ArrayList<CharSequence> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        if (apps != null)
            return apps.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (apps != null)
            return apps.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineAppViewHolder viewHolder;
        View view;
        // A new row is inflated only when no recycled view is offered; otherwise the holder in its
        // tag is reused. Both the icon and the title are set on every bind, so no stale content
        // from an earlier app remains.
        if (convertView == null) {
            viewHolder = new OnlineAppViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.fragment_app_online_adapter, null);
            viewHolder.iconView = (ImageView)view.findViewById(R.id.app_online_icon);
            viewHolder.nameView = (TextView)view.findViewById(R.id.app_online_name);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (OnlineAppViewHolder)convertView.getTag();
        }

        HwAppInfo app = apps.get(position);

        // 加载应用图标
        CommonUtil.displayImage(app.getIcon(), viewHolder.iconView, R.drawable.ic_preloading);
        viewHolder.nameView.setText(app.getTitle());

        return view;
    }

    /**
     * 视图辅助类
     * 作为属性，用于缓存布局中的控件
     */
    private class OnlineAppViewHolder {
        public ImageView iconView;
        public TextView nameView;
    }
}
