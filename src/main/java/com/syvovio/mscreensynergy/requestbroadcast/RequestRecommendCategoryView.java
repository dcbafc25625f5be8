/*
 * Builds one recommendation category block: a header showing the category name above a grid of
 * that category's videos. The constructor stores the name, id and item list, then InitUI inflates
 * the layout into this view and wires two click paths. Tapping the header opens OneCatalogActivity
 * for the whole category. Tapping a grid cell opens VideoDetailActivity for that single video.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestRecommendCategoryView extends LinearLayout {
	
	private Context mContext;
	
	private TextView categoryName;
	
	private String name;
	
	private MyGridView categoryGridView;
	
	private String categoryId;
	
	private RelativeLayout recommendCategoryLayout;
	
	private VideoAdapter CategoryAdapter;
	
	/**
	 * The constructor replaces this empty default with the caller's list, so the adapter and the
	 * click handler both read the caller's list.
	 */
	private List<HashMap<String,Object>> CategoryList=new ArrayList<HashMap<String,Object>>();
	
	
	public RequestRecommendCategoryView(Context context,String name,String categoryId,List<HashMap<String,Object>> list){
		this(context,null,name,categoryId,list);
	}
	
	public RequestRecommendCategoryView(Context context,AttributeSet attrs,String name,String categoryId,List<HashMap<String,Object>> list) {
		super(context,attrs);
		this.name=name;
		this.categoryId=categoryId;
		this.mContext=context;
		// Assigned before InitUI because the adapter and the item click listener both read
		// CategoryList.
		this.CategoryList=list;
		InitUI();
	}
	
	private void InitUI(){
		// Inflating with this as the root attaches the layout's children to this LinearLayout, so
		// the findViewById calls below find them.
		LayoutInflater.from(this.mContext).inflate(R.layout.request_recommend_category_layout, this);
		categoryName=(TextView)findViewById(R.id.category_name);
		categoryName.setText(name);
		recommendCategoryLayout=(RelativeLayout)findViewById(R.id.recommend_category_layout);
		recommendCategoryLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("catalogID",categoryId);
				intent.putExtra("label",name);
				intent.setClass(mContext,
						OneCatalogActivity.class);  
				mContext.startActivity(intent);
			}
			
		});
		categoryGridView=(MyGridView)findViewById(R.id.category_GridView);
		CategoryAdapter=new VideoAdapter(mContext, CategoryList);
		CategoryAdapter.notifyDataSetChanged();
		categoryGridView.setAdapter(CategoryAdapter);
		categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent=new Intent();
				// The position indexes the same list the adapter shows, and +"" turns whatever
				// object is stored under "id" into text for the extra.
				intent.putExtra("id",CategoryList.get(position).get("id")+""); 
				intent.putExtra("entrance",  "点播推荐");
				intent.setClass(mContext, VideoDetailActivity.class);  
				mContext.startActivity(intent);
			}
			
		});
	}

}
