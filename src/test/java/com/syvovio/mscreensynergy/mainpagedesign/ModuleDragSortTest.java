package com.syvovio.mscreensynergy.mainpagedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ModuleDragSortTest {

    @Test
    public void aFingersDragMovesASectionAndTheWatchTvPageFollows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = watchTvPage(main);
        View topSection = ((ViewGroup) page.findViewById(R.id.top_layout)).getChildAt(0);
        Finger.tap(page.findViewById(R.id.userdefined_layout));
        ModuleDragSort activity = Robolectric.buildActivity(ModuleDragSort.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        DragSortListView list = (DragSortListView) activity.findViewById(R.id.list);
        ShadowLooper.idleMainLooper();
        String first = list.getItemAtPosition(0).toString();
        assertTrue("the drag handle has a size", list.getChildAt(0).findViewById(R.id.drag_handle).getWidth() > 0);

        drag(list.getChildAt(0), list.getChildAt(1));
        Finger.tap(activity.findViewById(R.id.completebtn));

        assertEquals(first, new ParseConfigUI(activity).getUISettingDataForLocal().get(1).type);
        assertTrue(activity.isFinishing());
        ShadowLooper.idleMainLooper();
        assertSame(topSection, ((ViewGroup) page.findViewById(R.id.middle_layout)).getChildAt(0));
    }

    @Test
    public void theWatchTvPageShowsARowForEachVideoCategoryTicked() throws Exception {
        DeviceDiscoverService.deviceDiscoverContext = RuntimeEnvironment.getApplication(); // the service the screen starts
        ViewGroup rows = (ViewGroup) watchTvPage(Robolectric.buildActivity(MainActivity.class).setup().get())
                .findViewById(R.id.recommend_category_layout);
        // ticked at first: the catalogue's TV series, movies and variety, matched by the names it gives them
        StandInTvTest.waitFor(() -> rows.getChildCount() == 3);
    }

    @Test
    public void aDownloadedLayoutWithASectionWithoutTicksReadsThemUnticked() {
        // the cloud's layout (cfgInfo) with a section that has no "module" of ticks
        ShowModuleItem section = new ParseConfigUI(RuntimeEnvironment.getApplication())
                .parseNetConfigUIData("[{\"type\":\"recoder\",\"updateTime\":0}]").get(0);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.record).length, section.list.size());
        for (ShowIfCheckedInfo tick : section.list) {
            assertFalse(tick.ifChecked);
        }
    }

    private static View watchTvPage(MainActivity main) {
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            page = f instanceof WatchTVFragment ? f.getView() : page;
        }
        return page;
    }

    /** A finger goes down on one row, moves in steps and lifts over the other, through the window. */
    private static void drag(View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x = a[0] + from.getWidth() / 2f;
        float y0 = a[1] + from.getHeight() / 2f;
        float y1 = b[1] + to.getHeight() / 2f;
        com.syvovio.Finger.drag(from.getRootView(), x, y0, y1);
    }
}
