package com.syvovio.mscreensynergy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.mscreensynergy.data.music.MusicEntry;

import java.util.List;

/**
 * 歌手排序方式弹出框的列表, 选中的一行高亮
 */
public class SortAdapter extends BaseAdapter {
    private Context context;
    private List<MusicEntry> sortTypes;
    private int selectedPosition;

    public SortAdapter(Context context, List<MusicEntry> sortTypes, int selectedPosition) {
        this.context = context;
        this.sortTypes = sortTypes;
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return sortTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return sortTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(sortTypes.get(position).getName());
        holder.text.setSelected(position == selectedPosition);
        return convertView;
    }

    public static class ViewHolder {
        public TextView text;
    }
}
