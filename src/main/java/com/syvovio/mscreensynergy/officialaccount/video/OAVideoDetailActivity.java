/*
 * Shows the detail page for one official-account resource, either a video or image-text, together
 * with its comments. onCreate reads the account and resource ids from the intent and builds the
 * views in initUI. fillData then paints any cached detail and requests a fresh one, which
 * setUIInfo renders and stores back in DataCache. Pulling the scroll view loads more comment
 * pages, the send button posts a comment, and tapping the poster or the push button plays the
 * video on the phone or the TV. On back, the subscription, login and comment-count state is
 * returned to the caller.
 */
package com.syvovio.mscreensynergy.officialaccount.video;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.chuser.data.UserRoleData;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.officialaccount.IOAShrare;
import com.syvovio.mscreensynergy.officialaccount.OADetailBottomView;
import com.syvovio.mscreensynergy.officialaccount.OAReportInfo;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountCommentInfo;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountDetailInfo;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountInfo;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountListFragment;
import com.syvovio.mscreensynergy.officialaccount.ResCommentNumInfo;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountInterfaceTool;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.requestbroadcast.DataCache;
import com.syvovio.mscreensynergy.requestbroadcast.PlayingBroadcast;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.Checknet;
import com.syvovio.mscreensynergy.widget.MyEditText;
import com.syvovio.mscreensynergy.widget.PullToRefreshBase;
import com.syvovio.mscreensynergy.widget.PullToRefreshScrollView;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.tortemex.media.IfengMediaPlayer;
import com.tortemex.media.OnLoadURLListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 视频类型挂件 */
public class OAVideoDetailActivity extends ChFragmentActivity implements IOAShrare {
	/**
	 * Used only when the detail request returns a null result.
	 */
	private static final String	LOG_TAG				= "OAAll LH";
	/**
	 * What codes for mHandler; the player's URL callbacks and the comment request post these so
	 * their UI work runs in handleMessage.
	 */
	private static final int	LOADURLSUCCESS		= 10;	// 加载视频数据完成
	private static final int	LOADURLFAILED		= 11;	// 加载视频数据失败
	private static final int	REFRESHCOMPLETE	= 12;	// 刷新完成
	private Context mContext = null;
	private ImageLoader					imgLoader			= ImageLoader.getInstance();
	private ImageView					posterPic; 										// 海报图
	private DisplayImageOptions	posterImgOptions;										// 海报图片加载选项
	private OADetailBottomView	bottomView;												// 底部评论以及分享收藏
	private LayoutInflater			inflater			= null;
	private TextView						resTitle, resFrom, resContent, resCommentNum;				// 标题,来源
	private RelativeLayout			pushToTV;												// 推送按钮
	private ImageView						pushtoTvIcon;											// 推送到电视的显示图标
	/**
	 * Holds only the most recently fetched comment page; getComment replaces it on each response.
	 */
	private List<OfficialAccountCommentInfo>		list			= new ArrayList<OfficialAccountCommentInfo>();
	protected UMSocialService		mController	= null;
	private DataCache						dataCache			= null;
	/**
	 * The static isPublicTitleSub reads this together with publicId and isSubsribe, so all three
	 * are static; it is assigned in initUI.
	 */
	private static OAPublicTitleView	publicTitleView;
	/**
	 * Starts at 2 and is replaced by the bottom view's page to request on each pull.
	 */
	private int									requirePage			= 2;															// 要加载的评论页
	/**
	 * Key for the detail cache entry "getContent"+resId and for every comment request.
	 */
	private String							resId					= null;
	private static String						publicId			= null;
	private String							publicName		= null;
	public static ChProgressDialog            pDialog       = null;
	/**
	 * Filled from the detail's thirdId for one provider id in setUIInfo, and handed to
	 * IfengMediaPlayer when the poster is tapped.
	 */
	private String		Guid					="";	//风凰卫视vid
	private OfficialAccountDetailInfo videoDetailInfo; 								// 当前所对应详情对象
	private Boolean					flag					= false;															// 判断获取页面信息之前是否有加载进度条
	private RelativeLayout	posterImgLayout;														// 海报图上层的点击布局
	private ImageView				videoIcon;
	private IfengMediaPlayer mIfengMediaPlayer;
	private OfficialAccountHttpRequest	OAHttprequest;
	private static boolean isSubsribe =false;             //是否订阅该公号
	/**
	 * Read from the same "isSubsribe" extra as isSubsribe but never changed, so
	 * backToSuperAcitiviy can tell whether the subscription changed on this page.
	 */
	private boolean isUpdate =false;                  //上页面传参传过来的是否订阅参数
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView; 
	private String reportModel;
	private String resportEntranceType;
	private static int mType=0;     //1:图文   2:视频

