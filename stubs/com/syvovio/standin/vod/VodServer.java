package com.syvovio.standin.vod;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvovio.standin.StandInHttp;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.syvovio.standin.StandInHttp.query;
import static com.syvovio.standin.StandInHttp.send;

/**
 * Stand-in for the on-demand video server (the "services?appKey=..&method=ch.tvmall.chiq..."
 * calls of VodService). It reads the catalogue from stubs/vod/catalogue.json (setting
 * "standin.vod.data") and computes each answer from it: categories, a category's page of titles
 * with its filters, the filter options of a category, keyword search with paging, a title's
 * detail with its episodes, related titles (the same category, most shared tags first), the
 * ranking, hot keywords (the words searched here most, then the most played titles) and the
 * latest episode of series. The replies are not signed: each says safeFlag 1. It listens on the
 * setting "standin.vod.address" (default 127.0.0.4, the address stubs/hosts gives the VOD host
 * name) and "standin.vod.port" (default 80), and draws the posters it names under
 * /webservice/poster/.
 */
public class VodServer {
    private static final String BASE = "http://vod-service.example/webservice";

    private final List<JsonObject> categories = new ArrayList<JsonObject>();
    private final List<JsonObject> resources = new ArrayList<JsonObject>();
    private final Map<String, Integer> searched = new LinkedHashMap<String, Integer>();
    private HttpServer server;

