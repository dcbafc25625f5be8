package com.syvovio.standin.tv;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * The stand-in TV's SMB client (jcifs), which the phone's network-drive screens go through: the
 * SMB servers on its LAN (those of the addresses in the setting "standin.tv.smbServers", default
 * 127.0.0.1, that answer SMB on port "standin.smb.port", default 4450), logging on to one and
 * listing the files of its shares, and finding a file of it to play.
 */
class TvSmbClient {
    private static final Map<String, NtlmPasswordAuthentication> logons = new HashMap<String, NtlmPasswordAuthentication>();

    private static SmbFile file(String ip, String path, NtlmPasswordAuthentication auth) throws IOException {
        return new SmbFile("smb://" + ip + ":" + Integer.getInteger("standin.smb.port", 4450) + path, auth);
    }

    /** [{"IP", "name"}] of the servers that answer; a server that refuses a guest still answers. */
    static String serverList() {
        JsonArray list = new JsonArray();
        for (String ip : System.getProperty("standin.tv.smbServers", "127.0.0.1").split(",")) {
            try {
                file(ip, "/", null).list();
            } catch (SmbAuthException e) {
                // it speaks SMB
            } catch (IOException e) {
                continue;
            }
            JsonObject server = new JsonObject();
            server.addProperty("IP", ip);
            try {
                server.addProperty("name", InetAddress.getByName(ip).getHostName());
            } catch (IOException e) {
                server.addProperty("name", ip);
            }
            list.add(server);
        }
        return list.toString();
    }

    /**
     * Logs on with {"username", "passwd", "serverIP"}: error_code 00 and the paths of all files of
     * its shares ("/share/folder/file", as JSON text in logon_return), 01 for a refused account,
     * 30 for a server that does not answer, 02 otherwise.
     */
    static String logon(String request) {
        JsonObject in = JsonParser.parseString(request).getAsJsonObject();
        String ip = in.get("serverIP").getAsString();
        NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(null, in.get("username").getAsString(), in.get("passwd").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("username", in.get("username").getAsString());
        out.addProperty("passwd", in.get("passwd").getAsString());
        out.addProperty("serverIP", ip);
        JsonArray files = new JsonArray();
        try {
            for (SmbFile share : file(ip, "/", auth).listFiles()) {
                if (!share.getName().endsWith("$/")) {
                    addFiles(share, files);
                }
            }
            synchronized (logons) {
                logons.put(ip, auth);
            }
            out.addProperty("error_code", "00");
            out.addProperty("logon_return", files.toString());
        } catch (SmbAuthException e) {
            out.addProperty("error_code", "01");
        } catch (SmbException e) {
            out.addProperty("error_code", e.getRootCause() instanceof IOException ? "30" : "02");
        } catch (IOException e) {
            out.addProperty("error_code", "02");
        }
        return out.toString();
    }

    private static void addFiles(SmbFile dir, JsonArray files) throws IOException {
        for (SmbFile f : dir.listFiles()) {
            if (f.isDirectory()) {
                addFiles(f, files);
            } else {
                files.add(f.getURL().getPath());
            }
        }
    }

    /** The content of a file at its smb address, read under the account logged on to its server. */
    static InputStream open(String path) throws IOException {
        NtlmPasswordAuthentication auth;
        synchronized (logons) {
            auth = logons.get(new SmbFile(path).getServer());
        }
        return new SmbFile(path, auth).getInputStream();
    }

    /** The smb address of {"serverIP", "filePath"} under the account logged on there, or null when it is not there. */
    static String find(String request) {
        JsonObject in = JsonParser.parseString(request).getAsJsonObject();
        String ip = in.get("serverIP").getAsString();
        NtlmPasswordAuthentication auth;
        synchronized (logons) {
            auth = logons.get(ip);
        }
        try {
            SmbFile f = file(ip, in.get("filePath").getAsString(), auth);
            return f.isFile() ? f.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
