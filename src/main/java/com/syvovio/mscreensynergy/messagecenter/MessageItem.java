/*
 * Plain data holder for one message-centre entry, such as a friend request, a watch-together
 * request, a device authorisation or a picture notice, told apart by the int type constants. Every
 * String setter ignores null, so string fields begin as "" and never become null through this
 * class. The database ID accepts only positive values, and the bitmap setter ignores null. The
 * list of collected user IDs is handed out and replaced by reference, so it is never copied.
 */
package com.syvovio.mscreensynergy.messagecenter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息的实体类
 * 
 */
public class MessageItem {

	/**
	 * Request-type codes compared against messageType; the list adapter treats
	 * REQUEST_WATCH_TOGETHER and PICTURE_MESSAGE_TYPE specially when it chooses the row text.
	 */
	public static int REQUEST_FRIEND_MESSAGE_TYPE = 1;
	public static int REQUEST_WATCH_TOGETHER = 3;
	public static int REQUEST_DEVICE_AUTHOR = 5;
	public static int UPLOAD_FAIL_UNDO = 99; // 上传失败撤销

	public static int PICTURE_MESSAGE_TYPE = 101; // 大头贴通知
	public static int BUNGING_MESSAGE_TYPE = 102; // 捆绑通知

	public static int RETURN_TV_CHANNELINFO = 41;

	/**
	 * Stays 0 until setLocalAutoDes is called; 0 means the picture has not been deleted locally.
	 */
	private int localAutoDes; // 是否已删除图片(默认为0)
	private String messageID = ""; // 接收信息或者发送信息中的消息ID

	/**
	 * Defaults to -1, meaning no row has been assigned yet; the setter only accepts positive
	 * values.
	 */
	private long messageDatabaseID = -1;// 消息在数据库中的ID
	/**
	 * Defaults to -1, which matches none of the type constants above.
	 */
	private int messageType = -1; // 消息的类型
	private String messageSenderNum = "";// 消息发送者的号码
	private String messageReceiverNum = "";// 消息接收者的号码
	private String messageSenderName = "";// 消息发送者的名称
	private String messageReceiverName = "";// 消息接收者的名称
	private String messageTitle = ""; // 消息区域大标题
	private String messageInfo = "";// 消息区域显示的文字
	private String dateinfo = "";// 信息的创建日期
	private String loginID = ""; // 缺省显示在聊天区域的loginID
	private String loginName = ""; // 缺省显示在聊天区域的loginName
	private String messageSenderUserID = ""; // 接收信息或者发送信息时候的发送者
	/**
	 * Once a bitmap is set it cannot be cleared through the setter, because null is ignored.
	 */
	private Bitmap pictureBitmap = null;
	private String messageBitmapPath = "";// 消息区域的图标
	private boolean isMessageRead = false; // 是否是已读状态

	private int autoDestroy; // 自动销毁标记

	private String authDevSN = ""; // 授权的手机SN 自动回收授权时候 标识
	private int authlevel = 0;

	private String upLoadUrl = "";// 大头贴 文件服务器的URL
	private String receiverName = "";// 通知大头贴时候的接收者
	/**
	 * Raw untyped list exposed through getUpLoadIDS and setUpLoadIDS; the getter returns this same
	 * instance, so callers that add to it change the item itself.
	 */
	List recuseridList = new ArrayList(); // 捆绑时 收集到的 recusers userid 备用
	// 捆绑 属于 请求消息的处理码

	public String getUpLoadUrl() {
		return upLoadUrl;
	}

	public void setUpLoadUrl(String upLoadUrl) {
		// Unlike the other String setters, this one has no null check, so null can be stored here.
		this.upLoadUrl = upLoadUrl;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		// Null is dropped so the field keeps its previous value, "" by default.
		if (receiverName != null) {
			this.receiverName = receiverName;
		}
	}

	public Bitmap getPictureBitmap() {
		return pictureBitmap;
	}

	public void setPictureBitmap(Bitmap pictureBitmap) {
		if (pictureBitmap != null) {
			this.pictureBitmap = pictureBitmap;
		}
	}

