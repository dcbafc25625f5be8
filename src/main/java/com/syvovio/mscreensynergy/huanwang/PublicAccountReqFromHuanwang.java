package com.syvovio.mscreensynergy.huanwang;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 公众号请求的缓存：公众号背景图，按公众号名保存。
 */
public class PublicAccountReqFromHuanwang {

	public static Map<String, Bitmap> mapBackgroud = null;
}
