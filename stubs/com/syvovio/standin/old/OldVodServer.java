package com.syvovio.standin.old;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvovio.standin.StandInHttp;
import com.syvovio.standin.vod.VodServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.io.Reader;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.syvovio.standin.StandInHttp.send;

/**
 * Stand-in for the on-demand server of the older screens (requestbroadcast/HttpRequest posts to
 * http://service.example/cloud/services?...&method=ch.tvmall.chiq...). These screens read each
 * answer bare (top-level "code"), so the methods they share with the new screens are handed on to
 * the running VOD stand-in (com.syvovio.standin.vod.VodServer, at the settings "standin.vod.address"
 * and "standin.vod.port") and its "content" is sent unwrapped; the older-only methods
 * (recommendations, posters by id, subjects) are computed here from the same catalogue
 * (stubs/vod/catalogue.json, setting "standin.vod.data"), and a title's detail gets the fields only
 * the older screens read (its type, empty comment lists, the providers' logos, clarities named in capitals, and for providers other than ICNTV, iQIYI and
 * Tencent their episodes as one "all" block). The older lists name their orders by their labels
 * ("最热", "最新"): the filters answer each order with its label as its id, and a label sent back is
 * handed on as the order's id. It listens on the setting
 * "standin.oldvod.address" (default 127.0.0.13, the address stubs/hosts gives service.example) and
 * "standin.oldvod.port" (default 80).
 */
public class OldVodServer {
    private static final String POSTER = "http://vod-service.example/webservice/poster/";

    private final List<JsonObject> categories = new ArrayList<JsonObject>();
    private final List<JsonObject> resources = new ArrayList<JsonObject>();
    private HttpServer server;

