/*
 * Builds the lower part of a detail page from an inflated layout holding a like, share and collect
 * toolbar and a comment list, with one HTTP request object shared by this view and the toolbar.
 * loadResDetailData is the entry point: it stores the detail info, hands it to the toolbar and the
 * comment adapter, then requests the first page of comments. Later pages are appended by
 * loadMoreData, which advances requirePage. After each update the list's height is set to the sum
 * of its item heights plus dividers, so all rows are laid out at once. The comment input box is
 * not inflated here and must be supplied through its setter.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.officialaccount.video.OAPublicTitleView;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.MyEditText;
import com.syvovio.mscreensynergy.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 公众号：视频，新闻和电视直播详情页的底部view
 */
public class OADetailBottomView extends LinearLayout implements View.OnClickListener {

    private OAPublicTitleView titleView = null;
    /**
     * Set only through setSendCommentContentText; setListNotNull writes its hint, so it has to be
     * supplied before the first comment response comes back.
     */
    private MyEditText sendCommentContentText = null;
    private MyListView listView = null;
    private OACommentListAdapter adapter = null;
    private String userName = null;
    /**
     * True from onStart to onResult of the first-page request; loadMoreData leaves it unchanged,
     * and if onResult never runs it stays true.
     */
    private boolean isLoading = false;
    private OADetailPraiseShareCollectView praiseShareCollectView = null;

    private OfficialAccountDetailInfo resInfo = null;
    //评论页数
    private int requirePage = 1;
    /**
     * Created once in the constructor and passed to the toolbar, so both views send requests
     * through the same object.
     */
    OfficialAccountHttpRequest request = null;
    /**
     * Comments held for the adapter: replaced by the first page, then grown by loadMoreData.
     */
    private List<OfficialAccountCommentInfo> list = null;
    private Context mContext = null;
    // 图片的显示设置
    private DisplayImageOptions options = null;

