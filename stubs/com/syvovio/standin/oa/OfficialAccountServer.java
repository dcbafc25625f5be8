package com.syvovio.standin.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvovio.standin.StandInHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.syvovio.standin.StandInHttp.send;

/**
 * Stand-in for the official-account server (the JSON actions that OfficialAccountHttpRequest
 * posts to .../thePublic/mobile/service/). It reads the categories, plates, accounts and their
 * resources from stubs/oa/oa.json (setting "standin.oa.data", a directory) and keeps, in memory,
 * each user's subscriptions and favourites, the comments, the praise of resources and comments,
 * the votes and the shares; every answer is computed from them (paging, newest first, counts).
 * The weather of a city and area (homeWeather) comes from stubs/oa/weather.json: its condition,
 * whether it is daytime by the hour, and the page of the weather account that the file names.
 * It listens on the setting "standin.oa.address" (default 127.0.0.12, the address stubs/hosts
 * gives the server's host name) and "standin.oa.port" (default 8080, the port the code names),
 * draws the pictures it names under /img/, serves the weather account's page (weather.html) and
 * each video (/video/resId.mp4) as an MP4 of its length (videoLength, seconds), which has no pictures.
 */
public class OfficialAccountServer {

    static final int PAGE = 9;

    /** The weather account's page: it shows the place the app passes to java2js and closes on back. */
    static final String WEATHER_PAGE = "<html><body><div id=\"place\"></div><script>"
            + "function java2js(p){document.getElementById('place').innerText=p;}"
            + "function java2jskeydown(){console.log('finish');}</script></body></html>";

    private final List<JsonObject> categories = new ArrayList<JsonObject>();
    private final List<JsonObject> plates = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> resources = new LinkedHashMap<String, JsonObject>();
    private final JsonObject weather;

    private final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();
    private final Map<String, Map<String, JsonObject>> favourites = new HashMap<String, Map<String, JsonObject>>();
    private final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>();
    private final Map<String, Set<String>> praise = new HashMap<String, Set<String>>();
    private final Map<String, Map<String, Integer>> votes = new HashMap<String, Map<String, Integer>>();
    private final Map<String, Integer> shares = new HashMap<String, Integer>();
    private int lastCommentId = 0;
    private HttpServer server;

