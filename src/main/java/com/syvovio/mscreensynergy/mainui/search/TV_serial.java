/*
 * Groups a program's identifiers, name, part and sort numbers, length and other values, all as
 * strings that start as null.
 */
package com.syvovio.mscreensynergy.mainui.search;

public class TV_serial {
    // 节目ID
    String id = null;

    // 节目编码
    String programId = null;

    // 节目序列编码
    String programSeriesId = null;

    // 节目名称
    String programName = null;

    // 子节目序列号
    String partNum = null;

    // 子节目排序号
    String sortNum = null;

    // 节目时长
    String programLength = null;

    String programDesc = null;

    String premiereDate = null;

    String definition = null;

    String poster = null;

    String fileSize = null;

    String cpCode = null;

}
