package com.syvovio.mscreensynergy.officialaccount.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图的页面适配器，每页是列表中的一个视图；页数是上次 notifyDataSetChanged 时列表的大小。
 */
public class SmartPaperAdapter extends PagerAdapter {

    private List<? extends View> mListViews;
    private int count;

    public SmartPaperAdapter(List<? extends View> mListViews) {
        this.mListViews = mListViews;
        count = mListViews.size();
    }

    @Override
    public void notifyDataSetChanged() {
        count = mListViews.size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListViews.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
