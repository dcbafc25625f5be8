/*
 * Shows the logged-in user's messages from the local database in a list, and adds new ones at the
 * top while the screen is open. Other code delivers new messages through the static
 * OnReceivedNewMessageUpdateUI, which posts a row id to this activity's handler; the handler loads
 * that row and inserts it. Tapping a row stores it in the static selectItem. An unread friend
 * request or watch-together invitation then opens a response dialog, and any other message is just
 * marked read. Every path that marks a message read or deletes one asks LeftFragment's handler to
 * recount unread messages, and messageList is the same list object the adapter renders.
 */
package com.syvovio.mscreensynergy.messagecenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Config;
import com.syvovio.mscreensynergy.common.MyAlertDialog;
import com.syvovio.mscreensynergy.widget.NotifyMessage;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.MyIppCoreService;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.fragment.LeftFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class MessageCenter extends Activity {
	// 用来判断在消息中心的页面是那一项数据，这里只是表示选中项
	public static MessageItem selectItem = null;
	public static String OUT_STORAGE_PATH = "";
	public static ProgressDialog reUpLoadingDialog = null;
	/**
	 * Message codes handled by myHandler: 257 comes from OnReceivedNewMessageUpdateUI, and 262/263
	 * carry the result of a friend request.
	 */
	private static final int ON_RECEIVED_NEW_MESSAGE = 257;
	/**
	 * Static so the static OnReceivedNewMessageUpdateUI can reach the live screen; it is null
	 * whenever no MessageCenter is open.
	 */
	private static Handler showNewMessageHandler = null;
	private static final int SEND_FRIEND_REQUEST_SUCCESS = 262;
	private static final int SEND_FRIEND_REQUEST_FAILED = 263;
	public Button mainPageButton = null;
	public Button cleanAllMessageButton = null;
	public TextView mssageTitleTextView = null;
	public ListView messageListView = null;
	private AlertDialog showMessageDetailDialoag = null;
	// 当前用户的所有的消息列表
	private List<MessageItem> messageList = new ArrayList<MessageItem>();
	private MessageListAdapter messageListAdapter = null;
	/**
	 * Set when an unread friend request is opened and only read by the logging in the
	 * confirm/refuse threads.
	 */
	private String messageId = "";

	MessageItem reUpLoadSuccessMessage = null;
	int reUpLoadPosition;
	/**
	 * Created on the thread that builds the activity, so everything it handles runs on the UI
	 * thread even when the sender is a background thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Handle the different messages
			switch (msg.what) {
			// 当有新消息到达后，需要更新消息列表
			case ON_RECEIVED_NEW_MESSAGE:
				// Depends on obj being a Long, which holds because OnReceivedNewMessageUpdateUI
				// autoboxes its long argument.
				Long databaseIdObj = (Long) msg.obj;
				long DatabaseId = databaseIdObj.longValue();
				insertNewMessage(DatabaseId);
				break;

			case SEND_FRIEND_REQUEST_SUCCESS:
				// Only zh and en locales get a dialog; for any other language these results are
				// not shown.
				if (Locale.getDefault().getLanguage().contains("zh")) {
					alertDialog("提示", "发出好友申请成功。");
				} else if (Locale.getDefault().getLanguage().contains("en")) {
					alertDialog("Tips", "Add Requisitions Send Successfully!");
				}
				break;

			case SEND_FRIEND_REQUEST_FAILED:

				// The failure reason is read from the message's data Bundle under the "reason"
				// key, not from obj.
				String failedReason = msg.getData().getString("reason");
				if (Locale.getDefault().getLanguage().contains("zh")) {
					alertDialog("提示", "发出好友申请失败:" + failedReason);
				} else if (Locale.getDefault().getLanguage().contains("en")) {
					alertDialog("Tips", "Add Requisitions Send Failure: "
							+ failedReason);
				}
				break;

			// close Message center
			case 1020:
				finishActivity();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_layout);

		// The list must be filled before initListview hands it to the adapter, and initView must
		// find messageListView before initListview sets its adapter.
		requestMessageFramLocalDatabase();
		initView();
		initListview();
		// Publishing the handler only after the views and adapter exist means an incoming message
		// can never reach a null list view.
		showNewMessageHandler = myHandler;
		// 注册UI Handler
		IppCallback.getInstants().registerMessageCenterHandler(myHandler);
		// Opening the message center dismisses the pending new-message notification, and the
		// shared manager reference is nulled so it is not cancelled twice.
		if (NotifyMessage.message_NotificationManager != null) {
			NotifyMessage.message_NotificationManager
					.cancel(Config.MESSAGECENTER_NEW_MESSAGE);
			NotifyMessage.message_NotificationManager = null;
		}

	}

	@Override
	protected void onResume() {
		// Redraws rows on return, since item read flags may have changed while the screen was
		// paused.
		messageListAdapter.notifyDataSetChanged();
		super.onResume();
	}

	public void initView() {

		RelativeLayout reLayout_title1 = (RelativeLayout) findViewById(R.id.title1);
		TextView title1 = (TextView) reLayout_title1
				.findViewById(R.id.textView_title);
		title1.setText(R.string.message_center);
		messageListView = (ListView) findViewById(R.id.message_listview);

		ImageButton returnButton = (ImageButton) findViewById(R.id.return_btn);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		cleanAllMessageButton = (Button) findViewById(R.id.clear_all_message_btn);
		cleanAllMessageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					try {
						showMessageDetailDialoag = new AlertDialog.Builder(
								MessageCenter.this)
								.setTitle("注意：")
								.setMessage("清空后不可恢复，是否确定")
								.setPositiveButton("是", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The database rows and the on-screen list are only
										// cleared together: if the user is not logged in, there is
										// no database adapter, or the delete returns false, the
										// list stays as it is.
										if (LeftFragment.getLoginState()
												&& MainActivity.ippDataBaseAdapter != null
												&& LeftFragment.getOwnerUser() != null) {
											boolean res = MainActivity.ippDataBaseAdapter
													.deleteDataByLoginName(LeftFragment
															.getOwnerUser().mLoginName);
											if (res) {
												messageList.clear();
												messageListAdapter
														.notifyDataSetChanged();
												updateUnReadMsgNumber();
											}

										}

									}
								})
								.setNegativeButton("否", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										if (showMessageDetailDialoag != null) {
											showMessageDetailDialoag.cancel();
										}
									}
								}).create();
						showMessageDetailDialoag.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

			}
		});

	}

	/**
	 * Can be called from any thread. When no message center is open, the call does nothing, and
	 * the message is still picked up from the database by requestMessageFramLocalDatabase the next
	 * time the screen opens.
	 */
	public static void OnReceivedNewMessageUpdateUI(long newMessageDatabaseId) {
		if (showNewMessageHandler != null) {
			Message updatemsg = new Message();
			updatemsg.obj = newMessageDatabaseId;
			updatemsg.what = ON_RECEIVED_NEW_MESSAGE;
			showNewMessageHandler.sendMessage(updatemsg);
		}
	}

	public void initListview() {
		messageListAdapter = new MessageListAdapter(MessageCenter.this);
		messageListAdapter.setListItems(messageList);
		messageListView.setAdapter(messageListAdapter);
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openMessage(position, true);
			}
		});

		// 长按编辑，这里只加了一个删除功能
		messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The row position indexes messageList directly because the adapter renders that
				// same list.
				final MessageItem deleteMessage = messageList.get(position);

				openMessageEditDialog(deleteMessage, position);
				return true;
			}
		});
	}

	/**
	 * deal with different click message
	 */
	private void openMessage(int position, boolean isleftInAndRightOut) {

		selectItem = messageList.get(position);
		int messageType = selectItem.getMessageType();

		// Friend requests and invitations get a response dialog only while unread; once answered,
		// they fall through to responseTextMessage, which does nothing for read items.
		if (!selectItem.isMessageRead()
				&& messageType == MessageItem.REQUEST_FRIEND_MESSAGE_TYPE) {
			messageId = selectItem.getMessageID();
			String senderUserID = selectItem.getMessageSenderUserID();
			String telephone = selectItem.getMessageSenderNum();
			dealWithFriendReqest(senderUserID, telephone);

		} else if (!selectItem.isMessageRead()
				&& messageType == MessageItem.REQUEST_WATCH_TOGETHER) {

			// The invitation text is built as sender name, then the number in parentheses, then
			// the message info; that same info is used later as the channel name in changeChannel.
			String msg = selectItem.getMessageSenderName() + "("
					+ selectItem.getMessageSenderNum() + ") 邀请你同看"
					+ selectItem.getMessageInfo();
			dealWithWatchTogetherReqest(msg);

		} else {
			responseTextMessage();
		}
	}

	private void openMessageEditDialog(final MessageItem deleteMessage,
			final int position) {
		CharSequence[] items = null;
		// Any language other than zh gets the English dialog. With the -1 checked index nothing is
		// preselected, so tapping the single item deletes at once.
		if (Locale.getDefault().getLanguage().contains("zh")) {
			items = new CharSequence[] { "删除" };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("消息编辑选项");
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							case 0:
								// Removal takes the message long-pressed, even if a new one came
								// in above it meanwhile. The adapter shares messageList. The row
								// disappears before the database delete runs.
								messageList.remove(deleteMessage);
								messageListAdapter.notifyDataSetChanged();
								deleteMessage(deleteMessage);
								dialog.dismiss();
								updateUnReadMsgNumber();
								break;

							default:
								break;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			items = new CharSequence[] { "Delete" };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Delete The Selected Message!");
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							case 0:
								messageList.remove(deleteMessage);
								messageListAdapter.notifyDataSetChanged();
								deleteMessage(deleteMessage);
								dialog.dismiss();
								updateUnReadMsgNumber();
								break;

							default:
								break;
							}
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		}

	}

	/**
	 * 从数据库中删除该消息
	 */
	private void deleteMessage(MessageItem deleteMessage) {
		// Errors are only printed. The row has already been removed from the list by then, so a
		// failed delete leaves it in the database and it reappears on the next load.
		try {
			if (MainActivity.ippDataBaseAdapter != null) {
				MainActivity.ippDataBaseAdapter.deleteData(deleteMessage
						.getMessageDatabaseID());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文字消息处理
	 */
	private void responseTextMessage() {
		// Only unread items are written back; tapping a read text message changes nothing.
		if (!selectItem.isMessageRead()) {
			updateMsgReadState(selectItem);
			messageListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 从本地数据中请求数据，
	 */
	public void requestMessageFramLocalDatabase() {
		// When the user is not logged in or the query returns null, messageList keeps its current
		// contents, which is empty on first create.
		if (LeftFragment.getLoginState()
				&& MainActivity.ippDataBaseAdapter != null
				&& LeftFragment.getOwnerUser() != null) {
			List<MessageItem> tmp = MainActivity.ippDataBaseAdapter
					.getMessageByLoginName(LeftFragment.getOwnerUser().mLoginName);
			if (tmp != null) {
				int size = tmp.size();
				messageList.clear();
				for (int i = 0; i < size; i++) {
					messageList.add(tmp.get(i));
				}
			}
		}
	}

	private void dealWithFriendReqest(String senderUserID,
			String senderPhoneNumber) {

		alertRespondFriendRequestDialog(senderUserID, senderPhoneNumber);
	}

	private void dealWithWatchTogetherReqest(String msg) {

		// Without a connected TV, only the not-connected alert is shown and the invitation stays
		// unread, so it can be opened again later.
		if (!LANTvControl.isConnectDevice()) {
			new MyAlertDialog().alertUnConnectTv(this);
		} else {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("处理邀请同看");
				builder.setMessage(msg);
				builder.setPositiveButton("立即观看",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Both buttons mark the invitation read; only "watch now" also
								// switches the TV channel.
								changeChannel(selectItem.getMessageInfo());
								updateMsgReadState(selectItem);
								messageListAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						}).setNegativeButton("稍后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								updateMsgReadState(selectItem);
								messageListAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void changeChannel(final String channelName) {
		System.out.println("channelName===" + channelName);
		// A known name switches using its mapped index. For an unknown name the user is asked to
		// confirm, and the switch is then sent with index -1.
		if (LANTvControl.channelNameToIndexMap.containsKey(channelName)) {
			int channelIndex = LANTvControl.channelNameToIndexMap
					.get(channelName);
			LANTvControl.changeChannel(channelName, channelIndex);
		} else {

			try {
				new AlertDialog.Builder(MessageCenter.this)
						.setTitle("提示")
						.setMessage(
								"当前电视没找到 " + channelName + " 频道，可能会切台失败，是否仍要切台？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										LANTvControl.changeChannel(channelName,
												-1);
										dialog.dismiss();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void alertRespondFriendRequestDialog(final String senderUserID,
			final String senderPhoneNumber) {

		if (Locale.getDefault().getLanguage().contains("zh")) {

			try {

				// The zh dialog has no checkbox, so this array is never shown there.
				final boolean[] select = { true };
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("处理好友申请");

				builder.setPositiveButton("同意",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								confirmFriendRequest(senderUserID);
								dialog.dismiss();
							}
						}).setNegativeButton("拒绝",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								unConfirmFriendRequest(senderUserID);
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			try {

				CharSequence[] items = { "Authorize My Devices To This User" };
				final boolean[] select = { true };
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Handle Friend Requests");

				// The single checkbox starts ticked, and each toggle is stored in select[0].
				builder.setMultiChoiceItems(items, select,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								select[which] = isChecked;
							}
						});
				builder.setPositiveButton("Agree",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								confirmFriendRequest(senderUserID);
								dialog.dismiss();
							}
						}).setNegativeButton("Refuse",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								unConfirmFriendRequest(senderUserID);
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void unConfirmFriendRequest(final String friendID) {
		// The network call runs off the UI thread, and its result is only logged. The message is
		// marked read right away without waiting, so it counts as answered even if the call fails.
		new Thread() {

			public void run() {
				boolean res = MyIppCoreService.unConfirmFriendRequest(friendID);
				System.out.println("拒绝好友申请：" + "参数1：" + messageId + " 参数2：0"
						+ " 参数 3：" + " no res ==" + res);
			};
		}.start();

		updateMsgReadState(selectItem);
	}

	private void confirmFriendRequest(final String friendID) {
		new Thread() {

			public void run() {
				// 同意好友申请
				boolean res = MyIppCoreService.confirmFriendRequest(friendID);
				System.out.println("同意好友申请：" + "参数1：" + messageId + " 参数2：1"
						+ " 参数 3：" + " ok res ==" + res);
			};
		}.start();
		// As with refusal, the read state is set immediately on the UI thread, while confirmation
		// still runs in the background thread.
		updateMsgReadState(selectItem);
	}

	/**
	 * display information
	 * 
	 * @param info
	 */
	private void alertDialog(String title, String info) {
		// Callers already pick the zh or en title and text; this check only picks the button
		// label, and no dialog appears for other languages.
		if (Locale.getDefault().getLanguage().contains("zh")) {
			try {
				new AlertDialog.Builder(MessageCenter.this)
						.setTitle(title)
						.setMessage(info)
						.setNeutralButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Locale.getDefault().getLanguage().contains("en")) {

			try {
				new AlertDialog.Builder(MessageCenter.this)
						.setTitle(title)
						.setMessage(info)
						.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * update the table column is read
	 */
	private void updateMsgReadState(MessageItem item) {
		// The in-memory flag is set first, so the row shows as read even when there is no database
		// adapter or the update fails.
		item.setMessageRead(true);
		// The database update is passed selectItem rather than the item argument, and the unread
		// recount runs only when that update returns true.
		if (MainActivity.ippDataBaseAdapter != null
				&& MainActivity.ippDataBaseAdapter
						.updateMsgReadState(selectItem)) {
			updateUnReadMsgNumber();
		}
		messageListAdapter.notifyDataSetChanged();
	}

	private void updateUnReadMsgNumber() {
		// The recount is asked of LeftFragment through its handler. It is skipped when not logged
		// in, or when either the database adapter or that handler is missing.
		if (LeftFragment.getLoginState() && LeftFragment.getOwnerUser() != null
				&& MainActivity.ippDataBaseAdapter != null
				&& LeftFragment.myLeftFragmentHandler != null) {

			LeftFragment.myLeftFragmentHandler
					.sendEmptyMessage(LeftFragment.SEARCH_UNREAD_MSG_NUMBER);
		}

	}

	/**
	 * Load the new message from the database and show it on the ListView
	 */
	private void insertNewMessage(long rowid) {
		// Rows that cannot be loaded, for example when there is no database adapter, are dropped
		// with no trace on screen.
		if (MainActivity.ippDataBaseAdapter != null) {
			MessageItem item = MainActivity.ippDataBaseAdapter
					.getMessageByRowId(rowid);
			if (item != null) {
				messageList.add(0, item);
				// The new item goes in at index 0, so every old row moves down one. With nothing
				// selected, getSelectedItemPosition returns ListView.INVALID_POSITION (-1) and the
				// selection becomes row 0. With row 3 selected, the same message is now row 4, and
				// the selection follows it there.
				int selectPosition = messageListView.getSelectedItemPosition();
				messageListView.setSelection(++selectPosition);
				messageListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {

		try {
			// From 4.0 on a type changed after the window is added throws at the next layout, not here.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttachedToWindow();
	}

	private void finishActivity() {
		// Cleared before finish, so OnReceivedNewMessageUpdateUI stops posting to this closing
		// instance.
		showNewMessageHandler = null;
		// Asks LeftFragment to recount unread messages so its count reflects reads and deletes
		// made here.
		if (LeftFragment.myLeftFragmentHandler != null) {
			LeftFragment.myLeftFragmentHandler
					.sendEmptyMessage(LeftFragment.SEARCH_UNREAD_MSG_NUMBER);
		}
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home starts the background notification for this class and sends the task to the
			// back, without finishing the activity.
			MyIppCoreService.runBackgroundNotify(this, getClass());
			moveTaskToBack(true);
		}
		// The superclass still receives every key, including back after finishActivity has run.
		return super.onKeyDown(keyCode, event);
	}

}
