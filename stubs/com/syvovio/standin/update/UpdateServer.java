package com.syvovio.standin.update;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Small replacement for the phone app's update server (host update.example, and
 * update.appvendor.example that the older update check calls, both mapped to this machine in
 * stubs/hosts; setting "standin.update.host"). It serves update.json from the data folder (setting
 * "standin.update.dir", default stubs/update) under /androidtv/CHiQTV_G1/AndroidPhone/, with each
 * entry's upgradePath made absolute and md5Value computed from the file it names, and serves those
 * files (the rest from the byte that a Range "bytes=N-" names). Port from "standin.update.port",
 * default 80.
 */
public class UpdateServer {
    private static final String PATH = "/androidtv/CHiQTV_G1/AndroidPhone/";
    private final File dir = new File(System.getProperty("standin.update.dir", "stubs/update"));
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        new UpdateServer().start();
    }

    public void start() throws IOException {
        int port = Integer.getInteger("standin.update.port", 80);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("standin.update.host", "update.example")), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(PATH.length());
                File file = new File(dir, name);
                byte[] out;
                int status = 200;
                if (name.contains("/") || name.contains("..") || !file.isFile()) {
                    status = 404;
                    out = new byte[0];
                } else if (name.equals("update.json")) {
                    out = describe(file, "http://" + exchange.getRequestHeaders().getFirst("Host") + PATH).getBytes("UTF-8");
                } else {
                    out = Files.readAllBytes(file.toPath());
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    if (range != null && range.matches("bytes=\\d+-")) { // from the byte a download starts at
                        int start = Integer.parseInt(range.substring(6, range.length() - 1));
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (out.length - 1) + "/" + out.length);
                        out = Arrays.copyOfRange(out, start, out.length);
                        status = 206;
                    }
                }
                exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool()); // each request its own thread, as a real server
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private String describe(File json, String base) throws IOException {
        JsonArray infos = new JsonParser().parse(new String(Files.readAllBytes(json.toPath()), "UTF-8")).getAsJsonArray();
        for (JsonElement e : infos) {
            JsonObject info = e.getAsJsonObject();
            String apk = info.get("upgradePath").getAsString();
            File apkFile = new File(dir, apk);
            if (apkFile.isFile()) {
                info.addProperty("md5Value", md5(apkFile));
            }
            info.addProperty("upgradePath", base + apk);
        }
        return infos.toString();
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
