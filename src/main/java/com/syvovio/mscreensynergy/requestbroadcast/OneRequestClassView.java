/*
 * Shows a given list of entries as a grid and opens a screen when one is tapped.
 * WatchTvClassifyAdapter draws each map. A tapped entry with a "type" key opens OneCatalogActivity
 * with its id and type as catalogID and label. Any other entry opens VideoDetailActivity with its
 * id.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义视频点播类目View
 */
public class OneRequestClassView extends LinearLayout {
    private Context mContext;
    
    /**
     * The initial empty list is replaced by the constructor's argument; the single-argument
     * constructor passes null.
     */
    private List<HashMap<String, Object>> CategoryList = new ArrayList<HashMap<String, Object>>();
    private MyGridView categoryGridView;
    private WatchTvClassifyAdapter classifyAdapter;
    
    public OneRequestClassView(Context context, AttributeSet attrs, List<HashMap<String, Object>> list) {
        super(context, attrs);
        mContext = context;
        CategoryList = list;
        InitUI();
    }
    
    public OneRequestClassView(Context context) {
        this(context, null, null);
    }
    
    public OneRequestClassView(Context context, List<HashMap<String, Object>> list) {
        this(context, null, list);
    }
    
    private void InitUI() {
        LayoutInflater.from(mContext).inflate(R.layout.one_request_classify_layout, this);
        categoryGridView = (MyGridView)findViewById(R.id.classify_GridView);
        classifyAdapter = new WatchTvClassifyAdapter(mContext, CategoryList);
        classifyAdapter.notifyDataSetChanged();
        categoryGridView.setAdapter(classifyAdapter);
        categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Entries that have "type" are treated as categories, and entries without it as
                // single videos.
                if(CategoryList.get(position).containsKey("type")){
                    Intent intent = new Intent();
                    intent.putExtra("catalogID", CategoryList.get(position).get("id").toString());
                    intent.putExtra("label", CategoryList.get(position).get("type").toString());
                    intent.setClass(mContext,OneCatalogActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    // The + "" conversion turns a missing id into the string "null".
                    intent.putExtra("id", CategoryList.get(position).get("id") + "");
                    intent.setClass(mContext, VideoDetailActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
