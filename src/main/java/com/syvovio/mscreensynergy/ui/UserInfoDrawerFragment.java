/*
 * Drawer fragment that shows the signed-in user and the navigation entries. onCreate takes the
 * UserManager, wires the avatar picker to LoginTokenHandler, adds UserSessionHandler as state
 * listener and then starts auto-login. onCreateView binds the views and draws them from loggedIn.
 * Login and logout events flip loggedIn and redraw; a login also starts a fetch of user info.
 * Upload, fetch and logout report through the shared UserEventHandler, which shows and hides
 * progress and redraws once a fetch is done. The host must call setUp with the drawer layout
 * before isDrawerOpen, openDrawer or closeDrawer do anything.
 */
package com.syvovio.mscreensynergy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ui.aboutApp.AboutAppActivity;
import com.syvovio.mscreensynergy.ui.qrcodescanner.CaptureActivity;
import com.syvovio.mscreensynergy.ui.user.UserActivity;
import com.syvovio.mscreensynergy.update.UpdateManager;
import com.syvovio.mscreensynergy.user.AvatarPicker;
import com.syvovio.mscreensynergy.user.UnifiedUserManager;
import com.syvovio.mscreensynergy.user.UserManager;
import com.syvovio.mscreensynergy.user.UserOptCallback;
import com.syvovio.mscreensynergy.user.UserStateCallback;
import com.syvovio.mscreensynergy.user.data.CHErrorInfo;
import com.syvovio.mscreensynergy.user.data.CHUserInfo;
import com.syvovio.mscreensynergy.util.CommonUtil;

public class UserInfoDrawerFragment extends BaseFragment implements DrawerLayout.DrawerListener {
    /**
     * Path from the last avatar pick; set just before the upload starts.
     */
    private String avatarPath;

    /**
     * Filled by ButterKnife.bind in onCreateView and left null until then; protected so the binder
     * in this package can assign it.
     */
    @Bind(R.id.userinfo_login_btn)   protected Button mLoginBtn;
    @Bind(R.id.userinfo_update_icon_btn) protected Button mUpdateBtn;
    @Bind(R.id.userinfo_logout_btn) protected Button mLogoutBtn;
    @Bind(R.id.userinfo_name_view)   protected TextView mUserNameView;
    @Bind(R.id.userinfo_icon_view)   protected ImageView mUserIconView;

    private AvatarPicker avatarPicker;
    private AvatarPicker.OnPathSelectedListener avatarPathListener;

    /**
     * Local copy of the login state, seeded in onCreate and updated only by UserSessionHandler;
     * refreshUserView branches on it.
     */
    private boolean loggedIn = false;
    private UserManager userManager = null;
    private UserOptCallback eventListener = null;
    private UserStateCallback stateCallback = null;

    private DrawerLayout drawerLayout;
    private View drawerView;

    /**
     * Needs the bound views, so it works only after onCreateView. When logged in, it shows the
     * phone number, the avatar and the update and logout buttons; otherwise it shows the
     * not-logged-in text, the login button and the default icon.
     */
    private void refreshUserView() {
        if(loggedIn) {
            String phoneStr = userManager.getPhoneNumber();
            mUserNameView.setText(phoneStr);
            mLoginBtn.setVisibility(View.INVISIBLE);
            mUpdateBtn.setVisibility(View.VISIBLE);
            mLogoutBtn.setVisibility(View.VISIBLE);

            String photoUrl = userManager.getUserInfo().getAvatarURL();
            if(photoUrl != null && ! photoUrl.contains("http://") && ! photoUrl.contains("https://")) {
                photoUrl = "http://" + photoUrl;
            }
            CommonUtil.displayImage(photoUrl, mUserIconView, R.drawable.user_icon_default);

            // Login info is reported only while IppManager has a current TV.
            if(IppManager.getInstance().hasCurrentTv()) {
                UnifiedUserManager.getInstance(getContext()).reportLoginInfo();
            }
        } else {
            mUserNameView.setText(R.string.not_login);
            mLoginBtn.setVisibility(View.VISIBLE);
            mUpdateBtn.setVisibility(View.INVISIBLE);
            mLogoutBtn.setVisibility(View.INVISIBLE);

            CommonUtil.displayImage(null, mUserIconView, R.drawable.user_icon_default);
        }
    }

