package com.syvovio.mscreensynergy.data.music;

/**
 * One music entry shown in a grid, pager or list: a group, a category or a singer.
 */
public interface MusicEntry {

    int getSpan();

    boolean getTag();

    int getType();

    String getGroupId();

    String getItemSid();

    String getItemMtype();

    String getItemStype();

    String getItemCtype();

    String getItemIsExit();

    String getAction();

    String getImageUrl();

    String getName();
}
