/*
 * HttpTask stage that posts a JSON request string and converts the reply with Gson into a
 * HwBaseResponse subtype. The reply is parsed as HwResponse unless setResponseType was called, and
 * a response flagged as an error becomes a TaskException carrying the server's error info.
 */
package com.syvovio.mscreensynergy.data.live;

import com.syvovio.mscreensynergy.data.live.hwbean.HwBaseResponse;
import com.syvovio.mscreensynergy.data.live.hwbean.HwResponse;
import com.syvovio.mscreensynergy.task.HttpTask;
import com.syvovio.mscreensynergy.task.TaskException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

public class LiveRequest<T extends HwBaseResponse> extends HttpTask {
  private static Type DEFAULT_RESPONSE_TYPE = new TypeToken<HwResponse>(){}.getType();

  private Type responseType;

  public LiveRequest<T> setResponseType(Type type) {
    this.responseType = type;
    return this;
  }

  /**
   * Posts through the httpClient inherited from HttpTask. The final cast to T is unchecked, so the
   * type given to setResponseType must be T's TypeToken.
   */
  public T parseResponse(String req) throws IOException {
    String json = HwNetInterface.postJson(httpClient, req);
    HwBaseResponse res = new Gson().fromJson(json,
        responseType == null ? DEFAULT_RESPONSE_TYPE : responseType);
    if (res.isError()) {
      throw new TaskException("欢网返回错误： " + res.getError().getInfo(), new RuntimeException());
    }
    return (T)res;
  }

  @Override
  public T excute(Object previousResult) throws IOException {
    return parseResponse((String)previousResult);
  }
}
