package com.syvovio.mscreensynergy.search;

import static com.syvovio.mscreensynergy.ipp.StandInTvTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.yunzhisheng.pro.USCRecognizer;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.directbroadcast.DRecommendDetailActivity;
import com.syvovio.mscreensynergy.requestbroadcast.VideoDetailActivity;
import com.syvovio.mscreensynergy.search.ui.SearchHistoryFragment;
import com.syvovio.mscreensynergy.search.ui.SearchUIManager;
import com.syvovio.mscreensynergy.search.ui.SearchVoiceFragment;
import com.syvovio.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchUIManagerTest {

    @Test
    public void hotWordIsSearched() throws Exception {
        StandIns.startAll();
        SearchUIManager activity = Robolectric.buildActivity(SearchUIManager.class).setup().get();
        GridView hot = (GridView) activity.findViewById(R.id.gv_online_hot);
        waitFor(() -> hot.getCount() > 0);
        String word = (String) hot.getItemAtPosition(0);

        Finger.tap(hot.getChildAt(0));
        ListView online = (ListView) activity.findViewById(R.id.lv_online);
        waitFor(() -> online.getCount() > 0);
        assertEquals(word, ((EditText) activity.findViewById(R.id.edt_search)).getText().toString());

        // a result's row (its poster beside its texts) opens that title's detail
        waitFor(() -> online.getChildCount() > 0);
        Finger.tap(online.getChildAt(0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aTypedWordsLiveRowOpensThatProgramme() throws Exception {
        StandIns.startAll();
        SearchUIManager activity = Robolectric.buildActivity(SearchUIManager.class).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.edt_search);
        Finger.tap(edit);
        edit.setText("Harbour");
        Finger.tap(activity.findViewById(R.id.btn_search_words));
        waitFor(() -> activity.findViewById(R.id.tag_direct).isShown());
        Finger.tap(activity.findViewById(R.id.tag_direct));
        ListView direct = (ListView) activity.findViewById(R.id.lv_direct);
        waitFor(() -> direct.getChildCount() > 0);
        String name = ((TextView) direct.getChildAt(0).findViewById(R.id.title)).getText().toString();

        // the row's programme opens (its wiki id), not an empty detail
        Finger.tap(direct.getChildAt(0));
        ActivityController<DRecommendDetailActivity> detail = Robolectric.buildActivity(DRecommendDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        TextView shown = (TextView) detail.get().findViewById(R.id.programme_name);
        waitFor(() -> name.equals(shown.getText().toString()));
        detail.pause().stop().destroy();
    }

    /** The next page of the word searched, though the user typed another word before its first page came. */
    @Test
    public void theNextPageIsTheSearchedWords() throws Exception {
        StandIns.startAll();
        SearchUIManager activity = Robolectric.buildActivity(SearchUIManager.class).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.edt_search);
        ListView online = (ListView) activity.findViewById(R.id.lv_online);
        synchronized (StandIns.vod) {
            search(activity, "动作");
            // the user leaves the wait and types on
            back(ShadowDialog.getLatestDialog());
            Finger.tap(edit);
            edit.setText("冒险");
        }
        waitFor(() -> online.getCount() == 12 && online.getChildCount() > 0);
        nextPage(online);
        // 17 titles are of 动作 (16 of 冒险)
        waitFor(() -> online.getCount() > 12);
        assertEquals(17, online.getCount());
    }

    /** A new search while the next page of the last one still loads lists the new search's results. */
    @Test
    public void aSearchWhileTheNextPageLoadsListsItsResults() throws Exception {
        StandIns.startAll();
        SearchUIManager activity = Robolectric.buildActivity(SearchUIManager.class).setup().get();
        ListView online = (ListView) activity.findViewById(R.id.lv_online);
        search(activity, "动作");
        waitFor(() -> online.getCount() == 12 && online.getChildCount() > 0);
        synchronized (StandIns.vod) {
            // the next page's answer waits while the user leaves the wait and searches another word
            nextPage(online);
            back(ShadowDialog.getLatestDialog());
            search(activity, "冒险");
        }
        waitFor(() -> online.getCount() == 12);
    }

    /** The recognizer hands the spoken words in pieces: they are searched, and kept in the history, once. */
    @Test
    public void wordsSpokenInPiecesAreSearchedOnce() throws Exception {
        StandIns.startAll();
        SearchUIManager activity = Robolectric.buildActivity(SearchUIManager.class).setup().get();
        Finger.tap(activity.findViewById(R.id.btn_search_voice));
        SearchVoiceFragment voice = (SearchVoiceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.search_fragment_voice);
        voice.onResult("动", false);
        voice.onResult("作", true);
        assertEquals("动作", ((EditText) activity.findViewById(R.id.edt_search)).getText().toString());
        assertArrayEquals(new String[] {"动作"}, activity.getSharedPreferences(SearchHistoryFragment.SEARCH_HISTORY, 0)
                .getString(SearchHistoryFragment.SEARCH_HISTORY, "").split(","));
    }

    /** The activity closes while the voice button is held: the recording's late end reaches no gone screen. */
    @Test
    public void aRecordingWhenTheActivityClosesEndsThere() throws Exception {
        StandIns.startAll();
        ActivityController<SearchUIManager> search = Robolectric.buildActivity(SearchUIManager.class).setup();
        Finger.tap(search.get().findViewById(R.id.btn_search_voice));
        SearchVoiceFragment voice = (SearchVoiceFragment) search.get().getFragmentManager()
                .findFragmentById(R.id.search_fragment_voice);
        long now = SystemClock.uptimeMillis();
        search.get().findViewById(R.id.btn_voice_searching)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        search.get().finish();
        search.pause().stop().destroy();
        // the recognizer ends the session the press started only now
        ReflectionHelpers.<USCRecognizer>getField(voice, "recognizer").stop();
        ShadowLooper.idleMainLooper();
    }

    private static void search(SearchUIManager activity, String words) {
        EditText edit = (EditText) activity.findViewById(R.id.edt_search);
        Finger.tap(edit);
        edit.setText(words);
        Finger.tap(activity.findViewById(R.id.btn_search_words));
    }

    /** Scrolls the results to their end, where the next page is asked for (its wait shows). */
    private static void nextPage(ListView online) {
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 10 && ShadowDialog.getLatestDialog() == before; i++) {
            Finger.pullUp(online);
        }
        assertNotSame(before, ShadowDialog.getLatestDialog());
    }

    private static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }
}
