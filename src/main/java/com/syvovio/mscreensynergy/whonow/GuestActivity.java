/*
 * Shows one guest's profile — avatar, name with tag, tag line, works label and introduction —
 * above a grid of their works, all parsed from a JSON string in the launching Intent. onCreate
 * builds the image options, binds the views in initUI, then calls refreshUiByIntent. That method
 * checks "tv.type" and "tv.data" and passes the data to refreshUi, which fills the text fields.
 * refreshUi hands the same JSONObject to refreshGridView, which turns "opuses" into MovieItem rows
 * for GuestAdapter. The adapter shares the activity's loader and options and sizes every cover to
 * one square dimension. onDestroy calls WhoNow.clearOldData().
 */
package com.syvovio.mscreensynergy.whonow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 『嘉宾』界面，数据受到Intent控制。 */
public class GuestActivity extends ActivityStack.WhonowActivity implements View.OnClickListener {

    private ImageView                       imgHead         = null;
    private TextView                        txtName         = null;
    private TextView                        txtTag          = null;
    /** 代表作栏目的标题 */
    private TextView                        txtMovi         = null;
    private TextView                        txtIntr         = null;
    private GridView                        grdMoviesList   = null;
    private GuestAdapter                    adapter         = null;

    /** 页面的数据类型 */
    private int                             tvType          = 5;
    /** 图片加载器 */
    private ImageLoader                     imageLoader     = null;
    /** 图片加载设定 */
    private DisplayImageOptions options;

