/*
 * Shows series search results for a keyword passed in the launching intent. Each search runs on a
 * worker thread that stores its result in myCNTVDataInfo and posts messages to the static
 * platformHandler. That handler runs on the main thread. It swaps in a new list adapter, hides the
 * waiting layout and highlights the keyword in the header, or reports that nothing matched. Other
 * classes start new searches or speech recognition by posting messages to the same handler.
 * Recognized speech returns through onActivityResult and is passed on to VoiceSearch, and a static
 * field gives other code a reference to the live instance.
 */
package com.syvovio.mscreensynergy.mainui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.mainui.RemoteControl;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.mainui.VoiceSearch;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchPlatFormActivity extends Activity {
    private String searchKeyWord;
    private Button search_button;
    private Button search_button_man;
    private ListView listView;
    private SerialDataAdapter myDataAdapter;
    /**
     * Written by the worker thread in SendReq and read on the main thread when MY_OBTAINDATA
     * arrives. Each search replaces it, and a search that returns null leaves it null.
     */
    private SerialCNTVDataInfo myCNTVDataInfo = null;
    /**
     * Reset to 1 after every search, whether it was typed, spoken or started in onCreate.
     */
    private int currentPage = 1;
    private int pageTotalCount = 0;
    /**
     * Must match the check in onActivityResult, or recognition results are ignored.
     */
    private int VOICE_RECOGNITION_REQUEST_CODE = 123;
    ArrayList<String> search_results = new ArrayList<String>();
    /**
     * True only for searches started through excuteSearch, false for the first search and for
     * voice searches. When a search finds nothing, a false value lets the no-match result be
     * reported back to VoiceSearch.
     */
    private boolean searchInPlatPage = false;

    /**
     * Set in onCreate and onResume and cleared in onDestroy, so it points at the most recently
     * resumed instance.
     */
    public static SearchPlatFormActivity currentsearchplatformactivity;

    LinearLayout waitingSearchPlatform_Layout;
    private EditText keyWord_EditText;
    TextView keyWordShow_text;
    RelativeLayout back_layout;
    LinearLayout layoutWaitingMirror;

    Drawable voiceDrawable;
    Drawable manDrawable;

    // 本地搜索平台数据完成消息
    private static final int INNER_SEARCH_FINISH = 3;
    // 本地搜索平台数据没有匹配结果消息
    private static final int INNER_SEARCH_FINISH_NO_MATCHES = 4;
    // 启动语音搜索，消息
    private static final int INNER_VOICE_SEARCH = 2;
    //执行搜索消息
    public static final int INNER_EXCUTE_SEARCH = 5;
    /**
     * These public codes are what other classes post to platformHandler to run a typed search or
     * open speech recognition on this page.
     */
    public static final int INNER_SEARCH_PLATFORM_OPEN_VOICE_SEARCH = 6;

    public static Handler platformHandler;
    /**
     * Its value differs from every other message code handled here, so the switch can tell a
     * data-ready message apart from the finish messages.
     */
    private static final int MY_OBTAINDATA = 4096;

    private LinearLayout bottomLayout = null;
    private ImageButton remoteControlButton = null;
    private ImageButton voiceSearchButton = null;
    private ImageButton takeAwayButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_platform);
        // Locks the page to portrait, so rotation does not recreate the activity and rerun the
        // initial search.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        currentsearchplatformactivity = this;
        // The launching intent must carry extras, or getExtras returns null and this line throws.
        // A missing key leaves the keyword null.
        searchKeyWord = this.getIntent().getExtras().getString("searchKeyWord");
        listView = (ListView) this.findViewById(R.id.listview1);
        layoutWaitingMirror = (LinearLayout) this.findViewById(R.id.waitingMirror_Layout);
        keyWordShow_text = (TextView) this.findViewById(R.id.keyWordShow_text);
        waitingSearchPlatform_Layout = (LinearLayout) this
                .findViewById(R.id.waitingSearchPlatform_Layout);
        voiceDrawable = this.getResources().getDrawable(R.drawable.search_platform_voice_sel);
        manDrawable = this.getResources().getDrawable(R.drawable.man);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_button_layout);
        remoteControlButton = (ImageButton) findViewById(R.id.remote_control);
        voiceSearchButton = (ImageButton) findViewById(R.id.voice_search);
        takeAwayButton = (ImageButton) findViewById(R.id.take_away);

        back_layout = (RelativeLayout) this.findViewById(R.id.back_layout);

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a search is pending the waiting layout is visible and back does nothing.
                // It becomes usable once a finish or no-match message hides the layout.
                if (!waitingSearchPlatform_Layout.isShown()) {// 不显示时，才有效
                    SearchPlatFormActivity.this.finish();
                }
            }
        });

        initBottomButton();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

            }
        });

        // Created on the main thread, so every case below runs there and may touch views. The
        // field is static, so each new instance replaces the handler that other classes post to.
        platformHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Tells VoiceSearch with code INNER_DISSMISS_VOICEBUIDER, then searches again
                    // with the recognized text stored under "voidKeyWord" and resets the page
                    // counter to 1.
                    case INNER_VOICE_SEARCH:// 启动语音搜索
                        VoiceSearch.voiceHandler.sendEmptyMessage(VoiceSearch.INNER_DISSMISS_VOICEBUIDER);
                        // Marks this as a voice search, so a no-match result is reported back to
                        // VoiceSearch.
                        searchInPlatPage = false;
                        searchKeyWord = msg.getData().getString("voidKeyWord");
                        SendReq(searchKeyWord, 1, 5, 1);
                        currentPage = 1;
                        break;
                    // Sent after MY_OBTAINDATA, so the new rows are already in the list when the
                    // header switches to the highlighted keyword.
                    case INNER_SEARCH_FINISH:
                        waitingSearchPlatform_Layout.setVisibility(View.GONE);
                        UpdateKeyWordShow(searchKeyWord);
                        break;
                    case INNER_SEARCH_FINISH_NO_MATCHES:
                        // 本地搜索平台数据没有找到匹配值
                        if (!searchInPlatPage && VoiceSearch.has_search_channel
                                && VoiceSearch.voiceHandler != null) {
                            VoiceSearch.voiceHandler
                                    .sendEmptyMessage(VoiceSearch.INNER_NO_PLAT_MATCHES_AFTER_CHANNEL);
                        } else if (!searchInPlatPage && !VoiceSearch.has_search_channel
                                && VoiceSearch.voiceHandler != null) {
                            VoiceSearch.voiceHandler
                                    .sendEmptyMessage(VoiceSearch.INNER_NO_PLAT_MATCHES_BEFORE_CHANNEL);
                        }
                        waitingSearchPlatform_Layout.setVisibility(View.GONE);
                        // If the request returned null, no new adapter was set, so the list keeps
                        // the rows of the previous search under this header.
                        keyWordShow_text.setText("没有包含“" + searchKeyWord + "”的搜索结果：");
                        break;

                    case INNER_EXCUTE_SEARCH:
                        // 执行搜索
                        String skeyWord = msg.getData().getString("keyWord");
                        // excuteSearch drops the keyword if a search is still pending.
                        excuteSearch(skeyWord);
                        break;

                    case INNER_SEARCH_PLATFORM_OPEN_VOICE_SEARCH:
                        // 打开语音搜索
                        String currentSearchType = msg.getData().getString("currentSearchType");
                        System.out.println("[VodActivity]当前搜索类型：" + currentSearchType);
                        // The type string selects the spoken prompt in startVoiceActivity, and it
                        // must not be null.
                        isSupportVoiceSearch(currentSearchType);
                        break;

                    case MY_OBTAINDATA:
                        // Because of this null check, a null result leaves myDataAdapter as it
                        // was. The worker only sends this message for a non-null result anyway.
                        if (myCNTVDataInfo != null) {
                            myDataAdapter = new SerialDataAdapter(SearchPlatFormActivity.this,
                                    myCNTVDataInfo);
                        }
                        listView.setAdapter(myDataAdapter); // 更新list
                        break;
                }
            }
        };
        // Shows the waiting layout, which stays up until the handler receives a finish or no-match
        // message. The request's thread answers through platformHandler, so it starts once that is set.
        SendReq(searchKeyWord, 1, 5, 1);// 启动线程传送请求
    }

    private void initBottomButton() {
        // Each listener receives this activity and its own button. The target IP is read once,
        // when this method runs.
        remoteControlButton.setOnClickListener(new RemoteControl(this, remoteControlButton));
        voiceSearchButton
                .setOnClickListener(new VoiceSearch(this, bottomLayout, voiceSearchButton));
        takeAwayButton.setOnClickListener(new TakeAwayOnClickListener(this,
                ViewPageFragment.targetTelIp, layoutWaitingMirror));
    }

    /**
     * Runs the request off the main thread and stores the result in a field. On success it posts
     * data-ready and then finish (no-match where it has no titles); on a null result it posts
     * no-match. Only the keyword reaches ReqData.
     */
    private void SendReq(final String keyword, final int curPage, final int everyPageCount,
                         final int pageSize) {
        // Shown on the calling thread before the worker starts. It blocks back and excuteSearch
        // until a finish or no-match message hides it.
        waitingSearchPlatform_Layout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TVserialReq myCntvReq = new TVserialReq();
                myCNTVDataInfo = myCntvReq.ReqData(keyword);
                System.out.println("=====myCNTVDataInfo is:" + myCNTVDataInfo);
                // A result without titles is no match; its empty list still replaces the rows.
                if (myCNTVDataInfo != null) {
                    // 搜索到数据时所更新数据操作
                    platformHandler.sendEmptyMessage(MY_OBTAINDATA);

                    // For example, an empty datainfo list posts NO_MATCHES, while a list of three
                    // results posts FINISH.
                    platformHandler.sendEmptyMessage(myCNTVDataInfo.datainfo.isEmpty() ? INNER_SEARCH_FINISH_NO_MATCHES : INNER_SEARCH_FINISH);
                } else {
                    // 搜索没有输出
                    platformHandler.sendEmptyMessage(INNER_SEARCH_FINISH_NO_MATCHES);
                }
            }
        }).start();
    }

    /**
     * 执行搜索
     */
    private void excuteSearch(String keyword) {
        // A typed search is ignored while another search is still waiting, so two workers never
        // race to write myCNTVDataInfo.
        if (!waitingSearchPlatform_Layout.isShown()) {
            searchKeyWord = keyword;
            System.out.println("++++++++++++++++++++ == " + searchKeyWord);
            // 将此搜索计为平台内容搜索，搜索无内容时不通知语音搜索
            searchInPlatPage = true;
            SendReq(searchKeyWord, 1, 5, 1);
            currentPage = 1;
        }
    }

    // 更新搜索关键字显示
    private void UpdateKeyWordShow(String keyWord) {
        // The header text is set first and then read back, so the span positions are computed
        // against exactly this text.
        keyWordShow_text.setText("包含“" + keyWord + "”的搜索结果：");
        // 生成关键字标红的样式
        keyWordShow_text.setText(setSomePosTextColor(keyWord, keyWordShow_text.getText().toString()));
    }

    // 当textview中存在关键字时，设置红色
    private SpannableStringBuilder setSomePosTextColor(String srcStr, String objStr) {
        SpannableStringBuilder style = new SpannableStringBuilder(objStr);

        // Only the first occurrence is colored. For keyword "abc", the header is 包含“abc”的搜索结果：, so
        // indexOf returns 3 and the span covers 3 to 6. An empty keyword gives a zero-length span,
        // and a null keyword throws.
        int pos = objStr.indexOf(srcStr);
        if (pos >= 0) {
            style.setSpan(new ForegroundColorSpan(Color.RED), pos, pos + srcStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置颜色
        }
        return style;
    }

    /**
     * 语音搜索
     */
    // 判定是否支持语音
    public void isSupportVoiceSearch(String type) {
        PackageManager pm = getPackageManager();
        // Flag 0 lists every activity that can handle speech recognition. An empty list means the
        // device has no recognizer.
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
            // 开始语音识别
            startVoiceActivity(type);
        } else {
            // 不支持该功能
            Toast.makeText(this, "您的设备不支持语音搜索,请下载语音插件!", Toast.LENGTH_SHORT).show();
            openNoVoiceAppDialog();
        }
    }

    // 启动语音识别.
    public void startVoiceActivity(String type) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // A type that matches none of the four VoiceSearch constants starts recognition without a
        // prompt extra.
        if (type.equals(VoiceSearch.channel)) {
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想观看的频道或节目");
        } else if (type.equals(VoiceSearch.video)) {
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想观看的视频");
        } else if (type.equals(VoiceSearch.web)) {
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想搜索的关键词");
        } else if (type.equals(VoiceSearch.tieba)) {
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想查看的贴吧");
        }
        System.out.println("开始执行我们的Intent、语音识别");
        // Start the Voice recognizer activity for the result.
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("welcome to Acivitycallback!");
        System.out.println("requestCode:" + requestCode + "resultCode:" + resultCode);
        // Acts only on a successful result for this request code. The first result goes into the
        // edit text; the whole list goes to voiceHandler as message INNER_VOICESEARCH_RESULT_LIST
        // under "ResultsList".
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            search_results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // 将结果显示到editText中
            VoiceSearch.editText.setText(search_results.get(0));
            Message results_msg = new Message();
            Bundle resultsBundle = new Bundle();
            resultsBundle.putStringArrayList("ResultsList", search_results);
            results_msg.setData(resultsBundle);
            results_msg.what = VoiceSearch.INNER_VOICESEARCH_RESULT_LIST;
            VoiceSearch.voiceHandler.sendMessage(results_msg);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openNoVoiceAppDialog() {
        try {
            // The confirm label sits on the negative button and starts the install, while the
            // cancel label sits on the positive button and dismisses. Any exception from showing
            // the dialog is printed and swallowed.
            new AlertDialog.Builder(this)
                    .setTitle("搜索提示")
                    .setMessage("您没有安装谷歌语音插件，安装后即可使用语音，点击确定开始安装。")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 执行安装
                            intallVoiceApk();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装语音apk
     */
    private void intallVoiceApk() {
        try {
            Intent intent = new Intent();
            // 执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // 执行的数据类型
            File file = new File("/data/data/com.syvovio.mscreensynergy/files/apk/",
                    "googlevoice.apk");
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            System.out.println("安装出错" + e);
        }
    }


    @Override
    public void onResume() {
        // Re-pointing the static reference here means that, when several instances exist, the one
        // in front is the one other code reaches.
        currentsearchplatformactivity = this;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The field is cleared only if it still refers to this instance, so destroying an older
        // page does not wipe a newer page's reference.
        if (currentsearchplatformactivity == this) {
            currentsearchplatformactivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
