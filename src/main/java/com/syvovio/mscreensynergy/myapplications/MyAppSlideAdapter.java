/*
 * Binds a list of MyAppItemInfo into swipeable rows, each with a start action and, for
 * user-installed apps, a delete action. Both actions go to the connected TV. Items without a
 * decoded icon get a fetch task on a thread pool. The task decodes the downloaded Base64 string
 * into the item, saves it to disk, and posts message 100. The handler then refreshes the list on
 * its own thread. onSlide tracks the single open row so that opening another row closes it.
 */
package com.syvovio.mscreensynergy.myapplications;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgramSlideView;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.URLConnectionHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppSlideAdapter extends BaseAdapter implements
ReserveProgramSlideView.OnSlideListener {

	private Context mContext;
	private LayoutInflater mInflater;
	public List<MyAppItemInfo> mAppList;
	/**
	 * The row currently slid open, so sliding a different row can close it.
	 */
	private ReserveProgramSlideView mLastSlideViewWithStatusOn;
	private DisplayImageOptions imgOptions;
	private ImageLoader imgLoader = ImageLoader.getInstance();
	/**
	 * Six worker threads run the icon fetches queued by getView.
	 */
	ExecutorService pool;
	private Vibrator myVibrator = null;
	/**
	 * Vibration length in milliseconds for start and delete taps.
	 */
	private final int vibratorTime = 50;

	/**
	 * The context must be an Activity, because getView casts it to read the screen width. The same
	 * placeholder image covers loading, empty and failed icon URLs.
	 */
	MyAppSlideAdapter(Context context, List<MyAppItemInfo> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mAppList = list;
		pool = Executors.newFixedThreadPool(6);
		myVibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.oa_default_head)
				.showImageOnLoading(R.drawable.oa_default_head)
				.showImageOnFail(R.drawable.oa_default_head).build();
	}
	@Override
	public int getCount() {
		return this.mAppList.size();
	}
	@Override
	public Object getItem(int position) {
		return this.mAppList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the list passes one back. Only a new row is inflated, wrapped in
		// a slide view, given this adapter as slide listener and tagged with a holder.
		ReserveProgramSlideView slideView = (ReserveProgramSlideView) convertView;
		ViewHolder holder = null;
		if (slideView == null) {
			final View itemView = mInflater.inflate(R.layout.myapp_list_item,
					null);
			slideView = new ReserveProgramSlideView(mContext);
			slideView.setContentView(itemView);
			slideView.setOnSlideListener(this);
			holder = new ViewHolder(slideView);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		MyAppItemInfo item = this.mAppList.get(position);
		final String packagename = item.appPackageName;
		final String appname = item.appName;
		// Links the item to this row and closes the row, so a recycled row left open does not show
		// up open for a new item.
		item.slideView = slideView;
		item.slideView.shrink();
		holder.appName.setText(item.getAppName());
		if(item.appIcon!=null){
			holder.appIcon.setImageBitmap(item.getAppIcon());
		}else{
			// While no icon is decoded, the image loader shows the placeholder and a fetch is
			// queued. Each bind of such an item queues another fetch until an icon is decoded.
			imgLoader.displayImage(MyApplicationActivity.REQUEST_ONEINFO_HTTP+"/"+ item.getAppPackageName(), holder.appIcon,imgOptions);
			// fetch the icon in the background; the list is refreshed once it arrives
			getOneAppIcon getIcon = new getOneAppIcon(item.appPackageName,position);
			pool.execute(getIcon);
		}
		DisplayMetrics dm = new DisplayMetrics();
		( (Activity) mContext ).getWindowManager( ).getDefaultDisplay( ).getMetrics(dm);

		// Each action area gets a sixth of the screen width, e.g. 180 px on a 1080 px wide screen.
		int deleteholderWidth = dm.widthPixels/6;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(deleteholderWidth, LinearLayout.LayoutParams.FILL_PARENT);
		holder.deleteHolder.setLayoutParams(params);
		holder.startHolder.setLayoutParams(params);

		// For apps not installed by the user, the delete area is hidden and the start area takes a
		// third of the width (360 px in the example). This keeps the total action width the same.
		if(!item.isUserInstall){
			holder.deleteHolder.setVisibility(View.GONE);
			int holderWidth =dm.widthPixels/3;
			LinearLayout.LayoutParams holderparams = new LinearLayout.LayoutParams(holderWidth, LinearLayout.LayoutParams.FILL_PARENT);
			holder.startHolder.setLayoutParams(holderparams);
		}
		else
			holder.deleteHolder.setVisibility(View.VISIBLE);	

		// Listeners are set again on every bind so that they capture this position's package and
		// name.
		holder.deleteHolder.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while a TV is connected; otherwise a toast asks the user to bind one.
				if (LANTvControl.isConnectDevice()) {
					myVibrator.vibrate(vibratorTime);
					JSONObject uninstallPkg = new JSONObject();
					JSONArray appListArr = new JSONArray();
					// Builds {"appListInfo":[{"packagename":...}]}, a one-entry list in the form
					// the uninstall call takes.
					JSONObject appListObj = new JSONObject();
					try{
						uninstallPkg.put("packagename", packagename);
						appListArr.put(0, uninstallPkg);
						appListObj.put("appListInfo", appListArr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LANTvControl.getConnectDevice().uninstallAppsFromTv(appListObj.toString());
					ReportInfo.reportTvSoftManager(ReportInfo.DELETE_APP,appname,packagename);
					Log.v("", "dev AppInfo==>删除应用:" + appListObj.toString());
				} else {
					ChToast.makeText(mContext, mContext.getResources().getString(R.string.bind_TV_notice), Toast.LENGTH_SHORT);
				}
			}
		});

		holder.startHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LANTvControl.isConnectDevice()) {
					myVibrator.vibrate(vibratorTime);
					// Starts the app on the TV by package name, then reports the start.
					LANTvControl.getConnectDevice().startAppFromTv(packagename);
					ReportInfo.reportTvSoftManager(ReportInfo.START_APP,appname,packagename);
					Log.v("", "dev AppInfo==>启动应用:" + packagename);
				} else {
					ChToast.makeText(mContext, mContext.getResources().getString(R.string.bind_TV_notice), Toast.LENGTH_SHORT);
				}
			}
		});
		return slideView;
	}
	@Override
	public void onSlide(View view, int status) {
		if (this.mLastSlideViewWithStatusOn != null
				&& this.mLastSlideViewWithStatusOn != view) {
			this.mLastSlideViewWithStatusOn.shrink();
		}
		if (status == SLIDE_STATUS_ON) {
			this.mLastSlideViewWithStatusOn = (ReserveProgramSlideView) view;
		}
	}
	/**
	 * Caches the row's child views, found through the slide view that wraps the inflated layout.
	 */
	private static class ViewHolder {
		public ImageView appIcon;
		public TextView appName;
		public TextView appDeltips;
		public ViewGroup deleteHolder;
		public ViewGroup startHolder;

		ViewHolder(View view) {
			appIcon = ((ImageView) view.findViewById(R.id.app_icon));
			appName = ((TextView) view.findViewById(R.id.app_name));
			appDeltips = ((TextView) view.findViewById(R.id.app_uninstall_tips));
			deleteHolder = ((ViewGroup) view.findViewById(R.id.holder_del));
			startHolder = ((ViewGroup) view.findViewById(R.id.holder_start));
		}
	}
	/**
	 * Executed on the pool as a Runnable to download the icon for the item at the position
	 * captured at bind time.
	 */
	private class getOneAppIcon extends Thread {
		private String packagename;
		int position ;
		getOneAppIcon(String pkgname,int pos) {
			packagename = pkgname;
			position = pos;
		}

		@Override
		public void run() {
			// The response body is treated as the Base64 icon string.
			String url =MyApplicationActivity.REQUEST_ONEINFO_HTTP+packagename;
			String result = URLConnectionHelper.    sendGet(url);
			if(result!=null && mAppList!=null && mAppList.size()>0){
				mAppList.get(position).setAppIcon(result);
				// The list is refreshed only when decoding produced a bitmap. saveIconFile is
				// still called either way but writes a file only for a decodable string.
				if(mAppList.get(position).appIcon!=null){
					myHandler.sendEmptyMessage(100);
				}
				try {
					ApplicationInfoFileManager.saveIconFile(result,packagename);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				Log.v("", "AppInfo==>sendGet result为null:");
			}
		}
	}
	// message 100: an icon was loaded, redraw the list
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// The Handler was built with no arguments, so it runs on the looper of the thread that
			// created the adapter. notifyDataSetChanged therefore runs there, not on a worker
			// thread.
			if(msg.what==100){
				notifyDataSetChanged();
			}
		}
	};
}
