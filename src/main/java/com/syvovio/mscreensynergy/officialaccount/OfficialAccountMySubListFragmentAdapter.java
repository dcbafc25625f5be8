/*
 * Shows the user's subscribed official accounts as list rows, each with an avatar, a name, a
 * description and a subscription button. Avatars load through Universal Image Loader, with a
 * default head image while loading, on failure or for an empty URL. Tapping the avatar calls
 * startHomePage, which opens either a web app or the account home page. Tapping the button or the
 * right-hand area calls updateUI, which cancels the subscription over HTTP. On success, updateUI
 * removes the entry from the list the caller passed in and refreshes both this list and the other
 * subscription fragment.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.fragment.OtherOfficialAccountFragment;
import com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter for the subscribed-accounts list; the rows are built from the shared list field.
 */
public class OfficialAccountMySubListFragmentAdapter extends BaseAdapter {

	private List<OfficialAccountInfo> list;
	private LayoutInflater inflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * One request helper per adapter; updateUI uses it for every cancel call.
	 */
	private OfficialAccountHttpRequest request = new OfficialAccountHttpRequest();
	public OfficialAccountMySubListFragmentAdapter(Context context, List<OfficialAccountInfo> list) {
		this.list = new ArrayList<OfficialAccountInfo>();
		imageLoader = ImageLoader.getInstance();
		this.mContext = context;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Keeps the caller's list by reference, so the caller also sees removals made after a
		// successful cancel.
		this.list = list;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.oa_default_head)
				.showImageOnFail(R.drawable.oa_default_head)
				.showImageOnLoading(R.drawable.oa_default_head)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so an item's id shifts when an earlier row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated once and its child views are cached in a ViewHolder tag; recycled
		// rows reuse that holder and skip findViewById.
		if(convertView == null){
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.official_account_list_child, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.divImageView = (ImageView) convertView.findViewById(R.id.oa_div_image);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.oa_head_imageView);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.oa_username_textview);
			viewHolder.descriptionTextview = (TextView) convertView.findViewById(R.id.oa_description_name_textview);
			viewHolder.subscriptionBtn = (Button) convertView.findViewById(R.id.oa_subscription_btn);
			viewHolder.rightRlt = (RelativeLayout) convertView.findViewById(R.id.oa_sub_rightRlt);
			viewHolder.grayHead = (LinearLayout) convertView.findViewById(R.id.title_null_head);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		imageLoader.displayImage(list.get(position).getPublicUrl(), viewHolder.image, options);
		// Listeners are set again on every bind so that they capture this bind's position rather
		// than the one from the row's earlier use.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startHomePage(list,position);
			}
		});
		viewHolder.rightRlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateUI(position, (Button)v.findViewById(R.id.subscriptionBtn));
			}
		});
		// The name is shown only when it is neither blank nor the literal text "null"; otherwise it is cleared.
		if(!(list.get(position).getPublicName().trim()).equals("") && !(list.get(position).getPublicName().trim()).equals("null")){
			viewHolder.userName.setText(list.get(position).getPublicName().trim());
		}else{
			viewHolder.userName.setText("");
		}
		// With three items, rows 0 and 1 show a divider and row 2 does not; with one item, row 0
		// gets both the gray header and no divider.
		if(position == list.size()-1){
			viewHolder.divImageView.setVisibility(View.GONE);
		}else{
			viewHolder.divImageView.setVisibility(View.VISIBLE);
		}
		if(position == 0){
			viewHolder.grayHead.setVisibility(View.VISIBLE);
		}else{
			viewHolder.grayHead.setVisibility(View.GONE);
		}
		viewHolder.descriptionTextview.setText(list.get(position).getPublicDesc());
		// A subscribed entry shows the cancel-subscription text with the pressed-style background
		// and the content text color.
		if(list.get(position).getIsSubsribe()){
			viewHolder.subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_del));
			viewHolder.subscriptionBtn.setBackgroundResource(R.drawable.find_button_style_press);
			viewHolder.subscriptionBtn.setTextColor(mContext.getResources().getColor(R.color.blog_content_color));
		}
		viewHolder.subscriptionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateUI(position, (Button)v);
			}
		});
		return convertView;
	}
	class ViewHolder{
		public ImageView image;
		public TextView userName;
		public ImageView divImageView;
		public TextView descriptionTextview;
		public Button subscriptionBtn;
		public RelativeLayout rightRlt;
		public LinearLayout grayHead;
	}
	/**
	 * Acts only when the entry is subscribed, by sending cancelSub with the entry's public id;
	 * unsubscribed entries make no request. A failed reply leaves the list unchanged.
	 */
	private void updateUI(final int position, Button button) {
		final OfficialAccountInfo entry = list.get(position);
		if(entry.getIsSubsribe()){
			request.cancelSub(entry.getPublicId(), new OfficialAccountHttpOnStatus() {
				@Override
				public void onStart() {
				}
				@Override
				public void onResult(JSONObject result) {
					if(OfficialAccountParseJson.isExecuteOk(result)){
						// The reply is asynchronous and the list may have changed since the click,
						// so the entry captured at click time is removed rather than the one now at
						// that index. remove(Object) drops the first element equal to that entry.
						list.remove(entry);
						notifyDataSetChanged();
						// Static call so that the other subscription screen reloads its data after
						// this list loses the entry.
						OfficialAccountManageSubActivity.updateMyFragmentData();
					}else{
						ChToast.makeText(mContext, mContext.getResources().getString(R.string.public_account_subscription_del_failure), Toast.LENGTH_SHORT);
					}
				}
			});
		}
		
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it affect the rows
	 * directly.
	 */
	public List<OfficialAccountInfo> getList() {
		return list;
	}
	/**
	 * Only swaps the reference; the rows don't change until notifyDataSetChanged is called.
	 */
	public void setList(List<OfficialAccountInfo> list) {
		this.list = list;
	}
	
	/**
	 * A urlOrApp of "1" opens the account's third-party URL as a web app; any other value, null
	 * included, opens the home page activity. mContext must be an Activity here, or the cast below
	 * throws ClassCastException.
	 */
	public void startHomePage(List<OfficialAccountInfo> officialAccountInfos,int position){
		String appType = officialAccountInfos.get(position).getUrlOrApp();
		String thirdUrl =officialAccountInfos.get(position).getThirdUrl();
		String officialAccountName=officialAccountInfos.get(position).getPublicName();
		String officialAccountPublicId=officialAccountInfos.get(position).getPublicId();
		if(appType!=null&&appType.equals("1")){
			OtherOfficialAccountFragment.startWebApp(mContext, thirdUrl, officialAccountPublicId, officialAccountName, "订阅管理");
		}else{
			Intent homepageIntent = new Intent(mContext, OfficialAccountHomePageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("officalPublicId", officialAccountInfos.get(position).getPublicId());
			bundle.putString("officialName", officialAccountInfos.get(position).getPublicName());
			bundle.putBoolean("hasSub", officialAccountInfos.get(position).getIsSubsribe());
			bundle.putString("avatarUrl", officialAccountInfos.get(position).getPublicUrl());
			bundle.putString("reportEntrance", "订阅管理");
			homepageIntent.putExtras(bundle);
			// The row position travels in the intent, so the result for request code 1 can be
			// matched back to its row by the hosting activity.
			homepageIntent.putExtra("position", position);
			((Activity) mContext).startActivityForResult(homepageIntent, 1);
		}
		
	}
}
