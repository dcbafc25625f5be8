/*
 * Runs submitted workers one at a time on a single shared background thread. The constructor
 * starts the thread, onLooperPrepared then creates the handler on that thread, and submit waits
 * until the handler exists before it posts the worker as the message object.
 */
package com.syvovio.mscreensynergy.task.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.syvovio.mscreensynergy.task.Worker;
import com.syvovio.mscreensynergy.util.FileLogger;

/**
 * 单例线程
 */
public class IppThread extends HandlerThread {

	/**
	 * Volatile so that callers polling in submit see the handler once the looper thread assigns
	 * it.
	 */
	private volatile Handler mHandler;
	private static final IppThread instance = new IppThread("ippThread");

	public static IppThread getInstance() {
		return instance;
	}

	public IppThread(String name) {
		super(name);
		start();
	}

	public <T, E> void submit(Worker<T, E> worker) {

		// wait until the looper is prepared and the handler exists
		while (mHandler == null) {
			try {
				// Polls every 100 ms; an interrupt is only printed, and the waiting goes on.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The message code 0 is not checked; the handler looks only at obj.
		mHandler.sendMessage(mHandler.obtainMessage(0, worker));
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		mHandler = new Handler(getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj instanceof Worker) {

					FileLogger.info("WorkerThread", "run on ippThread " + msg.hashCode());
					((Worker) msg.obj).executeAsync();
					FileLogger.info("WorkerThread", "run on ippThread over " + msg.hashCode());

				} else {
					// A message with no Worker object is logged and dropped.
					FileLogger.error("WorkerThread", "handle message wrong arg, missing .obj");
				}
			}
		};
	}
}
