/*
 * Full-screen page that turns this phone's camera and microphone into a remote camera for the host
 * described by a CameraInfo. start records the calling activity and passes the info as an Intent
 * extra. onCreate then builds a blurred, darkened snapshot of that activity's window as a
 * backdrop, starts a MsgReceiveThread, opens a UDP send socket and stops remote audio. If the host
 * shares the first three address bytes, it sends a find message, opens the camera off the main
 * thread and starts VirtualMicManager. Once the camera opens, preview and video streaming start on
 * the UI thread, and any pause, the call button, a disconnect broadcast or a host exit message
 * finishes the page.
 */
package com.syvovio.mscreensynergy.virtualcamera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.audio.AudioController;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.ImageBlur;
import com.syvovio.mscreensynergy.util.PowerUtil;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.virtualcamera.stream.CameraInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class FakeCameraActivity extends BaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener, CameraInterface.CameraStateListener, MsgReceiveThread.MessageListener {

    /**
     * Static so start can hand the caller's window to onCreate; onCreate refuses to run while this
     * is null, and onDestroy clears it.
     */
    private static Activity hostActivity;

    private SurfaceView surfaceView;
    private View backgroundLayout;

    private CameraInfo cameraInfo;

    private DatagramSocket socket = null;
    private MsgReceiveThread msgThread = null;

    /**
     * Starts as a fully transparent drawable and stays so if the window snapshot cannot be taken.
     */
    private Drawable background = new ColorDrawable(0);

    /**
     * The only supported entry point: it must run before the activity starts, because onCreate
     * reads hostActivity.
     */
    public static void start(Activity main, CameraInfo info) {
        hostActivity = main;
        Intent intent = new Intent(main, FakeCameraActivity.class);
        intent.putExtra("com.syvovio.mscreensynergy.action.fakecamera", info);
        main.startActivity(intent);
    }

    /**
     * Builds the backdrop from the target view's drawing cache: scale down, blur, darken, then
     * wrap the result as a drawable.
     */
    @SuppressWarnings("deprecation")
    private void captureBackground(View target) {
        // Keeps the previous cache flag so the view's own setting can be restored once the scaled
        // copy exists.
        boolean cacheEnabled = target.isDrawingCacheEnabled();
        target.setDrawingCacheEnabled(true);
        target.buildDrawingCache(true);
        Bitmap bmp = target.getDrawingCache();
        if (bmp != null) {
            // Each side is scaled to one eighth before blurring, so a 1080x1920 window becomes
            // 135x240 and the blur works on 1/64 of the pixels.
            final float SCALE = 0.125f;
            Matrix matrix = new Matrix();
            matrix.postScale(SCALE, SCALE);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

            target.setDrawingCacheEnabled(cacheEnabled);
            if (bmp != null) {
                ImageBlur.blur(bmp, 2, true);
                ColorMatrix matrixA = new ColorMatrix();
                // Multiplies red, green and blue by 0.25 and keeps alpha unchanged, so a channel
                // value of 200 becomes 50 and the backdrop is dimmed.
                matrixA.set(new float[] { 0.25f, 0, 0, 0, 0,
                        0, 0.25f, 0, 0, 0,
                        0, 0, 0.25f, 0, 0,
                        0, 0, 0, 1, 0});
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrixA));
                Bitmap bmpResult = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(bmpResult);
                cv.drawBitmap(bmp, 0, 0, paint);
                background = new BitmapDrawable(bmpResult);
                // Only the scaled, blurred copy is recycled; bmpResult remains in use inside the
                // new backdrop drawable.
                bmp.recycle();
            }
        }
    }

    private boolean isCameraReachable(CameraInfo camera) {
        return isSameSubnet(camera.ip);
    }

    private boolean isSameSubnet(String ip) {
        String localIp = CommonUtil.getLocalIp(this);

        try {
            byte[] local = InetAddress.getByName(localIp).getAddress();
            byte[] remote = InetAddress.getByName(ip).getAddress();
            if (local[0] == remote[0] && local[1] == remote[1] && local[2] == remote[2]) {
                return true;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // ignore.
        }
        return false;
    }

    private void closeRemoteAudio() {
        AudioController.stopCurrentController("Virtual camera started, need to close remote audio.");
    }

    /**
     * Each call spawns its own thread, because Android forbids network I/O on the main thread; the
     * datagram goes through the socket opened in onCreate to cameraInfo.port, and any failure is
     * only printed.
     */
    private void sendMessage(final String message) {
        new Thread() {
            public void run() {

                byte[] msg;
                try {
                    msg = message.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    msg = message.getBytes();
                    e1.printStackTrace();
                }
                InetAddress hostIp = null;
                try {
                    hostIp = InetAddress.getByName(cameraInfo.ip);
                } catch (UnknownHostException e1) {
                    e1.printStackTrace(System.err);
                }
                try {
                    DatagramPacket dataPacket = new DatagramPacket(msg, msg.length, hostIp, cameraInfo.port);
                    socket.send(dataPacket);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * An unreachable host ends the page immediately with an error toast, so nothing is streamed.
     */
    private void connectCamera() {
        if (isCameraReachable(cameraInfo)) {
            startStreaming();
        } else {
            showToast(R.string.tv_connect_error);
            finish();
        }
    }

    /**
     * The find message announces this phone's address and reply port to the host; the camera is
     * opened next, and the microphone last, once its target IP is set.
     */
    private void startStreaming() {
        sendFindMessage();

        registerCamera();

        VirtualMicManager.getInstance().setTargetIp(cameraInfo.ip);
        VirtualMicManager.getInstance().startMic();
    }

    /**
     * openCamera runs on a new thread with this activity as listener, so the flow continues in
     * onCameraOpened or onCameraFailed.
     */
    private synchronized void registerCamera() {
        new Thread() {
            public void run() {
                CameraInterface.getInstance().openCamera(FakeCameraActivity.this);
            }
        }.start();
    }

    private void sendFindMessage() {
        JSONObject cam = new JSONObject();
        try {
            cam.put("fake_name", "fake_find");
            cam.put("fake_ip", CommonUtil.getLocalIp(this));
            // Reports the port the receive thread currently holds, so the host can send its
            // replies, such as fake_exit, back to it.
            cam.put("fake_message", msgThread.getPort());
            cam.put("fake_data", "0");
            // The size fields are the literals 640 and 480, not the values carried in cameraInfo.
            cam.put("fake_width", 640);
            cam.put("fake_height", 480);

            sendMessage(cam.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the host that this phone is leaving; onPause sends it on every pause.
     */
    private void sendExitMessage() {
        JSONObject cam = new JSONObject();
        try {
            cam.put("fake_name", "fake_exit");
            cam.put("fake_ip", CommonUtil.getLocalIp(this));

            sendMessage(cam.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: the host snapshot is taken before setContentView, the receive thread
     * before the find message that reports its port, and the socket before connectCamera sends
     * anything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hostActivity == null) {
            // 不从正常渠道启动，直接退出
            Log.e("FakeCameraActivity", "Please call FakeCameraActivity.start() to start this page");
            finish();
            return;
        }

        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("com.syvovio.mscreensynergy.action.fakecamera");
        if (cameraInfo == null) {
            FileLogger.error("FakeCameraActivity", "getSerializableExtra got no camera info.");
            finish();
            return;
        }
        FileLogger.error("FakeCameraActivity", "FakeCameraActivity start to create.");

        // Snapshots the host activity's whole window, which is still laid out beneath this page.
        captureBackground(hostActivity.getWindow().getDecorView());

        setContentView(R.layout.activity_fake_camera);

        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
        backgroundLayout = findViewById(R.id.layout_bg);
        findViewById(R.id.btn_call).setOnClickListener(this);

        if (background != null) {
            backgroundLayout.setBackgroundDrawable(background);
        } else {
            backgroundLayout.setBackgroundColor(Color.argb(200, 44, 44, 44));
        }

        // Starts the receive thread only if none is running, so at most one thread listens for
        // this page.
        if (msgThread == null || !msgThread.isRunning()) {
            msgThread = new MsgReceiveThread(this);
            msgThread.start();
        }

        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // Remote audio is stopped before the virtual microphone starts streaming.
        closeRemoteAudio();
        connectCamera();
    }

    /**
     * Releases in reverse: the host reference, the receive thread, then, after a 1 s pause on the
     * main thread, the send socket that exit-message threads may still be using.
     */
    @Override
    protected void onDestroy() {
        hostActivity = null;
        if (msgThread != null) {
            msgThread.stopRunning();
            msgThread = null;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
        VirtualMicManager.getInstance().reset();
        super.onDestroy();

        FileLogger.error("FakeCameraActivity", "FakeCameraActivity destroyed.");
    }

    /**
     * Every pause ends the session: the receiver registered in onResume is removed, the wake lock,
     * camera and microphone are released, the host is told, and the page finishes.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(disconnectReceiver);
        PowerUtil.releaseWakeLock();
        CameraInterface.getInstance().releaseCamera();
        VirtualMicManager.getInstance().stopMic();
        sendExitMessage();
        finish();
    }

    /**
     * Registers the disconnect receiver and takes a wake lock; onPause undoes both.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.syvovio.mscreensynergy.action.fakecamera.disconnect");
        registerReceiver(disconnectReceiver, filter);
        PowerUtil.acquireWakeLock(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Called from the camera-opening thread, so preview and streaming are moved to the UI thread;
     * video goes to cameraInfo.videoPort on the host.
     */
    @Override
    public void onCameraOpened() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraInterface.getInstance().startPreview(surfaceView, cameraInfo.width, cameraInfo.height);

                CameraInterface.getInstance().startStreaming(cameraInfo.ip, cameraInfo.videoPort);
            }
        });

    }

    @Override
    public void onCameraFailed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the MsgReceiveThread; only a fake_exit whose fake_ip equals the host's address
     * finishes the page, and malformed JSON or missing keys are printed and ignored.
     */
    @Override
    public void onMessage(final String message) {
        try {
            JSONObject json = new JSONObject(message);

            String msgName = json.getString("fake_name");

            if (msgName.equals("fake_exit") && json.getString("fake_ip").equals(cameraInfo.ip)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the page with a toast when the disconnect action is broadcast; it is registered only
     * between onResume and onPause.
     */
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            FileLogger.debug("FakeCameraActivity", "Got broadcast:"+action);

            if ("com.syvovio.mscreensynergy.action.fakecamera.disconnect".equals(action)) {
                showToast(R.string.tv_connect_disable);
                finish();
            }
        }
    };
}
