package com.syvovio.mscreensynergy.localmedia;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title MyTranscribeActivity.java
 * @Description 我的录制：镜像录制保存在手机上的视频
 */
public class MyTranscribeActivity extends ChFragmentActivity implements View.OnClickListener {
    private static final String TAG = "localMedia MyTranscribeActivity";
    private static final String REC_DIR = "/mscreensynergy/";
    public static List<MediaItem> mRecList = new ArrayList<MediaItem>();
    public static View deleteall = null;

    private ImageButton ibReturn = null;
    private MyRecSlideAdapter mAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.LOG(TAG, "onCreate()");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mytranscribe);

        ibReturn = (ImageButton) findViewById(R.id.returnBtn);
        ibReturn.setOnClickListener(this);
        deleteall = findViewById(R.id.deleteall);
        deleteall.setOnClickListener(this);
        mAdapter = new MyRecSlideAdapter(this);
        ((ListView) findViewById(R.id.recListView)).setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 录制文件保存在外部存储的 /mscreensynergy/ 目录下，从本地视频中挑出这些文件。
        MediaLocalSet.getInstance().scanLocalMedia(this);
        mRecList.clear();
        for (MediaItem item : MediaLocalSet.getInstance().getMediaLocalSet(MyMediaActivity.MEDIA_TYPE_VIDEO)) {
            if (item.getMediaPath() != null && item.getMediaPath().contains(REC_DIR)) {
                mRecList.add(item);
            }
        }
        deleteall.setVisibility(mRecList.size() == 0 ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.returnBtn:
            finish();
            break;
        case R.id.deleteall:
            for (MediaItem item : mRecList) {
                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media._ID + "=?", new String[] {String.valueOf(item.getMediaId())});
                new File(item.getMediaPath()).delete();
            }
            mRecList.clear();
            deleteall.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
}
