// Stand-in for the shop's backend, written for this project (stubs/server, test sources only).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the shop's backend, written for this project (not the real service): an HTTPS
 * server on 127.0.0.1 that answers the app's index.php?route=api/mobileapi/&lt;route&gt; calls from
 * in-memory state seeded from seed.json, plus the merchant pages (testcc/GetRSA.php,
 * testcc/ccavResponseHandlerJson.php) and a billing-gateway stand-in for
 * secure.ccavenue.ae/transaction/initTrans. The host the request was sent to is read from the
 * Host header; every host shares the one port.
 *
 * <p>System properties: {@code stub.keystore} (PKCS12, password "changeit"), {@code stub.seed}
 * (seed.json path, default stubs/server/seed.json), {@code stub.port} (default 443),
 * {@code stub.http} ("true" serves plain HTTP, for quick manual checks only).
 *
 * <p>Test API: {@link #start()} (once per JVM), {@link #reset()} (seed state again, gateway
 * unpaid), {@link #setGatewayPaid(boolean)}, {@link #account(String)}, {@link #tokenOf(String)},
 * {@link #lastActivationCode()}, {@link #lastResetCode()}, {@link #lastPhoneOtp()},
 * {@link #printedLinks()}, {@link #orders(String)}, {@link #order(String)},
 * {@link #setOrderStatus(String, String)}, {@link #contactMessages()}, {@link #reviews()},
 * {@link #stock(String)}, {@link #profilePhoto(String)}, {@link #gatewayLog()},
 * {@link #rsaPublicKeyBase64()}, {@link #minAppVersion()} / {@link #setMinAppVersion(String)},
 * {@link #pushes()}.
 *
 * <p>Behaviour notes: routes that send ACCESSTOKEN answer 403 for an unknown token; an APPVERSION
 * below the minimum gets 200 with {"apperror":{"code":1002,"warning":...}}. Responses carry the
 * app models' snake_case keys plus a camelCase twin of each (Json.withAliases). Checkout makes a
 * pending order (status 0, not listed by history); paymentconfirmation turns it into status 23,
 * takes the stock and empties the cart, unless the gateway recorded a failed payment for it;
 * cancelpayment marks it cancelled (7). Only delivered (5) order lines appear in the cupboard,
 * whose tiles (category_id 1-6) stand for the groups of shop categories in seed "cupboard_categories".
 */
public final class ShopServer {

    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static Shop shop;
    private static String seedText;
    private static KeyPair rsa;
    private static volatile boolean gatewayPaid = false;
    private static final List<String> gatewayLog = Collections.synchronizedList(new ArrayList<>());

    private ShopServer() {
    }

    // ================================================================= public test API

    /** Starts the server once per JVM (later calls do nothing). */
    public static void start() {
        synchronized (LOCK) {
            if (server != null) return;
            try {
                String seedPath = System.getProperty("stub.seed", "stubs/server/seed.json");
                seedText = Shop.readSeed(seedPath);
                shop = new Shop(seedText);
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                rsa = g.generateKeyPair();
                int port = Integer.parseInt(System.getProperty("stub.port", "443"));
                InetSocketAddress addr = new InetSocketAddress("127.0.0.1", port);
                HttpServer s;
                if ("true".equals(System.getProperty("stub.http"))) {
                    s = HttpServer.create(addr, 0);
                } else {
                    HttpsServer hs = HttpsServer.create(addr, 0);
                    hs.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                    s = hs;
                }
                s.createContext("/", ShopServer::handle);
                s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                    Thread t = new Thread(r, "shop-stub");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                server = s;
            } catch (Exception e) {
                throw new IllegalStateException("Could not start the shop stand-in server: " + e, e);
            }
        }
    }

    /** Back to the seed state (accounts, carts, orders, reviews, codes, gateway switch). */
    public static void reset() {
        synchronized (LOCK) {
            if (seedText == null) {
                try {
                    seedText = Shop.readSeed(System.getProperty("stub.seed", "stubs/server/seed.json"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            shop = new Shop(seedText);
            gatewayPaid = false;
            gatewayLog.clear();
        }
    }

    /** Stops the server (tests normally leave it running for the JVM's life). */
    public static void stop() {
        synchronized (LOCK) {
            if (server != null) server.stop(0);
            server = null;
        }
    }

    public static int port() {
        synchronized (LOCK) {
            return server == null ? -1 : server.getAddress().getPort();
        }
    }

    /** Test-only switch: when true the card gateway stand-in reports the payment as successful. */
    public static void setGatewayPaid(boolean paid) {
        gatewayPaid = paid;
    }

    public static boolean isGatewayPaid() {
        return gatewayPaid;
    }

    /** A snapshot of the account (keys as in the app's user details), or null. */
    public static JsonObject account(String username) {
        synchronized (LOCK) {
            Shop.Account a = shop().byUsername(username);
            if (a == null) return null;
            JsonObject o = Json.o("customer_id", a.customerId, "username", a.username, "password", a.password,
                    "telephone", a.telephone, "country_code", a.countryCode, "email", a.email,
                    "firstname", a.firstname, "lastname", a.lastname, "gender", a.gender, "dob", a.dob,
                    "language_id", a.languageId, "currency_id", a.currencyId, "country_id", a.countryId,
                    "active", a.active, "token", a.token, "image", a.image, "push_key", a.pushKey,
                    "pending_telephone", a.pendingTelephone, "friendship_level", a.friendshipLevel,
                    "address_id", a.defaultAddressId, "cart_lines", a.cart.size(), "follower", a.follower.deepCopy(),
                    "login_history", Json.arr(a.loginHistory), "blocked", Json.arr(a.blocked),
                    "notification_status", Json.el(a.notificationStatus), "qa_status", Json.el(a.qaStatus),
                    "chat_disabled", a.chatDisabled, "verified", a.verified);
            JsonElement addrs = Json.arr(a.addresses);
            o.add("addresses", addrs);
            return o;
        }
    }

    public static boolean accountExists(String username) {
        synchronized (LOCK) {
            return shop().byUsername(username) != null;
        }
    }

    /** Current token of the account (null before sign-in). */
    public static String tokenOf(String username) {
        synchronized (LOCK) {
            Shop.Account a = shop().byUsername(username);
            return a == null ? null : a.token;
        }
    }

    public static String lastActivationCode() {
        synchronized (LOCK) {
            return shop().lastActivationCode;
        }
    }

    public static String lastResetCode() {
        synchronized (LOCK) {
            return shop().lastResetCode;
        }
    }

    public static String lastPhoneOtp() {
        synchronized (LOCK) {
            return shop().lastPhoneOtp;
        }
    }

    /** Every line the server printed to stdout (activation links, reset codes...). */
    public static List<String> printedLinks() {
        synchronized (LOCK) {
            return new ArrayList<>(shop().printedLinks);
        }
    }

    /**
     * Every push the server sent (to, username, notification {title, body}, data), oldest first.
     * notification_admin_online sends one to each other account with a push key.
     */
    public static List<JsonObject> pushes() {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : shop().pushes) out.add(p.deepCopy());
            return out;
        }
    }

    /** Orders of the user (all payment states), newest first, as JSON. */
    public static List<JsonObject> orders(String username) {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            Shop.Account a = shop().byUsername(username);
            if (a == null) return out;
            for (Shop.Order o : shop().ordersOf(a)) out.add(orderJson(o));
            return out;
        }
    }

    public static JsonObject order(String orderId) {
        synchronized (LOCK) {
            Shop.Order o = shop().orders.get(orderId);
            return o == null ? null : orderJson(o);
        }
    }

    /** Moves an order on (23 new, 25 prepared, 3 shipped, 5 delivered), adding a history entry. */
    public static boolean setOrderStatus(String orderId, String statusId) {
        synchronized (LOCK) {
            Shop.Order o = shop().orders.get(orderId);
            if (o == null) return false;
            shop().setOrderStatus(o, statusId, "");
            return true;
        }
    }

    public static List<JsonObject> contactMessages() {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : shop().contactMessages) out.add(m.deepCopy());
            return out;
        }
    }

    public static List<JsonObject> reviews() {
        synchronized (LOCK) {
            List<JsonObject> out = new ArrayList<>();
            for (Shop.Review r : shop().reviews)
                out.add(Json.o("order_id", r.orderId, "product_id", r.productId, "customer_id", r.customerId,
                        "customer_name", r.customerName, "text", r.text, "rating", r.rating));
            return out;
        }
    }

    /** Stock left for a product (product-level quantity). */
    public static int stock(String productId) {
        synchronized (LOCK) {
            JsonObject p = shop().products.get(productId);
            return p == null ? -1 : Json.integer(p, 0, "quantity");
        }
    }

    /** Stored profile photo bytes of the user, or null. */
    public static byte[] profilePhoto(String username) {
        synchronized (LOCK) {
            Shop.Account a = shop().byUsername(username);
            return a == null || a.image == null ? null : shop().photos.get(a.image);
        }
    }

    /** Results the gateway stand-in gave: "orderId:Success|Failure:amount". */
    public static List<String> gatewayLog() {
        return new ArrayList<>(gatewayLog);
    }

    public static String rsaPublicKeyBase64() {
        return rsa == null ? null : Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
    }

    public static String minAppVersion() {
        synchronized (LOCK) {
            return shop().minAppVersion;
        }
    }

    public static void setMinAppVersion(String v) {
        synchronized (LOCK) {
            shop().minAppVersion = v;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("shop stand-in listening on 127.0.0.1:" + port());
        Thread.currentThread().join();
    }

    // ================================================================= internals

    private static Shop shop() {
        if (shop == null) reset();
        return shop;
    }

    private static JsonObject orderJson(Shop.Order o) {
        List<JsonObject> lines = new ArrayList<>();
        for (Shop.OrderLine l : o.lines)
            lines.add(Json.o("product_id", l.productId, "name", l.name, "quantity", l.quantity, "unit_price", l.unitPrice,
                    "options", Json.el(l.optionIds), "size", Json.el(l.size)));
        return Json.o("order_id", o.orderId, "customer_id", o.customerId, "order_status_id", o.statusId,
                "payment_status", o.paymentStatus, "date_added", o.dateAdded, "currency_code", o.currencyCode,
                "sub_total", o.subTotal, "shipping", o.shipping, "total", o.total, "products", Json.arr(lines),
                "history", Json.arr(o.history));
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore");
        if (path == null) throw new IllegalStateException("System property stub.keystore is not set");
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            HttpReq req = new HttpReq(ex);
            String path = req.path;
            if (req.host.contains("sendbird")) {
                sendbird(req);
            } else if (path.endsWith("/GetRSA.php")) {
                json(ex, 200, Json.o("token", rsaPublicKeyBase64(), "order_id", req.bodyObject().has("order_id")
                        ? Json.str(req.bodyObject(), "order_id") : req.query.get("order_id")));
            } else if (path.endsWith("/ccavResponseHandlerJson.php")) {
                merchantResponse(req);
            } else if (path.endsWith("/transaction/initTrans")) {
                gateway(req);
            } else if (path.endsWith("index.php") && req.query.containsKey("route")) {
                String route = req.query.get("route");
                String prefix = "api/mobileapi/";
                if (!route.startsWith(prefix)) {
                    json(ex, 404, Json.o("success", false, "error", Json.o("warning", "Unknown route")));
                    return;
                }
                Routes.Reply reply;
                synchronized (LOCK) {
                    reply = new Routes(shop(), req).handle(route.substring(prefix.length()));
                }
                json(ex, reply.status, reply.body);
            } else if (path.startsWith("/image/")) {
                image(req);
            } else {
                text(ex, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, Json.o("success", false, "error", Json.o("warning", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        JsonElement out = body.isJsonPrimitive() ? body : Json.withAliases(body);
        text(ex, status, "application/json; charset=utf-8", Json.GSON.toJson(out));
    }

    private static void rawJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        text(ex, status, "application/json; charset=utf-8", Json.GSON.toJson(body));
    }

    private static void text(HttpExchange ex, int status, String type, String body) throws IOException {
        bytes(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void bytes(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    /**
     * Uploaded profile photos by their stored key; any other image path gets a placeholder: a
     * 48x48 PNG of one solid colour that follows the path, so images can be told apart.
     */
    private static void image(HttpReq req) throws IOException {
        String key = req.path.substring(1);
        byte[] data;
        String type;
        synchronized (LOCK) {
            data = shop().photos.get(key);
            type = shop().photoTypes.get(key);
        }
        if (data == null) {
            if (key.startsWith("image/profile/")) {
                text(req.ex, 404, "text/plain", "Not found");
                return;
            }
            data = placeholderPng(key);
            type = "image/png";
        }
        bytes(req.ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    static byte[] placeholderPng(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ----------------------------------------------------------------- payment pages

    /**
     * Billing gateway stand-in: decrypts enc_val with the private half of the GetRSA key, records
     * the result for the order (Success only when {@link #setGatewayPaid(boolean)} is on) and
     * answers with a page that posts the result to the merchant's redirect_url.
     */
    private static void gateway(HttpReq req) throws IOException {
        JsonObject f = req.bodyObject();
        Map<String, String> in = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : f.entrySet()) in.put(e.getKey(), Json.str(e.getValue()));
        for (Map.Entry<String, String> e : req.query.entrySet()) in.putIfAbsent(e.getKey(), e.getValue());
        String orderId = in.getOrDefault("order_id", "");
        String amount = "", currency = "";
        String enc = in.get("enc_val");
        if (enc != null && !enc.isEmpty()) {
            try {
                String plain = decrypt(enc);
                Map<String, String> m = new LinkedHashMap<>();
                HttpReq.parseQuery(plain, m);
                amount = m.getOrDefault("amount", "");
                currency = m.getOrDefault("currency", "");
            } catch (Exception e) {
                amount = "";
            }
        }
        boolean paid = gatewayPaid;
        String status = paid ? "Success" : "Failure";
        synchronized (LOCK) {
            Shop.Order o = shop().orders.get(orderId);
            if (o == null || !"pending".equals(o.paymentStatus)) {
                status = "Invalid";
                paid = false;
            } else if (paid) {
                // the encrypted amount and currency must be the order's total and currency
                double expected = shop().convert(o.total, o.currencyCode);
                double got = Routes.parseDouble(amount.isEmpty() ? "-1" : amount, -1);
                if (Math.abs(expected - got) > 0.01 || !currency.equals(o.currencyCode)) {
                    status = "Failure";
                    paid = false;
                }
            }
            shop().gatewayStatus.put(orderId, status);
        }
        gatewayLog.add(orderId + ":" + status + ":" + amount);
        String redirect = in.getOrDefault(paid ? "redirect_url" : "cancel_url", in.getOrDefault("redirect_url", ""));
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head>")
                .append("<body onload=\"document.forms[0].submit()\"><p>Processing payment...</p>")
                .append("<form method=\"POST\" action=\"").append(esc(redirect)).append("\">");
        hidden(html, "order_id", orderId);
        hidden(html, "order_status", status);
        hidden(html, "amount", amount);
        hidden(html, "currency", currency);
        hidden(html, "tracking_id", paid ? String.valueOf(100000000L + Math.abs(orderId.hashCode() % 1000000)) : "");
        html.append("<noscript><input type=\"submit\" value=\"Continue\"></noscript></form></body></html>");
        text(req.ex, 200, "text/html; charset=utf-8", html.toString());
    }

    private static void hidden(StringBuilder sb, String name, String value) {
        sb.append("<input type=\"hidden\" name=\"").append(esc(name)).append("\" value=\"").append(esc(value)).append("\">");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String decrypt(String enc) throws Exception {
        String b64 = enc.contains("%") ? HttpReq.decode(enc) : enc;
        byte[] data = Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
        PrivateKey key = rsa.getPrivate();
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        return new String(c.doFinal(data), StandardCharsets.UTF_8);
    }

    /** Merchant's response page: shows the gateway's result for the order as JSON text in the body. */
    private static void merchantResponse(HttpReq req) throws IOException {
        JsonObject f = req.bodyObject();
        String orderId = Json.str(f, "order_id");
        if (orderId == null) orderId = req.query.get("order_id");
        String status;
        synchronized (LOCK) {
            status = orderId == null ? null : shop().gatewayStatus.get(orderId);
        }
        if (status == null) status = "Aborted";
        JsonObject res = Json.o("order_id", orderId == null ? "" : orderId, "order_status", status,
                "amount", Shop.orDefault(Json.str(f, "amount"), ""), "currency", Shop.orDefault(Json.str(f, "currency"), ""),
                "tracking_id", Shop.orDefault(Json.str(f, "tracking_id"), ""),
                "status_message", "Success".equals(status) ? "Transaction Successful" : "Transaction Declined");
        String body = Json.GSON.toJson(res);
        text(req.ex, 200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body.replace("<", "&lt;") + "</body></html>");
    }

    // ----------------------------------------------------------------- SendBird platform API

    /**
     * SendBird Platform API stand-in: GET /v3/users and PUT /v3/users/{id} are served by the
     * SendBird service stand-in (com.sendbird.android.SendBirdServer, under stubs/java), reached by
     * reflection so this server compiles against the JDK and Gson alone. When that class is not
     * on the class path the calls answer 501.
     */
    private static void sendbird(HttpReq req) throws IOException {
        String token = req.header("Api-Token");
        if (token == null || token.trim().isEmpty()) {
            rawJson(req.ex, 401, Json.o("error", true, "message", "Invalid value: \"Api-Token\".", "code", 400401));
            return;
        }
        Class<?> svc;
        try {
            svc = Class.forName("com.sendbird.android.SendBirdServer");
        } catch (ClassNotFoundException e) {
            rawJson(req.ex, 501, Json.o("error", true, "message", "SendBird service stand-in not on the class path", "code", 501));
            return;
        }
        String path = req.path;
        try {
            if ("GET".equals(req.method) && (path.equals("/v3/users") || path.equals("/v3/users/"))) {
                int limit = Routes.parseIntSafeDefault(req.query.get("limit"), 10);
                Object page = svc.getMethod("listUsers", String.class, String.class, String.class, int.class)
                        .invoke(null, req.query.get("active_mode"), req.query.get("user_ids"), req.query.get("token"), limit);
                com.google.gson.JsonArray users = new com.google.gson.JsonArray();
                for (Object u : (List<?>) page.getClass().getField("users").get(page)) users.add(sendbirdUser(u));
                rawJson(req.ex, 200, Json.o("users", users, "next", String.valueOf(page.getClass().getField("next").get(page))));
                return;
            }
            if ("PUT".equals(req.method) && path.startsWith("/v3/users/")) {
                String id = HttpReq.decode(path.substring("/v3/users/".length()));
                JsonObject b = req.bodyObject();
                String active = Json.str(b, "is_active");
                Object u;
                if (active == null) {
                    u = svc.getMethod("getUser", String.class).invoke(null, id);
                } else {
                    u = svc.getMethod("setActive", String.class, boolean.class).invoke(null, id, Boolean.parseBoolean(active) || "1".equals(active));
                }
                if (u == null) {
                    rawJson(req.ex, 400, Json.o("error", true, "message", "\"User\" not found.", "code", 400201));
                    return;
                }
                rawJson(req.ex, 200, sendbirdUser(u));
                return;
            }
            rawJson(req.ex, 404, Json.o("error", true, "message", "Not supported by the stand-in: " + req.method + " " + path, "code", 400000));
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof IllegalArgumentException) {
                rawJson(req.ex, 400, Json.o("error", true, "message", c.getMessage(), "code", 400100));
            } else {
                throw new IOException(c);
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static JsonObject sendbirdUser(Object u) throws ReflectiveOperationException {
        Class<?> c = u.getClass();
        return Json.o("user_id", c.getField("userId").get(u), "nickname", c.getField("nickname").get(u),
                "profile_url", c.getField("profileUrl").get(u), "is_active", c.getField("isActive").get(u),
                "is_online", c.getField("isOnline").get(u), "last_seen_at", c.getField("lastSeenAt").get(u),
                "metadata", Json.el(c.getField("metadata").get(u)));
    }

    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
