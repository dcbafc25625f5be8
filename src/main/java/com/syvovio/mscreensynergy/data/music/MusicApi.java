package com.syvovio.mscreensynergy.data.music;

import com.google.gson.Gson;
import com.syvovio.mscreensynergy.data.music.musicbean.ImageServerResp;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicHttpBaseResp;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicHttpResponse;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicImageServerInfo;
import com.syvovio.mscreensynergy.data.music.musicbean.MusicNetInterface;
import com.syvovio.mscreensynergy.task.HttpRequest;
import com.syvovio.mscreensynergy.task.TaskException;
import com.syvovio.mscreensynergy.task.TaskRunner;

import java.util.List;

/**
 * The music server's requests: each one reads a MusicNetInterface url and parses the answer.
 */
public class MusicApi {

    private static class MusicRequest<E extends MusicHttpBaseResp> extends HttpRequest<String, E> {
        private final String url;
        private final Class<E> type;

        MusicRequest(String url, Class<E> type) {
            this.url = url;
            this.type = type;
        }

        @Override
        public E excute(String data) {
            String body = MusicNetInterface.getHttpResp(httpClient, url);
            if (body == null) {
                throw new TaskException("音乐服务器无响应: " + url, new RuntimeException());
            }
            E resp = new Gson().fromJson(body, type);
            if (resp.isError()) {
                throw new TaskException("音乐服务器返回错误: " + url, new RuntimeException());
            }
            return resp;
        }
    }

    private static TaskRunner<String, MusicHttpResponse> request(String url) {
        return TaskRunner.<String, MusicHttpResponse>create(new MusicRequest<>(url, MusicHttpResponse.class));
    }

    public static TaskRunner<String, List<MusicImageServerInfo>> getImageServer() {
        final MusicRequest<ImageServerResp> request = new MusicRequest<>(MusicNetInterface.getImageServerUrl(), ImageServerResp.class);
        return TaskRunner.create(new HttpRequest<String, List<MusicImageServerInfo>>() {
            @Override
            public List<MusicImageServerInfo> excute(String data) {
                return request.excute(data).getM_url();
            }
        });
    }

    public static TaskRunner<String, MusicHttpResponse> getHomePageLayout() {
        return request(MusicNetInterface.getHomePageLayoutUrl());
    }

    public static TaskRunner<String, MusicHttpResponse> requestSortTypes() {
        return request(MusicNetInterface.getTypeSingerUrl());
    }

    public static TaskRunner<String, MusicHttpResponse> requestKindTypes() {
        return request(MusicNetInterface.getTypeMvUrl());
    }

    public static TaskRunner<String, MusicHttpResponse> requestCategoryTypes() {
        return request(MusicNetInterface.getTypeHdUrl());
    }

    public static TaskRunner<String, MusicHttpResponse> requestSongsByCategory(int groupId, int page, int size) {
        return request(MusicNetInterface.getGroupListUrl(groupId, page, size));
    }

    public static TaskRunner<String, MusicHttpResponse> getSongsBySinger(String category, int order, int singerId, int page, int size) {
        return request(MusicNetInterface.getSongBySingerIdUrl(String.valueOf(singerId), page, size, 0, order));
    }

    public static TaskRunner<String, MusicHttpResponse> searchSinger(String word, int order, int groupId, int page, int size) {
        return request(MusicNetInterface.getSearchSingerUrl(word, page, size, groupId, order));
    }

    public static TaskRunner<String, MusicHttpResponse> searchSong(String word, int order, int groupId, int page, int size) {
        return request(MusicNetInterface.getSearchSongUrl(word, page, size, groupId, order));
    }
}
