/*
 * Shows the detail page for a recommended live programme and lets the user play, play back or
 * reserve its broadcasts on a connected TV. onCreate reads the poster URL, wiki id and source tag
 * from the "recommendInfo" bundle, finds the views, starts the poster load and asks
 * GetHuanChannelInfo for the wiki info, which reaches getWikiIDSuccess or getWikiIDFailed through
 * the static RecommendActivityHandler. On success the text fields are filled by programme type,
 * and one channel tab is added for each non-empty play list in playMap. Tapping a tab swaps the
 * shared myPlayList, and tapping a row dispatches on its direct type. Reservations live in
 * LANTvControl.hwOrderList and ProgramActivity.deleteReservrList and are saved and synced in
 * finish().
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlEPG;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.programlist.ProgramActivity;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgamItem;
import com.syvovio.mscreensynergy.huanwang.ChannelWikiInfo;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.huanwang.HttpUtilForJson;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.MenuOnClickListener;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.search.ui.SearchUIManager;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.MyListView;
import com.syvovio.mscreensynergy.widget.PlayControlBar;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页直播推荐详情
 */


public class DRecommendDetailActivity extends ChFragmentActivity {
    /**
     * Created in onCreate and set to null in finish(). It is passed to GetHuanChannelInfo and
     * registered with PlayControlBar, so wiki results, STOP_PLAY and close messages all arrive
     * through this one handler.
     */
    public static RecommendActivityHandler recommendHandler = null; //Handler声明
    /**
     * Message codes are offsets from this base: GET_WIKI_SUCCESS is 38001 and GET_WIKI_FAILED is
     * 38002.
     */
    public static final  int recommend_BASE =38000;  //基准值
    public static final  int GET_WIKI_SUCCESS =recommend_BASE+1;  //获取wiki信息成功
    public static final  int GET_WIKI_FAILED =recommend_BASE+2
            ;  //获取wiki信息失败
    /**
     * Both strings come from the launching bundle in onCreate. channelCoverURL is used for the
     * poster and for each reservation's logo path.
     */
    private String wikiID =""; //wiki id
    private String channelCoverURL =""; //海报的连接
    private TextView programmeNameTextView =null; //节目名称
    private TextView directPlayYearTextView  =null; //播放年份
    private TextView directPlayAreaTextView =null; //播放地区
    private TextView directPlayTypeTextView =null; //节目类型
    private TextView directPlayDirectTextView =null; //节目导演
    private TextView directMainPersonTextView =null; //主要演员
    private TextView directControlPersionTextView =null; //主持人
    private TextView directPlayChannelTextView =null; //播出频道
    /**
     * Holds the first wiki tag after a successful load and picks which detail fields are shown. It
     * is passed to PlayControlBar.play and stays "" when the wiki info has no tags.
     */
    private String programmeType =""; //节目类型
    /**
     * Read from the bundle and passed unchanged to PlayControlBar.play.
     */
    private String comeFrom = "";
    private TextView descripeTextView =null; //节目描述
    /**
     * One list object is kept for the activity's lifetime. refreshPlayList clears and refills it
     * in place, so any adapter built on it sees the new rows after notifyDataSetChanged.
     */
    private List<DirectPlayItem> myPlayList =null; //播放列表
    private LinearLayout menuGroup =null; //顶部按钮列表
    private ImageView tablineImage =null;
    /**
     * Width in pixels of each channel tab, read from a dimension. moveLine adds 4 to it for the
     * divider that follows each tab.
     */
    private int perItemWidth =0;
    /**
     * Tab index where the underline currently rests. It is the start point of the next moveLine
     * animation.
     */
    private int currIndex =0;// 当前页卡编号
    private LayoutInflater mInflater =null;
    private DirectPlayAdapter myPlayAdpter =null;
    private MyListView playListView =null;
    /**
     * Null until getWikiIDSuccess stores the result. getPlayMapCode is reached only through
     * refreshPlayList, and that runs from getWikiIDSuccess or from tabs added there, so wikiInfo
     * is already set when it is used.
     */
    private ChannelWikiInfo wikiInfo =null;
    private ChProgressDialog proDialog = null;
    private ImageView channelCoverImageView =null; //节目海报
    /**
     * Keeps the decoded poster so that onDestroy can detach it from the view and drop the
     * reference.
     */
    private Bitmap loadBitmap = null;
    LinearLayout layoutWaitingMirror; /** 等待投屏的界面 **/

