package com.syvovio.mscreensynergy.ui.tabProjection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.syvovio.mscreensynergy.EventBus;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 显示一个文件夹中的照片, 长按进入编辑模式删除照片
 */
public class LocalPicsActivity extends BaseActivity {

    private LocalPicsAdapter adapter;
    private View cancelView;
    private View deleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_pics);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("folderName"));

        cancelView = findViewById(R.id.toolbar_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(false);
            }
        });
        deleteView = findViewById(R.id.toolbar_del);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.countSelected() > 0) {
                    adapter.deleteSelected(LocalPicsActivity.this);
                }
            }
        });

        ArrayList<String> paths = getIntent().getStringArrayListExtra("imageUrls");
        adapter = new LocalPicsAdapter(paths == null ? new ArrayList<String>() : paths);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        EventBus.register(adapter);

        setEditMode(getIntent().getBooleanExtra("EDIT_MODE", false));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("EDIT_MODE", false)) {
            setEditMode(true);
        }
    }

    public void setEditMode(boolean editMode) {
        cancelView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.setEditMode(editMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(adapter);
    }
}
