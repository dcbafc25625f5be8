package com.syvovio.mscreensynergy.officialaccount.hwrecmdapp;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.myapplications.MyApplicationTest;
import com.syvovio.mscreensynergy.ui.app.AppStoreTest;
import com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest;
import com.syvovio.standin.StandIns;
import com.syvovio.standin.appstore.AppStoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommandAppTest {

    @After
    public void disconnect() {
        LANTvControl.DisConnectTv();
    }

    @Test
    public void recommendedAppsComeFromTheStoreAndShowWhatTheTvHas() throws Exception {
        MyApplicationTest.connectOlderScreens(AppStoreTest.connectTv());
        RecommandAppActivity activity = Robolectric.buildActivity(RecommandAppActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.recmdAppList);
        waitFor(() -> list.getAdapter().getCount() == 9);
        assertEquals("Video", ((RecmdAppItem) list.getAdapter().getItem(0)).getAppName());
        for (int i = 0; i < 9; i++) {
            // the TV has its apps at version 1, the store newer ones: those are offered as upgrades,
            // but for one meant for the module (Karaoke) the TV's own copy counts as installed
            RecmdAppItem app = (RecmdAppItem) list.getAdapter().getItem(i);
            int has = app.isAssignTo3288() ? 2 : 3;
            assertEquals(app.getAppPackName(), StandIns.tv.hasApp(app.getAppPackName()) ? has : 0, app.getState());
        }
    }

    @Test
    public void anAppInstalledFromItsRowOpensFromIt() throws Exception {
        MyApplicationTest.connectOlderScreens(AppStoreTest.connectTv());
        ListView list = (ListView) Robolectric.buildActivity(RecommandAppActivity.class).setup().get()
                .findViewById(R.id.recmdAppList);
        waitFor(() -> list.getAdapter().getCount() == 9);
        RecmdAppItem chess = (RecmdAppItem) list.getAdapter().getItem(7);
        assertEquals("com.standin.game.chess", chess.getAppPackName());
        list.setSelection(7); // scrolled to it as a finger scrolls the list
        waitFor(() -> list.getFirstVisiblePosition() <= 7 && 7 <= list.getLastVisiblePosition());
        android.view.View row = list.getChildAt(7 - list.getFirstVisiblePosition());
        try {
            com.syvovio.Finger.tap(row.findViewById(R.id.install));
            // once the TV has it, the row shows it installed, and its button opens it on the TV
            waitFor(() -> StandIns.tv.hasApp(chess.getAppPackName()) && chess.getState() == 2
                    && row.findViewById(R.id.installed).getVisibility() == android.view.View.VISIBLE);
            com.syvovio.Finger.tap(row.findViewById(R.id.installed));
            waitFor(() -> chess.getAppPackName().equals(StandIns.tv.getPlaying()));
        } finally {
            LANTvControl.getConnectDevice().uninstallAppsFromTv("{\"appListInfo\":[{\"packagename\":\"com.standin.game.chess\"}]}");
            waitFor(() -> !StandIns.tv.hasApp(chess.getAppPackName()));
        }
    }

    @Test
    public void anAppWithoutADescriptionOrPicturesIsListed() throws Exception {
        MyApplicationTest.connectOlderScreens(AppStoreTest.connectTv());
        LiveTvTest.withData("appstore", "store.json", data -> {
            for (String k : new String[]{"description", "mustOrderFlg", "pics"}) {
                data.getAsJsonObject().getAsJsonArray("apps").get(0).getAsJsonObject().remove(k);
            }
        }, () -> {
            StandIns.appstore.stop();
            StandIns.appstore = AppStoreServer.start();
        }, () -> {
            ListView list = (ListView) Robolectric.buildActivity(RecommandAppActivity.class).setup().get()
                    .findViewById(R.id.recmdAppList);
            waitFor(() -> list.getAdapter().getCount() == 9);
            assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.appInfo)).getText().toString());
        });
    }
}
