/*
 * Stores and reads app icons as image files in one fixed folder on external storage, one file per
 * caller-given name. Icons arrive as Base64 strings: convertStringToIcon decodes them,
 * saveIconFile writes the result as JPEG, and getIconFile and isIconExist read the files back.
 * Every file name goes through resolveIconFile, which keeps the resolved path inside that folder.
 */
package com.syvovio.mscreensynergy.myapplications;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.syvovio.mscreensynergy.core.LocalFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ApplicationInfoFileManager {
	public static final String appiconDir = "/mscreensynergy/appicon/";
	public static final String savePath = Environment.getExternalStorageDirectory()+appiconDir;

	/**
	 * Does nothing when the string does not decode to a bitmap; otherwise writes a JPEG at quality
	 * 80 under fileName, overwriting any file already there.
	 */
	public static void saveIconFile(String appicon,String fileName) throws IOException{
		Bitmap bm=convertStringToIcon(appicon);
		if (bm!=null){
			LocalFile.initLocalFile(savePath);
			File myappIconFile = resolveIconFile(fileName);
			BufferedOutputStream bos = new BufferedOutputStream( 
					new FileOutputStream(myappIconFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		}
	}
	public static Bitmap getIconFile(String fileName) throws IOException{
		Bitmap mbmp=null;
		LocalFile.initLocalFile(savePath);
		File mfile=resolveIconFile(fileName);
		String filepath=mfile.getPath();
		if (mfile.exists()){
			mbmp=BitmapFactory.decodeFile(filepath);
		}
		return mbmp;
	}
	/**
	 * A name rejected by resolveIconFile counts as absent instead of throwing.
	 */
	public static boolean isIconExist(String packagename){
		boolean flag=false;
		LocalFile.initLocalFile(savePath);
		File mfile;
		try {
			mfile=resolveIconFile(packagename);
		} catch (IOException e) {
			return false;
		}
		if (mfile.exists()){
			flag=true;
		}
		return flag;
	}
	private static File resolveIconFile(String fileName) throws IOException {
		File baseDir = new File(savePath).getCanonicalFile();
		File file = new File(savePath + fileName).getCanonicalFile();
		// Both paths are canonical, so ".." segments are resolved before this prefix test. An
		// empty name resolves to the folder itself, which lacks the trailing separator, so it is
		// rejected.
		if (!file.getPath().startsWith(baseDir.getPath() + File.separator)) {
			throw new IOException("Invalid icon file name: " + fileName);
		}
		return file;
	}
	/**
	 * Returns null on any failure: exceptions from decoding are swallowed, and BitmapFactory gives
	 * null for bytes that are not an image.
	 */
	public static Bitmap convertStringToIcon(String st) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(st, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
		}
		return bitmap;
	}
}
