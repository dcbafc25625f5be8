/*
 * Shows a subscription-management screen as a strip of radio-button tabs above a ViewPager of list
 * fragments: three fixed tabs come first, then one tab per category fetched from the server, and
 * each tab's index, radio id and page index are the same number. onCreate fetches the categories
 * once into a static cache. initTittleBtn then builds the tabs and must run before InitViewPager,
 * which builds the pages and opens tab 1. Tab clicks and page swipes call each other through
 * setChecked, while animToItem slides an underline and scrolls the tab strip during swipes. Static
 * fields let the static handler, AfterLogin and the update methods refresh the current or
 * neighbouring pages after a login or role change.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.MySubscribe.OAMySubscribeActivity;
import com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.officialaccount.video.OAVideoDetailActivity;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//公众号管理-订阅列表
public class OfficialAccountManageSubActivity extends ChFragmentActivity implements UserInstantInfoFrac.onChangeRoleListener {

    private ImageButton backBtn = null;
    private HorizontalScrollView horizonscroll;
    private RadioGroup menuGroup;
    private ImageView tabLineimageView = null;                            //顶部下划线
    /**
     * Static so that the static handler and request callbacks can reach the screen; it is set in
     * onCreate and checked for null before a login refresh runs.
     */
    private static Context mContext = null;

    public String[][] infoStrings;
    private static boolean refreshFlag = false;
    /**
     * Pages in tab order, shared with the static refresh methods and passed to the pager adapter
     * by reference; InitViewPager clears and refills it, so it holds only the latest screen that
     * was built.
     */
    public static List<OfficialAccountListFragment> listViews = new ArrayList<OfficialAccountListFragment>();
    /**
     * Starts at 1 to match the tab InitViewPager opens first; onPageSelected keeps it in step with
     * the pager, and setChecked uses it as the start position of the underline.
     */
    public static int currIndex = 1;                                                                 //当前选中的频道列表
    private ViewPager mPager;
    private LinearLayout titleLayout;            //顶部布局
    private TextView typeNameTextView;
    /**
     * Last x position, in pixels, that the underline was animated to; the next underline animation
     * starts here, so moves chain without jumps.
     */
    private float scroolX_from = 0;
    /**
     * Count of animToItem steps in the current gesture that moved the underline left or right;
     * comparing the two decides which way the tab strip may scroll.
     */
    private int leftScrollCount = 0;
    private int rightScrollCount = 0;
    /**
     * False until the first animToItem of a gesture samples the checked tab and the visible
     * window; it is reset when the pager goes idle or a drag starts.
     */
    private boolean FIRST_FLAG = false;
    /**
     * Indexes of the leftmost and rightmost tabs visible in the strip, sampled at the start of a
     * gesture.
     */
    private int titleshowLeft = 0;
    private int titleshowRight = 0;
    private int checkedid = 0;
    /**
     * Number of tabs that fit across the screen; each tab is the screen width divided by this.
     */
    private int ShowTitleCount = 4;
    private int perItemWidth = 0;
    private LinearLayout.LayoutParams paramsradiobtn;
    private OfficialAccountManageSubViewPagerAdapter vAdapter;
    private static OfficialAccountHttpRequest request = null;
    private static ChProgressDialog progressDialog = null;
    /**
     * Categories cached across activity instances, so a later opening builds the tabs at once
     * without a network fetch; null until the first fetch succeeds.
     */
    private static List<CategoryInfo> tabList = null;
    private FragmentManager fragmentManager;
    private OfficialAccountListFragment fragment[];
    private Drawable drawable;
    private LayoutInflater mInflater;
    /**
     * Lets onChangeRold call hasUserPartAl(true) only on its first run for this instance.
     */
    private boolean loginOKFlag = true;

    private LinearLayout layoutWaitingMirror;

    public int screenW = 0;
    public int screenWidth = 0;
    public int screenHeight = 0;
    private UserInstantInfoFrac userInstantInfoFrac = null;
    /**
     * Message 1 reloads user data and then refreshes subscriptions the same way onChangeRold does,
     * but without its subDefault request. The subscription tab (index 0) rebuilds its list, any
     * other tab reloads through AfterLogin, and the subscribe screen's handler is told as well.
     * Nothing is refreshed until onCreate has set mContext.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.d("js", "执行handler");
                    OfficialAccountHttpRequest.flag = true;
                    OfficialAccountHttpRequest.getUserData();
                    if (request == null) {
                        request = new OfficialAccountHttpRequest();
                    }
                    if (request != null && null != mContext) {
                        if (currIndex > 0) {
                            AfterLogin();
                        } else {
                            getMySubList();
                        }
                    }
                    if (OAMySubscribeActivity.mHandler != null) {
                        OAMySubscribeActivity.mHandler.sendEmptyMessage(1);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private List<String> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.official_account_manage_sub);
        mContext = this;
        // The dialog stays up until the categories arrive; the cached path cancels it at once.
        progressDialog = new ChProgressDialog(mContext);
        progressDialog.show();
        fragmentManager = getSupportFragmentManager();
        request = new OfficialAccountHttpRequest();
        // Tabs and pages both read tabList, so they are built only once it is set; a null result
        // leaves the screen empty and shows a toast.
        if (null != tabList) {
            progressDialog.cancel();
            initTittleBtn();
            InitViewPager();
        } else {
            request.getCategory(new OfficialAccountHttpOnStatus() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(JSONObject result) {
                    progressDialog.cancel();
                    if (null != result) {
                        tabList = OfficialAccountParseJson.getFindCategories(result);
                        initTittleBtn();
                        InitViewPager();
                    } else {
                        ChToast.makeText(mContext, mContext.getResources().getString(R.string.operation_failed_please_try_again_later), Toast.LENGTH_SHORT);
                    }
                }
            });

        }
        userInstantInfoFrac = UserInstantInfoFrac.getInfoFrac(mContext);
        userInstantInfoFrac.registerListener(this);
    }

    /**
     * Each tab is perItemWidth wide: with a 1080-pixel screen and four visible tabs that is 270
     * pixels, and the underline image is scaled to the same width.
     */
    private void initTittleBtn() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        perItemWidth = screenW / ShowTitleCount;
        //tab分隔竖线
        drawable = getResources().getDrawable(R.drawable.tab_vertical_line);
        // The divider is 2 pixels wide and half the tab height, and it is drawn on the left side
        // of each tab.
        drawable.setBounds(0,
                0,
                2,
                (int) getResources().getDimension(R.dimen.direct_classify_tab_hight) / 2);
        //direction tab
        menuGroup = (RadioGroup) findViewById(R.id.radiogroup);
        menuGroup.removeAllViews();
        list.add(getResources().getString(R.string.oa_manage_sub_my_sub));
        list.add(getResources().getString(R.string.oa_manage_sub_new));
        list.add(getResources().getString(R.string.oa_manage_sub_rank));
        // Adds the three fixed labels first, then one tab per category.
        addRadioButton(list);
        menuGroup.check(0);
        RadioButton rButton = (RadioButton) menuGroup.getChildAt(0);
        // The first tab has nothing to its left, so its divider is removed.
        rButton.setCompoundDrawables(null, null, null, null);
        // Radio ids equal tab indexes (addRadioButton assigns them), so the checked id is passed
        // straight on as a page index.
        menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setChecked(checkedId);
            }
        });
        // tab layout of title
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleLayout.setMinimumWidth(screenWidth);
        tabLineimageView = (ImageView) findViewById(R.id.tab_line);
        int bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line).getWidth();// 获取图片宽度
        float bmpH = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line).getHeight();// 获取图片高度
        Matrix matrix = new Matrix();
        // Scales the underline to one tab width and a seventh of the tab height.
        float scaleheight = (getResources().getDimension(R.dimen.direct_classify_tab_hight) / 7.f) / bmpH;
        matrix.postScale((float) perItemWidth / bmpW, scaleheight);
        tabLineimageView.setImageMatrix(matrix);
        horizonscroll = (HorizontalScrollView) findViewById(R.id.horizontalscroll);

        typeNameTextView = (TextView)findViewById(R.id.typeNameTextView);
        typeNameTextView.setText(getResources().getString(R.string.official_account_subscription_sub_manage));
        typeNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToSuperAcitiviy();
            }
        });

        //返回按钮
        backBtn = (ImageButton) findViewById(R.id.returnBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backToSuperAcitiviy();
            }
        });
    }

    /**
     * Builds the pages in the same order as the tabs: each of the first three gets its index and
     * an empty category id, and each later page gets the id of tabList entry i - 3.
     */
    private void InitViewPager() {
        Log.d("js","tabList:"+tabList.size());
        fragment = new OfficialAccountListFragment[tabList.size() + 3];
        for (int i = 0; i < 3; i++) {
            fragment[i] = new OfficialAccountListFragment(i,"");
        }
        for (int i = 3; i < tabList.size() + 3; i++) {
            fragment[i] = new OfficialAccountListFragment(i, tabList.get(i - 3).getCategoryId());
        }
        listViews.clear();
        for (int i = 0; i < tabList.size() + 3; i++) {
            listViews.add(fragment[i]);
        }
        vAdapter = new OfficialAccountManageSubViewPagerAdapter(listViews, fragmentManager);
        mPager = (ViewPager) findViewById(R.id.viewPager);
        mPager.setAdapter(vAdapter);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Keeps one page on each side of the current one, the same neighbours that
        // updateFragmentData refreshes.
        mPager.setOffscreenPageLimit(1);
        // Opens the second fixed tab; the pager starts on page 0, so setChecked's guard lets this
        // move through.
        setChecked(1);
    }

    /**
     * 动态添加RadioButton
     */
    public void addRadioButton(List<String> list) {
        paramsradiobtn = new LinearLayout.LayoutParams(perItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mInflater = LayoutInflater.from(mContext);
        int length = list.size();
        // Creates three buttons plus one per category: the first list.size() get the fixed labels
        // and the rest get category names. For example, with 2 categories, index 3 shows category
        // 0 and index 4 shows category 1.
        for (int i = 0; i < tabList.size() + length; i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.oa_sub_manage_tab_radiobutton, null);
            rb.getBackground().setAlpha(0);
            int count = menuGroup.getChildCount();
            // The id is the child count before adding, so ids run 0, 1, 2 and so on, matching the
            // tab and page indexes that setChecked and menuGroup.getChildAt rely on.
            rb.setId(count);
            if (i >= length) {
                rb.setText(tabList.get(i - length).getCategoryName());
            } else {
                rb.setText(list.get(i));
            }
            rb.setSingleLine();
            rb.setEllipsize(TextUtils.TruncateAt.END);
            rb.setCompoundDrawables(drawable, null, null, null);    //画竖线

            menuGroup.addView(rb, paramsradiobtn);
        }
    }

    // viewPager改变
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int idx) {
            currIndex = idx;
            // Clicking the matching tab reaches setChecked again, which finds the pager already on
            // idx and stops, so the two listeners don't loop.
            menuGroup.getChildAt(idx).performClick();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left-hand page, and positionOffsetPixels is how far the next page
            // has slid in.
            animToItem(position, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // States 0 and 1 are idle and dragging in ViewPager; clearing the counters here makes
            // the next animToItem sample a fresh visible window.
            if (state == 0 || state == 1) {
                checkedid = 0;
                rightScrollCount = 0;
                leftScrollCount = 0;
                titleshowLeft = 0;
                titleshowRight = 0;
                FIRST_FLAG = false;
            }
        }
    }

    public void setChecked(int Targetindex) {
        // Skips out-of-range indexes and the page already shown; the last check also ends the loop
        // with onPageSelected.
        if (Targetindex < listViews.size() && Targetindex > -1 && mPager.getCurrentItem() != Targetindex) {
            System.out.println(" ***** click ******");
            float toScrollX = perItemWidth * Targetindex;
            // Animates from the current tab: going from tab 1 to tab 3 with 270-pixel tabs moves
            // from 270 to 810. currIndex is updated later, by onPageSelected.
            Animation animation = new TranslateAnimation(perItemWidth * currIndex, toScrollX, 0, 0);
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(100);
            tabLineimageView.startAnimation(animation);
            scroolX_from = toScrollX;
            mPager.setCurrentItem(Targetindex, false);
            menuGroup.getChildAt(Targetindex).performClick();
        }
    }

    public void refreshTabData() {
    }

    private void animToItem(int start, int end) {
        // Shrinks pager offset pixels by the ratio of tab width to pager width. With 270-pixel
        // tabs, a 1080-pixel pager, position 2 and offset 540, scroll_x is 135 and the underline
        // goes to 540 + 135 = 675.
        float shallowX = (float) perItemWidth / mPager.getWidth();
        float scroll_x = shallowX * end;
        float toScrollX = perItemWidth * start + scroll_x;
        Animation animation = new TranslateAnimation(scroolX_from, toScrollX, 0, 0);
        if (toScrollX > scroolX_from) {
            rightScrollCount++;
        } else if (toScrollX < scroolX_from) {
            leftScrollCount++;
        }
        scroolX_from = toScrollX;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(100);
        tabLineimageView.startAnimation(animation);
        // Samples once per gesture which tab is checked and which tabs are visible; a scrollX of
        // 540 with 270-pixel tabs gives a window from 2 to 5.
        if (!FIRST_FLAG) {
            checkedid = menuGroup.getCheckedRadioButtonId();
            titleshowLeft = horizonscroll.getScrollX() / perItemWidth;
            titleshowRight = titleshowLeft + ShowTitleCount - 1;
            FIRST_FLAG = true;
        }
        // A checked tab strictly inside the window needs no strip scroll.
        if (titleshowLeft < checkedid && checkedid < titleshowRight) {
        } else if (checkedid <= titleshowLeft) {
            if (rightScrollCount <= leftScrollCount) {
                horizonscroll.smoothScrollTo(perItemWidth * start + (int) scroll_x, 0);
            }
        } else {
            if (rightScrollCount > leftScrollCount) {
                horizonscroll.smoothScrollTo(((start - ShowTitleCount + 1) * perItemWidth) + (int) scroll_x, 0);
            }
        }
    }

    public ChProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ChProgressDialog progressDialog) {
        // The dialog field is static, so this replaces the dialog for every caller.
        this.progressDialog = progressDialog;

    }

    //刷新当前页相邻的列表
    public static void updateFragmentData() {
        // Needs listViews filled by InitViewPager. On the first tab it also calls setNotData on
        // that page and refreshes page 1; on the last tab it refreshes only the page before;
        // elsewhere it refreshes both neighbours.
        Log.d("js", "currIndex......" + currIndex);
        if (currIndex == 0) {
            listViews.get(currIndex).setNotData();
            listViews.get(currIndex + 1).update();
        } else if (currIndex == listViews.size() - 1) {
            listViews.get(currIndex - 1).update();
        } else {
            listViews.get(currIndex - 1).update();
            listViews.get(currIndex + 1).update();
        }
    }

    //当前为我的订阅页时，清除我的订阅列表并刷新下一页
    public static void updateMyFragmentData() {
        if (currIndex == 0) {
            listViews.get(currIndex).deleteMyList();
            listViews.get(currIndex + 1).update();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false, and super is never called; the back key leaves through
        // backToSuperAcitiviy.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToSuperAcitiviy();
        }
        return false;
    }

    //登录后刷新请求公众号列表信息
    public static void AfterLogin() {


        // Fetches subscriptions with type "2". The parsed list is shared through
        // OfficialAccountListFragment.mySublist and pushed to the home page and video detail
        // screens, and then the current page reloads through secondLoad. A null result changes
        // nothing but still closes the dialog.
        if (currIndex > 0) {
            request.mySub("2", new OfficialAccountHttpOnStatus() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(JSONObject result) {
                    progressDialog.cancel();
                    if (null != result) {
                        OfficialAccountListFragment.mySublist = OfficialAccountParseJson.getOfficialAccounts(result);
                        OfficialAccountHomePageActivity.isSub(OfficialAccountListFragment.mySublist);
                        OAVideoDetailActivity.isPublicTitleSub(OfficialAccountListFragment.mySublist);

                        if (currIndex < listViews.size()) {
                            listViews.get(currIndex).secondLoad();
                        }
                    }
                }

            });
        }
    }

    /**
     * Makes the same fetch as AfterLogin but hands the raw result to page 0, the subscription tab,
     * to build its list; no other screen is notified.
     */
    public static void getMySubList() {
        request.mySub("2", new OfficialAccountHttpOnStatus() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(JSONObject result) {
                progressDialog.cancel();
                if (null != result) {
                    OfficialAccountListFragment.mySublist = OfficialAccountParseJson.getOfficialAccounts(result);
                    listViews.get(0).initMySubListView(result);
                }
            }

        });
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("js", "用户回调" + requestCode + "  " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // A list's avatar opens the home page from here (request 1); the page shown takes its result.
        if (requestCode == 1) {
            listViews.get(currIndex).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 返回到上一个Activity
     */
    private void backToSuperAcitiviy() {
        // Returns result code 200 with an empty intent; clearing userInstantInfoFrac makes
        // onChangeRold ignore later role changes for this instance.
        Intent intent = new Intent();
        setResult(200, intent);
        userInstantInfoFrac = null;
        finish();
    }

    @Override
    public void onChangeRold(String oldRoleInfo) {
        // Reloads user data and requests subDefault; only when that request answers are
        // subscriptions refreshed, the same way as the handler's message 1.
        if (null != mContext && null != userInstantInfoFrac) {
            OfficialAccountHttpRequest.flag = true;
            OfficialAccountHttpRequest.getUserData();
            if (request == null) {
                request = new OfficialAccountHttpRequest();
            }
            request.subDefault(new OfficialAccountHttpOnStatus() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(JSONObject result) {
                    if (request != null && null != mContext) {
                        if (currIndex > 0) {
                            AfterLogin();
                        } else {
                            getMySubList();
                        }
                    }
                    if (OAMySubscribeActivity.mHandler != null) {
                        OAMySubscribeActivity.mHandler.sendEmptyMessage(1);
                    }
                }
            });
            UserInstantInfoFrac.setmContext(mContext);
            // hasUserPartAl(true) runs on the first role change only.
            if (loginOKFlag && userInstantInfoFrac != null) {
                userInstantInfoFrac.hasUserPartAl(true);
                loginOKFlag = false;
            }
        }
    }
}
