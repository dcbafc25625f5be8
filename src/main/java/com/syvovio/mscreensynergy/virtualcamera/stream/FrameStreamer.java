package com.syvovio.mscreensynergy.virtualcamera.stream;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FrameStreamer implements Camera.PreviewCallback {
	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	private FrameEncoder encoder = null;
	private int port = 30011;
	private InetAddress address = null;
	private Socket socket = null;
	private ZipOutputStream zipStream = null;
	byte[] buffer = null;
	public void close(){
		if(zipStream!=null){
			try {
				zipStream.close();
			} catch (IOException e) {
			}
			zipStream = null;
		}
		if(socket!=null){
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}
	public void connect(final String addr,final int port) {
		try {
			address = InetAddress.getByName(addr);
			this.port = port;
		} catch (UnknownHostException e1) {
			e1.printStackTrace(System.err);
			return;
		}
		new Thread(){
			public void run() {
				try {
					socket = new Socket(address, FrameStreamer.this.port);
					zipStream = new ZipOutputStream(new DataOutputStream(socket.getOutputStream()));
					zipStream.setLevel(Deflater.NO_COMPRESSION);
					return;
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// connection failed
				socket = null;
				zipStream = null;
			};
		}.start();
	}

	class FrameEncoder implements Runnable {
		public volatile boolean busy = false;
		private byte[] frame = null;

		public FrameEncoder() {
		}

		public void setFrame(byte[] frame) {
			this.frame = frame;
		}

		@Override
		public void run() {
			busy = true;
			try {
				if(socket==null)return;
				if(socket.isClosed())return;
				if(zipStream==null)return;
				YuvImage socketImage = new YuvImage(frame,ImageFormat.NV21, 640, 480, null);  
			    ByteArrayOutputStream out = new ByteArrayOutputStream(frame.length);  
			    if(!socketImage.compressToJpeg(new Rect(0, 0, 640, 480), 50, out))return;  
			    byte[] imageBytes = out.toByteArray();  
			    if(zipStream!=null){
			    	long time = System.currentTimeMillis();
					ZipEntry fileEntry = new ZipEntry(String.valueOf(time));
					zipStream.putNextEntry(fileEntry);
					zipStream.write(imageBytes); 
			    }
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			busy = false;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if(buffer==null)buffer = new byte[data.length];
		camera.addCallbackBuffer(buffer);
		if (zipStream==null || executor.isShutdown() || executor.isTerminated()) {
			return;
		}
		if (encoder == null) {
			encoder = new FrameEncoder();
		}
		if (encoder.busy) {
			return;
		}
		encoder.setFrame(buffer);
		executor.submit(encoder);
	}
}
