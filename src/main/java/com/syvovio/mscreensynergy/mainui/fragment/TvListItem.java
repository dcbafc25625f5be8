package com.syvovio.mscreensynergy.mainui.fragment;

import android.graphics.drawable.Drawable;

/**
 * A TV in the older screens' TV list.
 */
public class TvListItem {
	private int deviceType;
	private int deviceID;
	private String itemName;
	private String deviceUUID;
	private Drawable chooseDraw;
	private boolean textViewVisable;
	private boolean itemRename;
	private String renameingDeviceName;
	private boolean selected;

	public TvListItem(int deviceType, String itemName, String deviceUUID, Drawable chooseDraw, boolean textViewVisable, boolean itemRename) {
		this.deviceType = deviceType;
		this.itemName = itemName;
		this.deviceUUID = deviceUUID;
		this.chooseDraw = chooseDraw;
		this.textViewVisable = textViewVisable;
		this.itemRename = itemRename;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public Drawable getChooseDraw() {
		return chooseDraw;
	}

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public boolean getTextViewVisable() {
		return textViewVisable;
	}

	public void setTextViewVisable(boolean textViewVisable) {
		this.textViewVisable = textViewVisable;
	}

	public boolean getItemRename() {
		return itemRename;
	}

	public void setItemRename(boolean itemRename) {
		this.itemRename = itemRename;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getRenameingDeviceName() {
		return renameingDeviceName;
	}

	public void setRenameingDeviceName(String renameingDeviceName) {
		this.renameingDeviceName = renameingDeviceName;
	}
}