    public VodServer() throws IOException {
        JsonObject data = catalogue();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("resources")) {
            resources.add(e.getAsJsonObject());
        }
    }

    /** The on-demand catalogue (setting "standin.vod.data", default stubs/vod), which the older and search stand-ins serve too. */
    public static JsonObject catalogue() throws IOException {
        File file = new File(System.getProperty("standin.vod.data", "stubs/vod"), "catalogue.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    public static VodServer start() throws IOException {
        final VodServer s = new VodServer();
        s.server = StandInHttp.create("standin.vod", "127.0.0.4", 80);
        s.server.createContext("/webservice/services", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String method = query(ex.getRequestURI().getRawQuery()).get("method");
                JsonObject req = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject content;
                synchronized (s) {
                    content = s.answer(method, req);
                }
                content.addProperty("serviceMethod", method);
                String body = "{\"safeFlag\":\"1\",\"content\":" + content + ",\"serviceMethod\":\"" + method + "\"}";
                send(ex, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            }
        });
        s.server.createContext("/webservice/poster/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                send(ex, "image/png", poster(ex.getRequestURI().getPath()));
            }
        });
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** A poster of one colour per title: "_h" names a wide one, anything else a tall one. */
    private static byte[] poster(String path) throws IOException {
        boolean wide = path.endsWith("_h.png");
        return StandInHttp.image(path.replace("_h.png", ""), wide ? 320 : 150, wide ? 180 : 210);
    }

    JsonObject answer(String method, JsonObject req) {
        JsonObject res = new JsonObject();
        if ("ch.tvmall.chiq.category.get".equals(method)) {
            JsonArray list = new JsonArray();
            for (JsonObject c : categories) {
                JsonObject o = c.deepCopy();
                o.addProperty("icon", BASE + "/poster/c" + c.get("categoryId").getAsString() + ".png");
                list.add(o);
            }
            res.add("categorys", list);
        } else if ("ch.tvmall.chiq.resource.list".equals(method)) {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject r : resources) {
                if (r.get("categoryId").getAsString().equals(str(req, "categoryId"))
                        && matches(tags(r).contains(req.get("filter_keyword_id")), req, "filter_keyword_id")
                        && matches(decade(r).equals(str(req, "filter_age_id")), req, "filter_age_id")
                        && matches(str(r, "country").equals(str(req, "filter_country_group_id")),
                        req, "filter_country_group_id")) {
                    found.add(r);
                }
            }
            if ("hot".equals(str(req, "filter_condition_id"))) {
                Collections.sort(found, BY_PLAYS);
            } else if ("new".equals(str(req, "filter_condition_id"))) {
                Collections.sort(found, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return num(b, "year") - num(a, "year");
                    }
                });
            }
            page(res, found, req, false);
        } else if ("ch.tvmall.chiq.filter.get".equals(method)) {
            Set<String> tags = new LinkedHashSet<String>();
            Set<String> decades = new LinkedHashSet<String>();
            Set<String> countries = new LinkedHashSet<String>();
            List<JsonObject> inCategory = new ArrayList<JsonObject>();
            for (JsonObject r : resources) {
                if (r.get("categoryId").getAsString().equals(str(req, "categoryId"))) {
                    inCategory.add(r);
                }
            }
            Collections.sort(inCategory, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return num(b, "year") - num(a, "year");
                }
            });
            for (JsonObject r : inCategory) {
                for (JsonElement t : tags(r)) {
                    tags.add(t.getAsString());
                }
                if (r.has("year")) {
                    decades.add(decade(r));
                }
                if (r.has("country")) {
                    countries.add(r.get("country").getAsString());
                }
            }
            res.add("keywords", options(tags, ""));
            res.add("ages", options(decades, "年代"));
            res.add("districts", options(countries, ""));
            JsonArray conditions = options(Collections.<String>emptySet(), "");
            conditions.add(option("new", "最新"));
            conditions.add(option("hot", "最热"));
            res.add("conditions", conditions);
        } else if ("ch.tvmall.chiq.resource.search".equals(method)) {
            String word = str(req, "searchWord").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject r : resources) {
                String text = (r.get("name").getAsString() + " " + str(r, "alias") + " "
                        + str(r, "director") + " " + str(r, "cast") + " " + tags(r)).toLowerCase();
                if (!word.isEmpty() && text.contains(word)) {
                    found.add(r);
                }
            }
            if (found.isEmpty()) {
                res.addProperty("code", "1001");
                res.addProperty("message", "没有搜索到任何结果");
                return res;
            }
            if (req.get("pageIndex").getAsInt() == 1) {
                Integer n = searched.get(word);
                searched.put(word, n == null ? 1 : n + 1);
            }
            page(res, found, req, true);
        } else if ("ch.tvmall.chiq.resource.detail".equals(method)) {
            JsonObject r = find(str(req, "id"));
            if (r == null) {
                res.addProperty("code", "1001");
                res.addProperty("message", "资源不存在");
                return res;
            }
            JsonArray list = new JsonArray();
            list.add(detail(r));
            res.add("resources", list);
        } else if ("ch.tvmall.chiq.resource.relatedrecommend".equals(method)) {
            final JsonObject self = find(str(req, "id"));
            if (self == null) {
                res.addProperty("code", "1001");
                res.addProperty("message", "资源不存在");
                return res;
            }
            List<JsonObject> others = new ArrayList<JsonObject>();
            for (JsonObject r : resources) {
                if (r != self && r.get("categoryId").equals(self.get("categoryId"))) {
                    others.add(r);
                }
            }
            Collections.sort(others, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    int c = shared(b, self) - shared(a, self);
                    return c != 0 ? c : BY_PLAYS.compare(a, b);
                }
            });
            JsonArray list = new JsonArray();
            for (JsonObject r : others.subList(0, Math.min(6, others.size()))) {
                list.add(brief(r, false));
            }
            res.add("resources", list);
        } else if ("ch.tvmall.chiq.resource.ranking".equals(method)) {
            List<JsonObject> all = new ArrayList<JsonObject>(resources);
            Collections.sort(all, BY_PLAYS);
            JsonArray list = new JsonArray();
            for (JsonObject r : all.subList(0, Math.min(req.get("reqNum").getAsInt(), all.size()))) {
                list.add(brief(r, "HOR_LARGE".equals(str(req, "resIconType"))));
            }
            res.add("resources", list);
        } else if ("ch.tvmall.chiq.hotkeyword.get".equals(method)) {
            List<Map.Entry<String, Integer>> words = new ArrayList<Map.Entry<String, Integer>>(searched.entrySet());
            Collections.sort(words, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                    return b.getValue() - a.getValue();
                }
            });
            Set<String> names = new LinkedHashSet<String>();
            for (Map.Entry<String, Integer> w : words) {
                names.add(w.getKey());
            }
            List<JsonObject> all = new ArrayList<JsonObject>(resources);
            Collections.sort(all, BY_PLAYS);
            for (JsonObject r : all) {
                names.add(r.get("name").getAsString());
            }
            JsonArray list = new JsonArray();
            for (String name : new ArrayList<String>(names).subList(0, Math.min(10, names.size()))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", name);
                list.add(o);
            }
            res.add("hotKeywords", list);
        } else if ("ch.tvmall.chiq.information.update".equals(method)) {
            JsonArray list = new JsonArray();
            for (JsonElement id : req.getAsJsonArray("ids")) {
                JsonObject r = find(id.getAsString());
                if (r != null && !"movie".equals(str(r, "model"))) {
                    int n = episodes(r);
                    JsonObject update = new JsonObject();
                    update.addProperty("episodes", String.valueOf(n));
                    if (named(r)) {
                        update.addProperty("name", episodeTitle(r, n));
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("id", r.get("id").getAsString());
                    o.add("update", update);
                    list.add(o);
                }
            }
            res.add("infoUpdates", list);
        } else {
            res.addProperty("code", "1002");
            res.addProperty("message", "不支持的方法 " + method);
            return res;
        }
        res.addProperty("code", "1000");
        res.addProperty("message", "成功");
        return res;
    }

    private static final Comparator<JsonObject> BY_PLAYS = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return Integer.compare(num(b, "playCount"), num(a, "playCount"));
        }
    };

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A number the title has (its year, its play count), -1 where it has none, so that it sorts after the others. */
    public static int num(JsonObject r, String key) {
        return r.has(key) ? r.get(key).getAsInt() : -1;
    }

    /** The title's tags, none where it has none (the older stand-in reads them so too). */
    public static JsonArray tags(JsonObject r) {
        return r.has("tags") ? r.getAsJsonArray("tags") : new JsonArray();
    }

    /** An absent, empty or "-1" filter lets every title through. */
    private static boolean matches(boolean match, JsonObject req, String key) {
        String value = str(req, key);
        return value.isEmpty() || "-1".equals(value) || match;
    }

    private static String decade(JsonObject r) {
        return r.has("year") ? String.valueOf(r.get("year").getAsInt() / 10 * 10) : "";
    }

    private static JsonObject option(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    /** "全部" (id -1) first, then one option per value. */
    private static JsonArray options(Set<String> values, String suffix) {
        JsonArray list = new JsonArray();
        list.add(option("-1", "全部"));
        for (String v : values) {
            list.add(option(v, v + suffix));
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

    private static int shared(JsonObject a, JsonObject b) {
        int n = 0;
        for (JsonElement t : tags(a)) {
            if (tags(b).contains(t)) {
                n++;
            }
        }
        return n;
    }

    /** One page of pageCount titles; pageIndex counts from 1 and a page past the end is empty. */
    private static void page(JsonObject res, List<JsonObject> found, JsonObject req, boolean full) {
        int size = req.get("pageCount").getAsInt();
        int index = req.get("pageIndex").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i >= 0 && i < found.size() && i < index * size; i++) {
            list.add(full ? searchItem(found.get(i)) : brief(found.get(i), false));
        }
        res.add("resources", list);
        res.addProperty("pageCount", size);
        res.addProperty("pageIndex", index);
        res.addProperty("pageTotal", (found.size() + size - 1) / size);
        res.addProperty("resourceTotal", found.size());
    }

    private static JsonObject brief(JsonObject r, boolean wide) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "name", "model", "country", "director", "year", "grade_score", "status"}) {
            if (r.has(k)) {
                o.add(k, r.get(k));
            }
        }
        o.addProperty("tag", join(r));
        o.addProperty("icon", BASE + "/poster/" + r.get("id").getAsString() + (wide ? "_h.png" : ".png"));
        return o;
    }

    private static JsonObject searchItem(JsonObject r) {
        JsonObject o = brief(r, false);
        if (r.has("cast")) {
            o.add("cast", r.get("cast"));
        }
        if (r.has("year")) {
            o.addProperty("strYear", r.get("year").getAsString());
        }
        if (r.has("model")) {
            o.add("type", r.get("model"));
        }
        o.addProperty("providerCode", "chiq3");
        return o;
    }

    private static String join(JsonObject r) {
        StringBuilder b = new StringBuilder();
        for (JsonElement t : tags(r)) {
            b.append(b.length() > 0 ? "/" : "").append(t.getAsString());
        }
        return b.toString();
    }

    private static String episodeTitle(JsonObject r, int n) {
        String model = str(r, "model");
        if ("movie".equals(model)) {
            return r.get("name").getAsString();
        }
        return "第" + n + ("variety".equals(model) ? "期" : "集");
    }

    /** Whether a title's episodes have names: not where its "episodeNames" is false (they are sent without a title). */
    private static boolean named(JsonObject r) {
        return !r.has("episodeNames") || r.get("episodeNames").getAsBoolean();
    }

    /** A title's episode count, one (a movie's) where it names none. */
    private static int episodes(JsonObject r) {
        return r.has("episodes") ? r.get("episodes").getAsInt() : 1;
    }

    /** The detail: the catalogue fields the title has, and the provider it names (none where it names none), whose HD clarity holds every episode. */
    private static JsonObject detail(JsonObject r) {
        String id = r.get("id").getAsString();
        JsonObject o = brief(r, false);
        for (String k : new String[] {"alias", "cast", "writer", "summary", "playCount", "episodes"}) {
            if (r.has(k)) {
                o.add(k, r.get(k));
            }
        }
        o.remove("icon");
        o.addProperty("poster", BASE + "/poster/" + id + ".png");
        o.addProperty("catagory", join(r));
        if (r.has("year")) {
            o.addProperty("strYear", r.get("year").getAsString());
        }
        int episodes = episodes(r);
        JsonArray items = new JsonArray();
        for (int n = 1; n <= episodes; n++) {
            JsonObject e = new JsonObject();
            e.addProperty("epId", id + "_" + n);
            e.addProperty("play_page", BASE + "/play/" + id + "/" + n);
            e.addProperty("sequence", n);
            if (named(r)) {
                e.addProperty("title", episodeTitle(r, n));
            }
            items.add(e);
        }
        JsonObject hd = new JsonObject();
        hd.add("items", items);
        hd.addProperty("episodes", episodes);
        hd.addProperty("episodes_total", episodes);
        JsonObject provider = new JsonObject();
        provider.add("name", r.get("provider"));
        provider.addProperty("eqId", id);
        provider.addProperty("albumid", "a" + id);
        provider.addProperty("cid", r.get("categoryId").getAsString());
        JsonArray definitions = new JsonArray();
        definitions.add("hd");
        provider.add("definitions", definitions);
        provider.add("hd", hd);
        JsonArray providers = new JsonArray();
        if (r.has("provider")) {
            providers.add(provider);
        }
        o.add("providers", providers);
        return o;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("VOD stand-in on " + System.getProperty("standin.vod.address", "127.0.0.4")
                + ":" + Integer.getInteger("standin.vod.port", 80));
    }
}
