/*
 * Stand-in for the shop backend (userapi / lbsapi hosts), which cannot be had: a small HTTP server on
 * 127.0.0.1 serving the endpoints of dataService/Api.java that the app calls, the apk download, the
 * photo upload, the login page and the prize claim page. State lives in memory, seeded from backend.json
 * (stubs/data).
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** 商城后台替身：每个回答都由内存状态和请求算出。 */
public final class ShopBackend {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static String address;

    private final JsonObject seed;
    private final String base;
    private final Random random = new Random();
    private final Map<String, String[]> tokens = new HashMap<>();        // token -> {interfaceid, key}
    private final Map<String, JsonObject> users = new HashMap<>();       // username -> user
    private final Map<String, String> sessions = new HashMap<>();        // wxtoken -> username
    private final Map<String, String> scanCodes = new HashMap<>();       // pending scan code -> username
    private final Map<String, Integer> shakesUsed = new HashMap<>();     // username|day -> shakes
    private final Map<String, Integer> shakeTurn = new HashMap<>();      // username -> draws so far
    private final Map<String, List<JsonObject>> awards = new HashMap<>(); // username -> RecordModel
    private final Map<String, Packet> packets = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();           // uploads
    private int serial;

    /** A red packet: its shares in cents, handed out in order. */
    private static final class Packet {
        String id, type, sender;
        long total, created;
        long[] shares;
        final List<JsonObject> grabs = new ArrayList<>();
    }

