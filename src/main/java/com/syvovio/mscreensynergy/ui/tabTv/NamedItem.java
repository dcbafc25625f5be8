/*
 * Contract for objects that expose a display name through getName.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

public interface NamedItem {
    String getName();
}
