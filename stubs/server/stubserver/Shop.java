// Stand-in for the shop's backend, written for this project (stubs/server, test sources only).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * In-memory state of the stand-in shop backend, built from the seed file. Every route handler in
 * {@link Routes} reads and changes this state; {@link ShopServer#reset()} rebuilds it.
 */
final class Shop {

    static final String STATUS_PENDING = "0";
    static final String STATUS_NEW = "23";
    static final String STATUS_PREPARED = "25";
    static final String STATUS_SHIPPED = "3";
    static final String STATUS_DELIVERED = "5";
    static final String STATUS_CANCELLED = "7";

    static final class Account {
        String customerId, username, password, telephone, countryCode, email, firstname, lastname;
        String gender, dob, languageId, currencyId, countryId, token, dateAdded, lastOrderDate;
        boolean active;
        String activationCode, resetCode, pendingTelephone, phoneOtp;
        String image, pushKey, friendshipLevel;
        boolean verified, chatDisabled, chatAdmin; // chatAdmin: a verified admin who may disable chats
        final Set<String> blocked = new HashSet<>();
        final List<JsonObject> addresses = new ArrayList<>();
        String defaultAddressId;
        JsonObject follower = new JsonObject();
        final List<JsonObject> loginHistory = new ArrayList<>();
        final Map<String, String> notificationStatus = new LinkedHashMap<>();
        final Map<String, String> qaStatus = new LinkedHashMap<>();
        final List<CartLine> cart = new ArrayList<>();
    }

    static final class CartLine {
        String cartId, productId, sizeUnit;
        int quantity;
        Map<String, String> options = new TreeMap<>();
        Map<String, String> size = new TreeMap<>();
    }

    static final class OrderLine {
        String productId, name, image, categoryId;
        int quantity;
        double unitPrice; // in base currency
        JsonArray options = new JsonArray(); // cart option objects (localized at order time)
        Map<String, String> optionIds = new TreeMap<>();
        Map<String, String> size = new TreeMap<>();
    }

    static final class Order {
        String orderId, customerId, statusId, dateAdded, currencyCode, paymentStatus = "pending";
        double subTotal, shipping, total; // base currency
        final List<OrderLine> lines = new ArrayList<>();
        final List<JsonObject> history = new ArrayList<>();
        JsonObject shippingAddress;
    }

    static final class Review {
        String orderId, productId, customerId, customerName, text;
        double rating;
        String dateAdded;
    }

    final JsonObject seed;
    String minAppVersion;
    String imageBaseUrl;
    String serverBaseUrl;
    final Map<String, Account> accounts = new LinkedHashMap<>(); // lower-case username -> account
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Review> reviews = new ArrayList<>();
    final List<JsonObject> contactMessages = new ArrayList<>();
    final List<String> printedLinks = new ArrayList<>();
    final List<JsonObject> pushes = new ArrayList<>(); // pushes sent to accounts' push keys, oldest first
    final Map<String, byte[]> photos = new LinkedHashMap<>();
    final Map<String, String> photoTypes = new LinkedHashMap<>();
    final Map<String, String> gatewayStatus = new LinkedHashMap<>(); // order id -> Success/Failure
    String lastActivationCode, lastResetCode, lastPhoneOtp;
    int nextOrderId, nextCustomerId, nextCartId = 1, nextAddressId = 100;
    final SecureRandom random = new SecureRandom();

    Shop(String seedText) {
        this.seed = JsonParser.parseString(seedText).getAsJsonObject();
        minAppVersion = Json.str(seed, "min_app_version");
        if (minAppVersion == null) minAppVersion = "0";
        serverBaseUrl = orDefault(Json.str(seed, "server_base_url"), "https://www.shop.example/");
        imageBaseUrl = orDefault(Json.str(seed, "image_base_url"), serverBaseUrl + "image/");
        nextOrderId = Json.integer(seed, 1000, "next_order_id");
        nextCustomerId = Json.integer(seed, 500, "next_customer_id");
        for (JsonObject p : Json.objects(Json.array(seed, "products"))) {
            JsonObject copy = p.deepCopy();
            products.put(Json.str(copy, "product_id"), copy);
        }
        for (JsonObject a : Json.objects(Json.array(seed, "accounts"))) {
            Account acc = accountFromSeed(a);
            accounts.put(acc.username.toLowerCase(Locale.ROOT), acc);
        }
        for (JsonObject o : Json.objects(Json.array(seed, "orders"))) orderFromSeed(o);
        for (JsonObject r : Json.objects(Json.array(seed, "reviews"))) {
            Review rv = new Review();
            rv.orderId = Json.str(r, "order_id");
            rv.productId = Json.str(r, "product_id");
            rv.customerId = Json.str(r, "customer_id");
            rv.customerName = Json.str(r, "customer_name");
            rv.text = Json.str(r, "text");
            rv.rating = Json.dbl(r, 0, "rating");
            rv.dateAdded = Json.str(r, "date_added");
            reviews.add(rv);
        }
    }

    static String readSeed(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    static String orDefault(String s, String d) {
        return s == null || s.isEmpty() ? d : s;
    }

    private Account accountFromSeed(JsonObject a) {
        Account acc = new Account();
        acc.customerId = Json.str(a, "customer_id");
        acc.username = Json.str(a, "username");
        acc.password = Json.str(a, "password");
        acc.telephone = Json.str(a, "telephone");
        acc.countryCode = orDefault(Json.str(a, "country_code"), "+966");
        acc.email = Json.str(a, "email");
        acc.firstname = orDefault(Json.str(a, "firstname"), "");
        acc.lastname = orDefault(Json.str(a, "lastname"), "");
        acc.gender = orDefault(Json.str(a, "gender"), "F");
        acc.dob = Json.str(a, "dob");
        acc.languageId = orDefault(Json.str(a, "language_id"), "1");
        acc.currencyId = orDefault(Json.str(a, "currency_id"), "1");
        acc.countryId = orDefault(Json.str(a, "country_id"), "184");
        acc.active = !"0".equals(Json.str(a, "active")) && !"false".equals(Json.str(a, "active"));
        acc.token = Json.str(a, "token");
        acc.dateAdded = orDefault(Json.str(a, "date_added"), today());
        acc.lastOrderDate = Json.str(a, "last_order_date");
        acc.image = Json.str(a, "image");
        acc.friendshipLevel = orDefault(Json.str(a, "friendship_level"), "1");
        acc.verified = "1".equals(Json.str(a, "verified"));
        acc.chatDisabled = "1".equals(Json.str(a, "disable_chat"));
        acc.chatAdmin = "1".equals(Json.str(a, "chat_admin"));
        for (JsonObject ad : Json.objects(Json.array(a, "addresses"))) acc.addresses.add(ad.deepCopy());
        acc.defaultAddressId = Json.str(a, "address_id");
        if (acc.defaultAddressId == null && !acc.addresses.isEmpty()) acc.defaultAddressId = Json.str(acc.addresses.get(0), "address_id");
        JsonObject f = Json.obj(a, "follower");
        acc.follower = f == null ? defaultFollower() : f.deepCopy();
        for (JsonObject h : Json.objects(Json.array(a, "login_history"))) acc.loginHistory.add(h.deepCopy());
        JsonObject settings = Json.obj(a, "notification_status");
        if (settings != null) for (String id : settings.keySet()) acc.notificationStatus.put(id, Json.str(settings, id));
        return acc;
    }

    static JsonObject defaultFollower() {
        return Json.o("follower_count", 0, "fan_count", 0, "supporter_count", 0, "dear_count", 0,
                "exceptional_count", 0, "currentStatus", "follower", "lastsuccessdate", "");
    }

    private void orderFromSeed(JsonObject o) {
        Order ord = new Order();
        ord.orderId = Json.str(o, "order_id");
        ord.customerId = Json.str(o, "customer_id");
        ord.statusId = orDefault(Json.str(o, "order_status_id"), STATUS_NEW);
        ord.paymentStatus = "paid";
        ord.dateAdded = orDefault(Json.str(o, "date_added"), today());
        ord.currencyCode = "SAR";
        for (JsonObject l : Json.objects(Json.array(o, "products"))) {
            JsonObject p = products.get(Json.str(l, "product_id"));
            if (p == null) continue;
            OrderLine ol = new OrderLine();
            ol.productId = Json.str(p, "product_id");
            ol.name = Json.text(p.get("name"), "en");
            ol.image = Json.str(p, "image");
            ol.categoryId = firstCategory(p);
            ol.quantity = Json.integer(l, 1, "quantity");
            JsonObject opts = Json.obj(l, "options");
            if (opts != null) for (Map.Entry<String, JsonElement> e : opts.entrySet()) ol.optionIds.put(e.getKey(), Json.str(e.getValue()));
            ol.unitPrice = unitPrice(p, ol.optionIds);
            ol.options = cartOptions(p, ol.optionIds, "en");
            ord.lines.add(ol);
            ord.subTotal += ol.unitPrice * ol.quantity;
        }
        ord.shipping = shippingFor(ord.subTotal);
        ord.total = ord.subTotal + ord.shipping;
        Account acc = byCustomerId(ord.customerId);
        if (acc != null && !acc.addresses.isEmpty()) ord.shippingAddress = acc.addresses.get(0).deepCopy();
        // history walks through every status up to the seeded one
        String[] chain = {STATUS_NEW, STATUS_PREPARED, STATUS_SHIPPED, STATUS_DELIVERED};
        for (String s : chain) {
            ord.history.add(historyEntry(s, "", ord.dateAdded));
            if (s.equals(ord.statusId)) break;
        }
        orders.put(ord.orderId, ord);
        int n = Integer.parseInt(ord.orderId.replaceAll("\\D", "0"));
        if (n >= nextOrderId) nextOrderId = n + 1;
    }

    // ---------------------------------------------------------------- lookups

    Account byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Account a : accounts.values()) if (token.equals(a.token)) return a;
        return null;
    }

    Account byUsername(String username) {
        return username == null ? null : accounts.get(username.toLowerCase(Locale.ROOT));
    }

    Account byCustomerId(String id) {
        if (id == null) return null;
        for (Account a : accounts.values()) if (id.equals(a.customerId)) return a;
        return null;
    }

    Account byTelephone(String tel) {
        if (tel == null) return null;
        String t = digits(tel);
        for (Account a : accounts.values()) {
            String full = digits(orDefault(a.countryCode, "") + orDefault(a.telephone, ""));
            if (t.equals(digits(a.telephone)) || t.equals(full)) return a;
        }
        return null;
    }

    Account byEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) if (email.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String newCode() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1000000)); // ASCII digits whatever the default locale
    }

    static String today() {
        return format(new Date(), "yyyy-MM-dd");
    }

    static String now() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    static String format(Date d, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    // ---------------------------------------------------------------- catalog and money

    JsonObject currency(String code) {
        JsonObject first = null;
        for (JsonObject c : Json.objects(Json.array(seed, "currencies"))) {
            if (first == null) first = c;
            if (code != null && code.equalsIgnoreCase(Json.str(c, "code"))) return c;
        }
        return first;
    }

    double convert(double base, String code) {
        JsonObject c = currency(code);
        return c == null ? base : base * Json.dbl(c, 1.0, "value");
    }

    String money(double base, String code) {
        JsonObject c = currency(code);
        if (c == null) return String.format(Locale.US, "%.2f", base);
        int dp = Json.integer(c, 2, "decimal_place");
        double v = base * Json.dbl(c, 1.0, "value");
        String num = String.format(Locale.US, "%." + dp + "f", v);
        return orDefault(Json.str(c, "symbol_left"), "") + num + orDefault(Json.str(c, "symbol_right"), "");
    }

    String plain(double base, String code) {
        JsonObject c = currency(code);
        int dp = c == null ? 2 : Json.integer(c, 2, "decimal_place");
        return String.format(Locale.US, "%." + dp + "f", convert(base, code));
    }

    double shippingFor(double subTotal) {
        double flat = Json.dbl(seed, 0, "shipping_flat");
        double freeOver = Json.dbl(seed, Double.MAX_VALUE, "free_shipping_over");
        return subTotal <= 0 || subTotal >= freeOver ? 0 : flat;
    }

    static String firstCategory(JsonObject p) {
        JsonArray cats = Json.array(p, "categories");
        return cats.size() == 0 ? "" : Json.str(cats.get(0));
    }

    JsonObject option(JsonObject product, String productOptionId) {
        for (JsonObject o : Json.objects(Json.array(product, "options"))) {
            if (productOptionId != null && productOptionId.equals(Json.str(o, "product_option_id"))) return o;
        }
        return null;
    }

    static JsonObject optionValue(JsonObject option, String productOptionValueId) {
        if (option == null) return null;
        for (JsonObject v : Json.objects(Json.array(option, "values"))) {
            if (productOptionValueId != null && productOptionValueId.equals(Json.str(v, "product_option_value_id"))) return v;
        }
        return null;
    }

    double unitPrice(JsonObject product, Map<String, String> optionIds) {
        double price = Json.dbl(product, 0, "price");
        for (Map.Entry<String, String> e : optionIds.entrySet()) {
            JsonObject v = optionValue(option(product, e.getKey()), e.getValue());
            if (v == null) continue;
            double d = Json.dbl(v, 0, "price");
            price += "-".equals(Json.str(v, "price_prefix")) ? -d : d;
        }
        return price;
    }

    /** Cart/order option entries (CartOption shape) for chosen option ids. */
    JsonArray cartOptions(JsonObject product, Map<String, String> optionIds, String lang) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> e : optionIds.entrySet()) {
            JsonObject opt = option(product, e.getKey());
            JsonObject v = optionValue(opt, e.getValue());
            if (opt == null || v == null) continue;
            out.add(Json.o(
                    "product_option_id", e.getKey(),
                    "product_option_value_id", e.getValue(),
                    "option_id", Json.str(opt, "option_id"),
                    "option_value_id", Json.str(v, "option_value_id"),
                    "name", Json.text(opt.get("name"), lang),
                    "value", Json.text(v.get("name"), lang),
                    "value2", orDefault(Json.text(v.get("name2"), lang), ""),
                    "type", orDefault(Json.str(opt, "type"), "select"),
                    "code", orDefault(Json.str(opt, "option_code"), ""),
                    "code_image", orDefault(Json.str(v, "code_image"), ""),
                    "code_image2", orDefault(Json.str(v, "code_image2"), "")));
        }
        return out;
    }

    /** Product in the app's Product shape, localized and priced in the currency. */
    JsonObject productJson(JsonObject p, String lang, String cur) {
        String id = Json.str(p, "product_id");
        JsonArray options = new JsonArray();
        for (JsonObject o : Json.objects(Json.array(p, "options"))) {
            JsonArray values = new JsonArray();
            for (JsonObject v : Json.objects(Json.array(o, "values"))) {
                double d = Json.dbl(v, 0, "price");
                values.add(Json.o(
                        "product_option_value_id", Json.str(v, "product_option_value_id"),
                        "option_value_id", Json.str(v, "option_value_id"),
                        "option_value_id2", orDefault(Json.str(v, "option_value_id2"), ""),
                        "code_image", orDefault(Json.str(v, "code_image"), ""),
                        "code_image2", orDefault(Json.str(v, "code_image2"), ""),
                        "quantity", String.valueOf(Json.integer(v, 0, "quantity")),
                        "price", plain(d, cur),
                        "points", "0", "points_prefix", "+", "weight", "0", "weight_prefix", "+",
                        "product_option_value_name", Json.text(v.get("name"), lang),
                        "product_option_value_name2", orDefault(Json.text(v.get("name2"), lang), ""),
                        "price_without_currency", plain(d, cur),
                        "price_with_currency", money(d, cur),
                        "subtract", orDefault(Json.str(v, "subtract"), "1"),
                        "price_prefix", orDefault(Json.str(v, "price_prefix"), "+")));
            }
            options.add(Json.o(
                    "product_option_id", Json.str(o, "product_option_id"),
                    "option_id", Json.str(o, "option_id"),
                    "name", Json.text(o.get("name"), lang),
                    "type", orDefault(Json.str(o, "type"), "select"),
                    "option_code", orDefault(Json.str(o, "option_code"), ""),
                    "required", orDefault(Json.str(o, "required"), "0"),
                    "product_option_value", values));
        }
        JsonArray extra = new JsonArray();
        for (JsonElement e : Json.array(p, "extra_image")) extra.add(Json.o("image", Json.str(e)));
        JsonArray sizes = new JsonArray();
        for (JsonObject s : Json.objects(Json.array(p, "sizegraphics"))) {
            sizes.add(Json.o(
                    "id", Json.str(s, "id"),
                    "image_sizegraphics_xid", Json.str(s, "id"),
                    "image_size_tag", Json.text(s.get("tag"), lang),
                    "image_size_value", "",
                    "pos_left", orDefault(Json.str(s, "pos_left"), "0"),
                    "pos_top", orDefault(Json.str(s, "pos_top"), "0"),
                    "sizeunit", orDefault(Json.str(s, "sizeunit"), "Centimeter")));
        }
        double price = Json.dbl(p, 0, "price");
        return Json.o(
                "product_id", id,
                "name", Json.text(p.get("name"), lang),
                "model", orDefault(Json.str(p, "model"), ""),
                "description", orDefault(Json.text(p.get("description"), lang), ""),
                "image", orDefault(Json.str(p, "image"), ""),
                "thumb", orDefault(Json.str(p, "image"), ""),
                "extra_image", extra,
                "quantity", String.valueOf(Json.integer(p, 0, "quantity")),
                "rating", String.valueOf(averageRating(id)),
                "price", plain(price, cur),
                "price_without_currency", plain(price, cur),
                "price_with_currency", money(price, cur),
                "category_id", firstCategory(p),
                "date_added", orDefault(Json.str(p, "date_added"), ""),
                "options", options,
                "productsizegraphics", sizes,
                // the app loads this image by this value alone (SizeGraphicsFragment): a full URL
                "size_graphics_image", Json.str(p, "size_graphics_image") == null ? "" : imageBaseUrl + Json.str(p, "size_graphics_image"));
    }

    double averageRating(String productId) {
        double sum = 0;
        int n = 0;
        for (Review r : reviews) {
            if (productId.equals(r.productId)) {
                sum += r.rating;
                n++;
            }
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    Review review(String orderId, String productId, String customerId) {
        for (Review r : reviews) {
            if (productId.equals(r.productId) && orderId.equals(r.orderId) && customerId.equals(r.customerId)) return r;
        }
        return null;
    }

    JsonObject historyEntry(String statusId, String comment, String date) {
        return Json.o("order_status_id", statusId, "status_id", statusId, "status", statusName(statusId),
                "comment", comment, "date_added", date);
    }

    String statusName(String id) {
        JsonObject names = Json.obj(seed, "order_statuses");
        String n = names == null ? null : Json.str(names, id);
        return n == null ? "Unknown" : n;
    }

    /** Cart JSON (Cart shape: products + totals) for an account. */
    JsonObject cartJson(Account acc, String lang, String cur) {
        JsonArray products = new JsonArray();
        double sub = 0;
        for (CartLine l : acc.cart) {
            JsonObject p = this.products.get(l.productId);
            if (p == null) continue;
            double unit = unitPrice(p, l.options);
            sub += unit * l.quantity;
            int stock = available(p, l.options);
            JsonArray sizes = new JsonArray();
            for (JsonObject s : Json.objects(Json.array(p, "sizegraphics"))) {
                String sid = Json.str(s, "id");
                sizes.add(Json.o("id", sid, "image_sizegraphics_xid", sid, "image_size_tag", Json.text(s.get("tag"), lang),
                        "image_size_value", orDefault(l.size.get(sid), ""),
                        "pos_left", orDefault(Json.str(s, "pos_left"), "0"), "pos_top", orDefault(Json.str(s, "pos_top"), "0"),
                        "sizeunit", orDefault(l.sizeUnit, orDefault(Json.str(s, "sizeunit"), "Centimeter"))));
            }
            products.add(Json.o(
                    "cart_id", l.cartId,
                    "product_id", l.productId,
                    "name", Json.text(p.get("name"), lang),
                    "model", orDefault(Json.str(p, "model"), ""),
                    "thumb", orDefault(Json.str(p, "image"), ""),
                    "image", orDefault(Json.str(p, "image"), ""),
                    "option", cartOptions(p, l.options, lang),
                    "quantity", String.valueOf(l.quantity),
                    "stock", stock >= l.quantity,
                    "price", money(unit, cur),
                    "price_without_currency", plain(unit, cur),
                    "total", money(unit * l.quantity, cur),
                    "total_without_currency", plain(unit * l.quantity, cur),
                    "productsizegraphics", sizes));
        }
        return Json.o("products", products, "totals", totals(sub, cur, lang));
    }

    double cartSubTotal(Account acc) {
        double sub = 0;
        for (CartLine l : acc.cart) {
            JsonObject p = products.get(l.productId);
            if (p != null) sub += unitPrice(p, l.options) * l.quantity;
        }
        return sub;
    }

    JsonArray totals(double sub, String cur, String lang) {
        double ship = shippingFor(sub);
        JsonArray t = new JsonArray();
        t.add(total("sub_total", "ar".equals(lang) ? "المجموع الفرعي" : "Sub-Total", sub, cur));
        t.add(total("shipping", "ar".equals(lang) ? "الشحن" : "Shipping", ship, cur));
        t.add(total("total", "ar".equals(lang) ? "الإجمالي" : "Total", sub + ship, cur));
        return t;
    }

    JsonObject total(String code, String title, double base, String cur) {
        return Json.o("code", code, "title", title, "text", money(base, cur), "value", convert(base, cur),
                "total", round2(convert(base, cur)), "price_with_currency", money(base, cur));
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Units of the product that can still be sold with these options (min of product and option stock). */
    int available(JsonObject p, Map<String, String> optionIds) {
        int stock = Json.integer(p, 0, "quantity");
        for (Map.Entry<String, String> e : optionIds.entrySet()) {
            JsonObject v = optionValue(option(p, e.getKey()), e.getValue());
            if (v != null && !"0".equals(Json.str(v, "subtract"))) stock = Math.min(stock, Json.integer(v, 0, "quantity"));
        }
        return stock;
    }

    /** Quantity already in the cart for this product (all lines), optionally excluding one line. */
    int inCart(Account acc, String productId, CartLine except) {
        int n = 0;
        for (CartLine l : acc.cart) if (l != except && l.productId.equals(productId)) n += l.quantity;
        return n;
    }

    int inCartWithOptions(Account acc, String productId, Map<String, String> opts, CartLine except) {
        int n = 0;
        for (CartLine l : acc.cart) if (l != except && l.productId.equals(productId) && l.options.equals(opts)) n += l.quantity;
        return n;
    }

    void decrementStock(OrderLine l) {
        JsonObject p = products.get(l.productId);
        if (p == null) return;
        p.addProperty("quantity", Math.max(0, Json.integer(p, 0, "quantity") - l.quantity));
        for (Map.Entry<String, String> e : l.optionIds.entrySet()) {
            JsonObject v = optionValue(option(p, e.getKey()), e.getValue());
            if (v != null && !"0".equals(Json.str(v, "subtract"))) {
                v.addProperty("quantity", Math.max(0, Json.integer(v, 0, "quantity") - l.quantity));
            }
        }
    }

    List<Order> ordersOf(Account acc) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) if (acc.customerId.equals(o.customerId)) out.add(o);
        Collections.reverse(out);
        return out;
    }

    void setOrderStatus(Order o, String statusId, String comment) {
        o.statusId = statusId;
        o.history.add(historyEntry(statusId, comment == null ? "" : comment, now()));
    }

    String printLink(String link) {
        printedLinks.add(link);
        System.out.println(link);
        System.out.flush();
        return link;
    }
}
