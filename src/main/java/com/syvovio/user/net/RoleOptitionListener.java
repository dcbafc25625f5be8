package com.syvovio.user.net;

/**
 * 角色操作的回调：请求开始，以及服务器返回的内容（失败时为 null）
 */
public interface RoleOptitionListener {
	void onStart();

	void onHttpCallback(String info);
}
