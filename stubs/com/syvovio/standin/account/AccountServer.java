package com.syvovio.standin.account;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javaTEA.tea;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.syvovio.standin.StandInHttp.query;

/**
 * Stand-in for the account sign-in service (a plain stand-in, not the real service). It keeps
 * accounts in memory and answers the account API that clound/account/baseapi/HttpDataProvider
 * builds under /api/v2/user/: phone check, SMS code (the "SMS" is printed and kept, see
 * lastAuthCode), code check, phone registration, login, token check, logout, profile, password
 * change and reset, avatar upload token and avatar. The app finds it through the setting
 * "account.server" (address()); port from "standin.account.port", default 0 (any free port).
 * The avatar itself goes to UploadServer (setting "qiniu.up.host", uploadAddress()) with the
 * upload token handed out here for its key; the profile gives the avatar's address there.
 * The older user API of com.syvovio.user.net (one URL, TEA-coded JSON with an "action", answered
 * with TEA-coded JSON whose "code" is "00000" or an error "000nn") is served under /api/v1/user;
 * the app finds it through the setting "user.server" (userAddress()). Its passwords arrive
 * Blowfish-coded (hex) under one of the keys the app's screens use, and are kept decoded.
 * The home-role API of com.syvovio.user.net.RoleNetFractory (plain JSON with an "action" and the
 * "userId") is served under /api/v1/role; setting "role.server" (roleAddress()).
 * The device center's list of the TVs bound to a user (those named by mac and sn when the user
 * registered from a TV) is served at /cdc/tv/getdevs; setting "device.server" (deviceAddress()).
 */
public class AccountServer {
    private static final String BASE = "/api/v2/user/";
    private static final String LEGACY = "/api/v1/user";
    private static final String ROLE = "/api/v1/role";
    private static final String TEA_KEY = "TEA_KEY_PLACEHOLDER";
    private static final String[] BLOWFISH_KEYS = {"BLOWFISH_KEY_PLACEHOLDER", "YOUR_BLOWFISH_KEY"};

    private static class Account {
        String openId;
        String phone;
        String password;
        String nickName;
        String avatar;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<String, Account>();
    private final Map<String, String> authCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> legacyPasswords = new ConcurrentHashMap<String, String>();
    private final Map<String, String> legacyTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, JsonArray> devices = new ConcurrentHashMap<String, JsonArray>();
    private final Map<String, Map<String, JsonObject>> roles = new ConcurrentHashMap<String, Map<String, JsonObject>>();
    private final Map<String, String> uploadTokens = new ConcurrentHashMap<String, String>();
    private final UploadServer upload = new UploadServer(uploadTokens);
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        AccountServer s = new AccountServer();
        s.start();
        System.out.println("account stand-in at " + s.address());
    }

