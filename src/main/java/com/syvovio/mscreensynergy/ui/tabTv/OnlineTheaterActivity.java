/*
 * Base screen for the online theater pages: it inflates a toolbar, tabs and a pager, and leaves
 * page creation and view tuning to subclasses. onCreate binds the views, then setupToolbarAndTabs
 * calls setupPages, links the tabs to the pager, calls setupViews, and wires the back navigation.
 * View bindings are released only when the activity finishes.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.BaseActivity;

/**
 * 影院界面基类
 */
public abstract class OnlineTheaterActivity extends BaseActivity {
    /**
     * 页面容器
     */
    @Bind(R.id.container)
    ViewPager mViewPager;
    @Bind(R.id.toolbar_title)
    TextView mTitle;
    /**
     * 标题栏
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tabs)
    TabLayout mTabLayout;
    /**
     * 筛选按钮
     */
    @Bind(R.id.vod_btn_filter)
    View vod_btn_filter;

    /**
     * 搜索按钮
     */
    @Bind(R.id.vod_btn_search)
    View vod_btn_search;

    /**
     * 配置页面
     */
    protected abstract void setupPages();
    /**
     * 根据View状态进行页面配置
     * <p/>
     * 在标题和Tab设置完成后调用
     */
    protected abstract void setupViews();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_theater);
        // Must come before setupToolbarAndTabs, since that method reads the bound fields.
        ButterKnife.bind(this);

        // Order inside matters: the pager's pages must exist before setupWithViewPager builds tabs
        // from them, and setupViews runs after the tabs are built.
        setupToolbarAndTabs();
    }

    /**
     * 设置工具栏和Tab栏
     */
    protected void setupToolbarAndTabs() {
        // 配置Toolbar
        setSupportActionBar(mToolbar);

        // 配置页面容器
        setupPages();

        // 数据装载后关联Tab和ViewPager
        mTabLayout.setupWithViewPager(mViewPager);
        // 设置Tab文字颜色
        mTabLayout.setTabTextColors(getResources().getColorStateList(R.color.tab_text_color_theater));

        // 根据Viewpager置放
        setupViews();

        // 配置ActionBar显示选项
        if (getSupportActionBar() != null) {
            // The up arrow is enabled and the built-in title is hidden; the navigation click below
            // makes the arrow act as back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // 设置返回key事件
        mToolbar.setNavigationIcon(R.drawable.back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the device back button.
                onBackPressed();
            }
        });

        // 隐藏TV状态栏
        showTvStatusBar(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A paused activity that will resume still needs its views, so unbinding waits for
        // finishing.
        if (isFinishing()) {
            ButterKnife.unbind(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
