package com.syvovio.mscreensynergy.myapplications;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ui.app.AppStoreTest;
import com.syvovio.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Connects the older screens' TV model to the stand-in TV as the older main screen does when
     * the user picks it, then sets the version facts that its function description would give (the
     * TV link fills no mTVFunctionDescription yet): an app manager of version 87 on a CHiQ2 mstar628.
     */
    public static IppTelevision connectOlderScreens(IppManager manager) {
        IppTelevision tv = new IppTelevision(manager.getCurrentTv());
        LANTvControl.setConnectedTv(tv);
        TvBaceInfo.setTvapkVersionCode(87);
        TvBaceInfo.setChiqVersion(TvBaceInfo.CHiQ2Version);
        TvBaceInfo.setTvPlatform(TvBaceInfo.mstart628);
        TvBaceInfo.setTvChip("ZLM65HiS");
        return tv;
    }

    @After
    public void disconnect() {
        LANTvControl.DisConnectTv();
    }

    @Test
    public void listsTheTvsAppsAndStartsOne() throws Exception {
        int apps = connectOlderScreens(AppStoreTest.connectTv()).getAppListFromTv().size();
        MyApplicationActivity activity = Robolectric.buildActivity(MyApplicationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.app_list);
        waitFor(() -> list.getAdapter().getCount() == apps);
        MyAppItemInfo app = (MyAppItemInfo) list.getAdapter().getItem(apps - 1);
        assertTrue(StandIns.tv.hasApp(app.getAppPackageName()));

        list.performItemClick(null, apps - 1, apps - 1);
        waitFor(() -> app.getAppPackageName().equals(StandIns.tv.getPlaying()));
    }
}
