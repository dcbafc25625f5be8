package com.syvovio.standin.account;

import com.google.gson.Gson;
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
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account sign-in service (a plain stand-in, not the real service). It keeps
 * accounts in memory and answers the account API that clound/account/baseapi/HttpDataProvider
 * builds under /api/v2/user/: phone check, SMS code (the "SMS" is printed and kept, see
 * lastAuthCode), code check, phone registration, login, token check, logout, profile, password
 * change and reset, avatar key and avatar. The app finds it through the setting "account.server"
 * (address()); port from "standin.account.port", default 0 (any free port).
 * The older user API of com.syvovio.user.net (one URL, TEA-coded JSON with an "action", answered
 * with TEA-coded JSON whose "code" is "00000" or an error "000nn") is served under /api/v1/user;
 * the app finds it through the setting "user.server" (userAddress()). Its passwords arrive
 * Blowfish-coded and are kept as they come.
 */
public class AccountServer {
    private static final String BASE = "/api/v2/user/";
    private static final String LEGACY = "/api/v1/user";
    private static final String TEA_KEY = "TEA_KEY_PLACEHOLDER";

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
        server.start();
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
            legacyPasswords.put(user, str(req, "password"));
            return legacySession(user);
        }
        if ("userLogin".equals(action)) {
            if (!legacyPasswords.containsKey(user)) {
                return legacyCode("00015");
            }
            if (!legacyPasswords.get(user).equals(str(req, "password"))) {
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
            if (!legacyPasswords.get(user).equals(str(req, "oldPwd"))) {
                return legacyCode("00016");
            }
            legacyPasswords.put(user, str(req, "newPwd"));
            return legacyCode("00000");
        }
        if ("getUserInfo".equals(action) || "tokenCheck".equals(action)) {
            JsonObject json = legacyCode("00000");
            json.addProperty("userName", user);
            return json;
        }
        return legacyCode("00047");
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
                    : "127.0.0.1:" + server.getAddress().getPort() + "/avatar/" + account.avatar);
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
            map.put("uptoken", UUID.randomUUID().toString());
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

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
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
