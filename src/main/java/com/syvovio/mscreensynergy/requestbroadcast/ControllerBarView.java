/*
 * Builds the playback controller panel for the current video: a row of source buttons, a row of
 * definition buttons, page tabs of twenty episodes each, and a grid of episode numbers for the
 * selected page. The constructor reads the shared video data and the current episode, then
 * inflates the layout. fillData then runs updateProviderList, which picks the active source, finds
 * its episode count and builds the page tabs and grid, before updateClarity, which needs that
 * source index. Clicks recover an item's index from its view id minus a per-row base, push the
 * choice into PlayControlBar and rebuild the affected rows. Switching source also reloads the play
 * list on a worker thread and hands the start of playback back through a Handler.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.widget.MyGridView;
import com.syvovio.mscreensynergy.widget.PlayControlBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ControllerBarView extends RelativeLayout
{
    
    private Context mContext;
    public static final String TAG = "ControllerBarView RequestBroadcastCyf";
    
    /**
     * Shared detail record taken from Constant.curVideoData in the constructor; every row is built
     * from it, and this class never reassigns it.
     */
    private VideoDetailData videoData;
    
    private LinearLayout transparentLayout;
    private LinearLayout clarityBoard;
    private LinearLayout providerBoard;
    private LinearLayout selectBoard;
    private RelativeLayout jsBoard;
    private MyGridView jsGridView;
    private LinearLayout jsSection;
    private VideoCEpisoderAdapter jsAdapter;
    /**
     * Backing list passed to jsAdapter; showEpisoderInfo refills this same list and then calls
     * notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> jsList = new ArrayList<HashMap<String, Object>>();

    /**
     * 1-based page of twenty episodes shown in the grid; showEpisoderInfo ignores page 0.
     */
    private int curJsPage = 1;
    
    /**
     * Index into the provider list of the active source; it stays -1 until updateProviderList
     * finds one, so updateClarity cannot run before that.
     */
    private int curProviderID = -1;
    /**
     * Latches after the first automatic source choice, so later rebuilds of the provider row keep
     * whatever curProviderID a click has set.
     */
    private Boolean curProviderflag = false;
    
    private ImageLoader imgLoader = ImageLoader.getInstance();;
    private DisplayImageOptions imgOptions;

    /**
     * Episode count of the active source, looked up by name in updateProviderList; it drives the
     * page count and the range shown in the grid.
     */
    private int episodeCount;
    /**
     * Id offsets for page tabs, definition buttons and source buttons; click handlers subtract the
     * base from v.getId() to get the page number or list index, so id 302 is source 2.
     */
    private static final int BaseJsID = 100;
    private static final int BaseClarityID = 200;
    private static final int BaseProviderID = 300;
    
    public ControllerBarView(Context context)
    {
        this(context, null);
    }
    
    public ControllerBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        Utils.LOG(TAG, "ControllerBarView(Context, AttributeSet)");
        
        // Icons are cached in memory and on disk, so rebuilding the provider row on each click
        // reuses images already loaded.
        imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        
        
        mContext = context;
        
        videoData = Constant.curVideoData;
        
        // 获取选集
        curEpsioder = PlayControlBar.getCurEpsioder();

        
        
        int curJsIdx = PlayControlBar.getCurEpsioder();
        Utils.LOG(TAG, "最开始   当前集数:  " + curJsIdx);
        
        // 选集页号
        curJsPage = curJsIdx / 20;
        // Rounds the page up: episode 25 gives 25 / 20 = 1 with remainder 5, so page 2; episode 40
        // gives exactly 2 with no remainder to add.
        if (curJsIdx % 20 != 0)
        {
            curJsPage = curJsPage + 1;
        }
        
        // Offset within the page minus one: episode 25 gives 25 % 20 - 1 = 4, and episode 40 gives
        // -1.
        curJsIdx = (curJsIdx % 20) - 1;
        
        Utils.LOG(TAG, "curJsPage:  " + curJsPage);
        
        Utils.LOG(TAG, "计算后 curJsIdx:  " + curJsIdx);
        if (curJsIdx == 0)
        {
            curJsIdx = 20;
        }
        Utils.LOG(TAG, "最终 curJsIdx:  " + curJsIdx);
        
        // The layout must be inflated into this view before initUI looks up its children by id.
        LayoutInflater.from(context).inflate(R.layout.controllerbar_layout, this);
        
        initUI();
        fillData();
        
    }
    
    /**
     * Looks up the panel's children and binds the episode grid to jsList; tapping the transparent
     * area closes the panel through PlayControlBar.
     */
    public void initUI()
    {
        Utils.LOG(TAG, "initUI()");
        
        transparentLayout = (LinearLayout) findViewById(R.id.part1);
        transparentLayout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                PlayControlBar.closeControllerBoard();
            }
        });
        clarityBoard = (LinearLayout) findViewById(R.id.clarityBoard);
        providerBoard = (LinearLayout) findViewById(R.id.providerBoard);
        selectBoard = (LinearLayout) findViewById(R.id.selectBoard);
        jsBoard = (RelativeLayout) findViewById(R.id.jsBoard);
        jsSection = (LinearLayout) findViewById(R.id.jsSection);
        jsGridView = (MyGridView) findViewById(R.id.jsGridView);
        
        jsAdapter = new VideoCEpisoderAdapter(mContext, this, jsList);
        jsGridView.setAdapter(jsAdapter);
        jsGridView.setFocusable(true);
        
        // A movie with a single episode has nothing to select, so the page tabs and the episode
        // section are hidden; the grid is still bound.
        if (videoData.getModel().equals("movie") && videoData.getEpisodeCount() == 1)
        {
            jsBoard.setVisibility(View.GONE);
            selectBoard.setVisibility(View.GONE);
        }
        else
        {
            jsBoard.setVisibility(View.VISIBLE);
            selectBoard.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Maps the definition codes sd, hd, xd and bd, in any case, to their display labels, and
     * anything else to the unknown label.
     */
    private String getQxdName(String qxd)
    {
        return qxd.equalsIgnoreCase("sd") ? "标清" : qxd.equalsIgnoreCase("hd") ? "高清" : qxd
                .equalsIgnoreCase("xd") ? "超清" : qxd.equalsIgnoreCase("bd") ? "蓝光" : "未知";
    }
    
    /**
     * Rebuilds one button per definition of the active source, highlighting the index that
     * PlayControlBar reports as current; curProviderID must already be set by updateProviderList.
     */
    public void updateClarity()
    {
        Utils.LOG(TAG, "updateClarity()");
        
        clarityBoard.removeAllViews();
        
        final VideoDProvider curProvider = videoData.getProviderList().get(curProviderID);
        
        Utils.LOG(TAG, "当前播放源清晰度种类：" + curProvider.getDefinitions().size());
        
        for (int i = 0; i < curProvider.getDefinitions().size(); i++)
        {
            Utils.LOG(TAG, "i：" + i); 
            
            Button btn = new Button(mContext);
            btn.setId(i + BaseClarityID);
            btn.setText(getQxdName(curProvider.getDefinitions().get(i)));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.font_small_size));
            btn.setPadding(Constant.dip2px(mContext, 3), 0, Constant.dip2px(mContext, 3), 0);
            btn.setGravity(Gravity.CENTER);
            
            Utils.LOG(TAG, "当前播放源清晰度：" + PlayControlBar.getCurClarity());
            // The selected state comes from PlayControlBar, not from this view, so the row
            // reflects whatever index was last stored there.
            if (PlayControlBar.getCurClarity() == i)
                
            {
                btn.setBackgroundResource(R.drawable.episoder_selected_btn);
                btn.setTextColor(Color.WHITE);
            }
            else
            {
                btn.setBackgroundResource(R.drawable.episoder_grid_item_bg);
                btn.setTextColor(-13948117);
            }
            
            btn.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                   
                    // Without a connected TV, the change is refused with a notice and nothing is
                    // stored.
                    if (!LANTvControl.isConnectDevice())
                    {
                        Toast.makeText(mContext,
                                getResources().getText(R.string.bind_TV_notice_again), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    
                    // With only one source offering only one definition, there is nothing to
                    // switch to, so the click is ignored.
                    if ((videoData != null) && (videoData.getProviderList().size() == 1) && (curProvider != null))
                    {
                        int tempCurDefinSize = curProvider.getDefinitions().size();
                        if (tempCurDefinSize == 1)
                        {
                            return;
                        }
                    }

                    // Recovers the definition index from the button id; for example, id 201 is
                    // index 1.
                    int position = v.getId() - BaseClarityID;

                    Utils.LOG(TAG, "清晰度切换到position:  " + position);
                    
                    // 设置当前清晰度序号
                    PlayControlBar.setCurClarity(position);
                    
                    // The code string is read back after storing the index, and the branches below
                    // compare it against upper-case codes; a string matching none of them sends no
                    // definition and shows no toast.
                    String clarity = PlayControlBar.getCurClarityStr();
                    Utils.LOG(TAG, "清晰度:  " + clarity);
                    
                    String curPorviderStr = PlayControlBar.getCurProviderStr();
                    // Provider code 401 restarts playback through PlayControlBar.play(); codes
                    // 400, 402 and 414 instead send the TV definition index 0 to 3 for SD, HD, XD
                    // and BD; any other code only stores the choice.
                    if (curPorviderStr.equals("401"))
                    {
                        Utils.LOG(TAG, "如果是CNTV   立即启播 ");
                        
                        PlayControlBar.play();
                    }
                    else if (curPorviderStr.equals("400") || curPorviderStr.equals("402")
                            || curPorviderStr.equals("414"))
                    {
                        if (clarity.equals("SD"))
                        {
                            Utils.LOG(TAG, "清晰度设置为标清");
                            LANTvControl.TvControler.setVodVideoDefinition(0);
                        }
                        else if (clarity.equals("HD"))
                        {
                            Utils.LOG(TAG, "清晰度设置为高清");
                            LANTvControl.TvControler.setVodVideoDefinition(1);
                        }
                        else if (clarity.equals("XD"))
                        {
                            Utils.LOG(TAG, "清晰度设置为超清");
                            LANTvControl.TvControler.setVodVideoDefinition(2);
                        }
                        else if (clarity.equals("BD"))
                        {
                            Utils.LOG(TAG, "清晰度设置为蓝光");
                            LANTvControl.TvControler.setVodVideoDefinition(3);
                        }
                    }
                    
                    Utils.LOG(TAG, "又再次调用updateClarity()");
                    // Rebuilding the row moves the highlight to the newly stored index.
                    updateClarity();
                    
                    if (clarity.equals("SD"))
                    {
                        Toast.makeText(mContext, "切换清晰度至标清", Toast.LENGTH_SHORT).show();
                    }
                    else if (clarity.equals("HD"))
                    {
                        Toast.makeText(mContext, "切换清晰度至高清", Toast.LENGTH_SHORT).show();
                    }
                    else if (clarity.equals("XD"))
                    {
                        Toast.makeText(mContext, "切换清晰度至超清", Toast.LENGTH_SHORT).show();
                    }
                    else if (clarity.equals("BD"))
                    {
                        Toast.makeText(mContext, "切换清晰度至蓝光", Toast.LENGTH_SHORT).show();
                    }
              
                }
            });
            
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.height = (int) mContext.getResources().getDimension(R.dimen.vdetail_js_height);
            lp.width = (int) mContext.getResources().getDimension(R.dimen.vdetail_js_width);
            lp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.vdetail_js_leftmargin);

            clarityBoard.addView(btn, lp);
        }
    }
    
    /**
     * Hides each source button whose source has fewer episodes than the current episode, so only
     * sources that can play it stay visible.
     */
    public void removeInValidProvider()
    {
        Utils.LOG(TAG, "removeInValidProvider()");
        
        // Button ids follow list positions; any exception, such as a position that got no button,
        // ends the pass silently.
        try
        {
            for (int i = 0; i < videoData.getProviderList().size(); i++)
            {
                if (PlayControlBar.getCurEpsioder() > videoData
                        .getProviderList()
                        .get(i)
                        .getEpisodeCount())
                {
                    findViewById(i + BaseProviderID).setVisibility(View.GONE);
                }
                else
                {
                    findViewById(i + BaseProviderID).setVisibility(View.VISIBLE);
                }
                
            }
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Current episode copied from PlayControlBar in the constructor; it is read only when choosing
     * the first source that has that many episodes.
     */
    private int curEpsioder = 1;
    /**
     * Rebuilds the source row, fixes the active source and its episode count, then refreshes the
     * page tabs, the grid and source visibility; its own click handler calls it again to move the
     * highlight.
     */
    public void updateProviderList()
    {
        Utils.LOG(TAG, "updateProviderList()");
        
        providerBoard.removeAllViews();
        
        Utils.LOG(TAG, "片源提供商个数： " + videoData.getProviderList().size());
        
        for (int i = 0; i < videoData.getProviderList().size(); i++)
        {
            // Null entries get no button, which leaves a gap in the id sequence.
            if (videoData.getProviderList().get(i) == null)
                continue;
            
              // The first source with at least curEpsioder episodes becomes active, once per view;
              // for example, at episode 30 a 20-episode source is passed over in favour of a
              // 40-episode one.
              if (curEpsioder <= videoData.getProviderList().get(i).getEpisodeCount() && !curProviderflag)
            {
                curProviderID = i;
                curProviderflag = true;
            }
            
            ImageButton btn = new ImageButton(mContext);
            btn.setId(i + BaseProviderID);
            btn.setScaleType(ImageView.ScaleType.FIT_XY);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setPadding(0, 0, 0, 0);
            
            // The active source shows its checked icon, and the others show the plain icon.
            if (curProviderID == i)
            {
                String checkedProviderIconStr = videoData.getProviderList().get(i)
                        .getProviderIconChecked();
                Utils.LOG(TAG, "选中的片源提供商图标下载地址:   " + checkedProviderIconStr);
                imgLoader.displayImage(checkedProviderIconStr, btn, imgOptions);
            }
            else
            {
                String providerIconStr = videoData.getProviderList().get(i).getProviderIcon();
                Utils.LOG(TAG, "未选中的片源提供商图标下载地址:   " + providerIconStr);
                imgLoader.displayImage(providerIconStr, btn, imgOptions);
            }
            
            btn.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Utils.LOG(TAG, "点击了片源提供商");
                    
                    int position = v.getId() - BaseProviderID;
                    Utils.LOG(TAG, "curProviderID： " + curProviderID + "  position:  " + position);
                    // Tapping the source that is already active does nothing.
                    if (curProviderID != position)
                    {
                        // Stores the new source both in PlayControlBar and here before rebuilding,
                        // because updateClarity and the provider row read curProviderID.
                        PlayControlBar.setCurProvider(position);

                        curProviderID = position;

                        Utils.LOG(TAG, "更新清晰度");
                        updateClarity();
                        
                        
                        Utils.LOG(TAG, "再次更新片源提供商");
                        updateProviderList();
                        
                        jsChangeUpdate();
                        
                        // Tells PlayControlBar to send its prepare status, then reloads the play
                        // list off the main thread; afterwards playHandler starts playback on the
                        // thread that created this view.
                        PlayControlBar.mHandler.sendEmptyMessage(PlayControlBar.SEND_MOBIL_STATUS_PREPARE);
                        new Thread()
                        {
                            public void run()
                            {
                                PlayControlBar.updatePlayList();
                                playHandler.sendEmptyMessage(1);
                                
                            }
                        }.start();
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.height = (int) mContext.getResources().getDimension(R.dimen.vdetail_js_height);
            lp.width = (int) mContext.getResources().getDimension(R.dimen.vdetail_js_width);
            lp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.vdetail_js_leftmargin);
            providerBoard.addView(btn, lp);
        }
        
        
       // Finds the active source's episode count by matching each map's curProvider entry to the
       // source name with ==, that is, by object reference; if nothing matches, episodeCount keeps
       // its previous value, which is 0 on the first build.
       for(int j = 0; j < videoData.getEpisodeCountForAllProvider().size(); j++)
       {
           if(videoData.getEpisodeCountForAllProvider().get(j).get("curProvider") == videoData.getProviderList().get(curProviderID).getName())
           {
               episodeCount = Integer.parseInt(videoData.getEpisodeCountForAllProvider().get(j).get("episodeCount").toString());
               break;
           }
       }
        
        // 设置当前播放源
        PlayControlBar.setCurProvider(curProviderID);
        // The page tabs are rebuilt for the new episodeCount before the grid page is drawn and the
        // sources that cannot play the episode are hidden.
        initJsSection();
        showEpisoderInfo(curJsPage);
        removeInValidProvider();
    }
    
    /**
     * 初始化选集部分
     */
    private void initJsSection()
    {
        Utils.LOG(TAG, "initJsSection()");
        
        jsSection.removeAllViews();
        
        // The page count is episodeCount divided by 20, rounded up: 45 episodes give 2 + 1 = 3
        // pages, labelled 1-20, 21-40 and 41-45.
        int size = episodeCount / 20;
        
        // With 20 or fewer episodes, a single page needs no tabs, so the board is hidden; nothing
        // in this method makes it visible again.
        if (episodeCount <= 20)
        {
            jsBoard.setVisibility(View.GONE);
        }
        if (episodeCount % 20 != 0)
        {
            size = size + 1;
        }
        
        for (int i = 1; i <= size; i++)
        {
            final int page = i;
            int start = (page - 1) * 20 + 1;
            
            int end = page * 20;
            // The last page is clipped to episodeCount.
            if (episodeCount < end)
            {
                end = episodeCount;
            }
            
            Button btn = new Button(mContext);
            // Tab ids are the page number plus 100, so page 1 is id 101; showEpisoderInfo finds
            // tabs by the same rule.
            btn.setId(i + BaseJsID);
            btn.setText(start + "-" + end);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.font_small_size));
            btn.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            btn.setBackgroundColor(Color.TRANSPARENT);

            btn.setPadding(0, 0, 0, 0);
            btn.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    showEpisoderInfo(page);
                }
            });
            
            // 增加选集分隔符
            LinearLayout divider = new LinearLayout(mContext);
            divider.setBackgroundResource(R.drawable.js_section_divider);
            LinearLayout.LayoutParams pmsp = new LinearLayout.LayoutParams(Constant.dip2px(mContext, 1),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            int topBottom = (int) mContext.getResources().getDimension(R.dimen.vdetail_js_leftmargin);
            pmsp.setMargins(0, topBottom, 0, topBottom);
            // A divider precedes every tab and one more closes the row, so n tabs get n + 1
            // dividers.
            jsSection.addView(divider, pmsp);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Constant.dip2px(mContext, 75),
                    Constant.dip2px(mContext, 40));
            
            jsSection.addView(btn, lp);
        }
        
        // 添加最后一个分隔符
        LinearLayout divider = new LinearLayout(mContext);
        divider.setBackgroundResource(R.drawable.js_section_divider);
        LinearLayout.LayoutParams pmsp = new LinearLayout.LayoutParams(Constant.dip2px(mContext, 1),
                LinearLayout.LayoutParams.MATCH_PARENT);
        pmsp.setMargins(0, Constant.dip2px(mContext, 5), 0, Constant.dip2px(mContext, 5));
        jsSection.addView(divider, pmsp);
    }
    
    /**
     * 选集变化时更新选集的详细信息
     * 
     * @param page
     */
    private void showEpisoderInfo(int page)
    {
        Utils.LOG(TAG, "showEpisoderInfo(int) page: " + page);
        
        // Page 0, which the constructor yields for episode 0, is skipped entirely.
        if (page == 0)
            return;
        
        try
        {
            int size = episodeCount / 20;
            if (episodeCount % 20 != 0)
            {
                size = size + 1;
            }
            
            for (int i = 1; i <= size; i++)
            {
                // Clears every tab's background and then highlights the chosen one; a missing tab
                // throws, the exception is swallowed, and the grid is still refilled.
                findViewById(i + BaseJsID).setBackgroundDrawable(null);
            }
            
            findViewById(page + BaseJsID).setBackgroundResource(R.drawable.js_section_selected);
            
        }
        catch (Exception e)
        {
        }
        
        jsList.clear();
        
        // Fills jsList with string labels from start to end; for example, page 3 of 45 episodes
        // gives 41 to 45.
        int start = (page - 1) * 20 + 1;
        
        int end = page * 20;

        Utils.LOG(TAG, "start: " + start + "  end: " + end+"  episodeCount: "+episodeCount);
        
        if (episodeCount < end)
        {
            end = episodeCount;
        }
        
        for (int i = start; i <= end; i++)
        {
            HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
            itemHashMap.put("label", i + "");
            
            jsList.add(itemHashMap);
        }
        
        jsAdapter.notifyDataSetChanged();
        
        // Stored last, so getCurJsPage reports the page now shown.
        curJsPage = page;
    }

    /**
     * Redraws the grid without changing its contents.
     */
    public void jsChangeUpdate(){
        jsAdapter.notifyDataSetChanged();
    }

    
    /**
     * Builds the whole panel; updateProviderList must run first because it sets curProviderID and
     * episodeCount, which updateClarity and the page section depend on. The page tabs and the grid
     * are then built a second time with the same values.
     */
    public void fillData()
    {
        Utils.LOG(TAG, "fillData()");
        updateProviderList();
        updateClarity();
        initJsSection();

        Utils.LOG(TAG, "curJsPage:　" + curJsPage);
        showEpisoderInfo(curJsPage);
    }
    
    public VideoDetailData getVideoData()
    {
        return videoData;
    }
    
    /**
     * Created on the constructing thread, so message 1 sent from the worker thread in the source
     * click handler runs play() there; other message codes are ignored.
     */
    private Handler playHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                PlayControlBar.play();
            }
        }
    };
    
    public int getCurJsPage()
    {
        return curJsPage;
    }
    
    /**
     * Only stores the value; the grid is not redrawn until showEpisoderInfo or fillData runs.
     */
    public void setCurJsPage(int curJsPage)
    {
        this.curJsPage = curJsPage;
    }
}
