/*
 * A LinearLayout row that inflates an icon and a name and fills them once, when it is built. The
 * icon URL is loaded through Universal Image Loader, using one placeholder drawable for loading,
 * an empty URI and failure, and caching in memory and on disk.
 */
package com.syvovio.mscreensynergy.officialaccount.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RequestAllChildView extends LinearLayout{
	private String icon = null;
	private String name = null;
	
	private ImageView recommandImageView = null;
	private TextView recommandName = null;
	private DisplayImageOptions options;
	
	/**
	 * Passes null attributes to the main constructor.
	 */
	public RequestAllChildView(Context context, String icon, String name){
		this(context,null,icon,name);
	}
	
	public RequestAllChildView(Context context, AttributeSet attrs,String icon, String name) {
		super(context, attrs);
		this.icon = icon;
		this.name = name;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.officialaccount_recommd_defau)
				.showImageForEmptyUri(R.drawable.officialaccount_recommd_defau)
				.showImageOnFail(R.drawable.officialaccount_recommd_defau).cacheInMemory(true).cacheOnDisk(true)
				.build();
		LayoutInflater.from(context).inflate(R.layout.officialacount_all_child, this);
		recommandImageView = (ImageView) findViewById(R.id.channel_imageview);
		recommandName = (TextView) findViewById(R.id.programme_name);
		refreshRecommendData();
	}
	
	/**
	 * Does nothing when icon is null, so the name is not set either. icon and name are fixed at
	 * construction, so calling it again reloads the same values.
	 */
	public void refreshRecommendData() {
		if((icon != null)&&(recommandImageView != null)&&(recommandName != null)){
			ImageLoader.getInstance().displayImage(icon, recommandImageView,options);
			recommandName.setText(name);
		}
	}
}
