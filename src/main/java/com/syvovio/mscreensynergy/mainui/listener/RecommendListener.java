/*
 * Callback for a click on a recommendation entry, given its position.
 */
package com.syvovio.mscreensynergy.mainui.listener;

/**
 * 影视剧模块——推荐列表项监听
 * 
 *
 */
public interface RecommendListener {

		public abstract void OnRecmdClicked(int clickPos);
}
