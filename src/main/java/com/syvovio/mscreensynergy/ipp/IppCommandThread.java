/*
 * Runs a background thread with its own Looper that carries out TV key and volume commands one at
 * a time, off the caller's thread. The constructor starts the thread. run prepares the Looper,
 * creates the handler and then releases the latch, so sendCommand and post block in getHandler
 * until that handler exists. Handled messages reach the IppManager singleton's TV controller only
 * when a TV is current.
 */
package com.syvovio.mscreensynergy.ipp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;

public class IppCommandThread extends Thread {
    private CommandHandler handler;
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    public IppCommandThread() {
        this.start();
    }
    public void sendCommand(int cmd, int arg) {
        getHandler().obtainMessage(1000, cmd, arg).sendToTarget();
    }

    /**
     * Waits on the latch even through interruptions, then restores the interrupt flag so callers
     * still see it. After the first countDown it returns at once.
     */
    private CommandHandler getHandler() {
        boolean interrupted = false;
        while (true) {
            try {
                handlerReady.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    public void post(Runnable command) {
        getHandler().post(command);
    }

    private class CommandHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    sendCommandToTv(msg.arg1, msg.arg2);
                    break;
                case 1001:
                    setTvVolume(msg.arg1);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        private void setTvVolume(int volume) {
            if (IppManager.getInstance().hasCurrentTv()) {
                IppManager.getInstance().getTvController().setVolume(volume);
            }
        }

        private void sendCommandToTv(int cmd, int arg) {
            if (IppManager.getInstance().hasCurrentTv()) {
                IppManager.getInstance().getTvController().setTvKey(cmd, arg);
            } else {
                CHiQApplication.getInstance().showToast(R.string.connect_tv_first);
            }
        }
    }
    @Override
    public void run() {
        Looper.prepare();
        // The handler is created here, after Looper.prepare, because the no-argument Handler
        // constructor binds to the current thread's Looper. Created in the constructor, it would
        // bind to the caller's thread instead.
        handler = new CommandHandler();
        handlerReady.countDown();
        Looper.loop();
    }
}
