/*
 * Wraps one search response: a state code, a total count and the result list, which starts empty
 * instead of null.
 */
package com.syvovio.mscreensynergy.mainui.search;

import java.util.ArrayList;
import java.util.List;

public class SerialCNTVDataInfo {
    /**
     * 请求状态
     */
    int State = 0;

    /**
     * 搜索到的结果总条数
     */
    int Total = 0;

    /**
     * 查询结果
     */
    List<SerialDetialResourceInfor> datainfo = new ArrayList<SerialDetialResourceInfor>();

}
