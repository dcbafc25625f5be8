/*
 * Runs a search screen for singers or songs, where each text change in the edit field starts a
 * network search and the results fill a RecyclerView. Pressing Enter saves the keyword to a
 * per-type history table. The search type comes from the launching intent and decides which
 * history table loadHistory reads and whether searchSinger or searchSong runs. The reply handlers
 * share searchKeyword, pageIndex and three adapter fields, and resetSearchState clears these on
 * every edit so the next reply starts a fresh adapter at page 1. Scrolling to the end or tapping
 * the no-network panel calls loadMore for the next page, and clicking a singer opens
 * MusicDetailActivity.
 */
package com.syvovio.mscreensynergy.ui.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.music.MusicApi;
import com.syvovio.mscreensynergy.data.music.MusicEntry;
import com.syvovio.mscreensynergy.data.music.MusicSongItem;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicHttpReqestRetInfo;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicHttpResponse;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicSearchSingerHistoryDb;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicSearchSongHistoryDB;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicSongInfo;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicUtil;
import com.syvovio.mscreensynergy.task.HttpCallback;
import com.syvovio.mscreensynergy.task.HttpRequest;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.adapter.KeywordHistoryAdapter;
import com.syvovio.mscreensynergy.ui.adapter.SingerListAdapter;
import com.syvovio.mscreensynergy.ui.adapter.SongListAdapter;
import com.syvovio.mscreensynergy.ui.adapter.SongSearchAdapter;
import com.syvovio.mscreensynergy.view.refresh.CHSwipeRefreshLayout;
import com.syvovio.mscreensynergy.view.refresh.LoadingMorelayout;

import java.util.ArrayList;
import java.util.List;

public class MusicSearchActivity extends BaseActivity {
    /**
     * These are the values searchType can take. GROUP makes loadMore call loadSongsBySinger, and
     * any text edit turns GROUP back into SINGER.
     */
    private static final int SEARCH_TYPE_SINGER = 0;
    private static final int SEARCH_TYPE_SONG = 1;
    private static final int SEARCH_TYPE_GROUP = 2;

    RecyclerView resultRecyclerView;
    CHSwipeRefreshLayout resultRefreshLayout;
    LoadingMorelayout loadMoreLayout;
    EditText searchEdit;
    GridView hotGridView;
    TextView cancelText;
    ImageView cancelImage;
    ListView historyListView;
    LinearLayout hotLayout;
    LinearLayout historyLayout;
    RelativeLayout resultNoDataLayout;
    RelativeLayout resultNoNetworkLayout;
    RelativeLayout historyNoDataLayout;
    KeywordHistoryAdapter keywordAdapter;
    /**
     * Lists keywords newest first. When it is not empty, its last entry is the search_clear label
     * rather than a keyword, so its size is either 0 or at least 2.
     */
    private ArrayList<String> historyKeywords = new ArrayList<String>();

    private SongSearchAdapter songSearchAdapter;
    private SongListAdapter songListAdapter;
    private SingerListAdapter singerListAdapter;
    /**
     * Stays -1 when the intent's search_type matches neither string id. Text changes then search
     * nothing, and loadHistory leaves the list empty.
     */
    private int searchType = -1;
    private String selectedGroupId;
    private String searchKeyword;
    private Context activityContext;
    /**
     * This is the 1-based page to request next. It goes up after each reply whose total is not
     * zero, and resetSearchState sets it back to 1.
     */
    private int pageIndex = 1;

    /**
     * On a clear, the local list is emptied, and showHistory then picks the no-history panel
     * because the size is 0.
     */
    private KeywordHistoryAdapter.KeywordHistoryChangeListener historyChangeListener = new KeywordHistoryAdapter.KeywordHistoryChangeListener() {
        @Override
        public void onHistoryChanged(boolean isCleared) {
            if(isCleared) {
                historyKeywords.clear();
                showHistory();
            }
        }
    };

