/*
 * Shows a grid of reward items parsed from a JSON string carried in the launching Intent. onCreate
 * inflates the layout, binds the views in initUI, shows a progress dialog and then reads the
 * Intent. refreshUiByIntent either stays in a loading state or dismisses the dialog, broadcasts
 * "all_activities_finish" and hands the data to refreshUi, which sets the title and passes the
 * array to refreshGridView to build AwardItem rows for BagAdapter. With "fromResult" set, a task
 * posted 800 ms later calls sendCancelAction2Chiq(1) and WhoNow.showActivity(5, 0, null).
 * onDestroy makes the same two calls only if that task has not run; the dismissSent flag is what
 * the two share.
 */
package com.syvovio.mscreensynergy.whonow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 奖励背包界面，数据由Intent传入。 */
public class BagActivity extends ActivityStack.WhonowActivity implements View.OnClickListener {
    public static int numQuestionRemained = 0;
    /** 背包标题 */
    private TextView                        txtSubject      = null;
    /** 奖励物品列表 */
    private GridView                        grdListing      = null;
    /** 奖励物品列表数据适配器 */
    private BagAdapter                      adapter         = null;
    /**
     * Created lazily as a ChProgressDialog, either in onCreate or in the loading branch of
     * refreshUiByIntent. It is dismissed when data arrives or when the activity is destroyed.
     */
    private ProgressDialog                  prgsLoading     = null;
    /** 页面的数据类型 */
    private int                             tvType          = 5;
    private List<JSONObject>                allQuestions    = null;
    private int                             currQuestIdx    = 0;
    /** 是否由结果页进入，需要关闭所有界面 */
    private boolean                         dismissAll      = false;
    /** 延时关闭所有界面的Handler */
    private final Handler                   dismissHandler  = new Handler();
    /** 延时任务是否已发送关闭请求 */
    private boolean                         dismissSent     = false;
    
