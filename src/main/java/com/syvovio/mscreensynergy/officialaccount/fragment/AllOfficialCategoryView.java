/*
 * Builds a vertical block for one official account: either a header showing its avatar and name,
 * which opens the account home page, above a list of its content items, or the list alone. The
 * list is drawn by AllOfficialCategoryListAdapter in type 1 mode. A click on an item goes through
 * startActivity, which picks the detail screen from the item's type, may report the click,
 * remembers the position and starts the screen for a result. When a comment count comes back,
 * setSendCommentNum writes it into the clicked item and records it in listInfo. The adapter shares
 * the CategoryList instance, so changes made to its maps appear after a redraw.
 */
package com.syvovio.mscreensynergy.officialaccount.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.OAReportInfo;
import com.syvovio.mscreensynergy.officialaccount.OAVoteDetailActivity;
import com.syvovio.mscreensynergy.officialaccount.ResCommentNumInfo;
import com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity;
import com.syvovio.mscreensynergy.officialaccount.video.OAVideoDetailActivity;
import com.syvovio.mscreensynergy.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllOfficialCategoryView extends LinearLayout {
	private ImageView categoryImageView;
	private TextView categoryName;
	private RelativeLayout recommendCategoryLayout;
	private MyListView categoryListView;
	private AllOfficialCategoryListAdapter CategoryAdapter;
	private List<HashMap<String, Object>> CategoryList=new ArrayList<HashMap<String, Object>>();
	private Context mContext;
	private String officialName="";
	private String categoryImageUrl;;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String officalPublicId="";
	private Boolean hasSub=false;
	/**
	 * Position of the last clicked item, or -1 before any click; setSendCommentNum does nothing
	 * while it is -1.
	 */
	private int onClickPosition=-1;
	private String reportEntrance;
	/**
	 * Report module name; only the third constructor replaces this default.
	 */
	private String reportModel="全部";
	private TextView emptyTextView;
	/**
	 * Comment-count updates collected by setSendCommentNum, one entry per call, for callers to
	 * read back.
	 */
	public List<ResCommentNumInfo> listInfo=new ArrayList<ResCommentNumInfo>();
	
	public AllOfficialCategoryView(Context context,AttributeSet attrs,String name,String imageUrl
			,String publicId,Boolean hasSub,List<HashMap<String, Object>> List) {
		super(context,attrs);
		mContext=context;
		officialName=name;
		categoryImageUrl=imageUrl;
		this.CategoryList=List;
		officalPublicId=publicId;
		this.hasSub=hasSub;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.officialaccount_head_defaul)
		.showImageForEmptyUri(R.drawable.officialaccount_head_defaul)
		.showImageOnFail(R.drawable.officialaccount_head_defaul)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		InitUI();
	}
	
	/**
	 * Builds the list-only variant without the header. No image options are created because
	 * InitHideUI loads no header image. The reportEntrance given here becomes the entrance passed
	 * on each item click.
	 */
	public AllOfficialCategoryView(Context context,String name,String imageUrl
			,String publicId,Boolean hasSub,Boolean flag,List<HashMap<String, Object>> List,String reportEntrance) {
		super(context);
		mContext=context;
		officialName=name;
		categoryImageUrl=imageUrl;
		this.CategoryList=List;
		officalPublicId=publicId;
		this.hasSub=hasSub;
		this.reportEntrance = reportEntrance;
		InitHideUI();
	}
	
	/**
	 * Sets the same fields as the first constructor and builds the UI once.
	 * reportModel is read only on item click, so the value set here is the one reported and
	 * forwarded.
	 */
	public AllOfficialCategoryView(Context context,String name,String imageUrl
			,String publicId,Boolean hasSub,List<HashMap<String, Object>> List,String reportModel) {
		super(context,null);
		mContext=context;
		officialName=name;
		categoryImageUrl=imageUrl;
		this.CategoryList=List;
		officalPublicId=publicId;
		this.hasSub=hasSub;
		this.reportModel=reportModel;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.officialaccount_head_defaul)
		.showImageForEmptyUri(R.drawable.officialaccount_head_defaul)
		.showImageOnFail(R.drawable.officialaccount_head_defaul)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		InitUI();
	}
	
	private void InitUI() {
		LayoutInflater mInflater=LayoutInflater.from(mContext);
		View allCategory=mInflater.inflate(R.layout.officialaccount_all_category, this);
		categoryImageView=(ImageView)allCategory.findViewById(R.id.category_letf);
		// A null URL shows the default head image directly instead of going through the loader.
		if (categoryImageUrl!=null) {
			imageLoader.displayImage(categoryImageUrl, categoryImageView,options);
		}else{
			categoryImageView.setImageResource(R.drawable.officialaccount_head_defaul);
		}
		categoryName=(TextView) allCategory.findViewById(R.id.category_name);
		categoryName.setText(officialName);
		recommendCategoryLayout=(RelativeLayout) allCategory.findViewById(R.id.recommend_category_layout);

		recommendCategoryLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The header opens the account home page and always labels the entrance "发现".
				// mContext must be an Activity, and the result returns to it under request code
				// 315.
				Intent intent=new Intent(mContext,OfficialAccountHomePageActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("officalPublicId", officalPublicId);
				bundle.putString("officialName", officialName);
				bundle.putBoolean("hasSub", hasSub);
				bundle.putString("avatarUrl", categoryImageUrl);
				bundle.putString("reportEntrance", "发现");
				intent.putExtras(bundle);
				((Activity) mContext).startActivityForResult(intent, 315);
			}
		});
		categoryListView=(MyListView)allCategory.findViewById(R.id.category_ListView);
		CategoryAdapter=new AllOfficialCategoryListAdapter(mContext,CategoryList,1);
		CategoryAdapter.notifyDataSetChanged();
		categoryListView.setAdapter(CategoryAdapter);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Items in this header variant always take the "发现" branch of startActivity.
				startActivity(arg2, "发现");
			}
		});

	}
	
	private void InitHideUI(){
		LayoutInflater mInflater=LayoutInflater.from(mContext);
		View allCategory=mInflater.inflate(R.layout.officialaccount_homepage_listview, this);
		emptyTextView = (TextView)allCategory.findViewById(R.id.oa_no_data_textview);
		categoryListView=(MyListView)allCategory.findViewById(R.id.category_ListView);
		// The empty-text view is attached only when the list is empty at construction time.
		if(CategoryList.size() == 0){
			categoryListView.setEmptyView(emptyTextView);
		}
		CategoryAdapter=new AllOfficialCategoryListAdapter(mContext,CategoryList,1);
		CategoryAdapter.notifyDataSetChanged();
		categoryListView.setAdapter(CategoryAdapter);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				startActivity(arg2, reportEntrance);
			}
		});
	}
	
	public void startActivity(int position,String resportEntranceType){
		onClickPosition=position;
		Log.d("js", "position"+position);
		Intent intent = null;
		// The item's "type" string must parse as an int or the call throws. Types 1 and 2 both
		// open the video detail screen, but 2 skips reporting, and 3 opens the vote screen. Any
		// other value is reported and forwarded as 3 while still opening the video screen, so "7"
		// gives an mType of 3 and OAVideoDetailActivity.
		int type=Integer.parseInt((String) CategoryList.get(position).get("type"));
		boolean reportFlag=true;
		if (type==1) {
			intent=new Intent(mContext,OAVideoDetailActivity.class);
		}else if(type==2){
			intent=new Intent(mContext,OAVideoDetailActivity.class);
			reportFlag=false;
		}else if(type==3){
			intent=new Intent(mContext, OAVoteDetailActivity.class);
		}else{
			type=3;
			intent=new Intent(mContext,OAVideoDetailActivity.class);
		}
		String title=((String) CategoryList.get(position).get("title"));
		//类型为2时不上报
		if(reportFlag){
			// Clicks from the "发现" entrance report with reportModel under the "订阅" label. Any
			// other entrance reports through the owner variant, which uses the reportEntrance
			// field rather than the parameter.
			if (resportEntranceType.equalsIgnoreCase("发现")) {
				OAReportInfo.reportOAPublicNumber("发现",reportModel, "订阅", officalPublicId, officialName,title, type);
			}else {
				OAReportInfo.reportOAOwnerPublicNumber(reportEntrance, officalPublicId, officialName,title, type);
			}
		}
		// The detail screen receives the resource id, account data, entrance and resolved type.
		// The result returns to the Activity under request code 310, and onClickPosition lets
		// setSendCommentNum update that same row afterwards.
		Bundle bundle=new Bundle();
		bundle.putString("resId", (String) CategoryList.get(position).get("resId"));
		bundle.putString("publicId", officalPublicId);
		bundle.putString("publicName", officialName);
		bundle.putBoolean("isSubsribe", hasSub);
		bundle.putString("resportEntranceType", resportEntranceType);
		bundle.putString("reportModel", reportModel);
		bundle.putInt("mType", type);
		intent.putExtras(bundle);
		((Activity) mContext).startActivityForResult(intent, 310);
	}
	
	public Boolean getHasSub() {
		return hasSub;
	}

	public void setHasSub(Boolean hasSub) {
		this.hasSub = hasSub;
	}
	
	public int getOnClickPosition() {
		return onClickPosition;
	}

	public void setOnClickPosition(int onClickPosition) {
		this.onClickPosition = onClickPosition;
	}
	//设置当前点击项的评论数量
	public void setSendCommentNum(int num){
		// Stores the count as a string in the clicked item's map, so 12 becomes "12". It then
		// redraws through setList with the same list and appends a new ResCommentNumInfo. Repeated
		// calls for one item add one entry each.
		if (onClickPosition!=-1) {
			CategoryList.get(onClickPosition).put("commentNum", num+"");
			CategoryAdapter.setList(CategoryList);
			ResCommentNumInfo info=new ResCommentNumInfo((String)CategoryList.get(onClickPosition).get("resId"), num);
			listInfo.add(info);
		}
	}
	
	public List<ResCommentNumInfo> getListInfo() {
		return listInfo;
	}
	public void setListInfo(List<ResCommentNumInfo> listInfo) {
		this.listInfo = listInfo;
	}
}
