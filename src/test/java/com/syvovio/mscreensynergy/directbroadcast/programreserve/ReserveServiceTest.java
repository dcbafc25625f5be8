package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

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

    private static ReserveProgamItem today(String name, long at) {
        Calendar lastMinute = Calendar.getInstance();
        lastMinute.set(Calendar.HOUR_OF_DAY, 23);
        lastMinute.set(Calendar.MINUTE, 59);
        Date start = new Date(Math.min(at, lastMinute.getTimeInMillis()));
        ReserveProgamItem item = new ReserveProgamItem();
        item.channelName = "CCTV-5";
        item.code = "cctv5";
        item.programName = name;
        item.date = new SimpleDateFormat("yyyy-MM-dd").format(start);
        item.startTime = new SimpleDateFormat("HH:mm").format(start);
        item.startTimeFullFormat = item.date + " " + item.startTime;
        item.endTimeFullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start.getTime() + 60 * 1000));
        return item;
    }

    /** The user deletes a reservation on the reservation screen just as the reminder timer checks the next one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void deletingAReservationWhileTheTimerScansStillRemindsTheDueOne() throws Exception {
        CountDownLatch checkingSecond = new CountDownLatch(1);
        CountDownLatch deleted = new CountDownLatch(1);
        AtomicReference<Throwable> timerDied = new AtomicReference<>();
        LANTvControl.hwOrderList = new ArrayList<ReserveProgamItem>() {
            private volatile boolean firstRead;

            @Override
            public ReserveProgamItem get(int index) {
                firstRead |= Thread.currentThread().getName().startsWith("Timer");
                return super.get(index);
            }

            @Override
            public int size() {
                int size = super.size();
                // the timer thread has read the first row and checks the size before reading the second
                if (firstRead && Thread.currentThread().getName().startsWith("Timer") && checkingSecond.getCount() > 0) {
                    // (the app's crash handler would end the test run with the app)
                    Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> timerDied.set(e));
                    checkingSecond.countDown();
                    try {
                        deleted.await(2, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return size;
            }

            @Override
            public ReserveProgamItem remove(int index) {
                ReserveProgamItem removed = super.remove(index);
                deleted.countDown();
                return removed;
            }
        };
        ReserveProgamItem reminded = today("Reminded already", System.currentTimeMillis() + 60 * 1000);
        reminded.isHaveAlert = true;
        LANTvControl.hwOrderList.add(reminded);
        LANTvControl.hwOrderList.add(today("A programme no longer on", System.currentTimeMillis() + 2 * 60 * 1000));
        ReserveProgramActivity activity = Robolectric.buildActivity(ReserveProgramActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.direct_programreserve_listview);
        ReserveProgramActivityTest.slideOpen(list.getChildAt(0));

        MainActivity.isInApp = false;
        ServiceController<ReserveService> service = Robolectric.buildService(ReserveService.class).create();
        try {
            checkingSecond.await(10, TimeUnit.SECONDS);
            Finger.tap(list.getChildAt(0).findViewById(R.id.holder));
            assertEquals(1, LANTvControl.hwOrderList.size());

            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            StandInTvTest.waitFor(() -> timerDied.get() != null || shadowOf(manager).getNotification(300) != null);
            assertNull("the reminder timer died", timerDied.get());
            assertTrue(shadowOf(shadowOf(manager).getNotification(300)).getContentText().toString().startsWith("预约的节目变更为："));
        } finally {
            service.destroy();
        }
    }
}
