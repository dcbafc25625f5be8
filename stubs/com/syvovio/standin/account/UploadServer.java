package com.syvovio.standin.account;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud storage service that the qiniu SDK uploads avatars to (a plain stand-in,
 * not the real service). The SDK posts a form (key, token, file) to the host that the setting
 * "qiniu.up.host" names (address()); the token must be the one the account stand-in handed out
 * for that key, and serves once. The file is kept and served back under /key, the address the
 * account stand-in gives as the avatar's URL. The reply is the JSON the SDK reads ({key, hash}).
 */
public class UploadServer extends NanoHTTPD {
    private final Map<String, String> tokens;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    /** tokens: upload token to the key it may store. */
    public UploadServer(Map<String, String> tokens) {
        super("127.0.0.1", 0);
        this.tokens = tokens;
    }

    /** The value for the setting "qiniu.up.host". */
    public String address() {
        return "127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getMethod() == Method.GET) {
            byte[] data = files.get(session.getUri().substring(1));
            return data == null ? newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such file")
                    : newFixedLengthResponse(Response.Status.OK, "image/jpeg", new ByteArrayInputStream(data), data.length);
        }
        Map<String, String> parts = new HashMap<String, String>();
        try {
            session.parseBody(parts);
            String key = session.getParms().get("key");
            if (key == null || parts.get("file") == null || !key.equals(tokens.remove(session.getParms().get("token")))) {
                return json(Response.Status.UNAUTHORIZED, "{\"error\":\"bad token\"}");
            }
            byte[] data = Files.readAllBytes(Paths.get(parts.get("file")));
            files.put(key, data);
            return json(Response.Status.OK, "{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "\"}");
        } catch (IOException | ResponseException e) {
            return json(Response.Status.BAD_REQUEST, "{\"error\":\"bad form\"}");
        }
    }

    private static Response json(Response.Status status, String body) {
        return newFixedLengthResponse(status, "application/json", body);
    }
}