    public void start() throws IOException {
        int port = Integer.getInteger("standin.account.port", 0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Reply reply;
                try {
                    reply = answer(exchange.getRequestURI().getPath().substring(BASE.length()),
                            query(exchange.getRequestURI().getRawQuery()), body(exchange.getRequestBody()));
                } catch (RuntimeException e) {
                    reply = error(400, "200021018", "输入参数错误");
                }
                byte[] out = reply.body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(reply.status, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.createContext(LEGACY, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String coded = query != null && query.startsWith("json=")
                        ? URLDecoder.decode(query.substring(5), "UTF-8")
                        : new String(readAll(exchange.getRequestBody()), "UTF-8");
                JsonObject reply;
                try {
                    reply = legacy(new JsonParser().parse(tea.hex_de(coded, TEA_KEY, 16)).getAsJsonObject());
                } catch (RuntimeException e) {
                    reply = legacyCode("00003");
                }
                byte[] out = tea.hex_en(reply.toString(), TEA_KEY, 16).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.createContext("/cdc/tv/getdevs", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject status = new JsonObject();
                JsonObject reply = new JsonObject();
                try {
                    JsonObject req = new JsonParser().parse(tea.hex_de(new String(readAll(exchange.getRequestBody()), "UTF-8"),
                            TEA_KEY, 16)).getAsJsonObject();
                    JsonArray list = devices.get(req.getAsJsonObject("request").getAsJsonObject("user").get("userName").getAsString());
                    reply.add("tvList", list == null ? new JsonArray() : list);
                    status.addProperty("code", "1000");
                    status.addProperty("msg", "success");
                } catch (RuntimeException e) {
                    status.addProperty("code", "1001");
                    status.addProperty("msg", "参数错误");
                }
                reply.add("result", status);
                byte[] out = tea.hex_en(reply.toString(), TEA_KEY, 16).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.createContext(ROLE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject reply;
                try {
                    reply = role(body(exchange.getRequestBody()));
                } catch (RuntimeException e) {
                    reply = legacyCode("00003");
                }
                byte[] out = reply.toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        upload.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** The value for the setting "qiniu.up.host". */
    public String uploadAddress() {
        return upload.address();
    }

    /** The value for the setting "device.server". */
    public String deviceAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The value for the setting "role.server". */
    public String roleAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROLE;
    }

    private JsonObject role(JsonObject req) {
        String action = str(req, "action");
        String user = str(req, "userId") == null ? "" : str(req, "userId");
        Map<String, JsonObject> mine = roles.get(user);
        if (mine == null) {
            mine = new LinkedHashMap<String, JsonObject>();
            roles.put(user, mine);
        }
        JsonObject reply = legacyCode("00000");
        if ("getUserRoleList".equals(action)) {
            JsonArray data = new JsonArray();
            for (JsonObject r : mine.values()) {
                data.add(r);
            }
            reply.add("data", data);
        } else if ("getRoleDetailInfo".equals(action)) {
            JsonObject r = findRole(str(req, "roleId"));
            if (r == null) {
                return legacyCode("00015");
            }
            reply.add("data", r);
        } else if ("editRole".equals(action)) {
            JsonObject r = new JsonParser().parse(str(req, "data")).getAsJsonObject();
            if (str(r, "roleID") == null || str(r, "roleID").isEmpty()) {
                r.addProperty("roleID", UUID.randomUUID().toString());
            }
            mine.put(str(r, "roleID"), r);
            reply.add("data", r);
        } else if ("delDetailRole".equals(action)) {
            JsonObject r = findRole(str(req, "roleId"));
            if (r == null) {
                return legacyCode("00015");
            }
            for (Map<String, JsonObject> list : roles.values()) {
                list.remove(str(req, "roleId"));
            }
        } else if (!"syncLocationData".equals(action)) {
            return legacyCode("00047");
        }
        return reply;
    }

    private JsonObject findRole(String roleId) {
        for (Map<String, JsonObject> mine : roles.values()) {
            if (mine.containsKey(roleId)) {
                return mine.get(roleId);
            }
        }
        return null;
    }

    /** The value for the setting "user.server". */
    public String userAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + LEGACY;
    }

    private static JsonObject legacyCode(String code) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        return json;
    }

    private JsonObject legacy(JsonObject req) {
        String action = str(req, "action");
        String user = str(req, "userName");
        if ("sendSms".equals(action)) {
            user = str(req, "phoneNum");
            if (user == null || !user.matches("1\\d{10}")) {
                return legacyCode("00010");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            authCodes.put(user, code);
            System.out.println("SMS to " + user + ": " + code);
            return legacyCode("00000");
        }
        if ("phoneRegister".equals(action)) {
            if (legacyPasswords.containsKey(user)) {
                return legacyCode("00023");
            }
            if (!codeMatches(user, str(req, "sms"))) {
                return legacyCode("00012");
            }
            authCodes.remove(user);
            legacyPasswords.put(user, plain(str(req, "password")));
            if (str(req, "mac") != null) {
                JsonObject tv = new JsonObject();
                tv.addProperty("id", UUID.randomUUID().toString());
                tv.addProperty("mac", str(req, "mac"));
                tv.addProperty("sn", str(req, "sn"));
                JsonArray list = devices.get(user);
                if (list == null) {
                    list = new JsonArray();
                    devices.put(user, list);
                }
                list.add(tv);
            }
            return legacySession(user);
        }
        if ("userLogin".equals(action)) {
            if (!legacyPasswords.containsKey(user)) {
                return legacyCode("00015");
            }
            if (!legacyPasswords.get(user).equals(plain(str(req, "password")))) {
                return legacyCode("00016");
            }
            return legacySession(user);
        }
        if ("getPasswordBySecphone".equals(action)) {
            return legacyPasswords.containsKey(user) ? legacyCode("00000") : legacyCode("00015");
        }
        String token = str(req, "userToken");
        if (token == null || !user.equals(legacyTokens.get(token))) {
            return legacyCode("00019");
        }
        if ("logout".equals(action)) {
            legacyTokens.remove(token);
            return legacyCode("00000");
        }
        if ("modifyPassword".equals(action)) {
            if (!legacyPasswords.get(user).equals(plain(str(req, "oldPwd")))) {
                return legacyCode("00016");
            }
            legacyPasswords.put(user, plain(str(req, "newPwd")));
            return legacyCode("00000");
        }
        if ("getUserInfo".equals(action) || "tokenCheck".equals(action)) {
            JsonObject json = legacyCode("00000");
            json.addProperty("userName", user);
            return json;
        }
        return legacyCode("00047");
    }

    /** The password under the Blowfish coding, or the text itself when no key decodes it. */
    private static String plain(String hex) {
        for (String key : BLOWFISH_KEYS) {
            try {
                Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish"));
                byte[] data = new byte[hex.length() / 2];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                return new String(cipher.doFinal(data), "UTF-8");
            } catch (Exception e) {
                // not coded under this key
            }
        }
        return hex;
    }

    private JsonObject legacySession(String user) {
        String token = UUID.randomUUID().toString();
        legacyTokens.put(token, user);
        JsonObject json = legacyCode("00000");
        json.addProperty("userName", user);
        json.addProperty("userToken", token);
        return json;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        upload.stop();
    }

    /** The value for the setting "account.server". */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /** The last code "sent by SMS" to the phone, as its owner would read it. */
    public String lastAuthCode(String phone) {
        return authCodes.get(phone);
    }

    private static class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private Reply ok(int status, Object body) {
        return new Reply(status, gson.toJson(body));
    }

    private Reply error(int status, String code, String info) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("info", info);
        map.put("des", info);
        return ok(status, map);
    }

    private Map<String, String> session(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        Map<String, String> map = new HashMap<String, String>();
        map.put("openId", account.openId);
        map.put("token", token);
        return map;
    }

    private boolean codeMatches(String phone, String code) {
        return code != null && code.equals(authCodes.get(phone));
    }

    private Reply answer(String path, Map<String, String> q, JsonObject b) {
        if (path.equals("existed")) {
            return accounts.containsKey(q.get("username"))
                    ? ok(200, new HashMap<String, Object>())
                    : error(404, "200021004", "用户不存在");
        }
        if (path.equals("authcode")) {
            String phone = q.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return error(400, "9023", "电话号码不合法");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            authCodes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return ok(200, new HashMap<String, Object>());
        }
        if (path.equals("check")) {
            return codeMatches(str(b, "userName"), str(b, "authCode"))
                    ? ok(200, new HashMap<String, Object>())
                    : error(400, "200021007", "验证码错误");
        }
        if (path.equals("register/phone")) {
            String phone = str(b, "phone");
            if (accounts.containsKey(phone)) {
                return error(400, "200021002", "手机号已注册");
            }
            if (!codeMatches(phone, str(b, "authCode"))) {
                return error(400, "200021007", "验证码错误");
            }
            authCodes.remove(phone);
            Account account = new Account();
            account.openId = UUID.randomUUID().toString().replace("-", "");
            account.phone = phone;
            account.password = str(b, "password");
            accounts.put(phone, account);
            return ok(201, session(account));
        }
        if (path.equals("login")) {
            Account account = accounts.get(str(b, "username"));
            if (account == null) {
                return error(400, "200021004", "用户不存在");
            }
            if (!account.password.equals(str(b, "password"))) {
                return error(400, "200021005", "密码错误");
            }
            return ok(200, session(account));
        }
        if (path.equals("password/reset/phone")) {
            Account account = accounts.get(str(b, "phone"));
            if (account == null) {
                return error(400, "200021004", "用户不存在");
            }
            if (!codeMatches(account.phone, str(b, "authCode"))) {
                return error(400, "200021007", "验证码错误");
            }
            authCodes.remove(account.phone);
            account.password = str(b, "password");
            return ok(200, new HashMap<String, Object>());
        }
        Account account = tokens.get(q.containsKey("token") ? q.get("token") : "");
        if (account == null || (q.containsKey("openId") && !account.openId.equals(q.get("openId")))) {
            return error(401, "200021006", "认证错误");
        }
        if (path.equals("token/check")) {
            return ok(200, new HashMap<String, Object>());
        }
        if (path.equals("logout")) {
            tokens.remove(q.get("token"));
            return ok(200, new HashMap<String, Object>());
        }
        if (path.equals("detail")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", account.openId);
            map.put("phone", account.phone);
            map.put("userName", account.phone);
            map.put("nickName", account.nickName);
            map.put("iconURL", account.avatar == null ? null
                    : upload.address() + "/" + account.avatar);
            return ok(200, map);
        }
        if (path.equals("password")) {
            if (!account.password.equals(str(b, "oldPasswd"))) {
                return error(400, "200021005", "密码错误");
            }
            account.password = str(b, "newPasswd");
            return ok(200, new HashMap<String, Object>());
        }
        if (path.equals("qiniu/token")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("key", account.openId + "_" + System.currentTimeMillis() + ".jpg");
            // the SDK's token form: access key, signature, then the policy (scope, deadline) in base64
            String policy = "{\"scope\":\"avatar:" + map.get("key") + "\",\"deadline\":"
                    + (System.currentTimeMillis() / 1000 + 3600) + "}";
            map.put("uptoken", "standin:" + UUID.randomUUID() + ":"
                    + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            uploadTokens.put(map.get("uptoken"), map.get("key"));
            return ok(200, map);
        }
        if (path.equals("avatar")) {
            account.avatar = str(b, "avatar");
            return ok(200, new HashMap<String, Object>());
        }
        return error(404, "9029", "未知接口");
    }

    private static String str(JsonObject b, String name) {
        return b != null && b.has(name) && !b.get(name).isJsonNull() ? b.get(name).getAsString() : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static JsonObject body(InputStream in) throws IOException {
        String text = new String(readAll(in), "UTF-8").trim();
        return text.isEmpty() ? null : new JsonParser().parse(text).getAsJsonObject();
    }
}
