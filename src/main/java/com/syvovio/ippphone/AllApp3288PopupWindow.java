/*
 * A popup that lists the apps reported by a device at a given IP over HTTP on port 8080, shows
 * them in a grid with icons, and asks LANTvControl to start the tapped app by package name. The
 * constructor shows a progress view and starts a worker thread that runs getAllAppsNameAndIcon.
 * That method fills app_items from the JSON reply, then posts a finish or timeout message to
 * apps3288Handler. The handler then either binds the grid adapter or shows the timeout layout.
 * app_items is written by the worker thread and read later by the adapter and the click listener.
 */
package com.syvovio.ippphone;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.update.GetUpdateInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllApp3288PopupWindow extends PopupWindow {

	private View mMenuView;
	private GridView app_gridview;
	LinearLayout app_progress_and_txt, app_obtain_timeout_layout;
	Context context;
	String mode_ip;
	private List<ImageView> appIcon = new ArrayList<ImageView>();
	List<App_3288_Item> app_items = new ArrayList<App_3288_Item>();

	/**
	 * Message codes exchanged between the worker thread and apps3288Handler.
	 */
	final int INNER_GET_3288_APPS_FINISH = 0;
	final int INNER_GET_3288_APPS_TIMEOUT = 1;
	Handler apps3288Handler;

	@SuppressWarnings("deprecation")
	public AllApp3288PopupWindow(final Context context,
			View.OnClickListener itemsOnClick, final String ip) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.allapp_window, null);

		this.context = context;
		mode_ip = ip;

		app_gridview = (GridView) mMenuView.findViewById(R.id.allapp_gridview);
		app_progress_and_txt = (LinearLayout) mMenuView
				.findViewById(R.id.app_progress_and_txt);
		app_obtain_timeout_layout = (LinearLayout) mMenuView
				.findViewById(R.id.app_obtain_timeout_layout);

		app_progress_and_txt.setVisibility(View.VISIBLE);
		app_obtain_timeout_layout.setVisibility(View.GONE);

		// Created with no Looper argument, so it handles messages on the Looper of the thread that
		// builds the window. The view changes below therefore happen there and not on the worker
		// thread.
		apps3288Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INNER_GET_3288_APPS_FINISH:
					if ((app_progress_and_txt != null)
							&& (app_progress_and_txt.getVisibility() == View.VISIBLE)) {
						app_progress_and_txt.setVisibility(View.GONE);
					}
					show3288AllApps(context, app_items);
					break;
				case INNER_GET_3288_APPS_TIMEOUT:
					// The timeout view replaces the progress view only while progress is still
					// visible, so a late timeout after a successful load changes nothing.
					if ((app_progress_and_txt != null)
							&& (app_progress_and_txt.getVisibility() == View.VISIBLE)) {
						app_progress_and_txt.setVisibility(View.GONE);
						app_obtain_timeout_layout.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		Thread getApps = new Thread() {
			public void run() {
				String apps3288Url = "http://" + ip + ":8080/appinfo.action";
				getAllAppsNameAndIcon(apps3288Url);
			}
		};
		getApps.start();
		
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// The height is the value from getPhoneScreenWidth minus the height of the huxideng view.
		// The cast requires the given context to be an Activity that contains that view.
		this.setHeight(PhoneBaceInfo.getPhoneScreenWidth()
				- ((Activity) context).findViewById(R.id.huxideng).getHeight());

		this.setFocusable(true);

		this.setAnimationStyle(R.style.Push3288ListAnim);

		// A semi-transparent black background for the popup area.
		ColorDrawable dw = new ColorDrawable(0xB0000000);

		this.setBackgroundDrawable(dw);

		// Returning true consumes every touch on the content view, so touches on it are not passed
		// further.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return true;
			}
		});
	}
	
	/**
	 * Binds the grid to the given list and attaches the click listener that reads app_items by
	 * position.
	 */
	private void show3288AllApps(Context context, List<App_3288_Item> app_list){
		App_3288_Adapter app_3288_adapter = new App_3288_Adapter(context, app_list);;
		app_gridview.setAdapter(app_3288_adapter);
		app_gridview.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Runs on the worker thread and ends by posting at most one handler message.
	 */
	private void getAllAppsNameAndIcon(final String apps3288Url) {
		String newVerJSON;
		try {
			newVerJSON = GetUpdateInfo.getUpdataVerJSON(apps3288Url);
			System.out.println("pppppppnewVerJSON=" + newVerJSON);
			// A null reply from getUpdataVerJSON counts as a timeout.
			if (newVerJSON == null) {
				apps3288Handler.sendEmptyMessage(INNER_GET_3288_APPS_TIMEOUT);
			} else {
				// 解析返回的json
				JSONArray jsonArray = new JSONArray(newVerJSON);// 直接转换成 JSONArray
				// An empty array posts no message, so the progress view stays visible.
				if (jsonArray.length() > 0) {
					for (int m = 0; m < jsonArray.length(); m++) {
						JSONObject obj = jsonArray.getJSONObject(m);
						App_3288_Item app_item = new App_3288_Item();

						String appName = obj.getString("AppName");
						String pkgName = obj.getString("PackageName");
						System.out.println("appName is:" + appName
								+ "***pkgName is:" + pkgName);
						app_item.setAppName(appName);
						app_item.setPkgName(pkgName);
						app_item.setAppIconUri("http://" + mode_ip
								+ ":8080/appicon.action?package=" + pkgName);
						app_items.add(app_item);
					}
					apps3288Handler.sendEmptyMessage(INNER_GET_3288_APPS_FINISH);
				}
			}
		} catch (Exception e) {
			// Any failure, such as bad JSON or a missing "AppName" or "PackageName" key, is
			// reported as a timeout. Items added before the failure stay in app_items.
			apps3288Handler.sendEmptyMessage(INNER_GET_3288_APPS_TIMEOUT);
		}
	}

	/**
	 * One app entry; each field starts as an empty string until its setter is called.
	 */
	public class App_3288_Item {
		private String appName = "";
		private String appIconUri = "";
		private String pkgName = "";

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appname) {
			appName = appname;
		}

		public String getAppIconUri() {
			return appIconUri;
		}

		public void setAppIconUri(String appiconuri) {
			appIconUri = appiconuri;
		}

		public String getPkgName() {
			return pkgName;
		}

		public void setPkgName(String pkgname) {
			pkgName = pkgname;
		}

	}

	/**
	 * 自定义adapter
	 * 
	 */
	public class App_3288_Adapter extends BaseAdapter {

		// The inflater used to load the item layout from xml
		private LayoutInflater mInflater = null;
		private List<App_3288_Item> dataList = new ArrayList<App_3288_Item>();

		/**
		 * Keeps the passed list itself, so the grid shows whatever the caller's list holds.
		 */
		public App_3288_Adapter(Context mContext, List<App_3288_Item> dataList) {
			this.dataList = dataList;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HoldView mHoldView = null;
			// Inflates and caches the child views once per new row; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				mHoldView = new HoldView();
				convertView = mInflater.inflate(R.layout.allapp_window_item,
						null);
				mHoldView.appName = (TextView) convertView
						.findViewById(R.id.ItemText);
				mHoldView.appIcon = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(mHoldView);
			} else {
				mHoldView = (HoldView) convertView.getTag();
			}

			System.out.println("=======dataList.get(position).getAppName())");
			mHoldView.appName.setText(dataList.get(position).getAppName());
			// The icon is loaded asynchronously by the shared ImageLoader instance from the item's
			// appIconUri.
			if ((position < dataList.size())&&(dataList.get(position)!=null)) {
				ImageLoader.getInstance().displayImage(
						dataList.get(position).appIconUri, mHoldView.appIcon);
			}
			return convertView;
		}

		public class HoldView {
			TextView appName;
			ImageView appIcon;
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The grid position indexes app_items directly, because the adapter was built on that
			// same list.
			LANTvControl.setStart3288App(app_items.get(position).getPkgName()
					.toString());
		}
	}
}
