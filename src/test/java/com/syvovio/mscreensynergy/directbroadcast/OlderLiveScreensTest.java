package com.syvovio.mscreensynergy.directbroadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.programlist.ProgramActivity;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.widget.MyGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The older live screens, each from its own intent, with the stand-in TV connected as the older
 * screens connect it: channels come from the TV's channel lists, programmes from the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderLiveScreensTest extends StandInTvTest {

    @Before
    public void connectOldTv() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
    }

    private static List<String> names(ListAdapter adapter, int id) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, null).findViewById(id)).getText().toString());
        }
        return names;
    }

    @Test
    public void centralChannelsComeFromTheTvAndOpenTheirProgrammeList() throws Exception {
        DirectbroadcastChannelAllActivity activity = Robolectric.buildActivity(DirectbroadcastChannelAllActivity.class).setup().get();
        MyGridView grid = (MyGridView) activity.findViewById(R.id.cctvchannelGrid);

        waitFor(() -> grid.getAdapter().getCount() == 3);
        List<String> names = names(grid.getAdapter(), R.id.channelname);
        assertEquals(3, names.size());
        int cctv5 = names.indexOf("CCTV-5");
        grid.performItemClick(null, cctv5, cctv5);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgramActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("cctv5", list.getStringExtra("channelCode"));
        assertEquals(5, list.getIntExtra("ChannelIndex", 0));
    }
}
