/*
 * Converts JSON text into nested LinkedHashMaps and reads typed values from such maps, falling
 * back to defaults. getMapObject parses the string, walks each key and hands each value to
 * getMapValue. getMapValue recurses: nested objects become maps, arrays become maps keyed by
 * index, and any other value passes through unchanged. Every getter accepts a null map and returns
 * the default when the key is absent, null or unparseable, so style classes can read optional
 * fields without their own checks.
 */
package io.alvarix.app.ui.component;

import android.text.TextUtils;

import io.alvarix.app.api.json.JSONReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONMapUtils {
    @SuppressWarnings("unchecked")
    private static Object getMapValue(Object value) throws JSONException {
        // A nested object goes back through its string form and getMapObject, so it gets the same
        // key order and per-key handling as the top level.
        if (value instanceof JSONObject)
            return getMapObject(value.toString());
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            int len = array.length();
            // Arrays become index-keyed maps, so [5,"a"] turns into {"0":5,"1":"a"}; LinkedHashMap
            // keeps the 0..n-1 order for later iteration.
            LinkedHashMap hashMap = new LinkedHashMap(len);
            for (int i = 0; i < len; ++i) {
                hashMap.put(String.valueOf(i), getMapValue(array.get(i)));
            }
            return hashMap;
        }
        return value;
    }

    public static int getInt(Map<String, Object> map, String key) {
        return getInt(map, key, 0);
    }

    public static int getInt(Map<String, Object> map, String key, int def) {
        if (map == null)
            return def;
        if (map.containsKey(key)) {
            Object value = map.get(key);
            if (value != null) {
                try {
                    // The value is parsed from its string form, so Integer 12 or "12" gives 12,
                    // while a Double 3.0 ("3.0") or JSONObject.NULL ("null") falls to def.
                    return Integer.parseInt(String.valueOf(value));
                } catch (NumberFormatException ex) {
                    return def;
                }
            }
        }
        return def;
    }

    public static float getFloat(Map<String, Object> map, String key) {
        return getFloat(map, key, 0f);
    }

    public static float getFloat(Map<String, Object> map, String key, float def) {
        if (map == null)
            return def;
        if (map.containsKey(key)) {
            Object value = map.get(key);
            if (value != null) {
                try {
                    // Both "3" and "3.5" parse here; JSONObject.NULL reads as "null" and returns
                    // def.
                    return Float.parseFloat(String.valueOf(value));
                } catch (NumberFormatException ex) {
                    return def;
                }
            }
        }
        return def;
    }

    public static boolean getBoolean(Map<String, Object> map, String key) {
        return getBoolean(map, key, false);
    }

    public static boolean getBoolean(Map<String, Object> map, String key, boolean def) {
        if (map == null)
            return def;
        if (map.containsKey(key)) {
            Object value = map.get(key);
            if (value != null) {
                // parseBoolean is true only for "true" in any case; every other present value,
                // including JSONObject.NULL, returns false rather than def.
                return Boolean.parseBoolean(String.valueOf(value));
            }
        }
        return def;
    }

    public static String getString(Map<String, Object> map, String key) {
        return getString(map, key, null);
    }

    public static String getString(Map<String, Object> map, String key, String def) {
        if (map == null)
            return def;
        if (map.containsKey(key)) {
            Object value = map.get(key);
            // JSONObject.NULL is excluded so a JSON null yields def instead of the text "null".
            if (value != null && value != JSONObject.NULL) {
                return String.valueOf(value);
            }
        }
        return def;
    }

    public static LinkedHashMap<String, Object> getMapObject(String data) {
        // A null or empty string returns null, not an empty map.
        if (TextUtils.isEmpty(data))
            return null;
        JSONObject jsonObject = JSONReader.getJSONObject(data);
        LinkedHashMap<String, Object> linkedHashMap = null;
        if (jsonObject != null) {
            Iterator<String> it = jsonObject.keys();
            // No iterator leaves linkedHashMap null, so the caller gets null just as for
            // unparseable input.
            if (it == null)
                return linkedHashMap;
            linkedHashMap = new LinkedHashMap<>();
            while (it.hasNext()) {
                String key = it.next();
                Object value = null;
                // A value that fails to convert is logged and stored as null, so the map still
                // holds every key of the JSON object.
                try {
                    value = getMapValue(jsonObject.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                linkedHashMap.put(key, value);
            }
        }
        return linkedHashMap;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<String, Object> map, String key) {
        if (map == null) return null;
        if (map.containsKey(key)) {
            Object value = map.get(key);
            if (value instanceof Map) {
                return (Map) value;
            }
        }
        return null;
    }

    /**
     * Collects only String values in the map's iteration order and skips numbers, maps and nulls,
     * so {"0":"a","1":2,"2":"b"} gives ["a","b"]. Null or empty input returns null rather than an
     * empty list.
     */
    public static ArrayList<String> getValuesAsString(Map<String, Object> data) {
        if (data == null || data.isEmpty()) return null;
        ArrayList<String> result = new ArrayList<>(data.size());
        for (String key : data.keySet()) {
            Object val = data.get(key);
            if (val instanceof String) {
                result.add((String) val);
            }
        }
        return result;
    }
}
