/*
 * Stand-in for the app's API server (http://app.example:8080 and http://api.example:8080), which
 * can't be had here. Written from the app's own calls: only the endpoints the app asks, with the
 * JSON names it reads. Its state is seeded from data.json beside this folder and changes as the
 * app calls it. Passwords are kept as SHA-256 hex, which login2 also accepts as is when IsEncrypt
 * is true. It also serves files/ (splash images, the banner page, the install package).
 * Start: java ... apiserver.ApiServer [folder]; the app's host names reach it through stubs/hosts.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ApiServer {
    public static final int PORT = 8080;
    private static final String[] SUPPLIER_FIELDS =
            {"supplierId", "supplierName", "splashUrl", "bannerUrl", "splashUpdateTime"};

    /** The raw query of the last request to each API path, for a caller in the same process. */
    public final Map<String, String> queries = new HashMap<>();
    private final File dir;
    private final Random random = new Random();
    private HttpServer server;
    private JsonObject data;

    public ApiServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(new File(args.length > 0 ? args[0] : "stubs/server")).start();
        System.out.println("stand-in API server on port " + PORT);
    }

    public void start() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/api/", this::handleApi);
        server.createContext("/files/", this::handleFile);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Loads the seed data again, dropping every change the app made. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(Files.readString(new File(dir, "data.json").toPath())).getAsJsonObject();
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            u.addProperty("password", hash(str(u, "password")));
        }
    }

    /** The live state, for a caller in the same process that sets up a case. */
    public synchronized JsonObject data() {
        return data;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        JsonObject answer;
        synchronized (this) {
            queries.put(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
            switch (exchange.getRequestURI().getPath()) {
                case "/api/user/login2": answer = login(p); break;
                case "/api/user/wxlogin2": answer = wxLogin(p); break;
                case "/api/user/create2": answer = create(p); break;
                case "/api/user/join2": answer = join(p); break;
                case "/api/user/staff": answer = staff(p); break;
                case "/api/getwares2": answer = wares(p); break;
                case "/api/getcommonwares2": answer = commonWares(p); break;
                case "/api/version": answer = ok(data.getAsJsonObject("version")); break;
                default: send(exchange, 404, "text/plain", new byte[0]); return;
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(new File(dir, "files"), name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/vnd.android.package-archive";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = find("users", "mobile", p.get("Mobile"));
        if (user == null) {
            return error(1, "帐号不存在");
        }
        String password = String.valueOf(p.get("Password"));
        if (!"true".equals(p.get("IsEncrypt"))) {
            password = hash(password);
        }
        if (!password.equals(str(user, "password"))) {
            return error(2, "密码错误");
        }
        return loginAnswer(user);
    }

    private JsonObject wxLogin(Map<String, String> p) {
        JsonObject user = find("users", "wxUnionId", p.get("WxUnionId"));
        return user == null ? error(1, "微信帐号未注册") : loginAnswer(user);
    }

    /** A new shop with its boss; linked to the invitation code's supplier, else asking for SupplierName. */
    private JsonObject create(Map<String, String> p) {
        JsonObject taken = accountTaken(p);
        if (taken != null) {
            return taken;
        }
        JsonArray links = new JsonArray();
        String code = p.get("InvitationCode");
        JsonObject shop = new JsonObject();
        if (code != null && !code.isEmpty()) {
            JsonObject supplier = find("suppliers", "invitationCode", code);
            if (supplier == null) {
                return error(4, "邀请码不存在");
            }
            links.add(link(str(supplier, "supplierId"), "未审核", 1));
        } else {
            shop.addProperty("supplierRequest", p.get("SupplierName"));
        }
        shop.addProperty("shopId", "p" + (data.getAsJsonArray("shops").size() + 1));
        shop.addProperty("shopName", p.get("ShopName"));
        shop.addProperty("secretCode", newSecretCode());
        for (String key : new String[]{"Province", "City", "District"}) {
            shop.addProperty(key.toLowerCase(), p.get(key));
        }
        shop.add("suppliers", links);
        shop.add("commonwares", new JsonObject());
        data.getAsJsonArray("shops").add(shop);
        newUser(p, str(shop, "shopId"), "boss");
        return ok(new JsonObject());
    }

    /** A new staff user of the shop with that secret code, answered as a login. */
    private JsonObject join(Map<String, String> p) {
        JsonObject shop = find("shops", "secretCode", p.get("SecretCode"));
        if (shop == null) {
            return error(5, "商户暗号不存在");
        }
        JsonObject taken = accountTaken(p);
        return taken != null ? taken : loginAnswer(newUser(p, str(shop, "shopId"), "staff"));
    }

    private JsonObject staff(Map<String, String> p) {
        JsonArray users = new JsonArray();
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (str(u, "shopId").equals(p.get("ShopId")) && "staff".equals(str(u, "role"))) {
                users.add(u);
            }
        }
        JsonObject answer = ok(new JsonObject());
        answer.add("users", users);
        return answer;
    }

    private JsonObject wares(Map<String, String> p) {
        if (shopLink(p) == null) {
            return error(6, "商户没有该配送商");
        }
        JsonObject supplier = find("suppliers", "supplierId", p.get("supplierId"));
        JsonObject answer = ok(new JsonObject());
        answer.add("wares", supplier.get("wares"));
        answer.add("waretypes", supplier.get("waretypes"));
        return answer;
    }

    private JsonObject commonWares(Map<String, String> p) {
        if (shopLink(p) == null) {
            return error(6, "商户没有该配送商");
        }
        JsonObject shop = find("shops", "shopId", p.get("shopId"));
        JsonElement commonWares = shop.getAsJsonObject("commonwares").get(p.get("supplierId"));
        JsonObject answer = ok(new JsonObject());
        answer.add("commonwares", commonWares == null ? new JsonArray() : commonWares);
        return answer;
    }

    /** The user, the shop, its suppliers with their link status and the default splash. */
    private JsonObject loginAnswer(JsonObject user) {
        JsonObject shop = find("shops", "shopId", str(user, "shopId"));
        JsonArray supplierList = new JsonArray();
        for (JsonElement link : shop.getAsJsonArray("suppliers")) {
            JsonObject supplier = find("suppliers", "supplierId", str(link.getAsJsonObject(), "supplierId"));
            JsonObject item = link.getAsJsonObject().deepCopy();
            for (String field : SUPPLIER_FIELDS) {
                if (supplier.has(field)) {
                    item.add(field, supplier.get(field));
                }
            }
            supplierList.add(item);
        }
        JsonObject shopJson = new JsonObject();
        shopJson.add("shopId", shop.get("shopId"));
        shopJson.add("shopName", shop.get("shopName"));
        JsonObject answer = ok(new JsonObject());
        answer.add("user", user);
        answer.add("shop", shopJson);
        answer.add("supplierList", supplierList);
        answer.add("defaultSplash", data.get("defaultSplash"));
        return answer;
    }

    private JsonObject accountTaken(Map<String, String> p) {
        String mobile = p.get("Mobile");
        String unionId = p.get("WxUnionId");
        if ((mobile == null || mobile.isEmpty()) && (unionId == null || unionId.isEmpty())) {
            return error(3, "缺少手机号或微信帐号");
        }
        if (find("users", "mobile", mobile) != null || find("users", "wxUnionId", unionId) != null) {
            return error(3, "该帐号已注册");
        }
        return null;
    }

    private JsonObject newUser(Map<String, String> p, String shopId, String role) {
        JsonObject user = new JsonObject();
        user.addProperty("id", "u" + (data.getAsJsonArray("users").size() + 1));
        user.addProperty("shopId", shopId);
        user.addProperty("role", role);
        user.addProperty("realName", p.get("RealName"));
        user.addProperty("mobile", p.get("Mobile"));
        user.addProperty("password", p.get("Password") == null ? null : hash(p.get("Password")));
        user.addProperty("wxUnionId", p.get("WxUnionId"));
        user.addProperty("wxNickName", p.get("WxNickName"));
        data.getAsJsonArray("users").add(user);
        return user;
    }

    private JsonObject shopLink(Map<String, String> p) {
        JsonObject shop = find("shops", "shopId", p.get("shopId"));
        if (shop == null) {
            return null;
        }
        for (JsonElement link : shop.getAsJsonArray("suppliers")) {
            if (str(link.getAsJsonObject(), "supplierId").equals(p.get("supplierId"))) {
                return link.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject link(String supplierId, String auditStatus, int defaultFlag) {
        JsonObject link = new JsonObject();
        link.addProperty("supplierId", supplierId);
        link.addProperty("corpStatus", 1);
        link.addProperty("auditStatus", auditStatus);
        link.addProperty("defaultFlag", defaultFlag);
        return link;
    }

    private String newSecretCode() {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (find("shops", "secretCode", code) != null);
        return code;
    }

    /** The first element of data[list] whose field equals value; none for a missing or empty value. */
    private JsonObject find(String list, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (value.equals(str(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonObject answer) {
        answer = answer.deepCopy();
        answer.addProperty("errcode", 0);
        answer.addProperty("errmsg", "");
        return answer;
    }

    private static JsonObject error(int errcode, String errmsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", errcode);
        answer.addProperty("errmsg", errmsg);
        return answer;
    }

    static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query string and url-encoded form body together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
