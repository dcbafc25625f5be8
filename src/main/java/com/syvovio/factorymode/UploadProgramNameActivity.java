/*
 * Lists the channel names from GetHuanChannelInfo.myChannelName in a grid and lets the user upload
 * them. onCreate sets a portrait window with no title and loads the layout. It then finds the
 * views before viewInit builds the items, binds the adapter and wires the button. A click starts
 * an upload through a new GetHuanChannelInfo that is given mainActHandler. The handler turns the
 * success and failure codes into a short toast in the middle of the screen and closes the screen
 * on success.
 */
package com.syvovio.factorymode;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.ArrayList;

public class UploadProgramNameActivity extends ChActivity{
	/**
	 * “可用频道”中的节目名称网格视图
	 */
	private GridView gridview;
	/**
	 * 上传按钮
	 */
	private  Button upLoadBtn;
	/**
	 * “可用频道”的适配器实例
	 */
	private AvailableProgramNameAdapter availableProgramNameAdapter = null;
	/**
	 * “可用频道”中的节目名称适配器列表项
	 */
	private AvailableProgramNameItem availableProgramName;
	/**
	 * “可用频道”中的节目名称适配器列表
	 */
	private ArrayList<AvailableProgramNameItem> programNameList = new ArrayList<AvailableProgramNameItem>();
	/**
	 * 消息标记基数
	 */
	public static final int BASE = 200;
	/**
	 * 上传频道信息成功标记
	 */
	public static final int UPLOAD_CHANNELL_SUCCESS = BASE+1;
	/**
	 * 上传频道信息失败标记
	 */
	public static final int UPLOAD_CHANNELL_FAILE = BASE+2;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Android requires requestWindowFeature before setContentView; requesting it after the
    	// content is set throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	setContentView(R.layout.upload_program_name);
    	
    	// The views must be looked up first, because viewInit uses gridview and upLoadBtn straight
    	// away.
    	findViewId();
    	viewInit();
    }
    
    /**
     * 注册控件
     */
    public void findViewId(){

    	gridview = (GridView) findViewById(R.id.availableProgrameNameGridView);
    	upLoadBtn = (Button)findViewById(R.id.uploadBtn);
    	
    	
    }
    

    
    /**
     * 把频道信息显示到页面
     */
    public void viewInit(){
    	// Clearing first stops a repeated call from adding every name a second time.
    	programNameList.clear();
        for (int i=0;i<GetHuanChannelInfo.myChannelName.size();i++) {
    		 // A new item is made for each name; reusing one object would make every cell show the
    		 // last name.
    		 availableProgramName = new AvailableProgramNameItem();
    		 availableProgramName.channelName = GetHuanChannelInfo.myChannelName.get(i);
    		 programNameList.add(availableProgramName);
    		      }
    		      
        availableProgramNameAdapter = new AvailableProgramNameAdapter(UploadProgramNameActivity.this,programNameList);
        gridview.setAdapter(availableProgramNameAdapter);
    	
        //上传按钮的单击事件监听器
        upLoadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				//上传频道名称，并由mainActHandler响应上传结果
     			new GetHuanChannelInfo(mainActHandler).uploadChannelNameSyn();
     			
			}
		});
        
    }
    
   //用于响应上传接口返回的结果
    Handler mainActHandler = new Handler(){
    	// Built without a Looper, the handler uses the looper of the thread that creates the
    	// activity, the UI thread, so it may show toasts and call finish().
    	@Override
    	public void handleMessage(Message msg)
    	{            
    	   switch(msg.what)
    	   { 
    	   case UPLOAD_CHANNELL_SUCCESS:
    		            	          	          	      
               ChToast.makeTextAtMiddleScreen(UploadProgramNameActivity.this, "上传成功", Toast.LENGTH_SHORT);
               finish();   		           	              	             	            	         

	          break;	 
    	   
    	   // On failure the screen stays open, so the user can press upload again.
    	   case UPLOAD_CHANNELL_FAILE:
   		            	          	          	      
              ChToast.makeTextAtMiddleScreen(UploadProgramNameActivity.this, "上传失败", Toast.LENGTH_SHORT);
	          
              break;	       
	         
    	   }             
    	   // Any other what value passes to the base Handler, whose handleMessage does nothing.
    	   super.handleMessage(msg);
    	}
                        	
     };
    
    
}
