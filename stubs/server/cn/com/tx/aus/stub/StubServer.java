// Stand-in for the app's backend, which cannot be had: see README, stubs/. It runs in the tests' JVM.
package cn.com.tx.aus.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP on 127.0.0.1:8310 (each action a POST of JSON to /action, each answer an AusResultDo) and the
 * chat socket on 8311 (a login line, then one JSON per line). Users and prices come from users.json;
 * all state is kept in memory.
 */
public class StubServer {
    public static final int PORT = 8310;
    private static StubServer instance;

    private final Map<Integer, JSONObject> users = new TreeMap<Integer, JSONObject>();
    private final JSONArray prices;
    private final JSONObject version;
    private final List<JSONObject> phoneRequests = new ArrayList<JSONObject>();
    private final Map<Integer, PrintWriter> sockets = new ConcurrentHashMap<Integer, PrintWriter>();
    /** Chats for users who are not connected, sent when they connect. */
    private final Map<Integer, List<String>> waiting = new ConcurrentHashMap<Integer, List<String>>();
    private int nextUid = 20001;

    private StubServer() throws IOException {
        JSONObject data;
        try (InputStream in = StubServer.class.getResourceAsStream("/users.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object o : data.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            user.put("password", user.getString("uid"));
            users.put(user.getInteger("uid"), user);
        }
        prices = data.getJSONArray("prices");
        version = data.getJSONObject("version");
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            StubServer server = new StubServer();
            InetAddress local = InetAddress.getByName("127.0.0.1");
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(local, PORT), 0);
                http.createContext("/", server::handle);
                http.start();
                ServerSocket chat = new ServerSocket(PORT + 1, 50, local);
                Thread accept = new Thread(() -> server.accept(chat), "stub-chat");
                accept.setDaemon(true);
                accept.start();
            } catch (BindException e) {
                throw new IOException("port " + PORT + " or " + (PORT + 1) + " is taken", e);
            }
            instance = server;
        }
        return instance;
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject in = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject out = new JSONObject();
        try {
            out.put("resut", answer(ex.getRequestURI().getPath().substring(1), in == null ? new JSONObject() : in));
            out.put("error", false);
        } catch (IllegalArgumentException e) {
            out.put("error", true);
            out.put("msg", e.getMessage());
        }
        if (out.containsKey("resut") && out.get("resut") instanceof String) {
            out.put("msg", out.remove("resut"));
        }
        byte[] body = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The result of an action; a String is the answer's message; IllegalArgumentException is an error. */
    private synchronized Object answer(String action, JSONObject in) {
        switch (action) {
        case "register": {
            JSONObject user = new JSONObject();
            int uid = nextUid++;
            user.put("uid", uid);
            user.put("password", String.valueOf(uid));
            user.put("nick", "用户" + uid);
            user.put("sex", in.getIntValue("sex") == 2 ? 2 : 1);
            user.put("province", in.containsKey("province") ? in.getInteger("province") : 11);
            user.put("city", in.containsKey("city") ? in.getInteger("city") : 1101);
            user.put("coin", 0);
            user.put("vip", 0);
            user.put("askPhone", true);
            users.put(uid, user);
            return user;
        }
        case "login": {
            JSONObject user = users.get(in.getInteger("uid"));
            if (user == null || !user.getString("password").equals(in.getString("password"))) {
                throw new IllegalArgumentException("账号或密码错误");
            }
            user.put("skey", UUID.randomUUID().toString());
            JSONObject profile = profile(user);
            profile.put("skey", user.getString("skey"));
            return profile;
        }
        case "userInfo":
            return profile(user(in.getInteger("fuid")));
        case "updateUser": {
            JSONObject user = user(in.getInteger("uid"));
            for (String key : new String[] { "xy", "phone", "nick", "face" }) {
                if (in.get(key) != null) {
                    user.put(key, in.get(key));
                }
            }
            return "资料已更新";
        }
        case "prices": {
            JSONArray changed = new JSONArray();
            long time = in.getLongValue("time");
            for (Object o : prices) {
                long mtime = ((JSONObject) o).getLongValue("mtime");
                if (mtime > in.getLongValue("time")) {
                    changed.add(o);
                    time = Math.max(time, mtime);
                }
            }
            JSONObject result = new JSONObject();
            result.put("prices", changed);
            result.put("time", time);
            return result;
        }
        case "version":
            return version;
        case "recommend": {
            JSONObject me = users.get(in.getInteger("uid"));
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject user : users.values()) {
                if (me == null || user.getIntValue("sex") != me.getIntValue("sex")) {
                    found.add(profile(user));
                }
            }
            return page(found, in.getIntValue("pg"), 10);
        }
        case "search": {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject user : users.values()) {
                if (matches(user, "sex", in.getInteger("sex")) && matches(user, "province", in.getInteger("locate"))
                        && matches(user, "city", in.getInteger("city"))) {
                    found.add(profile(user));
                }
            }
            return page(found, in.getIntValue("pg"), 25);
        }
        case "saysns": {
            JSONObject result = new JSONObject();
            result.put("fuid", in.getInteger("fuid"));
            result.put("percent", user(in.getInteger("fuid")).getIntValue("percent"));
            return result;
        }
        case "chat": {
            JSONObject chat = new JSONObject();
            for (String key : new String[] { "mid", "fuid", "tuid", "content", "transType" }) {
                chat.put(key, in.get(key));
            }
            chat.put("ctime", System.currentTimeMillis());
            chat.put("read", false);
            send(in.getIntValue("tuid"), chat.toJSONString());
            JSONObject receipt = new JSONObject();
            receipt.put("mid", chat.get("mid"));
            receipt.put("ctime", chat.get("ctime"));
            send(in.getIntValue("fuid"), receipt.toJSONString());
            return "已发送";
        }
        case "askPhone": {
            JSONObject me = user(in.getInteger("uid"));
            if (me.getString("phone") == null || me.getString("phone").isEmpty()) {
                throw new IllegalArgumentException("请先填写您的手机号码");
            }
            user(in.getInteger("tuid"));
            phoneRequests.add(in);
            return "互换请求已发送，请等待对方回复";
        }
        default:
            throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private JSONObject user(Integer uid) {
        JSONObject user = uid == null ? null : users.get(uid);
        if (user == null) {
            throw new IllegalArgumentException("用户不存在");
        }
        return user;
    }

    /** What others may see of a user: all but the password and skey. */
    private static JSONObject profile(JSONObject user) {
        JSONObject profile = new JSONObject(new java.util.LinkedHashMap<String, Object>(user));
        profile.remove("password");
        profile.remove("skey");
        return profile;
    }

    /** A null or 0 filter matches everyone. */
    private static boolean matches(JSONObject user, String key, Integer value) {
        return value == null || value == 0 || value.equals(user.getInteger(key));
    }

    private static List<JSONObject> page(List<JSONObject> all, int pg, int size) {
        return all.subList(Math.min(all.size(), pg * size), Math.min(all.size(), (pg + 1) * size));
    }

    private void send(int uid, String line) {
        PrintWriter out = sockets.get(uid);
        if (out == null || out.checkError()) {
            sockets.remove(uid);
            waiting.computeIfAbsent(uid, k -> new ArrayList<String>()).add(line);
        } else {
            out.println(line);
            out.flush();
        }
    }

    private void accept(ServerSocket chat) {
        while (true) {
            try {
                Socket s = chat.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                int uid = JSON.parseObject(in.readLine()).getIntValue("uid");
                PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
                synchronized (this) {
                    sockets.put(uid, out);
                    List<String> lines = waiting.remove(uid);
                    if (lines != null) {
                        lines.forEach(out::println);
                    }
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("stub chat: " + e);
            }
        }
    }

    /** The phone exchanges asked so far. */
    public synchronized List<JSONObject> phoneRequests() {
        return new ArrayList<JSONObject>(phoneRequests);
    }
}