    public OfficialAccountServer() throws IOException {
        File dir = new File(System.getProperty("standin.oa.data", "stubs/oa"));
        JsonObject data;
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "oa.json").toPath()),
                StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("plates")) {
            plates.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            accounts.put(e.getAsJsonObject().get("publicId").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("resources")) {
            resources.put(e.getAsJsonObject().get("resId").getAsString(), e.getAsJsonObject());
        }
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "weather.json").toPath()),
                StandardCharsets.UTF_8)) {
            weather = new JsonParser().parse(r).getAsJsonObject();
        }
    }

    public static OfficialAccountServer start() throws IOException {
        final OfficialAccountServer s = new OfficialAccountServer();
        s.server = StandInHttp.create("standin.oa", "127.0.0.12", 8080);
        s.server.createContext("/thePublic/mobile/service", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                JsonObject req = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject param = req.has("param") ? req.getAsJsonObject("param") : new JsonObject();
                JsonObject res;
                synchronized (s) {
                    res = s.answer(req.has("action") ? req.get("action").getAsString() : "", param);
                }
                send(ex, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        s.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (ex.getRequestURI().getPath().endsWith(".html")) {
                    send(ex, "text/html; charset=utf-8", WEATHER_PAGE.getBytes(StandardCharsets.UTF_8));
                } else if (ex.getRequestURI().getPath().startsWith("/video/")) {
                    String resId = ex.getRequestURI().getPath().substring(7).replace(".mp4", "");
                    send(ex, "video/mp4", video(s.resources.get(resId).get("videoLength").getAsInt()));
                } else {
                    send(ex, "image/png", StandInHttp.image(ex.getRequestURI().getPath(), 160, 90));
                }
            }
        });
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** An MP4 video of the length (s): its type, the movie's header, its video track's media header, one byte of data. */
    static byte[] video(int seconds) {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (byte[] box : new byte[][]{box("ftyp", 0x69736f6d, 0), box("moov", box("mvhd", 0, 0, 0, 1000, seconds * 1000, 0x10000,
                0x1000000, 0, 0, 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000, 0, 0, 0, 0, 0, 0, 2), box("trak", box("mdia",
                box("mdhd", 0, 0, 0, 1000, seconds * 1000, 0x55c40000), box("minf", box("vmhd", 1, 0, 0))))), box("mdat", 0)}) {
            file.write(box, 0, box.length);
        }
        return file.toByteArray();
    }

    /** An MP4 box: its size and type, then its words. */
    private static byte[] box(String type, int... words) {
        ByteBuffer box = ByteBuffer.allocate(8 + 4 * words.length).putInt(8 + 4 * words.length).put(type.getBytes(StandardCharsets.US_ASCII));
        for (int word : words) {
            box.putInt(word);
        }
        return box.array();
    }

    /** An MP4 box that holds boxes. */
    private static byte[] box(String type, byte[]... boxes) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] box : boxes) {
            body.write(box, 0, box.length);
        }
        return ByteBuffer.allocate(8 + body.size()).putInt(8 + body.size()).put(type.getBytes(StandardCharsets.US_ASCII)).put(body.toByteArray()).array();
    }

    JsonObject answer(String action, JsonObject p) {
        String user = text(p, "userName");
        if ("getCategory".equals(action)) {
            return ok(array(categories));
        } else if ("plateMenu".equals(action)) {
            return ok(array(plates));
        } else if ("getPublic".equals(action)) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            if ("2".equals(text(p, "type"))) {
                for (JsonObject r : newestFirst(resources.values())) {
                    JsonObject a = accounts.get(r.get("publicId").getAsString());
                    if (!list.contains(a)) {
                        list.add(a);
                    }
                }
            } else {
                for (JsonObject a : accounts.values()) {
                    if (a.get("categoryId").getAsString().equals(text(p, "categoryId"))) {
                        list.add(a);
                    }
                }
            }
            return ok(array(accountList(list, user, false)));
        } else if ("mySub".equals(action)) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (String id : subs(user)) {
                list.add(account(accounts.get(id), user, false));
            }
            return ok(array(list));
        } else if ("subscribe".equals(action)) {
            if (!accounts.containsKey(text(p, "publicId"))) {
                return code("00002", "no such account");
            }
            return subs(user).add(text(p, "publicId")) ? code("00000", "ok") : code("00019", "already subscribed");
        } else if ("cancelSub".equals(action)) {
            return subs(user).remove(text(p, "publicId")) ? code("00000", "ok") : code("00003", "not subscribed");
        } else if ("subDefault".equals(action)) {
            for (JsonObject a : accounts.values()) {
                if (a.has("default") && a.get("default").getAsBoolean()) {
                    subs(user).add(a.get("publicId").getAsString());
                }
            }
            return code("00000", "ok");
        } else if ("getRank".equals(action)) {
            List<JsonObject> list = new ArrayList<JsonObject>(accounts.values());
            Collections.sort(list, (x, y) -> followers(y) - followers(x));
            return page(accountList(list, user, false), number(p, "requirePage"));
        } else if ("tickPlate".equals(action)) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject a : accounts.values()) {
                if (a.get("plateId").getAsString().equals(text(p, "plateId"))) {
                    list.add(a);
                }
            }
            return page(accountList(list, user, true), number(p, "requirePage"));
        } else if ("myallFind".equals(action)) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (String id : user == null ? accounts.keySet() : subs(user)) {
                list.add(accounts.get(id));
            }
            if (list.isEmpty()) {
                return code("00000", "no subscription");
            }
            return page(accountList(list, user, true), number(p, "requirePage"));
        } else if ("getRecommend".equals(action)) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject r : newestFirst(resources.values())) {
                JsonObject a = accounts.get(r.get("publicId").getAsString());
                if (r.has("recommend") && r.get("recommend").getAsBoolean()
                        && ("0".equals(text(p, "plateId")) || a.get("plateId").getAsString().equals(text(p, "plateId")))) {
                    JsonObject b = brief(r);
                    b.addProperty("isSubsribe", subs(user).contains(a.get("publicId").getAsString()));
                    list.add(b);
                }
            }
            return ok(array(list));
        } else if ("getNews".equals(action)) {
            return news(text(p, "publicId"), text(p, "type"), text(p, "publishTime"));
        } else if ("getContent".equals(action)) {
            JsonObject r = resources.get(text(p, "resId"));
            return r == null ? code("00002", "no such resource") : ok(detail(r, user));
        } else if ("vote".equals(action)) {
            JsonObject r = resources.get(text(p, "resId"));
            if (r == null || !r.has("options") || !hasOption(r, text(p, "choose"))) {
                return code("00002", "no such option");
            }
            Map<String, Integer> count = votes(r.get("resId").getAsString());
            count.put(text(p, "choose"), count.get(text(p, "choose")) + 1);
            return code("00000", "ok");
        } else if ("userPraise".equals(action) || "cancelPraise".equals(action)) {
            if (user == null) {
                return code("00004", "not signed in");
            }
            String key = "2".equals(text(p, "type")) ? "c" + text(p, "commentId") : text(p, "resId");
            boolean changed = "userPraise".equals(action) ? praised(key).add(user) : praised(key).remove(user);
            return changed ? code("00000", "ok") : code("00019", "unchanged");
        } else if ("getPraise".equals(action)) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (String u : praised(text(p, "resId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("userName", u);
                list.add(o);
            }
            return page(list, number(p, "requirePage"));
        } else if ("comment".equals(action)) {
            if (user == null || text(p, "comments") == null || !resources.containsKey(text(p, "resId"))) {
                return code("00002", "cannot comment");
            }
            JsonObject c = new JsonObject();
            c.addProperty("commentId", String.valueOf(++lastCommentId));
            c.addProperty("userName", user);
            c.addProperty("userPictureUrl", text(p, "userPictureUrl") == null ? "" : text(p, "userPictureUrl"));
            c.addProperty("comments", text(p, "comments"));
            c.addProperty("commentTime", new java.text.SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date()));
            commentsOf(text(p, "resId")).add(0, c);
            return ok(c);
        } else if ("getComments".equals(action)) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject c : commentsOf(text(p, "resId"))) {
                JsonObject o = c.deepCopy();
                Set<String> who = praised("c" + c.get("commentId").getAsString());
                o.addProperty("praiseNum", who.size());
                o.addProperty("isPraise", user != null && who.contains(user));
                list.add(o);
            }
            JsonObject res = page(list, number(p, "requirePage"));
            if (!res.has("data")) {
                res = ok(new JsonArray());
            }
            return res;
        } else if ("collect".equals(action)) {
            JsonObject r = resources.get(text(p, "resId"));
            if (user == null || r == null) {
                return code("00002", "cannot collect");
            }
            JsonObject f = new JsonObject();
            f.addProperty("resId", text(p, "resId"));
            f.addProperty("resTitle", text(p, "title"));
            f.addProperty("type", r.get("type").getAsString());
            f.addProperty("userName", user);
            f.addProperty("publicName", text(p, "publicName"));
            f.addProperty("publicId", text(p, "publicId"));
            f.addProperty("resUrl", text(p, "resUrl"));
            favourites(user).put(text(p, "resId"), f);
            return code("00000", "ok");
        } else if ("cancelCollect".equals(action)) {
            for (JsonElement e : p.getAsJsonArray("resIdList")) {
                favourites(user).remove(e.getAsJsonObject().get("resId").getAsString());
            }
            return code("00000", "ok");
        } else if ("getCollect".equals(action)) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject f : favourites(user).values()) {
                JsonObject o = f.deepCopy();
                o.addProperty("isSubscribe", subs(user).contains(f.get("publicId").getAsString()));
                list.add(o);
            }
            Collections.reverse(list);
            return ok(array(list));
        } else if ("homeWeather".equals(action)) {
            for (JsonElement e : weather.getAsJsonArray("places")) {
                JsonObject w = e.getAsJsonObject();
                if (w.get("city").getAsString().equals(text(p, "city")) && w.get("area").getAsString().equals(text(p, "area"))) {
                    JsonObject o = w.deepCopy();
                    int hour = java.time.LocalTime.now().getHour();
                    o.addProperty("daytime", hour >= 6 && hour < 18);
                    o.add("weatherUrl", accounts.get(weather.get("publicId").getAsString()).get("ThirdUrl"));
                    return ok(o);
                }
            }
            return code("00002", "no weather for " + text(p, "city") + " " + text(p, "area"));
        } else if ("shareMyRes".equals(action)) {
            if (!resources.containsKey(text(p, "resId"))) {
                return code("00002", "no such resource");
            }
            Integer n = shares.get(text(p, "resId"));
            shares.put(text(p, "resId"), n == null ? 1 : n + 1);
            return code("00000", "ok");
        }
        return code("00001", "unknown action " + action);
    }

    private JsonObject news(String publicId, String type, String anchor) {
        JsonObject a = accounts.get(publicId);
        if (a == null) {
            return code("00002", "no such account");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : newestFirst(resources.values())) {
            String time = r.get("publishTime").getAsString();
            if (r.get("publicId").getAsString().equals(publicId) && (anchor == null || anchor.isEmpty()
                    || ("1".equals(type) ? time.compareTo(anchor) > 0 : time.compareTo(anchor) < 0))) {
                list.add(brief(r));
            }
        }
        list = list.subList(0, Math.min(PAGE, list.size()));
        if (list.isEmpty()) {
            return code("00005", "no more news");
        }
        JsonObject d = account(a, null, false);
        d.add("resList", array(list));
        return ok(d);
    }

    private List<JsonObject> accountList(List<JsonObject> list, String user, boolean withNews) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : list) {
            out.add(account(a, user, withNews));
        }
        return out;
    }

    private JsonObject account(JsonObject a, String user, boolean withNews) {
        JsonObject o = a.deepCopy();
        for (String k : new String[] {"publicUrl", "publicPoster", "publicDesc"}) {
            if (!o.has(k)) {
                o.addProperty(k, ""); // sent for every account, empty where it has none
            }
        }
        o.addProperty("isSubsribe", subs(user).contains(a.get("publicId").getAsString()));
        o.addProperty("subscribeNum", followers(a));
        if (withNews) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject r : newestFirst(resources.values())) {
                if (r.get("publicId").equals(a.get("publicId")) && list.size() < 3) {
                    list.add(brief(r));
                }
            }
            o.add("resList", array(list));
        }
        return o;
    }

    private JsonObject brief(JsonObject r) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"resId", "publicId", "type", "title", "content", "contentPicUrl", "lightSpot",
                "publishTime"}) {
            o.add(k, r.get(k));
        }
        o.addProperty("publicName", accounts.get(r.get("publicId").getAsString()).get("publicName").getAsString());
        o.addProperty("commentNum", String.valueOf(commentsOf(r.get("resId").getAsString()).size()));
        return o;
    }

    private JsonObject detail(JsonObject r, String user) {
        String resId = r.get("resId").getAsString();
        JsonObject o = r.deepCopy();
        o.remove("options");
        o.remove("recommend");
        JsonObject a = accounts.get(r.get("publicId").getAsString());
        o.add("publicName", a.get("publicName"));
        o.addProperty("userName", user == null ? "" : user);
        o.addProperty("commentNum", commentsOf(resId).size());
        o.addProperty("praiseNum", praised(resId).size());
        o.addProperty("isPraise", user != null && praised(resId).contains(user));
        o.addProperty("isCollect", user != null && favourites(user).containsKey(resId));
        o.addProperty("isSubsribe", subs(user).contains(a.get("publicId").getAsString()));
        o.add("sharePicURL", r.get("contentPicUrl"));
        JsonArray pics = new JsonArray();
        JsonObject pic = new JsonObject();
        pic.add("contentPicUrl", r.get("contentPicUrl"));
        pics.add(pic);
        o.add("contentPiclist", pics);
        if (r.has("options")) {
            if (!o.has("summary")) {
                o.addProperty("summary", ""); // a poll's summary is sent, empty where it has none
            }
            JsonArray content = new JsonArray();
            Map<String, Integer> count = votes(resId);
            for (JsonElement e : r.getAsJsonArray("options")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                v.addProperty("chooseNum", count.get(v.get("choose").getAsString()));
                content.add(v);
            }
            o.add("content", content);
        }
        return o;
    }

    private boolean hasOption(JsonObject r, String choose) {
        for (JsonElement e : r.getAsJsonArray("options")) {
            if (e.getAsJsonObject().get("choose").getAsString().equals(choose)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Integer> votes(String resId) {
        Map<String, Integer> count = votes.get(resId);
        if (count == null) {
            count = new LinkedHashMap<String, Integer>();
            for (JsonElement e : resources.get(resId).getAsJsonArray("options")) {
                count.put(e.getAsJsonObject().get("choose").getAsString(), 0);
            }
            votes.put(resId, count);
        }
        return count;
    }

    private int followers(JsonObject a) {
        int n = 0;
        for (Set<String> s : subscriptions.values()) {
            if (s.contains(a.get("publicId").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static List<JsonObject> newestFirst(Iterable<JsonObject> in) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : in) {
            list.add(o);
        }
        Collections.sort(list, (x, y) -> y.get("publishTime").getAsString().compareTo(x.get("publishTime").getAsString()));
        return list;
    }

    private Set<String> subs(String user) {
        if (user == null) {
            return new LinkedHashSet<String>();
        }
        Set<String> s = subscriptions.get(user);
        if (s == null) {
            s = new LinkedHashSet<String>();
            subscriptions.put(user, s);
        }
        return s;
    }

    private Map<String, JsonObject> favourites(String user) {
        Map<String, JsonObject> m = favourites.get(user);
        if (m == null) {
            m = new LinkedHashMap<String, JsonObject>();
            favourites.put(user, m);
        }
        return m;
    }

    private List<JsonObject> commentsOf(String resId) {
        List<JsonObject> l = comments.get(resId);
        if (l == null) {
            l = new ArrayList<JsonObject>();
            comments.put(resId, l);
        }
        return l;
    }

    private Set<String> praised(String key) {
        Set<String> s = praise.get(key);
        if (s == null) {
            s = new LinkedHashSet<String>();
            praise.put(key, s);
        }
        return s;
    }

    private static JsonObject page(List<JsonObject> list, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE;
        if (from >= list.size() && page > 1) {
            return code("00031", "no more pages");
        }
        return ok(array(list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()))));
    }

    private static String text(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : null;
    }

    private static int number(JsonObject p, String key) {
        String s = text(p, key);
        return s == null ? 1 : Integer.parseInt(s);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject res = code("00000", "ok");
        res.add("data", data);
        return res;
    }

    private static JsonObject code(String code, String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("msg", msg);
        res.addProperty("message", msg);
        return res;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("official-account stand-in on " + System.getProperty("standin.oa.address", "127.0.0.12")
                + ":" + Integer.getInteger("standin.oa.port", 8080));
    }
}
