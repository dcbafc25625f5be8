package com.syvovio.standin.music;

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
import java.util.List;

import static com.syvovio.standin.StandInHttp.send;

/**
 * Stand-in for the music server (the paths of MusicNetInterface under /partner). It reads the
 * singers, songs and groups from stubs/music/music.json (setting "standin.music.data") and
 * computes each answer from them: the image server, the home page groups, the group types, a
 * group's songs, song and singer search by word and group, a singer's songs and one song, each
 * list paged by page number and size with its total. It draws the pictures it names under /img/,
 * and listens on the setting "standin.music.address" (default 127.0.0.10, the address stubs/hosts
 * gives the server's host name) and "standin.music.port" (default 80).
 */
public class MusicServer {
    private final JsonObject data;
    private HttpServer server;

    public MusicServer() throws IOException {
        File file = new File(System.getProperty("standin.music.data", "stubs/music"), "music.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
    }

    public static MusicServer start() throws IOException {
        final MusicServer s = new MusicServer();
        s.server = StandInHttp.create("standin.music", "127.0.0.10", 80);
        s.server.createContext("/partner/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String[] p = ex.getRequestURI().getPath().substring("/partner/".length()).split("/");
                JsonObject res;
                try {
                    res = s.answer(p);
                } catch (RuntimeException e) {
                    res = ret("1", "bad request: " + e);
                }
                send(ex, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        StandInHttp.images(s.server, "/img/", 120, 120);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonObject ret(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        JsonArray list = new JsonArray();
        list.add(r);
        JsonObject res = new JsonObject();
        res.add("ret", list);
        return res;
    }

    JsonObject answer(String[] p) {
        String path = p[0] + "/" + (p.length > 1 ? p[1] : "");
        JsonObject res = ret("0", "ok");
        if ("User/active".equals(path)) {
            JsonObject url = new JsonObject();
            url.add("url_img", data.get("imageServer"));
            JsonArray list = new JsonArray();
            list.add(url);
            res.add("m_url", list);
        } else if ("Group/page".equals(path)) {
            for (String kind : new String[]{"topic", "HD", "artist", "MV", "hot", "rec"}) {
                // a kind without groups is left out, as the app reads a kind sent as having its first group
                if (groups(kind).size() > 0) {
                    res.add(kind, groups(kind));
                }
            }
        } else if ("Group/types".equals(path)) {
            if ("singer".equals(p[2])) {
                res.add("m_types", data.getAsJsonArray("singerTypes"));
            } else {
                res.add("m_types", groups("hd".equals(p[2]) ? "HD" : "MV"));
            }
        } else if ("Group/full_list".equals(path)) {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement s : data.getAsJsonArray("songs")) {
                if (inGroup(s.getAsJsonObject(), p[2])) {
                    found.add(song(s.getAsJsonObject()));
                }
            }
            page(res, "m_song", found, toInt(p[3]), toInt(p[4]));
        } else if ("Search/song".equals(path) || "Search/singer_song".equals(path)) {
            boolean bySinger = "Search/singer_song".equals(path);
            String group = p[2];
            String word = "1".equals(p[4]) ? p[5] : null;
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : data.getAsJsonArray("songs")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject singer = singer(str(s, "singer"));
                boolean match = bySinger ? str(s, "singer").equals(word)
                        : word == null || contains(s.get("cname"), word) || contains(singer.get("cname"), word);
                if (match && ("0".equals(group) || inGroup(s, group))) {
                    found.add(song(s));
                }
            }
            page(res, "m_song", found, toInt(p[6]), toInt(p[7]));
        } else if ("Search/singer".equals(path)) {
            String group = p[2];
            String word = "1".equals(p[4]) ? p[5] : null;
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : data.getAsJsonArray("singers")) {
                JsonObject s = e.getAsJsonObject();
                if (("0".equals(group) || group.equals(str(s, "group")))
                        && (word == null || contains(s.get("cname"), word))) {
                    JsonObject o = new JsonObject();
                    o.add("id", s.get("id"));
                    o.add("cname", s.get("cname"));
                    o.addProperty("pic", "singer/" + s.get("id").getAsString() + ".png");
                    o.add("stype", s.get("group"));
                    found.add(o);
                }
            }
            page(res, "m_singer", found, toInt(p[6]), toInt(p[7]));
        } else if ("Song/get".equals(path)) {
            for (JsonElement e : data.getAsJsonArray("songs")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(p[2])) {
                    JsonArray list = new JsonArray();
                    list.add(song(e.getAsJsonObject()));
                    res.add("m_song", list);
                    return res;
                }
            }
            return ret("1", "no song " + p[2]);
        } else {
            return ret("1", "unknown path " + path);
        }
        return res;
    }

    private JsonArray groups(String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (kind.equals(g.get("kind").getAsString())) {
                JsonObject o = new JsonObject();
                o.add("id", g.get("id"));
                o.add("desc", g.get("desc"));
                o.add("onclick", g.get("onclick"));
                o.addProperty("pic", "group/" + g.get("id").getAsString() + ".png");
                list.add(o);
            }
        }
        return list;
    }

    /** The singer of that id; one without fields where the song names none. */
    private JsonObject singer(String id) {
        for (JsonElement e : data.getAsJsonArray("singers")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private JsonObject song(JsonObject s) {
        JsonObject o = new JsonObject();
        o.add("id", s.get("id"));
        o.add("cname", s.get("cname"));
        o.add("csinger", singer(str(s, "singer")).get("cname"));
        o.add("ctime", s.get("ctime"));
        // its kind (1 MV, 2 KTV), which the server always sends: a song that names none is a plain one (0)
        o.addProperty("mtype", s.has("mtype") ? s.get("mtype").getAsString() : "0");
        o.add("sid", s.get("singer"));
        o.addProperty("ctype", "3");
        o.addProperty("stype", "0");
        o.addProperty("isexit", "1");
        o.addProperty("pic", "song/" + s.get("id").getAsString() + ".png");
        return o;
    }

    private static boolean inGroup(JsonObject song, String group) {
        if (!song.has("groups")) {
            return false;
        }
        for (JsonElement g : song.getAsJsonArray("groups")) {
            if (g.getAsString().equals(group)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JsonElement text, String word) {
        return text != null && text.getAsString().toLowerCase().contains(word.toLowerCase());
    }

    /** A field of a song, "" where it has none. */
    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static int toInt(String s) {
        return Integer.parseInt(s);
    }

    /**
     * Page numbers start at 1; a page past the end is empty, and the total stays.
     */
    private static void page(JsonObject res, String key, List<JsonObject> all, int pageNum, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (pageNum - 1) * pageSize);
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            list.add(all.get(i));
        }
        JsonObject info = new JsonObject();
        info.addProperty("count", String.valueOf(list.size()));
        info.addProperty("page_num", String.valueOf(pageNum));
        info.addProperty("total", String.valueOf(all.size()));
        JsonArray infos = new JsonArray();
        infos.add(info);
        res.add("m_info", infos);
        res.add(key, list);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("music stand-in on " + System.getProperty("standin.music.address", "127.0.0.10")
                + ":" + Integer.getInteger("standin.music.port", 80));
    }
}
