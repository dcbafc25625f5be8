/*
 * Shows a dialog about an app update, chosen by the intent's update_type extra, and finishes the
 * activity once the user answers or dismisses it. onCreate reads the type plus the new version
 * name and description, then shows the download dialog for type 0 or the install dialog for type
 * 1. Any other type, including a missing extra read as -1, finishes at once. Both dialogs put the
 * installed version from CommonUtil next to the new version and description, and hand the actual
 * work to UpdateManager.
 */
package com.syvovio.mscreensynergy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.update.UpdateManager;

public class UpdateTipActivity
        extends BaseActivity {

    /**
     * Set to this in onCreate and passed to installApk; stays null if onCreate finishes early.
     */
    private BaseActivity activity;

    /**
     * 显示安装对话框
     */
    private void showInstallDialog(String vName, String vDesc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(com.syvovio.mscreensynergy.R.string.app_is_newest));
        // Message lines are current version, new version, a details heading, then the description;
        // a null vName or vDesc is appended as the text "null".
        builder.setMessage(getResources().getString(com.syvovio.mscreensynergy.R.string.current_app_version) + CommonUtil.getVersionName(this) + "\n" + getResources().getString(com.syvovio.mscreensynergy.R.string.newest_app_version) + vName + "\n" + getResources().getString(com.syvovio.mscreensynergy.R.string.update_detail_info) + "\n" + vDesc);
        builder.setPositiveButton(getResources().getString(com.syvovio.mscreensynergy.R.string.install_new_version), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity finishes right after asking UpdateManager to install.
                UpdateManager.getInstance().installApk(activity);
                UpdateTipActivity.this.finish();
            }
        });
        builder.setNegativeButton(getResources().getString(com.syvovio.mscreensynergy.R.string.cancel_install), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateTipActivity.this.finish();
            }
        });
        // Cancelling the dialog, e.g. with Back, also finishes, so no empty activity is left
        // behind.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                UpdateTipActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * 显示下载对话框
     */
    private void showDownloadDialog(String vName, String vDesc, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(com.syvovio.mscreensynergy.R.string.app_name) + getResources().getString(com.syvovio.mscreensynergy.R.string.check_update));
        builder.setMessage(getResources().getString(com.syvovio.mscreensynergy.R.string.current_app_version) + CommonUtil.getVersionName(this) + "\n" + getResources().getString(com.syvovio.mscreensynergy.R.string.newest_app_version) + vName + "\n" + getResources().getString(com.syvovio.mscreensynergy.R.string.update_detail_info) + "\n" + vDesc);
        builder.setPositiveButton(getResources().getString(com.syvovio.mscreensynergy.R.string.download_newest_version), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike every other choice here, this one does not finish the activity, so it
                // stays open while UpdateManager handles the download request.
                UpdateManager.getInstance().requestUpdate(activity, true);
            }
        });
        builder.setNegativeButton(getResources().getString(com.syvovio.mscreensynergy.R.string.not_download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateTipActivity.this.finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                UpdateTipActivity.this.finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent tipIntent = this.getIntent();
        // Without an intent there is nothing to show, so the activity finishes before setting a
        // layout.
        if (tipIntent == null) {
            finish();
            return;
        }
        activity = this;
        int type = tipIntent.getIntExtra("update_type", -1);
        String verName = tipIntent.getStringExtra("new_ver_name");
        String verDesc = tipIntent.getStringExtra("new_ver_desc");
        this.setContentView(com.syvovio.mscreensynergy.R.layout.activity_update_tip);
        // 0: 有新版本可下载，1: 新版本已下载可安装
        if (type == 0) {
            showDownloadDialog(verName, verDesc, this);
        } else if (type == 1) {
            showInstallDialog(verName, verDesc);
        } else {
            finish();
        }
    }

}
