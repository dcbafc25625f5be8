/*
 * Runs one embedded SimpleWebServer on port 54321 for the app and records the address it is
 * reached at. getInstance builds the single instance, which reads the external storage path once.
 * start launches the server on its own thread, while stop and reloadHttpServer hand their work to
 * a single worker thread. All three hold mServerLock around the server's start and stop, so those
 * steps never overlap. isAlive and getOpenConnectionsSize read the static server reference without
 * the lock.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.os.Environment;

import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.httpserver.SimpleWebServer;

import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaHttpServer {

	private static final String TAG = "localMedia MediaHttpServer NanoHTTPD";
	private static MediaHttpServer instance = null;
	public static String SDCARD_PATH = null;
	private final int port = 54321;
	private String ip = null;
	private static SimpleWebServer webServer = null;
	private final Object mServerLock = new Object();
	private Thread nanoHttpThthread;
	// stop and reloadHttpServer run here one after another, in the order they are called
	private final ExecutorService mServerWorker = Executors.newSingleThreadExecutor();

	private MediaHttpServer() {
		init();
	}
	
	public static MediaHttpServer getInstance() {
		if (instance == null)
			instance = new MediaHttpServer();

		return instance;
	}
	
	public String getHttpServerIp(){
		return ip;
	}
	
	public int getHttpServerPort(){
		return port;
	}

	private void init() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// SDCARD_PATH stays null when storage is not mounted.
			SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
			
		}
		Utils.LOG(TAG, "sdcard path=" + SDCARD_PATH);
	}

	/**
	 * 更新IP
	 */
	public void updateIp(String ipStr) {
		ip = ipStr;
		Utils.LOG(TAG, "ip="+ip);
		
	}

	/**
	 * 开启httpServer服务器
	 */
	public void start() {
		// Does nothing while a server object exists, so a second start before stop is ignored;
		// once stop clears webServer, a new one is built.
		if (webServer == null) {
			webServer = new SimpleWebServer(port, false);
			if(nanoHttpThthread != null && nanoHttpThthread.isAlive()){
				LogUtils.Logger.log(TAG, null, "nanoHttpThthread already start", null);
			}else{
				LogUtils.Logger.log(TAG, null, "start httpd", null);
				nanoHttpThthread = new Thread(){
					@Override
					public void run() {
						// The lock makes this start wait for any stop or reload running on the
						// worker. Bind and I/O failures are printed and not rethrown.
						synchronized (mServerLock) {
							try {
								webServer.start();
								Utils.LOG(TAG, "httpd start()");
							} catch (BindException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}						
						}
					}
				};
				nanoHttpThthread.start();
			}
		}
	}
	
	
	/**
	 * 停止httpServer服务器
	 */
	public void stop() {

		// The address is cleared at once, before the worker has stopped the server.
		ip = null;
	    mServerWorker.execute(new Runnable() {
			public void run() {
				synchronized (mServerLock) {
					if (webServer != null) {
						webServer.stop();
						Utils.LOG(TAG, "httpd stop()");
						webServer = null;
					}
				}
			};
		});

	}


	/**
	 * Stops any current server, then builds and starts a new one on the same port, in one locked
	 * step on the worker.
	 */
	public void reloadHttpServer(){
		mServerWorker.execute(new Runnable() {
			public void run() {
				synchronized (mServerLock) {

					if (webServer != null) {
						webServer.stop();
						Utils.LOG(TAG, "httpd stop()");
						webServer = null;
					}

					try {
						webServer = new SimpleWebServer(port, false);
						webServer.start();
						Utils.LOG(TAG, "httpd start()");
					} catch (BindException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		});
	}

	public boolean isAlive(){
		// Copying the static reference once means the null check and the call see the same server
		// even if the worker replaces it in between.
		SimpleWebServer server = webServer;
		return server != null && server.isAlive();
	}

	public int getOpenConnectionsSize(){
		SimpleWebServer server = webServer;
		if(server !=null){
			return server.getOpenConnectionsSize();
		}
		return 0;
	}
	 
	
}