    /** 列表项点击（不做处理） */
    private AdapterView.OnItemClickListener grdBagListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before the Intent is read, so onDestroy acts only on the value refreshUiByIntent
        // sets for this instance.
        dismissAll = false;
        setContentView(R.layout.whonow_bag);
        initUI();
        // The dialog is shown before the Intent is parsed. When the Intent already carries data,
        // refreshUiByIntent dismisses it at once, so it stays visible only in the loading state.
        if (prgsLoading == null) {
            prgsLoading = new ChProgressDialog(BagActivity.this);
        }
        prgsLoading.show();
        // Must follow initUI, because the refresh writes to txtSubject and grdListing.
        refreshUiByIntent();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so the 800 ms task cannot fire after the
        // activity is gone.
        dismissHandler.removeCallbacksAndMessages(null);
        // Dismissing here keeps the dialog window from outliving the activity it belongs to.
        if (prgsLoading != null && prgsLoading.isShowing()) {
            prgsLoading.dismiss();
        }
        // The same two calls also run 800 ms after the intent is read; here they run only if the
        // delayed task has not already sent them.
        if (dismissAll && !dismissSent) {
            sendCancelAction2Chiq(1);
            WhoNow.showActivity(5, 0, null);
        }
    }
    
    @Override
    public void refreshUiByIntent() {
        // Reads the Intent the activity was started with; the private overload does the work.
        refreshUiByIntent(getIntent());
    }
    
    
    @Override
    public void onClick(View v) {
        v.getId();
    }
    
    /** 根据Intent更新UI */
    private void refreshUiByIntent(Intent intent) {
        if (intent != null) {
            // 以Intent为准
            boolean loading = intent.getBooleanExtra("loading", false);
            // Loading survives only when "loading" is true and "tv.data" is absent. For example,
            // loading=true with data present becomes false, so supplied data always wins over the
            // loading flag.
            if (loading && intent.getStringExtra("tv.data") == null) {
                loading = true;
            } else {
                loading = false;
            }
            // Defaults to false when the extra is missing, and then no delayed task is posted.
            dismissAll = intent.getBooleanExtra("fromResult", false);
            
            if (dismissAll) {
                // The pending task is removed in onDestroy.
                dismissHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Set before the calls so that onDestroy, which checks this flag, does not
                        // repeat them.
                        dismissSent = true;
                        sendCancelAction2Chiq(1);
                        WhoNow.showActivity(5, 0, null);
                        Log.i("devuser hula_bag_dismiss", "send close all activities");
                    }
                }, 800);
            }
            
            if (loading) {
                txtSubject.setText("正在获取，请稍后...");
                // INVISIBLE rather than GONE keeps the grid's space in the layout while the
                // subject text shows the waiting message.
                grdListing.setVisibility(View.INVISIBLE);
                if (prgsLoading == null) {
                    prgsLoading = new ChProgressDialog(BagActivity.this);
                }
                prgsLoading.show();
                Log.i("devuser hula_bag", "loading");
            } else {
                Log.i("devuser hula_bag", "loaded");
                if (prgsLoading != null) {
                    prgsLoading.dismiss();
                }
                // Sent with "tv.type" 1 every time this branch runs, before the grid is filled.
                Intent feedIntent = new Intent("all_activities_finish");
                feedIntent.putExtra("tv.type", 1);
                sendBroadcast(feedIntent);

                grdListing.setVisibility(View.VISIBLE);
                // This local shadows the field. The default 5 applies when the extra is absent.
                int tvType = intent.getIntExtra("tv.type", 5);
                int tvSelect = intent.getIntExtra("tv.select", 0);
                String tvData = intent.getStringExtra("tv.data");
                
                this.tvType = tvType;
                // A type of 5, including the default, or missing data closes the activity instead
                // of drawing anything.
                if ((tvType != 5) && tvData != null) {
                    refreshUi(tvType, tvSelect, tvData);
                } else {
                    // 非法参数，退出
                    finish();
                }
            }
        }
    }
    
    /** 根据参数更新UI */
    private void refreshUi(int tvType, int tvSelect, String tvData) {
        try {
            // Expects a JSON object whose "mBase" is an array. A parse failure here is only
            // printed and leaves the title and grid unchanged. A failure inside refreshGridView
            // comes after the title has already been set.
            JSONArray bagData = new JSONObject(tvData).getJSONArray("mBase");
            int size = bagData.length();
            // For example, three entries give "哇，您共获得了3份奖励呢!", and an empty array switches to the
            // no-reward text.
            String title = "哇，您共获得了" + size + "份奖励呢!";
            if (size == 0) {
                title = "您还没获得任何奖励。";
            }
            txtSubject.setText(title);
            
            refreshGridView(tvType, tvSelect, bagData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 更新列表 */
    private void refreshGridView(int tvType, int tvSelect, JSONArray bagData)
                                                                              throws JSONException {
        // For an empty or null array the grid is not touched, so an adapter from an earlier call
        // keeps showing its old items.
        if ((bagData != null) && (bagData.length() > 0)) {
            List<BagAdapter.AwardItem> urlNames = new ArrayList<BagAdapter.AwardItem>();
            
            int len = bagData.length();
            for (int i = 0; i < len; i++) {
                BagAdapter.AwardItem item = new BagAdapter.AwardItem();
                // Each entry must have "itemSpec" with "iconForList" and "name", plus an integer
                // "count". One missing key throws JSONException and abandons the whole list before
                // the adapter sees it.
                JSONObject oneAward = bagData.getJSONObject(i);
                // 奖励图标的URL
                item.awardUrl = oneAward.getJSONObject("itemSpec").getString("iconForList");
                // 奖励名称和数量
                int count = oneAward.getInt("count");
                // A name of "A" with count 2 becomes "AX2".
                item.awardName = oneAward.getJSONObject("itemSpec").getString("name")
                                    + "X" + count;
                urlNames.add(item);
            }
            // The first call creates and attaches the adapter. Later calls swap its list and
            // notify the grid so it redraws.
            if (adapter == null) {
                // 只创建一次
                adapter = new BagAdapter(urlNames, BagActivity.this);
                grdListing.setAdapter(adapter);
            } else {
                adapter.setDatas(urlNames);
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    private void initUI() {
        txtSubject      = (TextView) findViewById(R.id.whonow_bag_subject);
        // The cast requires the layout's view with this id to be an ExtGridView, otherwise it
        // throws ClassCastException.
        grdListing      = (GridView) findViewById(R.id.whonow_bag_grid);
        // 可以适应扩展变化的GridView
        ((ExtGridView)grdListing).setExpanded(true);
        grdListing.setOnItemClickListener(grdBagListItemClickListener);
    }

    /** 奖励背包列表适配器 */
    private static class BagAdapter extends BaseAdapter {
        /** 数据 */
        private List<AwardItem> datas       = null;
        /** 视图扩充器 */
        private LayoutInflater  inflater    = null;
        /** 图片加载器 */
        private ImageLoader     imageLoader = null;
        /** 图片加载设定 */
        private DisplayImageOptions options;

        /**
         * @param datas 数据源
         */
        public BagAdapter(List<AwardItem> datas, Context ctx) {
            // With a null context no field is set, so the list stays null. The adapter therefore
            // needs a non-null context before getCount is ever called.
            if (ctx != null) {
                this.datas      = datas;
                // A null list is replaced with an empty one, so the grid shows zero items.
                if (this.datas == null) {
                    this.datas = new ArrayList<AwardItem>();
                }
                this.inflater   = LayoutInflater.from(ctx);
                this.imageLoader = ImageLoader.getInstance();
                // Uses the same placeholder drawable while loading, for an empty URL and on
                // failure. Images are cached in memory and on disk, and RGB_565 stores 2 bytes per
                // pixel instead of 4, with no alpha.
                options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.whonow_default)
                    .showImageForEmptyUri(R.drawable.whonow_default)
                    .showImageOnFail(R.drawable.whonow_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            }
        }

        @Override
        public int getCount() {
            return this.datas.size();
        }

        @Override
        public Object getItem(int pos) {
            return this.datas.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View converView, final ViewGroup parent) {
            // A holder is created only when a row is inflated and is stored in the tag. Recycled
            // rows reuse it and skip the findViewById lookups.
            View v = converView;
            if (v == null) {
                // 复用guestItem就行
                v = this.inflater.inflate(R.layout.whonow_program_guest_item, parent, false);
                ViewHolder vh = new ViewHolder();
                vh.imgAwardIcon = (ImageView) v.findViewById(R.id.whonow_prog_guest_head);
                vh.txtAwardName = (TextView) v.findViewById(R.id.whonow_prog_guest_name);
                v.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) v.getTag();
            // Each bind requests the image anew, so a recycled row is switched to this position's
            // URL.
            this.imageLoader.displayImage(this.datas.get(position).awardUrl, vh.imgAwardIcon, options);
            vh.txtAwardName.setText(this.datas.get(position).awardName);
            return v;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled this marks every row as not selectable or clickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        public List<AwardItem> getDatas() {
            return datas;
        }

        /**
         * Only replaces the reference. The caller must call notifyDataSetChanged afterwards, as
         * refreshGridView does.
         */
        public void setDatas(List<AwardItem> datas) {
            this.datas = datas;
        }

        /**
         * One grid cell: the icon URL, plus a label already combined with its count.
         */
        private static class AwardItem {
            public String awardUrl;
            public String awardName;
        }
        
    }
    
    /** 列表项目的复用的视图持有者 */
    private static class ViewHolder {
        /**
         * Filled once per inflated row and read back from the view tag on every bind.
         */
        public ImageView imgAwardIcon;
        public TextView txtAwardName;
    }

}
