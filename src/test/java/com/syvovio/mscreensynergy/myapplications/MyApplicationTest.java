package com.syvovio.mscreensynergy.myapplications;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlTvAppManager;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.officialaccount.hwrecmdapp.RecmdAppItem;
import com.syvovio.mscreensynergy.officialaccount.hwrecmdapp.RecommandAppActivity;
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

    @Test
    public void aRecommendedAppIsInstalledOnTheTvAndUninstalledFromMyApplications() throws Exception {
        connectOlderScreens(AppStoreTest.connectTv());
        RecommandAppActivity recommended = Robolectric.buildActivity(RecommandAppActivity.class).setup().get();
        ListView offers = (ListView) recommended.findViewById(R.id.recmdAppList);
        waitFor(() -> offers.getAdapter().getCount() > 0);
        int i = 0;
        while (((RecmdAppItem) offers.getAdapter().getItem(i)).getState() != 0) {
            i++;
        }
        String pkg = ((RecmdAppItem) offers.getAdapter().getItem(i)).getAppPackName();
        offers.getAdapter().getView(i, null, offers).findViewById(R.id.install).performClick();
        waitFor(() -> StandIns.tv.hasApp(pkg));

        // the TV's install event does not reach the older screens' list yet: it is read again as on connecting
        LANTvControlTvAppManager.getTvAppList();
        ListView list = (ListView) Robolectric.buildActivity(MyApplicationActivity.class).setup().get().findViewById(R.id.app_list);
        int last = list.getAdapter().getCount() - 1;
        assertEquals(pkg, ((MyAppItemInfo) list.getAdapter().getItem(last)).getAppPackageName());
        list.getAdapter().getView(last, null, list).findViewById(R.id.holder_del).performClick();
        waitFor(() -> !StandIns.tv.hasApp(pkg));
    }
}
