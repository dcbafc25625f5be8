package com.syvovio.mscreensynergy.data.live.hwbean;

/**
 * 媒体的截图，只作为Media的列表元素读入。
 */
public class Screen {
}
