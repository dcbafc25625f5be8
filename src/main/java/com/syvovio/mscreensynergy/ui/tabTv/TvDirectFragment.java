/*
 * One list fragment whose content depends on the integer style in its arguments. Style 1 shows
 * recommended wiki programs, 2 shows channels for a tag, 3 shows channels by category or the local
 * play history, and 4 shows one channel's schedule for one day. onCreate reads the arguments, and
 * onCreateView inflates the layout and calls setupList, which picks a loader. Each loader submits
 * a LiveDataManager task bound to this fragment. When the task starts, its listener hides the
 * content and any error. On failure it shows a retry view that reruns the same loader. On success
 * it installs a fresh adapter and lets updateEmptyState show either the list or an empty message.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.live.LivePlayHistory;
import com.syvovio.mscreensynergy.data.live.LiveDataManager;
import com.syvovio.mscreensynergy.data.live.hwbean.ProgramByCodes;
import com.syvovio.mscreensynergy.data.live.hwbean.ProgramInChannel;
import com.syvovio.mscreensynergy.data.live.hwbean.Wiki;
import com.syvovio.mscreensynergy.data.model.ChannelInfo;
import com.syvovio.mscreensynergy.data.model.ProgramItem;
import com.syvovio.mscreensynergy.data.model.ProgramSchedule;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.TaskListener;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.ui.adapter.TvChannelAdapter;
import com.syvovio.mscreensynergy.ui.adapter.TvDirectHotAdapter;
import com.syvovio.mscreensynergy.ui.adapter.TvWeekAdapter;
import com.syvovio.mscreensynergy.util.FileLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TvDirectFragment extends BaseFragment {
    private View rootView;
    /**
     * Mode from 1 to 4; setupList has no branch for other values, which leave the list without a
     * layout manager or data.
     */
    private int style;
    /**
     * Tab title text, read only by styles 2 and 3. It is null when the factory got a null type,
     * and for fragments made by the day factory.
     */
    private String type;
    private View contentLayout;
    private RecyclerView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TvDirectFragment", "onCreate()---");

        // Expects arguments set by one of the newInstance factories; on a null bundle the next
        // line throws.
        Bundle args = getArguments();
        style = args.getInt("style");
        type = args.getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("TvDirectFragment", "onCreateView()---");
        rootView = inflater.inflate(R.layout.fragment_tv_direct, container, false);

        // Runs on every view creation, so a re-created view fetches its data again instead of
        // reusing the old list.
        setupList();
        return rootView;
    }

    /**
     * Factory for styles 1 to 3. When type is null the key is left out of the bundle, so onCreate
     * reads type as null.
     */
    public static TvDirectFragment newInstance(int style, String type) {
        TvDirectFragment fragment = new TvDirectFragment();
        Bundle args = new Bundle();
        args.putInt("style", style);
        if (type != null) {
            args.putString("type", type);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for style 4. It stores the date as epoch milliseconds under "day", and
     * loadDayPrograms rebuilds a Calendar from it; the type key is never set.
     */
    public static TvDirectFragment newInstance(Calendar calendar, String channelCode) {
        TvDirectFragment fragment = new TvDirectFragment();
        Bundle args = new Bundle();
        args.putInt("style", 4);
        args.putString("channelCode", channelCode);
        args.putLong("day", calendar.getTimeInMillis());
        fragment.setArguments(args);
        return fragment;
    }

    private void setupList() {
        listView = (RecyclerView) rootView.findViewById(R.id.tv_direct_list);
        contentLayout = rootView.findViewById(R.id.tv_direct_content_layout);
        // Styles 1 to 3 set their layout manager here; style 4 sets its own inside loadDayPrograms
        // so a retry can reuse that method as is.
        if (style == 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            listView.setLayoutManager(layoutManager);
            loadWikiPrograms();
        } else if (style == 2) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            listView.setLayoutManager(layoutManager);
            loadChannelPrograms();
        } else if (style == 3) {
            // Map the tab title to a channel category; any other title shows the play history
            int category = -1;
            // Matches against the current text of the string resources, so type must equal one of
            // them exactly. Style 3 also needs a non-null type here, or equals throws.
            if (type.equals(getString(R.string.channel_center))) {
                category = 0;
            } else if (type.equals(getString(R.string.channel_star))) {
                category = 1;
            } else if (type.equals(getString(R.string.channel_local))) {
                category = 2;
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            listView.setLayoutManager(layoutManager);
            if (category == -1) {
                loadHistory();
            } else {
                loadCategory(category);
            }
        } else if (style == 4) {
            loadDayPrograms();
        }
    }

    /**
     * Loads channels for category 0, 1 or 2 as chosen by setupList. The retry listener calls this
     * method again with the same category.
     */
    private void loadCategory(int category) {
        LiveDataManager.getProgramsByChannelType(category)
                .bindFragment(this)
                .addActivityListener(getActivity(), new TaskListener<String, List<ProgramByCodes>>() {
                    @Override
                    public void onTaskStart(Task<String, List<ProgramByCodes>> task) {
                        // Also runs on retries, clearing the error view and keeping the content
                        // hidden until the new result arrives.
                        hideLoading();
                    }

                    @Override
                    public void onTaskFail(Task<String, List<ProgramByCodes>> task,
                                           Throwable error) {
                        showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadCategory(category);
                            }
                        });
                    }

                    @Override
                    public void onTaskSuccess(Task<String, List<ProgramByCodes>> task,
                                              List<ProgramByCodes> programs) {
                        TvChannelAdapter adapter = new TvChannelAdapter(getActivity());
                        List<ChannelInfo> datas = new ArrayList<>();
                        // The list of ProgramByCodes is copied into a List of ChannelInfo, which
                        // compiles only because each ProgramByCodes is a ChannelInfo.
                        datas.addAll(programs);
                        adapter.setChannels(datas);
                        listView.setAdapter(adapter);
                        updateEmptyState(datas, R.string.direct_no_channel, R.drawable.tv_empty);
                    }
                })
                .submit();
    }

    /**
     * Hides the content and shows the network error inside contentParent; tapping it runs the
     * given listener, which each loader sets to rerun itself.
     */
    private void showRetry(View.OnClickListener listener) {
        contentLayout.setVisibility(View.INVISIBLE);
        getErrorHelper().showError(rootView.findViewById(R.id.contentParent),
                R.string.network_error_try_again,
                R.drawable.no_network, listener);
    }

    /**
     * An empty list shows the given message and icon with no click action. A non-empty list
     * reveals the content that hideLoading made invisible. Takes a raw List so every loader's
     * element type fits.
     */
    private void updateEmptyState(List datas, int emptyTextId, int emptyIconId) {
        if (datas.size() == 0) {
            getErrorHelper().showError(rootView.findViewById(R.id.contentParent), emptyTextId,
                    emptyIconId, null);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadDayPrograms() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        // Final so the success listener can capture it and pass it to TvWeekAdapter.
        final String channelCode = getArguments().getString("channelCode");
        long time = getArguments().getLong("day");
        // Rebuilds the requested day from the millis saved by the Calendar factory, for example
        // three days before the moment the pager asked for the page.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        TaskListener<String, List<ProgramInChannel>> loadListener
                = new TaskListener<String, List<ProgramInChannel>>() {
            @Override
            public void onTaskStart(Task<String, List<ProgramInChannel>> task) {
                hideLoading();
            }

            @Override
            public void onTaskFail(Task<String, List<ProgramInChannel>> task,
                                   Throwable error) {
                showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDayPrograms();
                    }
                });
            }

            @Override
            public void onTaskSuccess(Task<String, List<ProgramInChannel>> task,
                                      List<ProgramInChannel> programs) {
                List<ProgramSchedule> datas = new ArrayList<>();
                datas.addAll(programs);
                TvWeekAdapter adapter = new TvWeekAdapter(getContext());
                adapter.setChannel(channelCode, datas);
                listView.setAdapter(adapter);

                // Scrolls in a separately posted Runnable. The try/catch makes any failure here,
                // such as no laid-out child or a child height of zero, only log a warning and skip
                // the scroll.
                CHiQApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int playingIndex = adapter.getPlayingPosition();
                            // An index of 0 or less means no scroll; the list stays at the top.
                            if (playingIndex > 0) {
                                // Scroll half a screen past the playing program so it ends up near the middle
                                int scrollToIndex = playingIndex
                                        + (listView.getHeight() / listView.getChildAt(0).getHeight()) / 2 + 1;
                                // Clamps the target into [0, itemCount - 1]. For example, a 1200
                                // px list with 100 px rows gives 12 rows, so 12 / 2 + 1 = 7 is
                                // added. A playing index of 10 then targets 17, which becomes 14
                                // if the adapter has 15 items.
                                if (scrollToIndex <= 0) {
                                    scrollToIndex = 0;
                                }
                                if (scrollToIndex >= adapter.getItemCount()) {
                                    scrollToIndex = adapter.getItemCount() - 1;
                                }
                                listView.scrollToPosition(scrollToIndex);
                            }
                        } catch (Throwable th) {
                            FileLogger.warnWithThrowable("TvDirectFragment",
                                    "scroll to play position fail", th);
                        }
                    }
                }, true);
                // Runs right after the scroll is posted, without waiting for it.
                updateEmptyState(datas, R.string.direct_no_program_in_channel,
                        R.drawable.tv_empty);
            }
        };

        LiveDataManager.getProgramsInChannelByDate(channelCode, calendar)
                .bindFragment(this)
                .addActivityListener(getActivity(), loadListener)
                .submit();
    }

    /**
     * Builds the play-history list. History is read locally, and only the stored channel codes are
     * sent to the server.
     */
    private void loadHistory() {
        List<LivePlayHistory> histories = LivePlayHistory.getDatas(getContext());
        // With no history there is nothing to request, so the empty message is shown at once and
        // listView gets no adapter.
        if (histories.isEmpty()) {
            updateEmptyState(histories, R.string.direct_no_history, R.drawable.no_data);
            return;
        }

        List<String> codes = new ArrayList<>();
        // Codes keep the stored history order, and repeated codes are passed on unchanged.
        for (LivePlayHistory history : histories) {
            codes.add(history.code);
        }
        LiveDataManager.getProgramsByCodes(codes)
                .bindFragment(this)
                .addActivityListener(getActivity(), new TaskListener<String, List<ProgramByCodes>>() {
                    @Override
                    public void onTaskStart(Task<String, List<ProgramByCodes>> task) {
                        hideLoading();
                    }

                    @Override
                    public void onTaskFail(Task<String, List<ProgramByCodes>> task,
                                           Throwable error) {
                        showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadHistory();
                            }
                        });
                    }

                    @Override
                    public void onTaskSuccess(Task<String, List<ProgramByCodes>> task,
                                              List<ProgramByCodes> programs) {
                        TvChannelAdapter adapter = new TvChannelAdapter(getActivity());
                        List<ChannelInfo> datas = new ArrayList<>();
                        datas.addAll(programs);
                        adapter.setChannels(datas);
                        listView.setAdapter(adapter);
                        updateEmptyState(datas, R.string.direct_no_history, R.drawable.no_data);
                    }
                })
                .submit();
    }

    /**
     * Uses the tab title held in type as the tag to request programs.
     */
    private void loadChannelPrograms() {
        LiveDataManager.getProgramsByTag(type)
                .bindFragment(this)
                .addActivityListener(getActivity(), new TaskListener<String, List<ProgramByCodes>>() {
                    @Override
                    public void onTaskStart(Task<String, List<ProgramByCodes>> task) {
                        hideLoading();
                    }

                    @Override
                    public void onTaskFail(Task<String, List<ProgramByCodes>> task,
                                           Throwable error) {
                        showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadChannelPrograms();
                            }
                        });
                    }

                    @Override
                    public void onTaskSuccess(Task<String, List<ProgramByCodes>> task,
                                              List<ProgramByCodes> programs) {
                        TvChannelAdapter adapter = new TvChannelAdapter(getActivity());
                        List<ChannelInfo> datas = new ArrayList<>();
                        datas.addAll(programs);
                        adapter.setChannels(datas);
                        listView.setAdapter(adapter);
                        updateEmptyState(datas, R.string.direct_no_program, R.drawable.tv_empty);
                    }
                })
                .submit();
    }

    /**
     * Loads the recommended list for style 1 (the first live-category tab). Its items are shown
     * through TvDirectHotAdapter rather than the channel adapter.
     */
    private void loadWikiPrograms() {
        LiveDataManager.getRecommendedWikis()
                .bindFragment(this)
                .addActivityListener(getActivity(), new TaskListener<String, List<Wiki>>() {
                    @Override
                    public void onTaskStart(Task<String, List<Wiki>> task) {
                        hideLoading();
                    }

                    @Override
                    public void onTaskFail(Task<String, List<Wiki>> task, Throwable error) {
                        showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadWikiPrograms();
                            }
                        });
                    }

                    @Override
                    public void onTaskSuccess(Task<String, List<Wiki>> task,
                                              List<Wiki> programs) {
                        TvDirectHotAdapter adapter = new TvDirectHotAdapter(getActivity());
                        List<ProgramItem> datas = new ArrayList<>();
                        // Copying the list of Wiki into a List of ProgramItem compiles only
                        // because Wiki is a ProgramItem.
                        datas.addAll(programs);
                        adapter.setItems(datas);
                        listView.setAdapter(adapter);
                        updateEmptyState(datas, R.string.direct_no_program, R.drawable.tv_empty);
                    }
                })
                .submit();
    }

    /**
     * Called from every loader's onTaskStart. It keeps the content invisible and removes any shown
     * error until success or failure decides what to show.
     */
    private void hideLoading() {
        contentLayout.setVisibility(View.INVISIBLE);
        getErrorHelper().hideError();
    }
}
