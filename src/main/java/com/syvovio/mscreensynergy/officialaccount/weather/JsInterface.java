package com.syvovio.mscreensynergy.officialaccount.weather;

/**
 * 注入天气网页的脚本对象 JSInterface2；网页不调用任何方法。
 */
public class JsInterface {
}
