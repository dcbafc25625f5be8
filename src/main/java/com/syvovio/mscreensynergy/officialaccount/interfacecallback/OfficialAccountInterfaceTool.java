/*
 * Helpers for the official-account code that turn a raw timestamp string into display text and
 * send an HttpPost whose reply body is read as JSON. getOATime parses the input with the caller's
 * SimpleDateFormat pattern and hands the Date to CHUtil.getDateString. doPost runs the request on
 * a new DefaultHttpClient with a 3 s connect and 8 s read timeout. It falls back to doSecondPost
 * only when the first attempt throws before any response arrives. Each attempt shuts down its own
 * client, and failures give null from doPost or an empty string from getOATime.
 */
package com.syvovio.mscreensynergy.officialaccount.interfacecallback;

import com.syvovio.mscreensynergy.constant.CHUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OfficialAccountInterfaceTool {

    /**
     * 按 sdfType 解析时间（最多取前14位），再按 monthSymbol 格式化；无法解析时返回空串
     */
    public static String getOATime(String originalTime,String monthSymbol,String sdfType){
        // Stays empty when the input is null, the literal text "null", empty, or fails to parse.
        String result = "";
        // A new formatter is built on every call from the caller's pattern; an invalid or null
        // pattern throws here, outside the try.
        SimpleDateFormat sdf = new SimpleDateFormat(sdfType);
        if(originalTime != null && !originalTime.equals("null") ){
            if(!originalTime.equals("")){
                try {
                    // Longer input keeps only its first 14 characters, because SimpleDateFormat
                    // lets the last numeric field take every digit that follows, so extra digits
                    // would be read into that field.
                    if(originalTime.length()>14){
                        originalTime = originalTime.substring(0,14);
                    }
                    Date ymXxXmdDate = sdf.parse(originalTime);
                    // The parsed Date and monthSymbol go to CHUtil.getDateString, and its text
                    // becomes the result.
                    result = CHUtil.getDateString(ymXxXmdDate,monthSymbol);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    /**
     *
     * <p>说明： 利用 Apache Http Client 发送HttpPost请求，失败时重试一次</p>
     * @param httpPost
     * @return
     */
    public static JSONObject doPost(HttpPost httpPost) {
        // Stays null for a non-200 status, an unreadable body or a failed request without a usable
        // retry.
        JSONObject resultResponse = null;
        DefaultHttpClient httpClient = null;
        // Set only once execute returns, so the catch block can tell a failed connection from a
        // failure while reading the body.
        boolean responded = false;
        // 配置http param参数
        try {
            System.out.println("开始第一次请求！");
            httpClient = new DefaultHttpClient();
            // Connection timeout of 3000 ms and socket read timeout of 8000 ms; doSecondPost uses
            // the same values.
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 8000);
            HttpResponse response = httpClient.execute(httpPost);
            responded = true;
            // A non-200 status is not retried and returns null. Only an exception thrown before a
            // response arrives leads to the second request.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 得到应答的字符串，这也是一个 JSON 格式保存的数据
                String retSrc = EntityUtils.toString(response.getEntity(), "UTF-8");
                // 生成 JSON 对象
                resultResponse = new JSONObject(retSrc);
                System.out.println("result =============== " + resultResponse);
            } else {
                // 其他的状态码
                System.out.println("StatusCode()" + response.getStatusLine().getStatusCode());
                System.out.println("HttpStatus.SC_OK is false");
            }
            // 关闭连接 ,释放资源
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            // 发生异常时，如果连接没有关闭，则关闭
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            if (!responded) {
                System.out.println("第一次请求，捕获到异常，开始第二次请求！");
                // The same HttpPost object is sent again, and whatever the retry returns, possibly
                // null, is the result.
                resultResponse = doSecondPost(httpPost);
            }
            e.printStackTrace();
        }
        return resultResponse;
    }

    /**
     *
     * <p>说明：请求失败时，再进行重新发送</p>
     * @param httpPost
     * @return
     */
    private static JSONObject doSecondPost(HttpPost httpPost) {
        JSONObject resultResponse = null;
        // A separate client for the retry, so it cannot reuse the connection manager that doPost
        // has already shut down.
        DefaultHttpClient secondDefaultHttpClient = new DefaultHttpClient();
        try {
            secondDefaultHttpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            secondDefaultHttpClient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 8000);
            HttpResponse response = secondDefaultHttpClient.execute(httpPost);
            // Unlike doPost, a non-200 status here is neither logged nor retried; the method just
            // returns null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String retSrc = EntityUtils.toString(response.getEntity(), "UTF-8");
                resultResponse = new JSONObject(retSrc);
            }
        } catch (Exception e) {
            System.out.println("第二次请求失败！");
            e.printStackTrace();
        } finally {
            if (secondDefaultHttpClient != null) {
                System.out.println("关闭第二请求的连接");
                // Runs in finally, so the retry client is shut down whether the request succeeded,
                // got a bad status or threw.
                secondDefaultHttpClient.getConnectionManager().shutdown();
            }
        }
        return resultResponse;
    }

}