    /** An answer other than 200. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ShopBackend(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(str(e, "username"), e.getAsJsonObject());
            if (!e.getAsJsonObject().has("awards")) continue;
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("awards")) {
                JsonObject r = a.getAsJsonObject().deepCopy();
                r.addProperty("product_img", url(str(r, "product_img")));
                awards.computeIfAbsent(str(e, "username"), k -> new ArrayList<>()).add(r);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("scan_codes"))
            scanCodes.put(str(e, "code"), str(e, "username"));
    }

    /** Starts the server once per JVM, sets System property "shop.backend" and returns its address. */
    public static synchronized String start() {
        if (address != null) return address;
        // one backend a JVM: a Robolectric sandbox of its own loads this class again
        if (System.getProperty("shop.backend") != null) return address = System.getProperty("shop.backend");
        try {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                    ShopBackend.class.getResourceAsStream("/backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ShopBackend backend = new ShopBackend(seed, base);
            server.createContext("/", backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-backend");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread so that the dispatcher thread is a daemon too
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            address = base;
            System.setProperty("shop.backend", base);
            return base;
        } catch (Exception e) {
            throw new IllegalStateException("shop backend did not start", e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> upload = new HashMap<>();
            parse(ex, p, upload);
            String path = ex.getRequestURI().getPath().toLowerCase().replaceAll("/+$", "");
            Object answer;
            synchronized (this) {
                try {
                    answer = route(ex.getRequestMethod(), path, ex.getRequestURI().getPath(), p, upload);
                } catch (RuntimeException e) {
                    boolean fail = e instanceof Fail;
                    answer = result(fail ? ((Fail) e).code : 4002, fail ? e.getMessage() : "参数错误", null);
                }
            }
            if (answer instanceof byte[]) {
                send(ex, 200, URLConnection.guessContentTypeFromName(path), (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                int status = answer == null ? 404 : 200;
                if (answer == null) answer = result(404, "接口不存在", null);
                send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private Object route(String method, String path, String rawPath, Map<String, String> p, Map<String, byte[]> upload) throws Exception {
        if (path.startsWith("/download/")) return apk(path.substring(10));
        if (path.startsWith("/uploads/")) return files.get(rawPath.substring(rawPath.lastIndexOf('/') + 1));
        if (path.equals("/wxshop/user/applogin")) return appLogin(p);
        if (path.equals("/home/shake/productorder")) return claimPage(method, p);
        if (!upload.isEmpty() || path.contains("upload")) return upload(p, upload);
        if (path.equals("/api/gettoken")) return ok(issueToken());
        if (path.equals("/version/getversion")) return ok(version());
        checkSign(p);
        switch (path) {
            case "/home/index/sendindex": return ok(tabs());
            case "/wxshop/user/refreshtoken": return ok(refreshToken(p));
            case "/user/getusercontacts": return ok(contacts(need(p, "username")));
            case "/home/user/scanregister": return ok(scanLogin(p));
            case "/user/getuserinfobyusername": return ok(contact(user(need(p, "username"))));
            case "/user/searchuserbynickname": return ok(search(need(p, "nickname")));
            case "/region/getregionbyid": return ok(regions(p.get("parent")));
            case "/shake/gettimes": return ok(obj("times", String.valueOf(timesLeft(me(p)))));
            case "/shake/yao": return ok(shake(me(p)));
            case "/shake/getshakelist": return ok(awardList(me(p), p.get("page")));
            case "/order/getpayinfo": return ok(payInfo(p));
            case "/home/redpacket/grantpacket": return ok(grantPacket(me(p), p));
            case "/home/redpacket/grabpacket": return ok(grabPacket(me(p), need(p, "red_id")));
            case "/home/redpacket/recordpacket": return ok(packetRecord(need(p, "red_id")));
            case "/home/redpacket/grantenvelopes": return ok(sentPackets(me(p)));
            case "/home/redpacket/accountpacket": return ok(grabbedPackets(me(p)));
            case "/user/getrealnamebyid": return ok(str(me(p), "truename"));
            case "/user/setrealnamebyid": return ok(setRealName(me(p), p));
            case "/live/getpushurl": return ok(obj("pushURL", pushUrl(user(need(p, "usernanme")))));
            case "/chat/createroom": return ok(createRoom(p));
            default: return null;
        }
    }

    private static void parse(HttpExchange ex, Map<String, String> p, Map<String, byte[]> upload) throws Exception {
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            // ISO-8859-1 maps bytes to chars one to one, so file parts survive the split
            String all = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            String boundary = "--" + find(type, "boundary=\"?([^\";]+)");
            for (String part : all.split(Pattern.quote(boundary))) {
                int i = part.indexOf("\r\n\r\n");
                if (i < 0) continue;
                String head = part.substring(0, i), body = part.substring(i + 4);
                if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
                String name = find(head, "[;\\s]name=\"([^\"]*)\""), file = find(head, "filename=\"([^\"]*)\"");
                byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
                if (file != null) upload.put(name + "/" + file, bytes);
                else if (name != null) p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        } else {
            form(out.toString("UTF-8"), p);
        }
    }

    private static void form(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- tokens, users, sessions

    private JsonObject issueToken() {
        String token = hex(), interfaceId = String.valueOf(++serial), key = hex();
        tokens.put(token, new String[]{interfaceId, key});
        return obj("token", token, "interfaceid", interfaceId, "key", key, "partneruid", str(seed, "partner_uid"));
    }

    /** sign = md5(interfaceid + mtime + key), for a token this server issued. */
    private void checkSign(Map<String, String> p) throws Exception {
        String[] t = tokens.get(String.valueOf(p.get("token")));
        if (t == null || !t[0].equals(p.get("interfaceid")) || !t[1].equals(p.get("key")))
            throw new Fail(4008, "token无效，请重新获取");
        if (!md5(t[0] + p.get("mtime") + t[1]).equalsIgnoreCase(String.valueOf(p.get("sign"))))
            throw new Fail(4009, "签名错误");
    }

    /** The signed-in user, found by the wxtoken. */
    private JsonObject me(Map<String, String> p) {
        String username = sessions.get(String.valueOf(p.get("wxtoken")));
        if (username == null) throw new Fail(4004, "请先登录");
        return users.get(username);
    }

    private JsonObject user(String username) {
        JsonObject u = users.get(username);
        if (u == null) throw new Fail(4004, "用户不存在");
        return u;
    }

    private static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) throw new Fail(4001, "缺少参数" + name);
        return v.trim();
    }

    private String newSession(JsonObject user) {
        String wxtoken = hex();
        sessions.put(wxtoken, str(user, "username"));
        return wxtoken;
    }

    private JsonObject loginInfo(JsonObject u) {
        return obj("wxtoken", newSession(u), "channelnum", str(u, "channelnum"), "username", str(u, "username"),
                "password", str(u, "password"), "nickname", str(u, "nickname"), "imageurl", url(str(u, "imageurl")));
    }

    private Object appLogin(Map<String, String> p) {
        boolean json = "json".equals(p.get("format"));
        String name = p.get("username"), pass = p.get("password"), error;
        if (name == null && pass == null && !json) {
            error = "";
        } else {
            JsonObject u = users.get(name);
            if (name == null || name.isEmpty() || pass == null || pass.isEmpty()) error = "请输入用户名和密码";
            else if (u == null || !pass.equals(str(u, "password"))) error = "用户名或密码错误";
            else {
                JsonObject info = loginInfo(u);
                if (json) return ok(info);
                return page("登录", "<p>登录成功</p><script>window.logininterface.getLoginInfo(JSON.stringify("
                        + GSON.toJson(info) + "));</script>");
            }
            if (json) return result(4004, error, null);
        }
        return page("登录", "<p>" + error + "</p><form method=\"post\" action=\"/Wxshop/User/appLogin\">"
                + "<p>用户名 <input name=\"username\"></p><p>密码 <input name=\"password\" type=\"password\"></p>"
                + "<p><button type=\"submit\">登录</button></p></form>"
                + "<p><button onclick=\"window.scanCode.scanQRCode()\">扫码登录</button></p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    /** The scanned text (the code itself or a url ending in it) names a pending session; it is used once. */
    private JsonObject scanLogin(Map<String, String> p) {
        String code = need(p, "url").replaceAll(".*[=/]", "");
        String username = scanCodes.remove(code);
        if (username == null) throw new Fail(4008, "二维码无效或已过期");
        return loginInfo(user(username));
    }

    private String refreshToken(Map<String, String> p) {
        return newSession(me(p));
    }

    private JsonObject contact(JsonObject u) {
        return obj("username", str(u, "username"), "nickname", str(u, "nickname"), "imageurl", url(str(u, "imageurl")));
    }

    private JsonArray contacts(String username) {
        JsonArray list = new JsonArray();
        for (JsonElement c : user(username).getAsJsonArray("contacts")) list.add(contact(user(c.getAsString())));
        return list;
    }

    private JsonArray search(String nickname) {
        JsonArray list = new JsonArray();
        for (JsonObject u : users.values()) if (str(u, "nickname").contains(nickname)) list.add(contact(u));
        return list;
    }

    /** Both are required; only the name is kept (the id number is never read back). */
    private String setRealName(JsonObject u, Map<String, String> p) {
        need(p, "identity");
        u.addProperty("truename", need(p, "truename"));
        return str(u, "truename");
    }

    // ---------------------------------------------------------------- home, regions, version, files

    private JsonObject tabs() {
        JsonArray list = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("tabs")) list.add(obj("title", str(t, "title"), "url", url(str(t, "url"))));
        return obj("list", list);
    }

    /** Children of a region; the top level for parent "0" or none. */
    private JsonArray regions(String parent) {
        JsonArray level = seed.getAsJsonArray("regions");
        if (parent != null && !parent.isEmpty() && !parent.equals("0")) {
            JsonObject node = findRegion(level, parent);
            if (node == null) throw new Fail(4002, "地区不存在");
            level = node.has("children") ? node.getAsJsonArray("children") : new JsonArray();
        }
        JsonArray list = new JsonArray();
        for (JsonElement r : level) list.add(obj("id", str(r, "id"), "name", str(r, "name")));
        return list;
    }

    private static JsonObject findRegion(JsonArray level, String id) {
        for (JsonElement r : level) {
            if (id.equals(str(r, "id"))) return r.getAsJsonObject();
            JsonObject found = r.getAsJsonObject().has("children") ? findRegion(r.getAsJsonObject().getAsJsonArray("children"), id) : null;
            if (found != null) return found;
        }
        return null;
    }

    private JsonObject version() {
        JsonObject v = seed.getAsJsonObject("version");
        return obj("version_code", v.get("version_code"), "force", v.get("force"), "url", base + "/download/" + str(v, "apk"));
    }

    /** The apk named by the version: a zip made here that carries the version code. */
    private byte[] apk(String name) throws Exception {
        JsonObject v = seed.getAsJsonObject("version");
        if (!name.equalsIgnoreCase(str(v, "apk"))) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // The download is a zip that holds only version.txt with the version code, so it is
            // not an installable package. Android accepts an apk only if it has a manifest and
            // code, and this one has neither. The update check can read the version, but
            // installing the file fails.
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("version_code=" + str(v, "version_code") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** Stores the part "file" and answers {code:1, data:url}; the user is named by the wxtoken in token. */
    private JsonObject upload(Map<String, String> p, Map<String, byte[]> upload) {
        if (!sessions.containsKey(p.get("token"))) return result(0, "请先登录", null);
        for (Map.Entry<String, byte[]> f : upload.entrySet()) {
            if (!f.getKey().startsWith("file/")) continue;
            String name = (++serial) + "_" + f.getKey().substring(5).replaceAll("[^\\w.]", "_");
            files.put(name, f.getValue());
            return result(1, "上传成功", base + "/uploads/" + name);
        }
        return result(0, "请选择要上传的图片", null);
    }

    // ---------------------------------------------------------------- shake

    private int timesLeft(JsonObject u) {
        Integer used = shakesUsed.get(str(u, "username") + "|" + LocalDate.now());
        return Math.max(0, seed.getAsJsonObject("shake").get("times").getAsInt() - (used == null ? 0 : used));
    }

    /**
     * One shake: the pool's entries are drawn in turn per user. code 200 with type 1 friend, 2 prize,
     * 3 money, 4 nothing; 300 when the drawn prize is out of stock (the chance is kept); 400 when no
     * chance is left today. number is the count left after it.
     */
    private JsonObject shake(JsonObject u) {
        String name = str(u, "username");
        int left = timesLeft(u);
        if (left == 0) return obj("code", 400, "msg", "您今天没有机会了", "type", 0, "number", "0", "data", new JsonObject());
        JsonArray pool = seed.getAsJsonObject("shake").getAsJsonArray("pool");
        int turn = shakeTurn.containsKey(name) ? shakeTurn.get(name) : 0;
        shakeTurn.put(name, turn + 1);
        JsonObject entry = pool.get(turn % pool.size()).getAsJsonObject();
        int type = entry.get("type").getAsInt();
        if (type == 2 && entry.get("stock").getAsInt() <= 0)
            return obj("code", 300, "msg", "奖品已被抽完，再摇一次吧", "type", type, "number", String.valueOf(left), "data", new JsonObject());
        shakesUsed.merge(name + "|" + LocalDate.now(), 1, Integer::sum);
        JsonObject data = obj("record_id", "");
        if (type == 1) {
            List<JsonObject> others = new ArrayList<>(users.values());
            others.remove(u);
            JsonObject f = others.get(random.nextInt(others.size()));
            data = obj("record_id", "", "em_username", str(f, "username"), "nickname", str(f, "nickname"), "headimg", url(str(f, "imageurl")));
        } else if (type == 2) {
            entry.addProperty("stock", entry.get("stock").getAsInt() - 1);
            JsonObject r = award(name, str(entry, "praisename"), url(str(entry, "img")), str(entry, "price"), "", "1", "2");
            data = obj("record_id", str(r, "id"), "praisename", str(entry, "praisename"), "img", str(r, "product_img"), "price", str(entry, "price"));
        } else if (type == 3) {
            long min = cents(str(entry, "min")), max = cents(str(entry, "max"));
            String money = yuan(min + (long) (random.nextDouble() * (max - min + 1)));
            data = obj("record_id", str(award(name, "", "", "", money, "2", "1"), "id"), "money", money);
        }
        return obj("code", 200, "msg", "成功", "type", type, "number", String.valueOf(left - 1), "data", data);
    }

    private JsonObject award(String username, String product, String img, String price, String money, String hasReceive, String status) {
        JsonObject r = obj("id", "R" + (++serial), "product_name", product, "product_img", img, "price", price, "money", money,
                "createtime", String.valueOf(System.currentTimeMillis() / 1000), "has_receive", hasReceive, "status", status);
        awards.computeIfAbsent(username, k -> new ArrayList<>()).add(0, r);
        return r;
    }

    /**
     * The claim page of a prize record, found by id whoever won it (the page carries no wxtoken); its form posts
     * back here and claims the prize: has_receive 2, status 2 (awaiting shipment).
     */
    private Object claimPage(String method, Map<String, String> p) {
        String id = need(p, "id");
        JsonObject r = null;
        for (List<JsonObject> list : awards.values())
            for (JsonObject a : list) if (id.equals(str(a, "id")) && !str(a, "product_name").isEmpty()) r = a;
        if (r == null) throw new Fail(4002, "奖品不存在");
        if (method.equals("POST")) {
            if (!str(r, "has_receive").equals("1")) throw new Fail(4003, "奖品已领取");
            for (String k : new String[]{"receiver", "address"}) r.addProperty(k, p.get(k));
            r.addProperty("has_receive", "2");
            r.addProperty("status", "2");
        }
        String prize = "<p><img src=\"" + str(r, "product_img") + "\" width=\"80\"> " + str(r, "product_name") + " " + str(r, "price") + "元</p>";
        if (!str(r, "has_receive").equals("1"))
            return page("领取奖品", prize + "<p>" + (str(r, "status").equals("1") ? "已发货" : "待发货") + "</p>");
        return page("领取奖品", prize + "<form method=\"post\" action=\"/home/shake/productorder\"><input type=\"hidden\" name=\"id\" value=\"" + id + "\">"
                + "<p>收货人 <input name=\"receiver\"></p><p>收货地址 <input name=\"address\"></p><p><button type=\"submit\">领取</button></p></form>");
    }

    /** The user's prizes and money, newest first, 10 a page (page from 1). */
    private JsonArray awardList(JsonObject u, String page) {
        List<JsonObject> all = awards.containsKey(str(u, "username")) ? awards.get(str(u, "username")) : new ArrayList<>();
        int from = (page == null || page.isEmpty() ? 0 : Math.max(0, Integer.parseInt(page) - 1)) * 10;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + 10); i++) list.add(all.get(i));
        return list;
    }

    // ---------------------------------------------------------------- payment, red packets

    /** A charge for an amount in cents; pay_type/channel 0,1 Alipay, 2,3 WeChat, 4 Alipay wap. */
    private JsonObject charge(String orderNo, long amount, String channel, String subject) {
        String[] names = {"alipay", "alipay", "wx", "wx", "alipay_wap"};
        int c = Integer.parseInt(channel == null || channel.isEmpty() ? "-1" : channel);
        if (c < 0 || c >= names.length) throw new Fail(4002, "支付方式错误");
        // No payment service is asked: the id is random and paid stays false, whereas a real
        // charge is created and settled by the payment side. Nothing in this server ever marks an
        // order or a red packet as paid.
        return obj("id", "ch_" + hex().substring(0, 24), "object", "charge", "order_no", orderNo, "channel", names[c],
                "amount", amount, "currency", "cny", "subject", subject, "paid", false,
                "created", System.currentTimeMillis() / 1000);
    }

    private JsonObject payInfo(Map<String, String> p) {
        String tradeNo = need(p, "trade_no");
        for (JsonElement o : seed.getAsJsonArray("orders"))
            if (tradeNo.equals(str(o, "trade_no")))
                return charge(tradeNo, cents(str(o, "amount")), p.get("pay_type"), str(o, "subject"));
        throw new Fail(4002, "订单不存在");
    }

    /** red_money is the total: type 1 (fixed) splits it evenly, type 2 (random) at random, at least 0.01 each. */
    private JsonObject grantPacket(JsonObject u, Map<String, String> p) {
        Packet k = new Packet();
        k.type = need(p, "red_type");
        k.total = cents(need(p, "red_money"));
        int n = Integer.parseInt(need(p, "red_count"));
        if (k.total <= 0 || n <= 0 || k.total < n) throw new Fail(4002, "红包金额或个数错误");
        if (k.type.equals("1") && k.total % n != 0) throw new Fail(4002, "红包金额无法均分");
        k.shares = new long[n];
        long rest = k.total - n;
        for (int i = 0; i < n; i++) {
            long extra = i == n - 1 ? rest : k.type.equals("1") ? rest / (n - i) : (long) (random.nextDouble() * (2 * rest / (n - i)));
            k.shares[i] = 1 + extra;
            rest -= extra;
        }
        k.id = String.valueOf(100000 + (++serial));
        k.sender = str(u, "username");
        k.created = System.currentTimeMillis() / 1000;
        packets.put(k.id, k);
        return obj("red_id", k.id, "ch", charge(k.id, k.total, p.get("channel"), "红包"));
    }

    /** The next share, once per user. */
    private String grabPacket(JsonObject u, String redId) {
        Packet k = packets.get(redId);
        if (k == null) throw new Fail(4002, "红包不存在");
        for (JsonObject g : k.grabs) if (str(g, "username").equals(str(u, "username"))) throw new Fail(4003, "您已经抢过这个红包了");
        if (k.grabs.size() == k.shares.length) throw new Fail(4006, "红包已被抢完");
        String money = yuan(k.shares[k.grabs.size()]);
        k.grabs.add(obj("red_id", k.id, "red_type", k.type, "username", str(u, "username"), "nickname", str(u, "nickname"),
                "grab_red_money", money, "grab_time", String.valueOf(System.currentTimeMillis() / 1000)));
        return money;
    }

    private JsonArray packetRecord(String redId) {
        Packet k = packets.get(redId);
        if (k == null) throw new Fail(4002, "红包不存在");
        JsonArray list = new JsonArray();
        for (JsonObject g : k.grabs) list.add(g);
        return list;
    }

    private JsonArray sentPackets(JsonObject u) {
        JsonArray list = new JsonArray();
        for (Packet k : packets.values())
            if (k.sender.equals(str(u, "username")))
                list.add(obj("red_id", k.id, "red_type", k.type, "nickname", str(u, "nickname"),
                        "grab_red_money", yuan(k.total), "grab_time", String.valueOf(k.created)));
        return newestFirst(list);
    }

    private JsonArray grabbedPackets(JsonObject u) {
        JsonArray list = new JsonArray();
        for (Packet k : packets.values())
            for (JsonObject g : k.grabs)
                if (str(g, "username").equals(str(u, "username")))
                    list.add(obj("red_id", k.id, "red_type", k.type, "nickname", str(users.get(k.sender), "nickname"),
                            "grab_red_money", str(g, "grab_red_money"), "grab_time", str(g, "grab_time")));
        return newestFirst(list);
    }

    private static JsonArray newestFirst(JsonArray list) {
        List<JsonElement> l = new ArrayList<>();
        list.forEach(l::add);
        l.sort((a, b) -> Long.compare(Long.parseLong(str(b, "red_id")), Long.parseLong(str(a, "red_id"))));
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }

    // ---------------------------------------------------------------- live

    private String pushUrl(JsonObject u) {
        return "rtmp://127.0.0.1/live/" + str(u, "username") + "_" + hex().substring(0, 8);
    }

    private JsonObject createRoom(Map<String, String> p) {
        JsonObject u = user(need(p, "userID"));
        return obj("roomID", "room_" + (++serial), "roomName", need(p, "roomName"), "userID", str(u, "username"),
                "nickName", p.get("nickName"), "headPicUrl", p.get("headPicUrl"), "pushURL", p.get("pushURL"));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject result(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static JsonObject ok(Object data) {
        return result(200, "成功", data);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String str(JsonElement o, String name) {
        JsonElement v = o.getAsJsonObject().get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Paths in the data file are on this server. */
    private String url(String s) {
        return s.startsWith("/") ? base + s : s;
    }

    private static long cents(String yuan) {
        try {
            return new BigDecimal(yuan).movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Fail(4002, "金额格式错误");
        }
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }
}
