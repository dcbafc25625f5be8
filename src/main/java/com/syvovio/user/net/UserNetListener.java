package com.syvovio.user.net;

// 网络请求回调接口，onNetStart（）在网络请求开始时调用，
// onAddFail为网络请求错误后处理方法
public interface UserNetListener
{
	
	/**
	 * 用户操作成功后处理方法，返回的是数据对象
	 * 
	 * @param response
	 *            返回数据对象
	 */
	void onHttpResponse(Object response);
	
	
	/**
	 * 网络请求错误处理方法
	 * 
	 * @param errorcode
	 *            网络请求错误码
	 */
	void onAddFail(int errorcode);
	
	
	/**
	 * 开始访问网络,UI控制可在此方法中实现
	 */
	void onNetStart();
}
