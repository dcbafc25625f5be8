/*
 * Push-to-talk voice search: holding the button starts the recognizer with a fixed sample rate and
 * engine domain, and releasing it stops recording, shows a waiting dialog and changes the state
 * text. The recognizer reports back to this fragment as its listener. onResult joins the partial
 * texts in voiceWords and, on the last one, passes the whole text to the hosting activity, cast to
 * SearchUIManager, to fill the search box and run the search. onEnd then dismisses the dialog and
 * uses voiceWords to choose between a network message and a no-words toast.
 */
package com.syvovio.mscreensynergy.search.ui;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.pro.USCRecognizer;
import cn.yunzhisheng.pro.USCRecognizerListener;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.List;

public class SearchVoiceFragment extends Fragment implements USCRecognizerListener {
    private static final String USC_APP_KEY = "YOUR_USC_APP_KEY";

    /**
     * Applied to the recognizer on every press, just before start, so a change here takes effect
     * from the next press.
     */
    private int USC_SAMPLE_RATE = 16000;
    private String USC_DOMAIN = "general";

    private USCRecognizer recognizer;

    private Button searchingVoiceButton;
    private TextView stateTextView;

    private ChProgressDialog waitingDialog;

    /**
     * Shared by onResult, which fills it, and onEnd, which checks it. It is cleared on each press
     * and each hide or show change.
     */
    private String voiceWords = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_voice, container);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Cleared on both hiding and showing, so a pending result is not joined to text from an
        // earlier session.
        voiceWords = "";
        if (stateTextView != null) {
            // Posted to the view's queue, so the prompt is set on the UI thread after the work
            // already queued there.
            stateTextView.post(new Runnable() {
                @Override
                public void run() {
                    stateTextView.setText(getResources().getString(R.string.search_voice_push_speak));
                }
            });
        }
        super.onHiddenChanged(hidden);
    }

    private void initView(View view) {
        waitingDialog = new ChProgressDialog(getActivity());
        stateTextView = (TextView) view.findViewById(R.id.tx_voice_state);

        // One recognizer is built per view creation, and this fragment is its only listener.
        recognizer = new USCRecognizer(getActivity(), USC_APP_KEY);
        recognizer.setListener(this);

        searchingVoiceButton = (Button) view.findViewById(R.id.btn_voice_searching);
        searchingVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The animation background is set again on every touch event, moves included,
                // before the down and up checks below.
                searchingVoiceButton.setBackgroundResource(R.anim.search_voice_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) searchingVoiceButton.getBackground();

                // Only down and up are handled. Other actions, such as moves, only reset the
                // background above.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animationDrawable.start();
                    // A new session gathers its words from nothing.
                    voiceWords = "";
                    recognizer.setSampleRate(USC_SAMPLE_RATE);
                    recognizer.setEngine(USC_DOMAIN);
                    recognizer.start();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (waitingDialog != null)
                        waitingDialog.show();
                    animationDrawable.stop();
                    stopRecord();
                    stateTextView.setText(getResources().getString(R.string.search_voice_speak_end));
                    searchingVoiceButton.setBackgroundResource(R.drawable.search_voice_01);
                }
                // Returning false leaves the event to the button's own handling as well.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // A recording still going is stopped, and the recognizer's late callbacks no longer reach
        // this fragment once its views and activity are gone.
        recognizer.setListener(null);
        recognizer.stop();
        super.onDestroyView();
    }

    public void stopRecord() {
        recognizer.stop();
    }

    /**
     * 语音识别回调函数
     */
    @Override
    public void onResult(String result, boolean isLast) {
        // The dialog from the release goes away at the first result, not only at the last.
        if (waitingDialog != null)
            waitingDialog.dismiss();
        // Kept so that onEnd can tell whether this session recognized anything. Each result is
        // the next piece of the words, and only the last one completes them.
        voiceWords += result;
        // Partial results stop here and leave the UI unchanged.
        if (!isLast)
            return;
        // For example, results "weather" and then " today" with isLast true give "weather today",
        // which is searched and reported.
        result = voiceWords;
        if (!result.equals("")) {
            ((SearchUIManager) getActivity()).setSearchText(result);
            ((SearchUIManager) getActivity()).startSearch(result);
            ReportInfo.reportSearch("searchVoice", result);
        }
        // An empty result restores the push-to-speak prompt, so the user can try again.
        if (result.equals("")) {
            stateTextView.setText(getResources().getString(R.string.search_voice_push_speak));
        } else {
            stateTextView.setText(getResources().getString(R.string.search_voice_speak_end));
        }
    }

    /**
     * 语音结束回调函数
     */
    @Override
    public void onEnd(USCError error) {
        if (waitingDialog != null)
            waitingDialog.dismiss();
        // An error shows the network message in both a toast and the state text, if the view still
        // exists.
        if (error != null) {
            ChToast.makeTextAtMiddleScreen(getActivity(), getString(R.string.search_connect_net), Toast.LENGTH_LONG);
            if (stateTextView != null)
                stateTextView.setText(getString(R.string.search_connect_net));
        } else {
            // With no error but no words joined by onResult, the user gets a no-words toast
            // instead.
            if (voiceWords.equals("")) {
                ChToast.makeTextAtMiddleScreen(getActivity(), getString(R.string.search_voice_no_words), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Nothing is done on a silence timeout or on volume changes.
     */
    @Override
    public void onVADTimeout() {

    }

    @Override
    public void onUpdateVolume(int i) {

    }

    /**
     * 开始录音回调函数
     */
    @Override
    public void onRecognizerStart() {
        // Shows the speaking state once the recognizer reports that recording has begun.
        stateTextView.setText(getString(R.string.search_voice_speaking));
    }

    /**
     * 上传用户信息
     */
    @Override
    public void onUploadUserData(USCError error) {

    }

    /**
     * 录音结束回调函数
     */
    @Override
    public void onRecordingStop(List<byte[]> list) {
    }

}
