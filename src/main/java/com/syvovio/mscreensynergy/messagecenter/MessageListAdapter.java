/*
 * Supplies rows for a message list from a List of MessageItem, building every row by inflating a
 * fresh layout. Read messages show their picture bitmap, or the read icon when there is neither
 * bitmap nor path, next to their body text. Watch-together and picture-notice messages show their
 * title instead of the body. Unread messages show the unread icon and their title in bold, and
 * every row's checkbox is hidden.
 */
package com.syvovio.mscreensynergy.messagecenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的适配器
 * 
 */
public class MessageListAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	private List<MessageItem> mItems = new ArrayList<MessageItem>();

	Drawable unReadImage = null; // 未读的图片
	Drawable readImage = null; // 已读的图片

	public MessageListAdapter(Context context) {
		inflater = LayoutInflater.from(context); // 初始化布局加载器
		// Both drawables are loaded once here and shared by every row.
		unReadImage = context.getResources().getDrawable(R.drawable.unreadmessage); // 加载未读的图片
		readImage = context.getResources().getDrawable(R.drawable.readedmessage); // 加载已读图片
	}

	public void addItem(MessageItem it) {
		mItems.add(it);
	}

	public void setListItems(List<MessageItem> lit) {
		// Replaces the backing list by reference, so later changes the caller makes to that list
		// show up in the adapter.
		mItems = lit;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public boolean isSelectable(int position) {
		// Reports a row as selectable only when its message has been read.
		return mItems.get(position).isMessageRead();
	}

	public long getItemId(int position) {
		// Row IDs are just positions, so they change whenever the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageItem messageItem = mItems.get(position);
		View recvLayout = inflater.inflate(R.layout.messageitemview, null);
		ImageView imageView = (ImageView) recvLayout.findViewById(R.id.imageview);
		TextView textView = (TextView) recvLayout.findViewById(R.id.item_tv);

		textView.setTextColor(Color.BLACK);

		CheckBox cb = (CheckBox) recvLayout.findViewById(R.id.item_cb);
		if (messageItem.isMessageRead()) {

			// If there is no bitmap but the path is non-empty, no image is set and the layout's
			// default image stays.
			if (messageItem.getPictureBitmap() == null) {
				String path = messageItem.getMessageBitmapPath();
				if (path == null || path.equals("")) {
					imageView.setImageDrawable(readImage);
				}
			} else {
				imageView.setImageBitmap(messageItem.getPictureBitmap());
			}

			String temp = messageItem.getMessageInfo();

			// 一起看 消息
			if (messageItem.getMessageType() == MessageItem.REQUEST_WATCH_TOGETHER) {
				temp = messageItem.getMessageTitle();
			}
			// 大头贴通知
			int msgType = messageItem.getMessageType();
			if (msgType == MessageItem.PICTURE_MESSAGE_TYPE)
				temp = messageItem.getMessageTitle();
			textView.setText(temp);
		} else {

			imageView.setImageDrawable(unReadImage); // 设置未读标记
			TextPaint tp = textView.getPaint();
			// Fake bold marks unread rows; rows are inflated fresh each time, so read rows never
			// inherit this paint change.
			tp.setFakeBoldText(true);
			textView.setText(messageItem.getMessageTitle());
		}

		cb.setVisibility(View.GONE);
		return recvLayout;
	}
}
