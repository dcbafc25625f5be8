package com.syvovio.mscreensynergy.officialaccount.MySubscribe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.officialaccount.homepage.OfficialAccountHomePageActivity;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.widget.ChActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订阅：列出已订阅的公众号，点击进入公众号主页；登录或订阅变化时(mHandler)重新加载。
 */
public class OAMySubscribeActivity extends ChActivity {

    public static Handler mHandler = null;

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private List<OAMySubscribeAccountInfo> infoList = new ArrayList<OAMySubscribeAccountInfo>();
    private OfficialAccountHttpRequest request = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_my_subscribe);
        listView = (ListView) findViewById(R.id.oa_my_subscribe_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OAMySubscribeAccountInfo info = infoList.get(position);
                Intent intent = new Intent(OAMySubscribeActivity.this, OfficialAccountHomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("officalPublicId", info.getPublicId());
                bundle.putString("officialName", info.getPublicName());
                bundle.putBoolean("hasSub", true);
                bundle.putString("avatarUrl", info.getPublicUrl());
                bundle.putString("reportEntrance", "我的订阅");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        request = new OfficialAccountHttpRequest();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadMySub();
            }
        };
        loadMySub();
    }

    private void loadMySub() {
        request.mySub("2", new OfficialAccountHttpOnStatus() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(JSONObject result) {
                List<OAMySubscribeAccountInfo> list = OfficialAccountParseJson.getInfoList(result);
                if (list == null) {
                    return;
                }
                infoList = list;
                adapter.clear();
                for (OAMySubscribeAccountInfo info : list) {
                    adapter.add(info.getPublicName());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        mHandler = null;
        super.onDestroy();
    }
}
