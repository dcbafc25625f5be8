package com.syvovio.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件通信工具类
 * Class_Name: FileUtils
 */
public class FileUtils {

	public static String readFile(String filename) throws IOException {  

		StringBuffer sb = new StringBuffer();
		readToBuffer(sb,filename);
		
		return sb.toString();
	}  
	
	/**
	 * 读文件转换为buffer
	 * @param buffer StringBuffer类型
	 * @param filename 输入文件
	 */
	public static void readToBuffer(StringBuffer buffer, String filename) throws IOException {
		InputStream is = null;
		BufferedReader reader = null;
		try {
			is = new FileInputStream(filename);
			reader = new BufferedReader(new InputStreamReader(is));

			String line = reader.readLine(); // 读取第一行
			while (line != null) { // 如果 line 为空说明读完了
				if (buffer.length() >= 1700000) { 
					try {  
						throw new Exception("input too long"); 
					} catch (Exception e) { 
						e.printStackTrace(); 
						throw new IOException("input too long");
					}  
				}
				buffer.append(line); // 将读到的内容添加到 buffer 中
				buffer.append("\n"); // 添加换行符
				line = reader.readLine(); // 读取下一行
			}
		} finally { // 关闭流
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
