/*
 * Contract for anything shown as a tile: a display name and an icon URL, which PlayableAdapter
 * accepts as null.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

public interface PlayableItem {
    String getName();

    String getIcon();
}
