package com.syvovio.mscreensynergy.officialaccount;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.MySubscribe.OAMySubscribeActivity;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.standin.oa.OfficialAccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The official-account screens, each started by its intent, against the official-account
 * stand-in server, signed in as one user.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountTest {

    private OfficialAccountServer server;

    @Before
    public void startServer() throws Exception {
        server = OfficialAccountServer.start();
        DeviceDiscoverService.deviceDiscoverContext = RuntimeEnvironment.getApplication();
        OfficialAccountHttpRequest.userName = "tester";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void manageScreenListsACategoryAndSubscribes() throws Exception {
        OfficialAccountManageSubActivity activity = Robolectric.buildActivity(OfficialAccountManageSubActivity.class)
                .setup().get();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radiogroup);
        waitFor(() -> tabs.getChildCount() == 6);
        assertEquals("新闻", ((TextView) tabs.getChildAt(3)).getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3);
        OfficialAccountListFragment news = OfficialAccountManageSubActivity.listViews.get(3);
        waitFor(() -> news.getListView() != null && news.getListView().getAdapter() != null
                && news.getListView().getAdapter().getCount() == 4);
        ListView list = news.getListView();
        OfficialAccountInfo first = (OfficialAccountInfo) list.getAdapter().getItem(0);
        assertEquals("早间新闻", first.getPublicName());
        View row = list.getAdapter().getView(0, null, list);
        ((Button) row.findViewById(R.id.oa_subscription_btn)).performClick();
        waitFor(() -> first.getIsSubsribe());

        OAMySubscribeActivity mine = Robolectric.buildActivity(OAMySubscribeActivity.class).setup().get();
        ListView subs = (ListView) mine.findViewById(R.id.oa_my_subscribe_list);
        waitFor(() -> subs.getAdapter().getCount() == 1);
        assertEquals("早间新闻", subs.getAdapter().getItem(0));
    }

    @Test
    public void voteIsCountedByTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OAVoteDetailActivity.class);
        intent.putExtra("resId", "r004");
        intent.putExtra("publicId", "p01");
        intent.putExtra("publicName", "早间新闻");
        intent.putExtra("isSubsribe", false);
        OAVoteDetailActivity activity = Robolectric.buildActivity(OAVoteDetailActivity.class, intent).setup().get();
        ListView options = (ListView) activity.findViewById(R.id.oa_vote_list);
        waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() == 3);

        options.performItemClick(null, 1, 1);
        activity.findViewById(R.id.oa_vote_action_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.oa_vote_done).getVisibility() == View.VISIBLE);

        OAVoteDetailActivity again = Robolectric.buildActivity(OAVoteDetailActivity.class, intent).setup().get();
        ListView counted = (ListView) again.findViewById(R.id.oa_vote_list);
        waitFor(() -> counted.getAdapter() != null && counted.getAdapter().getCount() == 3);
        assertEquals(1, ((OAVoteInfo.VoteInfo) counted.getAdapter().getItem(1)).getChooseNum());
        assertTrue(OAVoteDetailActivity.voteMap.containsKey("r004"));
    }
}
