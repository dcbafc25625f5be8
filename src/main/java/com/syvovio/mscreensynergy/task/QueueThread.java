/*
 * Runs a message queue on its own thread. Each posted runnable is either handed to the application
 * object's post or run on this thread. A delayed post first queues a message that blocks this
 * thread for the delay, so a delay holds back every later message, not just its own runnable.
 * handleMessage never reads the what code; it is used only by removeMessages.
 */
package com.syvovio.mscreensynergy.task;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.util.FileLogger;

public class QueueThread extends HandlerThread{

	private static final int DISCRIBTOR_DO_TASK = 0;
	private static final int DISCRIBTOR_BREAK_WAITING = 1;
	private static final int DISCRIBTOR_WAITING = Integer.MIN_VALUE;
	
	private volatile Handler handler;
	private Looper looper;
	
	public QueueThread(String name) {
		super(name);
		// handler and looper are assigned only in onLooperPrepared, on the new thread; the
		// constructor waits for them, so a post right after it reaches the handler.
		start();
		synchronized (this) {
			while (handler == null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	public void shutdown() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			handler.removeCallbacksAndMessages(null);
			looper.quitSafely();
		} else {
			looper.quit();
		}
	}
	
	public void removeMessages(int what) {
		handler.removeMessages(what);
	}
	
	public void post(final int what, Runnable runnable){
		handler.sendMessage(Message.obtain(handler, what, DISCRIBTOR_DO_TASK, 0, runnable));
	}
	
	/**
	 * Example: a delay of 500 queues a 500 ms wait followed by the task. The delay is cast to int,
	 * and a value of zero or less skips the wait.
	 */
	public void postDelayed(final int what, Runnable runnable, long delay){
		handler.sendMessage(Message.obtain(handler, what, DISCRIBTOR_WAITING, ((int) delay), null));
		handler.sendMessage(Message.obtain(handler, what, DISCRIBTOR_DO_TASK, 0, runnable));
	}
	
	/**
	 * The runnable runs directly on this thread when its message is reached, in normal queue
	 * order. Any Throwable is logged rather than ending the thread.
	 */
	public void postAtFront(final int what, Runnable runnable){
		handler.sendMessage(Message.obtain(handler, what, DISCRIBTOR_BREAK_WAITING, 0, runnable));
	}
	
	@Override
	protected void onLooperPrepared() {
		looper = Looper.myLooper();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int discribtor = msg.arg1;
				int value = msg.arg2;
				switch (discribtor) {
				case DISCRIBTOR_DO_TASK:
					
					Runnable r = (Runnable) msg.obj;
					CHiQApplication.getInstance().post(r);
					break;

				case DISCRIBTOR_WAITING:
					
					if(value > 0){
						//等待指定的时间
						long before = SystemClock.uptimeMillis();
						// Sleeps the remaining time in a loop, so an interrupt only cuts one sleep
						// short and the full wait is still kept.
						while(SystemClock.uptimeMillis() - before < value){
							try {
								Thread.sleep(value - (SystemClock.uptimeMillis() - before));
							} catch (InterruptedException e) {
								//不明所以的中断
							}
						}
					}
					break;
					
				case DISCRIBTOR_BREAK_WAITING:
					
					//在当前线程直接执行
					if(msg.obj instanceof Runnable){
						Runnable runnable = (Runnable) msg.obj;
						try{
							runnable.run();
						}
						catch (Throwable e){
							FileLogger.errorWithThrowable("QueueHandler", "执行runnable出错", e);
						}
					}
					break;
					
				default:
					break;
				}
			}
		};
		synchronized (this) {
			notifyAll();
		}
	}
	
	
}