    private Context mContext = null;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The launcher must supply a "recommendInfo" bundle holding the channelCover, wikiId and
        // comeFrom strings.
        Bundle mBundle=getIntent().getBundleExtra("recommendInfo");
        // The handler has to exist before getWikiInfoFromHW, which hands it to GetHuanChannelInfo.
        recommendHandler =new RecommendActivityHandler(this); //初始化Handler
        channelCoverURL =mBundle.getString("channelCover"); //获取海报地址
        wikiID =mBundle.getString("wikiId"); //获取节目wiki id
        comeFrom = mBundle.getString("comeFrom");
        // The layout must be set before the init methods below, because each of them calls
        // findViewById.
        setContentView(R.layout.direct_broadcast_recommend_detail);
        mContext = this;
        mInflater = LayoutInflater.from(DRecommendDetailActivity.this);
        initChannelCoverImageview(); //显示频道海报
        initProgrammeInfo(); //初始化电视剧信息
        initTable();  //初始化播放列表菜单选项
        initTittleBarButton(); //初始化顶部按钮
        // Created before getWikiInfoFromHW, which shows it. Both the success path and the failure
        // path cancel it.
        proDialog =new ChProgressDialog(this); //初始化dialog
        getWikiInfoFromHW();
        // Starts the usage timer that finish() reports with ReportSubClassUsedTime("直播").
        ReportInfo.setStartTime();
    }

    /**
     * 显示频道海报
     */
    private void initChannelCoverImageview() {
        channelCoverImageView =(ImageView)DRecommendDetailActivity.this.findViewById(R.id.programme_cover_imageview);


        // getDimension returns pixels for the current density, and the cast truncates any
        // fraction.
        int width =(int)(getResources().getDimension(R.dimen.vdetail_poster_width));
        int height =(int)(getResources().getDimension(R.dimen.vdetail_poster_height));
        Config.debugPrint("DRecommendDetailActivity", " initChannelCoverImageview width=" + width+" height"+height);
        ImageSize imageSize = new ImageSize(width, height);
        // Asks ImageLoader for a bitmap decoded near the poster size. Only onLoadingComplete
        // touches the view, so on failure or cancellation the view keeps whatever the layout
        // shows.
        ImageLoader.getInstance().loadImage(channelCoverURL,imageSize,new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                // Stored in the field so onDestroy can release it.
                loadBitmap= arg2;
                channelCoverImageView.setImageBitmap(loadBitmap);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }

        });

    }

    private void getWikiInfoFromHW() {
        // The dialog stays up until RecommendActivityHandler delivers GET_WIKI_SUCCESS or
        // GET_WIKI_FAILED, and each of those paths cancels it.
        proDialog.show();
        GetHuanChannelInfo  channelInfo=new GetHuanChannelInfo(recommendHandler);
        channelInfo.getWikiInfoSyn(wikiID);

    }

    /**
     * 初始化电视剧信息
     */
    private void initProgrammeInfo() {
        programmeNameTextView =(TextView)DRecommendDetailActivity.this.findViewById(R.id.programme_name);
        directPlayYearTextView =(TextView)DRecommendDetailActivity.this.findViewById(R.id.direct_paly_year);
        directPlayAreaTextView =(TextView)DRecommendDetailActivity.this.findViewById(R.id.direct_paly_area);
        directPlayTypeTextView =(TextView)DRecommendDetailActivity.this.findViewById(R.id.direct_paly_type);
        directPlayDirectTextView =(TextView)DRecommendDetailActivity.this.findViewById(R.id.direct_paly_direct);
        directMainPersonTextView =(TextView)DRecommendDetailActivity. this.findViewById(R.id.direct_main_person);
        directControlPersionTextView =(TextView)DRecommendDetailActivity. this.findViewById(R.id.direct_control_persion);
        directPlayChannelTextView =(TextView)DRecommendDetailActivity.this.findViewById(R.id.direct_play_channel);
        descripeTextView =(TextView)DRecommendDetailActivity.this.findViewById(R.id.programme_descripe);

    }

    /**
     * 初始化顶部按钮
     */
    private void initTittleBarButton() {
        TextView typeNameTextView =null;
        typeNameTextView = (TextView)findViewById(R.id.typeNameTextView);
        // The title text sets the section name and also acts as a second back control, closing the
        // page the same way the return button does.
        typeNameTextView.setText(getResources().getString(R.string.drectbroadcast_recommend));
        typeNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 返回按钮
        ImageButton returnButton = (ImageButton) findViewById(R.id.returnBtn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //----正在给电视同步的圆圈控件--
        layoutWaitingMirror = (LinearLayout) findViewById(R.id.waitingMirror_Layout);

        // 抓屏按钮
        ImageButton takeAwayBtn = (ImageButton) findViewById(R.id.takeAwayImageBtn);
        // Screen capture handling is left to TakeAwayOnClickListener, which receives this
        // activity.
        takeAwayBtn.setOnClickListener(new TakeAwayOnClickListener(this));

        // 搜索按钮
        ImageButton searchBtn = (ImageButton) findViewById(R.id.searchImageBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();
                intent.setClass(DRecommendDetailActivity.this, SearchUIManager.class);
                startActivity(intent);
            }
        });

        ImageButton menuBtn = (ImageButton) findViewById(R.id.menu);
        // Menu handling is left to MenuOnClickListener bound to this activity.
        menuBtn.setOnClickListener(new MenuOnClickListener(DRecommendDetailActivity.this));
    }

    /**
     * 初始化播放列表菜单选项
     */
    private void initTable() {
        // The first adapter is built on the empty list so the list view has an adapter before any
        // data arrives. getWikiIDSuccess later builds a new adapter over the same list.
        myPlayList = new ArrayList<DirectPlayItem>();
        myPlayAdpter = new DirectPlayAdapter(this,myPlayList); //初始化数据适配器
        playListView = (MyListView)DRecommendDetailActivity.this.findViewById(R.id.play_listview);
        playListView.setAdapter(myPlayAdpter);

        perItemWidth = (int)(getResources().getDimension(R.dimen.direct_detail_bar_width))  ;
        menuGroup = (LinearLayout)DRecommendDetailActivity.this.findViewById(R.id.radiogroup);
        // Clears any children the layout defines, so that addRadioButton's index arithmetic (child
        // count halved) starts from zero.
        menuGroup.removeAllViews();

        tablineImage = (ImageView)DRecommendDetailActivity.this.findViewById(R.id.tab_line);
        //下面画线
        Bitmap bmpTabLine = BitmapFactory.decodeResource(getResources(),R.drawable.direct_claaasify_tab_line);
        int bmpW = bmpTabLine.getWidth();
        Matrix matrix = new Matrix();
        // Stretches the underline bitmap horizontally to one tab's width. For example, a 60-pixel
        // bitmap with perItemWidth 120 is scaled by 2.0 in x and 1 in y.
        matrix.postScale(perItemWidth / (float)bmpW, 1); //设置刚好是控件的宽度
        tablineImage.setImageMatrix(matrix);
        // Hidden here; addRadioButton shows it when the first tab is added.
        tablineImage.setVisibility(View.INVISIBLE);

    }

    private void getWikiIDSuccess(ChannelWikiInfo myWikiInfo) {
        // Results that arrive after finish() are ignored. The handler also checks isFinishing
        // before calling this method.
        if(!isFinishing()){
            proDialog.cancel();
            wikiInfo =myWikiInfo;

            programmeNameTextView.setText(wikiInfo.getProgrammeName());
            descripeTextView.setText(wikiInfo.getdspcription());
            // The type-specific fields are set only when there is at least one tag. Otherwise
            // those views keep their layout contents and programmeType stays "".
            if(wikiInfo.getTags()!=null&&wikiInfo.getTags().length>0 ){
                programmeType =(wikiInfo.getTags()[0]);
                directPlayTypeTextView.setText(getResources().getString(R.string.direct_play_type)+wikiInfo.getTagsString());
                // A release time equal to the literal text "null" is replaced by the localized
                // unknown string before it is shown.
                if(wikiInfo.getReleaseTime().equals("null")){
                    wikiInfo.setReleaseTime(getResources().getString(R.string.unkown));
                }
                // Channel-play type shows the year and the main cast, and hides the host, channel,
                // area and director views.
                if(programmeType !=null&& programmeType.equals(ChannelWikiInfo.channelPlayType)){
                    directPlayYearTextView.setText(getResources().getString(R.string.direct_play_year)+wikiInfo.getReleaseTime());
                    directMainPersonTextView.setText(getResources().getString(R.string.direct_main_person)+wikiInfo.getStarringPerson());
                    directControlPersionTextView.setVisibility(View.GONE);
                    directPlayChannelTextView.setVisibility(View.GONE);
                    directPlayAreaTextView.setVisibility(View.GONE);
                    directPlayDirectTextView.setVisibility(View.GONE);
                }else if(programmeType !=null && programmeType.equals(ChannelWikiInfo.filmType)){ //电影
                    directPlayYearTextView.setText(getResources().getString(R.string.direct_play_year)+wikiInfo.getReleaseTime());
                    directPlayAreaTextView.setText(getResources().getString(R.string.direct_play_area)+wikiInfo.getCountry());
                    directPlayDirectTextView.setText(getResources().getString(R.string.direct_play_direct)+wikiInfo.getDirector());
                    directMainPersonTextView.setText(getResources().getString(R.string.direct_main_person)+wikiInfo.getStarringPerson());
                    directControlPersionTextView.setVisibility(View.GONE);
                    directPlayChannelTextView.setVisibility(View.GONE);
                }else if(programmeType !=null && programmeType.equals(ChannelWikiInfo.entertainmentType)){ //综艺
                    directControlPersionTextView.setText(getResources().getString(R.string.direct_control_persion)+wikiInfo.getControlPerson());
                    directPlayChannelTextView.setText(getResources().getString(R.string.direct_play_channel)+wikiInfo.getPlayChannels());
                    directPlayYearTextView.setVisibility(View.GONE);
                    directPlayAreaTextView.setVisibility(View.GONE);
                    directPlayDirectTextView.setVisibility(View.GONE);
                    directMainPersonTextView.setVisibility(View.GONE);
                }else {
                    directPlayAreaTextView.setText(getResources().getString(R.string.direct_play_area)+wikiInfo.getCountry());
                    directPlayChannelTextView.setText(getResources().getString(R.string.direct_play_channel)+wikiInfo.getPlayChannels());

                    directPlayYearTextView.setVisibility(View.GONE);
                    directPlayDirectTextView.setVisibility(View.GONE);
                    directMainPersonTextView.setVisibility(View.GONE);
                    directControlPersionTextView.setVisibility(View.GONE);
                }
            }


            // Adds one tab for each key whose list is non-empty, using the first item's logo and
            // channel code. getPlayMapCode walks the keys in this same order, so tab n maps back
            // to the nth non-empty key.
            Set<String> key =wikiInfo.playMap.keySet();
            Iterator<String> it =key.iterator();
            Config.debugPrint("DirectbroadcastRecommendDetailActivity", "播放列表个数：" + key.size());
            String name = "";
            List<DirectPlayItem> channelPlayList =null;
            while(it.hasNext()) {
                name =it.next();
                channelPlayList =  wikiInfo.playMap.get(name);
                if(channelPlayList!=null&&channelPlayList.size()>0) {
                    addRadioButton(channelPlayList.get(0).getChannelLogoPath(),channelPlayList.get(0).getChannelCode());
                }
            }

            // Replaces the adapter built in initTable with a new one over the same myPlayList, and
            // adds the row click handling.
            myPlayAdpter = new DirectPlayAdapter(this,myPlayList);
            playListView = (MyListView)DRecommendDetailActivity.this.findViewById(R.id.play_listview);
            playListView.setAdapter(myPlayAdpter);
            playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    selectPlayListItem(position);
                }
            });
            // Shows the first tab's list. With no non-empty lists, getPlayMapCode returns "", and
            // the rows change only if playMap happens to have a key equal to that value.
            refreshPlayList(0);
            // Makes the name view focusable and moves focus to it once the content has been
            // filled.
            programmeNameTextView.setFocusable(true);
            programmeNameTextView.setFocusableInTouchMode(true);
            programmeNameTextView.requestFocus();
        }

    }

    /**
     * Maps a tab index to the key at that position among keys with a non-empty list, in
     * playMap's iteration order. Buttons were
     * added in that same order in getWikiIDSuccess, which skipped keys whose list is null or
     * empty. Returns "" when index is past the last key.
     */
    private String getPlayMapCode(int index) {
        int i=0;
        String tmpCode="";
        String code="";
        Set<String> mapkey= wikiInfo.playMap.keySet();
        Iterator it= mapkey.iterator();
        // Worked example: with keys A (empty list), B (2 items) and C (1 item), index 0 returns B,
        // index 1 returns C, and index 2 returns "".
        while(it.hasNext()){
            tmpCode=(String)it.next();
            List<DirectPlayItem> tmpList = wikiInfo.playMap.get(tmpCode);
            if(tmpList==null||tmpList.size()==0){
                continue;
            }
            if(index==i){
                code=tmpCode;
                break;
            }else{
                i++;
            }
        }
        return code;
    }

    /**
     * 判断tv是否支持要进行的节目
     * @param code
     * @return
     */
    private boolean isTvSuportThisChannel(String code) {
        boolean res =false;
        Config.debugPrint("DRecommendDetailActivity", " isTvSuportThisChannel 要查找到的code=" + code);
        // When the TV has reported no channel map (null or empty), every code counts as supported
        // and the lock is never taken.
        if(LANTvControl.codeInfoMap ==null || LANTvControl.codeInfoMap.size()==0){
            res = true;
            return res;
        }
        // The scan holds codeInfoMapLock so that it reads codeInfoMap under the same lock used for
        // that map. Null entries are skipped.
        synchronized(LANTvControl.codeInfoMapLock)
        {
            Set<String> channelNameList = LANTvControl.codeInfoMap.keySet();
            Config.debugPrint("DRecommendDetailActivity", " tvcodelist =" + channelNameList);
            for(String channelName : channelNameList)
            {
                if (LANTvControl.codeInfoMap.get(channelName) == null) continue;
                // Compares the wanted code against the channel code of each map value, not against
                // the map key. The first match ends the scan.
                if (LANTvControl.codeInfoMap.get(channelName).getChannelCode().equals(code)) {
                    Config.debugPrint("DRecommendDetailActivity", " 查找到的code=" + LANTvControl.codeInfoMap.get(channelName).getChannelCode());
                    res = true;
                    break;
                }
            }
        }
        return  res;
    }

    /**
     * 回看的时候判断tv是否支持
     * @param position
     */
    private void directPlayBack(int position) {
        Config.debugPrint("DRecommendDetailActivity", " run directPlayBack");
        // The row is read before the connection check, so position must be a valid index into
        // myPlayList.
        DirectPlayItem item = myPlayList.get(position);
        // Unlike directPlay, this returns silently with no toast when the TV is disconnected or
        // fails isTvSupport(directPlayUseTvMorePlayer).
        if((!LANTvControl.isConnectDevice())||(!VersionCompatibility.isTvSupport(VersionCompatibility.directPlayUseTvMorePlayer,DRecommendDetailActivity.this))) {
            return;
        }
        Config.debugPrint("DRecommendDetailActivity", " code =" + item.getChannelCode());
        // On a match, the row is highlighted and the play control bar is created with mode 2
        // (directPlay uses 0). The handler is registered so that STOP_PLAY reaches
        // refreshPlayItem.
        if(isTvSuportThisChannel(item.getChannelCode())) {
            myPlayAdpter.setSelectPostiont(position);
            new PlayControlBar(DRecommendDetailActivity.this,2);
            PlayControlBar.RegisterHandler(recommendHandler);
            PlayControlBar.show();
            PlayControlBar.play(comeFrom,programmeType,item);
        }else {
            String msg = getResources().getString(R.string.alert_tv_unsport_channel);
            ChToast.makeTextAtMiddleScreen(DRecommendDetailActivity.this, msg, Toast.LENGTH_SHORT);
        }


    }

    /**
     * 直播的时候判断tv是否支持
     * @param  position
     */
    private void directPlay(int position) {
        Config.debugPrint("DRecommendDetailActivity", " run directPlay");
        // selectPlayListItem checks the connection before calling here; this repeats that check
        // and returns without a toast.
        if(!LANTvControl.isConnectDevice()){
            return ;
        }
        DirectPlayItem item = myPlayList.get(position);
        if(!isTvSuportThisChannel(item.getChannelCode())) {
            String msg = getResources().getString(R.string.alert_tv_unsport_channel);
            ChToast.makeTextAtMiddleScreen(DRecommendDetailActivity.this, msg, Toast.LENGTH_SHORT);
            return;
        }
        // TVs that fail isTvSupport(directPlayUseTvMorePlayer) are switched with
        // LANTvControl.changeChannel and a JSON description instead of the play control bar.
        if(VersionCompatibility.isTvSupport(VersionCompatibility.directPlayUseTvMorePlayer,DRecommendDetailActivity.this)){
            myPlayAdpter.setSelectPostiont(position);
            new PlayControlBar(DRecommendDetailActivity.this,0);
            PlayControlBar.RegisterHandler(recommendHandler);
            PlayControlBar.show();
            PlayControlBar.play(comeFrom,programmeType,item);
        }else{
            // Builds the programme description that LANTvControl.changeChannel sends with the
            // channel index. The "next programme" fields and the wiki id are sent empty.
            String date = CHUtil.getCurrDateToString();
            JSONObject proinfoJson;
            try {
                String playProgramme = item.getProgrammeName();
                // Only the "pname" field is cut to 20 characters; a 25-character name keeps its
                // first 20. changeChannel's last argument still gets the full name.
                if(playProgramme.length()>20){
                    playProgramme=playProgramme.substring(0, 20);
                }
                proinfoJson = new JSONObject();
                proinfoJson.put("pname", playProgramme);
                proinfoJson.put("npname", "");
                proinfoJson.put("date", date);
                proinfoJson.put("pstime", item.getStartTime());
                proinfoJson.put("petime", item.getEndTime());
                proinfoJson.put("npstime", "");
                proinfoJson.put("npetime", "");
                proinfoJson.put("wikiid","");
                String paramit = proinfoJson.toString();
                LANTvControl.changeChannel("首页推荐",paramit, item.getChannelIndex(),item.getProgrammeName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 点击播放列表选项
     * @param position 选项位置
     */
    private void selectPlayListItem(int position) {
        // Dispatches on the row's direct type: 2 plays back, 1 plays live, 3 reserves, and 4
        // cancels a reservation. Every branch ends with notifyDataSetChanged.
        DirectPlayItem item = myPlayList.get(position);
        Config.debugPrint("DRecommendDetailActivity", " selectPlayListItem=" + item.getDirectType());
        if(item.getDirectType() == 2){ //回看
            // When disconnected, the user gets the bind-TV notice and a power-on request is sent.
            // The row is not played on this tap.
            if (!LANTvControl.isConnectDevice()) {
                ChToast.makeTextAtMiddleScreen(DRecommendDetailActivity.this, getResources().getText(R.string.bind_TV_notice).toString(), Toast.LENGTH_SHORT);
                Log.i("debug_", "511");
                LANTvControl.tvPowerOn();
            }else{
                directPlayBack(position);
            }

        }else if(item.getDirectType() == 1){ //直播

            // Same disconnected handling as the playback branch above.
            if (!LANTvControl.isConnectDevice()) {
                ChToast.makeTextAtMiddleScreen(DRecommendDetailActivity.this, getResources().getText(R.string.bind_TV_notice).toString(), Toast.LENGTH_SHORT);
                Log.i("debug_", "528");
                LANTvControl.tvPowerOn();
            }else{
                directPlay(position);
            }

        }else if(item.getDirectType() == 3){ //预约

            // Builds a ReserveProgamItem from the row. Times are cut by character position, so
            // they must follow a date, space, then time layout.
            myPlayAdpter.setSelectPostiont(position);
            ReserveProgamItem reser_item = new ReserveProgamItem();
            reser_item.channelIndex = item.getChannelIndex();
            reser_item.channelName = item.getChannelName();
            reser_item.code = item.getChannelCode();

            if (item.getEndTime() != null && !item.getEndTime().equals("")) {
                // substring(11) keeps everything after the date and the separator, so for a
                // "yyyy-MM-dd HH:mm:ss" string endtime becomes "HH:mm:ss". A non-empty string
                // shorter than 11 characters would throw.
                reser_item.endtime = item.getEndTime().substring(11);
                reser_item.endTimeFullFormat = item.getEndTime();
            }

            if (item.getStartTime() != null && !item.getStartTime().equals("")) {
                // Times are cut by position: the date is characters 0 to 9 and the clock time
                // (HH:mm, as the programme lists match it) is characters 11 to 15. A non-empty
                // string of 15 characters or fewer throws StringIndexOutOfBoundsException here.
                reser_item.date = item.getStartTime().substring(0, 10);
                reser_item.startTime = item.getStartTime().substring(11, 16);
                String fullFormat = item.getStartTime();
                // The stored full start time is cut to 16 characters ("yyyy-MM-dd HH:mm"). The
                // type 4 branch cuts its lookup key the same way so the two values match.
                if(fullFormat!=null && fullFormat.length()>16){
                    fullFormat=fullFormat.subSequence(0, 16).toString();
                }
                reser_item.startTimeFullFormat = fullFormat;
            }

            reser_item.programName = item.getProgrammeName();
            // The reservation logo is this page's poster URL, not the channel logo.
            reser_item.programLogoPath = channelCoverURL;

            //1.电视已连接则通知电视预约该频道
            // 添加到记录缓存
            reser_item.wikiTitle = item.getWikiTitle();
            // Creates the shared reservation list on first use, since other screens may not have
            // built it yet.
            if (LANTvControl.hwOrderList == null) {
                LANTvControl.hwOrderList = new ArrayList<ReserveProgamItem>();
            }
            // The reservation is always kept in the local list. It reaches the TV only when a
            // device is connected and isTvSupport(directOrderSendToTv) passes. It is written to the
            // data cache and synced only in finish().
            LANTvControl.hwOrderList.add(reser_item);
            if (LANTvControl.isConnectDevice() && VersionCompatibility.isTvSupport(VersionCompatibility.directOrderSendToTv,mContext)) {
                LANTvControlEPG.addOrder(HttpUtilForJson.getJSONArrayByListRPI(reser_item).toString());
            }
            // The row becomes type 4, so the next tap on it cancels the reservation. The final
            // notifyDataSetChanged redraws it.
            if(myPlayList.get(position)!=null)
                myPlayList.get(position).setDirectType(4);
        }else if(item.getDirectType() == 4){ //已预约

            myPlayAdpter.setSelectPostiont(position);
            // Rebuilds the 16-character key that the type 3 branch stored as startTimeFullFormat.
            String fullFormat = item.getStartTime();
            if(fullFormat!=null && fullFormat.length()>16){
                fullFormat=fullFormat.subSequence(0, 16).toString();
            }
            Config.debugPrint("DRecommendDetailActiviyt", "fullFormat=" + fullFormat);
            // Looks for the first reservation with the same channel name and the same truncated
            // start time. Only that one entry is removed; later duplicates stay in the list.
            for (int i = 0; i < LANTvControl.hwOrderList.size(); i++) {
                ReserveProgamItem resItem = LANTvControl.hwOrderList.get(i);
                if (resItem.channelName.equals(item.getChannelName()) && resItem.startTimeFullFormat.equals(fullFormat)) {
                    Config.debugPrint("DRecommendDetailActiviyt", "删除预约");
                    //1.电视已连接则通知电视删除该预约
                    if (LANTvControl.isConnectDevice() && VersionCompatibility.isTvSupport(VersionCompatibility.directOrderSendToTv,mContext)) {
                        LANTvControlEPG.deleteOrder(HttpUtilForJson.getJSONArrayByListRPI(LANTvControl.hwOrderList.get(i)).toString());
                    }
                    // The removed entry is queued in deleteReservrList so that finish() can send
                    // the deletion to SyncManager.
                    ProgramActivity.deleteReservrList.add(LANTvControl.hwOrderList.get(i));
                    // The removal itself runs while holding the list's monitor.
                    synchronized (LANTvControl.hwOrderList) {
                        LANTvControl.hwOrderList.remove(i);
                    }
                    break;
                }
            }
            // The row reverts to type 3 whether or not a matching reservation was found.
            if(myPlayList.get(position)!=null)
                myPlayList.get(position).setDirectType(3);
        }
        myPlayAdpter.notifyDataSetChanged();
    }

    /**
     * 刷新播放列表
     * @param index  频道tab位置
     */
    private void refreshPlayList(int index) {
        // The tab index is resolved to a playMap key and then to that key's list. Rows are copied
        // into myPlayList only when a list is found; otherwise the old rows stay, but the
        // selection is still reset to none.
        String code =getPlayMapCode(index);
        List<DirectPlayItem> tmp =getPlayList(code);
        if(tmp!=null){
            myPlayList.clear();
            for(int i=0;i<tmp.size();i++) {
                myPlayList.add(tmp.get(i));
            }
        }
        myPlayAdpter.setSelectPostiont(-1);
        myPlayAdpter.notifyDataSetChanged();
    }

    /**
     * Linear search for an exact key match. It returns null when wikiInfo is not loaded, when code
     * is null, or when no key matches.
     */
    private List<DirectPlayItem>  getPlayList(String code) {
        Config.debugPrint("DRecommendDetailActivity", " getPlayList code=" + code);
        List<DirectPlayItem> res=null;
        if(wikiInfo!=null){
            String mcode;
            Set<String> keySet= wikiInfo.playMap.keySet();
            Iterator<String> it = keySet.iterator();
            while(it.hasNext()){
                mcode = it.next();
                System.out.println(" parseGetWikiInfo code="+mcode);
                if(mcode!=null && code!=null && mcode.equals(code)){
                    res = wikiInfo.playMap.get(mcode);
                    break;
                }
            }
        }
        return res;
    }

    /**
     * 节目播放状态改变时刷新列表
     */
    private void refreshPlayItem() {
        //刷新播放列表
        if (isFinishing()) {
            return;
        }
        // Highlights the row whose name equals the name PlayControlBar reports as playing. The
        // loop does not break, so the last match wins: with rows A, B, A and "A" playing, position
        // 2 is selected. With no match, -1 clears the highlight.
        String playingProgrammeName = PlayControlBar.playingProgrammeName;
        int playingPosition = -1;
        for(int i = 0; i< myPlayList.size(); i++)
        {
            DirectPlayItem item = myPlayList.get(i);
            if(playingProgrammeName != null && !playingProgrammeName.equals("") && item.getProgrammeName() != null && playingProgrammeName.equals(item.getProgrammeName()))
            {
                playingPosition = i;
                Config.debugPrint("DRecommendDetailActivity", " 设置正在播放：position=" + i);
            }
        }
        myPlayAdpter.setSelectPostiont(playingPosition);
        myPlayAdpter.notifyDataSetChanged();
    }

    /*
     *初始化顶部频道按钮
     */
    private void addRadioButton(String logoPath,String code){
        // Each tab is perItemWidth wide and fills the group's height.
        LinearLayout.LayoutParams  paramsradiobtn = new LinearLayout.LayoutParams(perItemWidth,LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView rb = (ImageView)mInflater.inflate(R.layout.direct_logo_imageview, null);
        // Makes the inflated view's background fully transparent, so only the logo shows.
        rb.getBackground().setAlpha(0);
        // Captured before this tab is added. Each call adds a tab and then a divider, so the tabs
        // get ids 0, 2, 4 and the dividers get 1, 3, 5; index/2 then gives tab numbers 0, 1, 2.
        final int index =menuGroup.getChildCount();
        rb.setId(index);
        rb.setLayoutParams(paramsradiobtn);
        // The logo is loaded into the tab by ImageLoader from logoPath.
        ImageLoader.getInstance().displayImage(logoPath,rb);
        rb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 每个频道按钮后跟一个分隔线，所以按钮序号为子控件序号的一半
                moveLine(index/2);
                refreshPlayList(index/2);
            }
        });
        menuGroup.addView(rb);
        ImageView dividerImageView  = (ImageView)mInflater.inflate(R.layout.direct_tab_imageview, null);
        dividerImageView.setId(menuGroup.getChildCount());
        // Divider width of 4 pixels; moveLine's perItemWidth+4 step depends on this value.
        LinearLayout.LayoutParams  paramsra = new LinearLayout.LayoutParams(4,LinearLayout.LayoutParams.MATCH_PARENT);
        dividerImageView.setLayoutParams(paramsra);
        menuGroup.addView(dividerImageView);
        // The tab line stays hidden until at least one channel button exists.
        if(tablineImage.getVisibility()!=View.VISIBLE){
            tablineImage.setVisibility(View.VISIBLE);
        }

    }

    /*
     * 获取信息失败
     */
    private void getWikiIDFailed() {
        // On failure, the dialog is closed and a long toast is shown. The fields keep their layout
        // contents and no tabs are added.
        if(!isFinishing()){
            proDialog.cancel();
            ChToast.makeTextAtMiddleScreen(DRecommendDetailActivity.this, getResources().getString(R.string.get_recommend_error), Toast.LENGTH_LONG);
        }
    }


    /**
     * 页卡切换
     */
    private void moveLine(int index) {
        // Offsets are tab index times the tab width plus the 4-pixel divider. With perItemWidth
        // 120, moving from tab 0 to tab 2 animates from 0 to 248 pixels.
        float fromScrollX = (perItemWidth+4) *currIndex;
        float toScrollX = (perItemWidth+4)*(index);
        System.out.println("from "+fromScrollX+"  to "+toScrollX);
        Animation animation = new TranslateAnimation(
                fromScrollX, toScrollX, 0, 0);
        // Updated before the animation starts so the next move begins at this target. setFillAfter
        // keeps the line there once the 300 ms animation ends.
        currIndex = (index);

        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        tablineImage.startAnimation(animation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Back goes through this class's finish(), so reservations are saved, and the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    public void finish() {
        // Saves hwOrderList to MainActivity.datacache under Config.reservation plus the user part
        // id, or plus "default" when there is no id. Syncing happens only when there is an id.
        if (LANTvControl.hwOrderList!=null)
        {
            String actionRole = UserInstantInfoFrac.getInstance().getUserPartId();
            if (!TextUtils.isEmpty(actionRole))
            {
                MainActivity.datacache.putJson(Config.reservation + actionRole,
                        HttpUtilForJson.getJSONArrayByReserve_fullParam(LANTvControl.hwOrderList).toString());

                // With no reservations left, remote reserve records are cleared and pending
                // deletions are dropped instead of being sent.
                if (LANTvControl.hwOrderList.size() == 0) {
                    SyncManager.getInstance().clearRecords(SyncData.ACTION_CLEAR_RECORDS, SyncData.TYPE_RESERVE);
                    ProgramActivity.deleteReservrList.clear();
                }
                else
                {
                    // Otherwise, pending deletions are sent first and the queue is emptied, and
                    // then the full current list is uploaded.
                    if (ProgramActivity.deleteReservrList.size() != 0) {
                        SyncManager
                                .getInstance()
                                .deleteRecord( SyncData.ACTION_DELETE_RECORDS,
                                        SyncData.TYPE_RESERVE,
                                        HttpUtilForJson.getJSONArrayByReserve_fullParam(
                                                ProgramActivity.deleteReservrList).toString());
                        ProgramActivity.deleteReservrList.clear();
                    }

                    SyncManager
                            .getInstance()
                            .uploadRecords(
                                    SyncData.ACTION_UPLOAD_RECORDS,
                                    SyncData.TYPE_RESERVE,
                                    HttpUtilForJson.getJSONArrayByReserve_fullParam(LANTvControl.hwOrderList).toString());
                }
            }
            else
            {
                MainActivity.datacache.putJson(Config.reservation + "default",
                        HttpUtilForJson.getJSONArrayByReserve_fullParam(LANTvControl.hwOrderList).toString());
            }
        }


        Config.debugPrint("DRecommendDetail", " finish");
        // Removes the tab views and drops the static handler reference. Messages already queued
        // are ignored because the handler checks isFinishing.
        menuGroup.removeAllViews();
        recommendHandler = null;
        ReportInfo.ReportSubClassUsedTime("直播");
        super.finish();
    }

    @Override
    public void onDestroy() {
        Config.debugPrint("DRecommendDetail", " onDestroy");
        // Detaches the poster from its view and drops the bitmap reference when the activity is
        // destroyed.
        channelCoverImageView.setImageBitmap(null);
        loadBitmap = null;
        super.onDestroy();
    }

    /**
     * Holds the activity through a WeakReference, so the static field does not keep the activity
     * alive. Every message is dropped once the activity is gone or finishing.
     */
    public static class RecommendActivityHandler extends Handler{
        WeakReference<DRecommendDetailActivity> myRecommendActivity;
        RecommendActivityHandler(DRecommendDetailActivity mainActivity) {
            myRecommendActivity = new WeakReference<DRecommendDetailActivity>(mainActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DRecommendDetailActivity activity  =myRecommendActivity.get();
            if(activity==null ||activity.isFinishing()){
                return ;
            }
            // Wiki results go to the success or failure method, STOP_PLAY refreshes the
            // playing-row highlight, and code 20007 closes the page. Other codes are ignored.
            switch (msg.what) {
                case GET_WIKI_SUCCESS:
                    ChannelWikiInfo wikiInfo =(ChannelWikiInfo)msg.obj;
                    activity.getWikiIDSuccess(wikiInfo);
                    break;
                case GET_WIKI_FAILED:
                    activity.getWikiIDFailed();
                    break;
                case PlayControlBar.STOP_PLAY: //停止播放
                    Config.debugPrint("DRecommendDetailActivity", " 接到PlayControlBar.STOP_PLAY");
                    activity.refreshPlayItem();
                    break;
                case 20007: //关闭页面
                    activity.finish();
                    break;
                default:
                    break;
            }

        }

    }

}
