/*
 * Declares an empty public class in the view effect package.
 */
package com.syvovio.mscreensynergy.view.effect;

public class GaussionBlur {
}
