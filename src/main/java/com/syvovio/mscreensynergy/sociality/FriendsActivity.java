/*
 * Shows the signed-in user's friend list and lets them delete friends, either one at a time from a
 * long-press menu or several at once in a checkbox delete mode. In onCreate a background thread
 * calls MyIppCoreService.getFriendsList about once a second while curentFriendActivity is
 * non-null. Each call replaces friendsList and posts GET_FRIEND or NO_FRIEND to myhandle. The
 * handler runs on the UI thread, rebuilds the displayed list from friendsList and shows or closes
 * the no-friend dialog. Each deletion runs on its own thread, fetches the list again and posts
 * GET_FRIEND_AFTER_DELETE. myhandle is also given to IppCallback; CHANG_FRIEND_ONLINE_STATE and
 * INNER_EXIT_FRIENDS_ACTIVITY are handled here but never sent from this class.
 */
package com.syvovio.mscreensynergy.sociality;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.ippmodel.FriendTO;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.MyIppCoreService;
import com.syvovio.mscreensynergy.mainui.fragment.LeftFragment;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class FriendsActivity extends Activity {

	 private ListView friendsListView = null;
     /**
      * Static, so it outlives the activity; it holds a reference to list, and
      * refreshFriendsListView fills that same list in place so the adapter sees the new rows.
      */
     private  static  FriendsAdapter friendsAdapter = null;
     /**
      * The rows currently shown; a ListView position and a key in friendsAdapter.state both index
      * into this list.
      */
     private ArrayList<MyContactInfo> list = null;
     private ArrayList<MyContactInfo> selectFriendList = null; 
     /**
      * The latest server result; worker threads replace it, and the handler reads it on the UI
      * thread.
      */
     private ArrayList<FriendTO> friendsList = new ArrayList<FriendTO>();
     /**
      * Acts as the liveness flag: the polling loop runs and the handler reacts only while it is
      * non-null.
      */
     public static FriendsActivity curentFriendActivity = null;
     public static MyContactInfo selectedFriend = null;
     
     private LinearLayout waitingImageviewLayout = null;
     /**
      * Set to null whenever the dialog is dismissed or cancelled, so once closed it stays closed
      * until onCreate builds it again.
      */
     private Dialog noFriendDialog = null;
     
     boolean chatIsOn;
 	 boolean devIsOn;
 	 
 	 RelativeLayout do_delete_layout;
 	 Button         do_delete_btn;

 	 LinearLayout initFriendsLoadingLayout;
 	 ImageButton delete_friends_btn = null;
 	 ImageButton add_friends_btn = null;

     /**
      * Static because FriendsAdapter.getView reads it to decide whether each row shows its
      * checkbox.
      */
     public static boolean isclickDelBtn = false;
     ImageView friendsandhis_img;
     public static String LocalPicPath = "";
     
     RelativeLayout myselfin;
     Button picshare_friends;
     
     //Handler处理的消息类型
     //获得好友列表
	 public static final int GET_FRIEND              = 769;
	 //删除好友后刷新好友列表
	 public static final int GET_FRIEND_AFTER_DELETE = 770;
	 //改变好友上线的状态
	 public static final int CHANG_FRIEND_ONLINE_STATE = 771;
	 //提醒客户用户没有好友的handle消息
	 public static final int NO_FRIEND               = 772;
	 
	 //关闭好友界面的消息
	 public static final int INNER_EXIT_FRIENDS_ACTIVITY = 10;
	 
	//Friends页面是聊聊的按钮还是好友的按钮功能
	 public static boolean isfriendListButton = false;
	 
	 boolean isclickChatHis = false;
	 
	 private String pictrueFullName = "";
	 private int requestShutPictureCode = 123;
	 private int requestChoosePicCode   = 124;
	 private String chooseImgPath = "";
	 /**
     *创建一个可以操作UI界面的Handle,处理获得好友列表和好友上线状态信息
     */
    Handler myhandle = new Handler(){
    	 // Every case is skipped once curentFriendActivity is null, so messages still queued after
    	 // the activity finishes are dropped.
    	 @Override
       	public void handleMessage(Message msg) {
    		 if(null != curentFriendActivity){
    			 switch(msg.what){
	    			 // A non-empty result arrived, so the no-friend prompt, if it is open, no
	    			 // longer applies and is closed.
	    			 case GET_FRIEND:
	    						//对好友列表需要一个完成的覆盖更新，因为没有办法通过一个元素的id来查询到其他元素的信息
	    						//既然数据源需要一个完成的覆盖更新，那么listView呈现的列表也需要一个整体更新
		    						initFriendsLoadingLayout.setVisibility(View.GONE);
		    						//需要刷新好友列表
		    						refreshFriendsListView(false);
	    							//刷新完毕后，如果noFriendDialog正在显示则将其关闭并释放
	    					 		if(noFriendDialog != null && noFriendDialog.isShowing()){
	    					 			noFriendDialog.dismiss();
	    					 			noFriendDialog = null;
	    					 		}
	    					break;
	    					
	    			 // The checked positions are cleared because after a deletion the same
	    			 // positions point to different friends.
	    			 case GET_FRIEND_AFTER_DELETE:
	    					  		initFriendsLoadingLayout.setVisibility(View.GONE);
	    					  		//删除好友后需要刷新好友列表
	    					  		refreshFriendsListView(true);
	    					break;
	    					
	    			 case  CHANG_FRIEND_ONLINE_STATE:
	    						
		    						// The sender supplies the friend's phone number and state code
		    						// under these two keys.
		    						Bundle myBundle = msg.getData();
		    					    String telephone = myBundle.getString("telephone");
		    						String onlineStatus = myBundle.getString("onlineStatus");
		    						//只是需要修改好友列表中某一行的好友在线状态而已
		    						refreshFriendsListViewWhenFriendOnlineStatusChange(telephone, onlineStatus);
	    					break;
	    			
	    			// The list is rebuilt even when empty, so rows of deleted friends disappear.
	    			case NO_FRIEND:
	    					  		initFriendsLoadingLayout.setVisibility(View.GONE);
	    					  		
	    					  		refreshFriendsListView(false);
	    					  		//在刷新好友的过程中比如添加或删除好友的时候，可能引起该Dialog多次弹出，因此将其作为一个全局变量进行处理
	    					 		if(null != curentFriendActivity && friendsList.size() == 0 && noFriendDialog != null && !noFriendDialog.isShowing()){
	    					 			System.out.println("noFriendDialog 是：" + noFriendDialog);
	    					 			try{
	    					 				noFriendDialog.show();
	    					 			}catch(Exception e){
	    					 				System.out.println("显示dialog错误：" + e);
	    					 			}
	    					 		}
	    					break;
	    				
	    			// Closes the screen and clears the liveness flag, which also stops the polling
	    			// thread.
	    			case INNER_EXIT_FRIENDS_ACTIVITY:
						finishFriendsActivity();
						break;
					
	    			default:
	    					break;
    			}
    			super.handleMessage(msg);
    		 }
    	 }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.cy_friends);
		
		// Must come first: the dialog builder uses this as its context, and the polling loop
		// started below runs only while it is non-null.
		curentFriendActivity = this;
		
		if(friendsList != null){
			friendsList.clear();
		}
		
		creatNoFriendDialog();
		
		// Must run before getFriendsFromPlatform, which makes initFriendsLoadingLayout visible and
		// would fail if the view were not looked up yet.
		initButtons();
		
		// The poll results are handled only after onCreate returns, because the handler runs on
		// the UI thread. By then list and friendsAdapter below exist.
		list = new ArrayList<MyContactInfo>();
		selectFriendList = new ArrayList<MyContactInfo>();

		getFriendsFromPlatform();
		
		initFriendListView();
		isfriendListButton = true;
		
		//注册Handler到ippcallback类中
		registerFriendsHandlerToCallback();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * 注册FriendsActivity的的handler
	 */
	private void registerFriendsHandlerToCallback(){
		// Gives IppCallback this activity's handler so messages can reach it from outside this
		// class.
		IppCallback.getInstants().registerFriendsActivityHandler(myhandle);
	}
	
	/**
	 * 创建没有好友的时候提示创建好友的Dialog
	 */
	private void creatNoFriendDialog(){
		// Only zh and en locales get a dialog; in any other locale noFriendDialog stays null and
		// NO_FRIEND never shows a prompt.
		if(Locale.getDefault().getLanguage().contains("zh")){
			try{
				// The positive button opens ContactsActivity to add friends; both buttons also
				// clear the field.
				noFriendDialog = new AlertDialog.Builder(curentFriendActivity)
				.setTitle("提示")
				.setMessage("你还没有任何好友哦，快快添加吧！")
				.setPositiveButton("现在添加",
						new android.content.DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int arg1){
								Intent addintent = new Intent();
								addintent.setClass(FriendsActivity.this, ContactsActivity.class);
								startActivity(addintent);
								dialog.dismiss();
								noFriendDialog = null;
							}
						}).setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
								noFriendDialog = null;
							}
						}).create();
				// Back or a touch outside the dialog also clears the field, the same as the
				// buttons.
				noFriendDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
			           public void onCancel(DialogInterface arg0) {
						   arg0.dismiss();
						   noFriendDialog = null;
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}
		} else if (Locale.getDefault().getLanguage().contains("en")) {
			try {
				noFriendDialog = new AlertDialog.Builder(curentFriendActivity)
						.setTitle("Tips")
						.setMessage(
								"What a pity that you have no friends now,"
										+ "\n" + "add new friends now?")
						.setPositiveButton("Add",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int arg1) {
										Intent addintent = new Intent();
										addintent.setClass(
												FriendsActivity.this,
												ContactsActivity.class);
										startActivity(addintent);
										dialog.dismiss();
										noFriendDialog = null;
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int arg1) {
										dialog.dismiss();
										noFriendDialog = null;
									}
								}).create();
				noFriendDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								arg0.dismiss();
								noFriendDialog = null;
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 初始化好友列表
	 */
	private void initFriendListView(){
		System.out.println("初始化好友列表" + list);
		friendsListView = (ListView) findViewById(R.id.list_friends);
		
		// The adapter receives the same list instance that refreshFriendsListView refills, not a
		// copy.
		friendsAdapter = new FriendsAdapter(FriendsActivity.this, list);
		friendsAdapter.friendsHandle = myhandle;
		friendsListView.setAdapter(friendsAdapter);
		
		friendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
	      
			 @Override
			 public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
				
				 if(initFriendsLoadingLayout.isShown()){
					 return;
				 }
			 }
		});
		
		// Long-press offers the edit menu for the friend at that row. Returning false leaves the
		// event unconsumed, so an item click may also be delivered.
		friendsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		    @Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
		    	// The position indexes list, the rows shown.
		    	String selectedFriendId = list.get(position).getLoginId();
			    String selectedFriendNickname = list.get(position).getNickName();
			 		 
			    openFriendsEditDialog(selectedFriendId, selectedFriendNickname);
			   
			    return false;
			}  
		});
	}
	
	   /**
     * 刷新好友列表(增加好友或删除好友的时候)
     * clearCheckBox 是否清空已经选择的选项
     */
    public void refreshFriendsListView(boolean clearCheckBox){

    	// The list is rebuilt from scratch each time, because a row cannot be matched to its
    	// earlier entry by id.
    	list.clear();
    	
    	Resources res = getResources();
    	// A local reference is taken, so a worker thread replacing friendsList during the loop
    	// does not change the list being read.
    	ArrayList<FriendTO> friends = friendsList;
    	int friendSize = friends.size();
    	
    	for(int i = 0; i < friendSize; i++){
	    		FriendTO friend = friends.get(i);
	    		
    				    MyContactInfo contanctInfo = new MyContactInfo();
	    					
		    					String loginID = friend.friendid;
		    					String nickName = friend.firendnickname;
		    					String telphoneNumber = friend.friendphonenum;
		    					
		    					String status = friend.onlinestate;
	    					
		    					contanctInfo.setOnlineStatus(status);
		    					// A null status leaves the photo unset, and the row keeps the
		    					// layout's default image.
		    					if(status != null){
			    							// Codes "1", "2" and "3" get the online icon and any
			    							// other code gets the offline icon; for example, "2"
			    							// shows online and "0" shows offline.
			    							if(status.equals("1")){
			    								contanctInfo.setPhoto(BitmapFactory.decodeResource(res, R.drawable.icon_online));
			    							}else if(status.equals("2")){
			    								contanctInfo.setPhoto(BitmapFactory.decodeResource(res, R.drawable.icon_online));
			    							}else if(status.equals("3")){
			    								contanctInfo.setPhoto(BitmapFactory.decodeResource(res, R.drawable.icon_online));
			    							}else{
			    								contanctInfo.setPhoto(BitmapFactory.decodeResource(res, R.drawable.icon_offline));
			    							}
		    					}
		    							
		    					contanctInfo.setLoginId(loginID);
		    					contanctInfo.setNickName(nickName);
		    					contanctInfo.setPhoneNumber(telphoneNumber);
				    					
		    					list.add(contanctInfo);
    	}
    	
    	// Only true after a deletion; a normal poll keeps the user's checked boxes.
    	if(clearCheckBox){
    		friendsAdapter.state.clear();
    	}
    	
    	// Invalidating and then reporting a change makes the ListView drop its old rows and ask
    	// the adapter for every row again.
    	friendsAdapter.notifyDataSetInvalidated();//notification the listView可以改变数据了！
    	friendsAdapter.notifyDataSetChanged();
    }

    
    /**
     * 当好友上线状态变化时刷新好友列表的方法
     * @param telephone 改变好友状态的好友手机号码
     * @param onlineStatus 好友状态
     */
    private void refreshFriendsListViewWhenFriendOnlineStatusChange(String telephone, String onlineStatus){
    	Resources res = getResources();
    	
    	// Every row whose phone number equals telephone is updated, and the same code-to-icon rule
    	// as in refreshFriendsListView applies.
    	int size = list.size();

    	for(int i = 0; i < size; i++){
    		if(list.get(i).getPhoneNumber().equals(telephone)){
    			list.get(i).setOnlineStatus(onlineStatus);
    			if(onlineStatus.equals("1")){
    				list.get(i).setPhoto(BitmapFactory.decodeResource(res, R.drawable.icon_online));
    			}else if(onlineStatus.equals("2")){
    				list.get(i).setPhoto(BitmapFactory.decodeResource(res, R.drawable.icon_online));
    			}else if(onlineStatus.equals("3")){
    				list.get(i).setPhoto(BitmapFactory.decodeResource(res, R.drawable.icon_online));
    			}else{
    				list.get(i).setPhoto(BitmapFactory.decodeResource(res, R.drawable.icon_offline));
    			}
    		}
    	}
    	
    	// Only the existing row objects changed, so a plain change notice is enough.
    	friendsAdapter.notifyDataSetChanged();//notification the listView可以改变数据了！
    	
    }
    
    //获取用户的在好友开发平台中的好友列表
	private void getFriendsFromPlatform(){
		
		// With no signed-in user, no spinner is shown and no thread starts, so the list stays
		// empty.
		if(LeftFragment.getOwnerUser() != null){
			
			initFriendsLoadingLayout.setVisibility(View.VISIBLE);
			
			new Thread(){
				public void run(){
					//curentFriendActivity为null时需要跳出循环
					while(null != curentFriendActivity){
						if(LeftFragment.getOwnerUser() != null){
			
							String userID = LeftFragment.getOwnerUser().mUserId;
							ArrayList<FriendTO> tmp = MyIppCoreService.getFriendsList(userID);
			
							System.out.println("=======刷新好友====【FriendsActivity】:");
			
							// A null result is treated as an empty list, which leads to NO_FRIEND.
							if (tmp != null)
								friendsList = tmp;
							else
								friendsList = new ArrayList<FriendTO>();
							
							if(friendsList.size() > 0 ){
								Message msg = new Message();
								msg.what = GET_FRIEND;
								myhandle.sendMessage(msg);
							} else if(friendsList.size() == 0){
									//当删除好友的时候，可能出现该界面好友都被删除了，需要在友情提示用户
									Message msg = new Message();
									msg.what = NO_FRIEND;
									myhandle.sendMessage(msg);
							}
				    	}
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}
	
	public void initButtons(){
	    //正在初始化好友对话框
	    initFriendsLoadingLayout  =(LinearLayout)findViewById(R.id.initFriendsLayout);
	    // The spinner starts hidden; getFriendsFromPlatform shows it and the handler hides it
	    // again.
	    initFriendsLoadingLayout.setVisibility(View.GONE);
		//设置标题
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.title1);
		TextView textView = (TextView)layout.findViewById(R.id.textView_title);
		textView.setText(R.string.friendcircle);
		myselfin = (RelativeLayout)findViewById(R.id.myself);
		
		//用户自己
		TextView  myselfName = (TextView)findViewById(R.id.myselfname);
		TextView  myselfTel = (TextView)findViewById(R.id.myselftel);
		
		// The signed-in user's nickname is preferred; otherwise a localized "Me" is shown, and in
		// other locales the text is left unchanged.
		if(LeftFragment.getOwnerUser() != null && LeftFragment.getOwnerUser().mNickName != null ){
			myselfName.setText(LeftFragment.getOwnerUser().mNickName);
		}else if(Locale.getDefault().getLanguage().contains("zh")){
			myselfName.setText("我");
		}else if(Locale.getDefault().getLanguage().contains("en")){
			myselfName.setText("Me");
		}
		
		if(LeftFragment.getOwnerUser() != null){
			//显示用户的登录名
			myselfTel.setText(LeftFragment.getOwnerUser().mLoginName);
		}
		
		//back
		ImageButton backButton = (ImageButton)findViewById(R.id.friends_back);
		// finish() alone triggers onDestroy, which clears curentFriendActivity and stops polling.
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				isclickDelBtn = false;
				FriendsActivity.this.finish();
			}
		});
		
		do_delete_layout = (RelativeLayout)findViewById(R.id.do_delete_layout);
		do_delete_btn    = (Button)findViewById(R.id.do_delete_btn);
		// Each key in state is a checked row position, and each one starts its own delete thread.
		// For example, checking rows 0 and 2 deletes list.get(0) and list.get(2), then each thread
		// refreshes the list.
		do_delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes each friend checked in delete mode, then leaves delete mode.
				for (Integer position : friendsAdapter.state.keySet()) {
					doDeleteSelectedFriend(list.get(position).getLoginId(), list.get(position).getNickName());
				}
				isclickDelBtn = false;
				do_delete_layout.setVisibility(View.GONE);
			}
		});
		
		add_friends_btn    = (ImageButton)findViewById(R.id.addfriends_button);
		delete_friends_btn = (ImageButton)findViewById(R.id.deletefriends_button);
		add_friends_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent addintent = new Intent();
				addintent.setClass(FriendsActivity.this, ContactsActivity.class);
				startActivity(addintent);
			}
		});
		
		// Redrawing the rows makes getView read isclickDelBtn again and show the checkboxes.
		delete_friends_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isclickDelBtn = true;
				friendsAdapter.notifyDataSetChanged();
				do_delete_layout.setVisibility(View.VISIBLE);
			}

		});
		
	}
	
	//打开用户编辑对话框
	private void openFriendsEditDialog(String friendId, String selectedFriendNickname){
		// The menu has a single entry, so index 0 is the only choice that does anything.
		final CharSequence[] items = {"删除"};
		AlertDialog.Builder builder = new AlertDialog.Builder(FriendsActivity.this);
		builder.setTitle("好友编辑选项");

		// -1 means no entry is preselected.
		builder.setSingleChoiceItems(items, -1,new DialogInterface.OnClickListener() {
		    public void onClick(final DialogInterface dialog, int item) {
				switch (item)
				{
		        case 0:
		        	//删除该选中用户的提示Dialog
		        	AlertDeleteFriendDialog(friendId, selectedFriendNickname);
		        	dialog.dismiss();
		        	break;
		        default:
		           	break;
				}
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	//删除好友的时候提示框
	private void AlertDeleteFriendDialog(final String friendId, final String selectedFriendNickname){
		try{
			// Asks for confirmation, naming the friend by nickname, before deleting.
			new AlertDialog.Builder(curentFriendActivity)
			.setTitle("提示")
			.setMessage("你确定要删除" + selectedFriendNickname + "吗？")
			.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int arg1){
							//去删除
							doDeleteSelectedFriend(friendId, selectedFriendNickname);
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					}).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//去删除一个选中的用户
	private void doDeleteSelectedFriend(final String friendId, final String selectedFriendNickname){
		// Shown until the handler hides it on GET_FRIEND_AFTER_DELETE.
		initFriendsLoadingLayout.setVisibility(View.VISIBLE);
		
		new Thread(){
			public void run(){
					if(LeftFragment.getOwnerUser() != null){
						String myUserID = String.valueOf(LeftFragment.getOwnerUser().mUserId);	

					    //删除后重新查询好友列表
						MyIppCoreService.deleteFriend(myUserID, friendId);
				 
						// The list is fetched again after the delete so the handler can redraw
						// from the server's current state.
						ArrayList<FriendTO> tmp = MyIppCoreService.getFriendsList(myUserID);
						if (tmp != null)
							friendsList = tmp;
						else
							friendsList = new ArrayList<FriendTO>();
						
						Message msg = new Message();
						msg.what = GET_FRIEND_AFTER_DELETE;
						myhandle.sendMessage(msg);
					}
			}
		}.start();
	}
	
	//显示提示
	private void alertDialog(String showMessage){
		// A null or empty message shows nothing.
		if(showMessage != null && !showMessage.equals("")){
			try{
				new AlertDialog.Builder(curentFriendActivity)
				.setTitle("提示")
				.setMessage(showMessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				}).show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clearing curentFriendActivity ends the polling loop and makes the handler ignore later
	 * messages.
	 */
	public void finishFriendsActivity(){
		finish();
		if(friendsList != null){
			friendsList.clear();
		}
		curentFriendActivity = null;
	}
	
	@Override
	public void onAttachedToWindow() {  
		// On older platform versions, the keyguard window type is what lets onKeyDown below
		// receive KEYCODE_HOME, which the platform normally keeps from apps.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
	   super.onAttachedToWindow();  
	}

	/**
	 * Home posts a background notice and moves the task back. Back in delete mode only leaves
	 * delete mode, unchecks all rows and returns false without calling super, so the screen stays
	 * open. Otherwise Back closes the screen through finishFriendsActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		System.out.println("按键信息" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			MyIppCoreService.runBackgroundNotify(this, getClass());
			moveTaskToBack(true);
        }
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isclickDelBtn){
				isclickDelBtn = false;
				friendsAdapter.state.clear();
				friendsAdapter.notifyDataSetChanged();
				do_delete_layout.setVisibility(View.GONE);
				
				return flag;
			}
			finishFriendsActivity();
		}
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	/**
	 * Covers finishes that bypass finishFriendsActivity, such as the title back button, so polling
	 * still stops.
	 */
	@Override
	public void onDestroy() {
		//清空curentFriendActivity
		curentFriendActivity = null;
		super.onDestroy();
	}
	
}
