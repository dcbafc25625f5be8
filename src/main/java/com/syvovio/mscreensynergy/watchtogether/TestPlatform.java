/*
 * Runs a fixed sequence against MyIppCoreService and prints each result to standard output: log in
 * with fixed credentials, send a friend request to a fixed account, then fetch and print the
 * user's friend list. Login must succeed first because the later calls use the returned user's
 * mUserId.
 */
package com.syvovio.mscreensynergy.watchtogether;

import com.syvovio.ippmodel.FriendTO;
import com.syvovio.ippmodel.IppUser;
import com.syvovio.mscreensynergy.core.MyIppCoreService;

import java.util.ArrayList;

public class TestPlatform {

    public static void test() {

        // 1.用户登录
        IppUser user = MyIppCoreService.loginByUserName("10000000000",
                "PASSWORD_PLACEHOLDER", "SECRET_PLACEHOLDER", MyIppCoreService.getDeviceType());
        if (user != null) {
            myPrintln("loginName==" + user.mLoginName + "loginName=="
                    + user.getName() + " id=" + user.getID() + " state="
                    + user.getLoginState());
        } else {
            // A failed login stops the run, so neither later step is attempted.
            myPrintln("登录失败！");
            return;
        }

        // 2.添加好友
        String res = MyIppCoreService.toBeFriendRequest(user.mUserId,
                "10000000001");
        System.out.println("xxxxxxtoBeFriendRequest=" + res);

        // 3.获取好友列表
        ArrayList<FriendTO> friendList = MyIppCoreService
                .getFriendsList(user.mUserId);
        int size = friendList.size();
        System.out.println("好友个数：" + size);
        for (int i = 0; i < size; i++) {
            FriendTO friendObj = friendList.get(i);
            // Null entries are skipped; each printed line shows nickname, phone number under the
            // label friendId, channel info and online state.
            if (friendObj != null) {
                myPrintln("friendName=" + friendObj.firendnickname + "friendId="
                        + friendObj.friendphonenum + "tvchannelinfo="
                        + friendObj.tvchannelinfo + "isOnLine="
                        + friendObj.onlinestate);
            }
        }

    }

    public static void myPrintln(String printContent) {
        // The prefix marks these lines in the output; the friend-request and count lines print
        // through System.out directly without it.
        System.out.println("TestPlatform " + printContent);
    }

}
