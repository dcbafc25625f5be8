package com.syvovio.standin.epg;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.syvovio.standin.StandInHttp.send;

/**
 * Stand-in for the programme-guide server (the "json2" actions the live screens post). It reads
 * the channels, their daily schedules and the wikis from stubs/epg (setting "standin.epg.data")
 * and computes each answer from them and the clock: services, channels by name, what is on now
 * per channel, a channel's programmes in a time range, the hot wikis and programmes on air, a wiki's airings,
 * search words and programmes found by keyword.
 * It listens on the setting "standin.epg.address" (default 127.0.0.5, the address stubs/hosts
 * gives the guide's host name) and "standin.epg.port" (default 80), and draws the logos and
 * covers it names under /logo/ and /cover/.
 */
public class EpgServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** A wiki's airings (GetWikiInfo) carry seconds, which the older programme detail reads. */
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A time range asked for, to the minute or to the second (a reservation of a wiki's airing keeps its seconds). */
    private static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]");
    private static final String HOST = "http://www.epg.huan.tv";

    private final List<JsonObject> channels = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> wikis = new LinkedHashMap<String, JsonObject>();
    private HttpServer server;

    public EpgServer() throws IOException {
        File dir = new File(System.getProperty("standin.epg.data", "stubs/epg"));
        for (JsonElement e : read(new File(dir, "channels.json"))) {
            channels.add(e.getAsJsonObject());
        }
        for (JsonElement e : read(new File(dir, "wikis.json"))) {
            wikis.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    private static JsonArray read(File f) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonArray();
        }
    }

    public static EpgServer start() throws IOException {
        EpgServer s = new EpgServer();
        s.server = StandInHttp.create("standin.epg", "127.0.0.5", 80);
        s.server.createContext("/json2", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                JsonObject req = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject param = req.has("param") ? req.getAsJsonObject("param") : new JsonObject();
                JsonObject res;
                synchronized (s) {
                    res = s.answer(req.get("action").getAsString(), param, LocalDateTime.now());
                }
                send(ex, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        StandInHttp.images(s.server, "/", 120, 90);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    JsonObject answer(String action, JsonObject param, LocalDateTime now) {
        JsonObject res = new JsonObject();
        if ("GetServicesBySP".equals(action)) {
            JsonArray services = new JsonArray();
            for (JsonObject c : channels) {
                JsonObject s = new JsonObject();
                for (String k : new String[] {"code", "name", "logic_number", "channel_id", "location"}) {
                    s.add(k, c.get(k));
                }
                services.add(s);
            }
            res.add("services", services);
        } else if ("GetChannelsByNames".equals(action)) {
            JsonArray list = new JsonArray();
            for (JsonElement n : param.getAsJsonArray("names")) {
                JsonObject c = channelBy("name", n.getAsString());
                list.add(c == null ? named(n.getAsString()) : channelInfo(c));
            }
            res.add("channels", list);
        } else if ("GetProgramByChannels".equals(action)) {
            JsonArray list = new JsonArray();
            for (JsonElement code : param.getAsJsonArray("channel_codes")) {
                JsonObject c = channelBy("code", code.getAsString());
                if (c != null) {
                    list.add(onNow(c, now));
                }
            }
            res.add("programs", list);
        } else if ("GetProgramsByChannel".equals(action)) {
            JsonObject c = channelBy("code", param.get("channel_code").getAsString());
            if (c == null) {
                return error(res, 1, "no such channel");
            }
            LocalDateTime from = LocalDateTime.parse(param.get("start_time").getAsString(), ASKED);
            LocalDateTime to = LocalDateTime.parse(param.get("end_time").getAsString(), ASKED);
            JsonArray list = new JsonArray();
            for (LocalDate d = from.toLocalDate().minusDays(1); !d.isAfter(to.toLocalDate()); d = d.plusDays(1)) {
                for (Airing a : day(c, d)) {
                    if (!a.start.isAfter(to) && a.end.isAfter(from)) {
                        list.add(a.toJson(false));
                    }
                }
            }
            res.add("channel", channelInfo(c));
            res.add("programs", list);
        } else if ("GetWikiLiveHot".equals(action) || "GetWikisByPackage".equals(action)) {
            res.add("wikis", hotWikis(now));
        } else if ("GetWikiLiveRecommend".equals(action)) {
            JsonArray list = new JsonArray();
            for (JsonElement w : hotWikis(now)) {
                for (JsonElement p : w.getAsJsonObject().getAsJsonArray("programs")) {
                    list.add(p);
                }
            }
            res.add("programs", list);
        } else if ("GetProgramRecByTimeArea".equals(action)) {
            JsonArray medias = new JsonArray();
            for (JsonElement e : hotWikis(now)) {
                JsonObject w = e.getAsJsonObject();
                for (JsonElement p : w.getAsJsonArray("programs")) {
                    JsonObject a = p.getAsJsonObject();
                    JsonObject m = new JsonObject();
                    m.add("id", w.get("wiki_id"));
                    m.add("title", a.get("name"));
                    m.add("channel_code", a.get("channel_code"));
                    m.add("channel_name", a.get("channel_name"));
                    m.add("channel_logourl", a.get("channel_logo"));
                    m.add("start_time", a.get("start_time"));
                    m.add("end_time", a.get("end_time"));
                    m.add("screens", new JsonArray());
                    JsonObject poster = new JsonObject();
                    poster.addProperty("type", "max");
                    poster.add("url", w.get("wiki_cover"));
                    JsonArray posters = new JsonArray();
                    posters.add(poster);
                    m.add("posters", posters);
                    JsonObject info = new JsonObject();
                    info.add("tags", w.get("tags"));
                    info.add("actors", w.get("wiki_starring"));
                    m.add("info", info);
                    medias.add(m);
                }
            }
            res.add("medias", medias);
        } else if ("GetWikiInfo".equals(action)) {
            JsonObject w = wikis.get(param.get("wiki_id").getAsString());
            if (w == null) {
                return error(res, 1, "no such wiki");
            }
            res.add("media", media(w, now));
        } else if ("SearchSuggest".equals(action)) {
            List<JsonObject> list = new ArrayList<JsonObject>(wikis.values());
            Collections.sort(list, (x, y) -> Double.compare(hot(y), hot(x)));
            JsonArray words = new JsonArray();
            for (int i = 0; i < list.size() && i < 10; i++) {
                words.add(list.get(i).get("title"));
            }
            res.add("tag", words);
        } else if ("SearchProgramBySP".equals(action)) {
            String keyword = param.get("keyword").getAsString().toLowerCase();
            LocalDateTime from = param.has("start_time") ? LocalDateTime.parse(param.get("start_time").getAsString(), TIME) : now;
            LocalDateTime to = param.has("end_time") ? LocalDateTime.parse(param.get("end_time").getAsString(), TIME) : now.plusDays(7);
            JsonArray list = new JsonArray();
            for (LocalDate d = from.toLocalDate().minusDays(1); !d.isAfter(to.toLocalDate()); d = d.plusDays(1)) {
                for (JsonObject c : channels) {
                    for (Airing a : day(c, d)) {
                        if (!a.start.isAfter(to) && a.end.isAfter(from) && (a.name.toLowerCase().contains(keyword)
                                || a.wiki != null && a.wiki.get("title").getAsString().toLowerCase().contains(keyword))) {
                            list.add(a.toJson(true));
                        }
                    }
                }
            }
            res.add("programs", list);
        } else if (!"ReportChannelName".equals(action)) {
            return error(res, 1, "unknown action " + action);
        }
        return error(res, 0, "ok");
    }

    /**
     * The channels as a TV tuned to them lists them (the stand-in TV's channel list), in the
     * guide's order: name, code, memo, type, logo, logic number and what is on now and next
     * (each left out where the guide has none).
     */
    public JsonArray tuned(LocalDateTime now) {
        JsonArray list = new JsonArray();
        for (JsonObject c : channels) {
            JsonObject o = channelInfo(c);
            o.add("logic_number", c.get("logic_number"));
            Airing[] a = nowAndNext(c, now);
            if (a[0] != null) {
                o.addProperty("now", a[0].name);
            }
            if (a[1] != null) {
                o.addProperty("next", a[1].name);
            }
            list.add(o);
        }
        return list;
    }

    /**
     * What a TV tuned to the channel tells of it on a channel change: the channel's name and the
     * programmes on now and next (title, start and end in epoch seconds; each left out where the
     * guide has none); null for a channel the guide does not have.
     */
    public JsonObject watching(String name, LocalDateTime now) {
        JsonObject c = channelBy("name", name);
        if (c == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("tv_name", name);
        Airing[] a = nowAndNext(c, now);
        for (int i = 0; i < 2; i++) {
            if (a[i] == null) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("title", a[i].name);
            p.addProperty("start_time", String.valueOf(a[i].start.atZone(ZoneId.systemDefault()).toEpochSecond()));
            p.addProperty("end_time", String.valueOf(a[i].end.atZone(ZoneId.systemDefault()).toEpochSecond()));
            o.add(i == 0 ? "now" : "next", p);
        }
        return o;
    }

    private static JsonObject error(JsonObject res, int code, String info) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("info", info);
        res.add("error", e);
        return res;
    }

    private JsonObject channelBy(String key, String value) {
        for (JsonObject c : channels) {
            if (c.has(key) && c.get(key).getAsString().equals(value)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject named(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        return o;
    }

    private static JsonObject channelInfo(JsonObject c) {
        JsonObject o = named(c.get("name").getAsString());
        o.add("code", c.get("code"));
        o.add("type", c.get("type"));
        o.add("memo", c.get("memo"));
        if (c.has("code")) {
            o.addProperty("logo", logo(c));
        }
        return o;
    }

    private static String logo(JsonObject c) {
        return HOST + "/logo/" + c.get("code").getAsString() + ".png";
    }

    /** One channel's airings of one day, from its schedule entries that run on that weekday. */
    private List<Airing> day(JsonObject c, LocalDate d) {
        List<Airing> list = new ArrayList<Airing>();
        for (JsonElement e : c.has("schedule") ? c.getAsJsonArray("schedule") : new JsonArray()) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("days") && !s.getAsJsonArray("days").contains(new JsonPrimitive(d.getDayOfWeek().getValue()))) {
                continue;
            }
            list.add(new Airing(c, s, d.atTime(LocalTime.parse(s.get("start").getAsString()))));
        }
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).end = i + 1 < list.size() ? list.get(i + 1).start
                    : d.plusDays(1).atStartOfDay();
        }
        return list;
    }

    /** The airing on now and the one after it, of today and tomorrow; null where the guide has none. */
    private Airing[] nowAndNext(JsonObject c, LocalDateTime now) {
        List<Airing> list = day(c, now.toLocalDate());
        list.addAll(day(c, now.toLocalDate().plusDays(1)));
        Airing[] a = new Airing[2];
        for (Airing x : list) {
            if (!x.start.isAfter(now) && x.end.isAfter(now)) {
                a[0] = x;
            } else if (a[1] == null && x.start.isAfter(now)) {
                a[1] = x;
            }
        }
        return a;
    }

    /** What is on now and next on a channel; the channel alone where the guide has neither. */
    private JsonObject onNow(JsonObject c, LocalDateTime now) {
        Airing[] a = nowAndNext(c, now);
        JsonObject o = a[0] != null ? a[0].toJson(true) : channelFields(c);
        if (a[1] != null) {
            o.addProperty("next_name", a[1].name);
            o.addProperty("next_start_time", a[1].start.format(TIME));
            o.addProperty("next_date", a[1].start.toLocalDate().toString());
        }
        return o;
    }

    /** The channel an airing names. */
    private static JsonObject channelFields(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("channel_code", c.get("code"));
        o.add("channel_name", c.get("name"));
        o.add("channel_id", c.get("channel_id"));
        if (c.has("code")) {
            o.addProperty("channel_logo", logo(c));
        }
        return o;
    }

    /** The wikis on air now on any channel that has a code, hottest first, each with the airings that show it. */
    private JsonArray hotWikis(LocalDateTime now) {
        Map<String, JsonObject> onAir = new LinkedHashMap<String, JsonObject>();
        for (JsonObject c : channels) {
            Airing a = nowAndNext(c, now)[0];
            if (a == null || a.wiki == null || !c.has("code")) {
                continue;
            }
            JsonObject w = onAir.get(a.wiki.get("id").getAsString());
            if (w == null) {
                w = wikiJson(a.wiki);
                w.add("programs", new JsonArray());
                onAir.put(a.wiki.get("id").getAsString(), w);
            }
            w.getAsJsonArray("programs").add(a.toJson(true));
        }
        List<JsonObject> list = new ArrayList<JsonObject>(onAir.values());
        Collections.sort(list, (x, y) -> Double.compare(hot(y), hot(x)));
        JsonArray arr = new JsonArray();
        for (JsonObject w : list) {
            arr.add(w);
        }
        return arr;
    }

    /** A wiki's hotness, -1 where it has none (so that it comes after the others). */
    private static double hot(JsonObject w) {
        return w.has("hot") && !w.get("hot").isJsonNull() ? w.get("hot").getAsDouble() : -1;
    }

    private static JsonObject wikiJson(JsonObject w) {
        JsonObject o = new JsonObject();
        o.add("wiki_id", w.get("id"));
        o.add("wiki_title", w.get("title"));
        o.addProperty("wiki_cover", HOST + "/cover/" + w.get("id").getAsString() + ".png");
        o.add("wiki_content", w.get("content"));
        o.add("wiki_screenshots", new JsonArray());
        o.add("wiki_director", w.get("director"));
        o.add("wiki_starring", w.get("starring"));
        if (w.has("tags")) {
            o.add("tags", w.get("tags"));
        }
        o.add("model", w.get("model"));
        o.add("hot", w.get("hot"));
        return o;
    }

    /** A wiki's details with its airings from now through the coming week. */
    private JsonObject media(JsonObject w, LocalDateTime now) {
        JsonObject info = new JsonObject();
        info.add("tags", w.get("tags"));
        info.add("director", w.get("director"));
        info.add("starring", w.get("starring"));
        JsonObject m = new JsonObject();
        m.add("id", w.get("id"));
        m.add("title", w.get("title"));
        m.add("model", w.get("model"));
        m.add("description", w.get("content"));
        m.add("info", info);
        JsonArray programs = new JsonArray();
        for (int i = 0; i < 7; i++) {
            for (JsonObject c : channels) {
                for (Airing a : day(c, now.toLocalDate().plusDays(i))) {
                    if (a.wiki == w && a.end.isAfter(now)) {
                        JsonObject p = a.toJson(true);
                        p.addProperty("program_name", a.name);
                        p.addProperty("start_time", a.start.format(SECONDS));
                        p.addProperty("end_time", a.end.format(SECONDS));
                        programs.add(p);
                    }
                }
            }
        }
        m.add("programs", programs);
        return m;
    }

    private class Airing implements Comparable<Airing> {
        final JsonObject channel;
        final JsonObject wiki;
        final String name;
        final LocalDateTime start;
        LocalDateTime end;

        Airing(JsonObject channel, JsonObject entry, LocalDateTime start) {
            this.channel = channel;
            this.wiki = entry.has("wiki") ? wikis.get(entry.get("wiki").getAsString()) : null;
            this.name = entry.has("name") ? entry.get("name").getAsString() : wiki.get("title").getAsString();
            this.start = start;
        }

        JsonObject toJson(boolean withChannel) {
            JsonObject o = withChannel ? channelFields(channel) : new JsonObject();
            if (withChannel) {
                o.addProperty("date", start.toLocalDate().toString());
            }
            o.addProperty("name", name);
            o.addProperty("start_time", start.format(TIME));
            o.addProperty("end_time", end.format(TIME));
            if (wiki == null) {
                return o;
            }
            o.add("wiki_id", wiki.get("id"));
            o.add("wiki_title", wiki.get("title"));
            o.addProperty("wiki_cover", HOST + "/cover/" + wiki.get("id").getAsString() + ".png");
            o.add("wiki_model", wiki.get("model"));
            o.add("model", wiki.get("model"));
            o.add("tags", wiki.get("tags"));
            return o;
        }

        @Override
        public int compareTo(Airing o) {
            return start.compareTo(o.start);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("programme-guide stand-in on " + System.getProperty("standin.epg.address", "127.0.0.5")
                + ":" + Integer.getInteger("standin.epg.port", 80));
    }
}
