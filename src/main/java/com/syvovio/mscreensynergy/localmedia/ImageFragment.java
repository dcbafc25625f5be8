/*
 * Shows the device's local images in a three-column grid and, when one is tapped while a TV is
 * connected, pushes it and its neighbours to the TV and then opens a full-screen viewer. A tap
 * closes the other players' control bars, restarts the local HTTP server, and after 500 ms a
 * background thread builds URLs from the phone IP and server port and hands them to MediaIppSet
 * with the image bytes. Results arrive as messages on the static mHandler: the image-address
 * success message opens MediaImageActivity unless it was already opened for this tap, and the
 * IP-null message shows a toast and cancels the shared progress dialog. Thumbnails load through
 * ImageLoader, whose work pauses while the grid flings.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.lang.ref.WeakReference;

public class ImageFragment extends Fragment {
	
    private static final String TAG = "localMedia ImageFragment ";
    /**
     * Event codes run from 610 to 614, apart from the MusicFragment.REFRESH_VIEW and
     * VideoFragment.REFRESH_VIEW sent to the music and video fragments.
     */
    private static final int EVENT_BASE = 600;
    public static final int EVENT_DMR_IPP_ADDR_SUCCESS = EVENT_BASE + 10;
    public static final int EVENT_GRID_LOCAL_UPDATE    = EVENT_BASE + 11;
    public static final int EVENT_IMG_DISPLAY_DESTROY  = EVENT_BASE + 12;
    public static final int EVENT_DMR_IPP_IMAGE_ADDR_SUCCESS = EVENT_BASE + 13;
    public static final int EVENT_PHONE_IP_NULL              = EVENT_BASE + 14;
    
    private View mImageView = null;
    private GridView mGridView = null;
    private GridAdapter mGridAdapter = null;    

    /**
     * The handler is public and static so other classes can post to it; it is created in onCreate
     * and set to null in onDestroy, so any sender must check it for null first.
     */
    public static Handler mHandler =null;
    private int mMediaType = 0;
    private ImageLoader mImageLoader ;
    private static final String IMAGE_CACHE_DIR = "thumbs_image";
    private int mPlayIdx = -1;
    private Animation animation = null;
    
    /**
     * The flag is static, so it is shared by every instance. Each tap resets it and
     * start_image_activity sets it, so repeated success messages for one push open the viewer
     * once.
     */
    private static boolean mIsImageActivityStarted = false;
    /**
     * The fragment is held weakly so queued messages don't keep it alive. Cases that need the
     * fragment skip when it has been collected, while the destroy and IP-null cases use only
     * static state and still run.
     */
    private static class ImageFragHandler extends Handler { 
        WeakReference<ImageFragment> mImageFrag; 
        
        ImageFragHandler(ImageFragment imageFrag) { 
        	mImageFrag = new WeakReference<ImageFragment>(imageFrag); 
        } 
        
        @Override 
        public void handleMessage(Message msg) { 
            super.handleMessage(msg);
            final ImageFragment imageFrag = mImageFrag.get();
            
            switch (msg.what) {
            case EVENT_DMR_IPP_ADDR_SUCCESS:
            	break;
            case EVENT_GRID_LOCAL_UPDATE:
            	if(imageFrag!=null)
                {
            		imageFrag.gridViewUpdate(true);
            		Utils.LOG(TAG, "刷新图片列表");
                }
                break;
            case EVENT_IMG_DISPLAY_DESTROY:
            	// Stops the push session and closes the progress dialog whether or not the
            	// fragment still exists.
            	MediaIppSet.getInstance().stop();  
            	if (commentDialog != null) {
            		commentDialog.cancel();
            	}
            	break;
            case EVENT_DMR_IPP_IMAGE_ADDR_SUCCESS:
            	Utils.LOG(TAG, "图片地址传送成功");
            	ReportInfo.reportPushPic();
            	if(!mIsImageActivityStarted && imageFrag != null){
            		imageFrag.start_image_activity();
            	}
            	break;
            case EVENT_PHONE_IP_NULL:
            	try {
                	// Any exception raised by the toast or by cancelling the dialog is caught and
                	// printed.
                	ChToast.makeTextAtMiddleScreen(MyMediaActivity.instance, MyMediaActivity.instance.getResources().getString(R.string.ip_address_null), Toast.LENGTH_SHORT);	
                	if(commentDialog !=null){
                		commentDialog.cancel();
                	}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	break;
            }
        }
    }
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Utils.LOG(TAG, "onCreate ()");
	        // The handler is created first, before anything in this fragment can post to it.
	        mHandler = new ImageFragHandler(this);
	        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
	        cacheParams.setMemCacheSizePercent(0.04f); // Set memory cache to 4% of mem class
	        mImageLoader = new ImageLoader(getActivity(),mMediaType);
	        mImageLoader.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
	        commentDialog = new ChProgressDialog(getActivity());

	}
	     
	     @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        Utils.LOG(TAG, "onCreateView()");
	        mImageView = inflater.inflate(R.layout.fragment_layout_image, null);
	        initImageGridView();
	        return mImageView;
	     }
	     
	    @Override
	    public void onResume() {;
	        super.onResume();
	        Utils.LOG(TAG, "onResume()");
	        // Loader tasks may run again after resume; onPause sets them to exit early and flushes
	        // the cache.
	        mImageLoader.setExitTasksEarly(false);
	        // The list is refreshed on every resume so images added or removed while away are
	        // shown.
	        gridViewUpdate(true);
	    }
	    
	    
	    @Override
	    public void onPause() {
	        super.onPause();
	        Utils.LOG(TAG, "onPause()");
	        mImageLoader.setExitTasksEarly(true);
	        mImageLoader.flushCache();
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	        Utils.LOG(TAG, "onStop()");
      
	    }
   
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        Utils.LOG(TAG, "onDestroy()");
	        
	        if (mImageLoader != null) {
	        	// The cache is cleared before it is closed.
	        	mImageLoader.clearCache();
	        	mImageLoader.closeCache();
	        }
	        
	        if (mHandler != null) {
	        	// With the static handler set to null, later senders that check for null drop
	        	// their messages.
	        	mHandler = null;
	        }
	        
	        if (mGridView != null) {
	        	mGridView.setAdapter(null);
	        }
	        
	        if (mGridAdapter != null) {
	        	mGridAdapter = null;
	        }
	        
	        if (commentDialog != null) {
	        	commentDialog = null;
	        }
	}
	     
	    private void initImageGridView() {
	    	mGridView = (GridView)mImageView.findViewById(R.id.image_content);
	        mGridAdapter = new GridAdapter(getActivity());
	        mGridView.setAdapter(mGridAdapter);
	        // A colour of 0 is fully transparent, so pressing a cell shows no selector highlight.
	        mGridView.setSelector(new ColorDrawable(0));
	        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.local_click);
	        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	            	// Loading pauses only while the grid flings; idle and touch scrolling both
	            	// resume it.
	            	if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	            		mImageLoader.setPauseWork(true);
		            } else {
		            	mImageLoader.setPauseWork(false);
		            }
	            	
	                switch (scrollState){
	                	default:
	                	break;
	                }
	            }
	                
	         @Override
	         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	         }
	        });
	        
	        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long rowId) {
					Utils.LOG(TAG, "onItemClick(),pos="+pos);
					Utils.LOG(TAG, "onItemClick(),rowId="+rowId);
					v.startAnimation(animation);
					// Both send tokens are reset to -1 on every tap, before the connection check.
					LocalMediaPlayCtrlBar.musicSendToken=-1;
					LocalMediaPlayCtrlBar.videoSendToken=-1;
					// The push runs only when a TV is connected and supports localPushIPPDMR; a
					// connected TV without that support gets only the click animation, and with no
					// connection the user is told to connect and a power-on is sent.
					if (LANTvControl.isConnectDevice()) {
						if (VersionCompatibility.isTvSupport(VersionCompatibility.localPushIPPDMR, MyMediaActivity.instance)) {
							doOnItemClick(pos);
						}
					} else {
						ChToast.makeTextAtMiddleScreen(MyMediaActivity.instance, "请先连接电视", Toast.LENGTH_SHORT);	
						LANTvControl.tvPowerOn();
					}
				}
			});

	        // Sets the initial content or empty view without notifying the adapter, which was just
	        // attached.
	        gridViewUpdate(false);
	        
	   }
	 
		// 网格视图的点击事件
		private void doOnItemClick(int position) {
			Utils.LOG(TAG, "doOnItemClick()");
			// Clearing the flag lets the next image-address success message open the viewer for
			// this tap.
			mIsImageActivityStarted = false;
			mPlayIdx=position;
			Utils.LOG(TAG, mPlayIdx+"");
			if (commentDialog != null) {
				commentDialog.show();
			}
			clearOtherState();
			startNanoServer();
			// The push waits 500 ms after the server reload and is posted on mHandler, so it runs
			// on the main thread before pushImage starts its worker thread.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pushImage();
				}
			}, 500);
		}
	 
	    private void clearOtherState() {
	    	Utils.LOG(TAG, "clearOtherState()");
	    	// Control bars that report themselves open are dismissed, except CifsPlayCtrlBar,
	    	// which is dismissed unconditionally.
	    	if (!PlayControlBar.isClosed()) {
				PlayControlBar.dismiss();
			}
			if (!OAPlayControlBar.isClosed()) {
				OAPlayControlBar.dismiss();
			}
			CifsPlayCtrlBar.dismiss();
			if (!LocalMediaPlayCtrlBar.isWholeClosed) {
				LocalMediaPlayCtrlBar.dismiss();
			}
			LocalMediaPlayCtrlBar.canPlayBtnPressed = true;
			// Only types MEDIA_TYPE_MUSIC and MEDIA_TYPE_VIDEO clear a playing position and notify
			// their list fragment. Any other type just gets the dismissals and flag above.
			if(LocalMediaPlayCtrlBar.mType == LocalMediaPlayCtrlBar.MEDIA_TYPE_MUSIC) {
				ChApplication.musicPlayingPos = -1;
				if(MusicFragment.mHandler != null){
					MusicFragment.mHandler.sendEmptyMessage(MusicFragment.REFRESH_VIEW);
				}
			}
			if(LocalMediaPlayCtrlBar.mType == LocalMediaPlayCtrlBar.MEDIA_TYPE_VIDEO) {
				ChApplication.videoPlayingPos = -1;
				if(VideoFragment.mHandler != null){
					VideoFragment.mHandler.sendEmptyMessage(VideoFragment.REFRESH_VIEW);
				}
			}
		}
	    
	    /**
	     * The dialog is static so the handler can cancel it; it is created in onCreate and set to
	     * null in onDestroy.
	     */
	    public static ChProgressDialog commentDialog = null;
		private String mLocalIp  = "";
		private String mLastWifiSSID = "";
	    
		private void pushImage(){
			Utils.LOG(TAG, "pushImage()");
			// With no TV IP no worker thread starts; the user gets a toast and the dialog is
			// cancelled.
			if(TvBaceInfo.getTvIp() != null){
			Utils.LOG(TAG, "执行了图片点击");
			Thread thread = new Thread() {
				@Override
				public void run() {
					int tvPowerMode = LANTvControl.getTvPowerMode();
					// A power mode of 0 makes the thread call openTv and wait 300 ms, or 3000 ms
					// on the mstart628 platform, before it reads the phone IP.
					if(tvPowerMode == 0){
					LANTvControl.openTv();
					int delayTime = 300;
					if(TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628)){
						delayTime = 3000;
					}
					try {
						Thread.sleep(delayTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
					String ip = Utils.getWifiIpAddress(MyMediaActivity.instance);
					if (ip.equals("0.0.0.0")) {
						ip = Utils.getLocalIpAddress();
						if (!ip.equals("0.0.0.0")) {
							MediaHttpServer.getInstance().updateIp(ip);
						}
					}
					Utils.LOG(TAG, "手机ip地址：" + ip);
					if (!ip.equals("0.0.0.0")) {
						String curPicUrl = Utils.makeUriFromPath(mPlayIdx, mMediaType, ip, ChApplication.mMediaHttpServ.getHttpServerPort(),0);
						byte[] curPicByte = Utils.getImageByte(getActivity(), mPlayIdx);
						// The orientation is divided by 10 before it is sent, so a value of 90
						// becomes 9.
						int curPicDirection = Utils.getImageOrientation(MediaLocalSet.getInstance().getMediaLocalSet(MyMediaActivity.MEDIA_TYPE_IMAGE).get(mPlayIdx).getMediaPath()) / 10;
				
						// The current image goes first with its orientation value; the previous
						// image follows with 100 and the next with 200 in that field.
						MediaIppSet.getInstance().setURI(curPicUrl,"", curPicByte,curPicDirection);
						//上一张图片
						if (mPlayIdx - 1 >= 0) {
							String prePicUrl = Utils.makeUriFromPath(mPlayIdx - 1, mMediaType, ip, ChApplication.mMediaHttpServ.getHttpServerPort(),0);
							byte[] prePicByte = Utils.getImageByte(getActivity(), mPlayIdx - 1);
							MediaIppSet.getInstance().setURI(prePicUrl, "", prePicByte,100);
						}
						//下一张图片
						if ((mPlayIdx + 1) < MediaLocalSet.getInstance().getMediaLocalNumber(mMediaType)) {
							String nextPicUrl = Utils.makeUriFromPath(mPlayIdx + 1, mMediaType, ip, ChApplication.mMediaHttpServ.getHttpServerPort(),0);
							byte[] nextPicByte = Utils.getImageByte(getActivity(), mPlayIdx +1);
							MediaIppSet.getInstance().setURI(nextPicUrl,"", nextPicByte,200);
						}
				
					}	else{
						if(mHandler != null){
						mHandler.sendEmptyMessage(ImageFragment.EVENT_PHONE_IP_NULL);
						}
					}
				}
			};
			thread.start();
			}else{
				ChToast.makeTextAtMiddleScreen(MyMediaActivity.instance, "获取到的电视IP为空", Toast.LENGTH_SHORT);
				if (commentDialog != null) {
					commentDialog.cancel();
				}
			}
	}
	    
	    
	    public void startNanoServer() {
	    	// Only with Wi-Fi enabled are the IP and SSID refreshed, and the server is updated and
	    	// reloaded only when both are non-null; otherwise a line is logged and nothing else
	    	// happens.
	    	if (Utils.isWifiEnable(MyMediaActivity.instance)) {
				mLocalIp       = Utils.getWifiIpAddress(MyMediaActivity.instance);
				mLastWifiSSID  = Utils.getWifiSSID(MyMediaActivity.instance);
				if (mLocalIp != null && mLastWifiSSID != null) {
					MediaHttpServer.getInstance().updateIp(mLocalIp);
					MediaHttpServer.getInstance().reloadHttpServer();
				}
			} else {
				LogUtils.Logger.log("NanoHTTPD", null, "wifi not enable", null);
			}

	    }
	    
	    private void start_image_activity(){   	
	    	Utils.LOG(TAG, "start_image_activity()");
			Intent i = new Intent(getActivity(), MediaImageActivity.class);
			// The viewer receives the tapped index plus the HTTP server's current IP and port.
			i.putExtra("extra_image", mPlayIdx);
			i.putExtra("extra_ip",ChApplication.mMediaHttpServ.getHttpServerIp());
		    i.putExtra("extra_port",ChApplication.mMediaHttpServ.getHttpServerPort());
		    this.startActivity(i);
		    // The flag is set only after startActivity returns, so any later success message for
		    // this tap is ignored.
		    mIsImageActivityStarted = true;
	    }
	    
	    public class GridAdapter extends BaseAdapter{      
	      
	        final class GridViewHolder{
	            private ImageView ivCatalogIcon;
	        }
	       
	        /**
	         * The context argument is not stored; views are inflated from getActivity().
	         */
	        public GridAdapter(Context context) {	          
	        }
	         
	        public int getCount() {
	        	// The count is read live from MediaLocalSet on each call, so notifyDataSetChanged
	        	// picks up changes without the adapter keeping its own copy.
	        	return MediaLocalSet.getInstance().getMediaLocalNumber(mMediaType);
	        }
	          
	        public Object getItem(int pos) {
	        	return  MediaLocalSet.getInstance().getMediaLocalSet(mMediaType).get(pos);
	        }
	          
	        public long getItemId(int pos) {
	        	 return pos;
	        }
	          
	        public View getView(int pos, View convertView, ViewGroup parent) {
	        	GridViewHolder holder;
              
	            if (convertView == null) {	            	
	            	holder = new GridViewHolder();
	                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.image_grid_item, null);           
	                holder.ivCatalogIcon = (ImageView)convertView.findViewById(R.id.grid_icon);
	                ViewGroup.LayoutParams ps = holder.ivCatalogIcon.getLayoutParams();
	                // Three square cells per row share the screen width minus 15 pixels; a
	                // 1080-pixel screen gives cells of (1080 - 15) / 3 = 355 pixels.
	                ps.width = (MyMediaActivity.screenWidth - 15) / 3;
	                ps.height = ps.width;
	                holder.ivCatalogIcon.setLayoutParams(ps);
	                convertView.setTag(holder);
	            } else {	            	
	                holder = (GridViewHolder)convertView.getTag(); 
	            }
	            
	            // The grey background is set on every bind, including recycled views, before the
	            // loader fills in the thumbnail.
	            holder.ivCatalogIcon.setBackgroundColor(Color.rgb(220, 220, 220));	            	         
	            mImageLoader.loadImage( MediaLocalSet.getInstance().getMediaLocalSet(mMediaType).get(pos).getMediaPath(), holder.ivCatalogIcon);	                                      
	            return convertView;
	        }      
	    }
	    
	    public void gridViewUpdate(boolean isUpdate) {
	        // A non-empty set shows the grid and hides the empty view, and the adapter is notified
	        // only when isUpdate is true; an empty set shows the empty view with no notify.
	        if (MediaLocalSet.getInstance().getMediaLocalNumber(mMediaType) != 0) {
	        	showImageView(R.id.image_content_view, true);
	        	showImageView(R.id.image_empty_view, false);
	            if(isUpdate == true) {
	            	if(mGridAdapter != null) {
	            		mGridAdapter.notifyDataSetChanged();
	            	}	            	
	            }	            
	        } else {
	        	showImageView(R.id.image_content_view, false);
	        	showImageView(R.id.image_empty_view, true);
	        }
	        
	    }
	    
	    private void showImageView(int id, boolean show) {
	        // Does nothing before onCreateView has inflated the layout or when the id is not in
	        // it.
	        if (mImageView != null) {
	            View view = mImageView.findViewById(id);
	            if (view != null) {
	                view.setVisibility(show ? View.VISIBLE : View.GONE); 
	            }
	        }
	    }
	
	    /**
	     * Reads the static flag, so the result reflects the last tap made in any instance.
	     */
	    public static boolean getImageActivityState(){
	    	return mIsImageActivityStarted;
	    }
   
}
