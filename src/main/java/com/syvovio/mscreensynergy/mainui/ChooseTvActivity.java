/*
 * Lists the TVs held in ViewPageFragment's shared static lists and lets the user pick one to
 * connect to or rename it. ViewPageFragment.tv_list supplies the rows and ippDeviceList supplies
 * the devices, matched by device ID. Row listeners record chooseIndex, which the OK button, the
 * cancel button and the rename dialog all read, so a row must be clicked before those actions run.
 * The OK button has two modes: while the cancel button is visible it commits a typed name,
 * otherwise it connects to the selected TV. The static handler lets other code refresh or close
 * this screen when the device list changes.
 */
package com.syvovio.mscreensynergy.mainui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ippmodel.IppDevice;
import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.mainui.fragment.TvListItem;
import com.syvovio.mscreensynergy.mainui.fragment.VODBroadcastPageFragment;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 选择电视页面 */
public class ChooseTvActivity extends FragmentActivity{
	

	/**
	 * Message codes for chooseTvActHandler: ADD rebinds the adapter to ViewPageFragment.tv_list,
	 * DECREASE only refreshes, and NO_TV refreshes and then closes this screen.
	 */
	public static final int INNER_UPDATE_TV_LIST_ADD = 0;
	public static final int INNER_UPDATE_TV_LIST_DECREASE = 1;
	public static final int INNER_UPDATE_TV_LIST_NO_TV = 2;
	
	/**
	 * Static so that senders outside the activity can post to it; it is assigned in onCreate and
	 * set back to null in onDestroy, so senders must check it for null first.
	 */
	public static Handler chooseTvActHandler;

	/**
	 * Position in ViewPageFragment.tv_list of the row last clicked, by name, rename bar or rename
	 * icon; it stays -1 until a row is clicked.
	 */
	int chooseIndex=-1;
	private Tv_List_Adapter tv_list_adapter;
	private ListView tv_list_listview;
	private Button tv_cancel_btn,tv_ok_btn;
	/**
	 * Options of the rename dialog, rebuilt by getAdapter each time the dialog opens; the dialog's
	 * click id indexes this list.
	 */
	private ArrayList<HashMap<String,Object>> tv_rename_listItem;
	/**
	 * Static so displaytoast can cancel the previous toast before showing a new one, keeping at
	 * most one on screen.
	 */
	private static Toast info_toast =null;

	private ImageButton chooseTv_back_imgbtn;
	private TextView chooseTv_title_txt;
	private ViewHolder holder;
	private Drawable choosetv_item_press;//记录背景图片

	/**
	 * Set by TmpConnectTv and left null when no discovered device has the requested ID.
	 */
	IppTelevision tmpTvControler=null;//临时连接的电视
	
	/**
	 * Latest text of the row being edited, written by afterTextChanged after trimming; the custom
	 * rename option resets it to null.
	 */
	String input_value; //输入的文本
	
