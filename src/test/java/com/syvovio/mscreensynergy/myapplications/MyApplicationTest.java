package com.syvovio.mscreensynergy.myapplications;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;

import android.view.View;
import android.widget.ListView;

import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlTvAppManager;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgramActivityTest;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.officialaccount.hwrecmdapp.RecmdAppItem;
import com.syvovio.mscreensynergy.officialaccount.hwrecmdapp.RecommandAppActivity;
import com.syvovio.mscreensynergy.ui.app.AppStoreTest;
import com.syvovio.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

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

    /** Opens a screen by its intent; the user leaves it at the end (its list keeps asking the TV for icons while shown). */
    private <T extends android.app.Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void disconnect() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        LANTvControl.DisConnectTv();
    }

    @Test
    public void aRecommendedAppIsInstalledThenStartedAndUninstalledFromMyApplications() throws Exception {
        connectOlderScreens(AppStoreTest.connectTv());
        ListView offers = (ListView) open(RecommandAppActivity.class).findViewById(R.id.recmdAppList);
        waitFor(() -> offers.getAdapter().getCount() > 0);
        int i = 0;
        while (((RecmdAppItem) offers.getAdapter().getItem(i)).getState() != 0) {
            i++;
        }
        String pkg = ((RecmdAppItem) offers.getAdapter().getItem(i)).getAppPackName();
        int offer = i;
        offers.setSelection(offer); // scrolled to it as a finger scrolls the list
        waitFor(() -> offers.getFirstVisiblePosition() == offer);
        com.syvovio.Finger.tap(offers.getChildAt(offer - offers.getFirstVisiblePosition()).findViewById(R.id.install));
        waitFor(() -> StandIns.tv.hasApp(pkg));

        // the TV's install event adds it to the older screens' list
        ListView list = (ListView) open(MyApplicationActivity.class).findViewById(R.id.app_list);
        waitFor(() -> pkg.equals(((MyAppItemInfo) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getAppPackageName()));
        int last = list.getAdapter().getCount() - 1;
        list.setSelection(last); // scrolled to it as a finger scrolls the list
        waitFor(() -> list.getLastVisiblePosition() == last);
        // a row's icon comes from the TV (http://<tv>:12345/<package>) once the row shows; the row
        // goes only once its icon is in and no fetch is out: one still out read its position past
        // the shortened list on the icon pool, and CrashHandler ended the JVM for it during the
        // next classes
        waitFor(() -> ((MyAppItemInfo) list.getAdapter().getItem(last)).getAppIcon() != null
                && !StandInTvTest.threadAlive("MyAppSlideAdapter$getOneAppIcon"));
        com.syvovio.Finger.tap(list.getChildAt(last - list.getFirstVisiblePosition()));
        waitFor(() -> pkg.equals(StandIns.tv.getPlaying()));

        View row = list.getChildAt(last - list.getFirstVisiblePosition());
        ReserveProgramActivityTest.slideOpen(row);
        com.syvovio.Finger.tap(row.findViewById(R.id.holder_del));
        waitFor(() -> !StandIns.tv.hasApp(pkg));
    }

    @Test
    public void myApplicationsOpenedRightAfterConnectingShowTheTvsApps() throws Exception {
        connectOlderScreens(AppStoreTest.connectTv());
        waitFor(() -> !StandInTvTest.threadAlive("LANTvControlTvAppManager$")); // the connect's own fetch is done
        LANTvControlTvAppManager.mAppList.clear(); // as connecting leaves it until the TV answers
        MyApplicationActivity screen = open(MyApplicationActivity.class);
        waitFor(() -> screen.findViewById(R.id.apps_none).getVisibility() == View.GONE
                && screen.findViewById(R.id.app_list).getVisibility() == View.VISIBLE);
    }
}
