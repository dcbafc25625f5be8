/*
 * Lists the phone's contacts whose numbers have at least 11 characters, marks which are already
 * friends, narrows the list by number prefix as the user types, and sends friend requests. A
 * worker thread loads the friend list and the contacts, then posts them to myHandle; the handler
 * fills myContantListForSerarch and refilters into myContantList, the same list instance the
 * adapter draws from. Requests start from the search button or from a row's add button via
 * SEND_REQEST_FRIENDS, run on a worker thread, and report back through SEND_REQEST_FRIENDS_RESULT
 * as a dialog. The static myContactsActivity is set in onCreate and cleared in onDestroy; the
 * handler and alertDialog do nothing while it is null.
 */
package com.syvovio.mscreensynergy.sociality;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.ippmodel.FriendTO;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.ReturnString;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.MyIppCoreService;
import com.syvovio.mscreensynergy.mainui.fragment.LeftFragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsActivity extends Activity {

    private ListView contactsListView = null;
    private ContactsAdapter contactsAdapter = null;
    private EditText searchEditContext = null;
    private TextView alerTextView = null;
    private LinearLayout waitingImageviewLayout = null;


    /**
     * Message codes handled by myHandle; the public ones can be posted from other classes, as
     * ContactsAdapter does with SEND_REQEST_FRIENDS.
     */
    public static final int GET_CONTACTS = 1026;
    public static final int INNER_EXIT_CONTACT_ACTIVITY = 11;
    public static final int SEND_REQEST_FRIENDS = 1028;
    private static final int SEND_REQEST_FRIENDS_RESULT = 1029;

    /**
     * Bundle key carrying the request result text from the worker thread to the handler.
     */
    private static final String requestFriendRes = "requestFriendResoult";

    Bitmap photo_default = null;
    LinearLayout addingLayout;
    /**
     * The list the adapter shows; the adapter holds this exact instance, so it must be changed in
     * place (clear, add) and never reassigned, followed by notifyDataSetChanged.
     */
    private ArrayList<MyContactInfo> myContantList = new ArrayList<MyContactInfo>();
    /**
     * Replaced wholesale by getUserFriendList on the loading thread and read by
     * isContactAlreadyFriend for both row states and the search button check.
     */
    private ArrayList<FriendTO> friendsList = new ArrayList<FriendTO>();
    /**
     * Every loaded contact; the unchanging source that searchContantByTelephoneNum filters from.
     */
    private ArrayList<MyContactInfo> myContantListForSerarch = new ArrayList<MyContactInfo>();
    /**
     * Static handle used as a liveness flag by myHandle and as the dialog context by alertDialog.
     */
    public static ContactsActivity myContactsActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
        setContentView(R.layout.cy_contacts);

        // Decoded before the loading thread starts because that thread assigns it to every contact
        // without a photo.
        photo_default = BitmapFactory.decodeResource(getResources(), R.drawable.icon_offline);

        initButtons();

        contactsListView = (ListView) findViewById(R.id.list_contacts);
        alerTextView = (TextView) findViewById(R.id.alerttext);
        // The adapter is created after the thread starts, but GET_CONTACTS is handled on the main
        // thread only after onCreate returns, so contactsAdapter is set by then.
        getcontactsInPhone();  //获取所有联系人和是否为好友
        contactsAdapter = new ContactsAdapter(this, myHandle, myContantList);
        contactsListView.setAdapter(contactsAdapter);

        myContactsActivity = this;
        // Lets IppCallback post messages to the same handler the worker threads use.
        registerContactsHandlerToCallback();
    }

    private void registerContactsHandlerToCallback(){
        IppCallback.getInstants().registerContactActivityHandler(myHandle);
    }

    public void initButtons() {

        //标题栏
        RelativeLayout title = (RelativeLayout) findViewById(R.id.title1);
        TextView title_text = (TextView) title.findViewById(R.id.textView_title); // 标题文字控件
        title_text.setText(R.string.contacts);

        addingLayout = (LinearLayout) findViewById(R.id.addingLayout);
        addingLayout.setVisibility(View.GONE);

        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
        // The intent is built once per listener; pressing back here opens FriendsActivity and
        // finishes this activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            Intent intent = new Intent();

            @Override
            public void onClick(View v) {
                intent.setClass(ContactsActivity.this, FriendsActivity.class);
                ContactsActivity.this.finish();
                ContactsActivity.this.startActivity(intent);

            }
        });

        final Button searchButton = (Button) findViewById(R.id.searchcontactbutton);
        // Stays disabled until afterTextChanged sees an 11-character string that passes
        // isMobileNumber.
        searchButton.setEnabled(false);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // addingLayout is visible while a request is in flight, so a second request cannot
                // start until the result message hides it.
                if (!addingLayout.isShown()) {  //正在插入数据，就不允许搜索了
                    String telephoneNum = searchEditContext.getText().toString();
                    //获取用户输入完整手机号码，如果该手机号码已经是好友
                    //则提示，不需要请求好友的操作
                    boolean res = isContactAlreadyFriend(telephoneNum);
                    if (!res) {
                        // With no owner user loginName is null, the equals check is false, and
                        // sendFriendRequest then does nothing anyway.
                        String loginName = LeftFragment.getOwnerUser() != null ? LeftFragment.getOwnerUser().mLoginName : null;
                        if (telephoneNum.equals(loginName)) {
                            // Dialogs are shown only for Chinese or English locales; any other
                            // language gets no message.
                            if (Locale.getDefault().getLanguage().contains("zh")) {
                                alertDialog("不能添加自己为好友！");
                            } else if (Locale.getDefault().getLanguage().contains("en")) {
                                alertDialog("You Can not Add Yourself!");
                            }
                        } else {
                            sendFriendRequest(telephoneNum);
                        }

                    } else {
                        if (Locale.getDefault().getLanguage().contains("zh")) {
                            alertDialog("不用申请了，该用户已是你的好友！");
                        } else if (Locale.getDefault().getLanguage().contains("en")) {
                            alertDialog("This One Has Already Been Your Friend!");
                        }
                    }

                }
            }
        });

        searchEditContext = (EditText) findViewById(R.id.searchcontactedittext);
        searchEditContext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Refilters on every edit, then validates the text to set the button and the hint
                // line.
                String phoneNumber = searchEditContext.getText().toString();
                searchContantByTelephoneNum(phoneNumber);
                // For example "13812345678" matches and enables the button, while "12345678901"
                // disables it and shows the error in red.
                if (phoneNumber.length() == 11) {
                    boolean isPhoneNumber = isMobileNumber(phoneNumber);
                    if (isPhoneNumber) {
                        //按钮可以按的
                        searchButton.setEnabled(true);
                        searchButton.setClickable(true);
                        alerTextView.setText("");
                        alerTextView.setTextColor(Color.BLACK);

                    } else {
                        //按钮不可以按
                        searchButton.setEnabled(false);
                        searchButton.setClickable(false);
                        alerTextView.setText(R.string.alertuserphonenumerror);
                        alerTextView.setTextColor(Color.RED);
                    }
                } else {
                    // Shorter or longer text is checked as a possible prefix: "138" passes, "12"
                    // fails, and anything over 11 characters fails because no padding is added and
                    // the regex needs exactly 11 digits.
                    boolean isPossibleTelephoneNum = isPossibleTelephoneNumber(phoneNumber);
                    if (isPossibleTelephoneNum) {
                        // An empty filtered list means no contact starts with the typed digits, so
                        // the user is asked for a full number instead.
                        if (myContantList.size() == 0) {
                            alerTextView.setText(R.string.alertuserinputfullnum);
                            alerTextView.setTextColor(Color.BLACK);
                        } else {
                            alerTextView.setText("");
                            alerTextView.setTextColor(Color.BLACK);
                        }
                    } else {
                        alerTextView.setText(R.string.alertuserphonenumerror);
                        alerTextView.setTextColor(Color.RED);
                    }
                }
            }
        });

    }

    /**
     * Rebuilds myContantList from myContantListForSerarch by plain prefix match on the stored
     * number: "138" keeps "13812345678" but not "+86 138 1234 5678", since numbers are compared
     * exactly as the contacts provider returned them. Empty text copies every contact back.
     */
    private void searchContantByTelephoneNum(String phoneNumber) {
        myContantList.clear();
        int searchPhoneLength = phoneNumber.length();
        int size = myContantListForSerarch.size();
        if (searchPhoneLength > 0) {
            for (int i = 0; i < size; i++) {
                String contactNumber = myContantListForSerarch.get(i).getPhoneNumber();
                if (contactNumber.length() >= searchPhoneLength) {
                    if (contactNumber.substring(0, searchPhoneLength).equals(phoneNumber)) {
                        myContantList.add(myContantListForSerarch.get(i));
                    }
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                myContantList.add(myContantListForSerarch.get(i));
            }
        }

        // Needed because the adapter's list was changed in place.
        contactsAdapter.notifyDataSetChanged();
    }


    /**
     * The friend list is fetched before the contacts query because checkContactState reads
     * friendsList for every row. Results are gathered on the worker and handed to the main thread by
     * GET_CONTACTS, which adds them to myContantListForSerarch and the displayed list.
     */
    private void getcontactsInPhone() {
        // The worker builds a local list and touches no views or displayed lists; only friendsList
        // is assigned from this thread.
        new Thread() {

            public void run() {
                getUserFriendList();
                ArrayList<MyContactInfo> loaded = new ArrayList<MyContactInfo>();
                ContentResolver resolver = getContentResolver();
                String[] columns = {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
                // Queries phone rows, not contacts, so a contact with two numbers produces two
                // entries.
                Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null,
                        null);
                while (cursor.moveToNext()) {

                    MyContactInfo contractInfo = new MyContactInfo();

                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    // Numbers under 11 characters, such as short service numbers, are skipped
                    // entirely.
                    if (!TextUtils.isEmpty(number) && number.length() >= 11) {

                        long photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
                        long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        Bitmap photo;

                        // The photo is read from the contact's own photo through its contact id;
                        // rows without a photo id reuse the shared default bitmap.
                        if (photoId > 0) {
                            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
                                    uri);
                            photo = BitmapFactory.decodeStream(input);
                        } else {
                            photo = photo_default;
                        }

                        contractInfo.setName(name);
                        contractInfo.setPhoneNumber(number);
                        contractInfo.setPhoto(photo);

                        // Friend state is computed once here against the friend list fetched at
                        // the start of run, and is not recomputed after a later successful
                        // request.
                        int phoneNumberState = checkContactState(number);
                        contractInfo.setState(phoneNumberState);
                        loaded.add(contractInfo);
                    }
                }

                if (!cursor.isClosed()) {
                    cursor.close();
                }

                // Hands the loaded list to the main thread, where GET_CONTACTS merges it.
                Message msg = new Message();
                msg.what = GET_CONTACTS;
                msg.obj = loaded;
                myHandle.sendMessage(msg);
            }

        }.start();
    }

    //获取用户的朋友列表
    private void getUserFriendList() {
        // Without an owner user friendsList keeps its current contents, empty at first, so every
        // contact gets state 2.
        if (LeftFragment.getOwnerUser() != null) {
            String userID = String.valueOf(LeftFragment.getOwnerUser().mUserId);
            ArrayList<FriendTO> tmp = MyIppCoreService.getFriendsList(userID);
            if (tmp != null) {
                // A null result from the service empties the list rather than keeping stale
                // friends.
                friendsList = tmp;
            } else {
                friendsList.clear();
            }
        }
    }


    //检查联系人的状态，是否已经是好友
    public int checkContactState(String telephoneNumber) {
        //判断，这个联系人是不是我的好友
        int STATE_IS_FRIEND = 1;
        int STATE_IS_USER = 2;
        int res = STATE_IS_USER;
        boolean isContactAlreadyFriend = isContactAlreadyFriend(telephoneNumber);
        if (isContactAlreadyFriend) {
            //该联系人已是我的好友
            res = STATE_IS_FRIEND;
        }
        return res;
    }

    //判断是否已经是好友
    private boolean isContactAlreadyFriend(String telephoneNumber) {
        boolean isAlreadyFriend = false;
        for (int i = 0; i < friendsList.size(); i++) {
            FriendTO myFriend = friendsList.get(i);
            if (telephoneNumber.equals(myFriend.friendphonenum)) {
                //该联系人是我的好友
                isAlreadyFriend = true;
            }
        }

        return isAlreadyFriend;
    }

    /**
     * Must be called on the main thread because it shows addingLayout; both callers, the search
     * button and myHandle, run there. The result message hides it again.
     */
    private void sendFriendRequest(final String friendTelephoneNumber) {
        if (LeftFragment.getOwnerUser() != null) {
            final String userID = LeftFragment.getOwnerUser().mUserId;
            addingLayout.setVisibility(View.VISIBLE);
            new Thread() {
                public void run() {
                    String res = MyIppCoreService.toBeFriendRequest(userID, friendTelephoneNumber);
                    String requestRes;
                    // ReturnString turns the service's result code into display text for success
                    // or failure.
                    if (ReturnString.getInstance().isOperationSuccess(res)) {
                        requestRes = ReturnString.getInstance().getSuccessStringByCode(res);
                    } else {
                        requestRes = ReturnString.getInstance().getErrorStringByCode(res);
                    }

                    System.out.println("申请好友结果：" + requestRes);
                    Message msg = new Message();
                    Bundle myBundle = new Bundle();
                    myBundle.putString(requestFriendRes, requestRes);
                    msg.setData(myBundle);
                    msg.what = SEND_REQEST_FRIENDS_RESULT;
                    myHandle.sendMessage(msg);
                }
            }.start();
        }
    }

    //判断是否是可能的 手机号码
    public boolean isPossibleTelephoneNumber(String unfullTelePhoneNumber) {
        if(unfullTelePhoneNumber.equals("1") || unfullTelePhoneNumber.equals("")) {
            return true;
        }else {
            String checkPhoneNumber = unfullTelePhoneNumber;
            int zeroNum = 11 - checkPhoneNumber.length();
            for(; zeroNum > 0 ; zeroNum--) {
                checkPhoneNumber += "0";
            }
            return isMobileNumber(checkPhoneNumber);
        }

    }

    //判断是不是手机号码
    public boolean isMobileNumber(String telePhoneNumber) {
        // Exactly 11 digits starting with 13x, 15x, 146, 147 or 18x, followed by eight more
        // digits.
        Pattern p = Pattern.compile("^((13[0-9]|15[0-9]|14[6-7]|18[0-9])[0-9]{8})$");

        Matcher m = p.matcher(telePhoneNumber);

        return m.matches();
    }

    //通用警告框提示
    private void alertDialog(String message) {
        // Uses the static activity, so no dialog is built once onDestroy has cleared it.
        if (myContactsActivity != null) {
            if (Locale.getDefault().getLanguage().contains("zh")) {
                try {
                    new AlertDialog.Builder(myContactsActivity).setTitle("提示")  //设置对话框标题
                            .setMessage(message)//设置显示的内容
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();//显示此对话框
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Locale.getDefault().getLanguage().contains("en")) {
                try {
                    new AlertDialog.Builder(myContactsActivity).setTitle("Tip")  //设置对话框标题
                            .setMessage(message)//设置显示的内容
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();//显示此对话框
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created as a field on the main thread, so every message, including those from worker threads
     * and IppCallback, is handled on the main thread.
     */
    Handler myHandle = new Handler() {

        public void handleMessage(Message msg) {
            // Messages arriving after onDestroy, such as late worker results, are dropped.
            if (myContactsActivity == null) {
                return;
            }

            switch (msg.what) {
                case INNER_EXIT_CONTACT_ACTIVITY:
                    //退出
                    finish();
                    break;
                case GET_CONTACTS:
                    // Appends rather than replaces, then refilters so text typed while loading
                    // still narrows the list.
                    myContantListForSerarch.addAll((ArrayList<MyContactInfo>) msg.obj);
                    // Refilled through the search, so text typed while loading still narrows the list.
                    searchContantByTelephoneNum(searchEditContext.getText().toString());
                    break;
                case SEND_REQEST_FRIENDS:
                    Bundle receiveBundle = msg.getData();
                    // The key "requestTelephoneNum" must match the one ContactsAdapter puts into
                    // the bundle.
                    String telephoneNum = receiveBundle.getString("requestTelephoneNum");
                    sendFriendRequest(telephoneNum);

                    break;
                case SEND_REQEST_FRIENDS_RESULT:
                    addingLayout.setVisibility(View.GONE);
                    Bundle requestBundle = msg.getData();
                    alertDialog(requestBundle.getString(requestFriendRes));
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the title bar back button, this only finishes and does not open
            // FriendsActivity.
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cleared here so the handler and alertDialog stop acting for this activity.
        myContactsActivity = null;
        super.onDestroy();
    }
}