    /**
     * Setting the text fires onTextChanged, which resets the state and searches this keyword.
     * setSelection then moves the cursor to the end. Nothing is saved here; saving happens only in
     * the Enter handler.
     */
    private KeywordHistoryAdapter.KeywordClickListener keywordClickListener = new KeywordHistoryAdapter.KeywordClickListener() {
        @Override
        public void onKeywordClick(String keyword) {
            Log.e("MusicSearchActivity", "searchByWords " + keyword);
            searchKeyword = keyword;
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
        }
    };

    /**
     * Keeps the id in selectedGroupId and opens MusicDetailActivity for that singer with fixed
     * extras. activityContext is set in onCreate right after initViews, so it is set before any
     * click can arrive.
     */
    private SingerListAdapter.SingerClickListener singerClickListener = new SingerListAdapter.SingerClickListener() {
        @Override
        public void onSingerClick(String id, String action, String name) {
            Log.e("MusicSearchActivity", "getsong id " + id +
                    ";singer action " + action +
                    " ; name is " + name);

            selectedGroupId = id;
            Intent songIntent = new Intent(activityContext, MusicDetailActivity.class);
            songIntent.putExtra("type", 6);
            songIntent.putExtra("onclick", "3");
            songIntent.putExtra("group_id", id);
            songIntent.putExtra("title", name);
            activityContext.startActivity(songIntent);
        }
    };

