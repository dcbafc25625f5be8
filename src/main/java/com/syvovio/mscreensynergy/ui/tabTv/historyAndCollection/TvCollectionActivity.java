/*
 * Shows the user's saved video collection, limited to records whose player matches the current VOD
 * player source. onCreate first asks VodManager for the latest update text of every non-movie
 * record and saves it through the DAO. Only after that request succeeds or fails does setupList
 * load the rows, choose the empty or data layout and attach the delete, play and row-click
 * handlers. collectionItems is shared by the adapter, the dialogs and the TV listener, and it is
 * rebuilt from the DAO on resume and when the TV changes.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
import com.syvovio.mscreensynergy.data.vod.VodManager;
import com.syvovio.mscreensynergy.data.vod.VodService;
import com.syvovio.mscreensynergy.data.vod.bean.VodItem;
import com.syvovio.mscreensynergy.data.vod.bean.detail.VodDetail;
import com.syvovio.mscreensynergy.data.vod.bean.update.InfoUpdate;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.ipp.ITvCallback;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.CHBottomDialogFragment;
import com.syvovio.mscreensynergy.ui.tabTv.VideoDetailActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvCollectionActivity extends BaseActivity {
	@Bind(R.id.tv_collection_title) Toolbar toolbar;

	private HistoryListview collectionList;

	/**
	 * Each row map holds id, collectionVideoUrl, collectionImage, collectionName and
	 * collectionCat, and also collectionUpdate for anything that is not a movie; the adapter reads
	 * this field directly, so reassigning it takes effect on the next notify.
	 */
	private ArrayList<Map<String, String>> collectionItems;
	private CollectionListAdapter adapter;
	private TextView clearAllButton;
	/**
	 * Created in onCreate before any load, since loadCollectionItems and both delete paths depend
	 * on it.
	 */
	private CollectionRecordDao recordDao;
	private DisplayImageOptions displayOptions;

	RelativeLayout noDataLayout;
	ItemNestedScrollView dataLayout;

	/**
	 * Stays null until initViews runs, which onDestroy relies on.
	 */
	private IppInfoListener infoListener;

	/**
	 * A null input returns null, so the parseInt below throws and the record gets the non-numeric
	 * update label.
	 */
	private String trimString(String param) {
		if (param == null) return null;

		return param.trim();
	}

	/**
	 * Runs once, after the update lookup finishes or fails. Items must load before initViews,
	 * which reads collectionItems.isEmpty() to choose the layout and also registers the TV listener.
	 */
	private void setupList() {
		collectionItems = loadCollectionItems();
		initViews();
		adapter = new CollectionListAdapter();
		collectionList.setAdapter(adapter);

		// set up toolbar
		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		collectionList.setDelButtonClickListener(new HistoryListview.DelClickListener() {
			@Override
			public void onDelClick(final int position) {
				// Delete the entry at the specified position
				CHBottomDialogFragment dialogFragment = new CHBottomDialogFragment()
						.setContent(getResources().getString(R.string.delete_hint), true);
				dialogFragment.show(getFragmentManager(), "dialog");
				dialogFragment.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel leaves every record untouched and only redraws the list.
						adapter.notifyDataSetChanged();
					}
				});
				dialogFragment.setRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id must be read before the row is removed, because position indexes
						// the list as it was when the dialog opened.
						recordDao.deleteById(collectionItems.get(position).get("id"));
						collectionItems.remove(position);
						adapter.notifyDataSetChanged();
						showToast(R.string.deleted_hint);
						// Removing the last row switches to the empty layout and hides the
						// clear-all button.
						updateEmptyState();
					}
				});
			}
		});

		collectionList.setPlayButtonClickListener(new HistoryListview.PlayClickListener() {
			@Override
			public void onPlayClick(int position) {
				// Open the detail page of the specified video
				VodItem item = new VodItem();
				item.setId(collectionItems.get(position).get("id"));

				Intent intent = new Intent(TvCollectionActivity.this, VideoDetailActivity.class);
				intent.putExtra("vod", new Gson().toJson(item));
				startActivity(intent);
			}
		});

		collectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VodItem item = new VodItem();
				item.setId(collectionItems.get(position).get("id"));

				Intent intent = new Intent(TvCollectionActivity.this, VideoDetailActivity.class);
				intent.putExtra("vod", new Gson().toJson(item));
				startActivity(intent);
			}
		});
	}

	private ArrayList<Map<String, String>> loadCollectionItems() {
		String source = VodService.getInstance().getVodPlayerSource();

		ArrayList<Map<String, String>> records = new ArrayList<Map<String, String>>();
		List<CollectionRecordItem> collectionRecordItems = recordDao.findAll();
		for (int i = 0; i < collectionRecordItems.size(); i++) {
			CollectionRecordItem ci = collectionRecordItems.get(i);
			String tvPlayer = ci.getTvPlayer();

			// Records saved for a different player are skipped, and case is ignored, so "abc"
			// matches "ABC".
			if (!source.equalsIgnoreCase(tvPlayer)) {
				continue;
			}

			Map<String, String> item = new HashMap<>();

			item.put("id", collectionRecordItems.get(i).getId());
			item.put("collectionVideoUrl", collectionRecordItems.get(i).getVideoUrl());
			item.put("collectionImage", collectionRecordItems.get(i).getVideoPicUrl());
			item.put("collectionName", collectionRecordItems.get(i).getVideoName());
			item.put("collectionCat", collectionRecordItems.get(i).getVideoCatagory());

			// Movies get no update line. For a progress of " 12 ", the trimmed "12" parses, so
			// video_update is formatted with the untrimmed " 12 ". A progress of "Finale" fails to
			// parse and uses video_update2.
			if (!"movie".equals(collectionRecordItems.get(i).getVideoCatagory())) {
				String progress = trimString(collectionRecordItems.get(i).getVideoProgress());
				boolean progressNumeric = false;
				try {
					Integer.parseInt(progress);
					progressNumeric = true;
				} catch (Exception e) {
				}

				item.put("collectionUpdate",
						String.format((getResources().getString(progressNumeric ? R.string.video_update : R.string.video_update2)),
								collectionRecordItems.get(i).getVideoProgress()));
			}

			records.add(item);
		}

		// Rebuilt on every load; the same placeholder is shown while loading, for an empty URL and
		// on failure, and images are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_preloading)
														  .showImageForEmptyUri(R.drawable.ic_preloading)
														  .showImageOnFail(R.drawable.ic_preloading)
														  .cacheInMemory(true)
														  .cacheOnDisk(true)
														  .build();

		return records;
	}

	/**
	 * The TV listener is registered here whether or not the list is empty; onDestroy removes it
	 * only if it was created.
	 */
	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.tv_collection_title);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		toolbar.setNavigationIcon(R.drawable.back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		collectionList = (HistoryListview) findViewById(R.id.collectionList);
		clearAllButton = (TextView) findViewById(R.id.tv_clearAllCollection);
		clearAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete all collection records
				CHBottomDialogFragment dialogFragment = new CHBottomDialogFragment()
						.setContent(getResources().getString(R.string.delete_all_hint), true);
				dialogFragment.show(getFragmentManager(), "dialog");
				dialogFragment.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapter.notifyDataSetChanged();
					}
				});
				dialogFragment.setRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the rows shown are deleted, so records saved for other player
						// sources stay in the DAO.
						for (Map<String, String> shown : collectionItems) {
							recordDao.deleteById(shown.get("id"));
						}
						collectionItems.clear();
						adapter.notifyDataSetChanged();
						showToast(R.string.deleted_all_hint);
						updateEmptyState();
					}
				});
			}
		});

		noDataLayout = (RelativeLayout) findViewById(R.id.tv_collection_no_data);
		dataLayout = (ItemNestedScrollView) findViewById(R.id.tv_collection_data);

		// Picks the first layout; afterwards updateEmptyState keeps it in step, and the status bar
		// is shown only when there is data.
		if (collectionItems.isEmpty()) {
			noDataLayout.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);
			showTvStatusBar(false);
		}

		// Registered even when the list is empty, so a TV change can later fill it.
		infoListener = new IppInfoListener();
		IppManager.getInstance().addListener(infoListener);
	}

	/**
	 * Called after deletes, on resume and on TV changes, and it also toggles the clear-all button
	 * and the TV status bar.
	 */
	private void updateEmptyState() {
		if (collectionItems.isEmpty()) {
			noDataLayout.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
			clearAllButton.setVisibility(View.GONE);
			hideTvStatusBar(true);
		} else {
			// Only back from the empty layout: a second add of the bar before the first commits throws.
			if (dataLayout.getVisibility() != View.VISIBLE) showTvStatusBar(false);
			noDataLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);
			clearAllButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_collection);

		ButterKnife.bind(this);

		recordDao = new CollectionRecordDao(this);
		// Loaded once; the update callback changes these objects and saves them back before
		// setupList reads the DAO again.
		final List<CollectionRecordItem> items = recordDao.findAll();

		List<String> ids = new ArrayList<String>();
		for (final CollectionRecordItem item : items) {
			// Records with a null id and movies are left out, because movies never show update
			// text.
			if (item.getId() == null || "movie".equals(item.getVideoCatagory())) {
				continue;
			}
			ids.add(item.getId());
		}

		// With nothing to look up, no request is made and the list is built at once.
		if (ids.size() > 0) {
			VodManager.getInstance().loadInfoUpdates(ids).bindActivity(this).addActivityListener(this, new TaskListener<String, List<InfoUpdate>>() {
				// Returns "" when the update or its body is null, or when both episodes and name
				// are null. When only one is set, that one wins, for example episodes "24" with a
				// null name gives "24". When both are set, useShortName chooses episodes over
				// name.
				private String resolveUpdateText(InfoUpdate update, String cat) {
					String text = "";
					if (update == null || update.getUpdate() == null) {
						return text;
					}

					if (update.getUpdate().getEpisodes() == null && update.getUpdate().getName() == null) {
						text = "";
					} else if (update.getUpdate().getEpisodes() != null && update.getUpdate().getName() == null) {
						text = update.getUpdate().getEpisodes();
					} else if (update.getUpdate().getEpisodes() == null && update.getUpdate().getName() != null) {
						text = update.getUpdate().getName();
					} else {
						if (VodDetail.useShortName(cat, null)) {
							text = update.getUpdate().getEpisodes();
						} else {
							text = update.getUpdate().getName();
						}
					}
					return text;
				}

				@Override
				public void onTaskStart(Task<String, List<InfoUpdate>> task) {

				}

				@Override
				public void onTaskFail(Task<String, List<InfoUpdate>> task, Throwable e) {
					// A failed lookup still builds the list, using the progress text already
					// stored.
					showToast(R.string.fail_to_update_latest_episodes);
					setupList();
				}

				@Override
				public void onTaskSuccess(Task<String, List<InfoUpdate>> task, List<InfoUpdate> updates) {
					for (InfoUpdate update : updates) {
						if (update == null) {
							continue;
						}

						String id = update.getId();
						if (id == null) {
							continue;
						}

						// Each record whose id matches gets the new text and is saved, so the
						// findAll inside setupList sees it.
						for (CollectionRecordItem item : items) {
							if (id.equals(item.getId())) {
								item.setVideoProgress(resolveUpdateText(update, item.getVideoCatagory()));
								recordDao.save(item);
							}
						}
					}

					setupList();
				}
			}).submit();

		} else {
			setupList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Null when the activity is destroyed before the update lookup finished, since initViews
		// never ran.
		if (infoListener != null) {
			IppManager.getInstance().removeListener(infoListener);
		}
	}

	@Override
	public void onResume() {
		// adapter is null until setupList runs, so the first resume after onCreate skips this;
		// later resumes reload, so changes made on other screens show.
		if (adapter != null) {
			collectionItems = loadCollectionItems();
			adapter.notifyDataSetInvalidated();
			updateEmptyState();
		}

		super.onResume();
	}

	class CollectionListAdapter extends BaseAdapter {

		class ViewHolder {
			public ImageView imageView;
			public TextView nameText;
			public TextView updateText;
			public HistoryDeleteButtonView deleteButton;
		}

		@Override
		public int getCount() {
			// Reads the outer field on each call, so a reload or removal is reflected after
			// notify.
			return collectionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return collectionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since rows have no stable numeric key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view keeps its ViewHolder in the tag, so findViewById runs only when a
			// row is inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.collection_list_item, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.collection_image);
				holder.nameText = (TextView) convertView.findViewById(R.id.collection_tvname);
				holder.updateText = (TextView) convertView.findViewById(R.id.collection_tvupdate);
				holder.deleteButton = (HistoryDeleteButtonView) convertView.findViewById(R.id.history_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(collectionItems.get(position).get("collectionImage"), holder.imageView, displayOptions);
			holder.nameText.setText(collectionItems.get(position).get("collectionName"));
			holder.updateText.setText(collectionItems.get(position).get("collectionUpdate"));

			// Label the button with the play text
			HistoryDeleteButtonView button = holder.deleteButton;
			// The shared delete-button view is relabelled with the play text on every bind.
			button.setOriginalText(getResources().getString(R.string.collectionPlay));

			return convertView;
		}
	}

	/**
	 * Only onTvChanged acts; found, lost and state changes are ignored.
	 */
	private class IppInfoListener extends ITvCallback.TvCallbackStub {
		@Override
		public void onTvFound(IppTvInfo tvInfo) {

		}

		@Override
		public void onTvChanged(IppTvInfo tvInfo) {
			if (collectionList != null) {
				// post runs the reload on the list's UI thread, and the null check skips TV events
				// that arrive before initViews.
				collectionList.post(new Runnable() {
					@Override
					public void run() {
						// Reloading re-applies the player-source filter, so the rows can change
						// with the TV.
						collectionItems = loadCollectionItems();
						if (adapter != null) {
							adapter.notifyDataSetInvalidated();
						}

						updateEmptyState();
					}
				});
			}
		}

		@Override
		public void onTvLost(IppTvInfo tvInfo) {

		}

		@Override
		public void onTvStateChanged(IppTvInfo tvInfo) {

		}
	}
}
