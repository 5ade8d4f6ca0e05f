// Stand-in for the shop's backend, written for this project (stubs/server, test sources only).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The index.php?route=api/mobileapi/&lt;route&gt; handlers. Each takes the parsed request and returns
 * a {@link Reply}; all work is done against {@link Shop}.
 */
final class Routes {

    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        static Reply ok(JsonElement body) {
            return new Reply(200, body);
        }
    }

    /** Routes that run before sign-in and send no ACCESSTOKEN header. */
    static final Set<String> PUBLIC_ROUTES = new HashSet<>(java.util.Arrays.asList(
            "ipcountrycurrency", "signin", "register", "accountactivation", "validateuniquefields",
            "forgetpassword", "confirm_forgetpassword", "telephone_new_number_varify"));

    private final Shop shop;
    private final HttpReq req;
    private final String lang;
    private final String cur;
    private Shop.Account me;

    Routes(Shop shop, HttpReq req) {
        this.shop = shop;
        this.req = req;
        String l = req.header("LANGUAGE");
        this.lang = l != null && l.toLowerCase(Locale.ROOT).startsWith("ar") ? "ar" : "en";
        String c = req.header("CURRENCY");
        this.cur = c == null || c.trim().isEmpty() ? "SAR" : c.trim().toUpperCase(Locale.ROOT);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntSafe(x[i]) : 0;
            int q = i < y.length ? parseIntSafe(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Reply handle(String route) {
        String appVersion = req.header("APPVERSION");
        if (appVersion != null && compareVersions(appVersion, shop.minAppVersion) < 0) {
            String warning = "ar".equals(lang)
                    ? "يتوفر إصدار جديد من التطبيق، يرجى التحديث للمتابعة."
                    : "A new version of the app is available. Please update to continue.";
            return Reply.ok(Json.o("success", false, "sucess", false,
                    "apperror", Json.o("code", 1002, "warning", warning)));
        }
        if (!PUBLIC_ROUTES.contains(route)) {
            me = shop.byToken(req.header("ACCESSTOKEN"));
            if (me == null) {
                return new Reply(403, Json.o("success", false, "sucess", false,
                        "error", Json.o("warning", "Invalid or expired access token")));
            }
        }
        JsonObject b = req.bodyObject();
        switch (route) {
            case "ipcountrycurrency": return ipCountry();
            case "getcurrency": return Reply.ok(Json.o("success", true, "country_list", Json.array(shop.seed, "currencies")));
            case "signin": return signin(b);
            case "register": return register(b);
            case "accountactivation": return activation(b);
            case "validateuniquefields": return validateUnique(b);
            case "forgetpassword": return forgetPassword(b);
            case "confirm_forgetpassword": return confirmForget(b);
            case "changepassword": return changePassword(b);
            case "changephonenumber": return changePhone(b);
            case "telephone_new_number_varify": return verifyNewNumber(b);
            case "update_language": return updateLanguage(b);
            case "getallfixedicons": return fixedIcons();
            case "getallicons": return Reply.ok(Json.o("sucess", true, "success", true,
                    "icons", iconUrls(Json.localize(Json.array(shop.seed, "icons"), lang).getAsJsonArray())));
            case "getproductcategory": return categories();
            case "getbrandproducts": return products();
            case "getproductdetails": return productDetail(b);
            case "deliveryDaysCalculation": return deliveryDays(b);
            case "addtocart": return addToCart(b);
            case "getCart": return Reply.ok(Json.o("success", true, "cart", shop.cartJson(me, lang, cur),
                    "imagebaseurl", shop.imageBaseUrl));
            case "cartedit": return editCart(b);
            case "cartremove": return removeCart(b);
            case "cartclear":
                me.cart.clear();
                return Reply.ok(Json.o("sucess", true, "success", true));
            case "checkout": return checkout();
            case "cancelpayment": return cancelPayment(b);
            case "paymentconfirmation": return paymentConfirmation(b);
            case "history": return history();
            case "getcupboard": return cupboard(b);
            case "writeReview": return writeReview(b);
            case "getaddress": return getAddress();
            case "updateaddress": return updateAddress(b);
            case "getcountry": return Reply.ok(Json.o("success", true, "country_list",
                    Json.localize(Json.array(shop.seed, "countries"), lang)));
            case "getzone": return zones(b);
            case "getprofile": return Reply.ok(Json.o("success", true, "getprofile", list(profileJson(me))));
            case "updateprofile": return updateProfile(b);
            case "getuserprofile": return userProfile(b);
            case "getFollowerStatus": return Reply.ok(Json.o("sucess", true, "followerData", list(followerJson(me))));
            case "updateFollowerStatus": return updateFollower(b);
            case "friendshiplevel": return Reply.ok(Json.o("success", true, "friendshiplevel",
                    Json.localize(Json.obj(shop.seed, "friendship_levels"), lang)));
            case "getLoginHistory": return Reply.ok(Json.o("sucess", true, "loginHisory", Json.arr(me.loginHistory)));
            case "addLoginHistory": return addLoginHistory(b);
            case "getnewsList": return newsList();
            case "newsdatails": return newsDetail(b);
            case "getallqa": return allQa();
            case "getsingleqa": return singleQa(b);
            case "qandaCompleteStatusUpdate": return qaStatus(b);
            case "updateNotiticationStatus": return notificationStatus();
            case "contactus": return contactUs(b);
            case "update_pushnotification_key":
                me.pushKey = Json.str(b, "pushnotification_key", "key");
                return Reply.ok(Json.o("success", me.pushKey != null, "sucess", me.pushKey != null));
            case "isvarifireduser": return isVerified();
            case "getvarifiredadmin": return verifiedAdmins();
            case "notification_admin_online": return adminOnline();
            case "isChatDisabled": return chatDisabled(b);
            case "blockChatUser": return blockUser(b);
            default:
                return new Reply(404, Json.o("success", false, "error", Json.o("warning", "Unknown route " + route)));
        }
    }

    static JsonArray list(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonObject fail(String key, String warning) {
        return Json.o("success", false, "sucess", false, "error", Json.o(key, warning, "warning", warning));
    }

    // ------------------------------------------------------------------ account

    private Reply ipCountry() {
        JsonObject ip = Json.obj(shop.seed, "ip_country");
        if (ip == null) ip = Json.o("country_code", "SA", "currency_code", "SAR");
        JsonObject out = ip.deepCopy();
        out.addProperty("success", true);
        return Reply.ok(out);
    }

    JsonObject userDetails(Shop.Account a) {
        JsonObject address = address(a, a.defaultAddressId);
        // every setting once per language (language_id 1 English, 2 Arabic), one status per id:
        // the app lists the rows of its own language and keeps one topic per setting subscribed
        JsonArray notes = new JsonArray();
        for (JsonObject n : Json.objects(Json.array(shop.seed, "notifications"))) {
            for (String languageId : new String[]{"1", "2"}) {
                JsonObject c = n.deepCopy();
                String id = Json.str(c, "notiifcation_id");
                c.addProperty("status", a.notificationStatus.containsKey(id) ? a.notificationStatus.get(id) : Shop.orDefault(Json.str(c, "status"), "1"));
                c.addProperty("language_id", languageId);
                notes.add(Json.localize(c, "2".equals(languageId) ? "ar" : "en"));
            }
        }
        return Json.o(
                "customer_id", a.customerId,
                "username", a.username,
                "firstname", a.firstname,
                "lastname", a.lastname,
                "email", a.email,
                "telephone", a.telephone,
                "country_code", a.countryCode,
                "country_id", a.countryId,
                "currency_id", a.currencyId,
                "language_id", a.languageId,
                "gender", a.gender,
                "dob", a.dob,
                "birthday", a.dob,
                "date_added", a.dateAdded,
                "address_id", a.defaultAddressId == null ? "" : a.defaultAddressId,
                "default_address", address,
                "image", photoUrl(a),
                "friendship_level", a.friendshipLevel,
                "last_order_date", a.lastOrderDate == null ? "" : a.lastOrderDate,
                "token", a.token,
                "status", a.active ? "1" : "0",
                "notifications", notes);
    }

    String photoUrl(Shop.Account a) {
        if (a.image == null || a.image.isEmpty()) return "";
        if (a.image.startsWith("http")) return a.image;
        // a path under the image base url, leading slash kept: the app appends it to that url
        String full = shop.serverBaseUrl + a.image;
        String base = shop.imageBaseUrl.replaceAll("/+$", "");
        return full.startsWith(base) ? full.substring(base.length()) : full;
    }

    private Reply signin(JsonObject b) {
        String username = Json.str(b, "username");
        String password = Json.str(b, "password");
        Shop.Account a = shop.byUsername(username);
        if (a == null) a = shop.byEmail(username);
        if (a == null) a = shop.byTelephone(username);
        if (a == null || password == null || !password.equals(a.password)) {
            return Reply.ok(Json.o("success", false, "error", Json.o("warning", "Warning: No match for Username and/or Password.")));
        }
        if (!a.active) {
            return Reply.ok(Json.o("success", false, "error", Json.o("warning", "Warning: Your account has not been activated yet.")));
        }
        // one session token per account: kept across sign-ins until a password reset clears it
        if (a.token == null || a.token.isEmpty()) a.token = shop.newToken();
        JsonObject details = userDetails(a);
        return Reply.ok(Json.o("success", true, "token", a.token, "user_details", details, "userDetails", details));
    }

    private Reply register(JsonObject b) {
        String username = Json.str(b, "username");
        String password = Json.str(b, "password");
        String email = Json.str(b, "email");
        String telephone = Json.str(b, "telephone");
        String countryCode = Shop.orDefault(Json.str(b, "country_code"), "+966");
        JsonObject err = new JsonObject();
        if (username == null || username.trim().isEmpty()) err.addProperty("username", "Username is required");
        else if (shop.byUsername(username) != null) err.addProperty("username", "Username already exists");
        if (telephone == null || telephone.trim().isEmpty()) err.addProperty("telephone", "Telephone is required");
        else if (shop.byTelephone(telephone) != null || shop.byTelephone(countryCode + telephone) != null)
            err.addProperty("telephone", "Telephone already exists");
        if (email != null && !email.trim().isEmpty() && shop.byEmail(email) != null) err.addProperty("email", "E-Mail already exists");
        if (password == null || password.length() < 4) err.addProperty("password", "Password must be at least 4 characters");
        if (err.size() > 0) {
            err.addProperty("warning", "Registration failed");
            return Reply.ok(Json.o("success", false, "error", err));
        }
        Shop.Account a = new Shop.Account();
        a.customerId = String.valueOf(shop.nextCustomerId++);
        a.username = username.trim();
        a.password = password;
        a.email = email == null ? "" : email.trim();
        a.telephone = telephone.trim();
        a.countryCode = countryCode;
        a.firstname = "";
        a.lastname = "";
        String g = Shop.orDefault(Json.str(b, "gender"), "F");
        a.gender = g.substring(0, 1).toUpperCase(Locale.ROOT);
        String day = pad2(Json.str(b, "day")), month = pad2(Json.str(b, "month")), year = Json.str(b, "year");
        a.dob = (year == null ? "2000" : year) + "-" + month + "-" + day;
        a.languageId = Shop.orDefault(Json.str(b, "language_id"), "ar".equals(lang) ? "2" : "1");
        if ("0".equals(a.languageId)) a.languageId = "ar".equals(lang) ? "2" : "1";
        a.currencyId = "1";
        a.countryId = countryIdForDial(countryCode);
        a.active = false;
        a.friendshipLevel = "1";
        a.follower = Shop.defaultFollower();
        a.dateAdded = Shop.now(); // the app reads date_added as yyyy-MM-dd HH:mm:ss
        a.activationCode = shop.newCode() + shop.newToken().substring(0, 6);
        shop.lastActivationCode = a.activationCode;
        shop.accounts.put(a.username.toLowerCase(Locale.ROOT), a);
        shop.printLink("https://www.store-otp.example/?otpverify=" + a.activationCode);
        return Reply.ok(Json.o("success", true, "customer_id", a.customerId,
                "message", "Account created. Open the activation link sent to your phone."));
    }

    String countryIdForDial(String dial) {
        for (JsonObject c : Json.objects(Json.array(shop.seed, "countries"))) {
            if (dial != null && dial.equals(Json.str(c, "dial_code"))) return Json.str(c, "country_id");
        }
        return "184";
    }

    static String pad2(String s) {
        if (s == null || s.trim().isEmpty()) return "01";
        String t = s.trim().replaceAll("\\D", "");
        if (t.isEmpty()) return "01";
        return t.length() == 1 ? "0" + t : t;
    }

    private Reply activation(JsonObject b) {
        String code = Json.str(b, "mobile_otp", "otp");
        for (Shop.Account a : shop.accounts.values()) {
            if (code != null && code.equals(a.activationCode)) {
                a.active = true;
                a.activationCode = null;
                return Reply.ok(Json.o("user_auth_status", 1, "user_auth_message", "Your account has been activated."));
            }
        }
        return Reply.ok(Json.o("user_auth_status", 0, "user_auth_message", "Invalid or expired activation code."));
    }

    private Reply validateUnique(JsonObject b) {
        String type = Json.str(b, "type");
        String username = Json.str(b, "username");
        String telephone = Json.str(b, "telephone");
        String email = Json.str(b, "email");
        JsonObject err = new JsonObject();
        if (username != null && !username.isEmpty() && (type == null || "username".equals(type)) && shop.byUsername(username) != null)
            err.addProperty("username_exist", "Username already exists");
        if (telephone != null && !telephone.isEmpty() && (type == null || "telephone".equals(type)) && shop.byTelephone(telephone) != null)
            err.addProperty("telephone_exist", "Telephone already exists");
        if (email != null && !email.isEmpty() && (type == null || "email".equals(type)) && shop.byEmail(email) != null)
            err.addProperty("email_exist", "E-Mail already exists");
        if (err.size() > 0) {
            err.addProperty("warning", "Already registered");
            err.addProperty("code", 1001);
            return Reply.ok(Json.o("success", false, "error", err));
        }
        return Reply.ok(Json.o("success", true));
    }

    private Reply forgetPassword(JsonObject b) {
        String username = Json.str(b, "username");
        String dob = Json.str(b, "dob");
        Shop.Account a = shop.byUsername(username);
        if (a == null) a = shop.byTelephone(username);
        if (a == null) a = shop.byEmail(username);
        if (a == null || a.dob == null || dob == null) {
            return Reply.ok(fail("warning", "No account matches these details."));
        }
        // dob is "dd-MM" (the app sends day-month); the account keeps yyyy-MM-dd
        String[] parts = dob.trim().split("[-/]");
        String[] mine = a.dob.split("-");
        boolean match = parts.length >= 2 && mine.length == 3
                && pad2(parts[0]).equals(mine[2]) && pad2(parts[1]).equals(mine[1]);
        if (!match) return Reply.ok(fail("warning", "No account matches these details."));
        a.resetCode = shop.newCode();
        shop.lastResetCode = a.resetCode;
        shop.printLink("Password reset code for " + a.username + ": " + a.resetCode);
        return Reply.ok(Json.o("success", true));
    }

    private Reply confirmForget(JsonObject b) {
        String code = Json.str(b, "forget_otp", "otp", "code");
        String password = Json.str(b, "password");
        for (Shop.Account a : shop.accounts.values()) {
            if (code != null && code.equals(a.resetCode)) {
                if (password == null || password.length() < 4) return Reply.ok(fail("password", "Password too short"));
                a.password = password;
                a.resetCode = null;
                a.token = null;
                return Reply.ok(Json.o("success", true));
            }
        }
        return Reply.ok(fail("warning", "Invalid reset code."));
    }

    private Reply changePassword(JsonObject b) {
        String old = Json.str(b, "old_password", "oldpassword", "current_password", "oldPassword");
        String pw = Json.str(b, "password", "new_password", "newpassword", "newPassword");
        String confirm = Json.str(b, "confirm", "confirm_password", "confirmpassword");
        if (old != null && !old.equals(me.password)) return Reply.ok(Json.o("sucess", false, "success", false, "error", Json.o("warning", "Current password is wrong")));
        if (pw == null || pw.length() < 4) return Reply.ok(Json.o("sucess", false, "success", false, "error", Json.o("warning", "Password too short")));
        if (confirm != null && !confirm.equals(pw)) return Reply.ok(Json.o("sucess", false, "success", false, "error", Json.o("warning", "Passwords do not match")));
        me.password = pw;
        return Reply.ok(Json.o("sucess", true, "success", true));
    }

    private Reply changePhone(JsonObject b) {
        String number = Json.str(b, "phonenumber", "telephone", "phone_number");
        if (number == null || Shop.digits(number).length() < 6) return Reply.ok(Json.o("sucess", false, "error", Json.o("warning", "Invalid number")));
        Shop.Account other = shop.byTelephone(number);
        if (other != null && other != me) return Reply.ok(Json.o("sucess", false, "error", Json.o("warning", "Telephone already exists")));
        me.pendingTelephone = number.trim();
        me.phoneOtp = shop.newCode() + shop.newToken().substring(0, 4);
        shop.lastPhoneOtp = me.phoneOtp;
        shop.printLink("https://www.store-otp.example/?otp_newnumber_verify=" + me.phoneOtp);
        return Reply.ok(Json.o("sucess", true, "success", true));
    }

    private Reply verifyNewNumber(JsonObject b) {
        String code = Json.str(b, "new_number_otp", "otp");
        for (Shop.Account a : shop.accounts.values()) {
            if (code != null && code.equals(a.phoneOtp) && a.pendingTelephone != null) {
                String num = a.pendingTelephone;
                if (a.countryCode != null && num.startsWith(a.countryCode)) num = num.substring(a.countryCode.length());
                a.telephone = num;
                a.pendingTelephone = null;
                a.phoneOtp = null;
                return Reply.ok(Json.o("sucess", true, "success", true));
            }
        }
        return Reply.ok(Json.o("sucess", false, "success", false, "error", Json.o("warning", "Invalid code")));
    }

    private Reply updateLanguage(JsonObject b) {
        String id = Json.str(b, "language_id");
        if (id == null || !(id.equals("1") || id.equals("2"))) return Reply.ok(Json.o("success", false));
        me.languageId = id;
        return Reply.ok(Json.o("success", true));
    }

    // ------------------------------------------------------------------ catalog

    /** Icons with their image as a full URL under the image base URL: the app loads it as it is. */
    private JsonArray iconUrls(JsonArray icons) {
        for (JsonObject i : Json.objects(icons)) {
            String image = Json.str(i, "image");
            if (image != null && !image.isEmpty() && !image.startsWith("http")) i.addProperty("image", shop.imageBaseUrl + image);
            iconUrls(Json.array(i, "children"));
        }
        return icons;
    }

    private Reply fixedIcons() {
        JsonArray out = new JsonArray();
        for (JsonObject i : Json.objects(Json.array(shop.seed, "fixed_icons"))) {
            if ("0".equals(Json.str(i, "status"))) continue;
            out.add(Json.localize(i, lang));
        }
        return Reply.ok(Json.o("sucess", true, "icons", out));
    }

    private Reply categories() {
        JsonArray out = new JsonArray();
        for (JsonObject c : Json.objects(Json.array(shop.seed, "categories"))) {
            String id = Json.str(c, "category_id");
            out.add(Json.o("country_id", id, "category_id", id, "name", Json.text(c.get("name"), lang),
                    "parent_id", Shop.orDefault(Json.str(c, "parent_id"), "0"), "image", Shop.orDefault(Json.str(c, "image"), ""),
                    "status", "1", "iso_code_2", "", "iso_code_3", "", "address_format", "", "postcode_required", "0"));
        }
        return Reply.ok(Json.o("success", true, "country_list", out));
    }

    /** Category ids that a path such as "20_26" selects: the last id and all its descendants. */
    Set<String> categoryScope(String path) {
        Set<String> ids = new HashSet<>();
        if (path == null || path.isEmpty()) return ids;
        String[] parts = path.split("_");
        String leaf = parts[parts.length - 1];
        ids.add(leaf);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject c : Json.objects(Json.array(shop.seed, "categories"))) {
                String id = Json.str(c, "category_id");
                if (!ids.contains(id) && ids.contains(Json.str(c, "parent_id"))) {
                    ids.add(id);
                    grew = true;
                }
            }
        }
        return ids;
    }

    private Reply products() {
        Map<String, String> q = req.query;
        String path = q.get("path");
        int limit = parseIntSafeDefault(q.get("limit"), 10);
        int page = parseIntSafeDefault(q.get("page"), 1);
        if (limit <= 0) limit = 10;
        if (page <= 0) page = 1;
        String sort = q.get("sort");
        String order = q.get("order");
        String filter = q.get("filter");
        String price = q.get("pricefilter");
        String search = q.get("search");
        Set<String> scope = categoryScope(path);
        Set<String> wanted = new HashSet<>();
        if (filter != null) for (String f : filter.split(",")) if (!f.trim().isEmpty()) wanted.add(f.trim().toLowerCase(Locale.ROOT));
        double min = -1, max = Double.MAX_VALUE;
        if (price != null && !price.trim().isEmpty()) {
            String[] mm = price.split("[-,:]");
            if (mm.length >= 1 && !mm[0].trim().isEmpty()) min = parseDouble(mm[0], -1);
            if (mm.length >= 2 && !mm[1].trim().isEmpty()) max = parseDouble(mm[1], Double.MAX_VALUE);
        }
        List<JsonObject> hits = new ArrayList<>();
        // filter options: option value names over the products in scope (before filter/price/search)
        Map<String, Boolean> filterOptions = new TreeMap<>();
        for (JsonObject p : shop.products.values()) {
            if (!scope.isEmpty()) {
                boolean in = false;
                for (JsonElement c : Json.array(p, "categories")) if (scope.contains(Json.str(c))) in = true;
                if (!in) continue;
            }
            Set<String> valueNames = new HashSet<>();
            for (JsonObject o : Json.objects(Json.array(p, "options")))
                for (JsonObject v : Json.objects(Json.array(o, "values"))) {
                    String n = Json.text(v.get("name"), lang);
                    valueNames.add(n.toLowerCase(Locale.ROOT));
                    filterOptions.put(n, wanted.contains(n.toLowerCase(Locale.ROOT)));
                }
            if (!wanted.isEmpty()) {
                boolean any = false;
                for (String w : wanted) if (valueNames.contains(w)) any = true;
                if (!any) continue;
            }
            double pr = shop.convert(Json.dbl(p, 0, "price"), cur);
            if (pr < min || pr > max) continue;
            if (search != null && !search.trim().isEmpty()) {
                String s = search.trim().toLowerCase(Locale.ROOT);
                String hay = (Json.text(p.get("name"), "en") + " " + Json.text(p.get("name"), "ar") + " "
                        + Json.text(p.get("description"), "en") + " " + Json.text(p.get("description"), "ar") + " "
                        + Shop.orDefault(Json.str(p, "model"), "")).toLowerCase(Locale.ROOT);
                if (!hay.contains(s)) continue;
            }
            hits.add(p);
        }
        Comparator<JsonObject> cmp;
        String s = sort == null ? "" : sort.toLowerCase(Locale.ROOT);
        if (s.contains("price")) cmp = Comparator.comparingDouble(p -> Json.dbl(p, 0, "price"));
        else if (s.contains("name")) cmp = Comparator.comparing(p -> Json.text(p.get("name"), lang));
        else if (s.contains("rating")) cmp = Comparator.comparingDouble(p -> shop.averageRating(Json.str(p, "product_id")));
        else if (s.contains("date")) cmp = Comparator.comparing(p -> Shop.orDefault(Json.str(p, "date_added"), ""));
        else cmp = Comparator.comparingInt(p -> Json.integer(p, 0, "sort_order"));
        if (!s.isEmpty() || order != null) {
            hits.sort(cmp);
            if ("desc".equalsIgnoreCase(order)) Collections.reverse(hits);
        }
        JsonArray data = new JsonArray();
        int from = (page - 1) * limit;
        for (int i = from; i < Math.min(hits.size(), from + limit); i++) data.add(shop.productJson(hits.get(i), lang, cur));
        JsonArray fo = new JsonArray();
        for (Map.Entry<String, Boolean> e : filterOptions.entrySet()) fo.add(Json.o("name", e.getKey(), "selected", e.getValue()));
        return Reply.ok(Json.o("sucess", true, "totalproducts", String.valueOf(hits.size()), "limit", limit,
                "page", page, "data", data, "imagebaseurl", shop.imageBaseUrl, "filter_option", fo));
    }

    static int parseIntSafeDefault(String s, int d) {
        try {
            return s == null ? d : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return d;
        }
    }

    static double parseDouble(String s, double d) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return d;
        }
    }

    private Reply productDetail(JsonObject b) {
        JsonObject p = shop.products.get(Json.str(b, "product_id"));
        if (p == null) return Reply.ok(Json.o("success", false, "error", Json.o("warning", "Product not found")));
        return Reply.ok(Json.o("success", true, "result", shop.productJson(p, lang, cur), "imagebaseurl", shop.imageBaseUrl));
    }

    private Reply deliveryDays(JsonObject b) {
        JsonObject p = shop.products.get(Json.str(b, "product_id"));
        if (p == null) return Reply.ok(Json.o("sucess", false, "error", Json.o("warning", "Product not found")));
        int days = Json.integer(p, Json.integer(shop.seed, 5, "default_delivery_days"), "delivery_days");
        // an account's country other than the shop's adds transit days
        if (me.countryId != null && !me.countryId.equals(Json.str(shop.seed, "home_country_id"))) days += 3;
        return Reply.ok(Json.o("sucess", true, "deliveryDays", String.valueOf(days)));
    }

    // ------------------------------------------------------------------ cart

    static Map<String, String> stringMap(JsonObject o) {
        Map<String, String> m = new TreeMap<>();
        if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String v = Json.str(e.getValue());
            if (v != null && !v.isEmpty()) m.put(e.getKey(), v);
        }
        return m;
    }

    private Reply addToCart(JsonObject b) {
        String pid = Json.str(b, "product_id");
        JsonObject p = shop.products.get(pid);
        if (p == null) return Reply.ok(Json.o("success", false, "error", Json.o("warning", "Product not found")));
        int qty = Json.integer(b, 1, "quantity");
        if (qty <= 0) qty = 1;
        Map<String, String> opts = stringMap(Json.obj(b, "options", "option"));
        Map<String, String> size = stringMap(Json.obj(b, "size"));
        JsonObject optErr = new JsonObject();
        for (JsonObject o : Json.objects(Json.array(p, "options"))) {
            String poid = Json.str(o, "product_option_id");
            String chosen = opts.get(poid);
            if (chosen != null && Shop.optionValue(o, chosen) == null) {
                optErr.addProperty(poid, Json.text(o.get("name"), lang) + " has no such value!");
            } else if (chosen == null && "1".equals(Json.str(o, "required"))
                    // measures from the size graphics stand for a required size, as in the app
                    && !(!size.isEmpty() && "size".equals(Json.str(o, "option_code")))) {
                optErr.addProperty(poid, Json.text(o.get("name"), lang) + " required!");
            }
        }
        for (String k : new ArrayList<>(opts.keySet())) if (shop.option(p, k) == null) opts.remove(k);
        if (optErr.size() > 0) {
            return Reply.ok(Json.o("success", false, "error", Json.o("option", optErr, "warning", "Please choose the required options")));
        }
        int productStock = Json.integer(p, 0, "quantity");
        int optStock = shop.available(p, opts);
        int already = shop.inCart(me, pid, null);
        int alreadySame = shop.inCartWithOptions(me, pid, opts, null);
        if (already + qty > productStock || alreadySame + qty > optStock) {
            String msg = "ar".equals(lang) ? "الكمية المطلوبة غير متوفرة في المخزون" : "The requested quantity is not available in stock";
            return Reply.ok(Json.o("success", false, "error_stock", msg,
                    "available", String.valueOf(Math.max(0, Math.min(productStock - already, optStock - alreadySame)))));
        }
        Shop.CartLine line = null;
        for (Shop.CartLine l : me.cart) if (l.productId.equals(pid) && l.options.equals(opts) && l.size.equals(size)) line = l;
        if (line == null) {
            line = new Shop.CartLine();
            line.cartId = String.valueOf(shop.nextCartId++);
            line.productId = pid;
            line.options = opts;
            line.size = size;
            line.sizeUnit = Json.str(b, "size_unit", "sizeUnit");
            me.cart.add(line);
        }
        line.quantity += qty;
        JsonObject cart = shop.cartJson(me, lang, cur);
        return Reply.ok(Json.o("success", true, "cartdetails", Json.o("cart", cart), "total_products", me.cart.size()));
    }

    private Reply editCart(JsonObject b) {
        JsonObject q = Json.obj(b, "quantity");
        if (q == null) return Reply.ok(Json.o("sucess", false, "error", Json.o("warning", "No quantity")));
        for (Map.Entry<String, JsonElement> e : q.entrySet()) {
            Shop.CartLine line = null;
            for (Shop.CartLine l : me.cart) if (l.cartId.equals(e.getKey())) line = l;
            if (line == null) return Reply.ok(Json.o("sucess", false, "error", Json.o("warning", "Cart item not found")));
            int n = parseIntSafeDefault(Json.str(e.getValue()), line.quantity);
            if (n <= 0) {
                me.cart.remove(line);
                continue;
            }
            JsonObject p = shop.products.get(line.productId);
            int productStock = Json.integer(p, 0, "quantity");
            int others = shop.inCart(me, line.productId, line);
            int othersSame = shop.inCartWithOptions(me, line.productId, line.options, line);
            if (others + n > productStock || othersSame + n > shop.available(p, line.options)) {
                String msg = "ar".equals(lang) ? "الكمية المطلوبة غير متوفرة في المخزون" : "The requested quantity is not available in stock";
                return Reply.ok(Json.o("sucess", false, "error_stock", msg,
                        "cartdetails", Json.o("cart", shop.cartJson(me, lang, cur))));
            }
            line.quantity = n;
            JsonObject size = Json.obj(b, "size");
            if (size != null && size.size() > 0) line.size = stringMap(size);
        }
        return Reply.ok(Json.o("sucess", true, "success", true, "cartdetails", Json.o("cart", shop.cartJson(me, lang, cur))));
    }

    private Reply removeCart(JsonObject b) {
        String id = Json.str(b, "cart_id", "key");
        boolean removed = me.cart.removeIf(l -> l.cartId.equals(id));
        return Reply.ok(Json.o("sucess", removed, "success", removed));
    }

    // ------------------------------------------------------------------ orders

    private Reply checkout() {
        if (me.cart.isEmpty()) return Reply.ok(Json.o("success", false, "error", "Your shopping cart is empty!"));
        for (Shop.CartLine l : me.cart) {
            JsonObject p = shop.products.get(l.productId);
            if (p == null || shop.inCart(me, l.productId, null) > Json.integer(p, 0, "quantity")
                    || shop.inCartWithOptions(me, l.productId, l.options, null) > shop.available(p, l.options)) {
                return Reply.ok(Json.o("success", false, "error", "Products marked are not available in the desired quantity or not in stock!"));
            }
        }
        Shop.Order o = new Shop.Order();
        o.orderId = String.valueOf(shop.nextOrderId++);
        o.customerId = me.customerId;
        o.statusId = Shop.STATUS_PENDING;
        o.dateAdded = Shop.now();
        o.currencyCode = cur;
        for (Shop.CartLine l : me.cart) {
            JsonObject p = shop.products.get(l.productId);
            Shop.OrderLine ol = new Shop.OrderLine();
            ol.productId = l.productId;
            ol.name = Json.text(p.get("name"), lang);
            ol.image = Json.str(p, "image");
            ol.categoryId = Shop.firstCategory(p);
            ol.quantity = l.quantity;
            ol.optionIds = new TreeMap<>(l.options);
            ol.size = new TreeMap<>(l.size);
            ol.unitPrice = shop.unitPrice(p, l.options);
            ol.options = shop.cartOptions(p, l.options, lang);
            o.lines.add(ol);
            o.subTotal += ol.unitPrice * ol.quantity;
        }
        o.shipping = shop.shippingFor(o.subTotal);
        o.total = o.subTotal + o.shipping;
        JsonObject addr = shop.seed == null ? null : address(me, me.defaultAddressId);
        o.shippingAddress = addr;
        shop.orders.put(o.orderId, o);
        String title = "ar".equals(lang) ? "الإجمالي" : "Total";
        return Reply.ok(Json.o("success", true, "order_id", o.orderId,
                "total", Json.o("code", "total", "title", title, "text", shop.money(o.total, cur), "total", Shop.round2(shop.convert(o.total, cur)),
                        "price_with_currency", shop.money(o.total, cur)),
                "totals", shop.totals(o.subTotal, cur, lang),
                "currency_code", cur, "amount", shop.plain(o.total, cur)));
    }

    Shop.Order myOrder(JsonObject b) {
        Shop.Order o = shop.orders.get(Json.str(b, "order_id"));
        return o != null && me.customerId.equals(o.customerId) ? o : null;
    }

    private Reply cancelPayment(JsonObject b) {
        Shop.Order o = myOrder(b);
        if (o == null || !"pending".equals(o.paymentStatus)) return Reply.ok(Json.o("success", false));
        o.paymentStatus = "cancelled";
        o.statusId = Shop.STATUS_CANCELLED;
        o.history.add(shop.historyEntry(Shop.STATUS_CANCELLED, "Payment cancelled", Shop.now()));
        return Reply.ok(Json.o("success", true));
    }

    private Reply paymentConfirmation(JsonObject b) {
        Shop.Order o = myOrder(b);
        if (o == null || !"pending".equals(o.paymentStatus)) return Reply.ok(Json.o("success", false, "error", Json.o("warning", "Order not found or not awaiting payment")));
        String gw = shop.gatewayStatus.get(o.orderId);
        if (gw != null && !"Success".equals(gw)) return Reply.ok(Json.o("success", false, "error", Json.o("warning", "Payment was not completed")));
        o.paymentStatus = "paid";
        o.statusId = Shop.STATUS_NEW;
        o.history.add(shop.historyEntry(Shop.STATUS_NEW, "", Shop.now()));
        for (Shop.OrderLine l : o.lines) shop.decrementStock(l);
        me.cart.clear();
        me.lastOrderDate = Shop.today();
        return Reply.ok(Json.o("success", true, "order_id", o.orderId));
    }

    JsonObject orderLineJson(Shop.Order o, Shop.OrderLine l) {
        String c = o.currencyCode == null ? cur : o.currencyCode;
        Shop.Review r = shop.review(o.orderId, l.productId, o.customerId);
        JsonObject ship = o.shippingAddress == null ? new JsonObject() : o.shippingAddress;
        JsonArray sizes = new JsonArray();
        JsonObject p = shop.products.get(l.productId);
        if (p != null) for (JsonObject s : Json.objects(Json.array(p, "sizegraphics"))) {
            String sid = Json.str(s, "id");
            sizes.add(Json.o("id", sid, "image_sizegraphics_xid", sid, "image_size_tag", Json.text(s.get("tag"), lang),
                    "image_size_value", Shop.orDefault(l.size.get(sid), ""), "pos_left", Shop.orDefault(Json.str(s, "pos_left"), "0"),
                    "pos_top", Shop.orDefault(Json.str(s, "pos_top"), "0"), "sizeunit", Shop.orDefault(Json.str(s, "sizeunit"), "Centimeter")));
        }
        return Json.o(
                "order_id", o.orderId,
                "product_id", l.productId,
                "name", p == null ? l.name : Json.text(p.get("name"), lang),
                "image", Shop.orDefault(l.image, ""),
                "category_id", Shop.orDefault(l.categoryId, ""),
                "option", l.options,
                "quantity", String.valueOf(l.quantity),
                "price_with_currency", shop.money(l.unitPrice, c),
                "total_amount", shop.totals(o.subTotal, c, lang),
                "total_with_currency", shop.money(o.total, c),
                "product_total_with_currency", shop.money(l.unitPrice * l.quantity, c),
                "current_order_status_id", o.statusId,
                "order_status", shop.statusName(o.statusId),
                "date_added", o.dateAdded,
                "history_list", Json.arr(o.history),
                "history", Json.arr(o.history),
                "receipt", shop.serverBaseUrl + "index.php?route=account/order/info&order_id=" + o.orderId,
                "product_rating", r == null ? "" : String.valueOf(Math.round(r.rating)), // a whole number of stars, as the shop stores it
                "review_text", r == null ? "" : r.text,
                "productsizegraphics", sizes,
                "shipping_firstname", Shop.orDefault(Json.str(ship, "firstname"), ""),
                "shipping_lastname", Shop.orDefault(Json.str(ship, "lastname"), ""),
                "shipping_address", Shop.orDefault(Json.str(ship, "address_1", "address"), ""),
                "shipping_city", Shop.orDefault(Json.str(ship, "city"), ""),
                "shipping_postcode", Shop.orDefault(Json.str(ship, "postcode"), ""),
                "shipping_country", Shop.orDefault(Json.str(ship, "country_name", "country"), ""));
    }

    private Reply history() {
        JsonArray list = new JsonArray();
        for (Shop.Order o : shop.ordersOf(me)) {
            if (!"paid".equals(o.paymentStatus)) continue;
            for (Shop.OrderLine l : o.lines) list.add(orderLineJson(o, l));
        }
        return Reply.ok(Json.o("success", true, "success_details", Json.o("order", list), "image_base_url", shop.imageBaseUrl));
    }

    private Reply cupboard(JsonObject b) {
        String cat = Json.str(b, "category_id");
        Set<String> scope = cat == null || cat.isEmpty() || "0".equals(cat) ? null : categoryScope(cat);
        // the cupboard's tiles (1 dress ... 6 others) stand for groups of shop categories (seed "cupboard_categories")
        JsonObject groups = Json.obj(shop.seed, "cupboard_categories");
        if (scope != null && groups != null && groups.has(cat)) {
            scope = new HashSet<>();
            for (JsonElement c : Json.array(groups, cat)) scope.addAll(categoryScope(Json.str(c)));
        }
        JsonArray list = new JsonArray();
        for (Shop.Order o : shop.ordersOf(me)) {
            if (!Shop.STATUS_DELIVERED.equals(o.statusId)) continue;
            for (Shop.OrderLine l : o.lines) {
                if (scope != null) {
                    JsonObject p = shop.products.get(l.productId);
                    boolean in = false;
                    if (p != null) for (JsonElement c : Json.array(p, "categories")) if (scope.contains(Json.str(c))) in = true;
                    if (!in) continue;
                }
                list.add(orderLineJson(o, l));
            }
        }
        return Reply.ok(Json.o("success", true, "success_details", Json.o("order", list), "image_base_url", shop.imageBaseUrl));
    }

    private Reply writeReview(JsonObject b) {
        Shop.Order o = myOrder(b);
        String pid = Json.str(b, "product_id");
        boolean has = false;
        if (o != null) for (Shop.OrderLine l : o.lines) if (l.productId.equals(pid)) has = true;
        if (!has) return new Reply(200, new JsonPrimitive("Warning: You can only review products you have ordered!"));
        double rating = Json.dbl(b, 0, "rating");
        if (rating < 1 || rating > 5) return new Reply(200, new JsonPrimitive("Warning: Please select a review rating!"));
        Shop.Review r = shop.review(o.orderId, pid, me.customerId);
        if (r == null) {
            r = new Shop.Review();
            r.orderId = o.orderId;
            r.productId = pid;
            r.customerId = me.customerId;
            shop.reviews.add(r);
        }
        r.rating = rating;
        r.text = Shop.orDefault(Json.str(b, "text"), "");
        r.customerName = Shop.orDefault(Json.str(b, "customer_name"), me.username);
        r.dateAdded = Shop.now();
        return new Reply(200, new JsonPrimitive("Thank you for your review."));
    }

    // ------------------------------------------------------------------ address

    JsonObject address(Shop.Account a, String id) {
        for (JsonObject ad : a.addresses) if (id != null && id.equals(Json.str(ad, "address_id"))) return addressJson(ad);
        return null;
    }

    JsonObject addressJson(JsonObject ad) {
        JsonObject out = ad.deepCopy();
        String line = Shop.orDefault(Json.str(ad, "address_1", "address"), "");
        out.addProperty("address_1", line);
        out.addProperty("address", line);
        String countryName = countryName(Json.str(ad, "country_id"));
        if (countryName != null) {
            out.addProperty("country_name", countryName);
            out.addProperty("country", countryName);
        }
        String zoneName = zoneName(Json.str(ad, "country_id"), Json.str(ad, "zone_id"));
        if (zoneName != null) {
            out.addProperty("zone_name", zoneName);
            out.addProperty("zone", zoneName);
        }
        return out;
    }

    String countryName(String id) {
        for (JsonObject c : Json.objects(Json.array(shop.seed, "countries")))
            if (id != null && id.equals(Json.str(c, "country_id"))) return Json.text(c.get("name"), lang);
        return null;
    }

    String zoneName(String countryId, String zoneId) {
        JsonObject zones = Json.obj(shop.seed, "zones");
        if (zones == null || countryId == null) return null;
        for (JsonObject z : Json.objects(Json.array(zones, countryId)))
            if (zoneId != null && zoneId.equals(Json.str(z, "zone_id"))) return Json.text(z.get("name"), lang);
        return null;
    }

    private Reply getAddress() {
        JsonArray out = new JsonArray();
        for (JsonObject ad : me.addresses) {
            JsonObject j = addressJson(ad);
            j.addProperty("default", Json.str(ad, "address_id").equals(me.defaultAddressId));
            out.add(j);
        }
        return Reply.ok(Json.o("success", true, "get_details", out));
    }

    private Reply updateAddress(JsonObject b) {
        String[] required = {"firstname", "lastname", "city", "country_id"};
        JsonObject err = new JsonObject();
        for (String k : required) {
            String v = Json.str(b, k);
            if (v == null || v.trim().isEmpty()) err.addProperty(k, k + " is required");
        }
        String line = Json.str(b, "address_1", "address", "address1");
        if (line == null || line.trim().isEmpty()) err.addProperty("address_1", "address is required");
        String countryId = Json.str(b, "country_id");
        if (countryId != null && countryName(countryId) == null) err.addProperty("country_id", "unknown country");
        if (err.size() > 0) return Reply.ok(Json.o("success", false, "error", err));
        String id = Json.str(b, "address_id");
        JsonObject target = null;
        for (JsonObject ad : me.addresses) if (id != null && id.equals(Json.str(ad, "address_id"))) target = ad;
        if (target == null) {
            target = new JsonObject();
            target.addProperty("address_id", String.valueOf(shop.nextAddressId++));
            me.addresses.add(target);
        }
        for (String k : new String[]{"firstname", "lastname", "city", "postcode", "country_id", "zone_id", "telephone", "country_code"}) {
            String v = Json.str(b, k);
            if (v != null) target.addProperty(k, v);
        }
        target.addProperty("address_1", line);
        String def = Json.str(b, "address_default", "default");
        if (me.defaultAddressId == null || "true".equals(def) || "1".equals(def)) me.defaultAddressId = Json.str(target, "address_id");
        JsonObject prof = profileJson(me);
        JsonObject a = addressJson(target);
        for (Map.Entry<String, JsonElement> e : a.entrySet()) if (!prof.has(e.getKey()) || e.getKey().equals("address_id")) prof.add(e.getKey(), e.getValue());
        return Reply.ok(Json.o("success", true, "address_details", list(prof), "address_id", Json.str(target, "address_id")));
    }

    private Reply zones(JsonObject b) {
        String cid = Json.str(b, "country_id");
        JsonObject zones = Json.obj(shop.seed, "zones");
        JsonArray out = new JsonArray();
        if (zones != null && cid != null) for (JsonObject z : Json.objects(Json.array(zones, cid))) {
            JsonObject c = Json.localize(z, lang).getAsJsonObject();
            c.addProperty("country_id", cid);
            out.add(c);
        }
        return Reply.ok(Json.o("success", true, "zone", out));
    }

    // ------------------------------------------------------------------ profile

    JsonObject profileJson(Shop.Account a) {
        JsonObject o = Json.o(
                "customer_id", a.customerId, "username", a.username, "firstname", a.firstname, "lastname", a.lastname,
                // the profile's telephone starts with the dial code (the app splits it off by length)
                "email", a.email, "telephone", Shop.orDefault(a.countryCode, "") + a.telephone, "country_code", a.countryCode, "country_id", a.countryId,
                "currency_id", a.currencyId, "language_id", a.languageId, "gender", a.gender, "dob", a.dob, "birthday", a.dob,
                "image", photoUrl(a), "friendship_level", a.friendshipLevel,
                "address_id", a.defaultAddressId == null ? "" : a.defaultAddressId, "date_added", a.dateAdded);
        return o;
    }

    private Reply updateProfile(JsonObject b) {
        JsonObject f = req.fields.size() > 0 ? req.fields : b;
        String v;
        if ((v = Json.str(f, "firstname")) != null) me.firstname = v.trim();
        if ((v = Json.str(f, "lastname")) != null) me.lastname = v.trim();
        if ((v = Json.str(f, "language_id")) != null && !v.isEmpty()) me.languageId = v;
        if ((v = Json.str(f, "currency_id")) != null && !v.isEmpty()) me.currencyId = v;
        if ((v = Json.str(f, "gender")) != null && !v.isEmpty()) me.gender = v.substring(0, 1).toUpperCase(Locale.ROOT);
        if ((v = Json.str(f, "country_id")) != null && !v.isEmpty()) me.countryId = v;
        if ((v = Json.str(f, "friendship_level")) != null && !v.isEmpty()) me.friendshipLevel = v;
        String flag = Json.str(f, "image_flag");
        HttpReq.Part photo = null;
        for (HttpReq.Part p : req.files.values()) photo = p;
        if (photo != null && photo.data.length > 0 && !"0".equals(flag)) {
            String ext = photo.filename != null && photo.filename.contains(".") ? photo.filename.substring(photo.filename.lastIndexOf('.')) : ".jpg";
            String key = "image/profile/" + me.customerId + "_" + System.currentTimeMillis() + ext.toLowerCase(Locale.ROOT);
            shop.photos.put(key, photo.data);
            shop.photoTypes.put(key, photo.contentType == null ? "image/jpeg" : photo.contentType);
            me.image = key;
        } else if ("0".equals(flag)) { // the app sends image_flag 0 when the picture was removed
            me.image = null;
        }
        return Reply.ok(Json.o("success", true, "updateprofile", list(profileJson(me))));
    }

    private Reply userProfile(JsonObject b) {
        Shop.Account a = shop.byUsername(Json.str(b, "username"));
        if (a == null) return Reply.ok(Json.o("success", false, "getprofile", new JsonArray()));
        JsonObject p = Json.o("customer_id", a.customerId, "username", a.username, "firstname", a.firstname,
                "lastname", a.lastname, "gender", a.gender, "birthday", a.dob, "dob", a.dob, "country_id", a.countryId,
                "image", photoUrl(a), "friendship_level", a.friendshipLevel, "success", true);
        return Reply.ok(Json.o("success", true, "getprofile", list(p)));
    }

    JsonObject followerJson(Shop.Account a) {
        JsonObject f = a.follower.deepCopy();
        f.addProperty("userId", a.customerId);
        if (!f.has("currentStatus")) f.addProperty("currentStatus", "follower");
        if (!f.has("lastsuccessdate")) f.addProperty("lastsuccessdate", "");
        return f;
    }

    private Reply updateFollower(JsonObject b) {
        for (String k : new String[]{"follower_count", "fan_count", "supporter_count", "dear_count", "exceptional_count"}) {
            JsonElement e = Json.get(b, k);
            if (e != null) me.follower.addProperty(k, Json.integer(b, 0, k));
        }
        String status = Json.str(b, "currentStatus", "current_status");
        if (status != null && !status.isEmpty()) {
            if (!status.equalsIgnoreCase(Json.str(me.follower, "currentStatus"))) me.follower.addProperty("lastsuccessdate", Shop.today());
            me.follower.addProperty("currentStatus", status);
        }
        return Reply.ok(Json.o("sucess", true, "success", true));
    }

    private Reply addLoginHistory(JsonObject b) {
        String date = Json.str(b, "date");
        if (date == null || date.isEmpty()) date = Shop.today();
        JsonObject found = null;
        for (JsonObject h : me.loginHistory) if (date.equals(Json.str(h, "date"))) found = h;
        int count = Json.integer(b, -1, "count");
        if (found == null) {
            found = Json.o("date", date, "count", 0);
            me.loginHistory.add(found);
        }
        found.addProperty("count", count >= 0 ? count : Json.integer(found, 0, "count") + 1);
        return Reply.ok(Json.o("sucess", true, "success", true));
    }

    // ------------------------------------------------------------------ news and Q&A

    private Reply newsList() {
        int limit = parseIntSafeDefault(req.query.get("limit"), 10);
        int page = parseIntSafeDefault(req.query.get("page"), 1);
        if (limit <= 0) limit = 10;
        if (page <= 0) page = 1;
        String path = req.query.get("path");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : Json.objects(Json.array(shop.seed, "news"))) {
            String np = Json.str(n, "path");
            if (path != null && !path.isEmpty() && np != null && !np.equals(path)) continue;
            all.add(n);
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) data.add(Json.localize(all.get(i), lang));
        return Reply.ok(Json.o("sucess", true, "totalnews", String.valueOf(all.size()), "limit", limit, "page", page,
                "data", data, "imagebaseurl", shop.imageBaseUrl));
    }

    private Reply newsDetail(JsonObject b) {
        String id = Json.str(b, "article_id");
        for (JsonObject n : Json.objects(Json.array(shop.seed, "news"))) {
            if (id != null && id.equals(Json.str(n, "article_id")))
                return Reply.ok(Json.o("success", true, "result", list(Json.localize(n, lang)), "imagebaseurl", shop.imageBaseUrl));
        }
        return Reply.ok(Json.o("success", false, "result", new JsonArray()));
    }

    private Reply allQa() {
        JsonArray out = new JsonArray();
        String today = Shop.today();
        for (JsonObject q : Json.objects(Json.array(shop.seed, "questions"))) {
            String from = Json.str(q, "fromdate"), to = Json.str(q, "todate");
            if (from != null && from.compareTo(today) > 0) continue;
            if (to != null && !to.isEmpty() && to.compareTo(today) < 0) continue;
            JsonObject c = Json.localize(q, lang).getAsJsonObject();
            c.remove("questions");
            String id = Json.str(q, "id");
            c.addProperty("status", me.qaStatus.containsKey(id) ? me.qaStatus.get(id) : "0");
            out.add(c);
        }
        return Reply.ok(Json.o("sucess", true, "imagebaseurl", shop.imageBaseUrl, "result", out));
    }

    private Reply singleQa(JsonObject b) {
        String id = Json.str(b, "qna_id");
        for (JsonObject q : Json.objects(Json.array(shop.seed, "questions"))) {
            if (id == null || !id.equals(Json.str(q, "id"))) continue;
            JsonArray out = new JsonArray();
            String langId = "ar".equals(lang) ? "2" : "1";
            for (JsonObject qq : Json.objects(Json.array(q, "questions"))) {
                String qid = Json.str(qq, "qnaquestion_xid");
                JsonArray answers = new JsonArray();
                for (JsonObject a : Json.objects(Json.array(qq, "answers"))) {
                    answers.add(Json.o("id", Json.str(a, "id"), "qnaanswer_xid", Json.str(a, "id"), "qnamaster_xid", id,
                            "language_id", langId, "lang_key", lang, "name", Json.text(a.get("name"), lang),
                            "qnaquestion_xid", qid, "currect_answer", Shop.orDefault(Json.str(a, "correct"), "0")));
                }
                out.add(Json.o("qnaquestion_xid", qid, "question", Json.text(qq.get("question"), lang),
                        "image", Shop.orDefault(Json.str(qq, "image"), ""), "answer", answers));
            }
            return Reply.ok(Json.o("sucess", true, "imagebaseurl", shop.imageBaseUrl, "result", out));
        }
        return Reply.ok(Json.o("sucess", false, "error", Json.o("warning", "Question set not found"), "result", new JsonArray()));
    }

    private Reply qaStatus(JsonObject b) {
        String id = Json.str(b, "qandaid", "qna_id");
        String result = Shop.orDefault(Json.str(b, "resultstatus"), "1");
        boolean known = false;
        for (JsonObject q : Json.objects(Json.array(shop.seed, "questions"))) if (id != null && id.equals(Json.str(q, "id"))) known = true;
        if (!known) return Reply.ok(Json.o("sucess", false));
        me.qaStatus.put(id, result);
        if ("1".equals(result)) me.follower.addProperty("lastsuccessdate", Shop.today());
        return Reply.ok(Json.o("sucess", true));
    }

    private Reply notificationStatus() {
        JsonElement body = req.json;
        if (body == null || !body.isJsonArray()) return Reply.ok(Json.o("sucess", false));
        for (JsonObject n : Json.objects(body.getAsJsonArray())) {
            String id = Json.str(n, "id", "notiifcation_id", "notification_id");
            String st = Json.str(n, "statud", "status");
            if (id != null && st != null) me.notificationStatus.put(id, st);
        }
        return Reply.ok(Json.o("sucess", true));
    }

    private Reply contactUs(JsonObject b) {
        String subject = Json.str(b, "subject");
        String message = Json.str(b, "message", "enquiry");
        if (subject == null || subject.trim().isEmpty() || message == null || message.trim().length() < 2)
            return Reply.ok(Json.o("success", false, "error", Json.o("warning", "Subject and message are required")));
        shop.contactMessages.add(Json.o("customer_id", me.customerId, "username", me.username, "email", me.email,
                "subject", subject, "message", message, "date_added", Shop.now()));
        return Reply.ok(Json.o("success", true));
    }

    // ------------------------------------------------------------------ chat admin

    /** Every verified (admin) chat user; the app stores the list to mark those users. */
    private Reply isVerified() {
        JsonArray out = new JsonArray();
        for (Shop.Account a : shop.accounts.values())
            if (a.verified) out.add(Json.o("customer_id", a.customerId, "username", a.username));
        return Reply.ok(Json.o("success", true, "isvarifireduser", out, "is_me_verified", me.verified));
    }

    /** The admins; "disable_chat" "1" marks one who may deactivate chat users (the app's chat admin). */
    private Reply verifiedAdmins() {
        JsonArray out = new JsonArray();
        for (Shop.Account a : shop.accounts.values())
            if (a.verified) out.add(Json.o("customer_id", a.customerId, "username", a.username, "disable_chat", a.chatAdmin ? "1" : "0"));
        return Reply.ok(Json.o("success", true, "getvarifiredadmin", out));
    }

    /** An admin is online: an "admin_online" push, as FCM delivers it, to each other account with a push key. */
    private Reply adminOnline() {
        if (!me.verified) return Reply.ok(Json.o("success", false));
        int n = 0;
        String name = (Shop.orDefault(me.firstname, "") + " " + Shop.orDefault(me.lastname, "")).trim();
        for (Shop.Account a : shop.accounts.values()) {
            if (a.verified || a.pushKey == null) continue;
            shop.pushes.add(Json.o("to", a.pushKey, "username", a.username,
                    "notification", Json.o("title", "Njoud", "body", (name.isEmpty() ? me.username : name) + " is online"),
                    "data", Json.o("type", "admin_online", "type_id", me.username)));
            n++;
        }
        return Reply.ok(Json.o("success", true, "notified", n));
    }

    private Reply chatDisabled(JsonObject b) {
        String username = Json.str(b, "username", "user_id", "userId", "user_name");
        Shop.Account a = username == null ? null : shop.byUsername(username);
        if (a == null) a = shop.byCustomerId(Json.str(b, "customer_id", "customerId"));
        if (a == null) a = me;
        boolean disabled = a.chatDisabled || (a != me && a.blocked.contains(me.username.toLowerCase(Locale.ROOT)));
        return Reply.ok(Json.o("sucess", true, "chatStatus", list(Json.o("disableChat", disabled ? "1" : "0"))));
    }

    private Reply blockUser(JsonObject b) {
        String username = Json.str(b, "username");
        Shop.Account a = shop.byUsername(username);
        if (a == null || a == me) return Reply.ok(Json.o("sucess", false));
        me.blocked.add(a.username.toLowerCase(Locale.ROOT));
        if (me.verified) a.chatDisabled = true;
        return Reply.ok(Json.o("sucess", true));
    }
}
