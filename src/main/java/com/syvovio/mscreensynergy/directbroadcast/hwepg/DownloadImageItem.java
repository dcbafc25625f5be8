/*
 * Holds one channel's name, channelLogPath and cover path, plus two bitmap fields for the decoded
 * images. The string fields start as empty strings rather than null.
 */
package com.syvovio.mscreensynergy.directbroadcast.hwepg;

import android.graphics.Bitmap;

public class DownloadImageItem
{
    private String channelName = "";
    private String channelLogPath = "";
    private String channelCoverPath = "";
    /**
     * Public with no accessors, so callers set and read them directly; each stays null until a
     * caller assigns a decoded image.
     */
    public Bitmap coverBitmap = null;
    public Bitmap logBitmap = null;

    public String getChannelLogPath()
    {
        return channelLogPath;
    }

    public void setChannelLogPath(String channelLogPath)
    {
        this.channelLogPath = channelLogPath;
    }

    public String getChannelCoverPath()
    {
        return channelCoverPath;
    }

    public void setChannelCoverPath(String channelCoverPath)
    {
        this.channelCoverPath = channelCoverPath;
    }

    public String getChannelName()
    {
        return channelName;
    }

    public void setChannelName(String channelName)
    {
        this.channelName = channelName;
    }
}
