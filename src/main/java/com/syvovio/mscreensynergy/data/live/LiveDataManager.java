/*
 * Exposes live-TV data as chains of Worker stages built on LiveRequest. Each basic chain supplies
 * a JSON request string from a CachedResultSource, posts it through a LiveRequest, and extracts
 * one list from the parsed response. Composite chains are built from these. Playback service names
 * lead to a channel lookup by name, and channel codes lead to a programme lookup. The nested
 * lookup runs synchronously inside a stage through execute(), so one composite chain makes several
 * HTTP calls in sequence. Some chains are tagged with a cache key through withCacheKey.
 */
package com.syvovio.mscreensynergy.data.live;

import android.text.TextUtils;
import android.util.Log;

import com.syvovio.mscreensynergy.data.live.hwbean.Channel;
import com.syvovio.mscreensynergy.data.live.hwbean.HwProgramsByCodesResp;
import com.syvovio.mscreensynergy.data.live.hwbean.HwProgramsInChannelResponse;
import com.syvovio.mscreensynergy.data.live.hwbean.HwResponse;
import com.syvovio.mscreensynergy.data.live.hwbean.PlaybackService;
import com.syvovio.mscreensynergy.data.live.hwbean.ProgramByCodes;
import com.syvovio.mscreensynergy.data.live.hwbean.ProgramInChannel;
import com.syvovio.mscreensynergy.data.live.hwbean.Wiki;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.Worker;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class LiveDataManager {

    /**
     * The instance is created eagerly. It holds no state, and every chain builder except
     * getPlaybackServices is static.
     */
    private static final LiveDataManager instance = new LiveDataManager();

    public static LiveDataManager getInstance() {
        return instance;
    }

    /**
     * Returns the result of running the playback-service chain synchronously, so it must not be
     * called where blocking network I/O is not allowed.
     */
    public List<PlaybackService> getPlaybackServices() throws IOException, JSONException {
        return fetchPlaybackServices().execute();
    }

    /** 获取播放服务列表 */
    public static Worker<String, List<PlaybackService>> fetchPlaybackServices() {
        // No response type is set, so LiveRequest parses the reply as HwResponse, its default.
        return Worker.of(new LiveRequest())
                .setCachedSource(new Worker.CachedResultSource<String>() {
                    @Override
                    public String load() throws JSONException {
                        return HwNetInterface.buildServicesBySpRequest();
                    }
                })
                .then(new Task<HwResponse, List<PlaybackService>>() {
                    @Override
                    public List<PlaybackService> excute(HwResponse hwResponse) {
                        List<PlaybackService> res = hwResponse.getPlaybackServices();
                        // filter playback services
                        List<PlaybackService> del = new ArrayList<>(3);
                        for (PlaybackService e : res) {
                            String code = e.getCode();
                            if (TextUtils.isEmpty(code) || code.equalsIgnoreCase("null")) {
                                del.add(e);
                            }
                        }
                        res.removeAll(del);
                        return res;
                    }
                }).withCacheKey("live.getPlaybackServices");
    }

    private static Worker<String, List<Channel>[]> getChannelsGroupedByType() {
        // Index 0 holds type "cctv", index 1 holds "tv", and index 2 holds everything else,
        // including a null type, since the literal is on the left of equals. The array is raw
        // because Java cannot create a generic array; it is allocated once per call of this method
        // and captured by the task.
        final ArrayList[] results = new ArrayList[] {new ArrayList<Channel>(), new ArrayList<Channel>(),
                new ArrayList<Channel>()};

        return getAllChannels().then(new Task<List<Channel>, List<Channel>[]>() {
            @Override
            public List<Channel>[] excute(List<Channel> channels) {
                for (Channel c : channels) {
                    ArrayList<Channel> res;

                    if ("cctv".equals(c.getType())) {
                        res = results[0];
                    } else if ("tv".equals(c.getType())) {
                        res = results[1];
                    } else {
                        res = results[2];
                    }
                    res.add(c);
                }
                return results;
            }
        }).withCacheKey("live.getChannelByChannelType");
    }

    /**
     * type must be 0, 1 or 2 to select a group from getChannelsGroupedByType; any other value
     * throws ArrayIndexOutOfBoundsException at lists[type].
     */
    public static Worker<String, List<ProgramByCodes>> getProgramsByChannelType(final int type) {
        return getChannelsGroupedByType()
                .then(new Task<List<Channel>[], List<Channel>>() {
                    @Override
                    public List<Channel> excute(List<Channel>[] lists) {
                        return lists[type];
                    }
                })
                .then(new Task<List<Channel>, List<ProgramByCodes>>() {
                    @Override
                    public List<ProgramByCodes> excute(List<Channel> channels)
                            throws IOException, JSONException {

                        List<String> codes = new ArrayList<>();

                        for (Channel c : channels) {
                            // Null codes are skipped so the array built by
                            // buildProgramsByChannelsRequest never contains a null entry.
                            if (c.getCode() != null) {
                                codes.add(c.getCode());
                            }
                        }

                        // The nested programme request runs to completion inside this stage, so
                        // this stage finishes only after the second HTTP call.
                        return getProgramsByCodes(codes).execute();
                    }
                });
    }

    public static Worker<String, List<Channel>> getAllChannels() {
        return fetchPlaybackServices()
                .then(new Task<List<PlaybackService>, List<Channel>>() {
                    @Override
                    public List<Channel> excute(List<PlaybackService> playbackServices)
                            throws IOException, JSONException {
                        // Every service name is passed on, including null ones, and the list order
                        // is the order the service response gave.
                        List<String> names = new ArrayList<>();
                        for (PlaybackService p : playbackServices) {
                            names.add(p.getName());
                        }
                        return getChannelsByNames(names).execute();
                    }
                })
                .then(new Task<List<Channel>, List<Channel>>() {
                    @Override
                    public List<Channel> excute(List<Channel> channels) {
                        // remove null code
                        for (int i = channels.size() - 1; i >= 0; i--) {
                            if (channels.get(i).getCode() == null) {
                                channels.remove(i);
                            }
                        }
                        return channels;
                    }
                });
    }

    public static Worker<String, List<ProgramByCodes>> getProgramsByCodes(final List<String> channelCodes) {
        // The TypeToken passed here must match the generic argument, because LiveRequest casts the
        // parsed object to that type without a check.
        return Worker.of(new LiveRequest<HwProgramsByCodesResp>().setResponseType(new TypeToken<HwProgramsByCodesResp>(){}.getType()))
                .setCachedSource(new Worker.CachedResultSource<String>() {
                    @Override
                    public String load() throws JSONException {
                        return HwNetInterface.buildProgramsByChannelsRequest(channelCodes);
                    }
                })
                .then(new Task<HwProgramsByCodesResp, List<ProgramByCodes>>() {
                    @Override
                    public List<ProgramByCodes> excute(HwProgramsByCodesResp hwProgramsByCodesResp) {
                        return hwProgramsByCodesResp.getProgramsByCodes();
                    }
                });
    }

    public static Worker<String, List<ProgramByCodes>> getAllPrograms() {
        return getAllChannels()
                .then(new Task<List<Channel>, List<ProgramByCodes>>() {
                    @Override
                    public List<ProgramByCodes> excute(List<Channel> channels)
                            throws IOException, JSONException {

                        // Codes are not filtered here because getAllChannels has already removed
                        // channels with a null code.
                        List<String> codes = new ArrayList<>();
                        for (Channel c: channels) {
                            codes.add(c.getCode());
                        }

                        return getProgramsByCodes(codes).execute();
                    }
                }).withCacheKey("live.getAllPrograms");
    }

    public static Worker<String, List<ProgramByCodes>> getProgramsByTag(final String tag) {
        return getAllPrograms()
                .then(new Task<List<ProgramByCodes>, List<ProgramByCodes>>() {
                    @Override
                    public List<ProgramByCodes> excute(List<ProgramByCodes> programByCodesList) {
                        // filter programs with the tag
                        List<ProgramByCodes> filtered = new ArrayList<>();

                        for (ProgramByCodes pbc : programByCodesList) {
                            try {
                                // Entries with null tags are left out. An exception thrown while
                                // reading one entry's tags is logged and skips only that entry, so
                                // the rest of the list is still filtered.
                                if (pbc.getTags() != null && pbc.getTags().contains(tag)) {
                                    filtered.add(pbc);
                                }
                            }
                            catch (Exception e) {
                                android.util.Log.v("HwLiveDataManager", "parse tag error", e);
                            }
                        }

                        return filtered;
                    }
                });

    }

    public static Worker<String, List<ProgramInChannel>> getProgramsInChannelByDate(final String channelCode,
                                                                                    Calendar day) {
        // Both strings are computed when this method is called, not when the worker runs.
        // SimpleDateFormat uses the default time zone, not the Calendar's own zone, and Locale.US
        // keeps the digits ASCII.
        final Date date = day.getTime();
        final String startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) + " 00:00";
        final String endTime =  new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) + " 23:59";

        return Worker.of(new LiveRequest<HwProgramsInChannelResponse>().setResponseType(new TypeToken<HwProgramsInChannelResponse>(){}.getType()))
                .setCachedSource(new Worker.CachedResultSource<String>() {
                    @Override
                    public String load() throws JSONException {
                        return HwNetInterface.buildProgramsByChannelRequest(channelCode, startTime, endTime);
                    }
                })
                .then(new Task<HwProgramsInChannelResponse, List<ProgramInChannel>>() {
                    @Override
                    public List<ProgramInChannel> excute(HwProgramsInChannelResponse hwProgramsInChannelResponse) {
                        return hwProgramsInChannelResponse.getProgramsInChannnel();
                    }
                });
    }

    public static Worker<String, List<Channel>> getChannelsByNames(final List<String> names) {
        // Parsed as the default HwResponse type, whose channel-by-names list is returned directly.
        return Worker.of(new LiveRequest())
                .setCachedSource(new Worker.CachedResultSource<String>() {
                    @Override
                    public String load() throws JSONException {
                        return HwNetInterface.buildChannelsByNamesRequest(names);
                    }
                }).then(new Task<HwResponse, List<Channel>>() {
                    @Override
                    public List<Channel> excute(HwResponse hwResponse) {
                        return hwResponse.getChannelByNames();
                    }
                });
    }


    public static Worker<String, List<Wiki>> getRecommendedWikis() {
        // Also parsed as HwResponse; the recommended wiki list comes from the same response class
        // as services and channels.
        return Worker.of(new LiveRequest())
                .setCachedSource(new Worker.CachedResultSource<String>() {
                    @Override
                    public String load() throws JSONException {
                        return HwNetInterface.buildWikiLiveHotRequest();
                    }
                })
                .then(new Task<HwResponse, List<Wiki>>() {
                    @Override
                    public List<Wiki> excute(HwResponse hwResponse) {
                        return hwResponse.getRecommandWikis();
                    }
                });
    }

}
