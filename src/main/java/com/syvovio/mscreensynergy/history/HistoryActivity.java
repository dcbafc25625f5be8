/*
 * Shows the watch-history list, which is copied on each resume from HistoryManager's shared list
 * into mRecordItemList and then enriched in the background. Type "0" entries each get a wiki
 * request for poster, name and info, while the other entries go into one batched poster request
 * whose status fills videoInfo. Deleting one row or clearing everything first checks the TV
 * connection, builds a JSON request and sends it to the TV with DeleteHistoryAsyncTask. Only on
 * success does it remove rows from both lists, sync to the cloud when a user role is set, and push
 * the remaining history back to the TV. The static mHandler lets other screens request a deletion
 * or dismiss the progress dialog.
 */
package com.syvovio.mscreensynergy.history;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ListViewCompat;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;
import com.syvovio.mscreensynergy.requestbroadcast.HttpOnStatus;
import com.syvovio.mscreensynergy.requestbroadcast.HttpRequest;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends ChActivity {
    private static final String LOG_TAG = "HistoryActivity";
    /**
     * Static so the async callbacks can check it for null before notifying; onDestroy sets it to
     * null.
     */
    private static HistoryListViewAdapter slideAdapter = null;

    /**
     * Message codes handled by mHandler. For MSG_DELETE_HISTORY, arg1 carries the row position, or
     * -1 to clear everything.
     */
    public static final int MSG_DELETE_HISTORY = 1;
    public static final int MSG_DELETE_HISTORY_FROM_CLOUD = 2;
    private HttpRequest httpRequest = new HttpRequest();

    /**
     * Display copy of HistoryManager.mHistoryItemList. Removals and enrichment results are applied
     * to both lists at the same index, so the two must keep the same length and order.
     */
    public static List<HistoryItem.RecordItem> mRecordItemList = new ArrayList<>();

    // list and its surrounding components
    private ListViewCompat mListView;
    private ImageButton clearBtn;
    private RelativeLayout mHistoryNone;

    /**
     * Static so other classes can post delete requests. mOwnHandler records which handler this
     * instance created, so onDestroy does not discard a handler installed by a newer instance.
     */
    public static Handler mHandler;
    /**
     * Size of HistoryManager's list when getVideoInfo last ran. The poster callback applies
     * results only if the size is still the same.
     */
    public int listCount;
    private final String resIconType = "VER_MIDDLE";

    private ChProgressDialog pDialog;
    private Handler mOwnHandler;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ReportInfo.setStartTime();
        
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so changes made elsewhere appear. This also reissues every info
        // request through getVideoInfo.
        getHistory();

    }

    private void initView() {

        // init list
        slideAdapter = new HistoryListViewAdapter(this, mRecordItemList);
        mListView = (ListViewCompat) findViewById(R.id.history_list);
        mListView.setAdapter(slideAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (LANTvControl.isConnectDevice()) {
                // play the video
                    HistoryManager.playVideo(HistoryActivity.this, position);
                } else {                   
                	ChToast.makeTextAtMiddleScreen(HistoryActivity.this, getResources().getString(
                    		R.string.check_connect_tv), Toast.LENGTH_SHORT);
                }
            }
        });

        // init top navigation
        ImageButton returnBtn = (ImageButton) findViewById(R.id.history_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        TextView title = (TextView) findViewById(R.id.history_title);
        title.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
                finish();
            }
        });

        clearBtn = (ImageButton) findViewById(R.id.history_clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means clear the whole history rather than delete one row.
                deleteHistory(-1);
            }
        });

        mHistoryNone = (RelativeLayout) findViewById(R.id.history_none);

        // progress dialog
        pDialog = new ChProgressDialog(this);
        pDialog.setCancelable(false);

        // handle messages
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_DELETE_HISTORY:
                        deleteHistory(msg.arg1);
                        break;
                    // It only closes the progress dialog.
                    case MSG_DELETE_HISTORY_FROM_CLOUD:
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        break;
                }
            }
        };
        mOwnHandler = mHandler;
    }

    // copy history from HistoryManager into mRecordItemList
    private void getHistory() {

        // Rebuilt from scratch each time so it mirrors HistoryManager's list entry for entry.
        mRecordItemList.clear();

        for (int i = 0; i < HistoryManager.mHistoryItemList.size(); i++) {
            HistoryItem.RecordItem item = new HistoryItem.RecordItem();
            item.videoID = HistoryManager.mHistoryItemList.get(i).videoID;
            item.videoName = HistoryManager.mHistoryItemList.get(i).videoName;
            item.videoType = HistoryManager.mHistoryItemList.get(i).videoType;
            item.videoPoster = HistoryManager.mHistoryItemList.get(i).videoPoster;
            // Type "0" entries carry a start time, and every other type carries a timestamp
            // instead.
            if (item.videoType.equals("0")) {
                item.videoStartTime = HistoryManager.mHistoryItemList.get(i).videoStartTime;
            } else {
                item.videoTimeStamp = HistoryManager.mHistoryItemList.get(i).videoTimeStamp;
            }
            mRecordItemList.add(item);
        }
        getVideoInfo();
    }

    // get update infos for history videos
    @SuppressLint("NewApi") public void getVideoInfo() {
    	
    	// the current data listCount
        listCount = HistoryManager.mHistoryItemList.size();
        
        if (HistoryManager.mHistoryItemList.size() != 0) {
            clearBtn.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mHistoryNone.setVisibility(View.GONE);

            List<String> reqIDList = new ArrayList<>();
            for (int i = 0; i < HistoryManager.mHistoryItemList.size(); i++) {
                
                // get wiki info
                final int positon=i;
                final String videoID = HistoryManager.mHistoryItemList.get(i).videoID;
                // Non-"0" entries are collected for one batched poster request, while each type
                // "0" entry starts its own wiki task.
                if (!HistoryManager.mHistoryItemList.get(i).videoType.equals("0")) {
                    reqIDList.add(videoID);
                } else {
                // get video info by ID
                    final String[] videoParas = new String[] {videoID, HistoryManager.mHistoryItemList.get(i).videoEndTime};
                    RequestWiKiAsyncTask requestWikiTask = new RequestWiKiAsyncTask(new HttpOnStatusForRequestWiki() {
                        
                        @Override
                        public void onStart() {                  
                        }

                        @Override
                        public void onResult(String[] result) {
                        	// By the time the result arrives, the list may have shrunk or been
                        	// reloaded. The update is therefore applied only if the position still
                        	// exists and holds the same ID and end time. The poster, name and info
                        	// (result indices 0, 1 and 2) are each overwritten only when the
                        	// returned value is non-empty.
                        	if(positon<HistoryManager.mHistoryItemList.size()
                        	        && TextUtils.equals(videoID, HistoryManager.mHistoryItemList.get(positon).videoID)
                        	        && TextUtils.equals(videoParas[1], HistoryManager.mHistoryItemList.get(positon).videoEndTime)){
                        		if(!TextUtils.isEmpty(result[0]))
                        		{
                        			HistoryManager.mHistoryItemList.get(positon).videoPoster = result[0];
                        			mRecordItemList.get(positon).videoPoster = result[0];
                        		}
                        		if(!TextUtils.isEmpty(result[1]))
                        		{
                        			HistoryManager.mHistoryItemList.get(positon).videoName = result[1];
                        			mRecordItemList.get(positon).videoName = result[1];
                        		}
                        		if(!TextUtils.isEmpty(result[2]))
                        		{
                        			HistoryManager.mHistoryItemList.get(positon).videoInfo = result[2];
                        			mRecordItemList.get(positon).videoInfo = result[2];
                        		}            			
                        		if (slideAdapter != null) slideAdapter.notifyDataSetChanged();
                            } 
                        }
                    });
                    // Uses the thread pool so the per-entry tasks can run at the same time instead
                    // of one after another.
                    requestWikiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoParas);
                }
            }

            // get posters async
            if (reqIDList.size() > 0) {
                String[] reqIDArray = new String[reqIDList.size()];
                reqIDList.toArray(reqIDArray);
                httpRequest.getPosters(reqIDArray, resIconType, new HttpOnStatus() {
                    @Override
                    public void onStart() {

                    }

                    @SuppressLint("NewApi")
					@Override
                    public void onResult(String response) {
                        Log.v("", "result====>" + response);
                        if (response != null) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // Only a code of "1000" counts as success; any other code, or a
                                // parse failure, leaves the items unchanged.
                                if (result.getString("code").equals("1000")) {
                                    JSONArray resources = result.getJSONArray("resources");
                                    
                                    // Skipped if the history length has changed since the request
                                    // was made, because the indices might no longer line up with
                                    // the rows.
                                    if (resources.length() != 0 && listCount==HistoryManager.mHistoryItemList.size()) {
                                        for (int j = 0; j < resources.length(); j++) {
                                            // For each returned resource, only the first type "1"
                                            // entry with the same ID receives its status. The
                                            // break stops there, so later entries with a duplicate
                                            // ID keep their old info.
                                            for (int i = 0; i < HistoryManager.mHistoryItemList.size(); i++) {
                                                if(HistoryManager.mHistoryItemList.get(i).videoType.equals("1")
                                                && HistoryManager.mHistoryItemList.get(i).videoID.equals(resources.getJSONObject(j).optString("id"))){                                              		
                                                    HistoryManager.mHistoryItemList.get(i).videoInfo = resources.getJSONObject(j).optString("status");
                                                    mRecordItemList.get(i).videoInfo = resources.getJSONObject(j).optString("status");
                                                    break;
                                            	}
                                            }
                                        }

                                        if (slideAdapter != null) slideAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                     
                });
            }
        } else {   	
            clearBtn.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mHistoryNone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * JSON array wrapping the most recent delete request. deleteHistory sets it before starting
     * the TV task, and the task's callback later sends it to the cloud.
     */
    public String deleteToCloud;
    
    /**
     * pos is a row index into mRecordItemList, or -1 to clear everything. A JSON error while
     * building the request is only printed, and the fields put so far are still sent.
     */
    @SuppressLint("NewApi") public void deleteHistory(int pos) {

        if (!LANTvControl.isConnectDevice()) {
            ChToast.makeTextAtMiddleScreen(this, getResources().getString(
            		R.string.connected_tv_lost), Toast.LENGTH_SHORT);
        } else {
            JSONObject deleteObject = new JSONObject();
            try {
                deleteObject.put("phoneID", PhoneBaceInfo.getPhoneID());
                if (pos == -1) {
                    deleteObject.put("clear", "1");
                } else {
                    deleteObject.put("clear", "0");
                    // A pos outside the list throws here, so callers must pass a position from the
                    // currently shown rows.
                    HistoryItem.RecordItem item = mRecordItemList.get(pos);
                    deleteObject.put("videoType", item.videoType);
                    // Type "0" rows are identified by channel code plus start time; all other
                    // types are identified by movie ID.
                    if (item.videoType.equals("0")) {
                        deleteObject.put("channelCode", item.videoID);
                        deleteObject.put("pstime", item.videoStartTime);
                    } else {
                        deleteObject.put("movieId", item.videoID);
                    }
                }
                
                deleteObject.put("phoneIP", PhoneBaceInfo.getPhoneIP());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // The TV receives the single object and the cloud receives an array holding that
            // object. Example: clearing everything sends an object with phoneID, clear set to "1",
            // and phoneIP.
            String strDeleteHistoryToTV = deleteObject.toString();
            JSONArray jarr=new JSONArray();
            jarr.put(deleteObject);
            deleteToCloud=jarr.toString();
            Log.v("", "strDeleteHistoryToTV====>" + strDeleteHistoryToTV);
            Log.v("", "strDeleteHistoryToCloud====>" + deleteToCloud);
            deleteHistoryToTV(pos,strDeleteHistoryToTV);
        }
    }


    /**
     * Clearing everything uses the clear-records action with no payload; deleting one row sends
     * the JSON array built in deleteHistory.
     */
    public void deleteHistoryToCloud(int pos,String strDeleteHistory) {
           
            if (pos == -1) {
            	SyncManager.getInstance().clearRecords(SyncData.ACTION_CLEAR_RECORDS, SyncData.TYPE_HISTORY);
            } else {
                // sync to cloud
            	SyncManager.getInstance().deleteRecord(SyncData.ACTION_DELETE_RECORDS, SyncData.TYPE_HISTORY, strDeleteHistory);
            }          
    }
   
    
    public void deleteHistoryToTV(final int pos,String strDeleteHistory) {
        // The connection is checked again here because this public method can be called without
        // going through deleteHistory.
        if (!LANTvControl.isConnectDevice()) {
            ChToast.makeTextAtMiddleScreen(this, getResources().getString(
            		R.string.connected_tv_lost), Toast.LENGTH_SHORT);
        } else {
            DeleteHistoryAsyncTask deleteHistoryAsyncTask = new DeleteHistoryAsyncTask(
                    new HttpOnStatusForDeleteHistory() {

                        @Override
                        public void onStart() {
                            pDialog.show();
                        }

                        @Override
                        public void onResult(Boolean result) {

                            // Runs on the main thread after the task finishes. The dialog is
                            // dismissed first so it is closed before any of the later steps run.
                            pDialog.dismiss();
                            Log.v("", "delete tv====>" + result);
                            // A null result counts as a failure. Cloud and TV sync errors are
                            // logged without skipping the UI updates below.
                            try{
                            if (Boolean.TRUE.equals(result)) {
                                // Rows are removed from both lists at the same position only after
                                // the TV confirms, so a failed TV delete leaves both lists as they
                                // were.
                                if (pos == -1) {
                                    mRecordItemList.clear();
                                    HistoryManager.mHistoryItemList.clear();
                                } else {
                                    mRecordItemList
                                            .remove(pos);
                                    HistoryManager.mHistoryItemList
                                            .remove(pos);
                                }
                                
                                // Cloud and TV re-sync happen only when a user role ID is set. The
                                // history sent to the TV is built from HistoryManager after the
                                // removal.
                                if (!TextUtils.isEmpty(SyncManager.getInstance().userRoleID)) {
                                    try {
                                    deleteHistoryToCloud(pos,deleteToCloud);    
                                    //sync to tv
                                    String strHistoryToTVAfter=HistoryManager.getInstance().getTVFormatHistoryArray();                        	
                            		Log.v("", "after delete history====>" + strHistoryToTVAfter);
                            		HistoryManager.getInstance().syncHistorytoTV(strHistoryToTVAfter);
                                    } catch (Exception e) {
                                        Log.e(LOG_TAG, "history sync failed", e);
                                    }
                                }
                                
                            } else {
                                ChToast.makeTextAtMiddleScreen(HistoryActivity.this,
                                		getResources( )
                                                .getString(R.string.history_delete_failure),
                                        Toast.LENGTH_SHORT);
                            }
                            // Runs after both success and failure, so the view reflects the
                            // current lists either way.
                            if (slideAdapter != null) slideAdapter.notifyDataSetChanged();

                            // Switches between the list with its clear button and the empty-state
                            // layout, based on the shared list's size.
                            if (HistoryManager.mHistoryItemList.size() == 0) {
                                clearBtn.setVisibility(View.GONE);
                                mListView.setVisibility(View.GONE);
                                mHistoryNone.setVisibility(View.VISIBLE);
                            } else {
                                clearBtn
                                        .setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.VISIBLE);
                                mHistoryNone.setVisibility(View.GONE);
                            }
                            // Asks the watch-TV screen to refresh its history, but only if that
                            // screen has registered its handler.
                            if(WatchTVFragment.watchTvHandler!=null)
	                        {
                            	WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_HISTORY);
	                        }                 
                            }catch(Exception e){}                                
                        }

                    });
            deleteHistoryAsyncTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[] {
                            strDeleteHistory
                    });
          }  
    }

    /**
     * Empties both lists locally without sending anything to the TV, shows the lost-connection
     * toast and switches to the empty-state layout.
     */
    public void clearHistory() {
        // clear mRecordItemList and mHistoryItemList then notify data change
        ChToast.makeTextAtMiddleScreen(this, getResources().getString(
        		R.string.connected_tv_lost), Toast.LENGTH_SHORT);

        mRecordItemList.clear();
        HistoryManager.mHistoryItemList.clear();
        slideAdapter.notifyDataSetChanged();
        clearBtn.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mHistoryNone.setVisibility(View.VISIBLE);
    }

    
    @Override
    public void onDestroy() {
        // Tears down the static handler and adapter only while mHandler is still this instance's
        // own. If another instance has since replaced it, the new handler is left alone. Pending
        // messages are dropped so none reach a destroyed activity.
        if (mOwnHandler != null && mHandler == mOwnHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            slideAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
    	// Reports the time spent on this screen under a fixed section label before closing; the
    	// return button and the title both close the screen through this method.
    	ReportInfo.ReportSubClassUsedTime("我的板块");
    	super.finish();
    }
}
