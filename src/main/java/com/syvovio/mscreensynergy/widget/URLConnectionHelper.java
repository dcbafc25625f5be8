/*
 * Static helpers that make HTTP GET and POST requests over URLConnection and return the whole
 * response body as one string. Each public overload passes three retries to the main method, which
 * on any exception sleeps 200 ms and calls itself with one fewer retry. A call therefore makes up
 * to four attempts and, after the last one fails, returns whatever text that attempt had read,
 * possibly empty. formatParam builds the key=value&key=value text used both as a GET query and as
 * a POST body.
 */
package com.syvovio.mscreensynergy.widget;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class URLConnectionHelper {

	/**
	 * 使用Get
	 * 
	 * @param url
	 * @return 返回字符串
	 */
	public static String sendGet(String url) {
		// No parameters and three retries.
		return sendGet(url, "", 3);
	}

	/**
	 * 使用Get
	 * 
	 * @param url
	 * @param param
	 * @return 返回字符串
	 */
	public static String sendGet(String url, Map<String, Object> param) {
		return sendGet(url, formatParam(param), 3);
	}

	/**
	 * 使用get方法获取网络数据；
	 * 
	 * @param url
	 *            网络请求的url地址
	 * @param params
	 *            请求的参数
	 * @param retryTimes
	 *            重试次数
	 * @return 返回字符串
	 */
	public static String sendGet(String url, String params, int retryTimes) {
		StringBuffer result = new StringBuffer();
		BufferedReader in = null;
		try {
			String urlName = url;
			if (url.contains("?")) {
				urlName += "&" + params;
			} else {
				if (!params.equals("")) {
					urlName += "?" + params;
				}
			}
			System.out.println(urlName);
			URL realUrl = new URL(urlName);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// Read and connect timeouts of 20 s each; sendPost sets neither.
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(20000);
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			// 建立实际的连接
			conn.connect();

			// 判断返回的数据是不是被压缩
			String enc = conn.getContentEncoding();
			// 输出enc是查看点压缩的还是没有压缩的
			Log.i("HTTP", "压缩方式:" + enc);
			InputStreamReader isr;
			// Only an encoding of exactly "gzip" is decompressed; any other value is read as plain
			// UTF-8.
			if (enc != null && enc.equals("gzip")) {
				isr = new InputStreamReader(new GZIPInputStream(
						conn.getInputStream()), "utf8");
			} else {
				isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
			}

			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(isr);
			String line;
			// readLine drops line breaks, so a multi-line body comes back joined with no
			// separators.
			while ((line = in.readLine()) != null) {
				result.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// With retryTimes 3, attempts run with 3, 2, 1 and 0, so four in all; the failed
			// attempt's partial text is dropped, and its reader is closed by finally only after
			// the retry returns.
			if (retryTimes > 0) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				return sendGet(url, params, retryTimes - 1);
			}
		}
		// 使用finally块来关闭输入流
		finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Reached on success, or after the last failed attempt with whatever that attempt read.
		return result.toString();
	}

	public static String sendPost(String url, Map<String, Object> param) {
		return sendPost(url, formatParam(param), "application/json", 3);
	}

	public static String sendPost(String url, Map<String, Object> param,
			String mimeTYpe) {
		return sendPost(url, formatParam(param), mimeTYpe, 3);
	}

	/**
	 * 使用Application/json发送
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String sendPost(String url, String params) {
		return sendPost(url, params, "application/json", 3);
	}

	public static String sendPost(String url, String params, String mimeType,
			int retryTimes) {
		PrintWriter out = null;
		BufferedReader in = null;
		StringBuffer result = new StringBuffer();
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			// An empty mimeType sends no Content-Type; the map overload without a type labels its
			// key=value body as application/json.
			if (!mimeType.equals("")) {
				conn.setRequestProperty("Content-Type", mimeType
						+ ";charset=UTF-8");
			}

			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(params);
			// flush输出流的缓冲
			out.flush();
			// 判断返回的数据是不是被压缩
			String enc = conn.getContentEncoding();
			// 输出enc是查看点压缩的还是没有压缩的
			Log.i("HTTP", "压缩方式:" + enc);
			InputStreamReader isr;
			if (enc != null && enc.equals("gzip")) {
				isr = new InputStreamReader(new GZIPInputStream(
						conn.getInputStream()), "utf8");
			} else {
				isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
			}

			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(isr);
			String line;
			while ((line = in.readLine()) != null) {
				result.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (retryTimes > 0) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				return sendPost(url, params, mimeType, retryTimes - 1);
			}
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			try {
				// The output writer is closed before the input reader, and an IOException on the
				// first close skips the second.
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result.toString();
	}

	/**
	 * Http请求的参数格式化
	 * 
	 * @param param
	 * @return
	 */
	public static String formatParam(Map<String, Object> param) {
		StringBuffer params = new StringBuffer();
		// A null or empty map gives ""; for example a=1 and b=x give "a=1&b=x", in the map's
		// iteration order, with values added in their string form as they are.
		if (param != null && param.size() > 0) {
			int i = 0;
			for (Map.Entry<String, Object> e : param.entrySet()) {
				if (i != 0) {
					params.append("&");
				}
				params.append(e.getKey());
				params.append("=");
				params.append(e.getValue());
				i++;
			}
		}
		return params.toString();
	}
}
