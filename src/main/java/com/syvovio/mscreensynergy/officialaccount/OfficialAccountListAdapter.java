/*
 * Binds a list of OfficialAccountInfo to list rows showing avatar, name, description and a
 * subscribe/unsubscribe button. getView reuses rows through ViewHolder and attaches fresh click
 * listeners on each bind: the avatar calls startHomePage, which opens either a third-party web app
 * or OfficialAccountHomePageActivity for a result, and the button, when the user is logged in,
 * calls updateUI. updateUI sends subscribe or cancelSub and, on success, restyles the button,
 * flips the item's flag and updates OfficialAccountListFragment's static subscription list before
 * asking OfficialAccountManageSubActivity to refresh. The context must be an Activity for the
 * home-page launch.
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
 * 公众账号list类型适配器
 */

public class OfficialAccountListAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<OfficialAccountInfo> list = new ArrayList<OfficialAccountInfo>();
	/**
	 * The global ImageLoader singleton; the constructor initializes it with default settings
	 * before any row calls displayImage.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Package-visible and reassigned on every getView call, so it only ever holds the holder of
	 * the row bound most recently.
	 */
	ViewHolder viewHolder = null;
	private boolean isMySubscriptionOK = false;
	private  OfficialAccountHttpRequest request = new OfficialAccountHttpRequest();

    private DisplayImageOptions options;  // DisplayImageOptions是用于设置图片显示的类

    /**
     * Request code for the home-page launch; the host Activity's onActivityResult sees 1 for that
     * result.
     */
    private static final int FORRESULT = 1;

    /**
	 * 构造函数，数据初始化
	 */
	public OfficialAccountListAdapter(Context mContext, List<OfficialAccountInfo> list) {
		this.mContext = mContext;
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));

		// The caller's list is kept by reference, so its later changes show after
		// notifyDataSetChanged; a null list makes getCount throw.
		this.list = list;
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.oa_default_head) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.oa_default_head) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.oa_default_head) //设置图片在下载期间显示的图片
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .build(); //创建配置过得DisplayImageOption对象
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Positions double as ids, so ids are not stable when items are inserted or removed.
		return arg0;
	}

	//填充列表中Item的内容
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		if (convertView == null) {
			//获取视图
			inflater = LayoutInflater.from(mContext);
			// Passing the parent with attach false gives the row the parent's layout params while
			// leaving the adapter view to add it.
			convertView = inflater.inflate(R.layout.official_account_list_child, arg2, false);
			//绑定资源
			viewHolder = new ViewHolder();
			viewHolder.divImageView = (ImageView) convertView.findViewById(R.id.oa_div_image);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.oa_head_imageView);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.oa_username_textview);
			viewHolder.descriptionTextview = (TextView) convertView.findViewById(R.id.oa_description_name_textview);
			viewHolder.subscriptionBtn = (Button) convertView.findViewById(R.id.oa_subscription_btn);
			viewHolder.rightRlt = (RelativeLayout) convertView.findViewById(R.id.oa_sub_rightRlt);
			viewHolder.grayHead = (LinearLayout) convertView.findViewById(R.id.title_null_head);
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//设置图片
		imageLoader.displayImage(list.get(position).getPublicUrl(), viewHolder.image, options);
		
		// A new listener on every bind captures the current final position, so a recycled row
		// never opens the item it showed before.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				startHomePage(list, position);
			}
		});
	   
	    //显示用户名称
	   if(!list.get(position).getPublicName().trim().equals("")
	   	   && !list.get(position).getPublicName().trim().equals("null")) {
		   viewHolder.userName.setText(list.get(position).getPublicName().trim());
		}
	   else {
		   viewHolder.userName.setText("");
	   }
	    //显示item底部分隔符图片
	   if(position == (list.size() - 1)) {
		   viewHolder.divImageView.setVisibility(View.GONE);
	   }
	   else {
		   viewHolder.divImageView.setVisibility(View.VISIBLE);
	   }
	    //显示灰色部分
	   if(position == 0)
	   {
		  viewHolder.grayHead.setVisibility(View.VISIBLE);
	   }else{
		  viewHolder.grayHead.setVisibility(View.GONE); 
	   }
	    //显示公众号描述性文字
	   viewHolder.descriptionTextview.setText(list.get(position).getPublicDesc());
	   //是否已经订阅(设置button样式)
	   if (list.get(position).getIsSubsribe())
	   {
		   viewHolder.subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_del));
           viewHolder.subscriptionBtn.setBackgroundResource(R.drawable.find_button_style_press);
           viewHolder.subscriptionBtn.setTextColor( mContext.getResources().getColor(R.color.blog_content_color));
       } else
	   {
		   viewHolder.subscriptionBtn.setText(mContext.getResources().getString(R.string.public_account_subscription_add));
           viewHolder.subscriptionBtn.setBackgroundResource(R.drawable.oa_sub_button_style_normal);
           viewHolder.subscriptionBtn.setTextColor( mContext.getResources().getColor(R.color.white_text));
       }
       //订阅按钮点击事件
	   viewHolder.subscriptionBtn.setTag(position);
	   viewHolder.subscriptionBtn.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
               // When isLogin returns false nothing is sent from here.
               if(OfficialAccountHttpRequest.isLogin(mContext))
               {
                   updateUI(position, (Button) arg0);
               }

		   }
	   });
	   
       return convertView;
	}

    //根据订阅结果更新界面显示
    private void updateUI(final int position,final Button btn)
    {
        // The current flag chooses the request; it changes only after a successful response, so
        // taps before then send the same request again.
        if(list.get(position).getIsSubsribe())
        {
            request.cancelSub(list.get(position).getPublicId(), new OfficialAccountHttpOnStatus() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(JSONObject response) {
                    if (OfficialAccountParseJson.isExecuteOk(response)) {
                        // If the button was recycled meanwhile, e.g. a reply for position 4 while
                        // the button now carries tag 11, it is left alone and the list is rebound
                        // instead.
                        if (Integer.valueOf(position).equals(btn.getTag())) {
                        btn.setText(mContext.getResources().getString(R.string.public_account_subscription_add));
                        btn.setBackgroundResource(R.drawable.oa_sub_button_style_normal);
                        btn.setTextColor( mContext.getResources().getColor(R.color.white_text));
                        } else {
                            notifyDataSetChanged();
                        }
                        list.get(position).setIsSubsribe(false);
                        // Removal is by publicId from the fragment's static subscription list.
                        OfficialAccountListFragment.removeMySubListItem(list.get(position).getPublicId());
                        OfficialAccountManageSubActivity.updateFragmentData();
                    }else{

                        // On failure the item's flag and button keep their old state.
                        ChToast.makeText(mContext,mContext.getResources().getString(R.string.public_account_subscription_del_failure),Toast.LENGTH_SHORT);

                    }
                }
            }); //取消订阅
        }
        else {
            request.subscribe(list.get(position).getPublicId(), new OfficialAccountHttpOnStatus() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(JSONObject response) {
                    if (OfficialAccountParseJson.isExecuteOk(response)) {
                        if (Integer.valueOf(position).equals(btn.getTag())) {
                        btn.setText(mContext.getResources().getString(R.string.public_account_subscription_del));
                        btn.setBackgroundResource(R.drawable.find_button_style_press);
                        btn.setTextColor( mContext.getResources().getColor(R.color.blog_content_color));
                        } else {
                            notifyDataSetChanged();
                        }
                        list.get(position).setIsSubsribe(true);
                        // The shared static list is created on first use, then receives this same
                        // item object, not a copy.
                        if(OfficialAccountListFragment.mySublist == null)
                        {
                            OfficialAccountListFragment.mySublist = new ArrayList<OfficialAccountInfo>();
                        }
                        OfficialAccountListFragment.mySublist.add(list.get(position));
                        OfficialAccountManageSubActivity.updateFragmentData();
                    }else{
                        ChToast.makeText(mContext,mContext.getResources().getString(R.string.public_account_subscription_add_failure),Toast.LENGTH_SHORT);

                    }
                }
            }); //订阅
        }
    }

	public void startHomePage(List<OfficialAccountInfo> list, int position) {
		
		String urlOrApp = list.get(position).getUrlOrApp();
		String ThirdUrl = list.get(position).getThirdUrl();
		String publicName = list.get(position).getPublicName();
		String publicId = list.get(position).getPublicId();
		
		// Only an exact "1" takes the web-app path with ThirdUrl, id, name and the entrance label
		// 订阅管理; null or anything else opens the home page.
		if(urlOrApp != null && urlOrApp.equals("1")){
			//第三方WebApp
			OtherOfficialAccountFragment.startWebApp(mContext, ThirdUrl, publicId, publicName, "订阅管理");
		}
		else {
		
			//启动公众账号首页，附带公众账号ID
			Intent homepageIntent = new Intent(mContext, OfficialAccountHomePageActivity.class);
			Bundle bundle = new Bundle();
			// These keys make up the extras OfficialAccountHomePageActivity is started with,
			// alongside the row position; mContext is cast to Activity below, which throws
			// ClassCastException for any other context.
			bundle.putString("officalPublicId", list.get(position).getPublicId());
		    bundle.putString("officialName", list.get(position).getPublicName());
		    bundle.putBoolean("hasSub", list.get(position).getIsSubsribe());
		    bundle.putString("avatarUrl", list.get(position).getPublicUrl());
		    bundle.putString("reportEntrance", "订阅管理");
		    bundle.putInt("position", position);
			homepageIntent.putExtras(bundle);
			
			((Activity)mContext).startActivityForResult(homepageIntent, FORRESULT);
		}
	}
	/* getter and setter */
    public List<OfficialAccountInfo> getList() {
        return list;
    }

    public void setList(List<OfficialAccountInfo> list) {
        // Replaces the held list; the rows refresh only after notifyDataSetChanged.
        this.list = list;
    }

    //绑定资源类
    class ViewHolder {
    	
    	/**
    	 * Filled once when a row is inflated and stored as its tag, so rebinding skips
    	 * findViewById.
    	 */
    	public ImageView image;
    	public LinearLayout grayHead;
    	public RelativeLayout rightRlt;
    	public ImageView divImageView;
    	public TextView userName;
    	public TextView descriptionTextview;
    	public Button subscriptionBtn;
    	
     }

}
