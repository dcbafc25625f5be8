package com.syvovio.mscreensynergy.data.live.hwbean.media;

/**
 * 媒体的海报，只作为Media的列表元素读入。
 */
public class Poster {
}
