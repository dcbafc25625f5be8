/*
 * Drives one music detail screen whose content depends on the "type" extra: a song list (online
 * songs, songs by singer group or category, or locally stored collections) or a grid of entries
 * (singers, categories, kinds). onCreate reads the extras and binds the views, and binding starts
 * the first loadContent(0). Pull-to-refresh and load-more gestures re-enter loadContent with modes
 * 2 and 1. Each loader sends an async MusicApi request, advances the shared pageNumber on success,
 * and either appends to or replaces its adapter depending on loadMode. The sort popup changes
 * groupId and reloads in refresh mode.
 */
package com.syvovio.mscreensynergy.ui.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ScreenUtils;
import com.syvovio.mscreensynergy.data.music.MusicApi;
import com.syvovio.mscreensynergy.data.music.MusicEntry;
import com.syvovio.mscreensynergy.data.music.MusicListResult;
import com.syvovio.mscreensynergy.data.music.MusicSongItem;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicCollection;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicHttpResponse;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicSongInfo;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicUtil;
import com.syvovio.mscreensynergy.task.HttpCallback;
import com.syvovio.mscreensynergy.task.HttpRequest;
import com.syvovio.mscreensynergy.task.TaskRunner;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.adapter.GridAdapter;
import com.syvovio.mscreensynergy.ui.adapter.SongListAdapter;
import com.syvovio.mscreensynergy.ui.adapter.SortAdapter;
import com.syvovio.mscreensynergy.ui.tabProjection.data.MusicRequestBuilder;
import com.syvovio.mscreensynergy.view.refresh.CHSwipeRefreshLayout;
import com.syvovio.mscreensynergy.view.refresh.LoadingMorelayout;
import com.syvovio.mscreensynergy.view.refresh.ZSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MusicDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MusicDetailActivity";
	// 显示类型
	private int currentType = -1;
	/**
	 * Default for the "type" extra when it is absent; no case in loadContent matches it, so
	 * nothing is loaded.
	 */
	private static final int NO_CONST = -1;
	/**
	 * Set to the Y of the last ACTION_DOWN on the grid by the touch listener in showTypeGrid.
	 */
	private float touchY = 0;
	/**
	 * Replaced in loadArguments by the music_column_num integer resource; SpaceItemDecoration uses
	 * it to find each cell's column and row.
	 */
	private int columnCount = 3;

	// 歌手的集合
	private ArrayList<MusicEntry> singers = new ArrayList<>();
	// 分类的集合
	private ArrayList<MusicEntry> categoryList = new ArrayList<>();
	// 歌曲的集合
	private ArrayList<MusicSongItem> songList = new ArrayList<>();
	// 曲库的集合
	private ArrayList<MusicEntry> kindList = new ArrayList<>();
	// 排序方式的集合
	private ArrayList<MusicEntry> sortTypes = new ArrayList<>();

	// 标题文本
	private String title;
	// 排序方式的选择
	private int selectedSortIndex = 0;
	// 页码
	private int pageNumber = 1;
	// 加载模式 0代表初次加载，1代表上拉加载更多，2代表下拉刷新
	private int loadMode = 0;
	// 歌手类型
	private String groupId;
	// 从哪进入界面
	private String onClickType;

	// ---以下是界面------
	// 标题部分
	private RelativeLayout titleLayout;
	/**
	 * Filled with the "title" extra in bindViews.
	 */
	private TextView titleText;
	// 返回按钮
	private ImageButton backButton;
	// 搜索按钮
	private CenterButton searchButton;
	// 排序按钮
	private CenterButton sortButton;

	// 列表
	private RecyclerView listRecycler;
	// 列表的刷新
	private CHSwipeRefreshLayout listRefreshLayout;
	// 列表的上拉加载更多
	private LoadingMorelayout listLoadMoreLayout;

	// 宫格
	private RecyclerView gridRecycler;
	// 宫格的刷新
	private CHSwipeRefreshLayout gridRefreshLayout;
	// 宫格的上拉加载更多
	private LoadingMorelayout gridLoadMoreLayout;

	// 排序弹出框的列表
	private ListView singerTypeList;
	// 对于List的一个长条分割符号的记载
	private ImageView listFrontDivider;
	/**
	 * Both dividers are hidden when the grid is first shown.
	 */
	private ImageView listBackDivider;

	// 没有数据的布局
	private RelativeLayout noDataLayout;
	// 没有数据时的说明
	private TextView noDataText;
	// 无网络
	private RelativeLayout noNetworkLayout;

	// 歌曲的adapter
	private SongListAdapter songAdapter;
	// 宫格的adapter
	private GridAdapter gridAdapter;
	// 排序的Popup
	private PopupWindow sortPopup;

	// 音乐加载的时候的Listener
	private MusicUtil.IPlayMediaFileProgressListener progressListener = new MusicUtil.IPlayMediaFileProgressListener() {
		// Handed to every SongListAdapter so that song playback can show and hide this activity's
		// loading progress.
		@Override
		public void hideProgress() {
			hideLoadingProgress();
		}

		@Override
		public void showProgress() {
			showLoadingProgress();
		}
	};

	/**
	 * Spacing between grid cells, worked out from the value of parent.getChildAdapterPosition(view) against columnCount.
	 */
	private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		/**
		 * Replaced by the constructor argument; showTypeGrid passes half of the music_chunk_space
		 * dimension.
		 */
		private int spacing = 9;

		/**
		 * The space is in pixels because it comes from getDimensionPixelSize.
		 */
		public SpaceItemDecoration(int space)
		{
			this.spacing = space;
		}

		/**
		 * With columnCount 3 and spacing 9: position 0 gets left 0, right 9, top 0. Position 1
		 * gets left and right 9, which the first adjustment turns into 7 and 7. Position 2 gets
		 * left 9 and right 0, which the second adjustment turns into left 11. Bottom is always 9,
		 * and from position 3 onward top is also 9.
		 */
		@Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			// The first column gets no left gap, so the grid stays flush with its parent.
			if(parent.getChildAdapterPosition(view) % columnCount == 0) {
				outRect.left = 0;
			} else outRect.left = spacing;
			// The last column of a row gets no right gap.
			if(parent.getChildAdapterPosition(view) % columnCount == columnCount - 1) {
				outRect.right = 0;
			} else outRect.right = spacing;
			// Only the first row (positions 0 to columnCount - 1) gets no top gap.
			if(parent.getChildAdapterPosition(view) / columnCount == 0) {
				outRect.top = 0;
			} else outRect.top = spacing;
			outRect.bottom = spacing;

			// Middle columns have spacing on both sides; each side is cut by 2 pixels.
			if(outRect.left == outRect.right && outRect.right == spacing) {
				outRect.left = spacing - 2;
				outRect.right = spacing - 2;
			}
			// The last column carries its whole gap on the left, widened by 2 pixels.
			if(outRect.right == 0 && outRect.left == spacing) {
				outRect.left = spacing + 2;
			}

		}
	}



	/**
	 * 获取intent里面需要的东西
	 */
	private void loadArguments() {
		// Runs before bindViews so that currentType, groupId and title are set when loadContent(0)
		// first runs. If the intent is null, finish() is called, but onCreate still goes on to
		// bindViews.
		columnCount = getResources().getInteger(R.integer.music_column_num);
		Intent intent = getIntent();
		if(intent != null) {
			currentType = intent.getIntExtra("type",NO_CONST);
			groupId = intent.getStringExtra("group_id");
			title = intent.getStringExtra("title");
			onClickType = intent.getStringExtra("onclick");
			Log.e(TAG,"mCurrentType is "+currentType+"; groupid "+groupId);
		} else {
			Log.e(TAG,"intent is null");
			finish();
		}
	}

	/**
	 * 加载Detail界面内容
	 *
	 * @param mode 加载模式
	 */
	private void loadContent(final int mode) {
		// Mode 0 is the first load, 1 is load-more and 2 is refresh. Every mode except load-more
		// restarts paging at page 1, so a refresh fetches the first page again.
		this.loadMode = mode;
		if(this.loadMode != 1) {
			this.pageNumber = 1;
		}
		// The type chooses the data source. 1 and 6 load songs, 5 loads kinds, 3 loads categories,
		// 4 loads singers, 2 reads local collections and 0 loads the online music list. Any other
		// value loads nothing.
		switch(currentType) {
			case 1:
			case 6: {
				// onClickType "3" loads songs by singer group and "2" loads songs by category,
				// both using groupId as the id. Integer.parseInt throws if groupId is null or not
				// numeric. Any other onClickType leaves the screen empty.
				if(onClickType != null) {
					if(onClickType.equalsIgnoreCase("3")) { // Music
						loadSongs(null, 0, Integer.parseInt(groupId));
					} else if(onClickType.equalsIgnoreCase("2")) { // 曲库
						loadSongsByCategory(Integer.parseInt(groupId));
					}
				}
			} break;

			// 曲库的类型
			case 5: {
				// The kind list is fetched in one request, so load-more only stops the grid
				// indicators and returns.
				if(mode == 1) {
					gridLoadMoreLayout.setLoadingMore(false);
					gridRefreshLayout.setRefreshing(false);
					return;
				}
				loadKindTypes();
			} break;

			// 音乐分类
			case 3: {
				if(mode == 1) {
					gridLoadMoreLayout.setLoadingMore(false);
					gridRefreshLayout.setRefreshing(false);
					return;
				}
				loadCategoryTypes();
			} break;

			// 歌手
			case 4: {
				// On the first load the singer group starts at "0" and the sort options are
				// fetched. On a refresh the groupId chosen in the sort popup is kept.
				if(loadMode == 0) {
					groupId = "0";
					// 获取排序方式
					loadSortTypes();
				}
				// Runs for every mode, so a load-more asks for the next pageNumber with the
				// current groupId.
				loadSingers(null, 0, Integer.parseInt(groupId));
			}
			break;

			// 最新收藏
			case 2: {
				// Load-more is disabled here because collections are read all at once.
				listRefreshLayout.setVisibility(View.VISIBLE);
				listLoadMoreLayout.setEnabled(false);
				// Collections come from MusicCollection.getDatas rather than the network, and each
				// one becomes a MusicSongItem already marked as collected.
				List<MusicCollection> mCollectionList = MusicCollection.getDatas(MusicDetailActivity.this);

				if(mCollectionList != null && mCollectionList.size() > 0) {
					List<MusicSongItem> musicSongItemList = new ArrayList<MusicSongItem>();
					for(MusicCollection musicCollection : mCollectionList) {
						MusicSongItem musicSongItem = new MusicSongItem();

						musicSongItem.setName(musicCollection.cname);
						musicSongItem.setSinger(musicCollection.csinger);
						musicSongItem.setTime(musicCollection.ctime);

						musicSongItem.setId(musicCollection.id);
						musicSongItem.setLike(musicCollection.isLike);
						musicSongItem.setCType(musicCollection.ctype);
						musicSongItem.setMType(musicCollection.mtype);
						musicSongItem.setSid(musicCollection.sid);
						musicSongItem.setIsExit(musicCollection.isexit);

						musicSongItem.setSType(musicCollection.stype);

						// An mtype of "1" marks the item as an MV and "2" marks it as KTV; other
						// values set neither.
						musicSongItem.setMv(musicCollection.mtype.equalsIgnoreCase("1"));
						musicSongItem.setKtv(musicCollection.mtype.equalsIgnoreCase("2"));

						musicSongItem.setCollected(true);

						Log.e(TAG,"the item is like "+musicCollection.isLike);

						musicSongItemList.add(musicSongItem);
					}
					// A new adapter is built on every call, and the songAdapter field is not
					// touched.
					SongListAdapter songListAdapter = new SongListAdapter(MusicDetailActivity.this);
					songListAdapter.setProgressListener(progressListener);
					songListAdapter.addData(musicSongItemList);
					listRecycler.setAdapter(songListAdapter);
				} else {
					listRefreshLayout.setVisibility(View.GONE);
					noDataText.setText(R.string.music_detail_music_collection_no_data);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				// The indicators are stopped in both branches, so a refresh on an empty collection
				// also ends.
				listLoadMoreLayout.setLoadingMore(false);
				listRefreshLayout.setRefreshing(false);
			} break;

			// Fetches the whole music list in the background through TaskRunner, attached to this
			// activity. Load-more is disabled, and an empty result shows the no-data layout.
			case 0: {
				listRefreshLayout.setVisibility(View.VISIBLE);
				listLoadMoreLayout.setEnabled(false);
				// loadMusicList runs inside excute; the callbacks then update the list with its
				// result.
				TaskRunner.create(new HttpRequest<Void,MusicListResult>(){
					@Override
					public MusicListResult excute(Void param) {
						return MusicRequestBuilder.getInstance(getBaseContext()).loadMusicList();
					}
				}).attach(MusicDetailActivity.this)
				  .setCallback(new HttpCallback<Void,MusicListResult>(){
					@Override
					public void onStart(HttpRequest<Void, MusicListResult> hr) {

					}

					@Override
					public void onSuccess(HttpRequest<Void, MusicListResult> hr, MusicListResult result) {
						// The no-data text is not set in this branch, so the layout shows whatever
						// noDataText already holds.
						if(result.getSongs().size() > 0) {
							SongListAdapter songListAdapter = new SongListAdapter(MusicDetailActivity.this);
							songListAdapter.setProgressListener(progressListener);
							songListAdapter.addData(result.getSongs());
							listRecycler.setAdapter(songListAdapter);
						} else {
							listRefreshLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
						}
						listLoadMoreLayout.setLoadingMore(false);
						listRefreshLayout.setRefreshing(false);
					}

					@Override
					public void onFailure(HttpRequest<Void, MusicListResult> hr, Throwable throwable) {
						listLoadMoreLayout.setLoadingMore(false);
						listRefreshLayout.setRefreshing(false);
					}
				}).start();
			} break;
		}
	}

	/**
	 * Requests page pageNumber (30 songs) for the given singer group. On success it converts each
	 * MusicSongInfo into a MusicSongItem, checks it against the stored collections, and either
	 * appends to or replaces songAdapter.
	 */
	private void loadSongs(final String category,int order,int type) {
		MusicApi
				.getSongsBySinger(category,order,type,pageNumber,30)
				.setCallback(new HttpCallback<String,MusicHttpResponse>(){

					@Override
					public void onStart(HttpRequest<String, MusicHttpResponse> hr) {
						if(loadMode == 0) {showLoadingProgress();}
					}

					@Override
					public void onSuccess(HttpRequest<String, MusicHttpResponse> hr, MusicHttpResponse response) {
						setErrorState(false);
						if(response.getM_info() != null) {
							// The total is parsed from the first m_info entry and only logged. A
							// non-numeric total would make parseInt throw.
							int songNum = Integer.parseInt(response.getM_info().get(0).getTotal());
							Log.d(TAG,"current type music total number is "+songNum);
						}
						// The page advances on every success, even when the page is empty, so the
						// next load-more asks for the page after this one.
						pageNumber++;
						if(response.getM_song() != null && response.getM_song().size() > 0) {
							List<MusicSongInfo> musics = response.getM_song();
							listRefreshLayout.setVisibility(View.VISIBLE);
							List<MusicSongItem> musicSongItemList = new ArrayList<MusicSongItem>();
							for(MusicSongInfo music : musics) {
								MusicSongItem musicSongItem = new MusicSongItem();
								musicSongItem.setName(music.getCname());
								musicSongItem.setSinger(music.getCsinger());
								musicSongItem.setTime(music.getCtime());
								musicSongItem.setKtv(music.getIsKtv());
								musicSongItem.setMv(music.getIsMv());
								musicSongItem.setId(music.getId());
								musicSongItem.setCType(music.getCtype());
								musicSongItem.setIsExit(music.getIsexit());
								musicSongItem.setMType(music.getMtype());
								musicSongItem.setSType(music.getStype());
								musicSongItem.setSid(music.getSid());

								musicSongItem.setLike(isFavorite(musicSongItem));

								musicSongItemList.add(musicSongItem);
							}
							// 如果有songAdapter函数为1代表上拉加载更多数据
							if(songAdapter != null && loadMode == 1) {
								// Load-more appends to the existing adapter; modes 0 and 2 fall
								// through to a fresh adapter, which discards the earlier pages.
								songAdapter.addData(musicSongItemList);
							} else {
								songAdapter = new SongListAdapter(MusicDetailActivity.this);
								songAdapter.setProgressListener(progressListener);
								songAdapter.addData(musicSongItemList);
								listRecycler.setAdapter(songAdapter);
							}

						}
						// Runs whether or not songs came back, so the refresh and load-more
						// indicators always stop after a reply.
						listRefreshLayout.setRefreshing(false);
						listLoadMoreLayout.setLoadingMore(false);
						hideLoadingProgress();
					}

					@Override
					public void onFailure(HttpRequest<String, MusicHttpResponse> hr, Throwable throwable) {
						listRefreshLayout.setRefreshing(false);
						listLoadMoreLayout.setLoadingMore(false);
						hideLoadingProgress();
						setErrorState(true);
					}
				}).start();
	}

	/**
	 * Reads all stored collections each time it is called, and is called once per song in a page.
	 * It returns false when the collection list is null or empty.
	 */
	private boolean isFavorite(MusicSongItem musicSongItem) {
		boolean like = false;
		List<MusicCollection> mCollectionList = MusicCollection.getDatas(this);
		if(mCollectionList != null) {
			for(MusicCollection musicCollection : mCollectionList) {
				// Ids are compared without regard to case, and the scan stops at the first match.
				like = musicCollection.id.equalsIgnoreCase(musicSongItem.getId());
				if(like) break;
			}
		}
		return like;
	}

	/**
	 * Switches the screen from the list to the grid. Layout, item decoration and listeners are set
	 * up only on the first load, because addItemDecoration adds another decoration on each call
	 * and repeated calls would stack the offsets. Load-more appends datas to gridAdapter; any
	 * other mode replaces it.
	 */
	private void showTypeGrid(List<MusicEntry> datas) {
		// 如果是最初加载的时候
		if(loadMode == 0) {
			//前头的分割线
			listFrontDivider.setVisibility(View.GONE);
			listRefreshLayout.setVisibility(View.GONE);
			gridRefreshLayout.setVisibility(View.VISIBLE);
			//后头的分割线
			listBackDivider.setVisibility(View.GONE);
			// The search and sort buttons are shown only for the singer type.
			if(currentType == 4) {
				searchButton.setVisibility(View.VISIBLE);
				sortButton.setVisibility(View.VISIBLE);
			}

			// 显示宫格
			gridRecycler.setVisibility(View.VISIBLE);
			// 列数
			GridLayoutManager gridLayoutManager= new GridLayoutManager(this, 3);
			// The decoration added next gets half of music_chunk_space as its spacing.
			gridRecycler.setLayoutManager(gridLayoutManager);
			// 间距
			gridRecycler.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.music_chunk_space)/2));

			// Records the touch-down Y and returns false, so the RecyclerView still receives the
			// event and scrolls.
			gridRecycler.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final float nowY = event.getY();
					switch(event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							touchY = nowY;
						}
						break;
					}
					return false;
				}
			});

			sortButton.setOnClickListener(this);
		}

		// Callers pass their own field lists (singers, kindList, categoryList), which they clear
		// and refill before each call.
		if(gridAdapter != null && loadMode == 1) {
			gridAdapter.addData(datas);
		} else {
			gridAdapter = new GridAdapter(this);
			gridAdapter.addData(datas);
			gridRecycler.setAdapter(gridAdapter);
		}
	}

	/**
	 * Toggles the no-network layout against both RecyclerViews; the refresh layouts and the
	 * no-data layout are left unchanged.
	 */
	private void setErrorState(boolean error) {
		noNetworkLayout.setVisibility(error ? View.VISIBLE : View.GONE);
		gridRecycler.setVisibility(error ? View.GONE : View.VISIBLE);
		listRecycler.setVisibility(error ? View.GONE : View.VISIBLE);
	}

	/**
	 * Binds every view before calling loadContent(0), because the load paths read the list and
	 * grid layouts. Refresh gestures reload with mode 2 and load-more gestures with mode 1 on both
	 * the list and the grid.
	 */
	private void bindViews() {
		backButton = (ImageButton)findViewById(R.id.music_detail_back);
		sortButton = (CenterButton)findViewById(R.id.music_detail_sort_btn);
		titleLayout= (RelativeLayout)findViewById(R.id.music_detail_title_layout);
		searchButton = (CenterButton)findViewById(R.id.music_detail_search_btn);
		listRecycler= ( RecyclerView )findViewById(R.id.music_detail_list_RecyclerView);
		listRefreshLayout = (CHSwipeRefreshLayout)findViewById(R.id.music_detail_list_swiperefreshLayout);
		listRefreshLayout.setEnabled(true);
		// Mode 2 resets pageNumber to 1 inside loadContent.
		listRefreshLayout.setOnRefreshListener(new ZSwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadContent(2);
			}
		});

		listLoadMoreLayout = (LoadingMorelayout)findViewById(R.id.music_detail_list_LoadingMorelayout);
		listLoadMoreLayout.setEnabled(true);
		// Mode 1 keeps pageNumber, so the next page is requested and appended.
		listLoadMoreLayout.setOnLoadmoreListener(new LoadingMorelayout.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadContent(1);
			}
		});

		gridRefreshLayout = (CHSwipeRefreshLayout)findViewById(R.id.music_detail_grid_swiperefreshLayout);
		gridRefreshLayout.setEnabled(true);
		gridRefreshLayout.setOnRefreshListener(new ZSwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadContent(2);
			}
		});

		gridLoadMoreLayout = (LoadingMorelayout)findViewById(R.id.music_detail_grid_LoadingMorelayout);
		gridLoadMoreLayout.setEnabled(true);
		gridLoadMoreLayout.setOnLoadmoreListener(new LoadingMorelayout.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadContent(1);
			}
		});

		gridRecycler = (RecyclerView)findViewById(R.id.music_detail_recycler_grid_layout);
		titleText = (TextView)findViewById(R.id.music_detail_title);
		listFrontDivider = (ImageView)findViewById(R.id.music_detail_list_front_divider);
		listBackDivider = (ImageView)findViewById(R.id.music_detail_list_back_divider);
		noDataLayout = (RelativeLayout)findViewById(R.id.music_detail_no_data);
		noDataText = (TextView)findViewById(R.id.music_detail_no_data_desc);
		noNetworkLayout = (RelativeLayout)findViewById(R.id.music_detail_no_network);
		// A tap on the no-network layout goes to onClick, which retries with loadContent(0).
		noNetworkLayout.setOnClickListener(this);

		titleText.setText(title);

		// The sort button listener is set later, in showTypeGrid, and only once the grid is shown.
		loadContent(0);

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		showTvStatusBar(true);
	}

	/**
	 * 根据曲库获取歌曲
	 *
	 * @param ceid
	 */
	private void loadSongsByCategory(int ceid) {

		// Same flow as loadSongs but keyed by category id. It requests 30 songs per page, advances
		// pageNumber on success, and appends on load-more or replaces the adapter otherwise.
		MusicApi
				.requestSongsByCategory(ceid,pageNumber,30)
				.setCallback(new HttpCallback<String,MusicHttpResponse>(){

					@Override
					public void onStart(HttpRequest<String, MusicHttpResponse> hr) {
						if(loadMode == 0) {showLoadingProgress();}
					}

					@Override
					public void onSuccess(HttpRequest<String, MusicHttpResponse> hr, MusicHttpResponse response) {
						setErrorState(false);
						if(response.getM_info() != null) {
							int songNum = Integer.parseInt(response.getM_info().get(0).getTotal());
							Log.d(TAG,"current type music total number is "+songNum);
						}
						// Advances even when no songs are returned.
						pageNumber++;
						if(response.getM_song() != null && response.getM_song().size() > 0) {
							List<MusicSongInfo> musics = response.getM_song();
							listRefreshLayout.setVisibility(View.VISIBLE);
							List<MusicSongItem> musicSongItemList = new ArrayList<MusicSongItem>();
							for(MusicSongInfo music : musics) {
								MusicSongItem musicSongItem = new MusicSongItem();
								musicSongItem.setName(music.getCname());
								musicSongItem.setSinger(music.getCsinger());
								musicSongItem.setTime(music.getCtime());
								musicSongItem.setKtv(music.getIsKtv());
								musicSongItem.setMv(music.getIsMv());
								musicSongItem.setId(music.getId());
								musicSongItem.setCType(music.getCtype());
								musicSongItem.setIsExit(music.getIsexit());
								musicSongItem.setMType(music.getMtype());
								musicSongItem.setSType(music.getStype());
								musicSongItem.setSid(music.getSid());

								musicSongItem.setLike(isFavorite(musicSongItem));

								musicSongItemList.add(musicSongItem);
							}
							// 如果有songAdapter函数为1代表上拉加载更多数据
							if(songAdapter != null && loadMode == 1) {
								songAdapter.addData(musicSongItemList);
							} else {
								songAdapter = new SongListAdapter(MusicDetailActivity.this);
								songAdapter.setProgressListener(progressListener);
								songAdapter.addData(musicSongItemList);
								listRecycler.setAdapter(songAdapter);
							}

						}

						listLoadMoreLayout.setLoadingMore(false);
						listRefreshLayout.setRefreshing(false);
						hideLoadingProgress();
					}

					@Override
					public void onFailure(HttpRequest<String, MusicHttpResponse> hr, Throwable throwable) {
						listLoadMoreLayout.setLoadingMore(false);
						listRefreshLayout.setRefreshing(false);
						hideLoadingProgress();
						setErrorState(true);
					}
				}).start();
	}

	/**
	 * 根据歌手类型获取歌手
	 *
	 * @param category
	 * @param order
	 * @param geId
	 */
	private void loadSingers(final String category,int order,int geId) {
		// Requests 30 singers per page for group geId. Each success replaces the contents of
		// singers with just that page and passes it to showTypeGrid, which appends it on load-more
		// or rebuilds the grid otherwise.
		MusicApi.searchSinger(category,order,geId,pageNumber,30).setCallback(new HttpCallback<String, MusicHttpResponse>() {
			@Override
			public void onStart(HttpRequest<String, MusicHttpResponse> hr) {
				if(loadMode == 0) {showLoadingProgress();}
			}

			@Override
			public void onSuccess(HttpRequest<String, MusicHttpResponse> hr, MusicHttpResponse response) {
				setErrorState(false);
				if(response.getM_info() != null) {
					int singersNum = Integer.parseInt(response.getM_info().get(0).getTotal());
					Log.d(TAG, "getSingerList total is " + singersNum);
				}
				pageNumber++;
				gridRefreshLayout.setRefreshing(false);
				gridLoadMoreLayout.setLoadingMore(false);
				// 清除原有歌手集合
				singers.clear();
				if(response.getM_singer() != null) {
					// A null m_singer leaves singers empty, so a first load or refresh shows an
					// empty grid.
					singers.addAll(response.getM_singer());
				}
				// On load-more only the new page is in singers, and the adapter adds it after the
				// rows it already holds.
				showTypeGrid(singers);
				hideLoadingProgress();

			}

			@Override
			public void onFailure(HttpRequest<String, MusicHttpResponse> hr, Throwable throwable) {
				gridLoadMoreLayout.setLoadingMore(false);
				gridRefreshLayout.setRefreshing(false);
				hideLoadingProgress();
				setErrorState(true);
			}
		}).start();
	}

	/**
	 * Called only on the singer type's first load. It fills sortTypes, which showSortPopup lists.
	 */
	private void loadSortTypes() {
		MusicApi
				.requestSortTypes()
				.setCallback(new HttpCallback<String,MusicHttpResponse>(){

					@Override
					public void onStart(HttpRequest<String, MusicHttpResponse> hr) {

					}

					@Override
					public void onSuccess(HttpRequest<String, MusicHttpResponse> hr, MusicHttpResponse response) {
						if(response.getM_types() != null) {
							sortTypes.clear();
							sortTypes.addAll(response.getM_types());

							// The button shows the first sort option's name, matching
							// selectedSortIndex 0.
							sortButton.setText(sortTypes.get(0).getName());
						}
					}

					// A failure is ignored, so sortTypes keeps whatever it held before.
					@Override
					public void onFailure(HttpRequest<String, MusicHttpResponse> hr, Throwable throwable) {

					}
				}).start();
	}

	/**
	 * 获取曲库
	 */
	private void loadKindTypes() {
		// Fetches all kinds in a single request and shows them as the grid.
		MusicApi
				.requestKindTypes()
				.setCallback(new HttpCallback<String,MusicHttpResponse>(){

					@Override
					public void onStart(HttpRequest<String, MusicHttpResponse> hr) {
						if(loadMode == 0) showLoadingProgress();
					}

					@Override
					public void onSuccess(HttpRequest<String, MusicHttpResponse> hr, MusicHttpResponse response) {
						setErrorState(false);
						// Everything, including stopping the indicators and hiding the progress,
						// runs only when m_types is non-null. An empty list clears kindList but
						// leaves the grid as it was.
						if(response.getM_types() != null) {
							pageNumber++;
							kindList.clear();
							if(response.getM_types().size() > 0) {
								kindList.addAll(response.getM_types());
								showTypeGrid(kindList);
							}
							gridRefreshLayout.setRefreshing(false);
							gridLoadMoreLayout.setLoadingMore(false);
							hideLoadingProgress();
						}
					}

					@Override
					public void onFailure(HttpRequest<String, MusicHttpResponse> hr, Throwable throwable) {
						gridRefreshLayout.setRefreshing(false);
						gridLoadMoreLayout.setLoadingMore(false);
						hideLoadingProgress();
						setErrorState(true);
					}
				}).start();
	}

	/**
	 * 乐库加载
	 */
	private void loadCategoryTypes() {
		// Same flow as loadKindTypes, for categories held in categoryList.
		MusicApi
				.requestCategoryTypes()
				.setCallback(new HttpCallback<String,MusicHttpResponse>(){

					@Override
					public void onStart(HttpRequest<String, MusicHttpResponse> hr) {
						if(loadMode == 0) showLoadingProgress();
					}

					@Override
					public void onSuccess(HttpRequest<String, MusicHttpResponse> hr, MusicHttpResponse response) {
						setErrorState(false);
						if(response.getM_types() != null) {
							pageNumber++;
							categoryList.clear();
							if(response.getM_types().size() > 0) {
								categoryList.addAll(response.getM_types());
								showTypeGrid(categoryList);
							}
							gridLoadMoreLayout.setLoadingMore(false);
							gridRefreshLayout.setRefreshing(false);
							hideLoadingProgress();
						}
					}

					@Override
					public void onFailure(HttpRequest<String, MusicHttpResponse> hr, Throwable throwable) {
						gridLoadMoreLayout.setLoadingMore(false);
						gridRefreshLayout.setRefreshing(false);
						hideLoadingProgress();
						setErrorState(true);
					}
				}).start();
	}

	/**
	 * 排序时弹出框
	 */
	private void showSortPopup() {
		// The popup is music_pop_width wide and is offset by screen width minus that width, so it
		// opens under the right end of the title bar.
		final int Screenwidth=ScreenUtils.getScreenWidth();
		final int width= getResources().getDimensionPixelSize(R.dimen.music_pop_width);
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.music_sort_pop,null);
		singerTypeList = (ListView)view.findViewById(R.id.singer_type);
		final SortAdapter sortAdapter = new SortAdapter(this, sortTypes, selectedSortIndex);
		singerTypeList.setAdapter(sortAdapter);

		singerTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sortAdapter.setSelectedPosition(position);
				sortAdapter.notifyDataSetInvalidated();

				// The chosen sort option's group id becomes the singer group. loadContent(2) then
				// restarts at page 1 and, since loadMode is not 0, keeps this groupId instead of
				// resetting it to "0".
				groupId = sortTypes.get(position).getGroupId();
				loadContent(2);
				// The button label is read from the tapped row's ViewHolder text.
				sortButton.setText(((SortAdapter.ViewHolder)view.getTag()).text.getText());
				// Remembered so that the next popup opens with this option selected.
				selectedSortIndex = position;

				sortPopup.dismiss();
				sortPopup = null;
				singerTypeList = null;
			}
		});

		// A new popup and adapter are built each time the sort button opens it.
		sortPopup = new PopupWindow(view,width, WindowManager.LayoutParams.WRAP_CONTENT);
		sortPopup.setFocusable(true);
		sortPopup.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup dismiss it.
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		// The popup drops down from titleLayout at the computed x offset.
		sortPopup.showAsDropDown(titleLayout, Screenwidth-width, 0);
	}

	/**
	 * Back first closes an open sort popup and clears its references; only when no popup is
	 * showing does it leave the activity.
	 */
	@Override
	public void onBackPressed() {
		if(sortPopup != null && sortPopup.isShowing()) {
			sortPopup.dismiss();
			sortPopup = null;
			singerTypeList = null;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Handles the back, sort, search and no-network views registered in bindViews and
	 * showTypeGrid.
	 */
	@Override
	public void onClick(View v) {

		Log.d(TAG, "onClick()---");
		switch(v.getId()) {
			case R.id.music_detail_back: {
				finish();
			} break;

			case R.id.music_detail_sort_btn: {
				// The sort button toggles the popup, so a second tap closes it.
				if(sortPopup != null && sortPopup.isShowing()) {
					sortPopup.dismiss();
					sortPopup = null;
				} else {
					showSortPopup();
				}
			} break;

			case R.id.music_detail_search_btn: {
				// The search screen gets the resource id of music_star_search under "search_type".
				Intent searchIntent = new Intent(MusicDetailActivity.this, MusicSearchActivity.class);
				searchIntent.putExtra("search_type", R.string.music_star_search);
				startActivity(searchIntent);
			} break;

			case R.id.music_detail_no_network: {
				// A retry runs a full first load, which shows the progress again and, for singers,
				// resets the group to "0" and fetches the sort types again.
				loadContent(0);

				} break;
		}
	}

	/**
	 * The layout must be set before bindViews finds its views, and loadArguments must run first so
	 * that the type and title are known when bindViews starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()---");
		setContentView(R.layout.activity_music_detail);

		loadArguments();
		bindViews();
	}

	/**
	 * Dismisses any open sort popup, so its window does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(sortPopup != null) {
			sortPopup.dismiss();
			sortPopup = null;
			singerTypeList = null;
		}
	}
}
