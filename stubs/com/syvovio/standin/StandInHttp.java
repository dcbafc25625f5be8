package com.syvovio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The HTTP plumbing that the replacement servers in this package share (no stand-in itself):
 * the server on the address and port their settings name, the query string, a reply, and
 * placeholder pictures of one colour each.
 */
public final class StandInHttp {
    private StandInHttp() {
    }

    /** A server on the settings name + ".address" (default address) and name + ".port" (default port). */
    public static HttpServer create(String name, String address, int port) throws IOException {
        return HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty(name + ".address", address)),
                Integer.getInteger(name + ".port", port)), 0);
    }

    public static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The parameters of a raw query string, decoded. */
    public static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /** Appends an XML element of that name holding the text, escaped. */
    public static void tag(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>')
                .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }

    /** Serves under path a picture of width x height for each path asked. */
    public static void images(HttpServer server, String path, final int width, final int height) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                send(ex, "image/png", image(ex.getRequestURI().getPath(), width, height));
            }
        });
    }

    /** A PNG of width x height in the one colour that key gives. */
    public static byte[] image(String key, int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(key.hashCode() | 0x404040));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
