// Stand-in for the app's backend, which cannot be had: see README, stubs/. It runs in the tests' JVM.
package cn.com.tx.aus.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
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
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * HTTP on 127.0.0.1:8310 (each action a POST of JSON to /action, each answer an AusResultDo) and the
 * chat socket on 8311 (a login line, then one JSON per line). Users, prices and the newest version
 * come from users.json; all state is kept in memory.
 */
public class StubServer {
    public static final int PORT = 8310;
    private static StubServer instance;

    private final JSONObject data;
    private final Map<Integer, JSONObject> users = new TreeMap<Integer, JSONObject>();
    private final List<JSONObject> phoneRequests = new ArrayList<JSONObject>();
    private final Map<Integer, PrintWriter> sockets = new TreeMap<Integer, PrintWriter>();
    /** Lines kept for users who are not connected. */
    private final Map<Integer, List<String>> waiting = new TreeMap<Integer, List<String>>();
    private int nextUid = 20001;

    private StubServer() throws IOException {
        data = JSON.parseObject(StubServer.class.getResourceAsStream("/users.json"), JSONObject.class);
        for (Object o : data.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            user.put("password", user.getString("uid"));
            users.put(user.getInteger("uid"), user);
        }
    }

    public static synchronized void start() throws IOException {
        if (instance == null) {
            StubServer server = instance = new StubServer();
            InetAddress local = InetAddress.getByName("127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(local, PORT), 0);
            http.createContext("/", server::handle);
            http.start();
            ServerSocket chat = new ServerSocket(PORT + 1, 50, local);
            Thread accept = new Thread(() -> server.accept(chat), "stub-chat");
            accept.setDaemon(true);
            accept.start();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject in = JSON.parseObject(ex.getRequestBody(), JSONObject.class);
        JSONObject out = new JSONObject();
        try {
            Object result = answer(ex.getRequestURI().getPath().substring(1), in == null ? new JSONObject() : in);
            out.put(result instanceof String ? "msg" : "resut", result);
        } catch (IllegalArgumentException e) {
            out.put("error", true);
            out.put("msg", e.getMessage());
        }
        byte[] body = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The result of an action: a String is the answer's message, an IllegalArgumentException its error. */
    private synchronized Object answer(String action, JSONObject in) {
        switch (action) {
        case "register": {
            int uid = nextUid++;
            JSONObject user = JSON.parseObject("{sex:1,province:11,city:1101,coin:0,vip:0,askPhone:true}");
            user.putAll(in);
            user.put("uid", uid);
            user.put("password", String.valueOf(uid));
            user.put("nick", "用户" + uid);
            users.put(uid, user);
            return user;
        }
        case "login": {
            JSONObject user = users.get(in.getInteger("uid"));
            if (user == null || !user.getString("password").equals(in.getString("password"))) {
                throw new IllegalArgumentException("账号或密码错误");
            }
            JSONObject profile = profile(user);
            profile.put("skey", UUID.randomUUID().toString());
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
            for (Object o : data.getJSONArray("prices")) {
                long mtime = ((JSONObject) o).getLongValue("mtime");
                if (mtime > in.getLongValue("time")) {
                    changed.add(o);
                    time = Math.max(time, mtime);
                }
            }
            return new JSONObject(Map.of("prices", changed, "time", time));
        }
        case "version":
            return data.getJSONObject("version");
        case "recommend": {
            JSONObject me = users.get(in.getInteger("uid"));
            return page(in, 10, u -> me == null || u.getIntValue("sex") != me.getIntValue("sex"));
        }
        case "search":
            return page(in, 25, u -> matches(u, "sex", in.getInteger("sex")) && matches(u, "province", in.getInteger("locate"))
                    && matches(u, "city", in.getInteger("city")));
        case "saysns":
            return new JSONObject(Map.of("fuid", in.getInteger("fuid"), "percent", user(in.getInteger("fuid")).getIntValue("percent")));
        case "chat": {
            JSONObject chat = new JSONObject();
            for (String key : new String[] { "mid", "fuid", "tuid", "content", "transType" }) {
                chat.put(key, in.get(key));
            }
            chat.put("ctime", System.currentTimeMillis());
            send(in.getIntValue("tuid"), chat.toJSONString());
            send(in.getIntValue("fuid"), new JSONObject(Map.of("mid", chat.get("mid"), "ctime", chat.get("ctime"))).toJSONString());
            return "已发送";
        }
        case "askPhone":
            if (user(in.getInteger("uid")).getString("phone") == null) {
                throw new IllegalArgumentException("请先填写您的手机号码");
            }
            user(in.getInteger("tuid"));
            phoneRequests.add(in);
            return "互换请求已发送，请等待对方回复";
        default:
            throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private JSONObject user(Integer uid) {
        JSONObject user = users.get(uid);
        if (user == null) {
            throw new IllegalArgumentException("用户不存在");
        }
        return user;
    }

    /** What others may see of a user: all but the password. */
    private static JSONObject profile(JSONObject user) {
        JSONObject profile = (JSONObject) user.clone();
        profile.remove("password");
        return profile;
    }

    /** A null or 0 filter matches everyone. */
    private static boolean matches(JSONObject user, String key, Integer value) {
        return value == null || value == 0 || value.equals(user.getInteger(key));
    }

    private List<JSONObject> page(JSONObject in, int size, Predicate<JSONObject> keep) {
        return users.values().stream().filter(keep).map(StubServer::profile).skip((long) in.getIntValue("pg") * size).limit(size)
                .collect(Collectors.toList());
    }

    private synchronized void send(int uid, String line) {
        PrintWriter out = sockets.get(uid);
        if (out == null || out.checkError()) {
            sockets.remove(uid);
            waiting.computeIfAbsent(uid, k -> new ArrayList<String>()).add(line);
        } else {
            out.println(line);
        }
    }

    private void accept(ServerSocket chat) {
        while (true) {
            try {
                Socket s = chat.accept();
                new Thread(() -> serve(s), "stub-chat-user").start();
            } catch (IOException e) {
                System.err.println("stub chat: " + e);
            }
        }
    }

    /** One user's socket: a login line, then it is open until the user closes it. */
    private void serve(Socket s) {
        PrintWriter out = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            int uid = JSON.parseObject(in.readLine()).getIntValue("uid");
            out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
            synchronized (this) {
                sockets.put(uid, out);
                waiting.getOrDefault(uid, new ArrayList<String>()).forEach(out::println);
                waiting.remove(uid);
            }
            while (in.readLine() != null) {
                // the app sends nothing after its login
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("stub chat: " + e);
        }
        synchronized (this) {
            sockets.values().remove(out);
        }
    }
}
