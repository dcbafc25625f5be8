/*
 * Contract for a programme entry: channel code, hot score, icon, name and description.
 */
package com.syvovio.mscreensynergy.data.model;

public interface ProgramItem {
    String getChannelCode();

    Double getItemHot();

    String getIconPath();

    String getItemName();

    String getItemDesc();
}