    public OldVodServer() throws IOException {
        JsonObject data = VodServer.catalogue();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("resources")) {
            resources.add(e.getAsJsonObject());
        }
        Collections.sort(resources, (a, b) -> VodServer.num(b, "playCount") - VodServer.num(a, "playCount"));
    }

    public static OldVodServer start() throws IOException {
        final OldVodServer s = new OldVodServer();
        s.server = StandInHttp.create("standin.oldvod", "127.0.0.13", 80);
        s.server.createContext("/cloud/services", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String method = null;
                for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                    if (pair.startsWith("method=")) {
                        method = URLDecoder.decode(pair.substring(7), "UTF-8");
                    }
                }
                JsonElement body = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(),
                        StandardCharsets.UTF_8));
                JsonObject req = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                JsonObject res;
                synchronized (s) {
                    res = s.answer(method, req);
                }
                send(ex, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    JsonObject answer(String method, JsonObject req) {
        JsonObject res = new JsonObject();
        if ("ch.tvmall.chiq.recommend.get".equals(method)) {
            JsonArray recommends = new JsonArray();
            for (String type : req.get("recommendType").getAsString().split("\\|")) {
                JsonObject section = new JsonObject();
                if (type.endsWith("CATEGORY")) {
                    JsonArray list = new JsonArray();
                    for (JsonObject c : categories) {
                        JsonObject o = new JsonObject();
                        o.addProperty("categoryId", c.get("categoryId").getAsString());
                        o.add("name", c.get("name"));
                        o.add("resources", top(c.get("categoryId").getAsString(), 6));
                        list.add(o);
                    }
                    section.add("categoryResources", list);
                } else {
                    section.add("resources", top(null, 5));
                }
                recommends.add(section);
            }
            res.add("recommends", recommends);
        } else if ("ch.tvmall.chiq.icons.get".equals(method)) {
            JsonArray list = new JsonArray();
            for (JsonElement id : req.getAsJsonArray("ids")) {
                JsonObject r = find(id.getAsString());
                if (r != null) {
                    JsonObject o = new JsonObject();
                    o.add("id", r.get("id"));
                    o.addProperty("icon", POSTER + r.get("id").getAsString() + ".png");
                    o.addProperty("status", VodServer.str(r, "status"));
                    list.add(o);
                }
            }
            res.add("resources", list);
        } else if ("ch.tvmall.chiq.subject.get".equals(method)) {
            JsonObject c = null;
            for (JsonObject o : categories) {
                if (o.get("categoryId").getAsString().equals(req.get("subjectId").getAsString())) {
                    c = o;
                }
            }
            if (c == null) {
                res.addProperty("code", "1001");
                res.addProperty("message", "专题不存在");
                return res;
            }
            JsonObject subject = new JsonObject();
            subject.add("name", c.get("name"));
            subject.addProperty("description", c.get("name").getAsString() + "精选");
            subject.addProperty("backgroundImg", POSTER + "c" + c.get("categoryId").getAsString() + "_h.png");
            JsonArray items = new JsonArray();
            for (JsonObject r : resources) {
                if (r.get("categoryId").equals(c.get("categoryId"))) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[] {"id", "name", "director", "model", "country"}) {
                        if (r.has(k)) {
                            o.add(k, r.get(k));
                        }
                    }
                    // the older page reads cast as always sent
                    o.addProperty("cast", VodServer.str(r, "cast"));
                    if (r.has("year")) {
                        o.addProperty("strYear", r.get("year").getAsString());
                    }
                    JsonArray tags = VodServer.tags(r);
                    o.addProperty("tag", tags.size() > 0 ? tags.get(0).getAsString() : "");
                    o.addProperty("icon", POSTER + r.get("id").getAsString() + ".png");
                    int plays = Math.max(0, VodServer.num(r, "playCount"));
                    o.addProperty("like", String.valueOf(plays / 1000));
                    o.addProperty("dislike", String.valueOf(plays / 20000));
                    items.add(o);
                }
            }
            subject.add("items", items);
            res.add("chiqSubject", subject);
        } else if ("ch.tvmall.chiq.resource.detail".equals(method)) {
            res = handOn(method, req);
            if (res.has("resources")) {
                JsonObject r = res.getAsJsonArray("resources").get(0).getAsJsonObject();
                r.add("curType", r.get("model"));
                r.add("hotComments", new JsonArray());
                r.add("comments", new JsonArray());
                for (JsonElement p : r.getAsJsonArray("providers")) {
                    String logo = POSTER + "provider" + Math.abs(p.getAsJsonObject().get("name").getAsString().hashCode());
                    p.getAsJsonObject().addProperty("icon", logo + ".png");
                    p.getAsJsonObject().addProperty("iconChecked", logo + "_h.png");
                    String name = p.getAsJsonObject().get("name").getAsString();
                    if (!Arrays.asList("ICNTV", "爱奇艺", "腾讯视频").contains(name)) {
                        // the other providers list their episodes as one block, "all"
                        p.getAsJsonObject().add("all", p.getAsJsonObject().get(
                                p.getAsJsonObject().getAsJsonArray("definitions").get(0).getAsString()));
                    }
                    JsonArray definitions = new JsonArray();
                    for (JsonElement d : p.getAsJsonObject().getAsJsonArray("definitions")) {
                        definitions.add(d.getAsString().toUpperCase());
                    }
                    p.getAsJsonObject().add("definitions", definitions);
                }
            }
            return res;
        } else {
            if (req.has("filter_condition_id")) {
                String order = req.get("filter_condition_id").getAsString();
                req.addProperty("filter_condition_id", "最热".equals(order) ? "hot" : "最新".equals(order) ? "new" : order);
            }
            res = handOn(method, req);
            if (res.has("conditions")) {
                for (JsonElement c : res.getAsJsonArray("conditions")) {
                    c.getAsJsonObject().add("id", c.getAsJsonObject().get("name"));
                }
            }
            return res;
        }
        res.addProperty("code", "1000");
        res.addProperty("message", "成功");
        return res;
    }

    /** Asks the VOD stand-in and returns the content of its reply. */
    private static JsonObject handOn(String method, JsonObject req) {
        try {
            URL url = new URL("http://" + System.getProperty("standin.vod.address", "127.0.0.4") + ":"
                    + Integer.getInteger("standin.vod.port", 80) + "/webservice/services?method=" + method);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.getOutputStream().write(req.toString().getBytes(StandardCharsets.UTF_8));
            try (Reader r = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(r).getAsJsonObject().getAsJsonObject("content");
            }
        } catch (IOException e) {
            JsonObject res = new JsonObject();
            res.addProperty("code", "1002");
            res.addProperty("message", "点播服务不可用");
            return res;
        }
    }

    /** The most played titles, of one category or of all (these laid out in rows: one wide, then pairs). */
    private JsonArray top(String categoryId, int n) {
        JsonArray list = new JsonArray();
        for (JsonObject r : resources) {
            if (list.size() < n && (categoryId == null || r.get("categoryId").getAsString().equals(categoryId))) {
                JsonObject o = new JsonObject();
                o.add("resourceId", r.get("id"));
                o.add("name", r.get("name"));
                o.addProperty("icon", POSTER + r.get("id").getAsString() + ".png");
                // the older page's cache reads status as always sent
                o.addProperty("status", VodServer.str(r, "status"));
                o.add("type", r.get("model"));
                o.add("model", r.get("model"));
                if (categoryId == null) {
                    int i = list.size();
                    o.addProperty("rowNumber", String.valueOf(i == 0 ? 1 : (i + 1) / 2 + 1));
                    o.addProperty("widthRatio", i == 0 ? "3" : "1");
                }
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject find(String id) {
        for (JsonObject r : resources) {
            if (r.get("id").getAsString().equals(id)) {
                return r;
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("older on-demand stand-in on " + System.getProperty("standin.oldvod.address", "127.0.0.13")
                + ":" + Integer.getInteger("standin.oldvod.port", 80));
    }
}
