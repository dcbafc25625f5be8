/*
 * Shows one recommended item as an image with a name, loading the image through Universal Image
 * Loader. The constructor builds the display options, inflates the layout, finds the two views and
 * then calls refreshRecommendData to fill them.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RequestRecommendChildView extends LinearLayout{
	
	
	private String icon=null;
	
	private String name=null;
	
	private ImageView recommandImageView=null;
	
	private TextView  recommandName=null;
	
	private DisplayImageOptions options;
	
	
	public RequestRecommendChildView(Context context,String icon,String name){
		this(context,null,icon,name);
	}
	
	public RequestRecommendChildView(Context context,AttributeSet attrs,String icon,String name) {
		super(context,attrs);
		this.icon=icon;
		this.name=name;
		
		// One default drawable covers loading, an empty URI and a failed load, and loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.direct_defaut)
		.showImageForEmptyUri(R.drawable.direct_defaut)
		.showImageOnFail(R.drawable.direct_defaut)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		
		
		LayoutInflater.from(context).inflate(R.layout.request_recommend_child_fragment, this);
		
		recommandImageView=(ImageView)findViewById(R.id.channel_imageview);
		recommandName=(TextView)findViewById(R.id.programme_name);
		
		refreshRecommendData();
	}
	
	
	public void refreshRecommendData(){
		// Nothing is shown while icon is null, and the name is set only together with the image,
		// so a null icon also leaves the name text unchanged.
		if(icon!=null&&recommandImageView!=null&&recommandName!=null){
			ImageLoader.getInstance().displayImage(icon, recommandImageView, options);
			recommandName.setText(name);
		}

	}
	
}
