package com.syvovio.standin.records;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvovio.standin.StandInHttp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud play-records service (the JSON actions that sync.SyncManager posts to
 * /playrecords/playrecord/service). It keeps, in memory, each user's (role's) records per type
 * (1 reservations, 2 history, 3 favourites, oldest first), screen configuration and the channels
 * the user tuned to, and answers from them: a download gives the type's list (a user it does not
 * know yet gets "user is not exist"), an upload adds records in place of those with the same key
 * and gives the whole list back, a delete removes the records with the keys sent, a clear empties
 * the type; the common channels are the user's channels, most tuned first. It listens on the
 * setting "standin.records.address" (default 127.0.0.19, the address stubs/hosts gives the
 * service's host name) and "standin.records.port" (default 8080, the port the code names).
 */
public class RecordsServer {

    private final Map<String, Map<Integer, List<JsonObject>>> records = new HashMap<String, Map<Integer, List<JsonObject>>>();
    private final Map<String, String> configs = new HashMap<String, String>();
    private final Map<String, Map<String, JsonObject>> channels = new HashMap<String, Map<String, JsonObject>>();
    private HttpServer server;

    public static RecordsServer start() throws IOException {
        final RecordsServer s = new RecordsServer();
        s.server = StandInHttp.create("standin.records", "127.0.0.19", 8080);
        s.server.createContext("/playrecords/playrecord/service", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                JsonObject req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject res;
                synchronized (s) {
                    res = s.answer(req.get("action").getAsString(), req.getAsJsonObject("param"));
                }
                StandInHttp.send(ex, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        s.server.start();
        return s;
    }

    /** The user's records of the type, or null for a user the service does not know. */
    public synchronized List<JsonObject> records(String user, int type) {
        Map<Integer, List<JsonObject>> types = records.get(user);
        return types == null ? null : new ArrayList<JsonObject>(list(user, type));
    }

    JsonObject answer(String action, JsonObject p) {
        String user = p.has("userName") && !p.get("userName").isJsonNull() ? p.get("userName").getAsString() : "";
        int type = p.has("type") ? p.get("type").getAsInt() : 0;
        if (user.isEmpty()) {
            return code("00006", "error:userName is null");
        }
        if ("uploadRecord".equals(action)) {
            put(user, type, JsonParser.parseString(p.get("record").getAsString()).getAsJsonObject());
            return code("00000", "success");
        } else if ("uploadRecords".equals(action)) {
            for (JsonElement e : JsonParser.parseString(p.get("recordList").getAsString()).getAsJsonArray()) {
                put(user, type, e.getAsJsonObject());
            }
            return recordList(user, type);
        } else if ("uploadConfig".equals(action)) {
            configs.put(user, p.get("cfgInfo").getAsString());
            return code("00000", "success");
        } else if ("uploadCommondChannel".equals(action)) {
            Map<String, JsonObject> mine = channels.get(user);
            if (mine == null) {
                channels.put(user, mine = new LinkedHashMap<String, JsonObject>());
            }
            JsonObject channel = mine.get(p.get("channelCode").getAsString());
            if (channel == null) {
                channel = new JsonObject();
                channel.addProperty("count", 0);
                mine.put(p.get("channelCode").getAsString(), channel);
            }
            for (String field : new String[]{"channelName", "channelCode", "logoPath"}) {
                channel.add(field, p.get(field));
            }
            channel.addProperty("count", channel.get("count").getAsInt() + 1);
            return code("00000", "success");
        }
        if (!records.containsKey(user) && !configs.containsKey(user) && !channels.containsKey(user)) {
            return code("00007", "error:user is not exist");
        }
        if ("downloadRecords".equals(action)) {
            return recordList(user, type);
        } else if ("downloadConfig".equals(action)) {
            JsonObject data = new JsonObject();
            data.addProperty("cfgInfo", configs.containsKey(user) ? configs.get(user) : "");
            return data(data);
        } else if ("deleteRecords".equals(action)) {
            for (JsonElement e : JsonParser.parseString(p.get("recordList").getAsString()).getAsJsonArray()) {
                JsonObject gone = e.getAsJsonObject();
                if (gone.has("clear") && "1".equals(gone.get("clear").getAsString())) {
                    list(user, type).clear();
                } else {
                    remove(list(user, type), type, key(type, gone));
                }
            }
            return code("00000", "success");
        } else if ("clearRecords".equals(action)) {
            list(user, type).clear();
            return code("00000", "success");
        } else if ("downloadCommondChannel".equals(action)) {
            List<JsonObject> mine = new ArrayList<JsonObject>(channels.containsKey(user)
                    ? channels.get(user).values() : new ArrayList<JsonObject>());
            mine.sort((a, b) -> b.get("count").getAsInt() - a.get("count").getAsInt());
            JsonArray array = new JsonArray();
            for (JsonObject c : mine) {
                array.add(c);
            }
            JsonObject res = code("00000", "success");
            res.add("data", array);
            return res;
        }
        return code("00005", "error:action " + action);
    }

    /** What tells two records of a type apart: the title, the channel and start of a live entry, a reservation's programme. */
    static String key(int type, JsonObject r) {
        String[] fields = type == 3 ? new String[]{"videoID"}
                : type == 2 ? ("0".equals(text(r, "videoType")) ? new String[]{"videoType", "channelCode", "pstime"} : new String[]{"videoType", "movieId"})
                : new String[]{"code", "startTimeFullFormat"};
        StringBuilder key = new StringBuilder();
        for (String f : fields) {
            key.append(text(r, f)).append('|');
        }
        return key.toString();
    }

    private void put(String user, int type, JsonObject record) {
        List<JsonObject> list = list(user, type);
        remove(list, type, key(type, record));
        list.add(record);
    }

    private static void remove(List<JsonObject> list, int type, String key) {
        for (Iterator<JsonObject> it = list.iterator(); it.hasNext(); ) {
            if (key.equals(key(type, it.next()))) {
                it.remove();
            }
        }
    }

    private List<JsonObject> list(String user, int type) {
        Map<Integer, List<JsonObject>> types = records.get(user);
        if (types == null) {
            records.put(user, types = new HashMap<Integer, List<JsonObject>>());
        }
        List<JsonObject> list = types.get(type);
        if (list == null) {
            types.put(type, list = new ArrayList<JsonObject>());
        }
        return list;
    }

    private JsonObject recordList(String user, int type) {
        JsonArray array = new JsonArray();
        for (JsonObject r : list(user, type)) {
            array.add(r);
        }
        JsonObject data = new JsonObject();
        data.add("recordList", array);
        return data(data);
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject data(JsonObject data) {
        JsonObject res = code("00000", "success");
        res.add("data", data);
        return res;
    }

    private static JsonObject code(String code, String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("msg", msg);
        return res;
    }
}
