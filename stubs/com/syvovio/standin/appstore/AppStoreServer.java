package com.syvovio.standin.appstore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvovio.standin.StandInHttp;

import org.w3c.dom.Document;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static com.syvovio.standin.StandInHttp.send;
import static com.syvovio.standin.StandInHttp.tag;

/**
 * Stand-in for the TV app store. It reads the apps, categories and poster menus from
 * stubs/appstore/store.json (setting "standin.appstore.data") and computes each answer from them:
 * the JSON interface (categories with their top apps by downloads, menus, a menu's posters, an
 * app's detail) and the older XML interface (a page of recommended apps, from "start" and "count").
 * Unknown menus or apps get an error state. It draws the icons, posters and pictures it names, and
 * listens on the setting "standin.appstore.address" (default 127.0.0.11, the address stubs/hosts
 * gives the store's host name) and "standin.appstore.port" (default 80). It sells nothing: every
 * app is free.
 */
public class AppStoreServer {
    private static final String HOST = "http://interface.appstore.huan.tv";

    private final JsonObject store;
    private HttpServer server;

    public AppStoreServer() throws IOException {
        File file = new File(System.getProperty("standin.appstore.data", "stubs/appstore"), "store.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            store = new JsonParser().parse(r).getAsJsonObject();
        }
    }

    public static AppStoreServer start() throws IOException {
        final AppStoreServer s = new AppStoreServer();
        s.server = StandInHttp.create("standin.appstore", "127.0.0.11", 80);
        s.server.createContext("/service/appstore3/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                JsonObject req = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                String method = path.substring(path.lastIndexOf('/') + 1);
                send(ex, "application/json; charset=utf-8", s.answer(method, req).toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        s.server.createContext("/service/appstore/getMobileApps", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ex.getRequestBody());
                    int start = Integer.parseInt(doc.getElementsByTagName("start").item(0).getTextContent().trim());
                    int count = Integer.parseInt(doc.getElementsByTagName("count").item(0).getTextContent().trim());
                    send(ex, "application/xml; charset=utf-8", s.mobileApps(start, count).getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    ex.sendResponseHeaders(400, -1);
                    ex.close();
                }
            }
        });
        StandInHttp.images(s.server, "/", 160, 90);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    JsonObject answer(String method, JsonObject req) {
        JsonObject res = new JsonObject();
        res.addProperty("apiversion", "3.0");
        if (req.has("parameter") && req.getAsJsonObject("parameter").has("callid")) {
            res.add("callid", req.getAsJsonObject("parameter").get("callid"));
        }
        res.addProperty("servertime", String.valueOf(System.currentTimeMillis()));
        if ("getchrank4json".equals(method)) {
            int topx = req.has("topx") ? req.get("topx").getAsInt() : 10;
            JsonArray classes = new JsonArray();
            for (JsonElement c : store.getAsJsonArray("categories")) {
                String classid = c.getAsJsonObject().get("classid").getAsString();
                List<JsonObject> apps = new ArrayList<JsonObject>();
                for (JsonElement a : store.getAsJsonArray("apps")) {
                    if (classid.equals(a.getAsJsonObject().get("classid").getAsString())) {
                        apps.add(a.getAsJsonObject());
                    }
                }
                Collections.sort(apps, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return count(b, "downloadcnt") - count(a, "downloadcnt");
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject a : apps.subList(0, Math.min(topx, apps.size()))) {
                    JsonObject o = new JsonObject();
                    o.add("title", a.get("title"));
                    o.add("appid", a.get("appid"));
                    o.addProperty("icon", HOST + "/icon/" + a.get("appid").getAsString() + ".png");
                    o.add("downloadcnt", a.get("downloadcnt"));
                    list.add(o);
                }
                JsonObject o = new JsonObject();
                o.addProperty("classid", classid);
                o.add("title", c.getAsJsonObject().get("title"));
                o.addProperty("icon", HOST + "/class/" + classid + ".png");
                o.add("app", list);
                classes.add(o);
            }
            res.add("appclass", classes);
        } else if ("getmenu4json".equals(method)) {
            JsonArray list = new JsonArray();
            for (JsonElement m : store.getAsJsonArray("menus")) {
                JsonObject o = new JsonObject();
                o.add("menuid", m.getAsJsonObject().get("menuid"));
                o.add("title", m.getAsJsonObject().get("title"));
                list.add(o);
            }
            res.add("menuinfo", list);
        } else if ("getdata4json".equals(method)) {
            JsonObject menu = find("menus", "menuid", req.has("menuid") ? req.get("menuid").getAsString() : null);
            if (menu == null) {
                return error(res, "menu not found");
            }
            JsonArray list = new JsonArray();
            for (JsonElement id : menu.getAsJsonArray("posters")) {
                JsonObject app = find("apps", "appid", id.getAsString());
                JsonObject o = new JsonObject();
                o.add("title", app.get("title"));
                o.add("dataid", app.get("appid"));
                o.addProperty("b_url", HOST + "/poster/" + app.get("appid").getAsString() + ".png");
                o.addProperty("type", 0);
                list.add(o);
            }
            res.add("data", list);
        } else if ("getappdetail4json".equals(method)) {
            JsonObject app = find("apps", "appid", req.has("appid") ? req.get("appid").getAsString() : null);
            if (app == null) {
                return error(res, "app not found");
            }
            res.add("app", detail(app));
        } else {
            return error(res, "unknown method " + method);
        }
        res.addProperty("state", "0000");
        res.addProperty("note", "ok");
        return res;
    }