	public String getAuthDevSN() {
		return authDevSN;
	}

	public void setAuthDevSN(String authDevSN) {
		if (authDevSN != null) {
			this.authDevSN = authDevSN;
		}
	}

	public int getAuthlevel() {
		return authlevel;
	}

	public void setAuthlevel(int value) {
		// Stored as given with no range check; the default is 0.
		this.authlevel = value;
	}

	public MessageItem() {
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		if (messageID != null) {
			this.messageID = messageID;
		}
	}

	public String getMessageSenderUserID() {
		return messageSenderUserID;
	}

	public void setMessageSenderUserID(String messageSenderUserID) {
		if (messageSenderUserID != null) {
			this.messageSenderUserID = messageSenderUserID;
		}
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		if (loginName != null) {
			this.loginName = loginName;
		}
	}

	public long getMessageDatabaseID() {
		return messageDatabaseID;
	}

	public void setMessageDatabaseID(long messageDatabaseID) {
		// Zero and negative values are ignored: setMessageDatabaseID(0) leaves the ID at -1, or at
		// whatever positive value was set before.
		if (messageDatabaseID > 0) {
			this.messageDatabaseID = messageDatabaseID;
		}
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		// Any int is accepted, including values that match no type constant.
		this.messageType = messageType;
	}

	public String getMessageSenderNum() {
		return messageSenderNum;
	}

	public void setMessageSenderNum(String messageSenderNum) {
		if (messageSenderNum != null) {
			this.messageSenderNum = messageSenderNum;
		}

	}

	public String getMessageReceiverNum() {
		return messageReceiverNum;
	}

	public void setMessageReceiverNum(String messageReceiverNum) {
		if (messageReceiverNum != null) {
			this.messageReceiverNum = messageReceiverNum;
		}
	}

	public String getMessageSenderName() {
		return messageSenderName;
	}

	public void setMessageSenderName(String messageSenderName) {
		if (messageSenderName != null) {
			this.messageSenderName = messageSenderName;
		}
	}

	public String getMessageReceiverName() {
		return messageReceiverName;
	}

	public void setMessageReceiverName(String messageReceiverName) {
		if (messageReceiverName != null) {
			this.messageReceiverName = messageReceiverName;
		}
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		if (messageTitle != null) {
			this.messageTitle = messageTitle;
		}
	}

	public String getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(String messageInfo) {
		if (messageInfo != null) {
			this.messageInfo = messageInfo;
		}
	}

	public String getDateinfo() {
		return dateinfo;
	}

	public void setDateinfo(String dateinfo) {
		if (dateinfo != null) {
			this.dateinfo = dateinfo;
		}

	}

	public boolean isMessageRead() {
		return isMessageRead;
	}

	public void setMessageRead(boolean isMessageRead) {
		// Read state decides how MessageListAdapter draws the row: bold title and unread icon when
		// false, body text and picture when true.
		this.isMessageRead = isMessageRead;
	}

	public String getMessageBitmapPath() {
		return messageBitmapPath;
	}

	public void setMessageBitmapPath(String messageBitmapPath) {
		if (messageBitmapPath != null) {
			this.messageBitmapPath = messageBitmapPath;
		}

	}

	public int getAutoDestroy() {
		return autoDestroy;
	}

	public void setAutoDestroy(int autoDestroy) {
		this.autoDestroy = autoDestroy;
	}

	// 添加和获取标识
	public List getUpLoadIDS() {
		// Returns the stored list itself, so changes made to it by the caller show up in this
		// item.
		return recuseridList;
	}

	public void setUpLoadIDS(List upLoadIDS) {
		if (upLoadIDS != null) {
			// A null argument keeps the current list; otherwise the caller's list is adopted by
			// reference, not copied.
			this.recuseridList = upLoadIDS;
		}
	}

	// 本地删除图片
	public int getLocalAutoDes() {
		return localAutoDes;
	}

	public void setLocalAutoDes(int localAutoDes) {
		this.localAutoDes = localAutoDes;
	}

}
