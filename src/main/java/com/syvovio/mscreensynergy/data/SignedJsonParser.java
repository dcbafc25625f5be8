/*
 * Parses a JSON response and returns its content field, first checking a digital signature over
 * the raw content text when the response asks for it. verifySignedContent decides from safeFlag
 * and safemsg whether to verify, then passes the hex-decoded safemsg and the UTF-8 content bytes
 * to CheckSign. On any failure it logs a message, reports a VOD_SIGN_FAIL event through
 * reportSignFailure and throws JSONException.
 */
package com.syvovio.mscreensynergy.data;

import com.syvovio.entity.CryptEntity;
import com.syvovio.handler.api.CheckSignApi;
import com.syvovio.handler.impl.CheckSign;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.StatisticsReporter;
import com.qiniu.android.dns.util.Hex;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 校验带数字签名返回的json, 并取出其中的 content
 */
public class SignedJsonParser {
    public static String verifySignedContent(String jsonString, String api) throws Hex.HexDecodeException, JSONException {
        JSONTokener jsonTokener = new JSONTokener(jsonString);
        // The top-level value must be a JSON object, otherwise this cast throws
        // ClassCastException.
        JSONObject jsonResponse = (JSONObject) jsonTokener.nextValue();
        boolean safeFlag = true;
        String safemsg = null;
        // 根据标志,是否需要验证签名
        String tmpFlag = jsonResponse.optString("safeFlag", "1");
        if (tmpFlag.equals("2")) {
            safemsg = jsonResponse.optString("safemsg", "false");
            // Verification happens only when safeFlag is "2" and safemsg is present and is neither
            // "false" nor the fixed constant; any other safeFlag, including a missing one, skips
            // it.
            safeFlag = "false".equals(safemsg) ||
                    "058d23c01576c0131f1d61d61094d5cd1fa661fede9bf9d5eb285fa81f911aad".equals(safemsg);
        }

        if (safeFlag || safemsg == null) {
            FileLogger.warn("CheckSignUtil", "不用验签名");
        } else {
            StringBuilder builder = new StringBuilder(jsonString);
            // 截取参与签名比对的 content 数据
            String contentString = builder.substring(builder.indexOf(",") + "\"content\":".length() + 1, builder.lastIndexOf(","));
            CheckSignApi checkSign = new CheckSign();

            try {
                // A safemsg that is not valid hex throws Hex.HexDecodeException out of this
                // method.
                CryptEntity cryptEntity = checkSign.isSignRight(CHiQApplication.getInstance(), Hex.decodeHex(safemsg.toCharArray()), contentString.getBytes("utf-8"));
                FileLogger.verbose("CheckSignUtil", "code : " + cryptEntity.getCode() + " message: " + cryptEntity.getMsg());
                String code = cryptEntity.getCode();
                if ("0x0".equals(code) || "0x0000".equals(code)) {
                    FileLogger.info("CheckSignUtil", "验证成功");
                    return jsonResponse.getString("content");
                } else {
                    String msg;
                    if ("0x2001".equals(code)) {
                        msg = "网络不通， 需要重新验证签名？";
                    } else if ("0x2006".equals(code)) {
                        msg = "数据发生改变， 请重新请求数据";
                    } else {
                        msg = "服务器异常， 请稍后重试";
                    }
                    FileLogger.error("CheckSignUtil", msg);
                    reportSignFailure(code, api);
                    throw new JSONException(msg);
                }
            } catch (UnsupportedEncodingException e) {
                String msg = e.getMessage();
                FileLogger.error("CheckSignUtil", "解析签名失败 " + msg);
                reportSignFailure(msg, api);
                throw new JSONException("解析签名失败 " + msg);
            }
        }

        return jsonResponse.getString("content");
    }

    private static void reportSignFailure(String code, String api) {
        Map<String, String> params = new HashMap<>();
        params.put("serviceName", api);
        params.put("code", code);
        StatisticsReporter.reportEventWithParams(CHiQApplication.getInstance(), "VOD_SIGN_FAIL", params);

    }
}