    private JsonObject detail(JsonObject app) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"appid", "title", "apkpkgname", "apkvername", "apkvercode", "size", "level",
                "downloadcnt", "developername", "description"}) {
            o.add(k, app.get(k));
        }
        String id = app.get("appid").getAsString();
        o.add("ver", app.get("apkvername"));
        o.add("category", find("categories", "classid", app.get("classid").getAsString()).get("title"));
        o.addProperty("icon", HOST + "/icon/" + id + ".png");
        o.addProperty("fileurl", HOST + "/apk/" + app.get("apkpkgname").getAsString() + ".apk");
        o.addProperty("charge", "0");
        o.addProperty("apppic", pictures(app));
        return o;
    }

    private String pictures(JsonObject app) {
        StringBuilder pics = new StringBuilder();
        for (int i = 1; i <= count(app, "pics"); i++) {
            pics.append(i > 1 ? ";" : "").append(HOST).append("/pic/").append(app.get("appid").getAsString())
                    .append('_').append(i).append(".png");
        }
        return pics.toString();
    }

    /**
     * The older interface: apps in store order, one page from start (1-based) of count apps.
     */
    String mobileApps(int start, int count) {
        JsonArray apps = store.getAsJsonArray("apps");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><mobileAppResponse>");
        xml.append("<note>ok</note><title>手机端推荐</title><appcount>").append(apps.size()).append("</appcount><apps>");
        for (int i = Math.max(0, start - 1); i < Math.min(apps.size(), start - 1 + count); i++) {
            JsonObject a = apps.get(i).getAsJsonObject();
            xml.append("<app>");
            tag(xml, "title", a.get("title").getAsString());
            tag(xml, "fileurl", HOST + "/apk/" + a.get("apkpkgname").getAsString() + ".apk");
            tag(xml, "apkpkgname", a.get("apkpkgname").getAsString());
            tag(xml, "apkvername", a.get("apkvername").getAsString());
            tag(xml, "apkvercode", a.get("apkvercode").getAsString());
            tag(xml, "icon", HOST + "/icon/" + a.get("appid").getAsString() + ".png");
            tag(xml, "apppic", pictures(a));
            tag(xml, "description", str(a, "description"));
            tag(xml, "mustOrderFlg", str(a, "mustOrderFlg"));
            xml.append("</app>");
        }
        return xml.append("</apps></mobileAppResponse>").toString();
    }

    /** A count of an app, 0 where it has none. */
    private static int count(JsonObject a, String key) {
        return a.has(key) ? a.get(key).getAsInt() : 0;
    }

    /** A field of an app, "" where it has none. */
    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : store.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject error(JsonObject res, String note) {
        res.addProperty("state", "1001");
        res.addProperty("note", note);
        return res;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("app store stand-in on " + System.getProperty("standin.appstore.address", "127.0.0.11")
                + ":" + Integer.getInteger("standin.appstore.port", 80));
    }
}
