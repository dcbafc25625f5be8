/*
 * Application subclass that, when the process starts, installs the crash handler, configures the
 * shared image loader, fetches the media server singleton, sets up the request manager and creates
 * the location helper. Its static fields stay null until onCreate has run, so other code should
 * read them only after that.
 */
package com.syvovio.mscreensynergy.chapplication;

import android.app.Application;
import android.view.WindowManager;

import com.syvovio.mscreensynergy.localmedia.MediaHttpServer;
import com.syvovio.mscreensynergy.CrashHandler;
import com.syvovio.mscreensynergy.tools.CHLocationServlet;
import com.syvovio.volley.RequestManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ChApplication extends Application{
	public static CHLocationServlet CHLocation;
	public static MediaHttpServer mMediaHttpServ = null;//多媒体服务提供器 切记不得随意关闭 如需关闭请切实处理
	public static int musicPlayingPos = -1;
	public static int videoPlayingPos = -1;
	/**
	 * One params object for the whole application, handed out by reference through getMywmParams,
	 * so every caller changes the same instance.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();;
	@Override
	public void onCreate() {
		super.onCreate();
		// Registered before the rest of the setup, so it is already in place if a later step
		// throws.
		// 注册crashHandler
		CrashHandler.install(this);
		
		// Uses three loader threads below normal priority and loads the newest request first
		// (LIFO), with a disk cache of 50 MB (52,428,800 bytes) under MD5-hashed file names.
		ImageLoaderConfiguration imgConfiguration = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.build();
		
		// Must come before any image display call, because the loader singleton has no
		// configuration until then.
		ImageLoader.getInstance().init(imgConfiguration);
		cacheSDImgOptions = 
				new DisplayImageOptions.Builder().cacheOnDisk(true)
				.build();
		mMediaHttpServ = MediaHttpServer.getInstance();//获取媒体服务器
		RequestManager.init(this);
		CHLocation = new CHLocationServlet(this, false);
	}
	public WindowManager.LayoutParams getMywmParams(){
		return wmParams;
	}
	public static DisplayImageOptions cacheSDImgOptions;
}
