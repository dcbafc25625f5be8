/*
 * Holds the per-row state of one discovered television: its device ID, type, display name, a
 * rename mark copied from the device, and whether the row is currently being renamed.
 */
package com.syvovio.mscreensynergy.connectdevice;

/**
 * 电视Item，连接的设备
 */
public class ConnectTvItem {

    private int itemID;
    private String itemName;
    private int itemType;
    // 设备重命名修改标识;
    private boolean isRenameMark;
    //是否正在重命名设备名称
    private boolean isRenameingDeviceName = false;

    /**
     * isRenameMark is independent of the renaming flag; ConnectTvAdapter fills it from
     * IppTelevision.mRenameMark and the renaming flag from the previous list.
     */
    public ConnectTvItem(int itemID, int itemType, String itemName, boolean isRenameingDeviceNameParam, boolean isRenameMark) {
        this.itemID = itemID;
        this.itemType = itemType;
        this.itemName = itemName;
        this.isRenameingDeviceName = isRenameingDeviceNameParam;
    	this.isRenameMark = isRenameMark;
    }

    public void setDeviceID(int deviceID) {
        this.itemID = deviceID;
    }

    public int getDeviceID() {
        return itemID;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemRename(boolean isRenameMark){
    	this.isRenameMark = isRenameMark;
    }
    
    public boolean getItemRename(){
    	return isRenameMark;
    }
    
    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }


    public boolean isRenameingDeviceName() {
        return isRenameingDeviceName;
    }

    public void setRenameingDeviceName(boolean isRenameingDeviceName) {
        this.isRenameingDeviceName = isRenameingDeviceName;
    }


}
