// Stands in for the app's backend server (api.service.example / api.monitor.example, ports 9575
// and 7457), and for the push service's delivery queue. Plain JDK HTTP server, state in memory;
// the editable data files are read from stubs/data (system property stubserver.data overrides).
package com.lanrezo.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StubServer {
    private static final String API = "/monitor/api/v1/";
    private static final String SIGN_KEY = "lanrezo_monitor";
    private static final long CODE_TTL = 5 * 60 * 1000L;
    private static final String NO_DEMO = "编辑备注名";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private static StubServer running;

    private final Path dataDir = Path.of(System.getProperty("stubserver.data", "stubs/data"));
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();       // phone -> {code, sent millis}
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> alarms = new HashMap<>();  // phone|deviceId -> setting
    private final Map<String, List<Map<String, Object>>> cmdLog = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> pushQueue = new HashMap<>();
    private int orderNo = 1000;

    private static class Account {
        String phone;
        int role = 200;
        boolean disabled;
        boolean hasPay;
        String alias;
        String token;
        List<Map<String, Object>> notices;
        final List<Map<String, Object>> orders = new ArrayList<>();
    }

    public static synchronized StubServer start() {
        if (running == null) {
            StubServer server = new StubServer();
            server.listen(9575);
            server.listen(7457);
            running = server;
        }
        return running;
    }

    /** The code last "texted" to the phone, as the person reads it from the printed line. */
    public synchronized String codeFor(String phone) {
        String[] sent = codes.get(phone);
        return sent == null ? null : sent[0];
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[stub] backend stand-in on 127.0.0.1:9575 and 127.0.0.1:7457");
        Thread.currentThread().join();
    }

    @SuppressWarnings("unchecked")
    private StubServer() {
        for (Object o : (List<Object>) parse(read("devices.json"))) {
            Map<String, Object> device = new LinkedHashMap<>((Map<String, Object>) o);
            device.putIfAbsent("demo", NO_DEMO);
            devices.put((String) device.get("deviceId"), device);
        }
        for (Object o : (List<Object>) parse(read("accounts.json"))) {
            Map<String, Object> seed = (Map<String, Object>) o;
            Account account = account((String) seed.get("phone"));
            account.role = ((Number) seed.getOrDefault("role", 200L)).intValue();
            account.disabled = Boolean.TRUE.equals(seed.get("disabled"));
        }
    }

    private void listen(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::handle);
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            parseParams(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseParams(body, params);
            }
            synchronized (this) {
                reply = route(exchange.getRequestURI().getPath(), params, body,
                        exchange.getRequestHeaders().getFirst("token"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(500, "服务器错误: " + e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(String path, Map<String, String> p, String body, String token) {
        if (path.startsWith("/webjson/api/cmx/new/") && path.endsWith("/json")) {
            return ok(JsonParser.parseString(read("global.json")));
        }
        switch (path) {
            case "/push/poll":
                List<Map<String, Object>> queued = pushQueue.remove(p.get("alias"));
                return ok(queued == null ? List.of() : queued);
            case "/push/send":
                pushQueue.computeIfAbsent(p.get("alias"), k -> new ArrayList<>()).add(map(
                        "type", p.getOrDefault("type", "message"), "message", p.get("message"), "extra", p.get("extra")));
                return ok(null);
            case "/push/alias":
                return ok(null);
            default:
                break;
        }
        if (!path.startsWith(API)) {
            return fail(404, "not found: " + path);
        }
        String api = path.substring(API.length());
        switch (api) {
            case "code/send":
                return sendCode(p);
            case "app/user/login":
                return login(p);
            case "app/user/login2":
                return login2(p);
            case "app/transition":
                return ok(JsonParser.parseString(read("transition.json")));
            case "device/cmd":
                Map<String, Object> cmd = new LinkedHashMap<>();
                for (String key : new String[]{"content", "from", "plat", "system", "to", "type", "code"}) {
                    cmd.put(key, p.get(key));
                }
                cmdLog.computeIfAbsent(p.get("to"), k -> new ArrayList<>()).add(cmd);
                return ok(null);
            case "device/cmd/log":
                return ok(cmdLog.getOrDefault(p.get("deviceId"), List.of()));
            default:
                break;
        }
        Account a = token == null ? null : accounts.get(tokens.get(token));
        if (a == null) {
            return fail(-10004, "登录已失效，请重新登录");
        }
        switch (api) {
            case "account/role":
                return reply(true, a.role, "", null);
            case "sys/info":
                return ok(JsonParser.parseString(read("sys_info.json")));
            case "app/1/custom":
                return read("customer.json");
            case "video/url":
                return ok("http://video.monitor.example/demo/monitor_demo.mp4");
            case "device/list":
                return ok(devices.values().stream().filter(d -> a.phone.equals(d.get("owner"))).map(this::camera).toList());
            case "device/bind/new":
                return bind(a, p);
            case "device/del":
                return unbind(a, p);
            case "device/upt":
                return remark(a, p);
            case "live/play":
                return play(a, p);
            case "control/date/show":
                return ok(alarms.get(a.phone + "|" + p.getOrDefault("deviceID", "")));
            case "control/date/save":
                alarms.put(a.phone + "|" + p.getOrDefault("deviceID", ""), map("openWarn", "1".equals(p.get("open")),
                        "startTime", p.get("startTime"), "endTime", p.get("endTime"), "week", p.get("week")));
                return ok(null);
            case "notice/list":
                return notices(a, p);
            case "notice/remove":
                List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
                notices(a).removeIf(n -> ids.contains(String.valueOf(n.get("id"))));
                return ok(null);
            case "order":
                return order(a, p, body);
            case "order/list":
                List<Map<String, Object>> records = new ArrayList<>();
                for (Map<String, Object> o : a.orders) {
                    records.add(0, map("goods", o.get("goods"), "price", o.get("price"), "time", o.get("time"), "paid", o.get("paid")));
                }
                return ok(records);
            default:
                return fail(404, "not found: " + path);
        }
    }

    private String sendCode(Map<String, String> p) {
        if (!signed(p, "tx", "p", "ext")) {
            return fail(400, "签名错误");
        }
        String phone = p.get("p");
        if (account(phone).disabled) {
            return fail(500, "用户不可用");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[sms] code for " + phone + ": " + code);
        return ok(null);
    }

    private String login(Map<String, String> p) {
        if (!signed(p, "tx", "phone", "code", "device", "alias", "appTag", "platform", "ext")) {
            return fail(400, "签名错误");
        }
        Account a = account(p.get("phone"));
        if (a.disabled) {
            return fail(503, "用户被禁用");
        }
        String[] sent = codes.get(a.phone);
        if (sent == null || !sent[0].equals(p.get("code"))) {
            return fail(501, "验证码错误");
        }
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_TTL) {
            return fail(502, "验证码过期");
        }
        codes.remove(a.phone);
        a.alias = p.get("alias");
        return ok(session(a, map()));
    }

    private String login2(Map<String, String> p) {
        Account a = accounts.get(p.get("phone"));
        if (a == null || a.alias == null || !a.alias.equals(p.get("alias"))) {
            return fail(401, "请重新登录");
        }
        if (a.disabled) {
            return fail(503, "用户被禁用");
        }
        return ok(session(a, map("wxID", "wx0000000000stub")));
    }

    /**
     * A new token for the account (its old one stops working), with the user and hasPay.
     */
    private Map<String, Object> session(Account a, Map<String, Object> data) {
        tokens.remove(a.token);
        a.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a.token, a.phone);
        data.put("token", a.token);
        data.put("user", GSON.toJson(map("phone", a.phone)));
        data.put("hasPay", a.hasPay);
        return data;
    }

    private String bind(Account a, Map<String, String> p) {
        if (!signed(p, "tx", "phone", "deviceId", "ext")) {
            return fail(400, "签名错误");
        }
        Map<String, Object> device = devices.get(p.get("deviceId"));
        if (device == null) {
            return fail(404, "设备不存在");
        }
        Object owner = device.get("owner");
        if (owner != null && !owner.equals(a.phone)) {
            return fail(409, "该设备已被其他账号绑定");
        }
        device.put("owner", a.phone);
        return ok(null);
    }

    private String unbind(Account a, Map<String, String> p) {
        if (!signed(p, "tx", "deviceId", "ext")) {
            return fail(400, "签名错误");
        }
        Map<String, Object> device = owned(a, p.get("deviceId"));
        if (device == null) {
            return fail(404, "设备不存在");
        }
        device.remove("owner");
        device.put("demo", NO_DEMO);
        return ok(null);
    }

    private String remark(Account a, Map<String, String> p) {
        Map<String, Object> device = owned(a, p.get("deviceID"));
        if (device == null) {
            return fail(404, "设备不存在");
        }
        String demo = p.get("demo");
        device.put("demo", demo == null || demo.isEmpty() ? NO_DEMO : demo);
        return ok(null);
    }

    private String play(Account a, Map<String, String> p) {
        if (!signed(p, "tx", "deviceId", "ext")) {
            return fail(400, "签名错误");
        }
        Map<String, Object> device = owned(a, p.get("deviceId"));
        if (device == null) {
            return fail(404, "设备不存在");
        }
        return ok(map("playUrl", "rtmp://live.monitor.example/live/" + device.get("deviceId"),
                "deviceType", 0, "online", device.get("online")));
    }

    private String notices(Account a, Map<String, String> p) {
        int page = Integer.parseInt(p.getOrDefault("page", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "15"));
        List<Map<String, Object>> all = notices(a);
        int from = Math.min(page * limit, all.size());
        return ok(map("content", all.subList(from, Math.min(from + limit, all.size())), "total", all.size()));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> notices(Account a) {
        if (a.notices == null) {
            a.notices = new ArrayList<>();
            long id = 1;
            for (Object o : (List<Object>) parse(read("notices.json"))) {
                Map<String, Object> notice = new LinkedHashMap<>();
                notice.put("id", id++);
                notice.putAll((Map<String, Object>) o);
                a.notices.add(notice);
            }
        }
        return a.notices;
    }

    @SuppressWarnings("unchecked")
    private String order(Account a, Map<String, String> p, String body) {
        Map<String, Object> request = (Map<String, Object>) parse(body);
        String gid = String.valueOf(request.get("gid"));
        Object pid = request.get("pid");
        Map<String, Object> goos = (Map<String, Object>) ((Map<String, Object>) parse(read("global.json"))).get("goos");
        Map<String, Object> goods = null;
        for (Object g : ((Map<String, Object>) goos.get("list")).values()) {
            if (gid.equals(((Map<String, Object>) g).get("id"))) {
                goods = (Map<String, Object>) g;
            }
        }
        if (goods == null) {
            return fail(404, "商品不存在");
        }
        if (!(pid instanceof Long) || (Long) pid < 0 || (Long) pid > 2) {
            return fail(400, "支付方式错误");
        }
        String orderId = "ORD" + (++orderNo);
        a.orders.add(map("orderId", orderId, "goods", goods.get("name"), "price", goods.get("price"),
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "paid", false));
        String message;
        Object data = orderId;
        if ((Long) pid == 0) {
            // The order string this stub returns carries only app_id, out_trade_no, subject and
            // total_amount, with no sign, method or biz_content, so the Alipay SDK cannot pay with
            // it. A real Alipay app-pay order string is a signed request that includes those
            // fields.
            message = "app_id=stub&out_trade_no=" + orderId + "&subject=" + goods.get("name") + "&total_amount=" + goods.get("price");
        } else if ((Long) pid == 1) {
            message = "下单成功";
            // The WeChat Pay fields here are fixed or made up: partnerid is a constant and
            // prepayid is just "wx" plus the order id. The sign is lowercase md5 of the order id
            // followed by this stub's key. WeChat Pay instead signs the sorted key=value fields
            // with the merchant API key and uppercases the result, so the WeChat SDK will not
            // accept this payload.
            data = GSON.toJson(map("appid", p.getOrDefault("wxAPi", "wx0000000000stub"), "partnerid", "1900000109",
                    "prepayid", "wx" + orderId, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay",
                    "sign", md5(orderId + SIGN_KEY)));
        } else {
            message = String.valueOf(System.currentTimeMillis()) + orderNo; // UnionPay transaction number
        }
        return reply(true, 200, message, data);
    }

    private Map<String, Object> camera(Map<String, Object> device) {
        Map<String, Object> camera = new LinkedHashMap<>(device);
        camera.remove("owner");
        return camera;
    }

    private Map<String, Object> owned(Account a, String deviceId) {
        Map<String, Object> device = devices.get(deviceId);
        return device != null && a.phone.equals(device.get("owner")) ? device : null;
    }

    private Account account(String phone) {
        return accounts.computeIfAbsent(phone, k -> {
            Account a = new Account();
            a.phone = k;
            return a;
        });
    }

    /**
     * The app's sign: md5 of the named values in the order the app passes them, then the key.
     */
    private boolean signed(Map<String, String> p, String... names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(p.get(name));
        }
        return md5(text + SIGN_KEY).equals(p.get("sign"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseParams(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private String read(String name) {
        try {
            return Files.readString(dataDir.resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Objects read as maps, arrays as lists, whole numbers as Long. */
    private static Object parse(String json) {
        return GSON.fromJson(json, Object.class);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String ok(Object data) {
        return reply(true, 200, "成功", data);
    }

    private static String fail(int code, String message) {
        return reply(false, code, message, null);
    }

    private static String reply(boolean success, int code, String message, Object data) {
        return GSON.toJson(map("success", success, "code", code, "message", message, "data", data));
    }
}
