/*
 * Describes one app in full as the detail response delivers it: package and version data, pictures
 * and icons, pricing, classification, counters, the download file location and checksum, and text
 * such as the summary, description and change log. Every field is public and marked with Gson's
 * @Expose, and plain getters and setters sit over them, so an instance can be filled by JSON
 * parsing or by hand. The static helpers convert between this type and a JSON string through
 * JsonUtil, and HwAppDetailResponse carries one instance in its app field.
 */
package com.syvovio.mscreensynergy.data.app.bean;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

public class HwAppDetailInfo {

    @Expose
    public String apkpkgname;// 包名

    @Expose
    public String apkvercode;// 版本号

    @Expose
    public String apkvername;// 版本名

    @Expose
    public String appid;// appID

    @Expose
    public String apppic;// 应用图片

    @Expose
    public String apptype;// 应用类型

    @Expose
    public String attribute;// 应用属性

    @Expose
    public String category;// 分类

    /**
     * The price is held as a String, so it must be parsed before any arithmetic.
     */
    @Expose
    public String charge;// 应用价格

    @Expose
    public String chargeType;// 应用资费类型

    @Expose
    public String classname;// 程序MainActivity的全称

    @Expose
    public String content;// 应用内容摘要

    @Expose
    public String description;// 说明文档(详细介绍)

    @Expose
    public String developername;// 开发者名称

    /**
     * This counter is an int, while searchcnt below is a String, so comparing the two needs a
     * conversion first.
     */
    @Expose
    public int downloadcnt;// 下载次数

    @Expose
    public String fileurl;// 应用或游戏的apk文件地址

    /**
     * The icon is a String here, unlike AppItem, which keeps its icon as a Drawable.
     */
    @Expose
    public String icon;// 应用图标

    /**
     * isnew, isremd and level are ints, so a value absent from the JSON stays at the Java default
     * of 0.
     */
    @Expose
    public int isnew;// 是否新品推荐

    @Expose
    public int isremd;// 是否推荐

    @Expose
    public int level;// 级别

    @Expose
    public String md5;// 文件md5

    @Expose
    public String midicon;// 应用或游戏的中图标

    @Expose
    public String onlinetime;// 上线时间

    @Expose
    public String operatetype;// 操作类型

    @Expose
    public String paystatus;

    @Expose
    public String resratio;// 应用或游戏的分辨率比例

    @Expose
    public String screen;// 适用机型

    @Expose
    public String searchcnt;// 搜索次数

    @Expose
    public String shutdown;// 关闭配置

    /**
     * The size is an int, so values above Integer.MAX_VALUE cannot be held.
     */
    @Expose
    public int size;// 下载文件大小

    @Expose
    public String startup;

    @Expose
    public String title;// 应用名称

    @Expose
    public String upgradetype;// 升级类型

    @Expose
    public String ver;// 版本

    @Expose
    public String verid;// 版本ID

    @Expose
    public String versionlog;// 更新日志

    /**
     * Parses a JSON string into an instance. Despite the name, the direction is JSON to object.
     * JsonUtil's result is cast, so the cast throws ClassCastException if JsonUtil hands back any
     * other type.
     */
    public static HwAppDetailInfo toJsonObject(String obj) {
        return (HwAppDetailInfo) JsonUtil.parseJsonToObject(obj, HwAppDetailInfo.class);
    }

    /**
     * The reverse of toJsonObject: it serializes the given instance to a JSON string, passing the
     * class to JsonUtil explicitly.
     */
    public static String toJsonString(HwAppDetailInfo obj) {
        return JsonUtil.toJson(obj, HwAppDetailInfo.class);
    }

    /**
     * Each accessor from here on only reads or writes its matching public field, with no checks or
     * conversion.
     */
    public String getApkpkgname() {
        return apkpkgname;
    }

    public String getApkvercode() {
        return apkvercode;
    }

    public String getApkvername() {
        return apkvername;
    }

    public String getAppid() {
        return appid;
    }

    public String getApppic() {
        return apppic;
    }

    public String getApptype() {
        return apptype;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getCategory() {
        return category;
    }

    public String getCharge() {
        return charge;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getClassname() {
        return classname;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getDevelopername() {
        return developername;
    }

    public int getDownloadcnt() {
        return downloadcnt;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsnew() {
        return isnew;
    }

    public int getIsremd() {
        return isremd;
    }

    public int getLevel() {
        return level;
    }

    public String getMd5() {
        return md5;
    }

    public String getMidicon() {
        return midicon;
    }

    public String getOnlinetime() {
        return onlinetime;
    }

    public String getOperatetype() {
        return operatetype;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public String getResratio() {
        return resratio;
    }

    public String getScreen() {
        return screen;
    }

    public String getSearchcnt() {
        return searchcnt;
    }

    public String getShutdown() {
        return shutdown;
    }

    public int getSize() {
        return size;
    }

    public String getStartup() {
        return startup;
    }

    public String getTitle() {
        return title;
    }

    public String getUpgradetype() {
        return upgradetype;
    }

    public String getVer() {
        return ver;
    }

    public String getVerid() {
        return verid;
    }

    public String getVersionlog() {
        return versionlog;
    }

    public void setApkpkgname(String apkpkgname) {
        this.apkpkgname = apkpkgname;
    }

    public void setApkvercode(String apkvercode) {
        this.apkvercode = apkvercode;
    }

    public void setApkvername(String apkvername) {
        this.apkvername = apkvername;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setApppic(String apppic) {
        this.apppic = apppic;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevelopername(String developername) {
        this.developername = developername;
    }

    public void setDownloadcnt(int downloadcnt) {
        this.downloadcnt = downloadcnt;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public void setIsremd(int isremd) {
        this.isremd = isremd;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMidicon(String midicon) {
        this.midicon = midicon;
    }

    public void setOnlinetime(String onlinetime) {
        this.onlinetime = onlinetime;
    }

    public void setOperatetype(String operatetype) {
        this.operatetype = operatetype;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public void setResratio(String resratio) {
        this.resratio = resratio;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setSearchcnt(String searchcnt) {
        this.searchcnt = searchcnt;
    }

    public void setShutdown(String shutdown) {
        this.shutdown = shutdown;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartup(String startup) {
        this.startup = startup;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpgradetype(String upgradetype) {
        this.upgradetype = upgradetype;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setVerid(String verid) {
        this.verid = verid;
    }

    public void setVersionlog(String versionlog) {
        this.versionlog = versionlog;
    }

    /**
     * Lists eight identifying fields: package, version code and name, id, file url, category, icon
     * and size. The text, pricing and counter fields are left out.
     */
    @Override
    public String toString() {
        return "HwAppDetailInfo{" +
            "apkpkgname='" + apkpkgname + '\'' +
            ", apkvercode='" + apkvercode + '\'' +
            ", appid='" + appid + '\'' +
            ", apkvername='" + apkvername + '\'' +
            ", fileurl='" + fileurl + '\'' +
            ", category='" + category + '\'' +
            ", icon='" + icon + '\'' +
            ", size=" + size +
            '}';
    }
}
