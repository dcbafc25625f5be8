/*
 * Saves one text value to a file and reads it back, first making sure the app folder exists on
 * external storage when that storage is mounted. Saving replaces any existing file and returns
 * true only after the whole string is written and flushed. Reading returns the file's first line,
 * or an empty string when the file is absent or reading fails.
 */
package com.syvovio.mscreensynergy.core;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LocalFile {
	public final static String appDir="/mscreensynergy/";
	/**
	 * Worked out once, when the class loads: the external storage directory followed by
	 * "/mscreensynergy/".
	 */
	public final static String savePath = Environment.getExternalStorageDirectory()+appDir;
	//初始化创建目录
	public static void initLocalFile(String filePath){
		boolean flag=isExistSDCard();
		if(flag){
			File file = new File(filePath);
			if(!file.exists()){
				// mkdir creates only the last folder, so the parent must already exist; when
				// storage is not mounted nothing is created.
				boolean created= file.mkdir();
				if(created){
					Log.v("LeftFragment", "mkdir ok"+filePath);
				}else{
					Log.v("LeftFragment", "mkdir fail");
					
				}
			}
		}
	}
	//判断SD卡是否已挂载
	private static boolean isExistSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	//保存手机号
	public static boolean savePoneNumberToFile(String writestr,String pathname){
		boolean flag = false;
		OutputStreamWriter osw = null;
		try {
			//查看文件夹是否存在
			initLocalFile(savePath);
			// pathname may point anywhere; only savePath is created beforehand, not pathname's own
			// folder.
			File file = new  File(pathname); 
			if  (file.exists()){
				file.delete();
			}
			//该文件不存在，先创建
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return flag;
			}
			osw = new OutputStreamWriter(
					new FileOutputStream(pathname));
			osw.write(writestr, 0, writestr.length());
			osw.flush();
			flag = true;
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				osw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	public static String getPhoneNumberFromFile(String pathname){
		String myphonenumber ="";
        try {
			initLocalFile(savePath);
			File file = new  File(pathname); 
			if  (file.exists()){

				BufferedReader br=new BufferedReader(new FileReader(pathname));   
				try {
					// Only the first line is read. An empty file makes readLine return null, so
					// the method returns null instead of the empty default.
					myphonenumber=br.readLine();
				} finally {
					br.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return myphonenumber;
	}

}
