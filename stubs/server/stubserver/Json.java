// Stand-in for the shop's backend, written for this project (stubs/server, test sources only).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Small JSON helpers for the stand-in shop server: lenient reading of request bodies (a key may
 * come snake_case or camelCase) and building of response objects.
 */
final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Json() {
    }

    /** Builder for a JSON object: o("k", v, "k2", v2 ...). Values: String, Number, Boolean, JsonElement, null. */
    static JsonObject o(Object... kv) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            obj.add((String) kv[i], el(kv[i + 1]));
        }
        return obj;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(el(x));
            return a;
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), el(e.getValue()));
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(el(x));
        return a;
    }

    /** Normalised key: lower case with underscores and dashes removed, so "product_id" == "productId". */
    static String norm(String k) {
        return k.replace("_", "").replace("-", "").toLowerCase(Locale.ROOT);
    }

    /** Element under the first of the given names, matching exact, then normalised. */
    static JsonElement get(JsonObject obj, String... names) {
        if (obj == null) return null;
        for (String n : names) {
            JsonElement e = obj.get(n);
            if (e != null && !e.isJsonNull()) return e;
        }
        for (String n : names) {
            String nn = norm(n);
            for (Map.Entry<String, JsonElement> en : obj.entrySet()) {
                if (norm(en.getKey()).equals(nn) && !en.getValue().isJsonNull()) return en.getValue();
            }
        }
        return null;
    }

    static String str(JsonObject obj, String... names) {
        JsonElement e = get(obj, names);
        if (e == null) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject obj, int def, String... names) {
        String s = str(obj, names);
        if (s == null || s.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    static double dbl(JsonObject obj, double def, String... names) {
        String s = str(obj, names);
        if (s == null || s.trim().isEmpty()) return def;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    static JsonObject obj(JsonObject obj, String... names) {
        JsonElement e = get(obj, names);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray array(JsonObject obj, String... names) {
        JsonElement e = get(obj, names);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static String camel(String snake) {
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char c : snake.toCharArray()) {
            if (c == '_') {
                up = true;
            } else {
                sb.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return sb.toString();
    }

    /**
     * Adds a camelCase twin next to every snake_case key (deeply), unless that key is already
     * present. Gson ignores unknown keys, so a model whose field is named in camelCase without
     * a SerializedName still finds its value, and one with the snake_case name is unaffected.
     */
    static JsonElement withAliases(JsonElement e) {
        if (e == null || e.isJsonNull() || e.isJsonPrimitive()) return e;
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(withAliases(x));
            return out;
        }
        JsonObject in = e.getAsJsonObject();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> en : in.entrySet()) out.add(en.getKey(), withAliases(en.getValue()));
        for (Map.Entry<String, JsonElement> en : in.entrySet()) {
            String k = en.getKey();
            if (k.indexOf('_') > 0) {
                String c = camel(k);
                if (!c.equals(k) && !out.has(c)) out.add(c, out.get(k));
            }
        }
        return out;
    }

    /** Deep copy choosing the language: any object of only "en"/"ar" keys becomes its string. */
    static JsonElement localize(JsonElement e, String lang) {
        if (e == null || e.isJsonNull() || e.isJsonPrimitive()) return e;
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(localize(x, lang));
            return out;
        }
        JsonObject o = e.getAsJsonObject();
        if (isLangObject(o)) {
            JsonElement v = o.get(lang);
            if (v == null) v = o.get("en");
            if (v == null) v = o.get("ar");
            return v == null ? new JsonPrimitive("") : v;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> en : o.entrySet()) out.add(en.getKey(), localize(en.getValue(), lang));
        return out;
    }

    static boolean isLangObject(JsonObject o) {
        if (o.size() == 0) return false;
        for (String k : o.keySet()) if (!k.equals("en") && !k.equals("ar")) return false;
        return true;
    }

    /** Text of a possibly-localized element in the given language. */
    static String text(JsonElement e, String lang) {
        JsonElement l = localize(e, lang);
        return str(l);
    }
}
