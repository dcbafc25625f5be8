package com.syvovio.mscreensynergy.virtualcamera.stream;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

public class CameraInterface {
	private static CameraInterface instance = null;
	private Camera camera;
	private boolean previewing = false;
	private Parameters parameters;
	private FrameStreamer streamer = new FrameStreamer();

	public interface CameraStateListener {
		void onCameraOpened();
		void onCameraFailed();
	}

	private CameraInterface() {
	}

	public static synchronized CameraInterface getInstance() {
		if (instance == null) {
			instance = new CameraInterface();
		}
		return instance;
	}

	private int findBackCameraId() {
		int mNumberOfCameras = Camera.getNumberOfCameras();
		CameraInfo cameraInfo = new CameraInfo();
		int ret = -1;
		// Find the ID of the back camera, falling back to the first camera
		for (int i = 0; i < mNumberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				ret = i;
			}
		}
		if (-1 == ret) {
			if (mNumberOfCameras > 0) {
				ret = 0;
			} else {
				Log.e("CameraInterface", "No Camera found");
			}
		}
		return ret;
	}

	public void startPreview(SurfaceView sfv, int imgWidth, int imgHeight) {
		Log.i("CameraInterface", "doStartPreview...");
		if (previewing) {
			camera.stopPreview();
			return;
		}
		if (camera != null) {
			parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);
			if (imgWidth > 0 && imgHeight > 0) {
				parameters.setPictureSize(imgWidth, imgHeight);
				parameters.setPreviewSize(imgWidth, imgHeight);
			} else {
				Camera.Size picsize = CameraSizeSelector.getInstance().getPictureSize(
						parameters.getSupportedPictureSizes(), 800);
				parameters.setPictureSize(picsize.width, picsize.height);

				Camera.Size presize = CameraSizeSelector.getInstance().getPreviewSize(
						parameters.getSupportedPreviewSizes(), 480);
				parameters.setPreviewSize(presize.width, presize.height);
			}
			camera.setDisplayOrientation(0);
			if (parameters.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			camera.setParameters(parameters);
			try {
				if (sfv != null) {
					ViewGroup.LayoutParams ps = sfv.getLayoutParams();
					ps.width = ps.height
							* parameters.getPreviewSize().width
							/ parameters.getPreviewSize().height;
					sfv.setLayoutParams(ps);
					camera.setPreviewDisplay(sfv.getHolder());
				} else {
					Log.w("CameraInterface", "Input surface is null!");
				}
				int imgBufSize = parameters.getPreviewSize().width
						* parameters.getPreviewSize().height * 3 / 2;
				streamer.buffer = new byte[imgBufSize];
				camera.addCallbackBuffer(
						streamer.buffer);
				camera.setPreviewCallbackWithBuffer(streamer);
				camera.startPreview();
			} catch (IOException e) {
				Log.e("CameraInterface", "startPreview error!"
						+ e.getMessage());
				e.printStackTrace();
			}
			previewing = true;
			parameters = camera.getParameters();
			Log.i("CameraInterface", "Camera setting:PictureSize--With = "
					+ parameters.getPictureSize().width + "Height = "
					+ parameters.getPictureSize().height);
		}
	}

	private ShutterCallback shutterCallback = new ShutterCallback(){
		public void onShutter() {
			Log.i("CameraInterface", "myShutterCallback:onShutter...");		
		}
	};

	private PictureCallback rawCallback = new PictureCallback(){
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.i("CameraInterface", "myRawCallback:onPictureTaken...");
		}
	};
	PictureCallback jpegCallback = new PictureCallback(){
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.i("CameraInterface", "myJpegCallback:onPictureTaken...");
			CameraInterface.this.camera.startPreview();
			previewing = true;
		}
	};
	
	public void openCamera(CameraStateListener listener) {
		int CammeraIndex = findBackCameraId();
		if (CammeraIndex >= 0) {
			camera = Camera.open(CammeraIndex);
			if (listener != null) {
				listener.onCameraOpened();
			}
		}else{
			if (listener != null) {
				listener.onCameraFailed();
			}
		}
	}
	public void startStreaming(String addr, int port) {
		streamer.connect(addr, port);
	}

	public void releaseCamera() {
		streamer.close();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
			camera.release();
			camera = null;
		}
	}

}
