package com.syvovio.mscreensynergy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.mscreensynergy.data.music.musicbean.MusicSearchSingerHistoryDb;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicSearchSongHistoryDB;

import java.util.List;

/**
 * 搜索历史关键字; 最后一行是"清除", 点击清空当前搜索类型(0歌手, 1歌曲)的历史
 */
public class KeywordHistoryAdapter extends BaseAdapter {

    public interface KeywordClickListener {
        void onKeywordClick(String keyword);
    }

    public interface KeywordHistoryChangeListener {
        void onHistoryChanged(boolean isCleared);
    }

    private Context context;
    private List<String> keywords;
    private int searchType;
    private KeywordClickListener clickListener;
    private KeywordHistoryChangeListener changeListener;

    public KeywordHistoryAdapter(Context context, List<String> keywords, int searchType) {
        this.context = context;
        this.keywords = keywords;
        this.searchType = searchType;
    }

    public void setClickListener(KeywordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setChangeListener(KeywordHistoryChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(keywords.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == keywords.size() - 1) {
                    if (searchType == 0) {
                        MusicSearchSingerHistoryDb.clearData(context);
                    } else {
                        MusicSearchSongHistoryDB.clearData(context);
                    }
                    if (changeListener != null) {
                        changeListener.onHistoryChanged(true);
                    }
                } else if (clickListener != null) {
                    clickListener.onKeywordClick(keywords.get(position));
                }
            }
        });
        return convertView;
    }
}