	/**
	 * After setListItems this is the same list object as ViewPageFragment.tv_list, so selection
	 * and visibility flags set here show up there as well.
	 */
	private List<TvListItem> mItems = new ArrayList<TvListItem>();// 列表数据
	/**
	 * Becomes true on the first row name click and is never reset; without it OK shows a "choose a
	 * TV first" toast instead of connecting.
	 */
	private boolean isClickSomeTv=false; //判断列表中是否有选中某一个电视
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.choosetv);
		
		initUI();
		
		int ippdeviceSize=ViewPageFragment.ippDeviceList.size();
		// Calls showTV on each discovered device, casting every entry to IppTelevision; onDestroy
		// later asks the same devices to dismiss the shown name.
		for(int i=0;i<ippdeviceSize;i++){
			IppTelevision dev = (IppTelevision) ViewPageFragment.ippDeviceList.get(i);
			dev.showTV();
		}
		
		/** 在这里接收更新电视列表的消息 */
		chooseTvActHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INNER_UPDATE_TV_LIST_ADD: {
					tv_list_adapter.setListItems(ViewPageFragment.tv_list);
					tv_list_listview.setAdapter(tv_list_adapter);
					tv_list_adapter.notifyDataSetChanged();		
					break;
				}

				case INNER_UPDATE_TV_LIST_DECREASE: {
					tv_list_adapter.notifyDataSetChanged();			
					break;
				}
				
				case INNER_UPDATE_TV_LIST_NO_TV: {
					tv_list_adapter.notifyDataSetChanged();	
					finish();
					break;
				}
				
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void initUI() {
		choosetv_item_press=getResources().getDrawable(R.drawable.shebei_item_press);//获取背景图
		tv_list_adapter = new Tv_List_Adapter(ChooseTvActivity.this);//适配器
		
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title1);
		chooseTv_title_txt = (TextView) titleLayout
				.findViewById(R.id.textView_title);// 标题修改
		chooseTv_title_txt.setText("设备列表");
		chooseTv_back_imgbtn= (ImageButton) findViewById(R.id.return_btn);
		chooseTv_back_imgbtn.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {//点击返回这个按钮
						ChooseTvActivity.this.finish();
					}
				});
		
		tv_list_listview = (ListView) findViewById(R.id.tv_list_listview);//电视列表
		tv_ok_btn = (Button) findViewById(R.id.btn_ok);//确定
		tv_cancel_btn = (Button) findViewById(R.id.btn_cancel);//取消

		tv_list_listview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				
				// Only changes the clicked row's background; the selection that OK relies on is
				// set by the name text listener in getView.
				view.setBackgroundResource(R.drawable.shebei_item_press);
			}
			
		});
		if(tv_list_adapter!=null){
			tv_list_listview.removeAllViewsInLayout();//移除listview中的所有view
			tv_list_adapter.setListItems(ViewPageFragment.tv_list);
			tv_list_listview.setAdapter(tv_list_adapter);
			tv_list_adapter.notifyDataSetChanged();
		}
		
		tv_cancel_btn.setOnClickListener(new OnClickListener() {//取消这个按钮			
			@Override
			public void onClick(View v) {
				// Puts the edited row back to showing its name and hides the cancel button, which
				// returns OK to connect mode.
				ViewPageFragment.tv_list.get(chooseIndex).setTextViewVisable(true);
				
				tv_list_adapter.notifyDataSetInvalidated();		
				tv_list_adapter.notifyDataSetChanged();
				tv_cancel_btn.setVisibility(View.GONE);
			}
		}); 
		
		tv_ok_btn.setOnClickListener(new OnClickListener() {	//确定按钮		
			public void onClick(View v) {//点击确定键
				System.out.println("输入的是："+input_value);
				// A visible cancel button means a row is in name-edit mode, so OK commits
				// input_value; otherwise OK connects to the selected TV.
				if (tv_cancel_btn.isShown()) {	//按钮状态
					if (input_value != null && ! input_value.equals("")) {//判断输入的电视名称是否为空
							// Rejects a name equal to any existing item name, the edited row's own
							// current name included.
							for(int i=0;i<ViewPageFragment.tv_list.size();i++){
								if(input_value.equals(ViewPageFragment.tv_list.get(i).getItemName())){
									displaytoast("此电视已存在");
									return;
								}
							}
							
							// The local name changes first; the item is marked renamed only if a
							// matching device is found and accepts setDeviceName.
							ViewPageFragment.tv_list.get(chooseIndex).setItemName(input_value);//将输入的的文本作为此电视item的名字（内存中）
							ViewPageFragment.tv_list.get(chooseIndex).setTextViewVisable(true);						
							tv_cancel_btn.setVisibility(View.GONE);							
							
							//--重命名写的逻辑开始
							TmpConnectTv(ViewPageFragment.tv_list.get(chooseIndex).getDeviceID());
							if(tmpTvControler!=null && tmpTvControler.setDeviceName(input_value)) {
								ViewPageFragment.tv_list.get(chooseIndex).setItemRename(true);
							}
							//--
							
							tv_list_adapter.notifyDataSetInvalidated();
							tv_list_adapter.notifyDataSetChanged();
							
					} else {
						displaytoast("电视名字不能为空");
					}
				} else {
					
					if(isClickSomeTv){
						if(mItems==null||mItems.size()==0){
							
						}else{
							// The name click leaves at most one item selected; -1 as a color is
							// white, and finish runs right after connecting and saving the name.
							for(int i=0;i<mItems.size();i++){
								if(mItems.get(i).getSelected()){//得到焦点在某个item上
									ViewPageFragment.title_txt.setText(mItems.get(i)
											.getItemName());
									ViewPageFragment.title_txt.setTextColor(-1);
									connectTv(mItems.get(i).getDeviceID());
									saveCurrentConnectedTvName(mItems.get(i).getItemName());
									ChooseTvActivity.this.finish();//销毁这个activity
								}
							}
						}
					}
					else{
						Toast.makeText(ChooseTvActivity.this, "请先选择电视。",Toast.LENGTH_SHORT).show();
					}					
															
				}
			}
		});

	}

	/**
	 * Counts characters from 1 to 126 as half a unit and all others as one, then rounds: "abc"
	 * gives 1.5 and rounds to 2, and "客厅" gives 2. A limit of 10 therefore allows 20 ASCII
	 * characters or 10 Chinese ones.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	
	/**
	 * The dialog's id is the tapped option's position. Position 3 is the custom entry: it clears
	 * the visible rows' edit boxes, puts only the chooseIndex row into edit mode and shows the
	 * cancel button, so the typed name is committed later through OK.
	 */
	public void openRenameDialog(){//显示重命名的对话框
		AlertDialog ad=new AlertDialog.Builder(ChooseTvActivity.this).setAdapter(getAdapter(), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if(id==3){
					for(int j=0;j<tv_list_listview.getChildCount();j++){
						((EditText) tv_list_listview.getChildAt(j).findViewById(R.id.word_et)).setText("");
					}
					input_value=null;
					for(int j=0;j<ViewPageFragment.tv_list.size();j++){
						if(j==chooseIndex){
							ViewPageFragment.tv_list.get(j).setTextViewVisable(false);
						}else{
							ViewPageFragment.tv_list.get(j).setTextViewVisable(true);
						}
					}
					
					tv_list_adapter.notifyDataSetInvalidated();
					tv_list_adapter.notifyDataSetChanged();
					
					tv_cancel_btn.setVisibility(View.VISIBLE);
					return;
				}
				
				// A preset name gets the same duplicate check as typed text, then it is applied
				// locally and, if a matching device accepts it, on the device.
				for(int i=0;i<ViewPageFragment.tv_list.size();i++){
					if( tv_rename_listItem.get(id).get("ItemManager").toString().equals(ViewPageFragment.tv_list.get(i).getItemName())){
						displaytoast("此电视已存在");
						return;
					}
				}
				
				ViewPageFragment.tv_list.get(chooseIndex).setItemName(tv_rename_listItem.get(id).get("ItemManager").toString());
				ViewPageFragment.tv_list.get(chooseIndex).setTextViewVisable(true);
				
				if(tv_cancel_btn.isShown()){
					tv_cancel_btn.setVisibility(View.GONE);
				}
				
				//--重命名写的逻辑开始
				TmpConnectTv(ViewPageFragment.tv_list.get(chooseIndex).getDeviceID());
				if(tmpTvControler!=null && tmpTvControler.setDeviceName(tv_rename_listItem.get(id).get("ItemManager").toString())) {
					ViewPageFragment.tv_list.get(chooseIndex).setItemRename(true);
				}
				//--
				
				tv_list_adapter.notifyDataSetInvalidated();
				tv_list_adapter.notifyDataSetChanged();
			}
		}).create();
		// Clears the dim flag so the TV list stays undimmed behind the dialog.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ad.show();
	}
	
	/**
	 * Builds four fixed options; the custom entry must stay at position 3 because the dialog's
	 * click handler checks id 3.
	 */
	private ListAdapter getAdapter(){
		tv_rename_listItem=new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object>   map =new HashMap<String, Object>();
		
		map.put("ItemManager", "客厅电视");
		tv_rename_listItem.add(map);
		HashMap<String, Object>   map1 =new HashMap<String, Object>();
		map1.put("ItemManager", "卧室电视");
		tv_rename_listItem.add(map1);
		HashMap<String, Object>   map2 =new HashMap<String, Object>();
		map2.put("ItemManager", "书房电视");
		tv_rename_listItem.add(map2);
		HashMap<String, Object>   map3 =new HashMap<String, Object>();
		map3.put("ItemManager", "自定义");
		tv_rename_listItem.add(map3);
		
		SimpleAdapter listItemAdapter = new SimpleAdapter(ChooseTvActivity.this,
				tv_rename_listItem,
				R.layout.choose_tv_rename_item,
				new String[] { "ItemManager" },
				new int[] { R.id.tv});
		return listItemAdapter;
	}		

    /**
     * Uses the application context, and cancelling the old toast first stops quick repeated
     * messages from queuing up.
     */
    public void displaytoast(String str) {
		if (info_toast != null) {
			info_toast.cancel();
			info_toast = null;
		}
		info_toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
		info_toast.show();
	}
    
    /**
     * Points tmpTvControler at the discovered device whose mDeviceID matches. The field is
     * cleared first, so it stays null if no match is found.
     */
    private void TmpConnectTv(int deviceID){//临时连接电视
        tmpTvControler=null;
        if( ViewPageFragment.ippDeviceList!=null){
            int size=ViewPageFragment.ippDeviceList.size();
            for(int i=0;i<size;i++){
                try{
                    // When several devices share the ID, the last match wins.
                    if(deviceID==ViewPageFragment.ippDeviceList.get(i).mDeviceID){//遍历已发现设备的列表，找到被点击的电视
                        IppDevice dev = ViewPageFragment.ippDeviceList.get(i);
                        tmpTvControler=(IppTelevision) dev;
                    }
                }catch(Exception e){
                    // An exception, for example from a device that is not an IppTelevision, ends
                    // the scan and leaves whatever was set so far.
                    return ;
                }            
            }
        }
    }
    
    /**
     * On a match, makes that device the connected TV and publishes its IP and screen size to
     * ViewPageFragment. Message INNER_NO_PLAYING_NOW is sent whenever the device list exists, even if no device
     * matched.
     */
    private void connectTv(int deviceID){//连接电视
    	if( ViewPageFragment.ippDeviceList!=null){
			int size=ViewPageFragment.ippDeviceList.size();
			for(int i=0;i<size;i++){
				try{
					if(deviceID==ViewPageFragment.ippDeviceList.get(i).mDeviceID){//遍历已发现设备的列表，找到被点击的电视
						IppDevice dev = ViewPageFragment.ippDeviceList.get(i);
						LANTvControl.setConnectedTv((IppTelevision) dev);
						ViewPageFragment.targetTelIp = dev.getDeviceIP();
						ViewPageFragment.targetTelWidth=((IppTelevision)dev).mScreenWidth;
						ViewPageFragment.targetTelHeigth=((IppTelevision)dev).mScreenHeigh;
						
						/** 记录当前连接的电视对象 */
						ViewPageFragment.connectedIppObj=(IppTelevision) dev;
                        System.out.println("-----连接的ip："+ViewPageFragment.targetTelIp);
					}
				}catch(Exception e){
					// An exception stops the scan, but the message to vodHandler below is still
					// sent.
					break ;
				}            
			}
			if(VODBroadcastPageFragment.vodHandler!=null){
				VODBroadcastPageFragment.vodHandler.sendEmptyMessage(VODBroadcastPageFragment.INNER_NO_PLAYING_NOW);
			}
		}
	} 
    
    /**
     * Reads and writes the activity's mItems directly. getItem and getItemId both return the
     * position, not the TvListItem.
     */
    public class Tv_List_Adapter extends BaseAdapter {
		Context context;

		public Tv_List_Adapter(Context context) {
			this.context = context;
		}

		/**
		 * Stores the reference, so later changes to the passed list show up after a notify call.
		 */
		public void setListItems(ArrayList<TvListItem> items) {
			mItems = items;
		}
		
		public void setTextVisable(int pos,boolean value){
			mItems.get(pos).setTextViewVisable(value);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) { // 返回某个位置的值
			return position;
		}

		@Override
		public long getItemId(int position) { // 返回某个位置的id
			return position;
		}

		/**
		 * Listeners are attached again on each bind because a recycled row view may now show a
		 * different position, and each listener captures the current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.choose_tvlist_item, null);
				holder.tv_name_rlayout=(RelativeLayout) convertView.findViewById(R.id.tv_name_rlayout);
				holder.layout_name_default = (LinearLayout) convertView
						.findViewById(R.id.name_default);
				holder.nametext = (TextView) convertView
						.findViewById(R.id.nametext);
				holder.layout_tv_modify = (LinearLayout) convertView
						.findViewById(R.id.tv_modify);
				holder.word_et = (EditText) convertView.findViewById(R.id.word_et);
				holder.tv_rename_layout=(RelativeLayout) convertView.findViewById(R.id.tv_rename_layout);//背景条
				holder.renameImg=(ImageView) convertView.findViewById(R.id.tv_rename);//重命名图片
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A row is either in name view or in edit view; the edit box takes focus so the user
			// can type right away.
			if (mItems != null && mItems.get(position).getTextViewVisable()) {     //显示默认名字
				holder.layout_name_default.setVisibility(View.VISIBLE);//显示下面其他的电视名（未修改）
				holder.layout_tv_modify.setVisibility(View.GONE);//隐藏正在修改的电视
			} else { //进入修改名字状态
				holder.layout_name_default.setVisibility(View.GONE);//隐藏默认名字
				holder.layout_tv_modify.setVisibility(View.VISIBLE);//显示正在修改的电视
				holder.word_et.setFocusable(true);
				holder.word_et.requestFocus();					
			}
			
			//设置每一个电视项中一半面积焦点状态的背景
			if (mItems != null && mItems.get(position).getSelected()) {//选中的项显示此背景
				convertView.setBackgroundDrawable(choosetv_item_press);				
			} 
			else {
				convertView.setBackgroundDrawable(null);
			}
			
			holder.tv_name_rlayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					v.setBackgroundDrawable(choosetv_item_press);
				}
			});			
			
			holder.nametext.setText(mItems.get(position)
					.getItemName().toString());	//映射显示每一个item的名字，下面为其设置获取焦点和选中		
				
			holder.nametext.setOnClickListener(new OnClickListener()//点击电视上名字那部分控件
			{
				@Override
				public void onClick(View v) {
					// While a row is being renamed (cancel button visible), taps on names do not
					// change the selection.
					if(!tv_cancel_btn.isShown()){		//在点击修改名字出现另外两个按钮时，列表上已选电视列就不能被选择了					
						chooseIndex=position;
						isClickSomeTv=true;	//已经选择过电视，标识，好在点击确定时获取当前连接的电视
					
						for(int i=0;i<ChooseTvActivity.this.mItems.size();i++){
							if(i==position){//在点击的时候，就将当前那个列表项目的selected值设置为true
								mItems.get(i).setSelected(true);
							}
							else{
								mItems.get(i).setSelected(false);//其余项设为未选中
							}
							tv_list_adapter.notifyDataSetInvalidated();		
							tv_list_adapter.notifyDataSetChanged();
							tv_ok_btn.setBackgroundResource(R.drawable.shebei_ok_sel);		
						}
					}
					
				}
			});
			
			holder.tv_rename_layout.setOnClickListener(new OnClickListener()//点击重命名背景条
	        {
				@Override
				public void onClick(View v) {
					chooseIndex=position;
					openRenameDialog();//点击重命名时，打开重命名的对话框
				}
	        });
			holder.renameImg.setOnClickListener(new OnClickListener()//点击电视上图片那部分控件
	        {
				public void onClick(View v){	
					chooseIndex=position;
					openRenameDialog();
				}
	        });	
		
			// The recycled EditText would otherwise keep the watchers of earlier binds, and each
			// of them would also write input_value.
			final ViewHolder rowHolder = holder;
			if (rowHolder.watcher != null) {
				rowHolder.word_et.removeTextChangedListener(rowHolder.watcher);
			}
			rowHolder.watcher = new TextWatcher() {
				private int editStart;
				private int editEnd;
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
				@Override
				public void afterTextChanged(Editable value) {
					
					editStart = rowHolder.word_et.getSelectionStart();           
	                editEnd = rowHolder.word_et.getSelectionEnd();
	                //先去掉监听器，否则会出现栈溢出
	                rowHolder.word_et.removeTextChangedListener(this);
	                // Deletes the character before the cursor until the length is within 10: after
	                // 20 ASCII characters (length 10), a 21st gives 10.5, which rounds to 11, so
	                // one character is removed.
	                while (calculateLength(value.toString()) > 10) {//当输入字节个数大于20时   
	                    value.delete(editStart - 1, editEnd);
	                    editStart--;
	                    editEnd--;
	            
	                }
	                rowHolder.word_et.addTextChangedListener(this);
					
					input_value=value.toString();//获取输入的文本
				}
			};
			rowHolder.word_et.addTextChangedListener(rowHolder.watcher);
		
			return convertView;
		}
	}

    /**
     * Keeps the row's watcher so getView can remove it before attaching a new one.
     */
    class ViewHolder {	
		private RelativeLayout tv_name_rlayout;
		private LinearLayout layout_name_default; //正常状态的某个电视项的中间层状态
		private TextView nametext;//textview状态下显示的文本
		private LinearLayout layout_tv_modify; //获得焦点状态的某个电视项的中间层状态
		private EditText word_et;//编辑修改的那个文本框
		
		private RelativeLayout tv_rename_layout;
		private ImageView renameImg;
		private TextWatcher watcher;
	}

    /**将选中的电视名保存*/
	private void saveCurrentConnectedTvName(String dev_name){//dev_name指现在连接的电视名称
		ViewPageFragment.currentTvEditor.putString("currentTvName", dev_name);
		ViewPageFragment.currentTvEditor.commit();
	}
	
	/**
	 * The shared tv_list outlives this screen, so its selection and edit flags are reset here; the
	 * handler is nulled so senders stop posting to a finished activity.
	 */
	@Override
	public void onDestroy()
	{
		try{
			for(int i=0;i<ViewPageFragment.tv_list.size();i++){
				ViewPageFragment.tv_list.get(i).setSelected(false);	
				ViewPageFragment.tv_list.get(i).setTextViewVisable(true);
			}	
		}catch(Exception e){
			
		}
		tv_list_adapter.notifyDataSetChanged();	
		
		chooseTvActHandler=null;
		
		// Runs on a separate thread so the dismiss calls don't block onDestroy; any exception
		// stops the loop for the remaining devices.
		if(LANTvControl.isTvSuportThisFunction("key_dismiss_tv_name")){//支持此列表控制才执行
			new Thread(){
				public void run(){
					int ippdeviceSize=ViewPageFragment.ippDeviceList.size();
                    for(int i=0;i<ippdeviceSize;i++){
                        try {
							IppTelevision dev = (IppTelevision) ViewPageFragment.ippDeviceList.get(i);
							dev.dismissShowingTvName();
						} catch (Exception e) {
							return;
						}
                    }
				}
			}.start();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();		
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}
}
