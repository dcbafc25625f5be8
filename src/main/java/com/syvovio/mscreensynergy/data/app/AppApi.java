/*
 * Wraps four app-store JSON endpoints (category ranking, app detail, menu categories, menu
 * contents) as Workers that take a String and produce a plain result. Each method builds the
 * request body up front with AppRequestHelper, creates an HwAppRequest for the endpoint's URL and
 * response type, and passes the body to the worker with setFixedResult. A chained Task then
 * unwraps the parsed response into the list or detail object the caller wants. The HTTP call
 * happens inside HwAppRequest when the worker runs.
 */
package com.syvovio.mscreensynergy.data.app;

import com.syvovio.mscreensynergy.data.app.bean.HwAppDetailInfo;
import com.syvovio.mscreensynergy.data.app.bean.HwAppDetailResponse;
import com.syvovio.mscreensynergy.data.app.bean.HwCategoriesResponse;
import com.syvovio.mscreensynergy.data.app.bean.HwCategoryInfo;
import com.syvovio.mscreensynergy.data.app.bean.HwMenuCategoriesResponse;
import com.syvovio.mscreensynergy.data.app.bean.HwMenuCategoryInfo;
import com.syvovio.mscreensynergy.data.app.bean.HwMenuInfo;
import com.syvovio.mscreensynergy.data.app.bean.HwMenuResponse;
import com.syvovio.mscreensynergy.task.Task;
import com.syvovio.mscreensynergy.task.Worker;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AppApi {
    public static Worker<String, List<HwCategoryInfo>> getCategories() {
        // The body is built when this method is called, not when the worker runs, so its call id
        // timestamp and device model are captured at that point.
        String body = AppRequestHelper.buildCategoriesBody();
        Worker<String, List<HwCategoryInfo>> worker = Worker.<String, HwCategoriesResponse>of(
                new HwAppRequest(AppRequestHelper.getCategoriesUrl())
                        .setResponseType(new TypeToken<HwCategoriesResponse>(){}.getType()))
                .setFixedResult(body)
                .then(new Task<HwCategoriesResponse, List<HwCategoryInfo>>() {
                    @Override
                    public List<HwCategoryInfo> excute(HwCategoriesResponse hwCategoriesResponse) {
                        // Only the list is passed on; the status fields that HwAppRequest already
                        // checked are dropped here.
                        return hwCategoriesResponse.getAppclass();
                    }
                });

        return worker;
    }

    public static Worker<String, HwAppDetailInfo> getAppDetail(String appId) {
        String body = AppRequestHelper.buildAppDetailBody(appId);
        Worker<String, HwAppDetailInfo> worker = Worker.<String, HwAppDetailResponse>of(
                new HwAppRequest(AppRequestHelper.getAppDetailUrl())
                    .setResponseType(new TypeToken<HwAppDetailResponse>(){}.getType()))
                .setFixedResult(body)
                .then(new Task<HwAppDetailResponse, HwAppDetailInfo>() {
                    @Override
                    public HwAppDetailInfo excute(HwAppDetailResponse hwAppDetailResponse) {
                        return hwAppDetailResponse.getApp();
                    }
                });
        return worker;
    }

    public static Worker<String, List<HwMenuCategoryInfo>> getMenuCategories() {
        String body = AppRequestHelper.buildMenuCategoriesBody();
        Worker<String, List<HwMenuCategoryInfo>> worker = Worker.<String, HwMenuCategoriesResponse>of(
                new HwAppRequest(AppRequestHelper.getMenuUrl())
                    .setResponseType(new TypeToken<HwMenuCategoriesResponse>(){}.getType()))
                .setFixedResult(body)
                .then(new Task<HwMenuCategoriesResponse, List<HwMenuCategoryInfo>>() {
                    @Override
                    public List<HwMenuCategoryInfo> excute(HwMenuCategoriesResponse hwMenuCategoriesResponse) {
                        return hwMenuCategoriesResponse.getMenuinfo();
                    }
                });

        return worker;
    }

    public static Worker<String, List<HwMenuInfo>> getMenus(String menuId) {
        // The menu id goes only into the body; the request is posted to the data endpoint, not the
        // menu endpoint used by getMenuCategories.
        String body = AppRequestHelper.buildMenuBody(menuId);
        Worker<String, List<HwMenuInfo>> worker = Worker.<String, HwMenuResponse>of(
                new HwAppRequest(AppRequestHelper.getDataUrl())
                    .setResponseType(new TypeToken<HwMenuResponse>(){}.getType()))
                .setFixedResult(body)
                .then(new Task<HwMenuResponse, List<HwMenuInfo>>() {
                    @Override
                    public List<HwMenuInfo> excute(HwMenuResponse hwMenuResponse) {
                        return hwMenuResponse.getData();
                    }
                });

        return worker;
    }


}
