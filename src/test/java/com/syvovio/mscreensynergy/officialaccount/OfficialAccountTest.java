package com.syvovio.mscreensynergy.officialaccount;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovio.Screens;
import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.syvovio.mscreensynergy.officialaccount.MySubscribe.OAMySubscribeActivity;
import com.syvovio.mscreensynergy.officialaccount.fragment.OAShareDialog;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.video.IfengMediaPlayActivity;
import com.syvovio.mscreensynergy.officialaccount.video.OAVideoDetailActivity;
import com.syvovio.mscreensynergy.officialaccount.weather.WeatherViewActivity;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.standin.StandIns;
import com.syvovio.user.net.UserInstantInfoFrac;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The official-account screens, each started by its intent, against the official-account
 * stand-in server, signed in as one user.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountTest {
    private final Screens screens = new Screens();

    /** Opens a screen; the user leaves it at the end. */
    private <T extends Activity> T open(ActivityController<T> screen) {
        return screens.open(screen);
    }

    @After
    public void closeScreens() throws Exception {
        screens.close("OfficialAccountHttpNetTask");
    }

    @Before
    public void startServer() throws Exception {
        StandIns.startAll();
        DeviceDiscoverService.deviceDiscoverContext = RuntimeEnvironment.getApplication();
        signIn("tester");
    }

    @Test
    public void manageScreenListsACategoryAndSubscribes() throws Exception {
        OfficialAccountManageSubActivity activity = open(Robolectric.buildActivity(OfficialAccountManageSubActivity.class));
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radiogroup);
        waitFor(() -> tabs.getChildCount() == 6);
        assertEquals("新闻", ((TextView) tabs.getChildAt(3)).getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        OfficialAccountListFragment news = OfficialAccountManageSubActivity.listViews.get(3);
        waitFor(() -> news.getListView() != null && news.getListView().getAdapter() != null
                && news.getListView().getAdapter().getCount() == 4);
        ListView list = news.getListView();
        OfficialAccountInfo first = (OfficialAccountInfo) list.getAdapter().getItem(0);
        assertEquals("早间新闻", first.getPublicName());
        waitFor(() -> list.getChildCount() > 0);
        com.syvovio.Finger.tap(list.getChildAt(0).findViewById(R.id.oa_subscription_btn));
        waitFor(() -> first.getIsSubsribe());

        OAMySubscribeActivity mine = open(Robolectric.buildActivity(OAMySubscribeActivity.class));
        ListView subs = (ListView) mine.findViewById(R.id.oa_my_subscribe_list);
        waitFor(() -> subs.getAdapter().getCount() == 1);
        assertEquals("早间新闻", subs.getAdapter().getItem(0));
    }

    /** A category page that Android recreates through its empty constructor (as on a rotation) lists its category again. */
    @Test
    public void categoryPageRecreatedListsItsCategory() throws Exception {
        newUser("rotator");
        ActivityController<OfficialAccountManageSubActivity> screen = Robolectric.buildActivity(OfficialAccountManageSubActivity.class);
        RadioGroup tabs = (RadioGroup) open(screen).findViewById(R.id.radiogroup);
        waitFor(() -> tabs.getChildCount() == 6);
        ((ViewPager) screen.get().findViewById(R.id.viewPager)).setCurrentItem(3, false);
        ListView list = OfficialAccountManageSubActivity.listViews.get(3).getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        screen.recreate();
        waitFor(() -> screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && !OfficialAccountManageSubActivity.listViews.contains(f))
                .map(f -> ((OfficialAccountListFragment) f).getListView().getAdapter())
                .anyMatch(a -> a != null && a.getCount() == 4
                        && "科技前沿".equals(((OfficialAccountInfo) a.getItem(3)).getPublicName())));
    }

    /** One's own accounts, one (p02) without a default flag: a user who signs in follows the default ones. */
    @Test
    public void signingInFollowsTheDefaultAccounts() throws Exception {
        withOa(data -> data.getAsJsonObject()
                .getAsJsonArray("accounts").get(1).getAsJsonObject().remove("default"), () -> {
            newUser("newcomer");
            OfficialAccountManageSubActivity activity = open(Robolectric.buildActivity(OfficialAccountManageSubActivity.class));
            waitFor(() -> OfficialAccountListFragment.mySublist != null);
            activity.onChangeRold("");
            waitFor(() -> OfficialAccountListFragment.mySublist.size() == 4);
        });
    }

    @Test
    public void voteIsCountedByTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OAVoteDetailActivity.class);
        intent.putExtra("resId", "r004");
        intent.putExtra("publicId", "p01");
        intent.putExtra("publicName", "早间新闻");
        intent.putExtra("isSubsribe", false);
        OAVoteDetailActivity activity = open(Robolectric.buildActivity(OAVoteDetailActivity.class, intent));
        ListView options = (ListView) activity.findViewById(R.id.oa_vote_list);
        waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() == 3);

        waitFor(() -> options.getChildCount() == 3);
        com.syvovio.Finger.tap(options.getChildAt(1));
        com.syvovio.Finger.tap(activity.findViewById(R.id.oa_vote_action_btn));
        waitFor(() -> activity.findViewById(R.id.oa_vote_done).getVisibility() == View.VISIBLE);

        OAVoteDetailActivity again = open(Robolectric.buildActivity(OAVoteDetailActivity.class, intent));
        ListView counted = (ListView) again.findViewById(R.id.oa_vote_list);
        waitFor(() -> counted.getAdapter() != null && counted.getAdapter().getCount() == 3);
        assertEquals(1, ((OAVoteInfo.VoteInfo) counted.getAdapter().getItem(1)).getChooseNum());
        assertTrue(OAVoteDetailActivity.voteMap.containsKey("r004"));
    }

    /** One's own data: a poll without a summary (r016) shows its options. */
    @Test
    public void pollWithoutASummaryShowsItsOptions() throws Exception {
        withOa(data -> data.getAsJsonObject()
                .getAsJsonArray("resources").get(15).getAsJsonObject().remove("summary"), () -> {
            OAVoteDetailActivity activity = open(Robolectric.buildActivity(OAVoteDetailActivity.class, poll("r016", "p02", "财经观察")));
            ListView options = (ListView) activity.findViewById(R.id.oa_vote_list);
            waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() == 3);
        });
    }

    /** A poll's title bar follows the poll's account, which the user did not follow. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pollsTitleBarFollowsItsAccount() throws Exception {
        newUser("pollster");
        OAVoteDetailActivity activity = open(Robolectric.buildActivity(OAVoteDetailActivity.class, poll("r020", "p03", "体育快讯")));
        TextView follow = activity.findViewById(R.id.blogdetail_subscribe);
        assertEquals(activity.getString(R.string.public_account_subscription_add), follow.getText().toString());
        com.syvovio.Finger.tap(follow);
        waitFor(() -> activity.getString(R.string.public_account_subscription_del).equals(follow.getText().toString()));
        OAMySubscribeActivity mine = open(Robolectric.buildActivity(OAMySubscribeActivity.class));
        ListView subs = (ListView) mine.findViewById(R.id.oa_my_subscribe_list);
        waitFor(() -> subs.getAdapter().getCount() == 1 && "体育快讯".equals(subs.getAdapter().getItem(0)));
    }

    /** A poll opened as a list row opens it, for a user who does not follow its account. */
    private static Intent poll(String resId, String publicId, String publicName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OAVoteDetailActivity.class);
        intent.putExtra("resId", resId);
        intent.putExtra("publicId", publicId);
        intent.putExtra("publicName", publicName);
        intent.putExtra("isSubsribe", false);
        return intent;
    }

    @Test
    public void articleDetailTakesACommentAPraiseAndAFavourite() throws Exception {
        OAVideoDetailActivity activity = article("r001", "p01", "早间新闻", 1);
        TextView title = (TextView) activity.findViewById(R.id.res_title);
        waitFor(() -> "早间新闻第1期".equals(title.getText().toString()));

        EditText box = (EditText) activity.findViewById(R.id.oa_comment_edittext);
        box.requestFocus();
        org.robolectric.Shadows.shadowOf(activity).setCurrentFocus(box);
        box.setText("早上好");
        String before = new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date());
        com.syvovio.Finger.tap(activity.findViewById(R.id.oa_send_comment_btn));
        ListView comments = (ListView) activity.findViewById(R.id.oa_detail_comment_listview);
        waitFor(() -> comments.getAdapter().getCount() == 1 && comments.getChildCount() == 1);
        String after = new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date());
        assertEquals("早上好", ((OfficialAccountCommentInfo) comments.getAdapter().getItem(0)).getComments());
        // the row shows the minute the comment was made
        String shown = ((TextView) comments.getChildAt(0).findViewById(R.id.oa_comment_createTime)).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(after));

        com.syvovio.Finger.tap(activity.findViewById(R.id.oa_like_img));
        TextView likes = (TextView) activity.findViewById(R.id.oa_detial_like_num);
        waitFor(() -> "1".equals(likes.getText().toString()));
        android.widget.ImageView collected = (android.widget.ImageView) activity.findViewById(R.id.oa_collect);
        com.syvovio.Finger.tap(collected);
        waitFor(() -> Shadows.shadowOf(collected.getDrawable()).getCreatedFromResId() == R.drawable.oa_collet_ok);

        // the favourites screen asks the server for them
        open(Robolectric.buildActivity(com.syvovio.mscreensynergy.collect.CollectActivity.class));
        waitFor(() -> com.syvovio.mscreensynergy.collect.FindCollectFileManager.mFindCollectItemList.size() == 1);
        assertEquals("r001", com.syvovio.mscreensynergy.collect.FindCollectFileManager.mFindCollectItemList.get(0).getResId());
    }

    /** A pull down while a sent comment's answer is awaited ends, so the article can be pulled again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void articlePulledWhileACommentIsSentEndsItsPull() throws Exception {
        OAVideoDetailActivity activity = article("r002", "p01", "早间新闻", 1);
        TextView title = (TextView) activity.findViewById(R.id.res_title);
        waitFor(() -> title.getText().length() > 0);
        com.syvovio.mscreensynergy.widget.PullToRefreshScrollView pull =
                (com.syvovio.mscreensynergy.widget.PullToRefreshScrollView) activity.findViewById(R.id.oa_news_detail_scrollView);
        EditText box = (EditText) activity.findViewById(R.id.oa_comment_edittext);
        box.requestFocus();
        org.robolectric.Shadows.shadowOf(activity).setCurrentFocus(box);
        box.setText("你好");
        synchronized (StandIns.oa) {
            // the comment's answer waits while the user pulls the article down
            com.syvovio.Finger.tap(activity.findViewById(R.id.oa_send_comment_btn));
            while (pull.getRefreshableView().getScrollY() > 0) {
                com.syvovio.Finger.pullDown(pull);
            }
            com.syvovio.Finger.pullDown(pull);
        }
        waitFor(() -> !pull.isRefreshing());
    }

    /** A pull down while the network is down ends, so the article can be pulled again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void articlePulledWhileTheNetworkIsDownEndsItsPull() throws Exception {
        OAVideoDetailActivity activity = article("r002", "p01", "早间新闻", 1);
        TextView title = (TextView) activity.findViewById(R.id.res_title);
        OADetailBottomView comments = (OADetailBottomView) activity.findViewById(R.id.comment);
        // the article as the server gives it, and its comments loaded
        waitFor(() -> "早间新闻第2期".equals(title.getText().toString()) && !comments.isLoading());
        com.syvovio.mscreensynergy.widget.PullToRefreshScrollView pull =
                (com.syvovio.mscreensynergy.widget.PullToRefreshScrollView) activity.findViewById(R.id.oa_news_detail_scrollView);
        StandIns.oa.stop();
        try {
            com.syvovio.Finger.pullDown(pull);
            waitFor(() -> !pull.isRefreshing());
        } finally {
            StandIns.oa = com.syvovio.standin.oa.OfficialAccountServer.start();
        }
    }

    /** An article opened while the server is out of reach closes its progress dialog once the request has failed. */
    @Test
    public void articleOpenedWhileTheServerIsDownClosesItsProgressDialog() throws Exception {
        StandIns.oa.stop();
        try {
            article("r004", "p01", "早间新闻", 1);
            waitFor(() -> !com.syvovio.mscreensynergy.ipp.StandInTvTest.threadAlive("OfficialAccountHttpNetTask"));
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(OAVideoDetailActivity.pDialog.isShowing());
        } finally {
            StandIns.oa = com.syvovio.standin.oa.OfficialAccountServer.start();
        }
    }

    /** A like and a favourite, and their undoing, tapped while the server is out of reach each say they failed. */
    @Test
    public void articleLikedAndCollectedWhileTheServerIsDownSaysItFailed() throws Exception {
        OAVideoDetailActivity activity = article("r003", "p01", "早间新闻", 1);
        TextView title = (TextView) activity.findViewById(R.id.res_title);
        waitFor(() -> title.getText().length() > 0);
        android.widget.ImageView like = activity.findViewById(R.id.oa_like_img), collect = activity.findViewById(R.id.oa_collect);
        StandIns.oa.stop();
        try {
            com.syvovio.Finger.tap(like);
            waitFor(() -> "点赞失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            com.syvovio.Finger.tap(collect);
            waitFor(() -> "收藏失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // liked and collected while the server is up, then undone while it is down
            StandIns.oa = com.syvovio.standin.oa.OfficialAccountServer.start();
            com.syvovio.Finger.tap(like);
            com.syvovio.Finger.tap(collect);
            waitFor(() -> Shadows.shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.like_1
                    && Shadows.shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.oa_collet_ok);
            StandIns.oa.stop();
            com.syvovio.Finger.tap(like);
            waitFor(() -> "取消点赞失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            com.syvovio.Finger.tap(collect);
            waitFor(() -> "取消收藏失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            StandIns.oa = com.syvovio.standin.oa.OfficialAccountServer.start();
        }
    }

    /** A user who follows no account, as the manage screen found, pulls the Discover page down. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void discoveryPageOfAUserWhoFollowsNoAccountIsPulledDown() throws Exception {
        newUser("loner");
        open(Robolectric.buildActivity(OfficialAccountManageSubActivity.class));
        waitFor(() -> OfficialAccountListFragment.mySublist != null);
        com.syvovio.mscreensynergy.mainui.MainActivity main = open(Robolectric
                .buildActivity(com.syvovio.mscreensynergy.mainui.MainActivity.class));
        com.syvovio.Finger.tap(main.findViewById(R.id.find));
        View page = main.getSupportFragmentManager().findFragmentByTag("allFrg").getView();
        com.syvovio.mscreensynergy.widget.PullToRefreshScrollView pull = page.findViewById(R.id.recommend_scrollview);
        // a second on, the screen has drawn its frames (which end the page's scroll to its top)
        View window = pull.getRootView();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // the pull starts on the banner, which has no pages yet
        com.syvovio.Finger.pullDown(pull);
        ViewPager banner = (ViewPager) page.findViewById(R.id.recommend_Pager);
        waitFor(() -> !pull.isRefreshing() && banner.getAdapter().getCount() > 0);
    }

    /** Discover's All, News and Film pages opened again with the server out of reach show the banner's pages they cached. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void discoveryPageOpenedOfflineShowsTheCachedBanner() throws Exception {
        newUser("returner");
        for (String page : new String[] {"allFrg", "newsFrg", "movieFrg"}) {
            ViewPager banner = discoveryBanner(page);
            waitFor(() -> banner.getAdapter().getCount() > 0
                    && !com.syvovio.mscreensynergy.ipp.StandInTvTest.threadAlive("OfficialAccountHttpNetTask"));
            StandIns.oa.stop();
            try {
                ViewPager cached = discoveryBanner(page);
                waitFor(() -> !com.syvovio.mscreensynergy.ipp.StandInTvTest.threadAlive("OfficialAccountHttpNetTask"));
                assertEquals(banner.getAdapter().getCount(), cached.getAdapter().getCount());
                assertTrue(cached.getChildCount() > 0 && cached.getChildAt(0).isShown() && cached.getChildAt(0).getWidth() > 0);
            } finally {
                StandIns.oa = com.syvovio.standin.oa.OfficialAccountServer.start();
            }
        }
    }

    /** The banner of a Discover page (its fragment's tag), on the older main screen opened anew, the page's tab tapped. */
    private ViewPager discoveryBanner(String page) throws Exception {
        com.syvovio.mscreensynergy.mainui.MainActivity main = open(Robolectric
                .buildActivity(com.syvovio.mscreensynergy.mainui.MainActivity.class));
        com.syvovio.Finger.tap(main.findViewById(R.id.find));
        com.syvovio.Finger.tap(main.findViewById("allFrg".equals(page) ? R.id.all_layout
                : "newsFrg".equals(page) ? R.id.news_layout : R.id.movie_layout));
        android.support.v4.app.FragmentManager fragments = main.getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentByTag(page) != null && fragments.findFragmentByTag(page).getView() != null);
        return (ViewPager) fragments.findFragmentByTag(page).getView().findViewById(R.id.recommend_Pager);
    }

    @Test
    public void accountHomePageListsItsNewsNewestFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity.class);
        intent.putExtra("officalPublicId", "p01");
        intent.putExtra("officialName", "早间新闻");
        intent.putExtra("hasSub", false);
        intent.putExtra("avatarUrl", "");
        intent.putExtra("reportEntrance", "发现");
        com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity activity = open(Robolectric
                .buildActivity(com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity.class, intent));
        waitFor(() -> activity.findViewById(R.id.category_ListView) != null
                && ((ListView) activity.findViewById(R.id.category_ListView)).getAdapter().getCount() == 9);
        ListView news = (ListView) activity.findViewById(R.id.category_ListView);
        assertEquals("早间新闻 第11期", ((java.util.Map<?, ?>) news.getAdapter().getItem(0)).get("title"));
        // a finger scrolls to the end and pulls on (a move that scrolls no more): the older three follow
        android.widget.ScrollView page = ((com.syvovio.mscreensynergy.widget.PullToRefreshScrollView)
                activity.findViewById(R.id.recommend_scrollview)).getRefreshableView();
        int at;
        do {
            at = page.getScrollY();
            com.syvovio.Finger.pullUp(page);
        } while (page.getScrollY() != at);
        waitFor(() -> ((ListView) activity.findViewById(R.id.category_ListView)).getAdapter().getCount() == 12);

        com.syvovio.Finger.tap(activity.findViewById(R.id.backBtnInBg));
        assertTrue(activity.isFinishing());
    }

    /** A home page left for another account's, and returned to, follows its own account. */
    @Test
    public void homePageReturnedToFromAnotherFollowsItsOwnAccount() throws Exception {
        newUser("visitor");
        ActivityController<com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity> first =
                Robolectric.buildActivity(com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity.class, home("p01", "早间新闻"));
        TextView follow = open(first).findViewById(R.id.subscriptionBtn);
        waitFor(() -> !com.syvovio.mscreensynergy.ipp.StandInTvTest.threadAlive("OfficialAccountHttpNetTask"));
        first.pause();
        ActivityController<com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity> other =
                Robolectric.buildActivity(com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity.class, home("p02", "财经观察")).setup();
        waitFor(() -> !com.syvovio.mscreensynergy.ipp.StandInTvTest.threadAlive("OfficialAccountHttpNetTask"));
        other.pause().stop().destroy();
        first.resume();
        com.syvovio.Finger.tap(follow);
        waitFor(() -> first.get().getString(R.string.public_account_subscription_del).equals(follow.getText().toString()));
        OAMySubscribeActivity mine = open(Robolectric.buildActivity(OAMySubscribeActivity.class));
        ListView subs = (ListView) mine.findViewById(R.id.oa_my_subscribe_list);
        waitFor(() -> subs.getAdapter().getCount() == 1 && "早间新闻".equals(subs.getAdapter().getItem(0)));
    }

    /** A home page whose account the user follows while it waits behind another screen (as a sign-in refreshes it) unfollows it. */
    @Test
    public void homePageOfAnAccountFollowedWhileItWaitsUnfollowsIt() throws Exception {
        newUser("waiter");
        ActivityController<com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity> home =
                Robolectric.buildActivity(com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity.class, home("p01", "早间新闻"));
        TextView follow = open(home).findViewById(R.id.subscriptionBtn);
        waitFor(() -> !com.syvovio.mscreensynergy.ipp.StandInTvTest.threadAlive("OfficialAccountHttpNetTask"));
        home.pause();
        new OfficialAccountHttpRequest().subscribe("p01", new com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus() {
            public void onStart() {
            }
            public void onResult(org.json.JSONObject result) {
                home.get().refreshSubUI();
            }
        });
        waitFor(() -> home.get().getString(R.string.public_account_subscription_del).equals(follow.getText().toString()));
        home.resume();
        com.syvovio.Finger.tap(follow);
        waitFor(() -> home.get().getString(R.string.public_account_subscription_add).equals(follow.getText().toString()));
    }

    /** An account's home page, opened as the Discover page opens it, for a user who does not follow it. */
    private static Intent home(String publicId, String publicName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity.class);
        intent.putExtra("officalPublicId", publicId);
        intent.putExtra("officialName", publicName);
        intent.putExtra("hasSub", false);
        intent.putExtra("avatarUrl", "");
        intent.putExtra("reportEntrance", "发现");
        return intent;
    }

    @Test
    public void accountVideoPlaysOnThePhone() throws Exception {
        OAVideoDetailActivity activity = article("r025", "p05", "电影推荐", 2);
        TextView title = (TextView) activity.findViewById(R.id.res_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_icon).getVisibility());
        com.syvovio.Finger.tap(activity.findViewById(R.id.posterImg_layout));
        Intent play = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://subscription.example:8080/video/r025.mp4", play.getData().toString());
    }

    /** A video that the Phoenix player looks up: each tap asks again, through the one request queue of the screen's player. */
    @Test
    public void phoenixVideoTappedAgainStartsNoMoreRequestThreads() throws Exception {
        withOa(data -> {
            for (com.google.gson.JsonElement res : data.getAsJsonObject().getAsJsonArray("resources")) {
                if ("r025".equals(res.getAsJsonObject().get("resId").getAsString())) {
                    res.getAsJsonObject().addProperty("providerId", "2c28af8549c8b33b0149c8bc4a77003f");
                    res.getAsJsonObject().addProperty("thirdId", "g025");
                }
            }
        }, () -> {
            OAVideoDetailActivity activity = article("r025", "p05", "电影推荐", 2);
            TextView title = (TextView) activity.findViewById(R.id.res_title);
            waitFor(() -> title.getText().length() > 0);
            com.syvovio.Finger.tap(activity.findViewById(R.id.posterImg_layout));
            long threads = requestThreads();
            com.syvovio.Finger.tap(activity.findViewById(R.id.posterImg_layout));
            assertEquals(threads, requestThreads());
        });
    }

    /** The Phoenix player, its video under way, plays on after the user seeks on its bar. */
    @Test
    public void phoenixPlayerPlaysOnAfterASeek() throws Exception {
        // the video that the player's URL lookup finds, ten seconds long
        org.robolectric.shadows.util.DataSource video = org.robolectric.shadows.util.DataSource.toDataSource("http://video.example/g025.mp4");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(video, new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((created, shadow) -> shadow.doSetDataSource(video));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.syvovio.mscreensynergy.officialaccount.video.IfengMediaPlayActivity.class);
        intent.putExtra("guid", "g025");
        com.syvovio.mscreensynergy.officialaccount.video.IfengMediaPlayActivity player = open(Robolectric.buildActivity(
                com.syvovio.mscreensynergy.officialaccount.video.IfengMediaPlayActivity.class, intent));
        // its stream prepared as the lookup's answer prepares it
        android.media.MediaPlayer stream = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mPlayer"), "realPlayer");
        stream.setDataSource("http://video.example/g025.mp4");
        stream.prepareAsync();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(stream.isPlaying());
        com.syvovio.Finger.tap(player.findViewById(R.id.mp_SeekBar));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(stream.getCurrentPosition() > 1000);
        assertFalse(player.isFinishing());
    }

    /** The Phoenix player's bar spans the video that its lookup loads, 25 minutes: a tap on its middle seeks there. */
    @Test
    public void phoenixPlayerSeeksWhereItsBarIsTapped() throws Exception {
        IfengMediaPlayActivity player = open(Robolectric.buildActivity(IfengMediaPlayActivity.class, phoenix()));
        MediaPlayer stream = prepared(player);
        com.syvovio.Finger.tap(player.findViewById(R.id.mp_SeekBar));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(stream.getCurrentPosition() > 700000 && stream.getCurrentPosition() < 800000);
    }

    /** The Phoenix player, sent to the background (its surface gone) and back, plays its video again. */
    @Test
    public void phoenixPlayerPlaysAgainBackFromTheBackground() throws Exception {
        IfengMediaPlayActivity player = open(Robolectric.buildActivity(IfengMediaPlayActivity.class, phoenix()));
        // its stream fails a call made in the wrong state, as a device's does
        Shadows.shadowOf(prepared(player)).setInvalidStateBehavior(
                org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        android.view.SurfaceView surface = player.findViewById(R.id.surfaceView);
        android.view.SurfaceHolder.Callback callback = Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()
                .iterator().next();
        Thread.sleep(50); // the bar's timer ticks while it plays
        callback.surfaceDestroyed(surface.getHolder());
        callback.surfaceCreated(surface.getHolder());
        assertTrue(prepared(player).isPlaying());
    }

    /** The Phoenix player's progress timer ends with its screen. */
    @Test
    public void phoenixPlayerTimerEndsWithItsScreen() throws Exception {
        ActivityController<IfengMediaPlayActivity> screen =
                Robolectric.buildActivity(IfengMediaPlayActivity.class, phoenix()).setup();
        Thread[] timer = new Thread[1];
        ((java.util.Timer) ReflectionHelpers.getField(screen.get(), "mTimer")).schedule(new java.util.TimerTask() {
            public void run() {
                timer[0] = Thread.currentThread();
            }
        }, 0);
        waitFor(() -> timer[0] != null);
        screen.pause().stop().destroy();
        waitFor(() -> !timer[0].isAlive());
    }

    /** The Phoenix player's intent for video g025, which its lookup finds 25 minutes long. */
    private static Intent phoenix() {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "http://video.example/g025.mp4"), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1500000, 0));
        return new Intent(RuntimeEnvironment.getApplication(), IfengMediaPlayActivity.class).putExtra("guid", "g025");
    }

    /** The player's stream, prepared as the lookup's answer prepares it. */
    private static MediaPlayer prepared(IfengMediaPlayActivity player) throws Exception {
        MediaPlayer stream = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mPlayer"), "realPlayer");
        stream.setDataSource("http://video.example/g025.mp4");
        stream.prepareAsync();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return stream;
    }

    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void weatherAccountOpensItsPageAndHandsItThePlace() throws Exception {
        OfficialAccountManageSubActivity manage = open(Robolectric.buildActivity(OfficialAccountManageSubActivity.class));
        RadioGroup tabs = (RadioGroup) manage.findViewById(R.id.radiogroup);
        waitFor(() -> tabs.getChildCount() == 6);
        com.syvovio.Finger.tap(tabs.getChildAt(5));
        OfficialAccountListFragment life = OfficialAccountManageSubActivity.listViews.get(5);
        waitFor(() -> life.getListView() != null && life.getListView().getAdapter() != null
                && life.getListView().getAdapter().getCount() == 4);
        waitFor(() -> life.getListView().getChildCount() > 0);
        com.syvovio.Finger.tap(life.getListView().getChildAt(0));

        Intent next = Shadows.shadowOf(manage).getNextStartedActivity();
        WeatherViewActivity weather = open(Robolectric.buildActivity(WeatherViewActivity.class, next));
        WebView page = (WebView) weather.findViewById(R.id.webview);
        assertEquals("http://subscription.example:8080/weather.html", next.getStringExtra("thirdUrl"));
        Address address = new Address(java.util.Locale.CHINA);
        address.setAddressLine(0, "江苏省苏州市昆山市前进中路1号");
        Geocoder geocoder = ReflectionHelpers.getField(ChApplication.CHLocation, "geocoder");
        Shadows.shadowOf(geocoder).setFromLocation(java.util.Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.38);
        fix.setLongitude(120.98);
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, Shadows.shadowOf(page).getLastLoadedUrl());
        assertEquals("javascript:java2js(\"苏州:昆山\")", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    /** The weather page, once left, no longer listens for the phone's place. */
    @Test
    public void weatherPageLeftStopsListeningForThePlace() throws Exception {
        java.util.List<?> listeners = ReflectionHelpers.getField(ChApplication.CHLocation, "listeners");
        int before = listeners.size();
        Screens left = new Screens();
        left.open(Robolectric.buildActivity(WeatherViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WeatherViewActivity.class).putExtra("thirdUrl", "http://subscription.example:8080/weather.html")));
        assertEquals(before + 1, listeners.size());
        left.close("OfficialAccountHttpNetTask");
        assertEquals(before, listeners.size());
    }

    /** An account followed on its home page, opened by its avatar in the manage screen's list, shows as followed there. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void accountFollowedOnTheHomePageOfItsAvatarShowsFollowedInTheList() throws Exception {
        newUser("avatar");
        OfficialAccountManageSubActivity manage = open(Robolectric.buildActivity(OfficialAccountManageSubActivity.class));
        RadioGroup tabs = (RadioGroup) manage.findViewById(R.id.radiogroup);
        waitFor(() -> tabs.getChildCount() == 6);
        com.syvovio.Finger.tap(tabs.getChildAt(3));
        ListView list = OfficialAccountManageSubActivity.listViews.get(3).getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && list.getChildCount() > 1);
        com.syvovio.Finger.tap(list.getChildAt(1).findViewById(R.id.oa_head_imageView));
        Intent next = Shadows.shadowOf(manage).getNextStartedActivityForResult().intent;
        com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity home = open(Robolectric
                .buildActivity(com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity.class, next));
        TextView follow = home.findViewById(R.id.subscriptionBtn);
        com.syvovio.Finger.tap(follow);
        waitFor(() -> home.getString(R.string.public_account_subscription_del).equals(follow.getText().toString()));
        com.syvovio.Finger.tap(home.findViewById(R.id.backBtnInBg));
        Shadows.shadowOf(manage).receiveResult(next, Shadows.shadowOf(home).getResultCode(), Shadows.shadowOf(home).getResultIntent());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(manage.getString(R.string.public_account_subscription_del),
                ((TextView) list.getChildAt(1).findViewById(R.id.oa_subscription_btn)).getText().toString());
    }

    /** One's own data: a life-service account without pictures or a description (p10) is listed on Discover's Other page. */
    @Test
    public void otherPageListsAnAccountWithoutPicturesOrADescription() throws Exception {
        withOa(data -> {
            com.google.gson.JsonObject account = data.getAsJsonObject().getAsJsonArray("accounts").get(9).getAsJsonObject();
            account.remove("publicUrl");
            account.remove("publicPoster");
            account.remove("publicDesc");
        }, () -> {
            ListView services = (ListView) openWeatherPanel().findViewById(R.id.services_listview);
            assertEquals("美食厨房", ((java.util.Map<?, ?>) services.getAdapter().getItem(1)).get("publicName"));
        });
    }

    @Test
    public void articleIsOfferedForSharingThroughTheShareService() throws Exception {
        // one's own data: an article without a picture (r002 has no contentPicUrl)
        withOa(data -> data.getAsJsonObject()
                .getAsJsonArray("resources").get(1).getAsJsonObject().remove("contentPicUrl"), () -> {
        OAVideoDetailActivity activity = article("r002", "p01", "早间新闻", 1);
        TextView title = (TextView) activity.findViewById(R.id.res_title);
        waitFor(() -> title.getText().length() > 0);

        com.syvovio.Finger.tap(activity.findViewById(R.id.oa_share_img));
        android.app.Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof OAShareDialog && panel.isShowing());
        com.syvovio.Finger.tap(panel.findViewById(R.id.weixin_area));
        assertFalse(panel.isShowing());
        assertEquals("分享失败[] ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the server answers the share's report before its data is restored
        waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag(OAShareDialog.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("reportShare success")));
        // a report the server can't be reached for fails without ending the app
        StandIns.oa.stop();
        try {
            com.syvovio.Finger.tap(activity.findViewById(R.id.oa_share_img));
            com.syvovio.Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.weixin_area));
            waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag(OAShareDialog.TAG).stream()
                    .anyMatch(log -> log.msg.startsWith("reportShare fail")));
        } finally {
            StandIns.oa = com.syvovio.standin.oa.OfficialAccountServer.start();
        }
        });
    }

    @Test
    public void discoveryPageListsANewsAccountsNewestArticles() throws Exception {
        // a user who follows no account, as the app starts
        newUser("newcomer");
        com.syvovio.mscreensynergy.mainui.MainActivity main = open(Robolectric
                .buildActivity(com.syvovio.mscreensynergy.mainui.MainActivity.class));
        com.syvovio.Finger.tap(main.findViewById(R.id.find));
        com.syvovio.Finger.tap(main.findViewById(R.id.news_layout));
        android.support.v4.app.FragmentManager fragments = main.getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentByTag("newsFrg") != null
                && findText(fragments.findFragmentByTag("newsFrg").getView(), "早间新闻 第11期") == 1
                && findText(fragments.findFragmentByTag("newsFrg").getView(), "早间新闻 第3期") == 1
                && findText(fragments.findFragmentByTag("newsFrg").getView(), "科技前沿 第2期") == 1);
        // the no-blog image over the page draws its placeholder's grey
        View noBlog = main.findViewById(R.id.no_blog_img), window = main.getWindow().getDecorView();
        waitFor(() -> noBlog.getVisibility() == View.VISIBLE);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2];
        noBlog.getLocationInWindow(at);
        assertEquals(0xFFCCCCCC, drawn.getPixel(at[0] + noBlog.getWidth() / 2, at[1] + noBlog.getHeight() / 2));
        // the last article of an account, in the list that the code sizes to its rows
        com.syvovio.Finger.tap(findView(fragments.findFragmentByTag("newsFrg").getView(), "早间新闻 第3期"));
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OAVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r003", detail.getStringExtra("resId"));
    }

    @Test
    public void bannerOfAFollowedAccountOpensItsArticleAsFollowed() throws Exception {
        // a user who follows the account of the newest recommended article
        newUser("follower");
        // one's own data: an article not recommended need not say so (r054 has no "recommend")
        withOa(data -> data.getAsJsonObject()
                .getAsJsonArray("resources").get(53).getAsJsonObject().remove("recommend"), () -> {
        OAVideoDetailActivity article = article("r053", "p12", "健康课堂", 1);
        com.syvovio.mscreensynergy.officialaccount.video.OAPublicTitleView follow = article.findViewById(R.id.title);
        com.syvovio.Finger.tap(follow.findViewById(R.id.blogdetail_subscribe));
        waitFor(() -> follow.getIsSubscribe());

        com.syvovio.mscreensynergy.mainui.MainActivity main = open(Robolectric
                .buildActivity(com.syvovio.mscreensynergy.mainui.MainActivity.class));
        com.syvovio.Finger.tap(main.findViewById(R.id.find));
        com.syvovio.Finger.tap(main.findViewById(R.id.all_layout));
        ViewPager banner = (ViewPager) main.findViewById(R.id.recommend_Pager);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0
                && !com.syvovio.mscreensynergy.ipp.StandInTvTest.threadAlive("OfficialAccountHttpNetTask"));
        com.syvovio.Finger.tap(banner);
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("r053", detail.getStringExtra("resId"));
        assertTrue(detail.getBooleanExtra("isSubsribe", false));
        // the user follows no account again, as the other cases expect
        com.syvovio.Finger.tap(follow.findViewById(R.id.blogdetail_subscribe));
        waitFor(() -> !follow.getIsSubscribe());
        });
    }

    @Test
    public void weatherPanelShowsTheConditionOfThePhonesPlace() throws Exception {
        // a place the weather service has no data for leaves the panel as it started
        fixAt("海南省三亚市天涯区三亚湾路1号");
        com.syvovio.mscreensynergy.mainui.MainActivity main = openWeatherPanel();
        TextView condition = (TextView) main.findViewById(R.id.weather_text);
        TextView place = (TextView) main.findViewById(R.id.weather_city);
        assertEquals("晴", condition.getText().toString());
        assertEquals("成都", place.getText().toString());
        com.syvovio.Finger.tap(main.findViewById(R.id.weather));
        assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());

        fixAt("江苏省苏州市昆山市前进中路1号");
        com.syvovio.mscreensynergy.mainui.MainActivity again = openWeatherPanel();
        TextView shown = (TextView) again.findViewById(R.id.weather_text);
        waitFor(() -> "小雨".equals(shown.getText().toString()));
        assertEquals("昆山", ((TextView) again.findViewById(R.id.weather_city)).getText().toString());
        android.widget.ImageView picture = (android.widget.ImageView) again.findViewById(R.id.weather_img);
        assertEquals(R.drawable.lightrain, Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());
        com.syvovio.Finger.tap(again.findViewById(R.id.weather));
        Intent page = Shadows.shadowOf(again).getNextStartedActivity();
        assertEquals(WeatherViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://subscription.example:8080/weather.html", page.getStringExtra("thirdUrl"));
    }

    /** The weather panel opened again with the server out of reach shows the condition it cached, under the phone's place. */
    @Test
    public void weatherPanelOpenedOfflineShowsTheCachedConditionOfThePhonesPlace() throws Exception {
        fixAt("江苏省苏州市昆山市前进中路1号");
        TextView condition = (TextView) openWeatherPanel().findViewById(R.id.weather_text);
        waitFor(() -> "小雨".equals(condition.getText().toString()));
        StandIns.oa.stop();
        try {
            com.syvovio.mscreensynergy.mainui.MainActivity again = openWeatherPanel();
            assertEquals("小雨", ((TextView) again.findViewById(R.id.weather_text)).getText().toString());
            assertEquals("昆山", ((TextView) again.findViewById(R.id.weather_city)).getText().toString());
        } finally {
            StandIns.oa = com.syvovio.standin.oa.OfficialAccountServer.start();
        }
    }

    /** The Discover page's Other tab, once left, no longer listens for the phone's place. */
    @Test
    public void otherPageLeftStopsListeningForThePlace() throws Exception {
        java.util.List<?> listeners = ReflectionHelpers.getField(ChApplication.CHLocation, "listeners");
        int before = listeners.size();
        Screens left = new Screens();
        com.syvovio.mscreensynergy.mainui.MainActivity main = left.open(Robolectric
                .buildActivity(com.syvovio.mscreensynergy.mainui.MainActivity.class));
        com.syvovio.Finger.tap(main.findViewById(R.id.find));
        com.syvovio.Finger.tap(main.findViewById(R.id.other_layout));
        assertEquals(before + 1, listeners.size());
        left.close("OfficialAccountHttpNetTask");
        assertEquals(before, listeners.size());
    }

    /** The phone's location fix, a minute after the last (the app asks for one a minute), at the place whose address the geocoder gives. */
    /**
     * A user of that name, new to the app: the user store and the preferences start afresh, as the
     * app's start gives them (no account left signed in by an earlier test), with no subscriptions read.
     */
    private static void newUser(String userName) throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("com.syvovio.user.net.UserInstantInfoFrac$UserFractoryHolder"), "instance",
                ReflectionHelpers.callConstructor(com.syvovio.user.net.UserInstantInfoFrac.class));
        com.syvovio.mscreensynergy.mainui.MainActivity.sharedPref = new com.syvovio.mscreensynergy.tools.SharedPref(RuntimeEnvironment.getApplication(), "chiq_preference");
        signIn(userName);
        OfficialAccountListFragment.mySublist = null;
    }

    /** Signs that user in as the app keeps a signed-in user: its role stored, as the owner screen stores it. */
    private static void signIn(String userName) {
        UserInstantInfoFrac.getInfoFrac(RuntimeEnvironment.getApplication()).storeUserRoleInfo(new UserRoleData("", userName, ""), false);
        OfficialAccountHttpRequest.getUserData();
        assertEquals(userName, OfficialAccountHttpRequest.userName);
    }

    private static void fixAt(String addressLine) {
        Address address = new Address(java.util.Locale.CHINA);
        address.setAddressLine(0, addressLine);
        Geocoder geocoder = ReflectionHelpers.getField(ChApplication.CHLocation, "geocoder");
        Shadows.shadowOf(geocoder).setFromLocation(java.util.Collections.singletonList(address));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MINUTES);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the Discover page's Other tab and waits for its loads (services, weather). */
    private com.syvovio.mscreensynergy.mainui.MainActivity openWeatherPanel() throws Exception {
        com.syvovio.mscreensynergy.mainui.MainActivity main = open(Robolectric
                .buildActivity(com.syvovio.mscreensynergy.mainui.MainActivity.class));
        com.syvovio.Finger.tap(main.findViewById(R.id.find));
        com.syvovio.Finger.tap(main.findViewById(R.id.other_layout));
        ListView services = (ListView) main.findViewById(R.id.services_listview);
        waitFor(() -> services.getAdapter().getCount() == 4
                && !com.syvovio.mscreensynergy.ipp.StandInTvTest.threadAlive("OfficialAccountHttpNetTask"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** The first text view whose text starts with the prefix. */
    static TextView findView(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findView(group.getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Counts the visible text views whose text starts with the prefix. */
    static int findText(View view, String prefix) {
        int n = 0;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            n++;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += findText(group.getChildAt(i), prefix);
            }
        }
        return n;
    }

    /** An official account's article (or video), opened as a list row opens it, for a user who does not follow it. */
    private OAVideoDetailActivity article(String resId, String publicId, String publicName, int mType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OAVideoDetailActivity.class);
        intent.putExtra("resId", resId);
        intent.putExtra("publicId", publicId);
        intent.putExtra("publicName", publicName);
        intent.putExtra("isSubsribe", false);
        intent.putExtra("mType", mType);
        return open(Robolectric.buildActivity(OAVideoDetailActivity.class, intent));
    }

    /** Runs the step with the official-accounts stand-in on a copy of its data that edit changed. */
    private static void withOa(java.util.function.Consumer<com.google.gson.JsonElement> edit,
            com.syvovio.mscreensynergy.ui.tabTv.VodTest.Step step) throws Exception {
        com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest.withData("oa", "oa.json", edit, () -> {
            StandIns.oa.stop();
            StandIns.oa = com.syvovio.standin.oa.OfficialAccountServer.start();
        }, step);
    }
}
