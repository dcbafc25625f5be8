/*
 * Shows the TV-side watch history for the current player source and lets the user resume, open,
 * delete or clear entries. onCreate first asks VodManager for the latest update labels of each
 * non-movie record and writes them into the stored records. Only then, whether the request
 * succeeded or failed, does it call setupListeners, which builds the rows, wires the views and
 * registers a TV listener. historylist is the single source for HistoryAdapter: onResume and TV
 * changes replace it from the store, while deletes edit it and the store together.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.data.vod.VodPlayHelper;
import com.syvovio.mscreensynergy.data.vod.VodService;
import com.syvovio.mscreensynergy.data.vod.VodManager;
import com.syvovio.mscreensynergy.data.vod.bean.VodItem;
import com.syvovio.mscreensynergy.data.vod.bean.detail.DetailVodItem;
import com.syvovio.mscreensynergy.data.vod.bean.detail.VodDetail;
import com.syvovio.mscreensynergy.data.vod.bean.update.InfoUpdate;
import com.syvovio.mscreensynergy.exception.ServerException;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.task.Worker;
import com.syvovio.mscreensynergy.task.dispatch.IppThread;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.ITvCallback;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.CHBottomDialogFragment;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.ui.tabTv.VideoDetailActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电视端，观看历史
 */
public class WatchHistoryActivity extends BaseActivity {