    /**
     * fragmentId is looked up in the activity, so it must be the view that holds this fragment,
     * the one the DrawerLayout opens and closes.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 8388611);
        this.drawerLayout.setDrawerListener(this);
    }

    @Override
    public void onDrawerOpened(View view) {

    }

    @Override
    public void onDrawerClosed(View view) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    public boolean isDrawerOpen() {
        // False until setUp has stored a drawer layout.
        return (drawerLayout != null) && drawerLayout.isDrawerOpen(drawerView);
    }

    public void openDrawer() {
        if (drawerLayout != null && drawerView != null) {
            drawerLayout.openDrawer(drawerView);
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null && drawerView != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker gets the result first; a selected path then reaches
        // LoginTokenHandler.onPathSelected.
        avatarPicker.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userManager = UserManager.getInstance(null);
        avatarPicker = new AvatarPicker(this);
        // The listener is set before any pick can happen, so each selected path reaches the upload
        // code.
        avatarPathListener = new LoginTokenHandler();
        avatarPicker.setListener(avatarPathListener);
        eventListener = new UserEventHandler();

        // Read before the listener is added; later changes arrive through UserSessionHandler.
        loggedIn = userManager.isLoggedIn();
        stateCallback = new UserInfoDrawerFragment.UserSessionHandler();
        // Added before autoLogin so a login produced by it reaches onLogin.
        userManager.addStateListener(stateCallback);
        userManager.autoLogin(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ButterKnife.bind(this, rootView);

        refreshUserView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops the listener added in onCreate so the manager no longer calls into this fragment.
        userManager.removeStateListener(stateCallback);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnClick(R.id.userinfo_login_btn)
    protected void onLoginClick() {
        Intent intent = new Intent(getActivity(), UserActivity.class);
        // Passes "fragment_login" under "current_fragment" for UserActivity to read.
        intent.putExtra("current_fragment", "fragment_login");
        startActivity(intent);
    }

    @OnClick(R.id.userinfo_update_icon_btn)
    protected void onUpdateIconClick() {
        avatarPicker.showAvatarDialog();
    }

    @OnClick(R.id.userinfo_logout_btn)
    protected void onLogoutClick() {
        // The confirmation dialog goes through the platform fragment manager; its left button does
        // nothing.
        CHBottomDialogFragment bottomDialog = new CHBottomDialogFragment()
                .setContent("是否要退出当前账号？", true);
        bottomDialog.show(getActivity().getFragmentManager(), "dialog");
        bottomDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Only this listener acts: it starts logout, whose result arrives in
        // UserEventHandler.onDone.
        bottomDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userManager.logout(eventListener);
            }
        });
    }

    @OnClick(R.id.userinfo_scan_view)
    protected void onNavScanClick() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.userinfo_settings_view)
    protected void onNavSettingsClick() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.userinfo_about_view)
    protected void onNavAboutClick() {
        Intent intent = new Intent(getActivity(), AboutAppActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.userinfo_version_update_view)
    protected void onNavVersionUpdateClick() {
        // The host activity must be a BaseActivity, or this cast throws.
        UpdateManager.getInstance().showUpdateEntry((BaseActivity)getActivity());
    }

    /**
     * Receives the avatar path from the picker; a null path, as when nothing was chosen, starts no
     * upload.
     */
    private class LoginTokenHandler extends Binder implements AvatarPicker.OnPathSelectedListener {
        @Override
        public void onPathSelected(String path) {
            if(path != null) {
                // The last picked path is kept in avatarPath and uploaded.
                avatarPath = path;
                userManager.uploadPicture(avatarPath, eventListener);
            }
        }
    }

    /**
     * Keeps loggedIn and the view in step with the manager's login state.
     */
    private class UserSessionHandler extends UserStateCallback.UserStateCallbackStub {
        @Override
        public void onLogin(CHUserInfo userInfo) {
            Log.d("UserInfoDrawerFragment", "onUserLogin: " + userInfo);
            loggedIn = true;
            refreshUserView();
            // Fetch completion arrives as EVENT_FETCH_USER_INFO in UserEventHandler.onDone, which
            // redraws with the fetched data.
            userManager.fetchUserInfo(eventListener);
        }

        @Override
        public void onLogoutState(CHUserInfo userInfo) {
            Log.w("UserInfoDrawerFragment", "onUserLogout: " + userInfo);
            loggedIn = false;
            refreshUserView();
        }
    }

    /**
     * One instance serves logout, avatar upload and user-info fetch, so each callback treats these
     * operations alike apart from the event code in onDone.
     */
    private class UserEventHandler extends UserOptCallback.UserOptCallbackStub {
        @Override
        public void onSent(int event) {
            showLoadingProgress();
        }

        @Override
        public void onError(int event, CHErrorInfo errorInfo) {
            Log.d("UserInfoDrawerFragment", "onFail: " + event + " : " + errorInfo);
            hideLoadingProgress();
            // Uses errorInfo without a null check, so callers must always pass one.
            showToast(errorInfo.getInfo());
        }

        /**
         * Status EVENT_FETCH_USER_INFO redraws the view. Status EVENT_UPLOAD_PICTURE waits one
         * second, then fetches user info again. Other codes only hide the progress.
         */
        @Override
        public void onDone(int event) {
            hideLoadingProgress();
            if(event == UserManager.EVENT_FETCH_USER_INFO) {
                refreshUserView();
            } else if(event == UserManager.EVENT_UPLOAD_PICTURE) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The fetch that follows ends in EVENT_FETCH_USER_INFO, whose redraw reads the
                // avatar URL again.
                userManager.fetchUserInfo(eventListener);
            }
        }
    }
}
