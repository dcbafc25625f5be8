package com.syvovio.mscreensynergy.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the gallery, and hands the picture's file path to
 * its listener.
 */
public class AvatarPicker {
    private static final int REQUEST_CAMERA = 0xA1;
    private static final int REQUEST_GALLERY = 0xA2;

    public interface OnPathSelectedListener {
        void onPathSelected(String path);
    }

    private final Fragment fragment;
    private OnPathSelectedListener listener;

    public AvatarPicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setListener(OnPathSelectedListener listener) {
        this.listener = listener;
    }

    private File avatarFile() {
        return new File(fragment.getActivity().getExternalCacheDir() != null
                ? fragment.getActivity().getExternalCacheDir() : fragment.getActivity().getCacheDir(), "avatar.jpg");
    }

    public void showAvatarDialog() {
        String[] items = {"拍照", "从相册选择"};
        new AlertDialog.Builder(fragment.getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile()));
                            fragment.startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            fragment.startActivityForResult(intent, REQUEST_GALLERY);
                        }
                    }
                })
                .show();
    }

    /**
     * Takes only its own request codes; a cancelled pick reports a null path.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        String path = null;
        if (resultCode == Activity.RESULT_OK) {
            File file = avatarFile();
            if (requestCode == REQUEST_CAMERA) {
                path = file.exists() ? file.getAbsolutePath() : null;
            } else if (data != null && data.getData() != null) {
                path = copy(data.getData(), file) ? file.getAbsolutePath() : null;
            }
        }
        if (listener != null) {
            listener.onPathSelected(path);
        }
    }

    private boolean copy(Uri uri, File file) {
        try {
            InputStream in = fragment.getActivity().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