	private MyEditText sendCommentContentText = null;                                        // 评论输入
	private Button     sendCommentBtn         = null;
	private String   headUrl                     = "";
	/**
	 * Parsed back from the comment-count label text each time that label is set.
	 */
	private int      commentNum                  = 0;
	// 播放状态广播
	private PlayingBroadcast playReciever;
	/**
	 * Set in setUIInfo only when mType is 2 and the provider takes one of the URL branches; the
	 * poster tap opens it directly.
	 */
	private String	PlayUrl;          //播放url 
	private String	FHPlayUrl;       //凤凰卫视 播放Url 
	Handler  mHandler = new Handler () {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case LOADURLSUCCESS:
				// A null URL from the player is ignored without any message.
				String currUrl = mIfengMediaPlayer.getTargetVideoURL(-1);
				if (null != currUrl) {
					Uri uri = Uri.parse(currUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Log.v("URI:::::::::", uri.toString());

					// Typing the data as video/mp4 lets the system choose an installed player app.
					intent.setDataAndType(uri, "video/mp4");
					startActivity(intent); // 启动手机视频播放
				}
				break;

			case LOADURLFAILED:
				ChToast.makeText(mContext, "加载视频URl失败", Toast.LENGTH_SHORT);
				break;
			case REFRESHCOMPLETE:
				// 刷新完成
				mPullRefreshScrollView.onRefreshComplete();
				break;

			default:
				break;
			}

		}

	};
	private UserInstantInfoFrac userInstantInfoFrac = null; // 单例设置当前角色信息
	/**
	 * Makes the one-time login steps in the role listener run only on the first role change this
	 * activity sees.
	 */
	private boolean loginOKFirstFlag = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_detail_pull_view);
		mContext = this;
		// When the intent has no extras, getExtras returns null and the first getString throws
		// NullPointerException, so the catch supplies fixed values. A bundle missing single keys
		// gives null, false or 0 instead.
		try {
			Intent intent=getIntent();
			Bundle bundle = intent.getExtras();
			resId 	= bundle.getString("resId");
			publicId= bundle.getString("publicId");
			publicName= bundle.getString("publicName");
			reportModel=bundle.getString("reportModel");
			resportEntranceType=bundle.getString("resportEntranceType");
			isSubsribe=bundle.getBoolean("isSubsribe");
			isUpdate=bundle.getBoolean("isSubsribe");
			mType=bundle.getInt("mType");
		} catch (NullPointerException e) {
			// 没有传入参数时使用测试数据
			publicId		="1";
			resId				="8a83a24749db81090149db8673800001";
			publicName	="测试公号";
			isSubsribe =false;
			mType = 1;
		}

		// initUI must come first, because fillData writes into the views it creates.
		initUI();
		fillData();

		registerLoginListener();
		// Starts the page at the top after the detail view has been added.
		mScrollView.smoothScrollTo(0, 0);
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		// 设置海报图展示选项
		posterImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.default_background_big)
				.showImageForEmptyUri(R.drawable.default_background_big).showImageOnFail(R.drawable.default_background_big)
				.build();

		dataCache = new DataCache(mContext);
		pDialog   = new ChProgressDialog(this);
		inflater  = LayoutInflater.from(this);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.oa_news_detail_scrollView);
		mPullRefreshScrollView.setPullLabel(getResources().getString(
				R.string.xlistview_header_hint_up_loading_more));
		// Each pull asks for the next comment page instead of reloading the page.
		mPullRefreshScrollView.setPullToRefreshEnabled(true);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.d("js", "刷新。。。。。");
				// The page to request is taken from the bottom view before each pull. A pull that arrives
				// while comments are still loading is ignored.
				requirePage = bottomView.getRequirePage();
				if (!bottomView.isLoading()) {
					getComment();
				} else {
					mPullRefreshScrollView.onRefreshComplete();
				}
			}
		}); 
		// The inflated detail layout is added to this inner ScrollView at the end of initUI.
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		publicTitleView	= (OAPublicTitleView) findViewById(R.id.title);
		// The title view gets its account, resource and subscription state before any data is
		// loaded.
		publicTitleView.setOAccount(publicId);
		publicTitleView.setResId(resId);
		publicTitleView.setName(publicName);
		publicTitleView.setIsSubscribe(isSubsribe);  
		publicTitleView.setUpdate(isUpdate);  

		sendCommentContentText = (MyEditText) findViewById(R.id.oa_comment_edittext);
		sendCommentBtn         = (Button) findViewById(R.id.oa_send_comment_btn);
		sendCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The comment is sent only when isLogin reports a signed-in user; the keyboard is
				// hidden first.
				if(OfficialAccountHttpRequest.isLogin(mContext))
				{   
					InputMethodManager imm = ( InputMethodManager ) mContext.getSystemService( Context.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow( ((ChFragmentActivity)mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
					startComment();
				}
			}
		});
		sendCommentBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only changes the text color as press feedback; returning false leaves the event
				// to the click listener.
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					sendCommentBtn.setTextColor(Color.WHITE);
				}
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					sendCommentBtn.setTextColor(mContext.getResources().getColor(R.color.gray6_text));
				}
				return false;
			}
		});
		// 加载视频图文布局
		View view = inflater.inflate(R.layout.official_account_vdetail_layout, null);
		bottomView   = (OADetailBottomView) view.findViewById(R.id.comment);
		resContent   = (TextView) view.findViewById(R.id.content); // 摘要
		resTitle     = (TextView) view.findViewById(R.id.res_title); // 标题
		resFrom      = (TextView) view.findViewById(R.id.res_from); // 来源
		resCommentNum= (TextView) view.findViewById(R.id.oa_video_comments_num);
		bottomView.setTitleView(publicTitleView);
		bottomView.setSendCommentContentText(sendCommentContentText);
		posterPic    = (ImageView) view.findViewById(R.id.posterImg);
		pushtoTvIcon = (ImageView) view.findViewById(R.id.pushtoTvIcon);
		videoIcon    = (ImageView) view.findViewById(R.id.video_icon);
		pushToTV     = (RelativeLayout) view.findViewById(R.id.pushBtn);
		// checkTV shows a notice and asks the TV to power on when no device is connected, and
		// playback starts only once it reports a connection.
		pushToTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 电视是否在线判断
				if (checkTV()) {
					// A new control bar is made on each tap; it does nothing until the detail has
					// been loaded from the cache or the network.
					OAPlayControlBar bar = new OAPlayControlBar(OAVideoDetailActivity.this);
					if (videoDetailInfo != null) {
						bar.play(videoDetailInfo);
						// The icon stays in the on state until the "oaplaycontrol.stop" broadcast
						// registered below resets it.
						pushtoTvIcon.setImageResource(R.drawable.push_to_tv_on);
						// Reporting happens only when the caller passed an entrance type. "发现"
						// uses the public-number report and any other value uses the owner report.
						if(resportEntranceType!=null){
							if(resportEntranceType.equalsIgnoreCase("发现")){
								OAReportInfo.reportOAPublicNumberVideo("发现", reportModel, "订阅",
										videoDetailInfo.getPublicId(), videoDetailInfo.getProviderName(), videoDetailInfo.getTitle(), mType, "电视");
							}else{
								OAReportInfo.reportOAOwnerPublicNumberVideo(resportEntranceType,  videoDetailInfo.getPublicId(),
										videoDetailInfo.getPublicName(), videoDetailInfo.getTitle(), mType, "电视");
							}
						}
					}
				}
			}
		});
		OAHttprequest   = new OfficialAccountHttpRequest();
		posterImgLayout = (RelativeLayout) view.findViewById(R.id.posterImg_layout);
		posterImgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Continues only when Checknet.checkNetError returns true.
				if (Checknet.checkNetError(OAVideoDetailActivity.this)) {
					if (null != videoDetailInfo) {
						if(resportEntranceType!=null){
							if(resportEntranceType.equalsIgnoreCase("发现")){
								OAReportInfo.reportOAPublicNumberVideo("发现", reportModel, "订阅",
										videoDetailInfo.getPublicId(), videoDetailInfo.getPublicName(), videoDetailInfo.getTitle(), mType, "手机");
							}else{
								OAReportInfo.reportOAOwnerPublicNumberVideo(resportEntranceType,  videoDetailInfo.getPublicId(),
										videoDetailInfo.getProviderName(), videoDetailInfo.getTitle(), mType, "手机");
							}
						}
						// There are three cases. One provider id goes through IfengMediaPlayer,
						// which answers later through the listener set below. Two ids are not
						// played on the phone. Every other provider opens PlayUrl directly.
						if(videoDetailInfo.getProviderId().equals("2c28af8549c8b33b0149c8bc4a77003f")){         //风凰卫视
							mIfengMediaPlayer.setVideoGUID(Guid);
							mIfengMediaPlayer.prepareVideoURL() ;
						}else if(videoDetailInfo.getProviderId().equals("2c28af854a109961014a10a6c175000c")||
								 videoDetailInfo.getProviderId().equals("2c28af854a109961014a10a3d5740001")){       // 爱奇艺
							// 这两个来源不在手机上播放
						} else {
							try {                                         
								Intent intent = new Intent(Intent.ACTION_VIEW);
								// A null or unparsable PlayUrl makes this throw, and the catch
								// turns that into the toast.
								Uri uri = Uri.parse(PlayUrl);
								Log.v("URI:::::::::", uri.toString());
			                                 
								intent.setDataAndType(uri, "video/mp4");
								startActivity(intent); // 启动手机视频播放
							} catch (Exception e) {
								ChToast.makeText(mContext, "视频加载异常",Toast.LENGTH_SHORT);
								e.printStackTrace();
							}
						}
					}
				}
			}
		});

		// Created here, after the poster listener is set; the listener reads the field only on a
		// tap.
		mIfengMediaPlayer = new IfengMediaPlayer(mContext);
		mIfengMediaPlayer.setOnLoadURLListener(new OnLoadURLListener() {

			@Override
			public void onURLLoadSuccessed(int[] arg0) {
				Log.v("LH", "解析凤凰卫视数据解析成功");
				// The callback hands off to mHandler, so the Intent is built and started in
				// handleMessage.
				mHandler.sendEmptyMessage(LOADURLSUCCESS);
			}

			@Override
			public void onURLLoadFailed() {
				Log.d("LH", "解析凤凰卫视数据失败");
				mHandler.sendEmptyMessage(LOADURLFAILED);
			}

		});

		// 注册播放广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("oaplaycontrol.stop");
		playReciever = new PlayingBroadcast () {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("oaplaycontrol.stop".equals(intent.getAction())) {
					pushtoTvIcon.setImageResource(R.drawable.push_to_tv);
				}
			}
		};
		registerReceiver(playReciever, intentFilter);

		mScrollView.addView(view);
	}

	/**
	 * 填充页面
	 */
	private void fillData() {
		// The cached copy fills the page at once; the network result then overwrites it through
		// setUIInfo.
		getCacheData(); // 获取缓存数据
		// 详情请求
		OAHttprequest.getContent(publicId, resId, new OfficialAccountHttpOnStatus() {

			@Override
			public void onStart() {
				// Shows the progress dialog only for the first start of the request; the flag
				// stays true afterwards.
				if(! flag){
					pDialog.show();
				}
				flag = true ;
			}

			@Override
			public void onResult(JSONObject result) {
				Log.v("LH", "getContent: " + result);
				// A null result only closes the dialog and leaves any cached content in place.
				if (result == null) {
					LogUtils.Logger.log(LOG_TAG, "getContent", "server return null", null);
					pDialog.cancel();
				} else {
					try {
						// Code 10001 shows the server's message and stops. A JSONException, such
						// as a missing "code" key, is printed and parsing goes on.
						if (result.getString("code").equals("10001")) {
							ChToast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT);
							pDialog.cancel();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					videoDetailInfo = null;
					// The parse may give null, in which case setUIInfo changes nothing.
					videoDetailInfo = OfficialAccountParseJson.getOfficialAccountDetailInfo(result);
					setUIInfo(); // 设置当前界面的UI
				}
			}
		});
	}

	/**
	 * 将请求的或缓存的当前对象设置到UI
	 */
	private void setUIInfo() {
		if (videoDetailInfo != null) {
			// Indents every paragraph by eight spaces, e.g. "a\nb" becomes "        a\n        b".
			resContent.setText("        "+videoDetailInfo.getContent().replaceAll("\n", "\n        "));
			// Strips all whitespace from the title; the cached path in getCacheData shows it
			// unchanged.
			resTitle.setText(videoDetailInfo.getTitle().replaceAll("\\s",""));
			resFrom.setText(videoDetailInfo.getProviderName() + "  "
					+ OfficialAccountInterfaceTool.getOATime(videoDetailInfo.getPublishTime(), "MM-dd HH:mm", "yyyyMMddHHmmss"));
			resCommentNum.setText(videoDetailInfo.getCommentNum() + "条评论");
			// The count is read back from the label text through getResCommentNum, so the label
			// must end with that method's suffix string.
			commentNum = getResCommentNum(resCommentNum.getText().toString());
			publicTitleView.setSendCommentNum(commentNum);
			// The first content picture serves as the poster here and as the share picture below.
			imgLoader.displayImage(videoDetailInfo.getContentPiclist().get(0).getContentPicUrl(), posterPic, posterImgOptions);
			// For every provider except this one id, the dialog is closed once the detail is
			// shown.
			if(!videoDetailInfo.getProviderId().equals("2c28af854a109961014a10a3d5740001")){       //播放爱奇艺版本的播放时候不关闭进度框
				if (pDialog.isShowing()) {
					pDialog.cancel();
				}
			}
			
			// mType 2 picks the video branches. mType 1 hides both the play icon and the push
			// button. Any other value leaves both as laid out.
			if (mType == 2) {
				if (videoDetailInfo.getProviderId().equals("2c28af8549c8b33b0149c8bc4a77003f")) { 	    // 凤凰卫视
					Guid=videoDetailInfo.getThirdId();
					videoIcon.setVisibility(View.VISIBLE);
				}else if(videoDetailInfo.getProviderId().equals("2c28af854a109961014a10a3d5740001")){  // 爱奇艺
					PlayUrl=videoDetailInfo.getVideoUrl();
					OAIqiyiVideoDetaiInfo mInfo = new  OAIqiyiVideoDetaiInfo(videoDetailInfo.getThirdId(),videoDetailInfo.getVideoUrl(),videoDetailInfo);
					videoIcon.setVisibility(View.GONE);
				} else if (videoDetailInfo.getProviderId().equals("2c28af854a109961014a10a6c175000c")) {
					videoIcon.setVisibility(View.GONE);
				}else {
					PlayUrl=videoDetailInfo.getVideoUrl();
					videoIcon.setVisibility(View.VISIBLE);
				}
			} else {	//图文判断
				if (mType == 1) {
					videoIcon.setVisibility(View.GONE);
					pushToTV.setVisibility(View.GONE);
				}
			}
			// The detail gets the account name and id passed in the intent before it goes to the
			// bottom view and the cache.
			videoDetailInfo.setPublicName(publicName);
			videoDetailInfo.setPublicId(publicId);
			videoDetailInfo.setSharePicURL(videoDetailInfo.getContentPiclist().get(0).getContentPicUrl());
			bottomView.loadResDetailData(videoDetailInfo);
			// This cache write is what getCacheData reads the next time this resource is opened.
			dataCache.putData("getContent" + resId, videoDetailInfo);
		}

	}
	/**
	 * 获取缓存信息
	 */
	private void getCacheData() {
		// Any exception while reading or showing the cached copy is swallowed, leaving the page to
		// the network result. This path does not set the play controls or PlayUrl.
		if (dataCache.getData("getContent" + resId) != null) {
			try {
				videoDetailInfo = null;
				videoDetailInfo = dataCache.getData("getContent" + resId, OfficialAccountDetailInfo.class);
				Log.v("LH", "缓存解析videoDetailInfo" + videoDetailInfo);
				resContent.setText("        "+videoDetailInfo.getContent().replaceAll("\n", "\n        "));
				resTitle.setText(videoDetailInfo.getTitle());
				resFrom.setText(videoDetailInfo.getProviderName() + "  "
						+ OfficialAccountInterfaceTool.getOATime(videoDetailInfo.getPublishTime(), "MM-dd HH:mm", "yyyyMMddHHmmss"));
				resCommentNum.setText(videoDetailInfo.getCommentNum() + "条评论");
				commentNum = getResCommentNum(resCommentNum.getText().toString());
				publicTitleView.setSendCommentNum(commentNum);
				imgLoader.displayImage(videoDetailInfo.getContentPiclist().get(0).getContentPicUrl(), posterPic,
						posterImgOptions);
			} catch (Exception e) {
			}
		}
	}

	// 评论详情
	public void getComment() {

		// requirePage has just been copied from the bottom view in the pull listener.
		OAHttprequest.getComments(resId, requirePage, new OfficialAccountHttpOnStatus() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(JSONObject result) {
				if (result != null) {
					// 判断服务器返回是否执行OK
					if (OfficialAccountParseJson.isExecuteOk(result)) {
						// Only a non-empty page is passed to the bottom view.
						list = OfficialAccountParseJson.getOfficialAccountCommentInfos(result);
						if (list.size() > 0)
							bottomView.loadMoreData(list);
					} else {
						ChToast.makeText(mContext, "亲，没有联网哟~请检查网络设置", Toast.LENGTH_SHORT);
					}
				}
				// Sent for every response, including a null one, so the pull indicator always
				// stops.
				mHandler.sendEmptyMessage(REFRESHCOMPLETE);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);

		if (bottomView != null && bottomView.getPraiseShareCollectView().mController != null) {
			// Forwards the result to the social SDK's SSO handler for this request code, when it
			// has one.
			UMSsoHandler ssoHandler = bottomView.getPraiseShareCollectView().mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
		// The user data is requested after every activity result, whatever its code.
		OfficialAccountHttpRequest.getUserData();
	}

	@Override
	public OfficialAccountDetailInfo getCurrentVideoInfo() {
		return videoDetailInfo;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Only the back key returns a result to the caller; other keys just go to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK ){
			Log.d("js","执行返回");
			backToSuperAcitiviy();
		}
		return false;
	}
	//返回到父Activitiy
	private void backToSuperAcitiviy(){
		Intent intent = new Intent();  
		Bundle bundle  =new Bundle();
		bundle.putBoolean("isSubsribe", publicTitleView.getIsSubscribe());
		  // isUpdate is true only when the subscription differs from the value passed in, e.g.
		  // entering with false and leaving with true.
		  if(isUpdate == publicTitleView.getIsSubscribe()){
	         bundle.putBoolean("isUpdate", false);           //页面订阅状态是否改变
	      }else{
	         bundle.putBoolean("isUpdate", true);
	      }
		 // The login flag is reported once and then cleared on the title view.
		 if(publicTitleView.isLogin()){                    //是否登录
			 bundle.putBoolean("isLogin", true);
			 publicTitleView.setLogin(false);
		 }
		bundle.putInt("sendCommentNum", commentNum);       //该公号评论数量
		bundle.putString("resId", resId);
		
		List<ResCommentNumInfo> rcNumList=new ArrayList<ResCommentNumInfo>();
		// A one-element list pairs this resource id with its latest comment count for the caller.
		ResCommentNumInfo rcInfo=new ResCommentNumInfo(resId,commentNum);
		rcNumList.add(rcInfo);
		//该条目ID,和评论数
		bundle.putParcelableArrayList("rcNum", (ArrayList<? extends Parcelable>) rcNumList);
		bundle.putString("publicId", publicId);
		intent.putExtras(bundle);
		// The caller receives result code 200 with the bundle built above.
		setResult(200, intent); 
		finish(); 
	}
	// 判断是否连接到TV
		public boolean checkTV() {
			boolean ret = false;
			if (!LANTvControl.isConnectDevice()) {    									//未连接到TV
				ChToast.makeTextAtMiddleScreen(this, getResources().getString(R.string.bind_TV_notice), Toast.LENGTH_SHORT);
				LANTvControl.tvPowerOn();
			} else {
				ret = true;
			}
			return ret;
		}
		
		/**
		 * Each role change, such as a login, re-queries the user's subscriptions through
		 * refreshSubUI. Only the first one also marks the title view as logged in.
		 */
		public void registerLoginListener() {
			if (mContext != null) {
				userInstantInfoFrac = UserInstantInfoFrac.getInfoFrac(mContext);
				userInstantInfoFrac.registerListener(new UserInstantInfoFrac.onChangeRoleListener() { //监听登陆返回角色信息

					// 实现onChangeRoleListener接口
					@Override
					public void onChangeRold(String oldRoleInfo) {
						if(userInstantInfoFrac != null && mContext != null){
							refreshSubUI();
							UserInstantInfoFrac.setmContext(mContext);
							if(loginOKFirstFlag && userInstantInfoFrac != null){
								userInstantInfoFrac.hasUserPartAl(true);
								loginOKFirstFlag = false;
								publicTitleView.setLogin(true);
							}
						}
					}
				});
			}
		}

		public void refreshSubUI() {
			// 请求登陆用户是否订阅该公号
			OfficialAccountHttpRequest OAHttprequest = new OfficialAccountHttpRequest();
			// The parsed list is stored in the shared OfficialAccountListFragment.mySublist before
			// this page's subscription state is set from it.
			OAHttprequest.mySub("2", new OfficialAccountHttpOnStatus() {

				@Override
				public void onStart() {
				}

				@Override
				public void onResult(JSONObject result) {
					if (result != null) {
						OfficialAccountListFragment.mySublist = OfficialAccountParseJson.getOfficialAccounts(result);

						if (OfficialAccountListFragment.mySublist != null) {
							isPublicTitleSub(OfficialAccountListFragment.mySublist);
						}
					}
				}
			});
		}

		// 请求订阅与本公号是否相同,相同则将当前页面所属的公号设置为订阅
		public static  void isPublicTitleSub(List<OfficialAccountInfo> list) {
			// Scans the list for publicId. The first match sets the page to subscribed and
			// returns, and no match sets it to unsubscribed. Nothing happens before initUI has
			// assigned publicTitleView.
			if (publicTitleView != null) {
				for (OfficialAccountInfo info : list) {
					if (info.getPublicId().equals(publicId)) {
						isSubsribe = true;
						publicTitleView.setIsSubscribe(isSubsribe);
						return;
					}
				}
				isSubsribe = false;
				publicTitleView.setIsSubscribe(isSubsribe);
			}
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Any exception from unregistering the receiver or dismissing the dialog is swallowed;
			// if unregistering throws, the dismiss is skipped.
			try {
				userInstantInfoFrac = null;
				unregisterReceiver(playReciever);
				pDialog.dismiss();
			} catch (Exception e) {
			}
		}
		//开始评论
		public void startComment(){
			// The avatar URL is refreshed first, and a blank comment only shows a toast.
			getHeadUrl();
			String blogCommentText = sendCommentContentText.getText().toString().trim();

			if (blogCommentText.equals("")) {
				ChToast.makeText(mContext ,mContext.getResources().getString(R.string.no_blog_comment_toast) , Toast.LENGTH_SHORT);
			} else {
				OAHttprequest.comment("1", headUrl, publicId, resId, blogCommentText, 
						new OfficialAccountHttpOnStatus() {

							@Override
							public void onStart() {
								// Marking the bottom view as loading also makes pulls in the
								// meantime end without a request.
								bottomView.setLoading(true);
							}
							@Override
							public void onResult(JSONObject result) {
								//判断服务器返回是否执行OK
								if(OfficialAccountParseJson.isExecuteOk(result)){
									sendCommentContentText.setText("");
									if (publicTitleView != null) {
										// Adds one to the number in the label, e.g. 12 becomes 13,
										// then rereads it into commentNum.
										resCommentNum.setText((getResCommentNum(resCommentNum.getText().toString())+1)+mContext.getResources().getString(R.string.oa_comment_num));
										commentNum = getResCommentNum(resCommentNum.getText().toString());
										publicTitleView.setSendCommentNum(commentNum);
									}
									// After a successful comment the list is reloaded from page 1.
									bottomView.setRequirePage(1);
									bottomView.initCommentListView();
								}else{
									bottomView.setLoading(false);
								}
							}
						});
			}
		}

		//获取用户头像地址信息
		public void getHeadUrl(){
			// The lookup runs only while headUrl is empty or null. An icon URL that does not
			// contain "http:", such as one starting "https:", leaves it null, so the lookup runs
			// again next time.
			if (headUrl == null || headUrl.equals("")){
				UserInstantInfoFrac uFrac = UserInstantInfoFrac.getInstance();
				UserRoleData data = uFrac.getUserRoleObj();
				if (data != null) {
					headUrl = data.geticonURL();
					if(headUrl ==null || !headUrl.contains("http:")){
						headUrl =null;
					}
				}
			}
		}
		
		//转换获取评论数字
		public int getResCommentNum(String resCommentNum){
			// Takes the text before the last occurrence of the oa_comment_num string, e.g. "12"
			// plus that suffix gives 12. The text must contain the suffix and start with digits,
			// or this throws.
			return Integer.parseInt(resCommentNum.substring(0, resCommentNum.lastIndexOf(mContext.getResources().getString(R.string.oa_comment_num))));
		}
}
