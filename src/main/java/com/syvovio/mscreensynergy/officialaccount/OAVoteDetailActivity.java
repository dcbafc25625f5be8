/*
 * Shows one official-account vote. onCreate reads resId, publicId, publicName and isSubsribe from
 * the launching Intent's extras, builds the views, then fetches the detail through
 * OfficialAccountHttpRequest.getContent and fills the header, summary, option list and bottom bar
 * in the callback. A tap on an option (onItemClick) stores its key in the static checkKey and its
 * index in position, and the vote button then sends request.vote. On success the option's count is
 * raised, the key goes into the static voteMap and the button is swapped for the voted label. The
 * adapter reads checkKey to mark the chosen row, and voteMap lets a reopened, already-voted item
 * start in its voted state.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountInterfaceTool;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.officialaccount.video.OAPublicTitleView;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.MyListView;
import com.syvovio.user.net.UserInstantInfoFrac;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 项目功能描述：投票详情页，目前只能单选
 *
 */
public class OAVoteDetailActivity extends ChActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private OAPublicTitleView titleView = null;
	private MyListView listView = null;
	private Button voteBtn = null;
	private Button btnRefresh;
	private TextView votedTextView = null;
	/**
	 * True once this resource has a recorded vote; it blocks further selection in onItemClick and
	 * decides which of voteBtn and votedTextView is visible.
	 */
	private boolean isVoted = false;
	private OADetailPraiseShareCollectView bottomView;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	private OAVoteListAdapter adapter = null;
	private Context mContext = null;
	private OfficialAccountHttpRequest request = null;
	private OAVoteInfo info = null;
	private String publicName = null;
	private String publicId = null;
	private String resId = null;

	private boolean isSubsribe = false;

	/**
	 * Index of the currently selected option; the vote success callback raises the count at this
	 * index, so it must point at the option whose key is in checkKey.
	 */
	private int position = 0;
	// 记录选择的投票选项
	public static String checkKey = null;
	// 记录所有已投票投票活动(resId,checkKey)
	public static Map<String, String> voteMap = new HashMap<String, String>();
	private TextView oADetailTView, providerNameTView, publishTimeTView, contentTView;

	private ImageView detailPic;
	
	private ChProgressDialog progressDialog = null;
	
	private UserInstantInfoFrac userInstantInfoFrac = null;
	/**
	 * Lets the login listener call hasUserPartAl(true) only for the first role change this
	 * activity sees.
	 */
	private boolean loginOKFirstFlag = true; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.official_account_vote_activity);
		mContext = OAVoteDetailActivity.this;
		progressDialog = new ChProgressDialog(mContext);
		progressDialog.show();

		Intent intent = getIntent();
		Bundle bundle;
		bundle = intent.getExtras();
		// The launching Intent must carry extras, since getExtras() is dereferenced without a
		// check.
		resId = bundle.getString("resId");
		publicId = bundle.getString("publicId");
		publicName = bundle.getString("publicName");
		isSubsribe = bundle.getBoolean("isSubsribe");

		// Because checkKey is static, it is overwritten here from voteMap for this resId; null
		// means no vote has been recorded for it in this process, so the list stays selectable.
		checkKey = voteMap.get(resId);
		if (checkKey != null) {
			isVoted = true;
		}
		request = new OfficialAccountHttpRequest();
		// initView runs before the request so that bottomView exists and already holds the request
		// when the callback calls bottomView.initUI.
		initView();
		request.getContent(publicId, resId, new OfficialAccountHttpOnStatus() {

			@Override
			public void onStart() {
			}

			@Override
			public void onResult(JSONObject result) {
				// The dialog is cancelled before the result is checked, so it closes on both
				// success and failure.
				progressDialog.cancel();
				if (OfficialAccountParseJson.isExecuteOk(result)) {
					info = OfficialAccountParseJson.getOfficialAccountDetailVoteInfo(result);

					if (info != null) {
						// Only the summary, collect and praise flags, praise count, provider,
						// time, id, title, type and subscription flag go into the detail model;
						// the remaining constructor slots are null, and the share picture and
						// public name and id are set afterwards.
						OfficialAccountDetailInfo detailInfo = new OfficialAccountDetailInfo(
								0, info.getSummary(), info.getIsCollect(), info.getIsPraise(), info.getPraiseNum(),
								info.getProviderName(), info.getPublishTime(), info.getResId(),
								info.getTitle(), info.getType(), info.getIsSubsribe(), null, null, null, null, null, null, null, null, null);
						// The first content picture becomes the share image;
						// setDetailUIIInfomation shows the same picture as the header image.
						if (info.getContentPiclist() != null) {
							detailInfo.setSharePicURL(info.getContentPiclist().get(0).getContentPicUrl());
						}
						detailInfo.setPublicName(publicName);
						detailInfo.setPublicId(publicId);
						bottomView.initUI(detailInfo);
						setDetailUIIInfomation(info);
					}
				} else {
					/*错误，操作失败，请稍后再试*/
					ChToast.makeText(mContext, mContext.getResources().getString(R.string.operation_failed_please_try_again_later), Toast.LENGTH_SHORT);
				}
			}
		});
		registerLoginListener();
	}

	public void initView() {
		titleView = (OAPublicTitleView) findViewById(R.id.title);
		titleView.setName(publicName);
		titleView.setOAccount(publicId);
		titleView.setIsSubscribe(isSubsribe);

		oADetailTView = (TextView) findViewById(R.id.oa_news_detail_title);
		providerNameTView = (TextView) findViewById(R.id.oa_news_detail_provider_name);
		publishTimeTView = (TextView) findViewById(R.id.oa_news_detail_time);
		listView = (MyListView) findViewById(R.id.oa_vote_list);
		listView.setOnItemClickListener(this);
		voteBtn = (Button) findViewById(R.id.oa_vote_action_btn);
		voteBtn.setOnClickListener(this);

		bottomView = (OADetailPraiseShareCollectView) findViewById(R.id.oa_vote_bottom_view);
		bottomView.setRequest(request);

		votedTextView = (TextView) findViewById(R.id.oa_vote_done);
		// Applied with the value restored from voteMap, so a resource that was already voted opens
		// with the voted label instead of the button.
		changeUI(isVoted);

		detailPic = (ImageView) findViewById(R.id.oa_news_detail_img);
		detailPic.setOnClickListener(this);
		contentTView = (TextView) findViewById(R.id.oa_news_detail_content);
		imageLoader = ImageLoader.getInstance();
		// All three placeholder states use the same default drawable; images are cached in memory
		// and on disk, decoded as RGB_565 and scaled exactly to the view.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.direct_defaut)
			.showImageOnFail(R.drawable.direct_defaut)                             // resource or drawable
			.showImageOnLoading(R.drawable.direct_defaut)
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)// 设置图片在加载前是否重置、复位
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)) // 渐显动画300毫秒
			.build();
	}
	
	@Override
	public void onDestroy() {
		// Dismisses the dialog shown in onCreate so its window is not left attached when the
		// activity is destroyed, for example when the user leaves before the response arrives.
		progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * android 界面数据显示
	 */
	public void setDetailUIIInfomation(OAVoteInfo info) {
		oADetailTView.setText(info.getTitle());
		providerNameTView.setText(info.getProviderName());
		publishTimeTView.setText(OfficialAccountInterfaceTool.getOATime(info.getPublishTime(), "MM-dd HH:mm", "yyyyMMddHHmmss"));
		if (info.getContentPiclist() != null) {
			imageLoader.displayImage(info.getContentPiclist().get(0).getContentPicUrl(), detailPic, options);
		} else {
			// With no picture list, an empty URI is passed so the loader shows the drawable
			// configured for empty URIs.
			imageLoader.displayImage("", detailPic, options);
		}
		// The summary is trimmed and prefixed with spaces to indent its first line.
		contentTView.setText("        " + info.getSummary().trim());

		adapter = new OAVoteListAdapter(mContext, info.getContent());
		listView.setAdapter(adapter);
		// Called after setAdapter because the height is computed from the adapter's rows.
		setListViewHeightBasedOnChildren(listView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blogdetail_return:
			finish();
			break;
		case R.id.oa_vote_action_btn:
		{
			// checkKey is non-null either after a tap in onItemClick or when it was restored from
			// voteMap; in the restored case changeUI has already hidden this button.
			if (checkKey != null) {				
				request.vote(publicId, resId, checkKey, new OfficialAccountHttpOnStatus() {

					@Override
					public void onStart() {
					}

					@Override
					public void onResult(JSONObject result) {
						if (OfficialAccountParseJson.isExecuteOk(result)) {
							isVoted = true;
							// Storing the key in the static map lets a later instance for the same
							// resId start in the voted state.
							voteMap.put(resId, checkKey);
							// The shown count is raised locally by one at the saved position
							// rather than reloaded from the server.
							info.getContent().get(position).setChooseNum(info.getContent().get(position).getChooseNum()+1);
							changeUI(isVoted);
							adapter.notifyDataSetChanged();
						} 
					}  
				});
			} else {
				// Tapping vote with no option chosen only shows a prompt and sends no request.
				ChToast.makeText(mContext, R.string.vote_choose, Toast.LENGTH_SHORT);
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * 得到相对于达到listview指定的高度
	 *
	 * @param listView
	 */

	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		OAVoteListAdapter listAdapter = (OAVoteListAdapter) listView
		    .getAdapter();
		// Returns without resizing when no adapter is set.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0; // 总高度
		int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built afresh without a recycled view and measured unconstrained, so the
			// measured height is the row's natural height.
			View listItem = listAdapter.getView(i, null, listView); // 获取listview的每一个item
			listItem.measure(0, 0); // 测量item
			totalHeight += listItem.getMeasuredHeight(); // item的高累加 +高
		}
		// 设置listview的LayoutParams
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. For example, 3 rows of 60 px with a 2 px
		// divider give 180 + 2*2 = 184 px, so the whole list shows without scrolling of its own.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // getDividerHeight()获取子项间分隔符占用的高度 // params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// After a vote, selection is frozen and taps only show a notice.
		if (isVoted) {
			ChToast.makeText(mContext, mContext.getResources().getString(R.string.vote_done), Toast.LENGTH_SHORT);
		} else {
			// The option's key goes into the static checkKey, which the adapter compares on redraw
			// to mark this row.
			checkKey = info.getContent().get(position).getChoose();
			this.position = position;
			adapter.notifyDataSetChanged();
			ChToast.makeText(mContext, mContext.getResources().getString(R.string.oa_vote_selected) + info.getContent().get(position).getSubtitle(), Toast.LENGTH_SHORT);
		}
	}

	public void changeUI(boolean isVoted) {
		if (isVoted) {
			voteBtn.setVisibility(View.GONE);
			votedTextView.setVisibility(View.VISIBLE);
		} else {
			voteBtn.setVisibility(View.VISIBLE);
			votedTextView.setVisibility(View.GONE);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted so the caller receives the subscription result; the method returns
		// false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 Log.d("js", "执行返回");
			backToSuperAcitiviy();
		}
		return false;
	}
	private void backToSuperAcitiviy() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSubsribe", titleView.getIsSubscribe());
		intent.putExtras(bundle);
		// Result code 200 carries the title view's current subscription flag so the launching
		// screen can update it.
		setResult(200, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// User data is refreshed for any returned result before the share controller's SSO handler
		// is looked up.
		OfficialAccountHttpRequest.getUserData();
		super.onActivityResult(requestCode, resultCode, data); 
		/**使用SSO授权必须添加如下代码 */
		if (bottomView != null && bottomView.mController != null) {
			// The SSO handler registered for this request code completes third-party
			// authorization; a null handler means the result did not come from SSO.
			UMSsoHandler ssoHandler = bottomView.mController.getConfig().getSsoHandler(requestCode) ;
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}	
	
	/**
	 * The listener checks mContext and loginOKFirstFlag, so hasUserPartAl runs at most once for
	 * each activity instance.
	 */
	public void registerLoginListener(){
		/*登录的监听*/
		userInstantInfoFrac = UserInstantInfoFrac.getInfoFrac(mContext);
		userInstantInfoFrac.registerListener(new UserInstantInfoFrac.onChangeRoleListener() {
			
			@Override
			public void onChangeRold(String oldRoleInfo) {
				if(mContext != null){
					if(loginOKFirstFlag && userInstantInfoFrac != null){
						userInstantInfoFrac.hasUserPartAl(true);
						loginOKFirstFlag = false;
					}
				}
			}
		});
	}
}