	/**
	 * Filled by WatchHistoryActivity$$ViewBinder during ButterKnife.bind in onCreate; initViews
	 * separately looks up the same id for the action bar.
	 */
	@Bind(R.id.watchhistory_title)
	Toolbar toolbar;
	RelativeLayout noDataView;
	ItemNestedScrollView contentView;
	private TextView clearAllView;
	private HistoryListview listView;
	private HistoryAdapter adapter;
	private HistoryStore store;
	private DisplayImageOptions options;
	/**
	 * Rows drawn by HistoryAdapter, one map per stored record of the current player source. Keys
	 * are id, programUrl, programImage, programName, detail, item, provider and, for non-movies
	 * only, programNum; the list is reassigned on refresh and edited in place on delete.
	 */
	private ArrayList<Map<String, Object>> historylist;
	private ITvCallback tvListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_history);
		ButterKnife.bind(this);

		store = new HistoryStore(this);
		// Kept final so the update callback can match its results against these same record
		// objects and save them.
		final List<HistoryRecordItem> hisvodlist = store.findAll();
		List<String> list = new ArrayList<>();
		for (HistoryRecordItem item : hisvodlist) {
			// Movies carry no episode label, so only non-movie records with an id are sent for
			// update lookup; an empty list skips the request and builds the UI at once.
			if (item.getId() != null && !"movie".equals(item.getMold())) {
				list.add(item.getId());
			}
		}
		if (list.size() > 0) {
			VodManager.getInstance().loadInfoUpdates(list).bindActivity(this).addActivityListener(this, new TaskListener<String, List<InfoUpdate>>() {
				// Picks the label stored as videoNum: episodes if only episodes is set, the name
				// if only the name is set, and an empty string if neither is. With both, for
				// example episodes "12" plus a name, useShortName(mold, null) chooses "12" when
				// true and the name otherwise.
				private String calculateUpdateSort(InfoUpdate item, String mold) {
					if (item != null && item.getUpdate() != null) {
						if (item.getUpdate().getEpisodes() == null) {
							if (item.getUpdate().getName() == null) {
								return "";
							} else {
								return item.getUpdate().getName();
							}
						} else {
							if (item.getUpdate().getName() == null) {
								return item.getUpdate().getEpisodes();
							} else {
								if (VodDetail.useShortName(mold, null)) {
									return item.getUpdate().getEpisodes();
								} else {
									return item.getUpdate().getName();
								}
							}
						}
					}
					return "";
				}

				@Override public void onTaskStart(Task<String, List<InfoUpdate>> task) {
				}

				@Override
				public void onTaskSuccess(Task<String, List<InfoUpdate>> task, List<InfoUpdate> items) {
					// Null updates and updates without an id are skipped; each remaining update is
					// applied to every history record with that id.
					for (InfoUpdate item : items) {
						String id = null;
						if (item != null) {
							id = item.getId();
						}
						if (id == null) {
							continue;
						}
						for (HistoryRecordItem hitem : hisvodlist) {
							if (id.equals(hitem.getId())) {
								String sort = calculateUpdateSort(item, hitem.getMold());
                                hitem.setVideoNum(sort);
								// The record already exists, so createOrUpdate updates it, and
								// HistoryStore.save neither trims nor counts it as new.
								store.save(hitem);
							}
						}
					}
					// The UI is built only after the labels are saved, so buildHistoryList reads
					// the refreshed values; on failure it is still built, with the old ones.
					setupListeners();
				}

				@Override
				public void onTaskFail(Task<String, List<InfoUpdate>> task, Throwable error) {
					showToast(R.string.fail_to_update_latest_episodes);
					setupListeners();
				}
			}).submit();
		} else {
			setupListeners();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A listener exists only if initViews ran.
		if (tvListener != null) {
			IppManager.getInstance().removeListener(tvListener);
		}
	}

	private void setupListeners() {
		// Order matters: initViews reads historylist to choose the empty or content layout, and
		// buildHistoryList also creates the image options the adapter uses.
		historylist = buildHistoryList();
		initViews();
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		/**
		 * 左上角返回键
		 */
		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		/*
		 * 删除某个看过的 功能所用的BUTTON
		 */
		listView.setDelButtonClickListener(new HistoryListview.DelClickListener() {
			@Override
			public void onDelClick(final int position) {
				CHBottomDialogFragment dialog = new CHBottomDialogFragment().setContent(
						getResources().getString(R.string.delete_hint), true);
				dialog.show(getFragmentManager(), "dialog");
				dialog.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						adapter.notifyDataSetChanged();
					}
				});
				dialog.setRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The dialog position indexes historylist, the same list the adapter
						// draws, so the store row is deleted by that row's id before the row
						// itself is removed.
						store.deleteById((String) historylist.get(position).get("id"));
						historylist.remove(position);
						adapter.notifyDataSetChanged();
						showToast(R.string.deleted_hint);
						updateEmptyState();
					}
				});

			}
		});

		listView.setPlayButtonClickListener(new HistoryListview.PlayClickListener() {
			@Override
			public void onPlayClick(int position) {
				try {
					// detail, item and provider come from the stored record; if any is null, no
					// play request is sent and only a log line is written.
					final VodDetail taskDetail=(VodDetail)historylist.get(position).get("detail");
					final DetailVodItem taskItem=(DetailVodItem)historylist.get(position).get("item");
					String taskProvider = (String) historylist.get(position).get("provider");
					if (taskDetail == null || taskItem == null || taskProvider == null) {
						Log.i(TAG, "获取数据失败， 可能是尚未升级？");
						return;
					}
					Worker.of(VodPlayHelper.createPlayerChecker(taskProvider, taskItem, taskDetail))
							.setDispatcher(IppThread.getInstance())
							.bindActivity(WatchHistoryActivity.this)
							.addActivityListener(WatchHistoryActivity.this, new TaskListener<String, Integer>() {

						@Override
						public void onTaskStart(Task<String, Integer> task) {

						}

						@Override
						public void onTaskSuccess(Task<String, Integer> task, Integer result) {
							Log.d(TAG, "onTaskSucess()");
							HistoryStore store=new HistoryStore(getApplicationContext());
							String vodProvider = taskDetail.getTvPlayer();
							// An empty player source is filled with the current one, so the saved
							// record passes buildHistoryList's player filter and stays listed.
							if(vodProvider==null||vodProvider.isEmpty()){
								taskDetail.setTvPlayer(VodService.getInstance().getVodPlayerSource());
							}
							HistoryRecordItem historyRecordItem = VodPlayHelper.buildHistoryRecord(taskDetail, taskItem);
							// The record is saved before the result is checked, so a negative
							// result still updates the history entry.
							store.save(historyRecordItem);
							// A negative result logs and shows the failure toast; zero or more
							// opens ControllerActivity.
							if (result < 0) {
								Log.e(TAG, "startVodPlayer result=" + result);
								showToast(R.string.fail_to_vod);
							} else {
								//播放VOD成功
								Intent it = new Intent(WatchHistoryActivity.this, ControllerActivity.class);
								startActivity(it);
							}
						}

						@Override
						public void onTaskFail(Task<String, Integer> task, Throwable error) {
							FileLogger.errorWithThrowable(TAG, "播放VOD失败", error);
							if (error instanceof ServerException) {
								showToast(error.getMessage());
							} else {
								showToast(R.string.fail_to_vod);
							}
						}
					}).submit();
				} catch (Throwable error) {
					// Errors thrown while reading the row or building the worker get the same
					// handling as task failures: a ServerException shows its own message, and
					// anything else shows the generic failure text.
					FileLogger.errorWithThrowable(TAG, "播放VOD失败", error);
					if (error instanceof ServerException) {
						showToast(error.getMessage());
					} else {
						showToast(R.string.fail_to_vod);
					}
				}
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VodItem selectedItem = new VodItem();
				// Only the record id is passed on, as a VodItem serialized with Gson under the vod
				// extra.
				selectedItem.setId((String) historylist.get(position).get("id"));
				Intent it = new Intent(WatchHistoryActivity.this, VideoDetailActivity.class);
				it.putExtra("vod", new Gson().toJson(selectedItem));
				startActivity(it);
			}
		});
	}

	/**
	 * 初始化观影历史list
	 */

	private ArrayList<Map<String, Object>> buildHistoryList() {
		String vodname = VodService.getInstance().getVodPlayerSource();
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<HistoryRecordItem> records = store.findAll();
        Log.d(TAG, "initHistoryList()size:" + records.size());
		for (int i = 0; i < records.size(); i++) {
			// Rows are kept only for records whose tvPlayer equals this source, ignoring case, so
			// records made under another player are hidden but not deleted.
			if(vodname.equalsIgnoreCase(records.get(i).getTvPlayer())){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", records.get(i).getId());
				map.put("programUrl", records.get(i).getVideoUrl()); // 电视播放地址
				map.put("programImage", records.get(i).getVideoPictureUrl()); // 封面地址
				map.put("programName", records.get(i).getVideoName()); // 片名
				map.put("detail",records.get(i).getVodDetail());
				map.put("item",records.get(i).getVodItem());
				map.put("provider",records.get(i).getProvierName());
				String mold = records.get(i).getMold();
				if(!"movie".equals(mold)){
					// A videoNum of "12" parses as an int and fills the video_update format, while
					// a text label or null fails parseInt and uses video_update2.
					String num = records.get(i).getVideoNum();
					boolean isInt;
					try{
						Integer.parseInt(num);
						isInt = true;
					}catch (Exception e){
						isInt = false;
					}
					map.put("programNum", String.format(getResources().getString(isInt ? R.string.video_update : R.string.video_update2), num)); // 更新数量
				}
				rows.add(map);
			}
		}
		// Built here so the options exist before setupListeners creates the adapter; every image
		// state falls back to the same preloading drawable.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_preloading) // resource
				.showImageForEmptyUri(R.drawable.ic_preloading) // resource
				.showImageOnFail(R.drawable.ic_preloading) // resource
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
		return rows;
	}

	/**
	 * 界面初始化
	 */
	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.watchhistory_title);
		// The toolbar becomes the support action bar, with the up arrow shown and the title
		// hidden.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView = (HistoryListview) findViewById(R.id.historyList);
		clearAllView = (TextView) findViewById(R.id.tv_clearAll);
		clearAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CHBottomDialogFragment dialog = new CHBottomDialogFragment().setContent(
						getResources().getString(R.string.delete_all_hint), true);
				dialog.show(getFragmentManager(), "dialog");
				dialog.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						adapter.notifyDataSetChanged();
					}
				});
				dialog.setRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Only the rows currently shown are deleted, so records of other player
						// sources stay in the store.
						for (Map<String, Object> shown : historylist) {
							store.deleteById((String) shown.get("id"));
						}
						historylist.clear();
						adapter.notifyDataSetChanged();
						showToast(R.string.deleted_all_hint);
						updateEmptyState();
					}
				});

			}
		});

		noDataView = (RelativeLayout) findViewById(R.id.tv_history_no_data);
		contentView = (ItemNestedScrollView) findViewById(R.id.tv_history_data);

		// The initial state shows one of the two layouts and shows the TV status bar only when
		// there is content.
		if (historylist.isEmpty()) {
			noDataView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			showTvStatusBar(false);
		}

		// 监听TV电视的连接消息
		tvListener = new TvConnectionListener();
		// Removed again in onDestroy, which checks for null because this method may never run.
		IppManager.getInstance().addListener(tvListener);
	}

	/**
	 * 更新Activity的空View状态
	 */
	private void updateEmptyState() {
		// The empty state also hides the clear-all button and the TV status bar.
		if (historylist.isEmpty()) {
			noDataView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			clearAllView.setVisibility(View.GONE);
			hideTvStatusBar(true);
		} else {
			// Only back from the empty layout: a second add of the bar before the first commits throws.
			if (contentView.getVisibility() != View.VISIBLE) showTvStatusBar(false);
			noDataView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			clearAllView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		// adapter stays null until setupListeners has run, which may wait for the update request,
		// so an early resume skips the refresh.
		if (adapter != null) {
			historylist = buildHistoryList();
			// historylist is a new list object here; the adapter reads the field on every call, so
			// invalidating it is enough to redraw.
			adapter.notifyDataSetInvalidated();
			updateEmptyState();
		}
		super.onResume();
	}

	private class TvConnectionListener extends ITvCallback.TvCallbackStub {
		@Override public void onTvFound(IppTvInfo tvInfo) {
		}
		@Override public void onTvLost(IppTvInfo tvInfo) {
		}
		@Override public void onTvChanged(IppTvInfo tvInfo) {
			Log.d(TAG, "onTvConnected()");
			// listView is null until initViews runs, so changes before then are ignored.
			if (listView != null) {
				// post runs the rebuild on the view's UI thread, where historylist and the views
				// are touched, and the rebuild reapplies the player-source filter.
				listView.post(new Runnable() {
					@Override public void run() {
						historylist = buildHistoryList();
						if (adapter != null) {
							adapter.notifyDataSetInvalidated();
						}
						updateEmptyState();
					}
				});
			}
		}

		@Override
		public void onTvStateChanged(IppTvInfo tvInfo) {

		}
	};

	/**
	 * 一个Adapter对象，用于ListView
	 */
	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field on each call, so replacing historylist needs no adapter change.
			return historylist.size();
		}

		@Override
		public Object getItem(int position) {
			return historylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row inflates the layout and caches its children in a
			// ViewHolder tag, and a reused row reads that tag back.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.history_list_item, parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.watchhistory_tv);
				holder.name = (TextView) convertView.findViewById(R.id.history_tvname);
				holder.update = (TextView) convertView.findViewById(R.id.history_tvupdate);
				holder.deleteButton = (HistoryDeleteButtonView) convertView.findViewById(R.id.history_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage((String) historylist.get(position).get("programImage"), holder.icon, options);

			holder.name.setText((String) historylist.get(position).get("programName"));
			// Movie rows have no programNum, so null is set and a recycled row shows no stale
			// label.
			holder.update.setText((String) historylist.get(position).get("programNum"));
			// Resume play is enabled only when a DetailVodItem was stored, the same condition the
			// play click checks.
			boolean enableFirstFun = historylist.get(position).get("item") != null;
			holder.deleteButton.setEableFirstFun(enableFirstFun);
			HistoryDeleteButtonView.setOriginalText(getResources().getString(R.string.ResumePlay));

			return convertView;
		}

		/**
		 * 每个ITEM的参数配置
		 * 
		 */
		class ViewHolder {
			public TextView name;
			public TextView update;
			public ImageView icon;
			public HistoryDeleteButtonView deleteButton;
		}
	}

}
