/*
 * Feeds a settings-menu list in which each ItemData row gets its name and a trailing widget chosen
 * by its DataType. Rows that only need an arrow image get it at once; progress, info and switch
 * rows get a value fetched on a background thread. getView calls getData, which starts a thread
 * through getItemMenuData. The callback caches the reply in infoHashMap under the row's display
 * name and posts a message to updateHandler, which rebuilds the row's widget area from the cache
 * on the handler's thread. infoHashMap is shared between worker threads and that thread, so its
 * reads and writes go through methods or blocks locked on the adapter.
 */
package com.syvovio.mscreensynergy.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.DataType;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.syvovio.mscreensynergy.pagedata.PageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuBaseAdapter extends BaseAdapter {
	private Context mCon;
	private String TAG = "MenuBaseAdapter";
	/**
	 * Row data, replaced wholesale by setInfoList or setInfoNotNotify without copying, and pruned
	 * in place by getCount.
	 */
	private List<ItemData> itemDataList;
	private static Typeface typefacenormal = Typeface.create("微软雅黑", Typeface.NORMAL);
	private MenuBaseViewManger viewManger;
	private Thread getThread;
	private String itemInfoStr;
	/**
	 * Cache of fetched page data keyed by row display name; deleteStoreItemInfo empties it.
	 */
	private HashMap<String,String> infoHashMap;
	private List<ScanResult> wifiScanResults;
	private PageData pageData;
	
	public MenuBaseAdapter(Context context){
		mCon = context;
		itemDataList = new ArrayList<ItemData>();
		viewManger = MenuBaseViewManger.getInstance(context);
		infoHashMap = new HashMap<String, String>();
	}
	
	@Override
	public int getCount() {
		// Rows with isEnable of -1 are removed from the list itself, so the caller's list shrinks
		// too. The index steps back after each removal so the element that shifts into slot i is
		// still checked: for [A(0), B(-1), C(-1), D(1)] the loop leaves [A, D] and returns 2.
		if(itemDataList != null){
			
			for (int i = 0; i < itemDataList.size(); i++) {
				if(itemDataList.get(i).isEnable == -1){
					itemDataList.remove(i);
					i--;
				}
			}
			return itemDataList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return itemDataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup viewGroup)
	{
		ViewFolder viewFolder = null;
		Log.v(TAG, "<<<<<<<<<<<<<<getView<<<<<<<<<<<");
		// A recycled row keeps its ViewFolder in the tag. The first inflation records the layout's
		// own background and clickability so each reuse can restore them before applying this
		// item's enable state.
		if (contentView == null)
		{
			viewFolder = new ViewFolder();
			contentView = LayoutInflater.from(mCon).inflate(
					R.layout.setmeun_item, viewGroup ,false);
			viewFolder.itemTextView = (TextView)contentView.findViewById(R.id.item_name);
			viewFolder.layout = (LinearLayout) contentView.findViewById(R.id.view);
			viewFolder.defaultBackground = contentView.getBackground();
			viewFolder.defaultClickable = contentView.isClickable();
			contentView.setTag(viewFolder);
		}else{
			viewFolder = (ViewFolder) contentView.getTag();
		}
		
		viewFolder.itemTextView.setTypeface(typefacenormal);
		viewFolder.itemTextView.setText(itemDataList.get(position).showName);
		// Reset first, because a recycled view may still carry the grey background and
		// non-clickable state of a disabled item.
		contentView.setBackgroundDrawable(viewFolder.defaultBackground);
		contentView.setClickable(viewFolder.defaultClickable);
		if(itemDataList.get(position).isEnable==0){
				contentView.setBackgroundColor(Color.parseColor("#f6f6f6"));
				contentView.setClickable(false);
		}
		else if(itemDataList.get(position).isEnable==-1){
			contentView.setVisibility(View.GONE);
		}
		// The widget area is cleared on every bind so a recycled row never shows the previous
		// item's arrow or value; for fetched types it stays empty until updateHandler fills it.
		viewFolder.layout.removeAllViews();
		
		ItemData itemData = itemDataList.get(position);
		if(itemData.type == DataType.item_havesub||
					itemData.type == DataType.item_net_ip || 
					itemDataList.get(position).type == DataType.item_net_wifi ||
					itemDataList.get(position).type == DataType.item_net_pppoe){
			viewFolder.layout.addView(viewManger.addNextImageBtn());
		} 
		else if(itemData.type == DataType.item_option){
			View imagevView = viewManger.addNextImageBtn();
			viewFolder.layout.addView(imagevView);
		}
		else if(itemDataList.get(position).type == DataType.item_progress){
			// The view's tag is the ViewFolder, passed along so the handler can later reach this
			// row's text and widget area.
			getData(itemData.showName,itemData.name, itemData.type, contentView.getTag());
		}
		else if(itemDataList.get(position).type == DataType.item_info){
			if(infoHashMap == null || scanStoreInfo(itemData.name) == null || jsonData == null){
				getData(itemData.showName,itemData.name, itemData.type, contentView.getTag());
			}
			else
				viewFolder.layout.addView(viewManger.addTextView(jsonData));
		}
		else if(itemData.type == DataType.item_source){
			View imagevView = viewManger.addNextImageBtn();
			viewFolder.layout.addView(imagevView);
		}
		else if(itemData.type == DataType.item_switch){
			Log.v(TAG, "<<<<<<<<<<<<<<getview<<<<<<<<<<<add switch");
			getData(itemData.showName,itemData.name, itemData.type, contentView.getTag());
		}
		
		return contentView;
	}
	

	class ViewFolder{
		private TextView itemTextView;
		/**显示布局*/
		private LinearLayout layout;
		private Drawable defaultBackground;
		private boolean defaultClickable;
	}
	
	public interface onGetMenuDataListener{
		void onReturnData(String name, DataType dataType,String data);
	}
	
	
	public void setInfoNotNotify(List<ItemData> itemname){
		itemDataList = itemname;
	}
	
	public void setInfoList(List<ItemData> itemname){
		this.itemDataList = itemname;
		Log.v(TAG, "<<<<<<<<<<<<<<notifyDataSetChanged<<<<<<<<<<<");
		this.notifyDataSetChanged();
	}
	
	private synchronized String scanStoreInfo(String value){
		if(infoHashMap==null||infoHashMap.size()==0)
			return null;
		return infoHashMap.get(value); 
	}
	
	private synchronized void storeItemInfoData(String key,String infoData){
		if(infoHashMap==null)
			infoHashMap = new HashMap<String, String>();
		infoHashMap.put(key, infoData);
	}
	
	public void setWifiScanListInfo(List<ScanResult> infoResults){
		wifiScanResults = infoResults;
	}
	
	/**
	 * The network fetch runs off the calling thread, and a null reply leaves the row empty. The
	 * row's display name, not its page name, becomes both the cache key and the message's
	 * "showName", which the handler compares with the row's current text.
	 */
	public void getData(final String showName, String name, final DataType type, final Object viewFolder){
		Log.v(TAG, "<<<<<<<<<<<<<<<<getData<<<<<<"+showName);
		getItemMenuData(showName,name, viewFolder,type, new onGetMenuDataListener() {
			@Override
			public void onReturnData(final String name, final DataType dataType, final String data) {
				if(data != null){
					Log.v(TAG, "<<<<<<<<<<<<<<<<storeItemInfoData<<<<<<"+name);
					storeItemInfoData(name, data);
					Log.v(TAG, "<<<<<<<<<<<<<<<<<<<updateview<<<<<<<<<<");
					Message msg = updateHandler.obtainMessage();
					// The DataType's hashCode serves as the message code; handleMessage compares
					// it with the hashCodes of item_progress, item_info and item_switch, which
					// agree within one process.
					msg.what = dataType.hashCode();
					msg.obj = viewFolder;
					msg.getData().putString("showName", name);
					updateHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Each call starts a new thread. Only pageName is sent to LANTvControl; showName and type are
	 * carried through unchanged to the listener.
	 */
	public void getItemMenuData(final String showName,final String pageName,final Object viewFolder, final DataType type,final onGetMenuDataListener listener){
		
		getThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String pageinfo = LANTvControl.getCurrentPageMenuData(pageName,false);
				Log.v("getdata", "<<<<<<<<<pagename<<<<"+pageName+":::pageinfo:::"+pageinfo);
				
				if(pageinfo != null){
					
					listener.onReturnData(showName, type,pageinfo);
				}
			}
		});
		getThread.start();
		
	}
	
	/**
	 * Locked on the adapter so clearing cannot interleave with a worker's storeItemInfoData.
	 */
	public synchronized void deleteStoreItemInfo(){
		if(infoHashMap != null)
			infoHashMap.clear();
	}
	
	String jsonData;
	/**
	 * Bound to the looper of the thread that constructs the adapter, so all widget changes below
	 * happen on that thread.
	 */
	Handler updateHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			ViewFolder vFolder = (ViewFolder) msg.obj;
			if(viewManger==null)
				viewManger = MenuBaseViewManger.getInstance(mCon);
				// Rows are recycled, so a reply whose name differs from the text the view now
				// shows belongs to a row that has scrolled away and is dropped. For example, a
				// reply for "Brightness" that arrives after the view was rebound to "Contrast"
				// draws nothing.
				if(!vFolder.itemTextView.getText().toString().equals(msg.getData().getString("showName")))
					return;
				String jsondata;
				synchronized (MenuBaseAdapter.this) {
					// The cached value is read under the adapter lock, keyed by the row's current
					// text, because worker threads write the map concurrently.
					jsondata = infoHashMap.get(vFolder.itemTextView.getText());
				}
				vFolder.layout.removeAllViews();
				// Each builder may return null, for instance when the JSON does not parse, and the
				// area then stays empty.
				if(jsondata != null &&viewManger != null && vFolder.layout != null){
					
					if(msg.what == DataType.item_progress.hashCode()){
						if(viewManger.addProgressBarView(jsondata) != null){
							vFolder.layout.addView(viewManger.addProgressBarView(jsondata));
						}
					}
					else if(msg.what == DataType.item_info.hashCode()){
						if(viewManger.addTextView(jsondata) != null){
							vFolder.layout.addView(viewManger.addTextView(jsondata));
						}
					}
					else if(msg.what == DataType.item_switch.hashCode()){
						if(viewManger.addslipView(jsondata) != null){
							vFolder.layout.addView(viewManger.addslipView(jsondata));
						}
					}

				}
		}}

	;
	


}
