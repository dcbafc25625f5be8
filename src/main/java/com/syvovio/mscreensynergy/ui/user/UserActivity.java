/*
 * Hosts the login, find-password, register and modify-password fragments in one container,
 * creating each lazily by its tag name and swapping them in with replace. The intent extra
 * "current_fragment" picks the first screen on a fresh start. On recreation, the fragment fields
 * are reloaded from the FragmentManager by tag, and currentFragment is read back from the saved
 * bundle. Back presses go to the find-password or register fragment while it is visible.
 */
package com.syvovio.mscreensynergy.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.BaseActivity;

/**
 * Title: UserActivity<br/>
 * Description:用户相关界面Activity<br/>
 */
public class UserActivity extends BaseActivity {
    private UserModifyPwdFragment modifyPwdFragment;
    private UserLoginFragment loginFragment;
    private UserFindPwdFragment findPwdFragment;
    private UserRegisterFragment registerFragment;
    private FragmentManager fragmentManager;
    private String currentFragment;

    /**
     * fragmentName must be non-null, since a switch on a null String throws NullPointerException;
     * an unknown name returns null.
     */
    private Fragment getFragment(String fragmentName) {
        switch (fragmentName) {
            case "fragment_login":
                if (loginFragment == null) {
                    loginFragment = new UserLoginFragment();
                }
                return loginFragment;

            case "fragment_find_pwd":
                if (findPwdFragment == null) {
                    findPwdFragment = new UserFindPwdFragment();
                }
                return findPwdFragment;

            case "fragment_register":
                if (registerFragment == null) {
                    registerFragment = new UserRegisterFragment();
                }
                return registerFragment;
            case "fragment_modify_pwd":
                if (modifyPwdFragment == null) {
                    modifyPwdFragment = new UserModifyPwdFragment();
                }
                return modifyPwdFragment;
            default:
                return null;
        }
    }

    protected void popBackStack() {
        // Undoes the latest transaction that showFragment put on the back stack with removeCurrent
        // true.
        fragmentManager.popBackStack();
    }

    /**
     * currentFragment is updated only when removeCurrent is false. A call with removeCurrent true
     * passes the name recorded by the last such call to ft.addToBackStack and leaves it unchanged.
     */
    protected void showFragment(String fragmentName, boolean removeCurrent) {
        Fragment fragment = this.getFragment(fragmentName);
        // Unknown names leave the screen unchanged.
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (removeCurrent) {
                // Example: showFragment("fragment_login", false), then
                // showFragment("fragment_register", true), records a back-stack entry named
                // "fragment_login", so back or popBackStack restores the login fragment.
                ft.addToBackStack(currentFragment);
            } else {
                currentFragment = fragmentName;
            }
            // Tagging each fragment with its name is what lets onCreate find it again after
            // recreation.
            ft.replace(R.id.user_fragment_container, fragment, fragmentName);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Find-password is checked before register, and only a visible fragment takes the press;
        // otherwise the default behavior pops the back stack or finishes.
        if (findPwdFragment != null && findPwdFragment.isVisible()) {
            findPwdFragment.handleBackPressed();
        } else if (registerFragment != null && registerFragment.isVisible()) {
            registerFragment.closeFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        fragmentManager = this.getSupportFragmentManager();
        // On recreation the FragmentManager restores the fragments itself, so showing one again
        // would add a second transaction.
        if (savedInstanceState == null) {
            String fragmentTag = getIntent().getStringExtra("current_fragment");
            this.showFragment(fragmentTag, false);
        } else {
            currentFragment = savedInstanceState.getString("current_fragment");
            // A lookup yields null for a fragment that was never shown, and getFragment then
            // creates it on first use.
            loginFragment = (UserLoginFragment) fragmentManager.findFragmentByTag("fragment_login");
            findPwdFragment = (UserFindPwdFragment) fragmentManager.findFragmentByTag("fragment_find_pwd");
            registerFragment = (UserRegisterFragment) fragmentManager.findFragmentByTag("fragment_register");
            modifyPwdFragment = (UserModifyPwdFragment) fragmentManager.findFragmentByTag("fragment_modify_pwd");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the name passed to addToBackStack survives recreation.
        outState.putString("current_fragment", currentFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
