/*
 * Shows quiz questions from the TV as a grid of options and sends the chosen option back. The
 * intent's tv.data is a JSON array of question objects; refreshUiByIntent parses it into
 * allQuestions and posts to nextQuestionHandler. That handler puts the subject and options of the
 * question at currQuestIdx into the grid through AnswerAdapter. Tapping an option reports it to
 * the TV through WhoNow and shows a progress dialog. On the last question a background thread
 * waits for ResultActivity and closes this screen if none appears in time.
 */
package com.syvovio.mscreensynergy.whonow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerActivity extends ActivityStack.WhonowActivity implements View.OnClickListener {
    /**
     * Static so the item-click listener can tell whether the question being answered is the last
     * one; set to the number of questions each time tv.data is parsed.
     */
    public static int	numQuestionRemained	= 0;

    /**
     * Type echoed back to the TV with each chosen option; starts at 5, the value the intent
     * handling treats as a close signal, and is replaced by the intent's type when questions are
     * loaded.
     */
    private int             tvType			= 5;

    private List<JSONObject> allQuestions = null;
    /**
     * Index into allQuestions of the question on screen; also handed to AnswerAdapter as its case
     * index, which is sent to the TV with each answer.
     */
    private int currQuestIdx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whonow_answer);

        initUI();
        // refreshUiByIntent may call finish, but prgs is still created afterwards, so onDestroy
        // always has a dialog to dismiss.
        refreshUiByIntent();
        if (null == prgs) {
            prgs = new ChProgressDialog(this);
        }
    }//end onCreate(...)

    @Override
    public void refreshUiByIntent() {
        refreshUiByIntent(getIntent());
    }//end (refreshUiByIntent)

    /**
     * The selection travels as the message's what value; the grid is then filled by the handler,
     * after the current call returns.
     */
    private void callNextQuestionHandler(int tvSelect) {
        Message msg = new Message();
        msg.what = tvSelect;
        nextQuestionHandler.sendMessage(msg);
    }//end callNextQuestionHandler

    /**
     * Created with the no-argument Handler constructor, so it runs on the thread that builds the
     * activity, the main thread, where the grid may be changed. An empty question list closes the
     * screen.
     */
    private Handler nextQuestionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (allQuestions.size() <= 0) {
                AnswerActivity.this.finish();
            } else {
                int tvSelect = msg.what;
                JSONObject singleQuestion = allQuestions.get(currQuestIdx);
                showSingleQuestion(tvSelect, singleQuestion);
            }//end if
        }//end handleMessage(...)
    };

    private void showSingleQuestion(int tvSelect, JSONObject singleQuestion) {
        try {
            // Expected question shape: taskSpec.description holds the question text, and
            // taskSpec.inputSpecs.select.options is an array of objects whose text fields are the
            // choices. A missing key throws JSONException and leaves the previous question on
            // screen.
            final String title = singleQuestion.getJSONObject("taskSpec").getString("description");
            subject.setText(title);

            final JSONArray options = singleQuestion.getJSONObject("taskSpec").getJSONObject("inputSpecs").getJSONObject("select")
                    .getJSONArray("options");
            final int len = options.length();
            List<String> optionList = new ArrayList<String>();
            for (int i = 0; i < len; i++) {
                optionList.add(options.getJSONObject(i).getString("text"));
            }

            // The first question creates the adapter; later ones swap its option list and redraw.
            // The case index is fixed when the adapter is first built.
            if (null == adapter) {
                adapter = new AnswerAdapter(optionList, this.currQuestIdx, this);
                grdListing.setAdapter(adapter);
            } else {
                adapter.setDatas(optionList);
                adapter.notifyDataSetChanged();
            }// end if
        } catch (Exception e) {
            e.printStackTrace();
        }// end try
    }//end showSingleQuestion()

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Exit sends select 1 for type 0 and closes; next sends select 0 and leaves the screen
            // open.
            case R.id.whonow_answer_exit:
                super.sendCancelAction2Chiq(0);
                AnswerActivity.this.finish();
                break;
            case R.id.whonow_answer_next:
                super.sendNextAction2Chiq(0);
                break;
        }// end switch
    }//end onClick(...)

    private TextView        subject         = null;
    private GridView        grdListing      = null;
    private TextView        txtResult       = null;
    private View            controlV        = null;
    private Button          btnNext         = null;
    private Button          btnExit         = null;
    private AnswerAdapter	adapter			= null;
    private ProgressDialog	prgs			= null;

    private void initUI() {
        subject = (TextView) findViewById(R.id.whonow_answer_subject);
        grdListing = (GridView) findViewById(R.id.whonow_answer_grid);
        txtResult = (TextView) findViewById(R.id.whonow_answer_result_txt1);
        controlV = findViewById(R.id.whonow_answer_control);
        btnNext = (Button) findViewById(R.id.whonow_answer_next);
        btnExit = (Button) findViewById(R.id.whonow_answer_exit);

        // The cast assumes the layout's grid is an ExtGridView. setExpanded(true) is called on it
        // before the result views are hidden.
        grdListing.setOnItemClickListener(grdListingItemClickListener);
        ((ExtGridView) grdListing).setExpanded(true);

        txtResult.setVisibility(View.GONE);
        controlV.setVisibility(View.GONE);
        btnNext.setOnClickListener(this);
        btnExit.setOnClickListener(this);
    }//end initUI()

    private void refreshUiByIntent(Intent intent) {
        if (intent != null) {
            int tvType = intent.getIntExtra("tv.type", 5);
            int tvSelect = intent.getIntExtra("tv.select", 0);
            String tvData = intent.getStringExtra("tv.data");

            // Type 5 is the close event, and a missing data string leaves nothing to show, so
            // either closes the screen. Type 1 shows the result block and any other type shows
            // questions; for example, type 0 with data "[{...}]" loads one question.
            if (tvType == 5 || null == tvData) {
                AnswerActivity.this.finish();
            } else {
                if (tvType == 1) {
                    txtResult.setVisibility(View.VISIBLE);
                    controlV.setVisibility(View.VISIBLE);
                    refreshResultBlock(tvType, tvSelect, tvData);
                } else {//显示提问题
                    txtResult.setVisibility(View.GONE);
                    controlV.setVisibility(View.GONE);
                    refreshGridView(tvType, tvSelect, tvData);
                }
            }//end if
        }//end if
    }//end refreshUiByIntent

    /**
     * tvType is stored before parsing so option clicks report the type this question set arrived
     * with.
     */
    private void refreshGridView(int tvType, int tvSelect, String tvData) {
        this.tvType = tvType;
        if (null == tvData) {
            AnswerActivity.this.finish();
        } else {
            try {
                JSONArray tvDataArray = new JSONArray(tvData);
                this.allQuestions = extractItems(tvDataArray);
                // Example: a tv.data array of three question objects sets numQuestionRemained to 3
                // and shows the question at currQuestIdx. An empty array leaves the screen with no
                // options and sends no message.
                numQuestionRemained = allQuestions.size();

                if (allQuestions.size() > 0) {
                    callNextQuestionHandler(tvSelect);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }// end try
        }
    }// end refreshGridView

    /**
     * 刷新结果界面
     * 
     * @param tvType
     * @param tvSelect
     * @param tvData
     */
    private void refreshResultBlock(int tvType, int tvSelect, String tvData) {
        // tv.data here is a JSON object whose info field holds the result text; a missing info key
        // throws and the result view keeps its old text.
        if (null != tvData) {
            try {
                JSONObject jsonObj = new JSONObject(tvData);
                String resultTxt = jsonObj.getString("info");
                // Line breaks are flattened to semicolons so the result fits one text run; for
                // example "Right\r\nScore 10" becomes "Right;Score 10", with the CRLF pair matched
                // as one break.
                resultTxt = resultTxt.replaceAll("(\r\n|\r|\n|\n\r)", ";");
                txtResult.setText(resultTxt);

                // With at most one question there is nothing to move on to, so the next button is
                // hidden.
                if (allQuestions.size() <= 1) {//问题只有一个，不显示下一题
                    btnNext.setVisibility(View.GONE);
                }//end if
            } catch (Exception e) {
                e.printStackTrace();
            }//end try
        }//end if
    }//end refreshResultBlock

    /**
     * 分解有奖问答的所有选项
     * 
     * @return
     */
    private List<JSONObject> extractItems(JSONArray allItems) {
        List<JSONObject> results = new ArrayList<JSONObject>();
        if (null == allItems) {
            return results;
        }//end if
        try {
            int len = allItems.length();
            for (int i = 0; i < len; i++) {
                results.add(allItems.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }//end extractItems

    private AdapterView.OnItemClickListener grdListingItemClickListener = new AdapterView.OnItemClickListener() {
                                                                @Override
                                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                                    try {
                                                                        JSONObject answer2Chiq = new JSONObject();
                                                                        answer2Chiq.put("tv.type", AnswerActivity.this.tvType);
                                                                        // id comes from getItemId, which returns the
                                                                        // position, so tv.select is the zero-based option
                                                                        // index; tapping the third option sends 2.
                                                                        answer2Chiq.put("tv.select", id);
                                                                        answer2Chiq.put("tv.action", 0);
                                                                        answer2Chiq.put("tv.case", ((AnswerAdapter)parent.getAdapter()).getCaseIndex());
                                                                        WhoNow.sendWhoNowMsg2Tv(0, answer2Chiq, 1, null);

                                                                        if (null == prgs) {
                                                                            prgs = new ChProgressDialog(AnswerActivity.this);
                                                                        }
                                                                        // The progress dialog stays up until the screen is
                                                                        // destroyed; nothing else in this class hides it.
                                                                        prgs.show();

                                                                        // On the last question the screen waits for the TV
                                                                        // to open ResultActivity. The thread checks every
                                                                        // 500 ms, and the loop runs for a = 1 to 29, so the
                                                                        // final check comes after about 14.5 seconds. It
                                                                        // stops early once no WhonowActivity is on top or
                                                                        // ResultActivity is.
                                                                        if (numQuestionRemained <= 1) {//最后一道题目
                                                                            new Thread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    int a = 0;
                                                                                    while (++a < 30) {
                                                                                        try {
                                                                                            Thread.sleep(500);
                                                                                            Activity topAct = ActivityStack.getTopAct();
                                                                                            if (null == topAct) {
                                                                                                return;
                                                                                            }
                                                                                            if (topAct instanceof ResultActivity) {
                                                                                                return;
                                                                                            }
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }

                                                                                        // When the last check finds neither case, a finish
                                                                                        // message is posted to the main thread, because the worker
                                                                                        // thread cannot close the activity itself.
                                                                                        if (a >= 29 && null != finishHandler) {
                                                                                            finishHandler.sendEmptyMessage(0);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }).start();
                                                                        }//end if
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }// end try
                                                                }
                                                            };

    /**
     * Runs on the main thread, so the polling thread can close the screen by sending it any
     * message.
     */
    private Handler  finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnswerActivity.this.finish();
        }//end (handleMessage)
    };

    /*****************************************************
     * 每一项的adapter定义
     * 
     *****************************************************/
    private static class AnswerAdapter extends BaseAdapter {
        private List<String> datas = null;
        private LayoutInflater inflater = null;

        private int caseIndex = 0;

        /**
         * A null context leaves datas and the inflater unset, and a null list is replaced by an
         * empty one only when a context is given.
         */
        public AnswerAdapter(List<String> datas, int caseIndex, Context ctx) {
            if (null != ctx) {
                this.datas = datas;
                this.caseIndex = caseIndex;
                if (null == this.datas) {
                    this.datas = new ArrayList<String>();
                }

                inflater = LayoutInflater.from(ctx);
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int pos) {
            return datas.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The position doubles as the item id, which the click listener sends to the TV as the
            // selected option.
            return pos;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            View v = converView;
            ViewHolder vh = null;
            // Recycled rows keep the ViewHolder stored in their tag, so the two text views are
            // looked up only when a row is first inflated.
            if (null == converView) {
                v = inflater.inflate(R.layout.whonow_answer_item, parent, false);
                vh = new ViewHolder();
                vh.txtGrdAbcd = (TextView) v.findViewById(R.id.whonow_answer_grd_abcd);
                vh.txtGrdContent = (TextView) v.findViewById(R.id.whonow_answer_grd_content);
                v.setTag(vh);
            } else {
                v = converView;
            }//end if

            vh = (ViewHolder) v.getTag();
            final char c = (char)(position + 65);
            // The letter label beside each option is cleared, so a row shows only the option text.
            vh.txtGrdAbcd.setText("");
            vh.txtGrdContent.setText(datas.get(position));
            return v;
        }// end getView

        private static class ViewHolder {
            public TextView txtGrdAbcd;
            public TextView txtGrdContent;
        }// end ViewHodler define

        public int getCaseIndex() {
            return caseIndex;
        }

        public void setCaseIndex(int caseIndex) {
            this.caseIndex = caseIndex;
        }

        /**
         * Replaces the list reference without copying; callers must call notifyDataSetChanged
         * afterwards, as showSingleQuestion does.
         */
        public void setDatas(List<String> datas) {
            this.datas = datas;
        }

        public List<String> getDatas() {
            return datas;
        }
    }// end AnswerAdapter define

    /**
     * Dismissing the progress dialog here keeps it from outliving the window it was shown in.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (null != prgs) {
            prgs.dismiss();
        }//end if
    }
}// end (AnswerActivity)
