/*
 * Posts a JSON body to one app-store URL and turns the reply into a typed response. excute
 * delegates to parseResponse, which sends the body with AppRequestHelper.postJson using the
 * httpClient inherited from HttpTask and parses the reply with Gson into the type set by
 * setResponseType. A null parse or an error state raises TaskException, so callers only ever
 * receive a successful response.
 */
package com.syvovio.mscreensynergy.data.app;

import com.syvovio.mscreensynergy.data.app.bean.HwAppBaseResponse;
import com.syvovio.mscreensynergy.task.HttpTask;
import com.syvovio.mscreensynergy.task.TaskException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HwAppRequest<T extends HwAppBaseResponse> extends HttpTask<String, T> {
    private static Type DEFAULT_RESPONSE_TYPE = new TypeToken<HwAppBaseResponse>(){}.getType();

    private String url;
    private Type responseType;

    public HwAppRequest(String url) {
        this.url = url;
    }

    @Override
    public T excute(String body) {
        return parseResponse(body);
    }

    public T parseResponse(String body) {
        String responseBody = AppRequestHelper.postJson(httpClient, url, body);
        Gson gson = new Gson();
        // Gson returns null for an empty response body, which the null check below turns into a
        // TaskException; if no type was set, the base response type is used.
        T bare = gson.fromJson(responseBody, responseType != null ? responseType : DEFAULT_RESPONSE_TYPE);
        if (bare == null) {
            throw new TaskException("欢网应用商店返回为空", new RuntimeException());
        }
        if (bare.isError()) {
            throw new TaskException("欢网应用商店返回错误： state: " + bare.getState() + " note: " +
                bare.getNote(), new RuntimeException());
        }

        return bare;
    }

    public HwAppRequest<T> setResponseType(Type t) {
        this.responseType = t;
        return this;
    }
}
