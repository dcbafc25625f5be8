/*
 * Reads a recommended-app XML feed with Android's pull parser and turns each <app> element into a
 * RecmdAppItem. The parser walks events in order: START_DOCUMENT creates the result list, <app>
 * start tags open a fresh item, field tags fill that current item from their text, and the </app>
 * end tag adds it to the list. The app count read from the feed is published through a static
 * field instead of the return value. Any exception stops parsing and returns whatever items were
 * finished by then.
 */
package com.syvovio.mscreensynergy.officialaccount.hwrecmdapp;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML解析工具类
 */
public class ParserByPULL {

    private static final String TAG = "ParserByPULL  RecommandAppActivity";
    /**
     * Static and shared by every caller; getAppInfos never assigns it.
     */
    public static boolean responseOkOrNot = false;
    /**
     * Set from the <appcount> element on each parse, so it reflects the most recent feed read, not
     * the size of the returned list.
     */
    public static int appNum = 0;
    
    /**
     * Returns null only if parsing fails before START_DOCUMENT is seen; otherwise the list holds
     * every item whose </app> tag was reached.
     */
    public static List<RecmdAppItem> getAppInfos(InputStream inStream) throws Throwable {

        List<RecmdAppItem> infos = null;
        RecmdAppItem mAppItem = null;
        Log.i(TAG, "getAppInfos(InputStream inStream) ");
        try {
            // 1.获得解析器
            XmlPullParser parser = Xml.newPullParser();

            // 2.设置XML的编码方式       
            parser.setInput(inStream, "UTF-8");

            // 3.读取返回值
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The list exists only from here on, so END_TAG handling relies on
                    // START_DOCUMENT coming first.
                    infos = new ArrayList<RecmdAppItem>();
                    break;
                case XmlPullParser.START_TAG:
                    // The root element carries no data and is skipped.
                    if (!parser.getName().equals("mobileAppResponse")) {
                        if (parser.getName().equals("note")) {
                            // Steps past the note's text without storing it.
                            parser.next();
                        } else if (parser.getName().equals("title")) {
                                parser.next();
                                // A title equal to this fixed heading is the feed's own title, not
                                // an app name, so it is ignored; other titles go to the current
                                // item, if one is open.
                                if (!"长虹手机端推荐".equals(parser.getText())) {
                                    if (mAppItem != null) {
                                        mAppItem.setAppName(parser.getText());
                                    }
                                }
                            } else if (parser.getName().equals("appcount")) {
                                parser.next();
                                // A non-numeric count throws, which ends the whole parse through
                                // the catch below.
                                appNum = Integer.parseInt(parser.getText());
                            } else if (parser.getName().equals("app")) {
                                // Starts a new item; earlier unfinished data is dropped because
                                // only </app> adds to the list.
                                mAppItem = new RecmdAppItem();
                            } else if (parser.getName().equals("fileurl")) {
                                parser.next();
                                mAppItem.setAppDownloadURL(parser.getText());
                            } else if (parser.getName().equals("apkpkgname")) {
                                parser.next();
                                mAppItem.setPackageName(parser.getText());
                            } else if (parser.getName().equals("apkvername")) {
                                parser.next();
                                mAppItem.setAppVersion(parser.getText());
                            } else if (parser.getName().equals("apkvercode")) {
                                parser.next();
                                mAppItem.setVersionCode(Integer.parseInt(parser.getText()));
                            } else if (parser.getName().equals("icon")) {
                                parser.next();
                                mAppItem.setAppIconUrl(parser.getText());
                            } else if (parser.getName().equals("apppic")) {
                            	parser.next();
                                mAppItem.setPosterUrls(parser.getText());
                            } else if (parser.getName().equals("description")) {
                                parser.next();
                                mAppItem.setAppIntroduce(parser.getText());
                            } else if (parser.getName().equals("mustOrderFlg")) {
                            	parser.next();
                            	Log.i(TAG, "安装位置："+parser.getText());
                                // Only the value "3" marks the app for the 3288 install target;
                                // any other value leaves the default false.
                                if ("3".equals(parser.getText())) {
                                	mAppItem.setInstallTo3288(true);
                                }
                            }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("app".equals(parser.getName())) {
                        // Adds the item and clears it so field tags after this app cannot modify
                        // it.
                        infos.add(mAppItem);
                        mAppItem = null;
                    }
                    break;
                default:
                	break;
                }
                // Advancing here, after the case branches have already called next() to read text,
                // means a text node is consumed by its tag's branch and not seen again by the
                // switch.
                eventType = parser.next();
            }
            return infos;
        } catch (Exception e) {
            // Parsing errors are swallowed; the caller gets the partial list, e.g. two items if
            // the third app's version code is not a number.
            e.printStackTrace();
        }
        return infos;
    }
}