    /**
     * Binds the views and wires the listeners. The order at the end matters: loadHistory needs
     * searchType, which is set earlier from the intent, and the adapter is built before
     * showHistory chooses a panel by list size.
     */
    private void initViews(){
        searchEdit = (EditText) findViewById(R.id.music_search_edit);
        hotGridView = (GridView) findViewById(R.id.music_search_hot_list);
        cancelText = (TextView) findViewById(R.id.tv_search_results_cancel_text);
        cancelImage = (ImageView) findViewById(R.id.music_search_cancel_im);
        historyListView = (ListView) findViewById(R.id.music_search_history_list);
        hotLayout = (LinearLayout) findViewById(R.id.music_search_hot_layout);
        hotLayout.setVisibility(View.GONE);
        historyLayout = (LinearLayout) findViewById(R.id.music_search_history);
        historyNoDataLayout = (RelativeLayout) findViewById(R.id.music_search_history_no_data);
        resultNoDataLayout = (RelativeLayout) findViewById(R.id.music_search_result_no_data);
        resultNoNetworkLayout = (RelativeLayout) findViewById(R.id.music_search_result_no_network);

        // onFailure never advances pageIndex, so a retry through loadMore asks again for the page
        // that failed.
        resultNoNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击重试
                if(searchKeyword!=null){
                    if(searchKeyword.length() > 0){
                        loadMore();
                    }
                }
            }
        });
        resultRecyclerView = (RecyclerView) findViewById(R.id.search_music_result_list_RecyclerView);
        resultRefreshLayout = (CHSwipeRefreshLayout) findViewById(R.id.search_music_result_SwipeRefreshLayout);
        //暂不支持网络下拉刷新
        resultRefreshLayout.setEnabled(false);
        loadMoreLayout = (LoadingMorelayout) findViewById(R.id.search_music_result_LoadingMorelayout);
        loadMoreLayout.setEnabled(true);
        // Reaching the end of the list requests page pageIndex of the current type through
        // loadMore.
        loadMoreLayout.setOnLoadmoreListener(new LoadingMorelayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // setText("") fires onTextChanged with empty text, which resets the state and shows
        // history. loadHistory then rebuilds the list from the database.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
                loadHistory();
            }
        });

        // search_type holds a string resource id, not one of the SEARCH_TYPE values. The default 0
        // matches neither branch, so searchType stays -1.
        int subtype = getIntent().getIntExtra("search_type", 0);
        if (subtype == R.string.music_star_search) {
            searchType = 0;
        } else if (subtype == R.string.music_search) {
            searchType = 1;
        }

        // This only changes the keyboard's action button. Searching is driven by text changes, and
        // saving by the Enter handling below.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("MusicSearchActivity", "beforeTextChanged()---" + " "+s);
            }

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                Log.d("MusicSearchActivity", "onTextChanged()---" + "start:" + str + "search type is "+searchType);
                // Each edit starts over at page 1 with no adapters, so the first reply builds a
                // fresh adapter instead of adding to the old results.
                resetSearchState();

                if (searchType == SEARCH_TYPE_GROUP) {
                    searchType = SEARCH_TYPE_SINGER;
                }

                // An emptied field, such as setText("") or deleting the whole text, shows history
                // instead of searching.
                if (str.length() == 0) {
                    showHistory();
                } else {
                    // For example, typing "ab" fires two changes that search "a" and then "ab".
                    // searchKeyword ends as "ab", so a late reply for "a" fails the equals check
                    // in the reply handler.
                    searchKeyword = str.toString();
                    if (searchType == SEARCH_TYPE_SONG) {
                        searchSong(searchKeyword);
                    } else if (searchType == SEARCH_TYPE_SINGER) {
                        searchSinger(searchKeyword);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    cancelImage.setVisibility(View.VISIBLE);
                } else {
                    cancelImage.setVisibility(View.GONE);
                }
                Log.d("MusicSearchActivity", "afterTextChanged()---");
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter is handled, so one press saves once. The soft keyboard
                // is hidden first.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.ACTION_UP == event.getAction()) {
                    //在监听到回车键点击事件之后需要执行的代码
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // An empty field saves nothing. Otherwise the keyword goes to the current
                    // type's table, and the list is reloaded and the adapter notified so the
                    // history shows it.
                    if (((EditText) v).getText().toString().length() > 0) {
                        Log.e("MusicSearchActivity", "search key words is " + ((EditText) v).getText().toString());
                        if (searchType == SEARCH_TYPE_SONG) {
                            MusicSearchSongHistoryDB db = new MusicSearchSongHistoryDB();
                            db.songNameKeyWords = ((EditText) v).getText().toString();
                            MusicSearchSongHistoryDB.insertData(getApplication(), db);
                            loadHistory();
                            keywordAdapter.notifyDataSetChanged();
                        } else if (searchType == SEARCH_TYPE_SINGER) {
                            MusicSearchSingerHistoryDb db = new MusicSearchSingerHistoryDb();
                            db.singerNameKeyWords = ((EditText) v).getText().toString();
                            MusicSearchSingerHistoryDb.insertData(getApplication(), db);
                            loadHistory();
                            keywordAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Returning false lets the EditText handle the key as usual as well.
                return false;
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadHistory();
        // The adapter is given the searchType set above from the intent.
        keywordAdapter = new KeywordHistoryAdapter(this, historyKeywords, searchType);
        keywordAdapter.setClickListener(keywordClickListener);
        keywordAdapter.setChangeListener(historyChangeListener);
        historyListView.setAdapter(keywordAdapter);

        // This shows the starting panel: the history list if any keywords were loaded, otherwise
        // the no-history panel.
        showHistory();
    }

    /**
     * Forwards the adapters' show and hide calls to this activity's loading progress methods.
     */
    private MusicUtil.IPlayMediaFileProgressListener progressListener = new MusicUtil.IPlayMediaFileProgressListener() {
        @Override
        public void hideProgress() {
            MusicSearchActivity.this.hideLoadingProgress();
        }

        @Override
        public void showProgress() {
            MusicSearchActivity.this.showLoadingProgress();
        }
    };

    /**
     * Fetches page pageIndex of songs for the group id, 30 per page; Integer.parseInt throws if
     * the id is not numeric. Unlike the search handlers, it has no stale-keyword check, and each
     * page goes to addData.
     */
    private void loadSongsBySinger(String groupId) {
        Log.e("MusicSearchActivity", "getSongBySingerId id " + groupId);

        MusicApi.getSongsBySinger(null, 0, Integer.parseInt(groupId),
                pageIndex, 30).setCallback(new HttpCallback<String, MusicHttpResponse>() {
            @Override
            public void onStart(HttpRequest<String, MusicHttpResponse> request) {
                Log.d("MusicSearchActivity", " getSongBySingerId onTaskStart()---");

            }

            @Override
            public void onSuccess(HttpRequest<String, MusicHttpResponse> request, MusicHttpResponse result) {
                int total = 0;
                List<MusicHttpReqestRetInfo> infos = null;

                if (result != null && result.getM_info() != null) {
                    infos = result.getM_info();
                    // The total from the first info entry decides the empty case. A total of 0
                    // shows the no-result panel and returns before pageIndex moves. If the reply
                    // has no info list, this check is skipped and the songs are still used.
                    total = Integer.parseInt(infos.get(0).getTotal());
                    Log.d("MusicSearchActivity", "current type music total number is " + total);
                    if (total == 0) {
                        showEmptyResult();
                        return;
                    }
                }
                // pageIndex advances even when the song list is empty or missing, so the next
                // loadMore asks for the following page.
                pageIndex++;
                if (result != null && result.getM_song() != null) {
                    List<MusicSongInfo> songInfoList = result.getM_song();
                    if (songInfoList.size() > 0) {
                        List<MusicSongItem> songItems = new ArrayList<MusicSongItem>();
                        Log.d("MusicSearchActivity", "songInfoList size " + songInfoList.size());
                        // Copies each field of the reply's song record into a MusicSongItem, which
                        // is the type the song adapters take.
                        for (MusicSongInfo info : songInfoList) {
                            MusicSongItem songItem = new MusicSongItem();
                            songItem.setName(info.getCname());
                            songItem.setSinger(info.getCsinger());
                            songItem.setTime(info.getCtime());
                            songItem.setKtv(info.getIsKtv());
                            songItem.setMv(info.getIsMv());
                            songItem.setId(info.getId());
                            songItem.setCType(info.getCtype());
                            songItem.setIsExit(info.getIsexit());
                            songItem.setMType(info.getMtype());
                            songItem.setSType(info.getStype());
                            songItem.setSid(info.getSid());
                            songItems.add(songItem);
                        }
                        // The first page of a search creates and attaches the adapter. Later pages
                        // go to the same adapter until resetSearchState nulls the field.
                        if (songListAdapter == null) {
                            songListAdapter = new SongListAdapter(MusicSearchActivity.this);
                            songListAdapter.addData(songItems);
                            songListAdapter.setProgressListener(progressListener);
                            resultRecyclerView.setAdapter(songListAdapter);
                        } else {
                            songListAdapter.addData(songItems);
                        }
                    }
                }
                // Runs even when no songs came back, so the list panel shows whatever the current
                // adapter holds.
                showResultList();
                loadMoreLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(HttpRequest<String, MusicHttpResponse> request, Throwable t) {
                loadMoreLayout.setLoadingMore(false);
                showNoNetwork();
            }
        }).start();
    }

    /**
     * Rebuilds historyKeywords from the table for the current type, reading rows from the last to
     * the first. For example, rows [a, b, c] become [c, b, a, clear label]. With searchType -1 the
     * list stays empty.
     */
    private void loadHistory() {
        historyKeywords.clear();
        if (searchType == SEARCH_TYPE_SINGER) {
            List<MusicSearchSingerHistoryDb> singerHistory = MusicSearchSingerHistoryDb.getDatas(
                    getApplication());
            if (singerHistory != null && singerHistory.size() > 0) {
                for (int i = singerHistory.size() - 1; i >= 0; i--) {
                    historyKeywords.add(singerHistory.get(i).singerNameKeyWords);
                }
            }

        } else if (searchType == SEARCH_TYPE_SONG) {
            List<MusicSearchSongHistoryDB> songHistory = MusicSearchSongHistoryDB.getDatas(
                    getApplication());
            if (songHistory != null && songHistory.size() > 0) {
                for (int i = songHistory.size() - 1; i >= 0; i--) {
                    historyKeywords.add(songHistory.get(i).songNameKeyWords);
                }
            }
        }
        // The clear label is added only when there is at least one keyword, so an empty history
        // stays size 0 for showHistory to test.
        if (historyKeywords.size() > 0) {
            historyKeywords.add(getResources().getString(R.string.search_clear));
        }
    }

    /**
     * Requests page pageIndex of singers matching the keyword, 30 per page. The reply is checked
     * against the current field and keyword before it can change the screen.
     */
    private void searchSinger(String keyword) {
        MusicApi.searchSinger(keyword, 0, 0,
                pageIndex, 30).setCallback(new HttpCallback<String, MusicHttpResponse>() {
            @Override
            public void onStart(HttpRequest<String, MusicHttpResponse> request) {
                Log.d("MusicSearchActivity", " searchSinger onTaskStart()---");
            }

            @Override
            public void onSuccess(HttpRequest<String, MusicHttpResponse> request, MusicHttpResponse result) {
                if (result != null && result.getM_info() != null) {
                    Log.d("MusicSearchActivity",
                            " searchSinger onTaskSucess()---"
                                    + result.getM_info().get(0).getTotal());
                }

                // A reply that arrives after the field was emptied is ignored and the state reset,
                // so it does not cover the history panel.
                if (searchEdit.getText().length() == 0) {
                    resetSearchState();
                    return;
                }
                // an answer to a word typed on since (each letter searches) is dropped too
                if (!keyword.equals(searchKeyword)) {
                    return;
                }

                int total = 0;
                List<MusicHttpReqestRetInfo> infos = null;
                // As in loadSongsBySinger, a total of 0 shows the no-result panel without
                // advancing pageIndex, and a reply without info skips this check.
                if (result != null && result.getM_info() != null) {
                    infos = result.getM_info();
                    total = Integer.parseInt(infos.get(0).getTotal());
                    Log.d("MusicSearchActivity", "current type music total number is " + total);
                    if (total == 0) {
                        showEmptyResult();
                        return;
                    }
                }
                pageIndex++;
                if (result != null && result.getM_singer() != null) {
                    List<MusicEntry> entries = new ArrayList<MusicEntry>();
                    if (result.getM_singer().size() > 0) {
                        entries.addAll(result.getM_singer());
                        // The first reply of a search creates the adapter, attaches it and sets
                        // its click listener. Later pages pass their list to setSingers on that
                        // same adapter.
                        if (singerListAdapter == null) {
                            singerListAdapter = new SingerListAdapter(MusicSearchActivity.this);
                            singerListAdapter.setSingers(entries);
                            singerListAdapter.setClickListener(singerClickListener);
                            resultRecyclerView.setAdapter(singerListAdapter);
                        } else {
                            singerListAdapter.setSingers(entries);
                        }
                    }
                }
                showResultList();
                loadMoreLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(HttpRequest<String, MusicHttpResponse> request, Throwable t) {
                loadMoreLayout.setLoadingMore(false);
                showNoNetwork();
            }
        }).start();
    }

    /**
     * Dispatches on searchType to the matching fetcher with the stored keyword or group id. With
     * searchType -1, nothing is requested.
     */
    private void loadMore() {
        if (searchType == SEARCH_TYPE_SONG) {
            searchSong(searchKeyword);
        } else if (searchType == SEARCH_TYPE_SINGER) {
            searchSinger(searchKeyword);
        } else if (searchType == SEARCH_TYPE_GROUP) {
            loadSongsBySinger(selectedGroupId);
        }
    }

    /**
     * Works like searchSinger but for songs. Emptied-field and stale-keyword replies are dropped,
     * the total decides the no-result panel, and the rows become MusicSongItem objects for
     * SongSearchAdapter.
     */
    private void searchSong(String keyword) {
        MusicApi.searchSong(keyword, 0, 0,
                pageIndex, 30).setCallback(new HttpCallback<String, MusicHttpResponse>() {
            @Override
            public void onStart(HttpRequest<String, MusicHttpResponse> request) {
            }

            @Override
            public void onSuccess(HttpRequest<String, MusicHttpResponse> request, MusicHttpResponse result) {
                if (searchEdit.getText().length() == 0) {
                    resetSearchState();
                    return;
                }
                // an answer to a word typed on since (each letter searches) is dropped too
                if (!keyword.equals(searchKeyword)) {
                    return;
                }

                int total = 0;
                List<MusicHttpReqestRetInfo> infos = null;
                if (result != null && result.getM_info() != null) {
                    infos = result.getM_info();
                    total = Integer.parseInt(infos.get(0).getTotal());
                    Log.d("MusicSearchActivity", "current type music total number is " + total);
                    if (total == 0) {
                        showEmptyResult();
                        return;
                    }
                }

                Log.d("MusicSearchActivity", "mpage is  " + pageIndex);
                // pageIndex is incremented before the song list is checked, so an empty page still
                // moves the next request forward.
                pageIndex++;
                if (result != null && result.getM_song() != null) {
                    List<MusicSongInfo> songInfoList = result.getM_song();
                    if (songInfoList.size() > 0) {
                        List<MusicSongItem> songItems = new ArrayList<MusicSongItem>();
                        for (MusicSongInfo info : songInfoList) {
                            MusicSongItem songItem = new MusicSongItem();
                            songItem.setName(info.getCname());
                            songItem.setSinger(info.getCsinger());
                            songItem.setTime(info.getCtime());
                            songItem.setKtv(info.getIsKtv());
                            songItem.setMv(info.getIsMv());
                            songItem.setId(info.getId());
                            songItem.setCType(info.getCtype());
                            songItem.setIsExit(info.getIsexit());
                            songItem.setMType(info.getMtype());
                            songItem.setSType(info.getStype());
                            songItem.setSid(info.getSid());
                            songItems.add(songItem);
                        }
                        // The first reply after a reset builds and attaches SongSearchAdapter with
                        // the progress listener. Later pages give their items to setSongs on the
                        // same adapter.
                        if (songSearchAdapter == null) {
                            songSearchAdapter = new SongSearchAdapter(MusicSearchActivity.this);
                            songSearchAdapter.setSongs(songItems);
                            songSearchAdapter.setProgressListener(progressListener);
                            resultRecyclerView.setAdapter(songSearchAdapter);
                        } else {
                            songSearchAdapter.setSongs(songItems);
                        }
                    }
                }

                showResultList();
                loadMoreLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(HttpRequest<String, MusicHttpResponse> request, Throwable t) {
                // Shows the no-network panel, whose tap retries the same page, and ends the
                // loading-more state.
                showNoNetwork();
                loadMoreLayout.setLoadingMore(false);
            }
        }).start();
    }

    /**
     * Each show helper sets the visibility of all five result and history panels, so exactly one
     * of them is visible afterwards.
     */
    private void showEmptyResult() {
        resultNoDataLayout.setVisibility(View.VISIBLE);
        resultRefreshLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        historyNoDataLayout.setVisibility(View.GONE);
        resultNoNetworkLayout.setVisibility(View.GONE);
    }

    private void showResultList() {
        resultNoDataLayout.setVisibility(View.GONE);
        resultRefreshLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        historyNoDataLayout.setVisibility(View.GONE);
        resultNoNetworkLayout.setVisibility(View.GONE);
    }

    /**
     * Picks the no-history panel or the history list by the size of historyKeywords, so
     * loadHistory must run first for the choice to be current.
     */
    private void showHistory() {
        resultNoDataLayout.setVisibility(View.GONE);
        resultRefreshLayout.setVisibility(View.GONE);
        resultNoNetworkLayout.setVisibility(View.GONE);
        if (historyKeywords.size() == 0) {
            historyNoDataLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);

        } else {
            historyNoDataLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This only drops the references: the RecyclerView keeps showing its old adapter until a reply
     * attaches a new one.
     */
    private void resetSearchState() {
        pageIndex = 1;
        singerListAdapter = null;
        songSearchAdapter = null;
        songListAdapter = null;
    }

    /**
     * This panel is clickable and retries through loadMore while searchKeyword is not empty.
     */
    private void showNoNetwork() {
        resultNoDataLayout.setVisibility(View.GONE);
        resultRefreshLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        historyNoDataLayout.setVisibility(View.GONE);
        resultNoNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_search);
        initViews();
        // activityContext is assigned after initViews; it is read only in the singer click
        // callback, which runs after onCreate returns.
        activityContext = this;
    }

}
