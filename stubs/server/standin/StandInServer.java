// Stand-in for the platform server (/garmevik/) and the aggregator server (/cabbage/), which can't
// be had here. One in-process HTTP server on 127.0.0.1:18090; every API answers JSON
// {code, msg, data} with code 0 for success, and the pages answer plain HTML. Users, codes, orders
// and requests live in memory; the switches say which post-login steps and logins are on.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {

    public static final String BASE = "http://127.0.0.1:18090/";

    /**
     * "1" turns a switch on: announcement, wechat, douyin, unvs, float, notice, bind_phone,
     * real_name, check_user, questionnaire. unvs and float start on, the others off.
     */
    public static final Map<String, String> switches = new ConcurrentHashMap<>();
    /** The parameters of the last request to each path, such as "cabbage/role_report". */
    public static final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();
    /** The last code sent to each phone. */
    public static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** Every platform order and whether it is paid; only a test marks one paid. */
    public static final Map<String, Boolean> orders = new ConcurrentHashMap<>();

    private static final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private static final AtomicInteger counter = new AtomicInteger(10000);
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        resetSwitches();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void resetSwitches() {
        switches.clear();
        switches.put("unvs", "1");
        switches.put("float", "1");
    }

    private static boolean on(String name) {
        return "1".equals(switches.get(name));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        lastRequests.put(path, params);
        String body;
        String type = "application/json";
        try {
            Object answer = answer(path, params);
            if (answer == null) {
                type = "text/html";
                String centre = "<button onclick=\"garmevik.reportAction(1,'sign_in',Date.now())\">签到</button>"
                        + "<button onclick=\"garmevik.close()\">关闭</button><input type=\"file\">";
                body = "<html><head><title>" + path + "</title></head><body><h3>" + path + "</h3>"
                        + (path.endsWith("/center") ? centre : "") + "</body></html>";
            } else {
                body = answer.toString();
            }
        } catch (Exception e) {
            body = "{\"code\":500,\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    /**
     * The JSON answer of an API, or null for a page.
     */
    private static JSONObject answer(String path, Map<String, String> p) throws JSONException {
        String phone = p.getOrDefault("phone", "");
        String code = p.getOrDefault("code", "");
        JSONObject user = users.get(p.getOrDefault("user_id", ""));
        switch (path) {
            case "garmevik/first_up":
            case "garmevik/role_info":
            case "garmevik/login_report":
            case "cabbage/role_report":
                return ok(null);
            case "garmevik/announcement":
                JSONArray notices = new JSONArray();
                if (on("announcement")) {
                    notices.put(new JSONObject().put("title", "维护公告").put("msg", "今晚 24 点停服维护一小时。"));
                }
                JSONArray third = new JSONArray();
                for (String name : new String[]{"wechat", "douyin"}) {
                    if (on(name)) {
                        third.put(name);
                    }
                }
                return ok(new JSONObject().put("notice_list", notices).put("is_notice_on", on("announcement") ? 1 : 0)
                        .put("kefu_qq", "800000000").put("is_unvs_on", on("unvs") ? 1 : 0).put("third_login", third));
            case "garmevik/send_code":
                if (!phone.matches("\\d{11}")) {
                    return fail("请输入正确的手机号");
                }
                String sent = String.format("%06d", new Random().nextInt(1000000));
                sentCodes.put(phone, sent);
                System.out.println("stand-in server: code " + sent + " sent to " + phone);
                return ok(null);
            case "garmevik/code_login":
                if (code.isEmpty() || !sentCodes.remove(phone, code)) {
                    return fail("验证码错误");
                }
                return ok(login("phone_" + phone, phone));
            case "garmevik/quick_login":
                return phone.matches("\\d{11}") ? ok(login("phone_" + phone, phone)) : fail("无法获取本机号码");
            case "garmevik/wx_login":
            case "garmevik/douyin_login":
                return code.isEmpty() ? fail("授权失败") : ok(login(path.substring(9, 11) + "_" + code, ""));
            case "garmevik/token_login":
                if (user == null || !user.getString("token").equals(p.get("token"))) {
                    return fail("登录已失效，请重新登录");
                }
                return ok(refresh(user));
            case "garmevik/bind_phone":
                if (user == null || code.isEmpty() || !sentCodes.remove(phone, code)) {
                    return fail("验证码错误");
                }
                user.put("phone", phone);
                return ok(null);
            case "garmevik/real_name":
            case "garmevik/check_user":
                String name = p.getOrDefault("name", "");
                String idNumber = p.getOrDefault("id_number", "");
                String known = user == null ? "" : user.getString("idcard_number");
                if (user == null || name.isEmpty() || idNumber.length() != 18 || !(known.isEmpty() || known.equals(idNumber))) {
                    return fail("身份信息有误");
                }
                user.put("idcard_name", name).put("idcard_number", idNumber).put("is_idcard", "1");
                return ok(null);
            case "garmevik/create_order":
            case "cabbage/create_order":
                if (!p.getOrDefault("amount", "").matches("\\d+(\\.\\d+)?") || Double.parseDouble(p.get("amount")) <= 0) {
                    return fail("金额错误");
                }
                String tradeNo = String.valueOf(counter.incrementAndGet());
                if (path.startsWith("cabbage")) {
                    return ok(new JSONObject().put("jh_trade_no", "JH" + tradeNo));
                }
                orders.put("GV" + tradeNo, false);
                return ok(new JSONObject().put("trade_no", "GV" + tradeNo).put("can_switch", 1)
                        .put("switch_pay_url", BASE + "garmevik/pay_page"));
            case "garmevik/order_query":
                return orders.getOrDefault(p.get("trade_no"), false) ? ok(null) : fail(1, "订单未支付");
            case "garmevik/questionnaire":
                if (!on("questionnaire")) {
                    return fail("暂无问卷");
                }
                return ok(new JSONObject().put("status", 1).put("data", new JSONObject().put("id", "1")
                        .put("name", "问卷调查").put("url", BASE + "garmevik/questionnaire_page")));
            default:
                return null;
        }
    }

    /**
     * The account's user, made on its first login.
     */
    private static JSONObject login(String account, String phone) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("account").equals(account)) {
                return refresh(user.put("token", UUID.randomUUID().toString()));
            }
        }
        String userId = String.valueOf(counter.incrementAndGet());
        JSONObject user = new JSONObject().put("user_id", userId).put("account", account)
                .put("token", UUID.randomUUID().toString()).put("nickname", "玩家" + userId).put("headurl", "")
                .put("sign", "0").put("is_idcard", "0").put("is_reg", 1).put("float_show_now", 0)
                .put("idcard_name", "").put("idcard_number", "").put("phone", phone);
        users.put(userId, user);
        return refresh(user);
    }

    /**
     * Fills the fields that follow the switches and the time.
     */
    private static JSONObject refresh(JSONObject user) throws JSONException {
        return user.put("time", String.valueOf(System.currentTimeMillis() / 1000))
                .put("float_url", on("float") ? BASE + "garmevik/center" : "")
                .put("notice_url", on("notice") ? BASE + "garmevik/notice" : "")
                .put("is_show_bind_phone", on("bind_phone") ? 1 : 0)
                .put("is_show_idcard", on("real_name") ? 1 : 0)
                .put("show_check_idcard", on("check_user") ? 1 : 0);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data == null ? new JSONObject() : data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return fail(-1, msg);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
