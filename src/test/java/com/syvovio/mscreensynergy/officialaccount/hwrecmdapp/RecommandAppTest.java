package com.syvovio.mscreensynergy.officialaccount.hwrecmdapp;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControlTvAppManager;
import com.syvovio.mscreensynergy.myapplications.MyAppItemInfo;
import com.syvovio.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommandAppTest {

    @After
    public void clearTvState() {
        LANTvControlTvAppManager.mAppList.clear();
        TvBaceInfo.setChiqVersion("");
        TvBaceInfo.setTvPlatform("");
        TvBaceInfo.setTvChip("");
        PhoneBaceInfo.setPhoneWifiMac(null);
    }

    @Test
    public void recommendedAppsComeFromTheStoreAndShowWhatTheTvHas() throws Exception {
        StandIns.startAll();
        TvBaceInfo.setChiqVersion(TvBaceInfo.CHiQ2Version);
        TvBaceInfo.setTvPlatform(TvBaceInfo.mstart628);
        TvBaceInfo.setTvChip("ZLM65HiS");
        PhoneBaceInfo.setPhoneWifiMac("00:11:22:33:44:55");
        MyAppItemInfo video = new MyAppItemInfo();
        video.setAppPackageName("com.standin.app.video");
        video.setAppVersionCode(21);
        LANTvControlTvAppManager.mAppList.add(video);

        RecommandAppActivity activity = Robolectric.buildActivity(RecommandAppActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.recmdAppList);
        waitFor(() -> list.getAdapter().getCount() == 9);
        RecmdAppItem first = (RecmdAppItem) list.getAdapter().getItem(0);
        assertEquals("Video", first.getAppName());
        assertEquals(2, first.getState());
        assertEquals(0, ((RecmdAppItem) list.getAdapter().getItem(1)).getState());
    }
}
