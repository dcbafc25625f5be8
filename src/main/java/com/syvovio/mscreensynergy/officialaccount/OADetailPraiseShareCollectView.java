/*
 * Draws and drives the like, collect and share buttons for one detail item. initUI binds the item
 * and draws its like count and icons; setRequest supplies the HTTP request object, and both must
 * happen before a like or collect tap. Taps go through onClick, which sends a like, unlike,
 * collect or uncollect request by the item's current state; each callback, on success, posts a
 * message to the handler, which updates both the item's fields and the icons. Sharing fills the
 * social service with content for each platform, with video content only for http URLs, and opens
 * a custom share dialog.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.officialaccount.fragment.OAShareDialog;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

// 点赞分享收藏  工具组件
public class OADetailPraiseShareCollectView extends LinearLayout implements View.OnClickListener {

    /**
     * Tag for every log line written here.
     */
    public static final String TAG = "OAAll  OABottom";

    private Context mContext = null;

    /**
     * Each area and its button route to onClick and hit the same case, so a tap anywhere in the
     * area counts.
     */
    private LinearLayout shareArea;
    private LinearLayout praiseArea;
    private LinearLayout collectArea;

    private ImageButton praiseButton = null;
    private ImageButton cllectionButton = null;
    private ImageButton shareButton = null;
    /**
     * Shows the like count as plain integer text, which the like handler later parses.
     */
    private TextView praiseTextView = null;

    // 拉出分享窗口所需，只需一次
    public UMSocialService mController = null;

    /**
     * Null until setRequest; OADetailBottomView sets it right after inflating this view.
     */
    OfficialAccountHttpRequest request = null;
    /**
     * Item the buttons act on, set by initUI or setResInfo; the handler and every tap read and
     * update it.
     */
    private OfficialAccountDetailInfo resInfo = null;

    // 点赞－加
    public static final int UPDATE_LIKE_ADD = 11;
    // 点赞－减
    public static final int UPDATE_LIKE_SUB = 12;
    // 收藏添加
    public static final int UPDATE_COLLECTION_ADD = 13;
    // 收藏取消
    public static final int UPDATE_COLLECTION_SUB = 14;
    // 显示自定义分享面板
    public static final int SEND_SHARE_CONTROLLER = 2;

    /**
     * Created with the constructing thread's Looper, so the HTTP callbacks change the views only
     * through messages handled there. Each case updates the item and its icon together so later
     * taps see the new state.
     */
    private Handler mHandler = new Handler() {

        // Scratch value shared by the like cases; it carries no meaning between messages.
        int newLikeNum = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_LIKE_ADD:
                    // Skips if the item is already liked, so a repeated success message does not
                    // count twice.
                    if (!resInfo.getIsPraise()) {
                        // The new count comes from the shown text, while the item's count is
                        // raised on its own; with "7" shown and a stored 7, both become 8.
                        newLikeNum = Integer.valueOf((String) praiseTextView.getText()).intValue() + 1;
                        resInfo.setPraiseNum(resInfo.getPraiseNum() + 1);
                        resInfo.setIsPraise(true);
                        praiseTextView.setText(String.valueOf(newLikeNum));
                        praiseButton.setImageResource(R.drawable.like_1);
                    }
                    break;
                case UPDATE_LIKE_SUB:
                    if (resInfo.getIsPraise()) {
                        // Unlike uses the stored count instead and stops at 0: a stored 5 becomes
                        // 4, a stored 0 stays 0.
                        newLikeNum = resInfo.getPraiseNum() - 1;
                        if (newLikeNum < 0) {
                            newLikeNum = 0;
                        }
                        praiseTextView.setText(String.valueOf(newLikeNum));
                        resInfo.setPraiseNum(newLikeNum);
                        resInfo.setIsPraise(false);
                        praiseButton.setImageResource(R.drawable.like_0);
                    }
                    break;
                case UPDATE_COLLECTION_ADD:
                    // Unlike the like cases, the collect cases apply without checking the current
                    // state.
                    cllectionButton.setImageResource(R.drawable.oa_collet_ok);
                    resInfo.setIsCollect(true);
                    break;
                case UPDATE_COLLECTION_SUB:
                    cllectionButton.setImageResource(R.drawable.oa_collet_no);
                    resInfo.setIsCollect(false);
                    break;
                // No action is taken for this message.
                case SEND_SHARE_CONTROLLER:
                    break;
            }
        }
    };

    /**
     * Sent with a like request when the item is not liked yet.
     */
    private OfficialAccountHttpOnStatus praiseCallback = new OfficialAccountHttpOnStatus() {

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(JSONObject result) {
            LogUtils.Logger.log(TAG, "praiseCallback result ", String.valueOf(result), null);
            // Local like state changes only after the server reports success; on failure only a
            // toast appears.
            if (OfficialAccountParseJson.isExecuteOk(result)) {
                mHandler.sendEmptyMessage(UPDATE_LIKE_ADD);
            } else {
                ChToast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Sent with an unlike request; on success the handler lowers the count by one.
     */
    private OfficialAccountHttpOnStatus cancelPraiseCallback = new OfficialAccountHttpOnStatus() {

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(JSONObject result) {
            LogUtils.Logger.log(TAG, "cancelPraiseCallback result ", String.valueOf(result), null);
            // As with liking, state changes only after the server reports success.
            if (OfficialAccountParseJson.isExecuteOk(result)) {
                mHandler.sendEmptyMessage(UPDATE_LIKE_SUB);
            } else {
                ChToast.makeText(mContext, "取消点赞失败", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Sent with a collect request; success marks the item collected.
     */
    private OfficialAccountHttpOnStatus collectionCallback = new OfficialAccountHttpOnStatus() {

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(JSONObject result) {
            LogUtils.Logger.log(TAG, "collectionCallback result ", String.valueOf(result), null);

            if (OfficialAccountParseJson.isExecuteOk(result)) {
                mHandler.sendEmptyMessage(UPDATE_COLLECTION_ADD);
            } else {
                ChToast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Sent with an uncollect request; success marks the item not collected.
     */
    private OfficialAccountHttpOnStatus cancelCollectionCallback = new OfficialAccountHttpOnStatus() {

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(JSONObject result) {
            LogUtils.Logger.log(TAG, "cancelCollectionCallback result ", String.valueOf(result), null);
            if (OfficialAccountParseJson.isExecuteOk(result)) {
                mHandler.sendEmptyMessage(UPDATE_COLLECTION_SUB);
            } else {
                ChToast.makeText(mContext, "取消收藏失败", Toast.LENGTH_SHORT);
            }
        }

    };

    /**
     * Views are found before the share service is fetched; the service is looked up by a fixed
     * descriptor and the SOCIAL request type.
     */
    public OADetailPraiseShareCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initChildView(context);
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        Message msg = new Message();
        msg.what = SEND_SHARE_CONTROLLER;
    }

    public OADetailPraiseShareCollectView(Context context) {
        this(context, null);
    }

    @Override
    public void onClick(View v) {
        // resInfo null means neither initUI nor setResInfo has supplied an item; no request is
        // sent and a no-network toast appears.
        if (resInfo == null) {
            LogUtils.Logger.log(TAG, null, "resInfo is null", null);
            ChToast.makeText(mContext, "亲，没有联网哟~请检查网络设置", Toast.LENGTH_SHORT);
        } else {
            // A 12-digit timestamp to the minute, passed only with the like request.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");// 设置日期格式
            String currentTime = df.format(new Date());// new Date()为获取当前系统时间
            switch (v.getId()) {
                case R.id.oa_share_area:
                case R.id.oa_share_img:
                    shareContent();
                    break;
                case R.id.oa_like_img:
                case R.id.oa_like_area:
                case R.id.oa_detial_like_num:
                    // If the user is not logged in, no request is sent from here.
                    if (OfficialAccountHttpRequest.isLogin(mContext)) {
                        // The request chosen depends on the current flag, which only changes once
                        // a success message is handled.
                        if (!resInfo.getIsPraise()) {
                            request.userPraise(OAConstant.Praise.PRAISETYPE_NEWS_INFO, resInfo.getPublicId(), resInfo.getResId(), currentTime, null, praiseCallback);
                        } else {
                            request.cancelPraise(OAConstant.Praise.PRAISETYPE_NEWS_INFO, resInfo.getResId(), null, cancelPraiseCallback);
                        }
                    }
                    break;
                case R.id.oa_collect_area:
                case R.id.oa_collect:
                    if (resInfo == null) {
                        LogUtils.Logger.log(TAG, "collection is click", "newsDetailInfo == null ", null);
                        break;
                    }
                    if (OfficialAccountHttpRequest.isLogin(mContext)) {
                        if (resInfo.getIsCollect()) {
                            // Uncollect takes a list of ids; here it holds just this item's id.
                            List<String> tobeDelResList = new ArrayList<String>();
                            tobeDelResList.add(resInfo.getResId());
                            request.cancelCollect(tobeDelResList, cancelCollectionCallback);
                        } else {
                            // Collect sends the item's account id, id, picture, title, account
                            // name and type.
                            request.collect(resInfo.getPublicId(), resInfo.getResId(), resInfo.getSharePicURL(), resInfo.getTitle(), resInfo.getPublicName(), resInfo
                                    .getType(),
                                    collectionCallback);
                        }

                    }

                    break;
            }
        }
    }

    /**
     * Inflates the toolbar layout into this view and finds its seven views.
     */
    public void initChildView(Context context) {
        //初始化
        LayoutInflater.from(context).inflate(R.layout.official_account_detail_tool, this, true);

        //分享按钮
        shareArea = (LinearLayout) findViewById(R.id.oa_share_area);
        shareButton = (ImageButton) findViewById(R.id.oa_share_img);

        //点赞按钮
        praiseArea = (LinearLayout) findViewById(R.id.oa_like_area);
        praiseButton = (ImageButton) findViewById(R.id.oa_like_img);

        //收藏按钮
        collectArea = (LinearLayout) findViewById(R.id.oa_collect_area);
        cllectionButton = (ImageButton) findViewById(R.id.oa_collect);

        //点赞数量
        praiseTextView = (TextView) findViewById(R.id.oa_detial_like_num);


        // All seven views share this listener; onClick tells them apart by id.
        shareArea.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        praiseArea.setOnClickListener(this);
        praiseTextView.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        collectArea.setOnClickListener(this);
        cllectionButton.setOnClickListener(this);


    }

    // 分享代码

    /**
     * 微信 分享内容
     */
    private void shareContent() {
        // Builds share content for each platform on mController, then opens the dialog; without an
        // item it logs and returns.
        LogUtils.Logger.log(TAG, "current context", mContext.getClass(), null);
        if(resInfo==null) {
            LogUtils.Logger.log(TAG, "current OfficialAccountDetailInfo is", null, null);
            return;
        }else{
            LogUtils.Logger.log(TAG, "current OfficialAccountDetailInfo", resInfo, " end");
        }
        // The same app id serves both the friend and moments handlers.
        String appID = "YOUR_WECHAT_APP_ID";
        /**
         * 分享到微信好友
         */
        UMWXHandler wxHandler = new UMWXHandler(mContext, appID);
        // Registers the handler with the social SDK so the platform can be offered.
        wxHandler.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(resInfo.getContent());// 内容
        weixinContent.setTitle(resInfo.getTitle());// 标题
        weixinContent.setTargetUrl(resInfo.getShareUrl());// 链接
        weixinContent.setShareImage(new UMImage(mContext, resInfo.getSharePicURL()));
        // Friend content carries the item's text, title, link and share picture.
        mController.setShareMedia(weixinContent);
        /**
         * 分享到微信朋友圈
         */
        // 参数1为当前Activity，参数2为开发者在微信开放平台注册的appId
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appID);
        // setToCircle makes this second handler target moments instead of single friends.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(resInfo.getContent());
        // 开发者可以自己定义分享到微信朋友圈的标题
        circleMedia.setTitle(resInfo.getTitle());
        circleMedia.setShareImage(new UMImage(mContext, resInfo.getSharePicURL()));
        circleMedia.setTargetUrl(resInfo.getShareUrl());
        mController.setShareMedia(circleMedia);
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS);
        mController.setShareContent(resInfo.getContent());// 公众号内容

        // Only a non-empty value starting with http takes the video branch.
        Boolean isVideoURLCanShareBoolean = isShareVideoURLCanShare(resInfo.getVideoUrl());
        if (isVideoURLCanShareBoolean) {
            UMVideo umVideo = new UMVideo(resInfo.getVideoUrl());// 视频媒体资源地址
            umVideo.setThumb(resInfo.getSharePicURL());// 视频资源缩略图
            umVideo.setTitle(resInfo.getTitle());// 视频资源标题
            mController.setShareMedia(umVideo);

            //Sina、Tencent不支持UMVideo分享功能，当不是视频的时候再添加UMImage字段，若shareVideoURL为网络链接地址则作为Sina、Tencent的分享链接
            setSinaBlogContent();
            // Both weibo platforms get their own content, each wrapping a fresh video object.
            setTencentBlogContent();
        } else {
            // Without a shareable video the share picture is set as the general media.
            mController.setShareMedia(new UMImage(mContext, resInfo.getSharePicURL()));
        }

        // 自定义弹出窗口
        OAShareDialog myDialog = new OAShareDialog(mContext, mController, resInfo);
        // The dialog receives mController after all media are set, so every setShareMedia call has
        // to come before this.
        myDialog.show();

    }

    /***
     * 设置新浪微博平台的分享内容
     */
    private void setSinaBlogContent() {

        // Called only from the video branch, so the URL here has already passed the http check.
        UMVideo umVideo = new UMVideo(resInfo.getVideoUrl());// 视频媒体资源地址
        umVideo.setThumb(resInfo.getSharePicURL());// 视频资源缩略图
        umVideo.setTitle(resInfo.getTitle());// 视频资源标题
        SinaShareContent sinaContent = new SinaShareContent(umVideo);
        sinaContent.setShareContent(resInfo.getContent());
        mController.setShareMedia(sinaContent);
    }

    /**
     * 设置腾讯微博平台的分享内容
     */
    private void setTencentBlogContent() {

        // Same as the Sina content, but wrapped for Tencent Weibo.
        UMVideo umVideo = new UMVideo(resInfo.getVideoUrl());// 视频媒体资源地址
        umVideo.setThumb(resInfo.getSharePicURL());// 视频资源缩略图
        umVideo.setTitle(resInfo.getTitle());// 视频资源标题
        TencentWbShareContent textContent = new TencentWbShareContent(umVideo);
        textContent.setShareContent(resInfo.getContent());
        mController.setShareMedia(textContent);
    }

    /**
     * Examples: null or an empty string gives false, a value starting with https also matches http
     * and gives true, and one starting with rtsp gives false.
     */
    private Boolean isShareVideoURLCanShare(String shareVideoURL) {
        // shareVideoURL为空
        if (TextUtils.isEmpty(shareVideoURL)) {
            return false;
        }
        // shareVideoURL不为空，并且为自定义连接地址
        if (shareVideoURL.startsWith("http")) {
            return true;
        }

        return false;
    }

    /**
     * Must run before any tap: it sets the item onClick checks and draws the count and both icons
     * from it.
     */
    public void initUI(OfficialAccountDetailInfo resInfo) {
        this.resInfo = resInfo;
        // Appending an empty string turns the count into the plain text the like handler parses.
        praiseTextView.setText(resInfo.getPraiseNum() + "");
        setLikeImg(resInfo.getIsPraise());
        setCollectionImg(resInfo.getIsCollect());
    }

    /**
     * 点赞的图标变化
     *
     * @param isLiked
     */
    private void setLikeImg(Boolean isLiked) {
        // like_1 marks liked and like_0 not liked, the same pair the handler switches between.
        if (isLiked) {
            praiseButton.setImageResource(R.drawable.like_1);
        } else {
            praiseButton.setImageResource(R.drawable.like_0);
        }
    }

    /**
     * 收藏图标变化
     *
     * @param isCollected
     */
    private void setCollectionImg(Boolean isCollected) {
        // oa_collet_ok marks collected and oa_collet_no not, matching the handler's collect cases.
        if (isCollected) {
            cllectionButton.setImageResource(R.drawable.oa_collet_ok);
        } else {
            cllectionButton.setImageResource(R.drawable.oa_collet_no);
        }
    }

    public OfficialAccountDetailInfo getResInfo() {
        return resInfo;
    }

    /**
     * Stores the item without redrawing; initUI does both.
     */
    public void setResInfo(OfficialAccountDetailInfo resInfo) {
        this.resInfo = resInfo;
    }

    public OfficialAccountHttpRequest getRequest() {
        return request;
    }

    /**
     * Needed before any like or collect tap, since onClick sends through this object.
     */
    public void setRequest(OfficialAccountHttpRequest request) {
        this.request = request;
    }

}
