/*
 * Declares an empty public class with no fields or methods.
 */
package com.syvovio.mscreensynergy.data.app.bean;

public class HwAppDatatManager {
}