    /** 列表项点击（不做处理） */
    private AdapterView.OnItemClickListener grdMovieListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whonow_guest);
        // The loader and options are built once here and shared with GuestAdapter, so the avatar
        // and the covers use the same placeholders and caching.
        this.imageLoader = ImageLoader.getInstance();
        this.options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.whonow_default)
            .showImageForEmptyUri(R.drawable.whonow_default)
            .showImageOnFail(R.drawable.whonow_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
        // Views must be bound before refreshUiByIntent writes to them.
        initUI();
        refreshUiByIntent();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not any data was displayed.
        WhoNow.clearOldData();
    }
    
    @Override
    public void refreshUiByIntent() {
        refreshUiByIntent(getIntent());
    }
    
    @Override
    public void onClick(View v) {
        v.getId();
    }

    
    /** 根据Intent更新UI */
    private void refreshUiByIntent(Intent intent) {
        if (intent != null) {
            // The default 5 applies when the extra is absent. Like a missing "tv.data", it makes
            // the activity finish.
            int tvType = intent.getIntExtra("tv.type", 5);
            int tvSelect = intent.getIntExtra("tv.select", 0);
            String tvData = intent.getStringExtra("tv.data");
            
            this.tvType = tvType;
            if ((tvType != 5) && tvData != null) {
                refreshUi(tvType, tvSelect, tvData);
            } else {
                // 非法参数，退出
                finish();
            }
        }
    }
    
    /** 根据参数更新UI */
    private void refreshUi(int tvType, int tvSelect, String tvData) {
        try {
                // All five strings are read before any view is touched. A missing key therefore
                // throws before anything is shown, and the page stays blank rather than half
                // filled.
                JSONObject curr = new JSONObject(tvData);
                String    headUrl   = curr.getString("avatarUri");
                String    name      = curr.getString("name");
                String    tag       = curr.getString("tag");
                String    movie     = curr.getString("label");
                String    intro     = curr.getString("intro");
                // 更新静态内容
                imageLoader.displayImage(headUrl, imgHead, options);
                // A name "A" with tag "B" is shown as "A B".
                txtName.setText(name + " " + tag);
                // The full-width spaces pad the label to four characters, the same width as "代表作品"
                // below it.
                txtTag. setText("标　　签：" + tag);
                txtMovi.setText("代表作品：" + movie);
                txtIntr.setText(intro);
                refreshGridView(tvType, tvSelect, curr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** 更新列表 */
    private void refreshGridView(int tvType, int tvSelect, JSONObject curr) throws JSONException {
        // refreshUi always passes a freshly parsed object here.
        if (curr != null) {
            // A missing "opuses" throws after the static fields are already set. An empty array
            // still reaches the adapter and clears the grid, unlike BagActivity, which skips empty
            // data.
            JSONArray movies = curr.getJSONArray("opuses");
            List<GuestAdapter.MovieItem> moviesCt = new ArrayList<GuestAdapter.MovieItem>();

            int len = movies.length();
            for (int i = 0; i < len; i++) {
                JSONObject oneMovie = movies.getJSONObject(i);
                GuestAdapter.MovieItem movieItem = new GuestAdapter.MovieItem();
                // Each work needs "coverUrl" and "title". One missing key discards the whole list.
                movieItem.coverUrl = oneMovie.getString("coverUrl");
                movieItem.movieTitle = oneMovie.getString("title");
                moviesCt.add(movieItem);
            }
            // Created on the first call only. Later calls replace the list and notify the grid.
            if (adapter == null) {
                // 只创建一次
                adapter = new GuestAdapter(moviesCt,
                                            GuestActivity.this,
                                            this.imageLoader,
                                            this.options);
                grdMoviesList.setAdapter(adapter);
            } else {
                adapter.setMoviesCt(moviesCt);
                adapter.notifyDataSetChanged();
            }
        } else {
            finish();
        }
    }

    /** 初始化控件 */
    private void initUI() {
        imgHead         = (ImageView) findViewById(R.id.whonow_guest_head);
        txtName         = (TextView) findViewById(R.id.whonow_guest_name);
        txtTag          = (TextView) findViewById(R.id.whonow_guest_tag);
        txtMovi         = (TextView) findViewById(R.id.whonow_guest_movie);
        txtIntr         = (TextView) findViewById(R.id.whonow_guest_intro);
        // The cast on the next code line requires this view to be an ExtGridView.
        grdMoviesList   = (GridView) findViewById(R.id.whonow_guest_grid);
        // 可以适应扩展变化的GridView
        ((ExtGridView) grdMoviesList).setExpanded(true);
        grdMoviesList.setOnItemClickListener(grdMovieListItemClickListener);
    }

    /** 嘉宾代表作适配器 */
    private static class GuestAdapter extends BaseAdapter {
        /** 数据 */
        private List<MovieItem> moviesCt    = null;
        
        /** 视图扩充器 */
        private LayoutInflater  inflater    = null;
        /** 图片加载器 */
        private ImageLoader     imageLoader = null;
        /** 上下文 */
        private Context         ctx         = null;
        /** 图片加载设定 */
        private DisplayImageOptions options;
        
        /**
         * @param moviesCt 数据源
         */
        public GuestAdapter(List<MovieItem> moviesCt, Context ctx, ImageLoader il, DisplayImageOptions o) {
            // With a null context nothing is stored, so the list and inflater stay null.
            if (ctx != null) {
                this.ctx = ctx;
                this.imageLoader = il;
                this.options = o;
                this.moviesCt = moviesCt;
                // A null list becomes empty, so getCount returns 0 instead of failing.
                if (this.moviesCt == null) {
                    this.moviesCt = new ArrayList<MovieItem>();
                }
                this.inflater = LayoutInflater.from(ctx);
            }
        }
        
        @Override
        public int getCount() {
            return this.moviesCt.size();
        }
        
        @Override
        public Object getItem(int pos) {
            return this.moviesCt.get(pos);
        }
         
        @Override
        public long getItemId(int pos) {
            return pos;
        }
        
        
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View converView, final ViewGroup parent) {
            View v = converView;
            if (v == null) {
                // 复用guestItem就行
                v = inflater.inflate(R.layout.whonow_program_guest_item, parent, false);
                ViewHolder vh = new ViewHolder();
                vh.imgCover = (ImageView) v.findViewById(R.id.whonow_prog_guest_head);
                vh.txtTitle = (TextView) v.findViewById(R.id.whonow_prog_guest_name);
                // 调整封面尺寸
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.imgCover.getLayoutParams();
                lp.width = (int) ctx.getResources().getDimension(R.dimen.whonow_grid_img_guest_hw);
                lp.height = (int) ctx.getResources().getDimension(R.dimen.whonow_grid_img_guest_hw);
                // The size change happens only when a row is inflated. Recycled rows keep the
                // adjusted size.
                v.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) v.getTag();
            MovieItem movie = this.moviesCt.get(position);
            // Each bind loads this position's cover, so a recycled row never keeps the previous
            // image.
            imageLoader.displayImage(movie.coverUrl, vh.imgCover, options);
            vh.txtTitle.setText(movie.movieTitle);
            return v;
        }
        
        // ----------------------------- 公共访问函数
        
        public List<MovieItem> getMoviesCt() {
            return moviesCt;
        }

        /**
         * Replaces the reference only. The caller must call notifyDataSetChanged, as
         * refreshGridView does.
         */
        public void setMoviesCt(List<MovieItem> moviesCt) {
            this.moviesCt = moviesCt;
        }

        // ----------------------------- 内部类

        private static class MovieItem {
            /**
             * One work in the grid: its cover image URL and its title.
             */
            public String coverUrl;
            public String movieTitle;
        }
        
        private static class ViewHolder {
            public ImageView imgCover;
            public TextView txtTitle;
        }
    }
    
}
