/*
 * Supplies an install-wide identifier that survives restarts. getuuid returns a static cached
 * value if there is one. Otherwise it reads the value from a fixed file in the app's private
 * directory, and if that is missing or empty it generates a random UUID, strips the dashes and
 * writes it back. The first Context passed is kept statically to locate that directory.
 */
package com.syvovio.ipp2.device.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class MyUUID {

	private static Context mContext;

	/**
	 * Overwrites rather than appends, encoding as UTF-8. A null file, empty data or a path canUse
	 * rejects writes nothing, and I/O errors are only printed.
	 */
	private static void write(File file, String data) {
		if (file == null) {
			return;
		}
		if (isEmpty(data)) {
			return;
		}
		if (!canUse(file)) {
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(file, false);
			fos.write(data.getBytes("utf-8"));
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads as many bytes as available() reports and decodes them with the platform default
	 * charset. A missing, unreadable or directory path, or any exception, gives null.
	 */
	public static String read(File file) {
		try {
			if (!file.exists() || file.isDirectory()) {
				return null;
			}
			if (!file.canRead()) {
				return null;
			}
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			String res = new String(buffer);
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Creates missing parent directories and the file. For an existing directory createNewFile
	 * returns false, and an existing file is usable only if writable.
	 */
	private static boolean canUse(File file) {
		try {
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (!parent.exists()) {
					if (!parent.mkdirs()) {
						return false;
					}
				}
				return file.createNewFile();
			} else if (file.isDirectory()) {
				return file.createNewFile();
			} else {
				return file.canWrite();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static final String TAG = "MyUUID";
	private static String STORAGE_NAME = "0292abde091ea1f7648c4129";

	private static boolean isEmpty(String msg) {
		if (msg == null || msg.length() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isWriteExternal() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& !Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return true;
		} else {
			return false;
		}
	}

	private static String internalPath;
	private static String deviceSerialNumber;

	/**
	 * Keeps the first Context it stores, and recomputes the ID only while the cached value is
	 * empty.
	 */
	public static String getuuid(Context mContext) {
		if (MyUUID.mContext == null) {
			MyUUID.mContext = mContext;
		}
		if (isEmpty(deviceSerialNumber)) {
			deviceSerialNumber = readDeviceSerialNumber();
		}
		return deviceSerialNumber;
	}

	private static String readInternal() {
		if (isEmpty(internalPath)) {
			internalPath = getInternalPath(mContext);
		}
		if (isEmpty(internalPath)) {
			return null;
		}
		String res = read(new File(internalPath, STORAGE_NAME));
		return res;
	}

	private static void writeInternal(String data) {
		if (isEmpty(internalPath)) {
			internalPath = getInternalPath(mContext);
		}
		if (isEmpty(internalPath)) {
			return;
		}
		write(new File(internalPath, STORAGE_NAME), data);
	}

	public static String getInternalPath(Context context) {
		// getDir creates the directory when absent, and its path is also cached in internalPath.
		File f = context.getDir("uacmeco", Context.MODE_PRIVATE);
		internalPath = f.getAbsolutePath();
		return internalPath;
	}

	private static String readDeviceSerialNumber() {
		String res = readInternal();
		if (isEmpty(res)) {
			// A 36-character random UUID becomes 32 hex characters without dashes. It is cached
			// even if the write fails, so it stays fixed for this process, but a later launch that
			// finds no file makes a new one.
			res = UUID.randomUUID().toString().replace("-", "");
			writeInternal(res);
			deviceSerialNumber = res;
			return res;
		} else {
			deviceSerialNumber = res;
			return deviceSerialNumber;
		}
	}

}