    public OADetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Must come before initChildView, which hands this object to the toolbar; the other order
        // would give the toolbar null.
        request = new OfficialAccountHttpRequest();
        initChildView(context);
    }

    public OADetailBottomView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view, then looks up the toolbar and list; it relies on
     * mContext and request already being set by the constructor.
     */
    public void initChildView(Context context) {
        //获取组成他的View
        LayoutInflater.from(context).inflate(R.layout.official_account_comment, this, true);
        //ToolView的按钮组件--
        praiseShareCollectView = (OADetailPraiseShareCollectView) findViewById(R.id.tool);
        praiseShareCollectView.setRequest(request);
        //listViewList按钮组件--
        listView = (MyListView) findViewById(R.id.oa_detail_comment_listview);

        adapter = new OACommentListAdapter(mContext);
        listView.setAdapter(adapter);
    }


    /**
     * 取得列表数据，并且设置到adapter
     */
    public void initCommentListView() {
        // Needs resInfo set first, and loadResDetailData assigns it before calling here. requirePage
        // is the page requested, and it stays 1 until a first page with comments arrives.
        request.getComments(resInfo.getResId(), requirePage, new OfficialAccountHttpOnStatus() {

            //开始加载
            @Override
            public void onStart() {
                isLoading = true;
            }

            //加载回来后
            @Override
            public void onResult(JSONObject result) {
                if (OfficialAccountParseJson.isExecuteOk(result)) {
                    // Replaces any list held so far, so a second call to initCommentListView
                    // starts over from the returned page.
                    list = OfficialAccountParseJson.getOfficialAccountCommentInfos(result);
                    //有评论返回
                    if (list.size() > 0) {
                        adapter.setList(list); //将列表获取的评论设置到评论列表上
                        adapter.notifyDataSetChanged();
                        setListViewHeightBasedOnChildren(listView);//根据listView的item数量设置listView的高
                        setListNotNull(false);
                        // Set to 2 rather than incremented, because this request asks for
                        // requirePage, which is 1 on a first load.
                        requirePage = 2;
                        //无评论返回
                    } else {
                        // An empty first page hides the list and leaves requirePage as it was.
                        setListNotNull(true);
                    }
                } else {
                    // On a server error only a toast appears; the list and its visibility stay
                    // unchanged.
                    ChToast.makeText(mContext, mContext.getResources().getString(R.string.oa_get_comment_no_list), Toast.LENGTH_SHORT);
                }
                // Reached on both branches, so a finished request always clears the flag.
                isLoading = false;
            }
        });
    }

    /**
     * 设置ListView显示内容
     *
     * @param isNull true 没有评论， false，有评论
     */
    public void setListNotNull(boolean isNull) {
        // Besides showing or hiding the list, swaps the input box hint between the no-comments
        // text and the normal comment prompt.
        if (isNull) {
            listView.setVisibility(View.GONE);
            sendCommentContentText.setHint(this.mContext.getResources().getString(R.string.oa_detail_comment_no_list));
        } else {
            listView.setVisibility(View.VISIBLE);
            sendCommentContentText.setHint(this.mContext.getResources().getString(R.string.hint_comments));
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onClick(View v) {
        // Without detail info only a no-network toast is shown.
        if (resInfo == null) {
            ChToast.makeText(mContext, "亲，没有联网哟~请检查网络设置", Toast.LENGTH_SHORT);
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");// 设置日期格式
            String currentTime = df.format(new Date());// new Date()为获取当前系统时间
            switch (v.getId()) {
            }
        }
    }

    // 获取评论列表的页数
    public int getRequirePage() {
        return requirePage;
    }

    // 设置评论列表的页数
    public void setRequirePage(int requirePage) {
        this.requirePage = requirePage;
    }

    public OfficialAccountDetailInfo getInfo() {
        return resInfo;
    }

    //设置具体内容信息
    public void loadResDetailData(OfficialAccountDetailInfo resInfo) {
        // Must be stored first: the toolbar, the adapter and initCommentListView all read it.
        this.resInfo = resInfo; // 设置加载数据
        praiseShareCollectView.initUI(resInfo);
        adapter.setResId(resInfo.getResId());
        adapter.setPublicId(resInfo.getPublicId());
        initCommentListView();
    }

    //根据获取列表内容高度设置listView的高
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // The cast limits this to OACommentListAdapter; a list with no adapter keeps its size.
        OACommentListAdapter listAdapter = (OACommentListAdapter) listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // Both specs 0 mean UNSPECIFIED, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. Both
            // callers here resize only after a non-empty list is set, so the count is at least 1.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }


    //关闭软键盘
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive reports whether the input method is active for some view; only then is the
        // keyboard toggled with HIDE_NOT_ALWAYS.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 追加加载更多列表数据
     *
     * @param list 更多数据列表
     */
    public void loadMoreData(List<OfficialAccountCommentInfo> list) {
        if (adapter != null) {
            // A null list means no first page was kept, so the batch starts a new one.
            if (this.list == null) {
                this.list = new ArrayList<>();
            }
            // An empty batch returns before requirePage changes, so the same page is asked for
            // next time.
            if (list.isEmpty()) {
                return;
            }
            // Appends to the first page, or starts a new list if none was loaded. requirePage then
            // points to the following page.
            this.list.addAll(list);
            // Example: after a first page requirePage is 2; appending page 2 makes it 3.
            requirePage++;
            // Index 0 exists here because the empty case returned above.
            Log.d("js","list size"+list.get(0).getComments());
            adapter.setList(this.list);
            adapter.notifyDataSetChanged();
            // Shows the list even if the first page came back empty and hid it.
            listView.setVisibility(View.VISIBLE);
            setListViewHeightBasedOnChildren(listView);
        } else {
            ChToast.makeText(mContext, mContext.getResources().getString(R.string.oa_server_question), Toast.LENGTH_SHORT);
        }

    }

    public OAPublicTitleView getTitleView() {
        return titleView;
    }

    public void setTitleView(OAPublicTitleView titleView) {
        this.titleView = titleView;
    }

    public OADetailPraiseShareCollectView getPraiseShareCollectView() {
        return praiseShareCollectView;
    }

    public void setPraiseShareCollectView(OADetailPraiseShareCollectView praiseShareCollectView) {
        this.praiseShareCollectView = praiseShareCollectView;
    }

    public MyEditText getSendCommentContentText() {
        return sendCommentContentText;
    }

    public void setSendCommentContentText(MyEditText sendCommentContentText) {
        this.sendCommentContentText = sendCommentContentText;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
