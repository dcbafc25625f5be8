package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.ui.tabTv.LiveTvTest;
import com.syvovio.standin.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A reservation that starts within three minutes is checked against the guide and reminded.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveServiceTest {
    @Before
    public void startGuide() throws Exception {
        StandIns.startAll();
    }

    @Test
    public void dueReservationIsRemindedWithTheProgrammeTheGuideNowShows() throws Exception {
        // the app reminds only of today's reservations: near midnight the programme starts in today's last minute
        Calendar lastMinute = Calendar.getInstance();
        lastMinute.set(Calendar.HOUR_OF_DAY, 23);
        lastMinute.set(Calendar.MINUTE, 59);
        Date start = new Date(Math.min(System.currentTimeMillis() + 2 * 60 * 1000, lastMinute.getTimeInMillis()));
        ReserveProgamItem item = new ReserveProgamItem();
        item.channelName = "CCTV-5";
        item.code = "cctv5";
        item.programName = "A programme no longer on";
        item.date = new SimpleDateFormat("yyyy-MM-dd").format(start);
        item.startTime = new SimpleDateFormat("HH:mm").format(start);
        item.startTimeFullFormat = item.date + " " + item.startTime;
        // reserved on the programme detail, whose airings the guide gives to the second
        item.endTimeFullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start.getTime() + 60 * 1000));
        LANTvControl.hwOrderList = new ArrayList<ReserveProgamItem>();
        LANTvControl.hwOrderList.add(item);

        // the app is in the background (no older main screen in front): the reminder is a notification
        MainActivity.isInApp = false;
        ServiceController<ReserveService> service = Robolectric.buildService(ReserveService.class).create();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StandInTvTest.waitFor(() -> shadowOf(manager).getNotification(300) != null);
        JSONArray programs = LiveTvTest.guide("GetProgramsByChannel", new JSONObject().put("channel_code", "cctv5")
                .put("start_time", item.startTimeFullFormat).put("end_time", item.startTimeFullFormat))
                .getJSONArray("programs");
        assertEquals("预约的节目变更为：" + programs.getJSONObject(0).getString("name"),
                shadowOf(shadowOf(manager).getNotification(300)).getContentText());
        service.destroy();
    }
}
