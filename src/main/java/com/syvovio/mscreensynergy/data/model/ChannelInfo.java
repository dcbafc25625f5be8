/*
 * Read-only view of a channel: code, name, icon and two programme titles.
 */
package com.syvovio.mscreensynergy.data.model;

public interface ChannelInfo {
    String getChannelCode();

    String getChannelName();

    String getChannelIcon();

    String getChannelFirstProgram();

    String getChanelSecondProgram();

}
