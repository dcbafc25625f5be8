/*
 * Checks storage permissions and, when they are missing, asks for them through a fragment with no
 * view that it attaches to the activity. checkOrRequest runs the callback at once and returns true
 * if every storage permission is held. Otherwise it fills the fragment's fields and adds it. The
 * fragment's onCreate then requests, with a rationale dialog first if needed.
 * onRequestPermissionsResult removes the fragment through finishRequest, which also runs the
 * callback, whether or not the permissions were granted. The fields must be set before the
 * fragment is added, because onCreate reads them.
 */
package com.syvovio.mscreensynergy.ui;

import android.Manifest;
import android.Manifest.permission;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;

/**
 * Use the method checkOrRequest()
 */
public class CheckPermissionFragment extends Fragment {
    /**
     * Permissions to request; set only by checkOrRequest, so a fragment rebuilt by the system
     * through its no-argument constructor has null here and exits in onCreate.
     */
    private String[] permissions;
    /**
     * Code passed to requestPermissions and matched in onRequestPermissionsResult; also picks the
     * rationale text through getPermissionDescription (100 gives index 0).
     */
    private int requestCode;
    /**
     * Callback run by finishRequest; may be null, in which case nothing runs.
     */
    private Runnable onGranted;

    /**
     * Adds the fragment under the tag "checkPermission" with no container, so it has no UI; commit
     * is scheduled, and onCreate runs when the transaction executes.
     */
    private static void addFragment(AppCompatActivity activity, Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, "checkPermission");
        transaction.commit();
    }

    /**
     * The right button sends the permission request and the left one does nothing; both listeners
     * are attached after show.
     */
    private void showRationaleDialog(String tips, View.OnClickListener ok) {
        CHBottomDialogFragment bottomDialogFragment = new CHBottomDialogFragment()
                .setContent(tips, true);
        bottomDialogFragment.show(getActivity().getFragmentManager(), "permissionDialog");
        bottomDialogFragment.setRightClickListener(ok);
        bottomDialogFragment.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    //Arrays of permission String
    public final static String[] STORAGE_PERMISSIONS = {
            permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE
    };
    public final static String[] CAMERA_PERMISSIONS = {
            permission.CAMERA
    };
    public final static String[] ACCOUNT_PERMISSIONS = {
            Manifest.permission.GET_ACCOUNTS
    };
    public final static String[] AUDIO_PERMISSIONS = {
            permission.RECORD_AUDIO
    };
    public final static String[] PHONE_STATE_PERMISSIONS = {
            permission.READ_PHONE_STATE
    };

    /**
     * Checks only the storage group, which is the group checkOrRequest uses.
     */
    public static boolean hasStoragePermissions(Context context) {
        return hasPermissions(context, STORAGE_PERMISSIONS);
    }

    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for(String perm : permissions) {
            if(android.support.v4.content.ContextCompat.checkSelfPermission(context, perm) !=
                    PackageManager.PERMISSION_GRANTED) {
                //如果没有给出权限
                return false;
            }
        }

        return true;
    }

    /**
     * 查看和申请权限
     * @param granted 权限授予以后执行的动作
     * @return 权限
     */
    public static boolean checkOrRequest(AppCompatActivity activity, Runnable granted) {
        // Fast path: when the permissions are already held, no fragment is created and the
        // callback runs synchronously before returning.
        if(hasStoragePermissions(activity)) {
            granted.run();
            return true;
        }

        //没有权限，-> 申请
        CheckPermissionFragment checkPermissionFragment = new CheckPermissionFragment();
        // Must be 100 or above, since getPermissionDescription subtracts 100 to index the string
        // array.
        checkPermissionFragment.requestCode = 100;
        checkPermissionFragment.permissions = STORAGE_PERMISSIONS;
        checkPermissionFragment.onGranted = granted;
        addFragment(activity, checkPermissionFragment);

        return false;
    }

    /**
     * Despite the name, this is true when the system says a rationale should be shown for at least
     * one of the permissions.
     */
    private boolean hasAnyPermission(String[] permissions) {
        for(String perm : permissions) {
            if(android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), perm)) {
                return true;
            }
        }

        return false;
    }

    public String getPermissionDescription(int code) {
        // For example, code 100 reads entry 0 of ask_permissions; a code below 100 or past the
        // array's end throws.
        return getActivity().getResources().getStringArray(R.array.ask_permissions)[code - 100];
    }

    public void requestMissingPermissions() {
        // When a rationale is due, the request waits until the user presses the dialog's right
        // button.
        if(hasAnyPermission(permissions)) {
            showRationaleDialog(getPermissionDescription(requestCode), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissions(permissions, requestCode);
                }
            });
        } else {
            requestPermissions(permissions, requestCode);
        }
    }

    public void finishRequest() {
        // Removes this fragment first; the callback then runs whether or not permission was
        // granted.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        if(onGranted != null) {
            onGranted.run();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("CheckPermissionFragment", "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null array means the fields were never set, for example after a rebuild, so the
        // fragment closes without requesting.
        if(permissions != null) {
            requestMissingPermissions();
        } else {
            //Error
            Log.e("CheckPermissionFragment", "requestPermissions, 退出fragment");
            finishRequest();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("CheckPermissionFragment", "onDetach");
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        if(reqCode == requestCode) {
            // An empty result array means the request was interrupted, so the request is sent
            // again.
            if(grantResults.length > 0) {
                //判断是否所有权限被授予
                boolean allGranted = true;
                for(int perm : grantResults) {
                    if(perm != PackageManager.PERMISSION_GRANTED) {
                        //或者有权限没有给出
                        allGranted = false;
                    }
                }

                // On any denial, the code tries to open this app's detail page in the system
                // Settings app by explicit component; if that start fails, only a toast is shown.
                if(allGranted == false) {
                    try {
                        ComponentName comp = new ComponentName("com.android.settings",
                                "com.android.settings.applications.InstalledAppDetails");
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        intent.setComponent(comp);
                        startActivity(intent);

                        Toast.makeText(getActivity(), "请在权限中设置授权", Toast.LENGTH_LONG).show();
                        finishRequest();
                        return;
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "获取权限失败， 您可前往设置-应用-"+getActivity().getPackageName() + "-权限中重新设置",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.i("CheckPermissionFragment", "获取权限成功");
                }
                // Reached after success, or after the Settings start failed; the earlier return
                // covers the case where Settings opened.
                finishRequest();
            } else {
                //cancelled

                requestMissingPermissions();
            }
        }
    }
}
