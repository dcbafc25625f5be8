/*
 * Background UDP receiver that binds a socket, starting at port 39427 and moving up one port after
 * each failed bind. Each datagram is decoded as UTF-8 and passed to the listener on this thread.
 * getPort reports the port currently held, and stopRunning ends the receive loop within one 5 s
 * timeout, after which the socket is closed and the thread exits. running is never set back to
 * true, so a stopped instance stays stopped.
 */
package com.syvovio.mscreensynergy.virtualcamera;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * 消息接收。
 *
 */
public class MsgReceiveThread extends Thread{
    private MessageListener listener = null;

    /**
     * Incremented by run on each bind failure, so after a failure getPort returns the next port
     * tried, not 39427.
     */
    private int port = 39427;
    /**
     * Volatile because stopRunning is called from another thread while run polls it.
     */
    private volatile boolean running = true;

    public MsgReceiveThread(MessageListener listener) {
        this.listener = listener;
    }

    private void logError(String str) {
        Log.e("MsgReceiveThread", str);
    }

    @Override
    public void run() {
        while (true) {
            DatagramSocket datagramSocket = null;
            try {
                // A busy port moves to the next one, for example from 39427 to 39428, and binding
                // is retried until it succeeds.
                datagramSocket = new DatagramSocket(port);
                // The timeout makes receive return periodically, so a cleared running flag is
                // noticed even when no packets arrive.
                datagramSocket.setSoTimeout(5000);//设置超时时间
            } catch (SocketException e) {
                e.printStackTrace();
                port++;
                continue;
            }
            // 10 KB buffer; a longer datagram is cut to the buffer size.
            byte[] buffer = new byte[1024 * 10];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

            while(running) {
                try {
                    datagramSocket.receive(packet);
                } catch (IOException e) {
                    logError("--------time out-------");
                    continue;
                }
                // Copies only the received bytes, since the buffer is reused and may still hold
                // older data beyond this length.
                int length = packet.getLength();
                byte[] data = new byte[length];
                System.arraycopy(packet.getData(), 0, data, 0, length);
                String message = "";
                try {
                    message = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    message = new String(data);
                    e1.printStackTrace();
                }
                logError("get msg from camera : " + packet.getAddress().getHostAddress() + " : " + message);

                if (listener != null) {
                    listener.onMessage(message);
                }
            }
            if (datagramSocket != null) {
                datagramSocket.close();
            }
            // The outer loop exists only to retry binding; once the receive loop ends, the thread
            // exits.
            break;
        }
    }

    public int getPort() {
        return port;
    }

    public boolean isRunning() {
        return running;
    }

    public void stopRunning() {
        this.running = false;
    }

    public interface MessageListener {
        void onMessage(String message);
    }
}
