package com.syvovio.mscreensynergy.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvovio.mscreensynergy.data.music.MusicEntry;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicUtil;

import java.util.List;

/**
 * 音乐主页轮播图: 每页一个推荐, 点击打开当前页的推荐
 */
public class MusicPagerAdapter extends PagerAdapter {
    private List<MusicEntry> items;
    private Context context;
    private ViewPager viewPager;
    private MusicUtil.IPlayMediaFileProgressListener progressListener;

    public MusicPagerAdapter(List<MusicEntry> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setProgressListener(MusicUtil.IPlayMediaFileProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        MusicGridAdapter.showImage(items.get(position).getImageUrl(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicGridAdapter.openEntry(context, items.get(viewPager.getCurrentItem()), progressListener);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
