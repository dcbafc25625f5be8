/*
 * Turns a list of menu entries into full-size, center-cropped banner images for a ViewPager, and
 * opens the app detail screen when a banner is tapped. The constructor builds every ImageView up
 * front through buildImageViews. After that, the pager only adds and removes those same prebuilt
 * views by position. Each view carries its entry's data id as its tag. onClick reads that tag and
 * starts AppDetailActivity with the current TV app list, which setAppList can replace before a
 * tap.
 */
package com.syvovio.mscreensynergy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.app.bean.HwMenuInfo;
import com.syvovio.mscreensynergy.ui.app.AppDetailActivity;
import com.syvovio.mscreensynergy.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private List<ImageView> imageViews;
    private List<HwMenuInfo> menuInfos;
    private final Context context;
    /**
     * Passed as the "tv_app_list" extra into every detail intent, so a list set through setAppList
     * applies to every later tap.
     */
    private ArrayList<CharSequence> appList; // 电视端应用列表

    public BannerPagerAdapter(Context context, List<HwMenuInfo> menuInfos, ArrayList<CharSequence> appList) {
        this.context = context;
        this.menuInfos = menuInfos;
        this.appList = appList;

        buildImageViews(this.menuInfos);
    }

    /**
     * Returns null when the entry is null or has none of the three URLs, and buildImageViews then
     * drops that entry. Pager positions therefore count only the entries that have an image, not
     * the original list indices.
     */
    private ImageView createImageView(HwMenuInfo menuInfo) {
        ImageView imageView = null;

        if (menuInfo != null) {
            // 依次选取 b_url、t_url、m_url 中第一个非空的图片地址
            String iconUrl = menuInfo.getB_url();
            if (iconUrl == null)
                iconUrl = menuInfo.getT_url();
            if (iconUrl == null)
                iconUrl = menuInfo.getM_url();

            if (iconUrl == null)
                return null;

            imageView = new ImageView(this.context);

            CommonUtil.displayImage(iconUrl, imageView, R.drawable.ic_preloading);

            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(menuInfo.getDataid());  // ImageView绑定appId
            imageView.setOnClickListener(this);
        }

        return imageView;
    }

    /**
     * 启动应用详情
     * @param appId 应用ID
     */
    private void launchDetail(String appId) {
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("app_id", appId);
        intent.putCharSequenceArrayListExtra("tv_app_list", appList);
        context.startActivity(intent);
    }

    private void buildImageViews(List<HwMenuInfo> menuInfos) {
        this.imageViews = new ArrayList<>();
        if (menuInfos != null) {
            for (HwMenuInfo menuInfo : menuInfos) {
                ImageView imageView = createImageView(menuInfo);
                if (imageView != null)
                    this.imageViews.add(imageView);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is returned as the page key, which is why isViewFromObject can
        // compare by identity.
        container.addView(this.imageViews.get(position));
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.imageViews.get(position));
    }

    public void setAppList(ArrayList<CharSequence> appList) {
        this.appList = appList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the data id set in createImageView; when that id is null, the tap does
        // nothing.
        String appId = (String)v.getTag();
        if (appId != null) {
            launchDetail(appId);
        }
    }
}
