package com.syvovio.mscreensynergy.whonow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.sociality.FriendsPlatformTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Who is watching: the question the TV asks opens on the phone, and the answer picked there
 * reaches the stand-in TV.
 */
@RunWith(RobolectricTestRunner.class)
public class WhoNowTest extends StandInTvTest {

    @Test
    public void theAnswerToTheTvsQuestionReachesTheTv() throws Exception {
        connectTheOlderLink();
        JSONObject question = question();
        WhoNow.showActivity(0, 0, new JSONArray().put(question).put(question).toString());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AnswerActivity> answer = Robolectric.buildActivity(AnswerActivity.class, next).setup();
        GridView options = (GridView) answer.get().findViewById(R.id.whonow_answer_grid);
        waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() == 2 && options.getChildCount() == 2);

        assertTrue(FriendsPlatformTest.top(answer.get().findViewById(R.id.whonow_top_title)) < FriendsPlatformTest.top(options));
        Finger.tap(options.getChildAt(1));
        waitFor(() -> tv.getWhoNowMessages().size() == 1);
        JSONObject sent = new JSONObject(tv.getWhoNowMessages().get(0));
        assertEquals(0, sent.getInt("tv.type"));
        assertEquals(1, sent.getInt("tv.select"));
        // the top bar's back tells the TV and leaves
        Finger.tap(answer.get().findViewById(R.id.whonow_top_back_txt));
        waitFor(() -> tv.getLastKey() == KeyEvent.KEYCODE_BACK && answer.get().isFinishing());
        answer.pause().stop().destroy();
        LANTvControl.DisConnectTv();
    }

    @Test
    public void theQuizStaysOpenWhileTheTvJudgesItsLastAnswer() throws Exception {
        connectTheOlderLink();
        JSONObject question = question();
        WhoNow.showActivity(0, 0, new JSONArray().put(question).toString());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AnswerActivity> answer = Robolectric.buildActivity(AnswerActivity.class, next).setup();
        GridView options = (GridView) answer.get().findViewById(R.id.whonow_answer_grid);
        waitFor(() -> options.getChildCount() == 2);
        Finger.tap(options.getChildAt(0));
        waitFor(() -> tv.getWhoNowMessages().size() == 1);
        // the poll checks every 500 ms whether the result has come
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(answer.get().isFinishing());
        answer.pause().stop().destroy();
        LANTvControl.DisConnectTv();
    }

    @Test
    public void theGuestPickedInTheProgrammeReachesTheTv() throws Exception {
        connectTheOlderLink();
        JSONObject programme = new JSONObject().put("title", "本期").put("description", "两位嘉宾")
                .put("guests", new JSONArray().put(new JSONObject().put("avatarUri", "").put("name", "甲"))
                        .put(new JSONObject().put("avatarUri", "").put("name", "乙")));
        WhoNow.showActivity(2, 0, programme.toString());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ProgramActivity> screen = Robolectric.buildActivity(ProgramActivity.class, next).setup();
        GridView guests = (GridView) screen.get().findViewById(R.id.whonow_program_grid);
        assertEquals(2, guests.getAdapter().getCount());

        waitFor(() -> guests.getChildCount() == 2);
        assertTrue(FriendsPlatformTest.top(screen.get().findViewById(R.id.whonow_top_title)) < FriendsPlatformTest.top(guests));
        Finger.tap(guests.getChildAt(1));
        waitFor(() -> tv.getWhoNowMessages().size() == 1);
        JSONObject sent = new JSONObject(tv.getWhoNowMessages().get(0));
        assertEquals(2, sent.getInt("tv.type"));
        assertEquals(2, sent.getInt("tv.select"));
        screen.pause().stop().destroy();
        LANTvControl.DisConnectTv();
    }

    @Test
    public void theBagAfterTheLastResultTellsTheTvOnceThatTheResultClosed() throws Exception {
        connectTheOlderLink();
        AnswerActivity.numQuestionRemained = 1;
        JSONObject result = new JSONObject().put("answerRight", true).put("itemEffects", new JSONArray())
                .put("valueEffects", new JSONObject().put("gold", 10).put("exp", 0).put("level", 0));
        WhoNow.showActivity(1, 0, result.toString());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ResultActivity> screen = Robolectric.buildActivity(ResultActivity.class, next).setup();
        Finger.tap(screen.get().findViewById(R.id.whonow_result_next));
        Intent toBag = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        ActivityController<BagActivity> bag = Robolectric.buildActivity(BagActivity.class, toBag).setup();
        waitFor(() -> closes() == 1);
        bag.pause().stop().destroy();
        screen.pause().stop().destroy();
        waitFor(() -> !threadAlive("WhoNow"));
        assertEquals(1, closes());
        LANTvControl.DisConnectTv();
    }

    /** Finds the stand-in TV on the older link (the device bus) and connects to it. */
    private static void connectTheOlderLink() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        waitFor(() -> DeviceDiscoverService.getTvDeviceNum() == 1);
        LANTvControl.setConnectedTv(DeviceDiscoverService.tvDeviceList.get(0));
    }

    /** The TV's question: who watches, of two. */
    private static JSONObject question() throws Exception {
        return new JSONObject().put("taskSpec", new JSONObject()
                .put("description", "谁在看电视？")
                .put("inputSpecs", new JSONObject().put("select", new JSONObject().put("options",
                        new JSONArray().put(new JSONObject().put("text", "爸爸")).put(new JSONObject().put("text", "妈妈"))))));
    }

    /** The TV's messages that say the result screen closed (type 1, select 1). */
    private int closes() throws Exception {
        int n = 0;
        for (String message : tv.getWhoNowMessages()) {
            JSONObject sent = new JSONObject(message);
            if (sent.getInt("tv.type") == 1 && sent.getInt("tv.select") == 1) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theResultShowsTheGoldTheAnswerWon() throws Exception {
        Robolectric.buildService(DeviceDiscoverService.class).create().startCommand(0, 1);
        JSONObject result = new JSONObject().put("answerRight", true).put("itemEffects", new JSONArray())
                .put("valueEffects", new JSONObject().put("gold", 10).put("exp", 0).put("level", 0));
        WhoNow.showActivity(1, 0, result.toString());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ResultActivity> screen = Robolectric.buildActivity(ResultActivity.class, next).setup();
        android.widget.TextView gold = (android.widget.TextView) screen.get().findViewById(R.id.whonow_result_goldcoin);
        assertTrue(gold.isShown());
        assertEquals("您的呼啦元增加: 10", gold.getText().toString());
        assertTrue(!screen.get().findViewById(R.id.whonow_result_experience).isShown());
        screen.pause().stop().destroy();
    }
}
