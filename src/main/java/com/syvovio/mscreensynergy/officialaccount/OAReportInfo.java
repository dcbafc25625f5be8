/*
 * Sends one analytics record for each viewed official-account item. Each public method maps the
 * numeric resource type to a content label, passes it with the caller's identifiers to ReportInfo,
 * logs the boolean outcome under LOG_TAG and returns it. The two Find-style methods go through
 * ReportInfo.reportFindPublicNumber and carry entrance, module and request type. The two Owner
 * methods use ReportInfo.reportOwnerPublicNumber, which takes no module or request type. The plain
 * methods fix the device argument to a literal, while the Video methods let the caller supply it.
 */
package com.syvovio.mscreensynergy.officialaccount;

import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.core.ReportInfo;

/**
 * 百事通数据单独统计类
 *
 */
public class OAReportInfo {
	/**
	 * 图文
	 */
	public static final String CONTEENT_NEWS = "图文";
	
	/**
	 * 视频
	 */
	public static final String CONTEENT_VIDEO = "视频";
	
	/**
	 * 投票
	 */
	public static final String CONTEENT_VOTE = "投票";
	
	/**
	 * 服务
	 */
	public static final String CONTEENT_SERVICE = "服务";
	
	/**
	 * 全部
	 */
	public static final String MODEL_ALL = "全部";
	
	/**
	 * 在线影视
	 */
	public static final String MODEL_VIDEO = "在线影视";
	
	/**
	 * 生活服务
	 */
	public static final String MODEL_LIFE_SERVICE = "生活服务";
	
	/**
	 * 新闻资讯
	 */
	public static final String MODEL_NEWS = "新闻资讯";
	
	/**
	 * 推荐
	 */
	public static final String REQUEST_RECOMMENT = "推荐";
	
	/**
	 * 订阅
	 */
	public static final String REQUEST_SUBSCRIBE = "订阅";
	
	/**
	 * 发现
	 */
	public static final String ENTYANCE_FIND = "发现";
	
	/**
	 * 我的订阅
	 */
	public static final String ENTYANCE_SUBSCRIBE = "我的订阅";
	
	/**
	 * 订阅管理
	 */
	public static final String ENTYANCE_SUBSCBIBE_MANAGER = "订阅管理";
	
	/**
	 * 我的收藏
	 */
	public static final String ENTYANCE_COLLECTION = "我的收藏";
	
	/**
	 * log 提示信息
	 */
	public static final String LOG_TAG = "OAAll report";
	
	
	/**
	 * 记录用户浏览信息,用于统计
	 * @param entrance 入口
	 * @param model  模块
	 * @param requesttype  请求类型
	 * @param publicnumberID  公众号ID
	 * @param publicnumberName  公众号名称
	 * @param ContentName   图文/投票/视频.../的标题
	 * @param resType  资源类型
	 * @return  result 上报成功/失败
	 */
	public static boolean reportOAPublicNumber(String entrance, String model, 
			String requesttype, String publicnumberID, String publicnumberName, 
			String ContentName, int resType){
		// The content type is derived here rather than taken from the caller, so callers pass only
		// the integer resType; the device argument below is a fixed literal, unlike in
		// reportOAPublicNumberVideo.
		String contenttype = getContentByRestype(resType);
		boolean result = ReportInfo.reportFindPublicNumber(entrance, model, requesttype, publicnumberID, publicnumberName, ContentName, contenttype, "手机");
		LogUtils.Logger.log(LOG_TAG, "report result", result, null);
		return result;
	}
	
	/**
	 * Same flow as reportOAPublicNumber, but no module or request type is reported, and the device
	 * argument is the same fixed literal.
	 */
	public static boolean reportOAOwnerPublicNumber(String entrance, String publicnumberID, 
			String publicnumberName, String ContentName, int resType) {
		String contenttype = getContentByRestype(resType);
		boolean result = ReportInfo.reportOwnerPublicNumber(entrance, publicnumberID, publicnumberName, ContentName, contenttype, "手机");
		LogUtils.Logger.log(LOG_TAG, "report result", result, null);
		return result;
	}
	
	public static boolean reportOAPublicNumberVideo(String entrance, String model, 
			String requesttype, String publicnumberID, String publicnumberName, 
			String ContentName, int resType, String showDevice){
		String contenttype = getContentByRestype(resType);
		boolean result = ReportInfo.reportFindPublicNumber(entrance, model, requesttype, publicnumberID, publicnumberName, ContentName, contenttype, showDevice);
		LogUtils.Logger.log(LOG_TAG, "report result", result, null);
		return result;
	}
	
	public static boolean reportOAOwnerPublicNumberVideo(String entrance, String publicnumberID, 
			String publicnumberName, String ContentName, int resType, String showDevice){
		String contenttype = getContentByRestype(resType);
		boolean result = ReportInfo.reportOwnerPublicNumber(entrance, publicnumberID, publicnumberName, ContentName, contenttype, showDevice);
		LogUtils.Logger.log(LOG_TAG, "report result", result, null);
		return result;
	}
	
	/**
	 * 根据资源类型返回内容类型
	 */
	private static String getContentByRestype(int resType) {
		String ret;
		// Example: resType 2 yields the video label, while 0, 4, a negative number or any other
		// unlisted value falls through to the service label, so the result is never null.
		switch (resType) {
		case 1:ret = CONTEENT_NEWS; break;
		case 2:ret = CONTEENT_VIDEO; break;
		case 3:ret = CONTEENT_VOTE; break;
		default:ret = CONTEENT_SERVICE;break;
		}
		return ret;
	}
	
}
