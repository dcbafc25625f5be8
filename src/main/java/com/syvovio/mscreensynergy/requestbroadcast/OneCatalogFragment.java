/*
 * Shows one video channel as a paged grid, with a filter bar above it and a bottom dialog for
 * choosing filters. refresh first fills the list from a local cache kept per channel ID. It then
 * asks for page 1 of 24 items using the current channel, ID, year, area and order filters, and
 * replaces the list when the reply has code 1000. Scrolling to the end calls getMoreVideos, which
 * appends later pages until an empty page or a parse error sets isFinished. refresh and
 * getMoreVideos share oneCatalogList, curPage, isLoading and flag, and requestSeq makes a reply
 * from an older request be ignored once a new refresh starts.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.widget.ChDialog;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PullToRefreshBase;
import com.syvovio.mscreensynergy.widget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneCatalogFragment extends Fragment implements AdapterView.OnItemClickListener{
    public static final String TAG = "OneCatalogFragment  RequestBroadcastCyf";
    
    private Context mContext;

    private View oneCatalogView;
    
    private ChProgressDialog pDialog;
    private PullToRefreshGridView videoGridView;
    /**
     * The adapter is built over oneCatalogList itself, so the list is only ever cleared and filled
     * in place, never reassigned.
     */
    public VideoAdapter oneCatlgAdapter;
    
    private HttpRequest httpRequest;
    private DataCache dataCache;
    
    //筛选过滤相关变量
    private Button filterBtn = null;
    public RelativeLayout filterBtnLayout = null;
    private RelativeLayout filterIDLayout = null;
    private RelativeLayout filterAeraLayout = null;
    private RelativeLayout filterYearLayout = null;
    private RelativeLayout filterOrderLayout = null;
    private RelativeLayout filterConditionLayout;
    private TextView filterIDText = null;
    private TextView filterAeraText = null;
    private TextView filterYearText = null;
    private TextView filterOrderText = null;
    public Button filterAgainBtn = null;
    private MyClickListener myClickListener = new MyClickListener();
    public Filterdialog filterDialog;
    
    private RelativeLayout pullToLoadMore = null;
    
    /**
     * Each item map holds "id", "label", "icon" and "status"; from the server, "label" comes from
     * the reply's "name" field and "status" gets a default text when absent.
     */
    public List<HashMap<String, Object>> oneCatalogList = new ArrayList<HashMap<String, Object>>();
    
    /**
     * Set only by setCategoryId and handed to VideoFilterView when the filter dialog is built; it
     * stays null if setCategoryId is never called.
     */
    private OneCatalogFragment oc = null;//声明一个OneCatalogFragment对象
    
    /**
     * Also part of the cache key "oneCatalogList" + categoryId, so each channel has its own cached
     * list.
     */
    private String categoryId = "2";//频道ID
    private String filterID = "-1";//筛选ID
    private String filterIDName;//筛选ID名称
    private String filterYear = "-1";//筛选出品年份
    private String filterArea = "-1";//筛选影片地区
    private String filterOrder = "最热";//筛选排序条件
    
    /**
     * Becomes true in the first onStart of refresh and is cleared only by refreshList(1); while it
     * is false, refresh shows the progress dialog and starts a request even if one is already
     * running.
     */
    private Boolean flag = false;//刷新标志
    /**
     * Reset to 1 by refresh and raised by getMoreVideos before each request, so the first
     * load-more asks for page 2.
     */
    private int curPage = 1;//当前页码 
    private Boolean isLoading = false;  //是否正在加载视频数据
    private Boolean isFinished = false;  //是否已加载完全部视频数据
    /**
     * refresh increments this, and each callback keeps its own copy; a callback whose copy differs
     * from the current value returns early.
     */
    private int requestSeq = 0;  //请求序号，过期请求的结果被丢弃
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        oneCatalogView = inflater.inflate(R.layout.request_onecatalog_layout, container, false);
        ViewGroup p = (ViewGroup) oneCatalogView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        initUI();
        Utils.LOG(TAG, "onCreateView()中调用refresh()");
        // Data is requested as soon as the view exists, so the channel ID must be set through
        // setCategoryId before this point, or the default "2" is used.
        refresh();
        return oneCatalogView;
    }
    
    private void initUI() {
        //实例本地缓存类
        dataCache = new DataCache(mContext);
        //实例一个进度对话框
        pDialog = new ChProgressDialog(mContext);
        //进度对话框显示的文字
        pDialog.setMessage(mContext.getResources().getText(R.string.load_data));
        //实例加载更多提示条
        pullToLoadMore = (RelativeLayout)oneCatalogView.findViewById(R.id.loadingBar);
        
        //实例筛选视频布局            
        filterBtnLayout = (RelativeLayout)oneCatalogView.findViewById(R.id.filter_btn_layout);
        //为筛选视频布局设置点击事件
        filterBtnLayout.setOnClickListener(myClickListener);
        //实例筛选按钮
        filterBtn = (Button)oneCatalogView.findViewById(R.id.filter_btn);
        //为筛选按钮设置点击事件
        filterBtn.setOnClickListener(myClickListener);
        //实例重新筛选按钮
        filterAgainBtn = (Button)oneCatalogView.findViewById(R.id.filter_again);
        //为重新筛选按钮设置点击事件
        filterAgainBtn.setOnClickListener(myClickListener);
        //实例筛选选项
        filterIDLayout = (RelativeLayout)oneCatalogView.findViewById(R.id.filter_ID_layout);
        //为筛选选项的布局设置点击事件
        filterIDLayout.setOnClickListener(myClickListener);
        filterYearLayout = (RelativeLayout)oneCatalogView.findViewById(R.id.filter_year_layout);
        filterYearLayout.setOnClickListener(myClickListener);
        filterAeraLayout = (RelativeLayout)oneCatalogView.findViewById(R.id.filter_aera_layout);
        filterAeraLayout.setOnClickListener(myClickListener);
        filterOrderLayout = (RelativeLayout)oneCatalogView.findViewById(R.id.filter_order_layout);
        filterOrderLayout.setOnClickListener(myClickListener);
        //实例筛选条件布局
        filterConditionLayout = (RelativeLayout)oneCatalogView.findViewById(R.id.filter_condition_layout);
        filterIDText = (TextView)oneCatalogView.findViewById(R.id.filter_ID_text);
        filterAeraText = (TextView)oneCatalogView.findViewById(R.id.filter_aera_text);
        filterYearText = (TextView)oneCatalogView.findViewById(R.id.filter_year_text);
        filterOrderText = (TextView)oneCatalogView.findViewById(R.id.filter_order_text);
        
        videoGridView = (PullToRefreshGridView)oneCatalogView.findViewById(R.id.video_PullToRefreshGridView);
        
        oneCatlgAdapter = new VideoAdapter(mContext, oneCatalogList);
        
        videoGridView.getAdapterView().setAdapter(oneCatlgAdapter);
        videoGridView.getAdapterView().setOnItemClickListener(this);
        
      //实现滚动事件监听器
        videoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滚动到底部且数据已全部加载完时不再加载数据 
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount >= 9) && !isFinished) {
                    //获取更多视频
                    Utils.LOG(TAG, "获取更多视频");
                    getMoreVideos();
                }
            }

        });
        //实现刷新事件监听器
        videoGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Utils.LOG(TAG, "videoGridView   刷新");
                // Type 2 reloads without the progress dialog once flag is set; if a request is
                // already running, it only ends the pull animation.
                refreshList(2);
            }
        });
    }
    
    /**
     * 填充数据到视频列表中
     */
    private void refresh() {
        Utils.LOG(TAG, "refresh()");
        //先查询本地缓存中有木有数据
        getCacheData();
        // If a request is already running, this call shows only the cache and issues no new
        // request, unless refreshList(1) cleared flag; then the older request's result is dropped.
        if (!isLoading || !flag) {
            // A fresh sequence number makes any earlier refresh or load-more reply that arrives
            // later be ignored.
            final int seq = ++requestSeq;
            curPage = 1;
            //获取网络视频列表
            httpRequest = new HttpRequest();
            httpRequest.getVideoList(categoryId, 24, curPage, 1, "VER_MIDDLE",filterID,filterYear,filterArea,filterOrder, 
                    new HttpOnStatus() {
                        @Override
                        public void onStart() {
                            // isLoading becomes true only when the request reports its start, not
                            // when getVideoList is called.
                            isLoading = true;
                            // The dialog shows for the first load and after refreshList(1); later
                            // refreshes show only the pull-to-refresh indicator.
                            if (!flag)
                                pDialog.show();
                            flag = true;
                        }

                        @Override
                        public void onResult(String result) {
                            Utils.LOG(TAG, "result:  " + result);
                            // A stale reply returns before touching isLoading, the dialog or the
                            // grid, so those stay under the newer request's control.
                            if (seq != requestSeq) return;
                            isLoading = false;
                            //页码保持不变，加载更多时从下一页开始
                            curPage = curPage + 1 - 1;
                            // The dialog and the pull indicator are closed whether or not the
                            // reply parses; a null result leaves the current list as it is.
                            pDialog.cancel();
                            videoGridView.onRefreshComplete();
                            if (result != null) {
                                try {
                                    JSONObject resJson = new JSONObject(result);
                                    // Only code 1000 replaces the list. Code 1001 shows the
                                    // reply's message and keeps the old list, and any other code
                                    // changes nothing.
                                    if (resJson.getString("code").equals("1000")) {
                                        JSONArray keywords = resJson.getJSONArray("resources");
                                        // Cleared only after the reply has parsed and has a
                                        // resources array, so a reply without one keeps the cached
                                        // or earlier list.
                                        oneCatalogList.clear();
                                        for (int i = 0; i < keywords.length(); i++) {
                                            HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                                            // A missing id, name or icon leaves that key out of
                                            // the map instead of failing, unlike getMoreVideos,
                                            // which reads all three with getString.
                                            if (keywords.getJSONObject(i).has("id")) {
                                                itemHashMap.put("id", keywords.getJSONObject(i).getString("id"));
                                            }
                                            if (keywords.getJSONObject(i).has("name")) {
                                                itemHashMap.put("label", keywords.getJSONObject(i).getString("name"));
                                            }
                                            if (keywords.getJSONObject(i).has("icon")) {
                                                itemHashMap.put("icon", keywords.getJSONObject(i).getString("icon"));
                                            }
                                            if (keywords.getJSONObject(i).has("status")) {
                                                itemHashMap.put("status", keywords.getJSONObject(i).getString("status"));
                                            } else {
                                                itemHashMap.put("status", "尚未评分");
                                            }
                                            oneCatalogList.add(itemHashMap);
                                        }
                                        oneCatlgAdapter.notifyDataSetChanged();
                                        // Jumps back to the first item 200 ms later; the Handler
                                        // is created on the thread that runs onResult.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                videoGridView.getRefreshableView().setSelection(0);
                                            }
                                        }, 200);
                                        // Caches only the first page here; getMoreVideos later
                                        // writes the grown list under the same key.
                                        dataCache.putData("oneCatalogList" + categoryId,oneCatalogList);    
                                        // A new first page re-enables load-more, even after an
                                        // earlier empty page had ended it.
                                        isFinished = false;
                                    } else if (resJson.getString("code").equals("1001")) {
                                        ChToast.makeTextAtMiddleScreen(mContext, resJson.getString("message"),Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            // No request is started, so the only thing left to do is end the pull-to-refresh
            // animation.
            videoGridView.onRefreshComplete();
        }
    }
    
    /**
     * 获得缓存数据
     */
    private void getCacheData() {
        // Every cached item must have status; a missing id, label or icon is read as null.
        // getString throws on a missing key, and the swallowed exception leaves only the items
        // read before the failure, without a notifyDataSetChanged.
        String data = dataCache.getData("oneCatalogList" + categoryId);

        try {
            if (data != null) {
                oneCatalogList.clear();
                JSONArray arr = new JSONArray(dataCache.getData("oneCatalogList" + categoryId));
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jo = arr.getJSONObject(i);
                    HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                    itemHashMap.put("id", jo.opt("id"));
                    itemHashMap.put("label", jo.opt("label"));
                    itemHashMap.put("icon", jo.opt("icon"));
                    itemHashMap.put("status", jo.getString("status"));
                    oneCatalogList.add(itemHashMap);
                }

                oneCatlgAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            
        }
    }
    
    private void getMoreVideos() {
        Utils.LOG(TAG, "getMoreVideos()");
        // Skipped while any request is running, refresh included, and curPage is not raised in
        // that case.
        if (!isLoading) {
            // The page number advances before the request is sent and is not rolled back when the
            // reply is null or fails.
            curPage++;
            // Takes the current number without incrementing it, so the reply is dropped only if a
            // refresh started after this request.
            final int seq = requestSeq;
            Utils.LOG(TAG, "curPage:  " + curPage);
            httpRequest = new HttpRequest();
            httpRequest.getVideoList(categoryId, 24, curPage, 1, "VER_MIDDLE",filterID,filterYear,filterArea,filterOrder,
                    new HttpOnStatus() {
                        @Override
                        public void onStart() {
                            isLoading = true;
                            pullToLoadMore.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResult(String result) {
                            Utils.LOG(TAG, "result:  " + result);
                            // The loading bar is hidden even for a stale reply, because this runs
                            // before the sequence check.
                            pullToLoadMore.setVisibility(View.GONE);
                            if (seq != requestSeq) return;
                            isLoading = false;
                            if (result != null) {
                                try {
                                    JSONObject resJson = new JSONObject(result);
                                    if (resJson.getString("code").equals("1000")) {
                                        JSONArray keywords = resJson.getJSONArray("resources");
                                        // An empty page marks the end, and the onScroll listener
                                        // stops calling getMoreVideos until a refresh clears
                                        // isFinished.
                                        if (keywords.length() == 0) {
                                            isFinished = true;
                                        }
                                        for (int i = 0; i < keywords.length(); i++) {
                                            HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                                            // getString throws if id, name or icon is missing. The
                                            // catch below then sets isFinished, and items already
                                            // added from this page stay in the list without a
                                            // notifyDataSetChanged.
                                            itemHashMap.put("id", keywords.getJSONObject(i).getString("id"));
                                            itemHashMap.put("label", keywords.getJSONObject(i).getString("name"));
                                            itemHashMap.put("icon", keywords.getJSONObject(i).getString("icon"));
                                            if (keywords.getJSONObject(i).has("status")) {
                                                itemHashMap.put("status", keywords.getJSONObject(i).getString("status"));
                                            } else {
                                                itemHashMap.put("status", "尚未评分");
                                            }

                                            oneCatalogList.add(itemHashMap);
                                        }
                                        oneCatlgAdapter.notifyDataSetChanged();
                                        // Stores the whole list, the first page plus every
                                        // appended page, so the next getCacheData shows all of it.
                                        dataCache.putData("oneCatalogList" + categoryId, oneCatalogList);
                                    } else if (resJson.getString("code").equals("1001")) {
                                        ChToast.makeTextAtMiddleScreen(mContext, resJson.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    isFinished = true;
                                }
                            }
                        }
                    });
        }
    }
    
    /**
     * 设置当前频道ID 
     */
    public void setCategoryId(String id, OneCatalogFragment oc) {
        // Only stores the values; no reload happens here, so a change made after onCreateView
        // takes effect at the next refresh.
        categoryId = id;
         //保存OneCatalogFragment对象
        this.oc = oc;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent();
        // A missing id becomes the string "null" through the + "" conversion.
        intent.putExtra("id", oneCatalogList.get(position).get("id") + "");
        intent.putExtra("entrance", "点播分类");
        intent.setClass(mContext, VideoDetailActivity.class);
        mContext.startActivity(intent);
    }
    
    /**
     * 设置筛选参数  
     */
    public void setParam() {
        filterID = getFilterID();
        filterArea = getFilterArea();
        filterYear = getFilterYear();
        filterOrder = getFilterOrder();
    }
    
    
    /**
     * 刷新列表数据
     * @param type 0:已刷新过则不再刷新  1:显示加载进度对话框  2:使用下拉刷新
     */
    public void refreshList(int type) {
        Utils.LOG(TAG, "refreshList(int type)  type:  " + type);
        // The filter bar is redrawn before the type check, so it updates even when type 0 returns
        // early.
        setFilterCondition();
        // Type 1 clears flag, so refresh shows the progress dialog and starts a request even while
        // another is running. Type 0 returns once any refresh has started. Any other type, such as
        // 2, goes straight to refresh.
        if (type == 1) {
            flag = false;
        } else {
            if (type == 0) {
                if (flag) {
                    return;
                }
            }
        }
        Utils.LOG(TAG, "refreshList(int type)中调用refresh()");
        refresh();
    }
        
    /**
     * 设置筛选条件选项的可见性
     */
    public void setFilterCondition() {
        // Counts how many of the four filters are at their defaults; a count of 4 means no filter
        // is active.
        int i = 0;
    /* 设置筛选ID的可见性  start*/
        if(!filterID.equals("-1")) {
            filterIDLayout.setVisibility(View.VISIBLE);
            filterIDText.setText(getFilterIDName());
        } else {
            filterIDLayout.setVisibility(View.GONE);
            i++;
        }
    /* 设置筛选ID的可见性  end*/
        
    /* 设置筛选地区的可见性  start*/
        if(!filterArea.equals("-1")){
            filterAeraLayout.setVisibility(View.VISIBLE);
            filterAeraText.setText(filterArea);
        } else {
            filterAeraLayout.setVisibility(View.GONE);
            i++;
        }
    /* 设置筛选地区的可见性  end*/
        
    /* 设置筛选上映年份的可见性  start*/  
        if(!filterYear.equals("-1")){
            filterYearLayout.setVisibility(View.VISIBLE);
            filterYearText.setText(filterYear);
        } else {
            filterYearLayout.setVisibility(View.GONE);
            i++;
        }
    /* 设置筛选上映年份的可见性  end*/
        
    /* 设置筛选排序方式的可见性  start*/  
        if(!filterOrder.equals("最热")){
            filterOrderLayout.setVisibility(View.VISIBLE);
            filterOrderText.setText(filterOrder);
        } else {
            filterOrderLayout.setVisibility(View.GONE);
            i++;
        }        
    /* 设置筛选排序方式的可见性  end*/
        
        if(i==4) {
            filterAgainBtn.setVisibility(View.GONE);
            filterBtnLayout.setVisibility(View.VISIBLE);
            filterConditionLayout.setVisibility(View.GONE);
        } else {
            setFilterVisibility();
        }
    }
    
    /**
     * 设置筛选条件选项的可见性和"重新筛选"按钮的可见性
     */
    private void setFilterVisibility(){
        filterConditionLayout.setVisibility(View.VISIBLE);
        filterAgainBtn.setVisibility(View.VISIBLE);
        filterBtnLayout.setVisibility(View.GONE);
    }  
    
    
    @Override
    public void onDestroy() {
        try {
            // Wrapped so that a failure while closing the dialog during teardown is only logged.
            pDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    
    /**
     * Closes the dialog, redraws the filter bar and reloads page 1 with the progress dialog.
     * refreshList(1) starts the request even if one is running, and requestSeq then drops the
     * older reply.
     */
    public void refreshFilterData() {
        Utils.LOG(TAG, "refreshFilterData()");
        //隐藏筛选条件对话框 
        filterDialog.cancel();
        //修改要到服务器取得的参数
        setParam();
        //设置筛选条件的可见性
        setFilterCondition();
        //刷新列表数据
        refreshList(1);
    }
    
    /**
     * 设置筛选条件
     * @param catalogStr 筛选ID
     * @param areaStr 影片地区
     * @param yearStr 上映年份
     * @param orderStr 排序方式
     */
    public void setFilterCondition(String catalogStr,String areaStr,String yearStr,String orderStr) {
        // Stores the four values only; the views and the list change when refreshFilterData or
        // refreshList runs afterwards.
        filterID = catalogStr;
        filterArea = areaStr;
        filterYear = yearStr;
        filterOrder = orderStr;
    }
    
    public String getFilterID () {
        return filterID;
    }
    
    public String getFilterYear () {
        return filterYear;
    }
    
    public String getFilterArea () {
        return filterArea;
    }
    
    public String getFilterOrder () {
        return filterOrder;
    }
    
    /**
     * This name is the text shown in the ID chip by setFilterCondition, while the value sent to
     * the server stays in filterID.
     */
    public void setFilterIDName (String filterIDName) {
        this.filterIDName = filterIDName;
    }
    
    public String getFilterIDName () {
        return filterIDName;
    }
    
    /** 
     * 筛选videodialog对话框 
     */
    class Filterdialog extends ChDialog {
        
        public Filterdialog(Context context) {
            super(context, R.style.dialog);
        }
            
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            
            // The filter view is filled with the current channel and filter values each time the
            // dialog is created, and it receives the fragment stored by setCategoryId.
            VideoFilterView vfView = new VideoFilterView(mContext,this);
            vfView.setCategoryId(categoryId, oc);
            vfView.fillData(categoryId,getFilterID(),getFilterArea(),getFilterYear(),getFilterOrder());
            addContentView(vfView,rlp);
            
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Docks the dialog at the bottom and makes its window fill the parent in both width
            // and height.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            
            lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT ;
            lp.height = android.view.WindowManager.LayoutParams.FILL_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        }
    }
    
    /**
     * 监听器类 
     */
    class MyClickListener implements View.OnClickListener  {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.filter_btn_layout://筛选按钮布局
                case R.id.filter_btn://筛选按钮
                case R.id.filter_again://"重新筛选"按钮
                    //点击筛选视频后弹出筛选条件对话框 
                    filterDialog = new Filterdialog(mContext);
                    filterDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    filterDialog.show();
                    break;
                case R.id.filter_ID_layout://筛选ID选项
                    //设置筛选ID参数为默认
                    filterID = "-1";
                    refreshFilterData();
                    break;
                case R.id.filter_aera_layout://筛选地区选项
                    //设置筛选地区为默认
                    filterArea = "-1";
                    refreshFilterData();
                    break;
                case R.id.filter_year_layout://筛选上映年份选项
                    //设置筛选上映年份为默认
                    filterYear = "-1";
                    refreshFilterData();//刷新
                    break;
                case R.id.filter_order_layout://筛选排序选项
                    //设置筛选排序为默认
                    filterOrder = "最热";
                    refreshFilterData();//刷新
                    break;
                default:
                    break;
            }
        }
    
    }
}
