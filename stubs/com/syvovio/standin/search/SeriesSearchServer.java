package com.syvovio.standin.search;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvovio.standin.StandInHttp;
import com.syvovio.standin.vod.VodServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.syvovio.standin.StandInHttp.send;
import static com.syvovio.standin.StandInHttp.tag;

/**
 * Stand-in for the series search by name that the older platform search asks
 * (mainui/search/TVserialReq: GET http://search.example:8080/yst-search/vendor/apskl.xml?keyword=...).
 * It answers from the on-demand catalogue (stubs/vod/catalogue.json, setting "standin.vod.data"):
 * the titles whose name holds the keyword, pageSize of them from page pageNumber (0 the first),
 * as XML: a Service with State (0; the app reads none), Total (all matches) and a Result per title
 * with what the result rows show, its name, summary (desc), cast (leadingrole), category name
 * (classType) and a placeholder picture drawn here under /pic/ (picurl), and its catalogue id
 * (seriesId, which a tapped row hands to the TV). It listens on the setting
 * "standin.search.address" (default 127.0.0.21, the address stubs/hosts gives search.example) and
 * "standin.search.port" (default 8080).
 */
public class SeriesSearchServer {
    private final Map<String, String> categories = new HashMap<String, String>();
    private final List<JsonObject> resources = new ArrayList<JsonObject>();
    private HttpServer server;

    public SeriesSearchServer() throws IOException {
        JsonObject data = VodServer.catalogue();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.put(e.getAsJsonObject().get("categoryId").getAsString(), e.getAsJsonObject().get("name").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("resources")) {
            resources.add(e.getAsJsonObject());
        }
    }

    public static SeriesSearchServer start() throws IOException {
        final SeriesSearchServer s = new SeriesSearchServer();
        s.server = StandInHttp.create("standin.search", "127.0.0.21", 8080);
        s.server.createContext("/yst-search/vendor/apskl.xml", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = StandInHttp.query(ex.getRequestURI().getRawQuery());
                String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/pic/";
                send(ex, "text/xml; charset=utf-8", s.answer(q, base).getBytes(StandardCharsets.UTF_8));
            }
        });
        StandInHttp.images(s.server, "/pic/", 160, 220);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    String answer(Map<String, String> q, String pictures) {
        String keyword = q.containsKey("keyword") ? q.get("keyword") : "";
        int page = Integer.parseInt(q.containsKey("pageNumber") ? q.get("pageNumber") : "0");
        int size = Integer.parseInt(q.containsKey("pageSize") ? q.get("pageSize") : "5");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject r : resources) {
            if (r.get("name").getAsString().contains(keyword)) {
                found.add(r);
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Service><State>0</State><Total>")
                .append(found.size()).append("</Total>");
        for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
            JsonObject r = found.get(i);
            xml.append("<Result>");
            tag(xml, "seriesId", r.get("id").getAsString());
            tag(xml, "name", r.get("name").getAsString());
            tag(xml, "classType", categories.get(r.get("categoryId").getAsString()));
            tag(xml, "leadingrole", r.has("cast") ? r.get("cast").getAsString() : "");
            tag(xml, "desc", r.has("summary") ? r.get("summary").getAsString() : "");
            tag(xml, "picurl", pictures + r.get("id").getAsString() + ".png");
            xml.append("</Result>");
        }
        return xml.append("</Service>").toString();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("series-search stand-in on " + System.getProperty("standin.search.address", "127.0.0.21")
                + ":" + Integer.getInteger("standin.search.port", 8080));
    }
}
