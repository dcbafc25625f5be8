/*
 * Declares an empty public class with no fields or methods.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

public class VideoListView {
}
