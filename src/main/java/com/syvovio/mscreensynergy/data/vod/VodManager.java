/*
 * Builds deferred Worker jobs that call VodService, parse the JSON reply with one shared Gson into
 * response beans, and throw when a reply reports failure instead of returning its data. Each
 * loader fixes its query parameters when the Worker is built. Most ignore the task's own input;
 * loadVodItems, loadVodDetail and loadRelatedRecommends are the exceptions and take a category or
 * resource id as input. loadCategories chains a second step that fills each category with a short
 * preview list by running loadVodItems on the spot for that category. It also stores the fetched
 * list in a field that getCategories later returns.
 */
package com.syvovio.mscreensynergy.data.vod;

import android.util.Log;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.data.vod.bean.Category;
import com.syvovio.mscreensynergy.data.vod.bean.FilterWords;
import com.syvovio.mscreensynergy.data.vod.bean.HotKeyword;
import com.syvovio.mscreensynergy.data.vod.bean.HotwordResp;
import com.syvovio.mscreensynergy.data.vod.bean.SearchResultResp;
import com.syvovio.mscreensynergy.data.vod.bean.VodItem;
import com.syvovio.mscreensynergy.data.vod.bean.VodResponse;
import com.syvovio.mscreensynergy.data.vod.bean.detail.VodDetail;
import com.syvovio.mscreensynergy.data.vod.bean.ranking.RankingItem;
import com.syvovio.mscreensynergy.data.vod.bean.relatedrecommend.RelatedRecommend;
import com.syvovio.mscreensynergy.data.vod.bean.update.InfoUpdate;
import com.syvovio.mscreensynergy.data.vod.bean.update.UpdateResponse;
import com.syvovio.mscreensynergy.exception.ServerException;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.Worker;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class VodManager {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static VodManager instance;
    private Gson gson = new Gson();
    private VodService vodApi;
    /**
     * Last category list fetched by loadCategories; null until that first step succeeds, and
     * replaced on each later successful load.
     */
    private List<Category> categories;

    private VodManager() {
        vodApi = VodService.getInstance();
    }

    /**
     * Creates the one VodManager on the first call and returns that same object on every later
     * call.
     */
    public static VodManager getInstance() {
        if (instance == null) {
            instance = new VodManager();
        }
        return instance;
    }

    /**
     * pageIndex is zero-based here: the request adds one to get the server's page number, so
     * pageIndex 0 fetches page 1. The four condition strings are passed through unchanged and may
     * be null, as in loadCategories.
     */
    public Worker<Integer, List<VodItem>> loadVodItems(
            final int pageIndex, final int pageSize, final String condition1, final String condition2,
            final String condition3, final String condition4) {
        return Worker.of(new Task<Integer, List<VodItem>>() {
            @Override
            public List<VodItem> excute(Integer categoryId) throws IOException, JSONException {
                String resp = vodApi.getResourceList(Integer.toString(categoryId),
                        pageSize, pageIndex + 1, 1, "VER_MIDDLE",
                        condition1, condition2, condition3, condition4);
                VodResponse<VodItem> response = gson.fromJson(resp, new TypeToken<VodResponse<VodItem>>() {}.getType());
                // A reply that parses but reports failure becomes a RuntimeException carrying the
                // server's error message, so the Worker fails rather than yielding resources.
                if (!response.isSucess()) {
                    throw new RuntimeException("获取直播列表出错" + response.getErrorMessage());
                }
                return response.getResources();
            }
        });
    }

    /**
     * The filter key is fixed when the Worker is built and the task's argument is unused.
     * Appending the key to the cache key gives each filter key its own entry, e.g. key "1" gives
     * "vod.filter1".
     */
    public Worker<String, FilterWords> loadFilterWords(final String key) {
        return Worker.of(new Task<String, FilterWords>() {
            @Override
            public FilterWords excute(String arg) {
                String resp = vodApi.getFilterCondition(key);
                FilterWords filterWords = gson.fromJson(resp, new TypeToken<FilterWords>() {
                }.getType());
                if (!filterWords.isSucess())
                    throw new RuntimeException("获取filter列表失败");
                return filterWords;
            }
        }).withCacheKey("vod.filter" + key);
    }

    /**
     * Keyword and page are fixed when the Worker is built. The failure message includes the
     * keyword, the server code and its message, so failed searches can be told apart in logs.
     */
    public Worker<String, SearchResultResp> searchVod(final String keyword, final int page) {
        return Worker.of(new Task<String, SearchResultResp>() {
            @Override
            public SearchResultResp excute(String arg) throws IOException, JSONException {
                String resp = vodApi.getSearchResult(keyword, page);
                SearchResultResp searchResultResp = gson.fromJson(resp, new TypeToken<SearchResultResp>() {
                }.getType());
                if (!searchResultResp.isSucess()) {
                    throw new RuntimeException("搜索<"+ keyword +">失败: code:" +searchResultResp.getCode() + " message:" + searchResultResp.getErrorMessage() );
                }
                return searchResultResp;
            }
        });
    }

    /**
     * Sends all ids in one request and returns the update entries from the parsed UpdateResponse;
     * the task's argument is ignored.
     */
    public Worker<String, List<InfoUpdate>> loadInfoUpdates(final List<String> ids) {
        return Worker.of(new Task<String, List<InfoUpdate>>() {
            @Override
            public List<InfoUpdate> excute(String arg) throws IOException, JSONException {
                String resp = vodApi.getInformationUpdate(ids);
                UpdateResponse response = gson.fromJson(resp, new TypeToken<UpdateResponse>() {
                }.getType());
                if (!response.isSucess()) {
                    throw new RuntimeException("获取热词失败:" + response.getErrorMessage());
                }
                return response.getInfoUpdates();
            }
        });
     }

    /**
     * Two chained steps: the first fetches and stores the category list, and the second attaches
     * preview items to each category. A failed preview for one category is logged and tolerated;
     * the second step throws only when every category fails.
     */
    public Worker<Void, List<Category>> loadCategories() {
        return Worker.of(new Task<Void, List<Category>>() {
            @Override
            public List<Category> excute(Void nothing) throws IOException, JSONException {
                String resp = vodApi.getCategory();
                VodResponse<VodItem> response = gson.fromJson(resp, new TypeToken<VodResponse<VodItem>>() {
                }.getType());
                if (!response.isSucess()) {
                    throw new RuntimeException("服务器返回错误 " + response.getCategorys());
                }
                // Stored before returning, so getCategories has the list after this step even if
                // the preview step later throws.
                categories = response.getCategorys();
                return  categories;
            }
        }).then(new Task<List<Category>, List<Category>>() {
            @Override
            public List<Category> excute(List<Category> arg) {
                // size starts as the category count and drops by one per failed preview load, so
                // it ends as the number of categories that got items.
                int size = arg.size();
                Log.e("VodManager", "size: " + size);
                // An empty category list skips both the loop and the all-failed check, so it is
                // returned as is, without an error.
                if (size > 0) {
                    for (Category category : arg) {
                        try {
                            // Builds and runs a separate Worker on the current thread for each
                            // category, asking for the first page of 21 items with no conditions.
                            // The category id is handed over through setFixedResult.
                            Worker<Integer, List<VodItem>> resourceList = loadVodItems(0, 21, null, null, null, null);
                            List<VodItem> vodItems = resourceList.setFixedResult(category.getCategoryId()).execute();
                            // keep at most 6 items; 4 or 5 items are cut down to 3
                            int count = vodItems.size() < 6 ? vodItems.size() : 6;
                            // Example: 21 items give 6, 5 or 4 items give 3, and 2 items give 2.
                            count = count < 6 && count > 3 ? 3 : count;
                            category.setResourceList(vodItems.subList(0, count));
                        } catch (Exception e) {
                            FileLogger.errorWithThrowable("VodManager", "获取分类数据" + category.getCategoryId() + " 失败", e);
                            size--;
                        }
                    }
                    // Example: with 4 categories and 4 failures, size reaches 0 and a
                    // ServerException with a localized message is thrown; with 3 failures, the
                    // list is returned with one filled category.
                    if (size == 0)
                        throw new ServerException(CHiQApplication.getInstance().getString(R.string.vod_recommand_all_fail));
                }
                return arg;
            }
        }).withCacheKey("vod.getVideoCatalog");
    }

    /**
     * Returns the list stored by loadCategories, or null if no load has finished its first step
     * yet.
     */
    public List<Category> getCategories() {
        return categories;
    }

    /**
     * The task's input is the resource id. Only the first entry of the reply is used, and an empty
     * reply is an error rather than a null result.
     */
    public Worker<String, VodDetail> loadVodDetail() {
        return Worker.of(new Task<String, VodDetail>() {
            @Override
            public VodDetail excute(String vodId) throws IOException, JSONException {
                String resp = vodApi.getResourceDetail(vodId, "VER_MIDDLE");
                VodResponse<VodDetail> response = gson.fromJson(resp, new TypeToken<VodResponse<VodDetail>>() {
                }.getType());
                if (!response.isSucess()) {
                    // Server failures throw ServerException with a prefix taken from a string
                    // resource, unlike the plain RuntimeException thrown for an empty list.
                    throw new ServerException(CHiQApplication.getInstance().getString(R.string.toast_vod_server_exception_title) + response.getErrorMessage());
                }
                List<VodDetail> vodDetails = response.getResources();

                if (vodDetails.isEmpty()) {
                    throw new RuntimeException("获取详情失败");
                }
                VodDetail vodDetail = vodDetails.get(0);
                // Stores the player source from VodService on the detail; VodPlayHelper later
                // copies it into collection and history records.
                vodDetail.setTvPlayer(vodApi.getVodPlayerSource());
                return vodDetail;
            }
        });
    }


    /**
     * The task's input is the resource id whose related items are requested; a failed reply throws
     * without the server's message.
     */
    public Worker<String, List<RelatedRecommend>> loadRelatedRecommends() {
        return Worker.of(new Task<String, List<RelatedRecommend>>() {
            @Override
            public List<RelatedRecommend> excute(String id) throws IOException, JSONException {
                String resp = vodApi.getRelatedRecommend(id, "VER_MIDDLE");
                VodResponse<RelatedRecommend> response = gson.fromJson(resp, new TypeToken<VodResponse<RelatedRecommend>>() {
                }.getType());
                if (!response.isSucess()) {
                    throw new RuntimeException("获取推荐列表失败");
                }
                return response.getResources();
            }
        });
    }

    /**
     * Ignores the task's argument and tags the Worker with the cache key "vod.banner".
     */
    public Worker<String,List<RankingItem>> loadRankingList(){
        return Worker.of(new Task<String, List<RankingItem>>() {
            @Override
            public List<RankingItem> excute(String s) throws IOException, JSONException {
                String resp = vodApi.getRanking();
                VodResponse<RankingItem> response = gson.fromJson(resp, new TypeToken<VodResponse<RankingItem>>() {
                }.getType());
                if (!response.isSucess()) {
                    throw new RuntimeException("获取推荐列表失败");
                }
                return response.getResources();
            }
        }).withCacheKey("vod.banner");
    }

    /**
     * Ignores the task's argument; a failed reply raises an error carrying the server's message.
     */
    public Worker<String, List<HotKeyword>> loadHotKeywords(){
        return Worker.of(new Task<String, List<HotKeyword>>() {
            @Override
            public List<HotKeyword> excute(String s) throws IOException, JSONException {
                String resp = vodApi.getHotKeywords();
                HotwordResp hotwordResp = gson.fromJson(resp, new TypeToken<HotwordResp>(){}.getType());
                if(!hotwordResp.isSucess()){
                    throw new RuntimeException("获取热词失败:" + hotwordResp.getErrorMessage());
                }
                return hotwordResp.getHotKeywords();
            }
        }).withCacheKey("vod.getVodSearchHotResult");
    }
}
