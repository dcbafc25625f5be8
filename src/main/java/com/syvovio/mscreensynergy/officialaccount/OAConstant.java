/*
 * Holds the constants of the subscription module: recommendation kinds, resource type codes in
 * string and int form, account id strings, a network error code, like types and a fixed account
 * name.
 */
package com.syvovio.mscreensynergy.officialaccount;

/**
 * @file OAConstant.java  数字机顶盒：我的订阅常量类
 * @Description 用于维护 :我的订阅模块的常量
 */
public class OAConstant {

	/** --------------------------- 整型常量 --------------------------- */

	public static final int ALLCATEGORY = 1;	// 全量推荐类型
	/**
	 * ALLCATEGORY and OTHER tell the two recommendation kinds apart.
	 */
	public static final int OTHER = 2;	// 其他推荐类型
	
	public static final class ResType {		// 资源类型

		public static final String RES_TYPE_NEWS_STRING = "1";
		public static final String RES_TYPE_VIDEO_STRING = "2";
		public static final String RES_TYPE_VOTE_STRING = "3";
		/**
		 * The string codes match the int codes 1 to 3; "0" has no int form, while RECMDAPP (4) and
		 * OTHER (-1) have no string form.
		 */
		public static final String RES_TYPE_ALL_STRING = "0";

		public static final int RES_TYPE_NEWS_INT = 1;	// 新闻
		public static final int RES_TYPE_VIDEO_INT = 2;	// 视频
		public static final int RES_TYPE_VOTE_INT = 3;	// 投票
		public static final int RES_TYPE_RECMDAPP_INT = 4;	// 推荐
		public static final int RES_TYPE_OTHER_INT = -1;	// 其他
	}

	/** --------------------------- 字符型常量 --------------------------- */

	// 正式数据
	public static final String FHTV = "2c28af8549c8b33b0149c8bc4a77003f";
	public static final String IQIYI = "2c28af854a109961014a10a3d5740001";
	public static final String PPTV = "2c28af854a109961014a10a6c175000c";
	public static final String QQLIVE = "";
	
	/**
	 * An error code kept as a string, for comparison with string codes.
	 */
	public static final String NONETCONNECT = "10001";			// 网络连接失败错误码
	public static final String webApp = "1";						// 区别于公众号为web_app
	
	/* 点赞相关 */
	public static class Praise {
		public static String PRAISETYPE_NEWS_INFO = "1"; // 新闻
		/**
		 * The comment adapter sends the literal "2", which matches PRAISETYPE_COMMENT. These
		 * fields are not final, so code can reassign them.
		 */
		public static String PRAISETYPE_COMMENT = "2"; // 评论
	}
	
	public static final class OAName{
		public static final String WEATHER = "气象生活";
	}
}
