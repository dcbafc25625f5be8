/*
 * Builds a title bar for an official-account screen from a layout: a name label, a subscribe
 * toggle and two back controls. A subscribe click, gated by OfficialAccountHttpRequest.isLogin,
 * sends either a subscribe or a cancel request, depending on the current IsSubscribe flag. The
 * response code decides whether the label and flag change. Either back control calls backData,
 * which packs the ids, subscription state, comment count and login flag into a result Intent and
 * finishes the host Activity. The host is expected to set publicId, resId and the other fields
 * through the setters before the user leaves.
 */
package com.syvovio.mscreensynergy.officialaccount.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.ResCommentNumInfo;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OAPublicTitleView extends RelativeLayout {

    /**
     * Holds the host Activity; backData uses it to set the result and finish.
     */
    private Activity mContext;
    private RelativeLayout returnLayout;
    private ImageButton returnBtn;
    private TextView titleName;
    private TextView subscribe;
    private String publicId;
    private String resId;
    private OfficialAccountHttpRequest OAHttprequest;
    /**
     * Defaults to true, so the toggle first shows the unsubscribe text until setIsSubscribe is
     * called.
     */
    private Boolean IsSubscribe = true;
    private String name;
    private int sendCommentNum = 0;
    private boolean isLogin = false;
    /**
     * Holds the subscription state the host passed through setUpdate; backData compares it with
     * IsSubscribe to report whether the state changed.
     */
    private boolean isUpdate = false;

    public OAPublicTitleView(Context context) {
        this(context, null);
    }

    public OAPublicTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means the view can only be created with an Activity context; any other Context
        // throws ClassCastException here.
        mContext = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.official_account_title, this);
        InitUI();
    }

    private void InitUI() {
        OAHttprequest = new OfficialAccountHttpRequest();
        titleName = (TextView) findViewById(R.id.blogdetail_nickname);
        // name is still null at this point, so the label starts empty until setName is called.
        titleName.setText(name);
        subscribe = (TextView) findViewById(R.id.blogdetail_subscribe);
        subscribe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OfficialAccountHttpRequest.isLogin(mContext)) {
                    doSubscribe();
                }
            }
        });
        if (IsSubscribe) {
            subscribe.setText(R.string.public_account_subscription_del);
        } else {
            subscribe.setText(R.string.public_account_subscription_add);
        }
        returnLayout = (RelativeLayout) findViewById(R.id.blogdetail_return_layout);
        returnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backData();
            }
        });
        returnBtn = (ImageButton) findViewById(R.id.blogdetail_return);
        returnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backData();
            }
        });
    }

    /**
     * Picks the request from the current flag: not subscribed sends subscribe, subscribed sends
     * cancelSub. The flag and label change only on a success code. Any other code only shows a
     * toast, so a failed request leaves the toggle as it was. A null result is ignored. A response
     * without "code" throws JSONException, which is caught and printed.
     */
    public void doSubscribe() {
        if (!IsSubscribe) {
            OAHttprequest.subscribe(publicId, new OfficialAccountHttpOnStatus() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(JSONObject result) {
                    if (result != null) {
                        try {
                            // Code "10001" shows the server's own message. For subscribe, both
                            // "00000" and "00019" count as success, but cancel accepts only
                            // "00000".
                            if (result.getString("code").equals("10001")) {
                                ChToast.makeText(mContext,
                                        result.getString("message"),
                                        Toast.LENGTH_SHORT);
                            } else if (result.getString("code").equals("00000") || result.getString("code").equals("00019")) {
                                subscribe.setText(R.string.public_account_subscription_del);
                                ChToast.makeText(mContext, getResources().getString(R.string.public_account_subscription_add_success),
                                        Toast.LENGTH_SHORT);
                                // Flipping the flag after success makes the next click send
                                // cancelSub instead.
                                IsSubscribe = true;
                            } else {
                                ChToast.makeText(
                                        mContext,
                                        getResources()
                                                .getString(R.string.public_account_subscription_add_failure),
                                        Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            OAHttprequest.cancelSub(publicId, new OfficialAccountHttpOnStatus() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(JSONObject result) {
                    if (result != null) {
                        try {
                            if (result.getString("code").equals("10001")) {
                                ChToast.makeText(mContext,
                                        result.getString("message"),
                                        Toast.LENGTH_SHORT);
                            } else if (result.getString("code").equals("00000")) {
                                subscribe.setText(R.string.public_account_subscription_add);
                                ChToast.makeText(
                                        mContext,
                                        getResources()
                                                .getString(R.string.public_account_subscription_del_success),
                                        Toast.LENGTH_SHORT);
                                IsSubscribe = false;
                            } else {
                                ChToast.makeText(
                                        mContext,
                                        getResources()
                                                .getString(R.string.public_account_subscription_del_failure),
                                        Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

    }

    public void setName(String titltName) {
        name = titltName;
        titleName.setText(name);
    }

    /**
     * Passing null throws NullPointerException when the Boolean is unboxed in the if below.
     */
    public void setIsSubscribe(Boolean flag) {
        IsSubscribe = flag;
        if (IsSubscribe) {
            subscribe.setText(R.string.public_account_subscription_del);
        } else {
            subscribe.setText(R.string.public_account_subscription_add);
        }
    }

    public Boolean getIsSubscribe() {
        return IsSubscribe;
    }

    public void setOAccount(String pubId) {
        publicId = pubId;
    }

    public String getOAccount() {
        return this.publicId;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getSendCommentNum() {
        return sendCommentNum;
    }

    public void setSendCommentNum(int sendCommentNum) {
        this.sendCommentNum = sendCommentNum;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Sends the view's state back to the calling Activity as result code 200 and closes it.
     * "isUpdate" is true when the flag given to setUpdate differs from the current flag. For
     * example, setUpdate(true) at open followed by a successful unsubscribe gives IsSubscribe
     * false, so "isUpdate" is true.
     */
    public void backData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("resId", this.resId);
        bundle.putString("publicId", this.publicId);
        bundle.putBoolean("isSubsribe", IsSubscribe);
        if (isUpdate != IsSubscribe) {// 状态改变
            bundle.putBoolean("isUpdate", true);
        } else {
            bundle.putBoolean("isUpdate", false);
        }
        bundle.putInt("sendCommentNum", sendCommentNum);
        // "isLogin" is added only when set, and then cleared, so a second backData call would omit
        // the key.
        if (isLogin) {
            bundle.putBoolean("isLogin", true);
            isLogin = false;
        }
        // Wraps resId and sendCommentNum in a one-element list under "rcNum"; the cast works
        // because infos is an ArrayList.
        List<ResCommentNumInfo> infos = new ArrayList<ResCommentNumInfo>();
        ResCommentNumInfo info = new ResCommentNumInfo(resId, sendCommentNum);
        infos.add(info);
        bundle.putParcelableArrayList("rcNum", (ArrayList<? extends Parcelable>) infos);
        intent.putExtras(bundle);
        mContext.setResult(200, intent);
        mContext.finish();
    }
}
